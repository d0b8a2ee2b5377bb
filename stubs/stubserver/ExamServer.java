/*
 * Stands in for the app's exam server (POST .../rmip_exam/doAction, one JSON envelope per command), which can't be had.
 * It serves the app's 20 commands from exam-data.json (read from the class path) and keeps what the commands change
 * (passwords, profiles, exam attempts and answers) in memory. It also answers GET for the ad images and the download address.
 */
package stubserver;

import com.just.basicframework.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ExamServer implements HttpHandler {

	private static final String[] SUBJECT_KEYS = { "subjectid", "typeid", "typedes", "levelid", "leveldes", "classid",
			"classdes", "subjecttext", "answer1", "answer2", "answer3", "answer4", "an1", "an2", "an3", "an4" };

	/** One exam attempt: its paper (subjectid, points) in order and the answers uploaded for it. */
	private static class Rec {
		int id, testid;
		String staff;
		long start, stop;
		List<int[]> paper = new ArrayList<int[]>();
		Map<Integer, String[]> ans = new HashMap<Integer, String[]>();
	}

	/** A refused request: its status and readable info. */
	private static class Bad extends Exception {
		final String status;

		Bad(String status, String info) {
			super(info);
			this.status = status;
		}
	}

	private final HttpServer http;
	private final String base;
	private final JSONObject data;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<Integer, JSONObject> subjects = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> tests = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, String> des = new HashMap<String, String>();
	private final List<Rec> recs = new ArrayList<Rec>();
	private int nextRecordid = 1;

	private ExamServer(int port) throws IOException, JSONException {
		InputStream in = ExamServer.class.getResourceAsStream("exam-data.json");
		if (in == null)
			throw new IOException("exam-data.json is not on the class path");
		byte[] text = in.readAllBytes();
		in.close();
		data = new JSONObject(new String(text, "UTF-8"));
		for (JSONObject u : objects(data.getJSONArray("users")))
			users.put(String.valueOf(u.getInt("staff_id")), u);
		for (JSONObject s : objects(data.getJSONArray("subjects")))
			subjects.put(s.getInt("subjectid"), s);
		for (JSONObject t : objects(data.getJSONArray("tests")))
			tests.put(t.getInt("testid"), t);
		for (JSONObject o : objects(data.getJSONArray("types")))
			des.put("typeid" + o.getInt("typeid"), o.getString("typedes"));
		for (JSONObject o : objects(data.getJSONArray("levels")))
			des.put("levelid" + o.getInt("levelid"), o.getString("leveldes"));
		for (JSONObject o : objects(data.getJSONArray("classes")))
			des.put("classid" + o.getInt("classid"), o.getString("classdes"));
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, port), 0);
		http.createContext("/rmip_exam/", this);
		base = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort();
		http.start();
	}

	public static ExamServer start(int port) {
		try {
			return new ExamServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("exam server could not start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return base + "/rmip_exam/doAction";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(Integer.parseInt(args[0])).getUrl());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean get = "GET".equals(ex.getRequestMethod());
			if ("POST".equals(ex.getRequestMethod()) && path.equals("/rmip_exam/doAction")) {
				send(ex, "application/json; charset=UTF-8", doAction(ex).toString().getBytes("UTF-8"));
			} else if (get && path.equals(data.getJSONObject("version").getString("downloadurl"))) {
				send(ex, "application/vnd.android.package-archive", "stand-in package".getBytes("UTF-8"));
			} else if (get && adColor(path) != null) {
				BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.decode(adColor(path)).getRGB();
				for (int y = 0; y < img.getHeight(); y++)
					for (int x = 0; x < img.getWidth(); x++)
						img.setRGB(x, y, rgb);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				send(ex, "image/png", png.toByteArray());
			} else {
				byte[] b = "not found".getBytes("UTF-8");
				ex.sendResponseHeaders(404, b.length);
				ex.getResponseBody().write(b);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private JSONObject doAction(HttpExchange ex) throws IOException {
		String func = "";
		JSONObject rep = new JSONObject();
		try {
			JSONObject req;
			try {
				req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			} catch (JSONException e) {
				throw new Bad("400", "请求格式非法");
			}
			func = req.optString("func");
			rep.put("func", func).put("status", "200").put("info", "").put("model", 0).put("datatype", 0);
			JSONObject who = auth(ex.getRequestHeaders().getFirst("Authorization"));
			if (req.optString("checkcode").length() < 20)
				throw new Bad("403", "校验码无效");
			JSONObject p = req.optJSONObject("paralist");
			command(func, p == null ? new JSONObject() : p, who, req, rep);
			return rep;
		} catch (Bad b) {
			return envelope(func, b.status, b.getMessage());
		} catch (Exception e) {
			return envelope(func, "500", "服务器内部错误");
		}
	}

	private void command(String func, JSONObject p, JSONObject who, JSONObject req, JSONObject rep) throws Exception {
		JSONArray l = new JSONArray();
		switch (func) {
		case "a000_basecfg": {
			String since = s(p, "update_time");
			long t = since.length() == 0 ? 0 : time(since);
			for (JSONObject o : objects(data.getJSONArray("params")))
				if (time(o.getString("updatetime")) > t)
					l.put(new JSONObject().put("paraname", o.getString("paraname")).put("paravalue", o.getString("paravalue")));
			l.put(new JSONObject().put("paraname", "SERVER_TIME").put("paravalue", fmt(now())));
			list(rep, l);
			break;
		}
		case "a000_check_app_version": {
			JSONObject v = data.getJSONObject("version");
			String cur = s(p, "version").length() > 0 ? s(p, "version") : req.optString("version");
			if (!newer(v.getString("versionName"), cur))
				throw new Bad("300", "已是最新版本");
			rep.put("item", new JSONObject().put("downloadurl", base + v.getString("downloadurl")).put("content", v.getString("content")));
			break;
		}
		case "a000_exam_app_image": {
			int type = n(p, "type", "广告类型"), number = n(p, "number", "广告数量");
			if (number <= 0)
				throw new Bad("400", "广告数量无效");
			for (JSONObject o : objects(data.getJSONArray("ads")))
				if (o.getInt("type") == type && l.length() < number)
					l.put(new JSONObject().put("imgurl", base + o.getString("imgurl")));
			list(rep, l);
			break;
		}
		case "a000_exam_subjecttype_list":
			list(rep, data.getJSONArray("types"));
			break;
		case "a000_exam_leve_list":
			list(rep, data.getJSONArray("levels"));
			break;
		case "a000_exam_class_list":
			list(rep, data.getJSONArray("classes"));
			break;
		case "a000_account_login": {
			String sid = s(p, "staff_id"), pwd = s(p, "pwd");
			if (sid.length() == 0 || pwd.length() == 0)
				throw new Bad("400", "请输入用户名和密码");
			JSONObject u = users.get(sid);
			if (u == null || !pwd.equalsIgnoreCase(u.getString("pwd")))
				throw new Bad("401", "用户名或密码错误");
			rep.put("info", "登录成功").put("item", userItem(u));
			break;
		}
		case "a000_account_updatepwd": {
			JSONObject u = user(p, who);
			String oldpwd = s(p, "oldpwd"), newpwd = s(p, "newpwd");
			if (oldpwd.length() == 0 || newpwd.length() == 0)
				throw new Bad("400", "请输入原密码和新密码");
			if (!MD5Util.getMD5(oldpwd).equalsIgnoreCase(u.getString("pwd")))
				throw new Bad("401", "原密码错误");
			u.put("pwd", MD5Util.getMD5(newpwd));
			rep.put("info", "密码修改成功，请重新登录");
			break;
		}
		case "a000_exam_info_update": {
			JSONObject u = user(p, who);
			if (s(p, "user_name").length() == 0)
				throw new Bad("400", "姓名不能为空");
			u.put("user_name", s(p, "user_name")).put("email", s(p, "email"));
			u.put("address", s(p, "address"));
			rep.put("info", "修改用户资料成功").put("item", userItem(u));
			break;
		}
		case "a000_exam_test_getsubject": {
			int type = n(p, "subject_type", "题目类型");
			if (type < 1 || type > 4)
				throw new Bad("400", "题目类型无效");
			Set<Integer> done = new HashSet<Integer>();
			for (Rec r : recs)
				if (who != null && r.staff.equals(login(who)))
					done.addAll(r.ans.keySet());
			for (JSONObject s : subjects.values())
				if (type == 4 ? !done.contains(s.getInt("subjectid")) : s.getInt("typeid") == type)
					l.put(subject(s.getInt("subjectid")));
			list(rep, l);
			break;
		}
		case "a000_exam_test_online": {
			int count = n(p, "count", "抽题数量");
			if (count <= 0)
				throw new Bad("400", "抽题数量必须是正整数");
			List<Integer> hit = new ArrayList<Integer>();
			for (JSONObject s : subjects.values())
				if (match(p, s, "typeid", "题目类型") && match(p, s, "levelid", "难度级别") && match(p, s, "classid", "知识分类"))
					hit.add(s.getInt("subjectid"));
			Collections.shuffle(hit);
			for (int i = 0; i < hit.size() && i < count; i++)
				l.put(subject(hit.get(i)));
			list(rep, l);
			break;
		}
		case "a000_exam_subject_list":
			user(p, who);
			for (JSONObject t : tests.values()) {
				int total = 0;
				for (JSONObject r : objects(t.getJSONArray("rules")))
					total += r.getInt("scope") * r.getInt("subjectcount");
				l.put(new JSONObject().put("testid", t.getInt("testid")).put("testdes", t.getString("testdes"))
						.put("totalscope", total).put("passscope", t.getInt("passscope")).put("totaltime", t.getInt("totaltime"))
						.put("startdate", t.getString("startdate")).put("flag", t.getInt("flag")));
			}
			list(rep, l);
			break;
		case "a000_exam_baseparam_list":
			user(p, who);
			for (JSONObject r : objects(test(p).getJSONArray("rules")))
				l.put(new JSONObject().put("typeid", r.getInt("typeid")).put("typedes", des.get("typeid" + r.getInt("typeid")))
						.put("levelid", r.getInt("levelid")).put("leveldes", des.get("levelid" + r.getInt("levelid")))
						.put("scope", r.getInt("scope")).put("subjectcount", r.getInt("subjectcount")));
			list(rep, l);
			break;
		case "a000_moke_exam_getdata": {
			JSONObject u = user(p, who), t = test(p);
			Rec r = new Rec();
			List<JSONObject> rules = objects(t.getJSONArray("rules"));
			if (t.getInt("flag") == 0) {
				JSONArray ids = t.getJSONArray("subjects");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject s = subjects.get(ids.getInt(i));
					int points = 0;
					for (JSONObject rule : rules)
						if (rule.getInt("typeid") == s.getInt("typeid") && rule.getInt("levelid") == s.getInt("levelid"))
							points = rule.getInt("scope");
					r.paper.add(new int[] { s.getInt("subjectid"), points });
				}
			} else {
				for (JSONObject rule : rules) {
					List<Integer> pool = new ArrayList<Integer>();
					for (JSONObject s : subjects.values())
						if (rule.getInt("typeid") == s.getInt("typeid") && rule.getInt("levelid") == s.getInt("levelid"))
							pool.add(s.getInt("subjectid"));
					Collections.shuffle(pool);
					for (int i = 0; i < pool.size() && i < rule.getInt("subjectcount"); i++)
						r.paper.add(new int[] { pool.get(i), rule.getInt("scope") });
				}
			}
			if (!r.paper.isEmpty()) {
				r.id = nextRecordid++;
				r.testid = t.getInt("testid");
				r.staff = login(u);
				r.start = now();
				recs.add(r);
			}
			for (int[] q : r.paper)
				l.put(subject(q[0]).put("recordid", r.id));
			list(rep, l);
			break;
		}
		case "a000_moke_exam_detail_add": {
			Rec r = latest(user(p, who), n(p, "testid", "考试编号"), false);
			if (r.stop > 0 && now() - r.stop > 60000)
				throw new Bad("403", "该考试已交卷");
			int sid = n(p, "subjectid", "题目编号");
			if (points(r, sid) < 0)
				throw new Bad("404", "该题目不在本次试卷中");
			String[] a = { s(p, "answer1"), s(p, "answer2"), s(p, "answer3"), s(p, "answer4") };
			if ((a[0] + a[1] + a[2] + a[3]).length() == 0)
				throw new Bad("400", "答案不能为空");
			r.ans.put(sid, a);
			rep.put("info", "提交答案成功");
			break;
		}
		case "a000_moke_exam_end": {
			Rec r = latest(user(p, who), n(p, "testid", "考试编号"), true);
			r.stop = Math.max(now(), r.start);
			rep.put("info", "已交卷");
			break;
		}
		case "a000_moke_exam_record": {
			String staff = login(user(p, who));
			List<Rec> mine = new ArrayList<Rec>();
			if (s(p, "recordid").length() > 0) {
				mine.add(record(staff, n(p, "recordid", "考试记录编号")));
			} else {
				for (Rec r : recs)
					if (r.staff.equals(staff) && r.stop > 0)
						mine.add(0, r);
			}
			for (Rec r : mine)
				l.put(new JSONObject().put("testid", r.testid).put("testdes", tests.get(r.testid).getString("testdes"))
						.put("recordid", r.id).put("scope", score(r)).put("starttime", fmt(r.start))
						.put("stoptime", r.stop > 0 ? fmt(r.stop) : ""));
			list(rep, l);
			break;
		}
		case "a000_moke_exam_record_delete":
			recs.remove(record(login(user(p, who)), n(p, "recordid", "考试记录编号")));
			rep.put("info", "删除成功");
			break;
		case "a000_moke_exam_detail": {
			Rec r = record(login(user(p, who)), n(p, "recordid", "考试记录编号"));
			String type = s(p, "type");
			if (r.testid != n(p, "testid", "考试编号"))
				throw new Bad("404", "考试记录不存在");
			if (!type.equals("0") && !type.equals("1"))
				throw new Bad("400", "查看类型无效");
			for (int[] q : r.paper) {
				String[] a = r.ans.get(q[0]);
				int result = a == null ? 2 : correct(subjects.get(q[0]), a) ? 1 : 0;
				if (type.equals("1") && result == 1)
					continue;
				JSONObject o = subject(q[0]);
				for (int i = 0; i < 4; i++)
					o.put("c_an" + (i + 1), a == null ? "" : a[i]);
				l.put(o.put("scope", result == 1 ? q[1] : 0).put("result", result));
			}
			list(rep, l);
			break;
		}
		case "a000_moke_exam_ranking_list": {
			user(p, who);
			int testid = test(p).getInt("testid");
			Map<String, Rec> best = new LinkedHashMap<String, Rec>();
			for (Rec r : recs)
				if (r.testid == testid && r.stop > 0 && (!best.containsKey(r.staff) || rank(r, best.get(r.staff)) < 0))
					best.put(r.staff, r);
			List<Rec> rows = new ArrayList<Rec>(best.values());
			Collections.sort(rows, new Comparator<Rec>() {
				@Override
				public int compare(Rec a, Rec b) {
					return rank(a, b);
				}
			});
			for (Rec r : rows)
				l.put(new JSONObject().put("staff_id", Integer.parseInt(r.staff)).put("user_name", users.get(r.staff).getString("user_name"))
						.put("examtime", (int) ((r.stop - r.start) / 1000)).put("scope", score(r)).put("starttime", fmt(r.start)));
			list(rep, l);
			break;
		}
		default:
			throw new Bad("404", "未知的命令");
		}
	}

	/** Ranking order: score descending, then exam time, then start time ascending. */
	private int rank(Rec a, Rec b) {
		int c = Integer.compare(score(b), score(a));
		if (c == 0)
			c = Long.compare(a.stop - a.start, b.stop - b.start);
		return c != 0 ? c : Long.compare(a.start, b.start);
	}

	/** The Basic user, null for guest:guest; anything else is refused. */
	private JSONObject auth(String h) throws Bad {
		if (h == null || !h.startsWith("Basic "))
			throw new Bad("401", "缺少身份验证信息");
		String cred;
		try {
			cred = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), "UTF-8");
		} catch (Exception e) {
			throw new Bad("401", "身份验证信息无效");
		}
		int i = cred.indexOf(':');
		if (i < 0)
			throw new Bad("401", "身份验证信息无效");
		String name = cred.substring(0, i), pw = cred.substring(i + 1);
		if (name.equals("guest") && pw.equals("guest"))
			return null;
		JSONObject u = users.get(name);
		if (u == null || !pw.equalsIgnoreCase(u.optString("pwd")))
			throw new Bad("401", "身份验证失败，请重新登录");
		return u;
	}

	/** The user of a user-only command: the Basic user, else (guest header) the paralist staff_id; both must agree. */
	private JSONObject user(JSONObject p, JSONObject who) throws Bad {
		String sid = s(p, "staff_id");
		JSONObject u = who != null ? who : users.get(sid);
		if (u == null)
			throw new Bad("401", "请先登录");
		if (sid.length() > 0 && !sid.equals(login(u)))
			throw new Bad("403", "用户身份不符");
		return u;
	}

	private JSONObject test(JSONObject p) throws Bad {
		JSONObject t = tests.get(n(p, "testid", "考试编号"));
		if (t == null)
			throw new Bad("404", "模拟考试不存在");
		return t;
	}

	/** The user's latest attempt at a test; with open, the latest one still open. */
	private Rec latest(JSONObject u, int testid, boolean open) throws Bad {
		for (int i = recs.size() - 1; i >= 0; i--) {
			Rec r = recs.get(i);
			if (r.staff.equals(login(u)) && r.testid == testid && (!open || r.stop == 0))
				return r;
		}
		throw new Bad("404", "没有进行中的考试");
	}

	private Rec record(String staff, int recordid) throws Bad {
		for (Rec r : recs)
			if (r.id == recordid && r.staff.equals(staff))
				return r;
		throw new Bad("404", "考试记录不存在");
	}

	private int points(Rec r, int subjectid) {
		for (int[] q : r.paper)
			if (q[0] == subjectid)
				return q[1];
		return -1;
	}

	private int score(Rec r) {
		int sum = 0;
		for (int[] q : r.paper)
			if (r.ans.containsKey(q[0]) && correct(subjects.get(q[0]), r.ans.get(q[0])))
				sum += q[1];
		return sum;
	}

	/** Graded as the client does: 判断题 by answer1 "1"/"0" against an1; choices by each slot set iff its an is 1. */
	private static boolean correct(JSONObject s, String[] a) {
		if (s.optInt("typeid") == 3)
			return a[0].equals("1") ? s.optInt("an1") == 1 : a[0].equals("0") && s.optInt("an1") == 0;
		for (int i = 0; i < 4; i++)
			if ((s.optInt("an" + (i + 1)) == 1) != (a[i].length() > 0))
				return false;
		return true;
	}

	private boolean match(JSONObject p, JSONObject s, String key, String name) throws Bad, JSONException {
		return s(p, key).length() == 0 || n(p, key, name) == s.getInt(key);
	}

	private JSONObject subject(int id) throws JSONException {
		JSONObject src = subjects.get(id), o = new JSONObject();
		for (String k : SUBJECT_KEYS)
			o.put(k, k.endsWith("des") ? des.get(k.replace("des", "id") + src.getInt(k.replace("des", "id"))) : src.get(k));
		int used = 0;
		for (Rec r : recs)
			if (r.ans.containsKey(id))
				used++;
		return o.put("usecount", used);
	}

	private static JSONObject userItem(JSONObject u) throws JSONException {
		return new JSONObject().put("staff_id", u.getInt("staff_id")).put("user_name", u.getString("user_name"))
				.put("groupdes", u.getString("groupdes")).put("address", u.getString("address")).put("email", u.getString("email"));
	}

	private static String login(JSONObject u) {
		return String.valueOf(u.optInt("staff_id"));
	}

	private String adColor(String path) throws JSONException {
		for (JSONObject o : objects(data.getJSONArray("ads")))
			if (o.getString("imgurl").equals(path))
				return o.getString("color");
		return null;
	}

	private static void list(JSONObject rep, JSONArray l) throws JSONException {
		rep.put("datatype", 1).put("item", new JSONObject().put("list", l));
	}

	private static JSONObject envelope(String func, String status, String info) {
		try {
			return new JSONObject().put("func", func).put("status", status).put("info", info).put("model", 0).put("datatype", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A paralist value as trimmed text ("" when absent); numbers and strings alike. */
	private static String s(JSONObject p, String key) {
		Object o = p.opt(key);
		return o == null || o == JSONObject.NULL ? "" : String.valueOf(o).trim();
	}

	private static int n(JSONObject p, String key, String name) throws Bad {
		try {
			return Integer.parseInt(s(p, key));
		} catch (NumberFormatException e) {
			throw new Bad("400", name + "无效");
		}
	}

	/** True when latest is a higher dotted version than current (non-numeric parts count as 0). */
	private static boolean newer(String latest, String current) {
		String[] a = latest.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c = Integer.compare(i < a.length ? lead(a[i]) : 0, i < b.length ? lead(b[i]) : 0);
			if (c != 0)
				return c > 0;
		}
		return false;
	}

	private static int lead(String s) {
		String d = s.trim().replaceAll("^(\\d{0,9}).*$", "$1");
		return d.length() == 0 ? 0 : Integer.parseInt(d);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000 * 1000;
	}

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	private static long time(String s) throws Bad {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new Bad("400", "时间格式无效");
		}
	}

	private static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
	}
}
