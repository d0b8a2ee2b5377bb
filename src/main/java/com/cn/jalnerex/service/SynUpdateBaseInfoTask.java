/*
 * Refreshes three local lookup tables from the server: subject types, difficulty levels and
 * knowledge classes. run calls the three sync methods in turn, and each posts a bodiless request
 * for its own command. When a sync gets status 200 with header datatype 1, it reads the "list"
 * array, clears its local table and inserts one row per element. Each sync returns how many
 * inserts succeeded. run joins the non-zero counts into one line each and shows them in a single
 * toast on the main thread.
 */
package com.cn.jalnerex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.just.exam.dao.Cc40ExLevelDaoI;
import com.just.exam.dao.Cc40ExLevelDaoImpl;
import com.just.exam.dao.Cc40ExSubjectClassDaoI;
import com.just.exam.dao.Cc40ExSubjectClassDaoImpl;
import com.just.exam.dao.Cc40ExSubjectTypeDaoI;
import com.just.exam.dao.Cc40ExSubjectTypeDaoImpl;
import com.just.exam.po.Cc40ExLevel;
import com.just.exam.po.Cc40ExSubjectClass;
import com.just.exam.po.Cc40ExSubjectType;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class SynUpdateBaseInfoTask implements Runnable {

	private Context context;
	/**
	 * Tied to the main looper so the summary toast posted from run is shown on the UI thread.
	 */
	private Handler handler;
	
	public SynUpdateBaseInfoTask(Context context){
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		// Declared final so the anonymous Runnable can capture it; it collects one line per table
		// that gained rows.
		final StringBuffer sb = new StringBuffer();
		// The three syncs run one after another and don't depend on each other, so one that fails
		// or returns 0 still lets the others run.
		int synSubjectTypeCount = synSubjectType();
		if(synSubjectTypeCount > 0){
			sb.append("更新").append(synSubjectTypeCount).append("条题目类型数据").append("\n");
		}
		int synSubjectLevelCount = synSubjectLevel();
		if(synSubjectLevelCount > 0){
			sb.append("更新").append(synSubjectLevelCount).append("条难度级别数据").append("\n");
		}
		int synSubjectClassCount = synSubjectClass();
		if(synSubjectClassCount > 0){
			sb.append("更新").append(synSubjectClassCount).append("条知识类型数据").append("\n");
		}
		// Nothing is shown when all three counts are 0, so failed or empty syncs stay silent.
		if(sb.length() > 0){
			// Drops the trailing newline left by the last append; for counts 3, 0 and 2 the toast
			// has two lines, the type line then the class line.
			sb.delete(sb.length()-1, sb.length());
			handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context,sb.toString(), Toast.LENGTH_LONG).show();
				}
				
			});
		}
	}
	
	/**
	 * Returns the number of type rows added, or 0 when the status isn't 200 or the datatype isn't
	 * 1; in that case the local table is left untouched.
	 */
	private int synSubjectType() {
		int affectedCount = 0;
		Cc40ExSubjectTypeDaoI typeDao = new Cc40ExSubjectTypeDaoImpl();
		RequestMessage request = new RequestMessage();
		MessageTask task = new MessageTask("a000_exam_subjecttype_list");
		task.setAuth(false);
		HttpClientWrapper httpClientReq = HttpCall.getInstance().init(request, task);
		ResponseMessage response = new ResponseMessage();
		response.getHeader().setFunc(task.getCmd());
		String statusCode = httpClientReq.doPost(request, response);
		if("200".equals(statusCode)){
			if(response.getHeader().getDatatype() == 1){
				JSONArray data = response.getBody().optJSONArray("list");
				int len = data.length();
				// The existing rows are deleted only after a successful response and before
				// inserting, so the table ends up mirroring the server list.
				typeDao.delete();
				for(int i=0;i<len;i++){
					Cc40ExSubjectType po = new Cc40ExSubjectType();
					JSONObject item = data.optJSONObject(i);
					po.setTypeid(item.optInt("typeid"));
					po.setTypedes(item.optString("typedes"));
					boolean result = typeDao.add(po);
					// Counts only inserts that report success, so the returned number can be lower
					// than the list length.
					if(result){affectedCount++;}
				}
			}
		}
		return affectedCount;
	}

	/**
	 * Same flow as synSubjectType for command a000_exam_leve_list, filling level rows from levelid
	 * and leveldes.
	 */
	private int synSubjectLevel() {
		int affectedCount = 0;
		Cc40ExLevelDaoI levelDao = new Cc40ExLevelDaoImpl();
		RequestMessage request = new RequestMessage();
		MessageTask task = new MessageTask("a000_exam_leve_list");
		task.setAuth(false);
		HttpClientWrapper httpClientReq = HttpCall.getInstance().init(request, task);
		ResponseMessage response = new ResponseMessage();
		response.getHeader().setFunc(task.getCmd());
		String statusCode = httpClientReq.doPost(request, response);
		if("200".equals(statusCode)){
			if(response.getHeader().getDatatype() == 1){
				JSONArray data = response.getBody().optJSONArray("list");
				int len = data.length();
				// Clearing the level table happens only after a 200 response with datatype 1, so a
				// failed request keeps the current levels.
				levelDao.delete();
				for(int i=0;i<len;i++){
					Cc40ExLevel po = new Cc40ExLevel();
					JSONObject item = data.optJSONObject(i);
					po.setLevelid(item.optInt("levelid"));
					po.setLeveldes(item.optString("leveldes"));
					boolean result = levelDao.add(po);
					if(result){affectedCount++;}
				}
			}
		}
		return affectedCount;
	}
	
	/**
	 * Same flow for command a000_exam_class_list; each row also stores pclassid alongside classid
	 * and classdes.
	 */
	private int synSubjectClass() {
		int affectedCount = 0;
		Cc40ExSubjectClassDaoI classDao = new Cc40ExSubjectClassDaoImpl();
		RequestMessage request = new RequestMessage();
		MessageTask task = new MessageTask("a000_exam_class_list");
		task.setAuth(false);
		HttpClientWrapper httpClientReq = HttpCall.getInstance().init(request, task);
		ResponseMessage response = new ResponseMessage();
		response.getHeader().setFunc(task.getCmd());
		String statusCode = httpClientReq.doPost(request, response);
		if("200".equals(statusCode)){
			if(response.getHeader().getDatatype() == 1){
				JSONArray data = response.getBody().optJSONArray("list");
				int len = data.length();
				classDao.delete();
				for(int i=0;i<len;i++){
					Cc40ExSubjectClass po = new Cc40ExSubjectClass();
					JSONObject item = data.optJSONObject(i);
					po.setClassid(item.optInt("classid"));
					po.setPclassid(item.optInt("pclassid"));
					po.setClassdes(item.optString("classdes"));
					boolean result = classDao.add(po);
					// The count grows only when classDao.add reports success.
					if(result){affectedCount++;}
				}
			}
		}
		return affectedCount;
	}
	
}
