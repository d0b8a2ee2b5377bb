/*
 * Global Android Application kept as a static singleton. On process start it builds the shared
 * HTTP header from Base64 credentials and the request URL. If the saved version name differs from
 * the current one it deletes the local database, then initialises the database and loads cached
 * global parameters from preferences. Global parameters are a JSON array of objects keyed by
 * "paraname" and "paravalue". setBaseInfo merges new entries into the stored array by name,
 * applies "A000_URL" to the URL and header, and persists the result; "SERVER_TIME" entries supply
 * the last update time. Login flag, credentials and user info are plain fields that callers read
 * and set.
 */
package com.cn.jalnerex.app;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.jalnerex.config.Config.AppStatus;
import com.cn.jalnerex.config.Config.DBStatus;
import com.cn.jalnerex.config.Config.Prefs;
import com.cn.jalnerex.po.ExUserInfo;
import com.cn.jalnerex.ui.LoginActivity;
import com.cn.jalnerex.util.AppLog;
import com.cn.jalnerex.util.FileUtil;
import com.cn.jalnerex.util.PreferencesUtil;
import com.just.basicframework.util.ActivityManager;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.db.DatabaseManager;
import com.just.wxcsgd.http.HttpHeader;
import com.just.wxcsgd.util.Base64;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class KFApplication extends Application {
	protected static final String TAG = "KFApplication";
	public static final boolean APP_CONFIG_TEST = false;
	/**
	 * 控制是否开放登录功能,开放后若为游客登陆，则不会有收藏夹拾遗等相关功能
	 */
	public static final boolean APP_CONFIG_IS_OPEN_LOGIN = false;
	
	/**
	 * 控制是否在官方发布的时候显示 收藏夹 拾遗答题  类型选择  。正式发布置false可影藏，true可显示
	 */
	public final static boolean APP_CONFIG_IS_SHOW = false;
	/**
	 * 数据库状态判断.UPDATE会在版本变更时删除旧的sqlite.NONE不会删除
	 */
	private static final DBStatus	DB_STATUS					= DBStatus.UPDATE;

	/**
	 * Set only in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static KFApplication instance = null;
	private AppStatus appStatus;

	
	//用户信息
	private ExUserInfo exUserInfo = null;
	

	/**
	 * 网络请求连接
	 */
	private String requestUrl = "http://203.0.113.10:10051/rmip_exam/doAction";
	/**
	 * 测试连接
	 */
	private String test_requestUrl = "http://172.16.1.139:10051/rmip_exam/doAction";

	/**
	 * 封装后的请求头部参数
	 */
	private HttpHeader httpHeader = new HttpHeader();

	/**
	 * 当前登陆用户的相关信息；jsonObject:{"staff_id":用户唯一ID标识,"user_name":"用户名称","groupdes":"所在部门","address":"居住地......"}
	 */
	private JSONObject userInfo = null;
	/**
	 * 请求头的参数：Authorization 值为 username:password 的base64串
	 */
	private String username = "guest";
	/**
	 * getAuthorization reads these fields, but init copies the encoded value into the header only
	 * once. Later changes reach the header only if setAuthorization is called again.
	 */
	private String password = "guest";
	
	private String DEF_USER = "guest";
	private String DEF_PASSWORD = "guest";
	/**
	 * 当前APP在系统中的标识
	 */
	private String appCode = "A000";
	/**
	 * 当前用户的状态，false:游客；true:已登录用户
	 */
	private boolean isLogin = false;
	
	/**
	 * 存储全局参数数据，用json格式的数组数据存储
	 */
	private JSONArray baseInfo = null;

	/**
	 * 默认的更新时间
	 */
	private static final String DEFAULT_BASE_INFO_UPDATE_TIME = "1970-01-01 00:00:00";
	/**
	 * Stays equal to the default constant until a SERVER_TIME value is found;
	 * getBaseInfoLastUpdateTime treats that default as "not yet known".
	 */
	private String baseInfoLastUpdateTime = DEFAULT_BASE_INFO_UPDATE_TIME;

	/**
	 * KFApplication单例运行
	 */
	public static KFApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init, so getInstance is non-null for everything that follows in this
		// process.
		instance = this;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		ActivityManager.getInstance(getApplicationContext());
		// The status is marked AFTER_INIT before the rest of init runs, not after it completes.
		setAppStatus(AppStatus.AFTER_INIT);
		this.httpHeader.setAuthorization(getAuthorization());
		this.httpHeader.setUrl(getRequestUrl());
		
		//判断是否升级数据库
		String version = PreferencesUtil.getStringPreferences(this,Prefs.BaseShareFile, Prefs.PREFS_APP_VERSION_NAME,"");
		String currVersion = AndroidUtil.getVersionName(getApplicationContext());
		// Any mismatch triggers deletion while DB_STATUS is UPDATE, including the first run, where
		// the stored value is the empty default. The new version name is saved right after, so
		// deletion happens once per version change.
		if(!currVersion.equals(version) && DBStatus.UPDATE == DB_STATUS){
			// 删除老版本数据库
			AppLog.e(TAG, "delete old dbfile...start");
			FileUtil.deleteLocalDB();
			//保存新版本号
			PreferencesUtil.savePreferences(this,	Prefs.BaseShareFile, Prefs.PREFS_APP_VERSION_NAME, currVersion);
			AppLog.e(TAG, "delete old dbfile...end");
		}
		//创建或升级数据库
		DatabaseManager.getInstance().initLocalDb(getApplicationContext());
		
		// Only parses the cache and does not call updateUrlBaseInfo, so the header keeps the
		// default URL until setBaseInfo or updateUrlBaseInfo runs.
		this.initBaseInfo();
	}

	/**
	 * For user "a" and password "b" it encodes the bytes of "a:b", using the platform default
	 * charset from getBytes().
	 */
	public String getAuthorization() {
		return Base64.encode((getUsername() + ":" + getPassword()).getBytes());

	}

	/**
	 * @return the appStatus
	 */
	public AppStatus getAppStatus() {
		return appStatus;
	}

	/**
	 * @param appStatus
	 *            the appStatus to set
	 */
	public void setAppStatus(AppStatus appStatus) {
		this.appStatus = appStatus;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getDEF_USER() {
		return DEF_USER;
	}

	public void setDEF_USER(String dEF_USER) {
		DEF_USER = dEF_USER;
	}

	public String getDEF_PASSWORD() {
		return DEF_PASSWORD;
	}

	public void setDEF_PASSWORD(String dEF_PASSWORD) {
		DEF_PASSWORD = dEF_PASSWORD;
	}

	/**
	 * 获取当前登陆用户的相关信息   jsonObject:{"staff_id":用户唯一ID标识,"user_name":"用户名称","groupdes":"所在部门","address":"居住地","email":"邮箱"}
	 */
	public JSONObject getUserInfo() {
		return userInfo;
	}

	/**
	 * 存入用户的相关信息
	 */
	public void setUserInfo(JSONObject userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * 根据userInfo生成用户信息对象，未登录时返回null
	 */
	public ExUserInfo getExUserInfo() {
		// Builds a new ExUserInfo on every call and also overwrites the cached field. Missing keys
		// fall back to the opt* defaults instead of throwing.
		if(userInfo != null){
			exUserInfo = new ExUserInfo();
			exUserInfo.setStaff_id(userInfo.optInt("staff_id"));
			exUserInfo.setUser_name(userInfo.optString("user_name"));
			exUserInfo.setGroupdes(userInfo.optString("groupdes"));
			exUserInfo.setAddress(userInfo.optString("address"));
			exUserInfo.setEmail(userInfo.optString("email"));
			return exUserInfo;
		}
		// A null result means no user info has been stored.
		return null;
	}

	public HttpHeader getHttpHeader() {
		// The device token is reread from preferences on every call, so a token saved after
		// startup is picked up; it is empty when none is stored. All callers receive the same
		// mutable header object.
		this.httpHeader.setDeviceToken(PreferencesUtil.getStringPreferences(getApplicationContext(), Prefs.BaseShareFile, "push_token", ""));
		return httpHeader;
	}

	/**
	 * 用户登陆跳转
	 */
	public void goLogin() {
		Toast.makeText(getApplicationContext(), "请先登录后，再请求数据", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
		// SINGLE_TOP avoids a second login screen when one is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * 从本地读取已保存的全局参数
	 */
	private void initBaseInfo() {
		String baseInfoStr = PreferencesUtil.getStringPreferences(this, Prefs.BaseShareFile, Prefs.PREFS_APP_BASE_INFO_KEY, "");
		// With nothing cached, baseInfo stays null and the update time keeps its default.
		if (!TextUtils.isEmpty(baseInfoStr)) {
			this.baseInfo = new JSONArray(baseInfoStr);
			int size = this.baseInfo.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = this.baseInfo.optJSONObject(i);
				if (obj != null && obj.has("paraname")) {
					// The loop never breaks, so if several SERVER_TIME entries exist the last
					// non-empty one wins.
					if ("SERVER_TIME".equals(obj.optString("paraname"))) {
						String serverTime = obj.optString("paravalue");
						if (!TextUtils.isEmpty(serverTime)) {
							this.baseInfoLastUpdateTime = serverTime;
							AppLog.e(TAG, "the local baseInfoLastUpdateTime =" + this.baseInfoLastUpdateTime);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Merges the incoming entries into those saved in preferences. Each incoming entry replaces
	 * the stored entry with the same paraname in place, or is appended. Example: stored [A, B] and
	 * incoming [B', C] become [A, B', C]. A null argument changes nothing.
	 */
	public void setBaseInfo(JSONArray baseInfo) {

		if (baseInfo != null) {
			//本地已有保存信息
			String baseInfoStr = PreferencesUtil.getStringPreferences(this, Prefs.BaseShareFile, Prefs.PREFS_APP_BASE_INFO_KEY, "");
			if(!TextUtils.isEmpty(baseInfoStr)){
				//本地基本信息
				JSONArray temp = new JSONArray(baseInfoStr);
				int size 			= temp.length();
				int size2 			= baseInfo.length();
				for (int j = 0; j < size2; j++) {
					JSONObject obj2 = baseInfo.optJSONObject(j);
					//表示是否添加新的数据
					boolean isAdd = false;
					// size was taken before any appends, so entries appended earlier in this call
					// are never matched. Two incoming entries with the same new name are both
					// appended.
					for(int i=0;i<size;i++){
						JSONObject obj = temp.optJSONObject(i);
						//覆盖
						if(obj!=null && obj2!=null && obj.has("paraname") && obj2.has("paraname")){
							if(obj2.optString("paraname").equals(obj.optString("paraname"))){
								// Only the first stored entry with a matching name is replaced.
								temp.put(i, obj2);
								isAdd = true;
								break;
							}
						}
					}
					//结尾 拼接
					if(!isAdd){
						// Entries lacking paraname never match, so they are always appended.
						temp.put(temp.length(), obj2);
					}
				}
				this.baseInfo = temp;
			}else{
				//本地没有任何存储信息
				this.baseInfo = baseInfo;
			}
			//更新URL
			this.updateUrlBaseInfo();
			PreferencesUtil.savePreferences(this, Prefs.BaseShareFile, Prefs.PREFS_APP_BASE_INFO_KEY, this.baseInfo.toString());
			AppLog.e(TAG, "new base info is =" + this.baseInfo);
		}
	}

	/**
	 * 解析全局参数，更新相关总局参数
	 */
	public void updateUrlBaseInfo() {
		// Only an A000_URL entry with a non-empty value changes anything; if several exist, the
		// last one wins.
		if (this.baseInfo != null) {
			int size = this.baseInfo.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = this.baseInfo.optJSONObject(i);
				if (obj != null && obj.has("paraname")) {
					String value = obj.optString("paravalue");
					String name = obj.optString("paraname");
					if (!TextUtils.isEmpty(value)) {
						if ("A000_URL".equals(name)) {
							this.requestUrl = value;
							if(this.httpHeader!=null){
								this.httpHeader.setUrl(this.requestUrl);
							}
						}
					}
				}
			}
		}
	}

	public void setBaseInfoLastUpdateTime(String baseInfoLastUpdateTime) {
		this.baseInfoLastUpdateTime = baseInfoLastUpdateTime;
	}

	public String getBaseInfoLastUpdateTime() {
		// Scans only while the value still equals the default, and the first non-empty SERVER_TIME
		// wins. Once any other value is set, including through the setter, newer SERVER_TIME
		// entries merged by setBaseInfo are not read here.
		if (this.baseInfo != null && this.baseInfoLastUpdateTime.equals(DEFAULT_BASE_INFO_UPDATE_TIME)) {
			int size = this.baseInfo.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = this.baseInfo.optJSONObject(i);
				if (obj != null && obj.has("paraname")) {
					if ("SERVER_TIME".equals(obj.optString("paraname"))) {
						String serverTime = obj.optString("paravalue");
						if (!TextUtils.isEmpty(serverTime)) {
							this.baseInfoLastUpdateTime = serverTime;
							break;
						}
					}
				}
			}
		}

		return this.baseInfoLastUpdateTime;
	}

}
