/*
 * Gathers app-wide constants: enums for database handling, initialisation state and
 * screen-transition direction, plus SharedPreferences file names and keys. It also holds the
 * format strings for mock-exam text, question-type labels and request codes. KFApplication uses
 * DBStatus, AppStatus and the BaseShareFile keys during startup to decide whether to delete the
 * local database and where to cache global parameters.
 */
package com.cn.jalnerex.config;

public class Config {
	
	/**
	 * With UPDATE, startup deletes the local database whenever the saved version name differs from
	 * the current one; NONE never deletes it.
	 */
	public static enum DBStatus{
		NONE,UPDATE
	}
	
	/**
	 * KFApplication sets AFTER_INIT at the start of its init, right after recording itself as the
	 * singleton.
	 */
	public static enum AppStatus {
		BEFORE_INIT, // 初始化之前
		AFTER_INIT // 已经初始化完毕
	}
	
	/**
	 * 界面切换动画方向
	 */
	public static enum ANIM_DIR {
		/**
		 * Each value names a direction pair for entering and leaving screens; NONE means no
		 * transition direction.
		 */
		NONE, // 无
	    LEFT_RIGHT, // 从左边进，从右边出
	    RIGHT_LEFT, // 从右边进，从左边出
	    TOP_BOTTOM, // 从上边进，从下边出
	    BOTTOM_TOP, // 从下边进，从上边出
	}
	
	/**
	 * SharedPreferences共享文件
	 */
	public static final class Prefs{
		/**登陆使用的SharePreferences*/
		public static final String SharePreferencesFile_Login = "gtkf_login";
		/**
		 * 是否已经保存了登录信息
		 */
		public static final String LOGIN_IS_ACCOUNT_INFO = "login_is_account_info";
		
		/**
		 * 登陆保存使用的key
		 */
		public static final String LOGIN_PASSWORD = "login_password";
		public static final String LOGIN_ACCOUNT = "login_account";
		public static final String LOGIN_REMEMBER_PASSWORD = "login_remember_password";
		public static final String LOGIN_ACCOUNT_INFO_STRING = "login_account_info_string";
		
		/**AD广告使用的SharePreferences*/
		public static final String AdShareFile = "ad_file";
		/**
		 * Stored in AdShareFile, separate from the login and base files.
		 */
		public static final String PREFS_AD_INFO = "ad_info";
		/**
		 * 基础信息存储文件
		 */
		public static final String BaseShareFile = "gtkf_base";
		/**
		 * Both version keys live in BaseShareFile; startup compares only the version name, never
		 * the code.
		 */
		public static final String PREFS_APP_VERSION_CODE = "app_version_code";
        /**
         * Read at startup with an empty default and rewritten only after the old database has been
         * deleted.
         */
        public static final String PREFS_APP_VERSION_NAME = "app_version_name";
        
		/**
		 * 是否取消了版本升级
		 */
        public static final String PREFS_UPDATE_APP_IS_CANCELED = "update_app_is_canceled";
		/**
		 * Kept in BaseShareFile next to the version and global-parameter keys.
		 */
		public static final String PREFS_UPDATE_APP_CANCEL_TIME = "update_app_cancel_time";

        /**
         * 存储全局参数的key
         */
		public static final String PREFS_APP_BASE_INFO_KEY = "app_base_info";
	}
	
	/**
	 * 广播中可能携带的Extras中可能包含的key
	 */
	public static final String CONTENT_UPDATE			= "content_update";
	
	/**
	 * 传递标志位
	 * 判断是否显示
	 */
	public static final String BK_IS_UPDATE				= "bk_is_update";
	/**
	 * 模拟考试规则描述的格式字符串
	 */
	public static final class MokeRuleStr{
		//你已经回答了%s题(共%d题)，确认交卷！
		public static final String dialog_content_str = "你已经回答了%s题(共%d题)，确认交卷！";
		//题目数量:%d
		public static final String item_subjectcount_str = "题目数量:%d";
		//%d题
		public static final String subjectcount_str = "%d题";
		//每题%d分
		public static final String item_scope_str = "每题%d分";
		//满分%d分,%d分及格
		public static final String passscope_str = "满分%d分,%d分及格";
		//%d分钟
		public static final String totaltime_str = "%d分钟";
		
		
	}
	
	/**
	 * Values are literal display text rather than numeric codes.
	 */
	public static final class SubjectType{
		//单选题
		public final static String CHOIC_QUESTION = "单选题";
		
		//多选题
		public final static String MANYCHOIC_QUESTION = "多选题";
		
		//判断题
		public final static String ONWORING_QUESTION = "判断题";
	}
	
	/**
	 * 本应用使用的请求码
	 */
	public static final class RequestCode{
		/**
		 * 请求某一类科目的下拉框操作
		 */
		public final static int REQC_EX_SUBJECT_CLASS = 1;
		
		
		
		
		
	}
	
	
}
