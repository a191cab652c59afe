// The project's stand-in for the app's server (stubs/server): the school square (wswx).
package backend;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The school square (WSWX): wswx/wswx/interface/ login/{card}/{pwd}, u/stu/cardpassword, teaPractise/practiseListByType/{type},
 * practiseActivate, selectPractiseByStatus/{teaId}/{statuses}/desc, u/tea/classlist, practiseinfo, stulist, querystu,
 * addstu, removestu, updatestatus, uploadattachment, delattachment, u/stu/newpractise, signup, myUnPractise,
 * myDonePractise, u/common/practisecomment, messageboxin, home/ranking, stuPractise/saveStuPractiseComment,
 * selectPractiseModelTag/, saveStuTags/, selfEvaluationSuccessTag/; and the attachments under wswx/upload/.
 * The login answers a JSESSIONID that later calls send as a cookie. Cards (seed "cards") are the people: role 1 a
 * teacher, 2 a student, wswxid their user id; seed "wswxPractices" are the practice models, "wswxClasses" the classes
 * with their teacher, "wswxTags" the evaluation labels, "wswxSex" each card's sex.
 * A practice's status goes 1 (sign-up) -> 2 (preparing) or 3 (under way) -> 4 (evaluation) -> 5 (done), moved on by
 * its organiser only. Students of its class sign up while it is 1; the organiser adds and removes students until 5.
 */
final class SquareApi {
	private static final String API = "/wswx/wswx/interface/";
	private static final String UPLOAD = "/wswx/upload/";
	private static final Map<String, String> NEXT = new HashMap<String, String>();
	private static final Pattern SESSION = Pattern.compile("JSESSIONID=\"?([^\";]+)");
	private static final int PAGE = 10;

	static {
		NEXT.put("1", "23");
		NEXT.put("2", "3");
		NEXT.put("3", "4");
		NEXT.put("4", "5");
	}

	private final Backend b;
	/** JSESSIONID -> card number. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** practiseId -> practice, oldest first; "students" maps wswxid -> sign-up time, "tags" wswxid -> label ids. */
	private final Map<String, JSONObject> practices = new LinkedHashMap<String, JSONObject>();
	/** {to (wswxid), fromUser, messContent, read}. */
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private int nextAttachment = 1;

	private SquareApi(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		SquareApi s = new SquareApi(b);
		b.routes.put(API + "login/", s::login);
		b.routes.put(API + "u/stu/cardpassword", s::cardpassword);
		b.routes.put(API + "teaPractise/practiseListByType/", s::models);
		b.routes.put(API + "teaPractise/practiseActivate", s::activate);
		b.routes.put(API + "teaPractise/selectPractiseByStatus/", s::byStatus);
		b.routes.put(API + "u/tea/classlist", s::classlist);
		b.routes.put(API + "u/tea/practiseinfo", s::info);
		b.routes.put(API + "u/tea/stulist", s::stulist);
		b.routes.put(API + "u/tea/querystu", s::querystu);
		b.routes.put(API + "u/tea/addstu", s::addstu);
		b.routes.put(API + "u/tea/removestu", s::removestu);
		b.routes.put(API + "u/tea/updatestatus", s::updatestatus);
		b.routes.put(API + "u/tea/uploadattachment", s::upload);
		b.routes.put(API + "u/tea/delattachment", s::delattachment);
		b.routes.put(API + "u/stu/newpractise", s::newpractise);
		b.routes.put(API + "u/stu/signup", s::signup);
		b.routes.put(API + "u/stu/myUnPractise", r -> s.mine(r, false));
		b.routes.put(API + "u/stu/myDonePractise", r -> s.mine(r, true));
		b.routes.put(API + "u/common/practisecomment", s::comments);
		b.routes.put(API + "u/common/messageboxin", s::messageboxin);
		b.routes.put(API + "u/common/home/ranking", s::ranking);
		b.routes.put(API + "stuPractise/saveStuPractiseComment", s::comment);
		b.routes.put(API + "stuPractise/selectPractiseModelTag/", r -> s.list(b.state.seed.getJSONArray("wswxTags")));
		b.routes.put(API + "stuPractise/saveStuTags/", s::saveTags);
		b.routes.put(API + "stuPractise/selfEvaluationSuccessTag/", s::seeTags);
		b.routes.put(UPLOAD, s::uploaded);
	}

	// ---------------- people and answers ----------------

	private JSONObject caller(Backend.Req r) {
		Matcher m = SESSION.matcher(r.cookie == null ? "" : r.cookie);
		String card = m.find() ? sessions.get(m.group(1)) : null;
		return card == null ? null : b.state.cards.get(card);
	}

	private JSONObject person(String wswxid) {
		for (JSONObject c : b.state.cards.values()) {
			if (c.getString("wswxid").equals(wswxid)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject schoolClass(String classId) {
		for (Object o : b.state.seed.getJSONArray("wswxClasses")) {
			if (((JSONObject) o).getString("classId").equals(classId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject list(Object results) {
		return Backend.json("success", "01", "results", results);
	}

	/** The nested answer of the changing calls: {"success":"01","result":{"success":"true"}} or "false" with errorMsg. */
	private static JSONObject done(String error) {
		return Backend.json("success", "01", "result", error == null ? Backend.json("success", "true")
				: Backend.json("success", "false", "errorMsg", error));
	}

	private static List<Object> page(List<?> all, String pageNum) {
		int from = Math.max(0, (pageNum.matches("\\d+") ? Integer.parseInt(pageNum) : 1) - 1) * PAGE;
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
	}

	private void message(String to, JSONObject from, String text) {
		messages.add(Backend.json("to", to, "fromUser", from.getString("name"), "messContent", text, "read", false));
	}

	/** The practice whose organiser is the caller, or null. */
	private JSONObject organised(Backend.Req r) {
		JSONObject me = caller(r);
		JSONObject p = practices.get(r.p("practiseId"));
		return me == null || p == null || !p.getString("organizerId").equals(me.getString("wswxid")) ? null : p;
	}

	/** A practice as the lists show it (ActivityBean). */
	private static JSONObject bean(JSONObject p) {
		JSONObject o = new JSONObject(true);
		for (String key : Arrays.asList("practiseId", "practiseModelName", "practisePhotoUrl", "status", "startTime",
				"stopJoinTime", "limitTime", "place", "className", "organizerName", "summary", "createTime")) {
			o.put(key, p.get(key));
		}
		String count = String.valueOf(p.getJSONObject("students").size());
		o.put("stuCount", count);
		o.put("joinNum", count);
		o.put("commentCount", String.valueOf(p.getJSONArray("comments").size()));
		o.put("evaluationCount", String.valueOf(p.getJSONObject("tags").size()));
		return o;
	}

	private List<JSONObject> newestFirst() {
		List<JSONObject> all = new ArrayList<JSONObject>(practices.values());
		Collections.reverse(all);
		return all;
	}

	// ---------------- endpoints ----------------

	/** GET login/{card}/{password}: {"success":"01","result":{userId,userAccount,userName,userRoleCode,JSESSIONID}}. */
	private Object login(Backend.Req r) {
		String[] args = r.path.substring((API + "login/").length()).split("/");
		JSONObject card = b.state.cards.get(args[0]);
		if (args.length != 2 || card == null || !card.getString("password").equals(args[1])) {
			return Backend.json("success", "00", "msg", "卡号或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(session, card.getString("cardno"));
		return Backend.json("success", "01", "result", Backend.json("userId", card.getString("wswxid"), "userAccount",
				card.getString("cardno"), "userName", card.getString("name"), "userRoleCode", card.getString("role"),
				"JSESSIONID", session));
	}

	/** The card's password, as Base64 of its UTF-8 text (WswxHttpUtils.decrypt). */
	private Object cardpassword(Backend.Req r) {
		JSONObject card = b.state.cards.get(r.p("card"));
		return Backend.json("result", card == null ? Backend.json("success", "false") : Backend.json("success", "true",
				"password", Base64.getEncoder().encodeToString(card.getString("password").getBytes(StandardCharsets.UTF_8))));
	}

	/** The practice models of one type (tdrl, grtz, shsj, bjjy, cyzs, wtbs). */
	private Object models(Backend.Req r) {
		String type = r.path.substring(r.path.lastIndexOf('/') + 1);
		JSONArray found = new JSONArray();
		for (Object o : b.state.seed.getJSONArray("wswxPractices")) {
			JSONObject m = (JSONObject) ((JSONObject) o).clone();
			m.remove("typeName");
			if (type.equals(m.remove("type"))) {
				found.add(m);
			}
		}
		return list(found);
	}

	private Object classlist(Backend.Req r) {
		JSONObject me = caller(r);
		JSONArray found = new JSONArray();
		for (Object o : b.state.seed.getJSONArray("wswxClasses")) {
			JSONObject c = (JSONObject) o;
			if (me != null && me.getString("cardno").equals(c.getString("teacher"))) {
				found.add(Backend.json("classId", c.getString("classId"), "className", c.getString("className")));
			}
		}
		return list(found);
	}

	/** A teacher organises a practice of a model for one of the classes; its students get a message. */
	private Object activate(Backend.Req r) {
		JSONObject me = caller(r);
		JSONObject c = schoolClass(r.p("classId"));
		JSONObject model = null;
		for (Object o : b.state.seed.getJSONArray("wswxPractices")) {
			if (((JSONObject) o).getString("practiseModelId").equals(r.p("practiseModelId"))) {
				model = (JSONObject) o;
			}
		}
		if (me == null || !"1".equals(me.getString("role")) || c == null || model == null
				|| !me.getString("cardno").equals(c.getString("teacher"))) {
			return Backend.json("success", "00", "msg", "只有班级的老师可以组织活动");
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		JSONObject p = Backend.json("practiseId", id, "practiseModelName", model.getString("name"), "type",
				model.getString("typeName"), "practisePhotoUrl", model.getString("practisePhotoUrl"), "summary",
				model.getString("participant"), "classId", c.getString("classId"), "className", c.getString("className"),
				"organizerId", me.getString("wswxid"), "organizerName", me.getString("name"), "startTime", r.p("startTime"),
				"stopJoinTime", r.p("stopJoinTime"), "limitTime", r.p("limitTime"), "place", r.p("place"), "status", "1",
				"createTime", now(), "students", new JSONObject(true), "tags", new JSONObject(true), "comments",
				new JSONArray(), "photoList", new JSONArray(), "videoList", new JSONArray());
		practices.put(id, p);
		for (JSONObject card : b.state.cards.values()) {
			if ("2".equals(card.getString("role")) && c.getString("classId").equals(card.getString("classid"))) {
				message(card.getString("wswxid"), me, me.getString("name") + "发起了活动“" + model.getString("name") + "”，快来报名吧");
			}
		}
		return Backend.json("success", "01", "result", Backend.json("practiseId", id));
	}

	/** GET selectPractiseByStatus/{teaId}/{status,status...}/desc: the teacher's practices, newest first. */
	private Object byStatus(Backend.Req r) {
		String[] args = r.path.substring((API + "teaPractise/selectPractiseByStatus/").length()).split("/");
		List<String> statuses = Arrays.asList(args.length > 1 ? args[1].split(",") : new String[0]);
		JSONArray found = new JSONArray();
		for (JSONObject p : newestFirst()) {
			if (p.getString("organizerId").equals(args[0]) && statuses.contains(p.getString("status"))) {
				found.add(bean(p));
			}
		}
		return list(found);
	}

	private Object info(Backend.Req r) {
		JSONObject p = practices.get(r.p("practiseId"));
		if (p == null) {
			return Backend.json("success", "00", "msg", "没有该活动");
		}
		JSONObject o = Backend.json("status", p.get("status"), "practise_model_name", p.get("practiseModelName"), "type",
				p.get("type"), "start_time", p.get("startTime"), "stop_join_time", p.get("stopJoinTime"), "close_time",
				p.get("closeTime"), "place", p.get("place"), "summary", p.get("summary"), "photoList", p.get("photoList"),
				"videoList", p.get("videoList"));
		JSONObject counts = bean(p);
		o.put("joinCount", counts.get("stuCount"));
		o.put("commentCount", counts.get("commentCount"));
		o.put("evaluationCount", counts.get("evaluationCount"));
		return Backend.json("success", "01", "result", o);
	}

	/** The practice's students, in sign-up order, PAGE a page (SignUpBean). */
	private Object stulist(Backend.Req r) {
		JSONObject p = practices.get(r.p("practiseId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (p != null) {
			for (Map.Entry<String, Object> e : p.getJSONObject("students").entrySet()) {
				JSONObject card = person(e.getKey());
				JSONObject c = schoolClass(card.getString("classid"));
				found.add(Backend.json("user_id", e.getKey(), "name", card.getString("name"), "sex",
						b.state.seed.getJSONObject("wswxSex").getString(card.getString("cardno")), "photo",
						card.getString("photo") == null ? "" : "/upload/" + card.getString("photo"), "major",
						c.getString("major"), "class_name", c.getString("className"), "create_time", e.getValue()));
			}
		}
		return list(page(found, r.p("pageNum")));
	}

	/** Students whose name or card number holds arg (all for an empty arg). */
	private Object querystu(Backend.Req r) {
		JSONArray found = new JSONArray();
		for (JSONObject card : b.state.cards.values()) {
			if ("2".equals(card.getString("role"))
					&& (card.getString("name").contains(r.p("arg")) || card.getString("cardno").contains(r.p("arg")))) {
				found.add(Backend.json("user_id", card.getString("wswxid"), "user_name", card.getString("name"),
						"class_name", schoolClass(card.getString("classid")).getString("className")));
			}
		}
		return list(found);
	}

	private Object addstu(Backend.Req r) {
		JSONObject p = organised(r);
		JSONObject student = person(r.p("stuId"));
		if (p == null || "5".equals(p.getString("status"))) {
			return done("只有组织者可以在活动完成前添加学生");
		}
		if (student == null || !"2".equals(student.getString("role"))) {
			return done("没有该学生");
		}
		if (p.getJSONObject("students").containsKey(r.p("stuId"))) {
			return done("该学生已参加活动");
		}
		p.getJSONObject("students").put(r.p("stuId"), now());
		message(r.p("stuId"), caller(r), caller(r).getString("name") + "邀请你参加活动“" + p.getString("practiseModelName") + "”");
		return done(null);
	}

	private Object removestu(Backend.Req r) {
		JSONObject p = organised(r);
		if (p == null || "5".equals(p.getString("status"))) {
			return done("只有组织者可以在活动完成前移除学生");
		}
		if (p.getJSONObject("students").remove(r.p("stuId")) == null) {
			return done("该学生未参加活动");
		}
		p.getJSONObject("tags").remove(r.p("stuId"));
		return done(null);
	}

	/** The organiser moves the status on: 1 -> 2 or 3, 2 -> 3, 3 -> 4 (its students are told to evaluate), 4 -> 5. */
	private Object updatestatus(Backend.Req r) {
		JSONObject p = organised(r);
		if (p == null) {
			return done("只有组织者可以修改活动状态");
		}
		String from = p.getString("status");
		String to = r.p("status");
		if (to.length() != 1 || !NEXT.containsKey(from) || !NEXT.get(from).contains(to)) {
			return done("活动状态不能从" + from + "变为" + to);
		}
		p.put("status", to);
		if (to.equals("4")) {
			for (String student : p.getJSONObject("students").keySet()) {
				message(student, caller(r), "活动“" + p.getString("practiseModelName") + "”已结束，请完成测评");
			}
		} else if (to.equals("5")) {
			p.put("closeTime", now());
		}
		return done(null);
	}

	/** The organiser's photo (attachmentType 1) or video (2): {"result":{"id"}}, served back under wswx/upload/. */
	private Object upload(Backend.Req r) throws Exception {
		JSONObject p = organised(r);
		Multipart.Part file = r.files.get("file");
		if (p == null || file == null || !r.p("attachmentType").matches("[12]")) {
			return Backend.json("success", "00", "msg", "上传失败");
		}
		String id = String.valueOf(nextAttachment++);
		p.getJSONArray(r.p("attachmentType").equals("1") ? "photoList" : "videoList").add(
				Backend.json("id", id, "path1", "/upload/" + b.save("wswx", file.filename, file.data)));
		return Backend.json("success", "01", "result", Backend.json("id", id));
	}

	private Object delattachment(Backend.Req r) {
		JSONObject me = caller(r);
		String kind = r.p("attachmentType").equals("1") ? "photoList" : "videoList";
		for (JSONObject p : practices.values()) {
			for (Object a : p.getJSONArray(kind)) {
				if (me != null && p.getString("organizerId").equals(me.getString("wswxid"))
						&& ((JSONObject) a).getString("id").equals(r.p("attachmentId"))) {
					p.getJSONArray(kind).remove(a);
					return done(null);
				}
			}
		}
		return done("没有该附件");
	}

	private Object uploaded(Backend.Req r) throws Exception {
		File file = new File(b.state.uploads, r.path.substring(UPLOAD.length())).getCanonicalFile();
		if (!file.getPath().startsWith(b.state.uploads.getPath() + File.separator) || !file.isFile()) {
			return null;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return new Backend.Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	/** The practices of the caller's class still taking sign-ups that the caller has not joined, newest first. */
	private Object newpractise(Backend.Req r) {
		JSONObject me = caller(r);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : newestFirst()) {
			if (me != null && "1".equals(p.getString("status")) && p.getString("classId").equals(me.getString("classid"))
					&& !p.getJSONObject("students").containsKey(me.getString("wswxid"))) {
				found.add(bean(p));
			}
		}
		return list(page(found, r.p("pageNum")));
	}

	private Object signup(Backend.Req r) {
		JSONObject me = caller(r);
		JSONObject p = practices.get(r.p("practiseId"));
		if (me == null || !"2".equals(me.getString("role")) || p == null) {
			return done("只有学生可以报名");
		}
		if (!"1".equals(p.getString("status"))) {
			return done("报名已结束");
		}
		if (!p.getString("classId").equals(me.getString("classid"))) {
			return done("不是本班的活动");
		}
		if (p.getJSONObject("students").containsKey(me.getString("wswxid"))) {
			return done("已经报名");
		}
		p.getJSONObject("students").put(me.getString("wswxid"), now());
		return done(null);
	}

	/** The caller's practices, newest first: the done ones (status 5, PAGE a page) or the others. */
	private Object mine(Backend.Req r, boolean finished) {
		JSONObject me = caller(r);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : newestFirst()) {
			if (me != null && p.getJSONObject("students").containsKey(me.getString("wswxid"))
					&& finished == "5".equals(p.getString("status"))) {
				found.add(bean(p));
			}
		}
		return Backend.json("result", Backend.json("resultList", finished ? page(found, r.p("pageNum")) : found));
	}

	private Object comments(Backend.Req r) {
		JSONObject p = practices.get(r.p("practiseId"));
		return list(p == null ? new JSONArray() : page(p.getJSONArray("comments"), r.p("pageNum")));
	}

	/** The organiser or a student of the practice comments on it. */
	private Object comment(Backend.Req r) {
		JSONObject me = caller(r);
		JSONObject p = practices.get(r.p("practiseId"));
		if (me == null || p == null || !p.getString("organizerId").equals(me.getString("wswxid"))
				&& !p.getJSONObject("students").containsKey(me.getString("wswxid"))) {
			return done("只有参加活动的人可以评论");
		}
		if (r.p("comment").isEmpty()) {
			return done("评论不能为空");
		}
		p.getJSONArray("comments").add(Backend.json("comment_user_id", me.getString("wswxid"), "comment_user_name",
				me.getString("name"), "photo", me.getString("photo") == null ? "" : "/upload/" + me.getString("photo"),
				"comment", r.p("comment"), "comment_time", now()));
		return done(null);
	}

	/** A student of the practice evaluates himself once, while it is 4, with 1 to 5 of the labels. */
	private Object saveTags(Backend.Req r) {
		JSONObject me = caller(r);
		JSONObject p = practices.get(r.p("practiseId"));
		if (me == null || p == null || !p.getJSONObject("students").containsKey(me.getString("wswxid"))) {
			return done("只有参加活动的学生可以测评");
		}
		if (!"4".equals(p.getString("status")) || p.getJSONObject("tags").containsKey(me.getString("wswxid"))) {
			return done("现在不能测评");
		}
		List<String> ids = Arrays.asList(r.p("labelIds").split(","));
		List<String> known = new ArrayList<String>();
		for (Object o : b.state.seed.getJSONArray("wswxTags")) {
			known.add(((JSONObject) o).getString("labelId"));
		}
		if (ids.size() > 5 || !known.containsAll(ids)) {
			return done("请选择1到5个评价标签");
		}
		p.getJSONObject("tags").put(me.getString("wswxid"), ids);
		return done(null);
	}

	/** The labels the student (userId) chose for the practice: "01" with them, or "00" when none yet. */
	private Object seeTags(Backend.Req r) {
		JSONObject p = practices.get(r.p("practiseId"));
		List<?> ids = p == null ? null : (List<?>) p.getJSONObject("tags").get(r.p("userId"));
		if (ids == null) {
			return Backend.json("success", "00");
		}
		JSONArray found = new JSONArray();
		for (Object o : b.state.seed.getJSONArray("wswxTags")) {
			if (ids.contains(((JSONObject) o).getString("labelId"))) {
				found.add(o);
			}
		}
		return list(found);
	}

	/** The caller's unread messages, then read. */
	private Object messageboxin(Backend.Req r) {
		JSONObject me = caller(r);
		JSONArray found = new JSONArray();
		for (JSONObject m : messages) {
			if (me != null && m.getString("to").equals(me.getString("wswxid")) && !m.getBooleanValue("read")) {
				m.put("read", true);
				found.add(Backend.json("fromUser", m.get("fromUser"), "messContent", m.get("messContent")));
			}
		}
		return list(found);
	}

	/**
	 * The school's counts and its teachers (practices organised, with their cards' photos) and students (practices
	 * joined), most first.
	 */
	private Object ranking(Backend.Req r) {
		Map<String, Integer> organised = new HashMap<String, Integer>();
		Map<String, Integer> joined = new HashMap<String, Integer>();
		int signups = 0;
		for (JSONObject p : practices.values()) {
			organised.merge(p.getString("organizerId"), 1, Integer::sum);
			for (String s : p.getJSONObject("students").keySet()) {
				joined.merge(s, 1, Integer::sum);
				signups++;
			}
		}
		List<JSONObject> teachers = new ArrayList<JSONObject>();
		List<JSONObject> students = new ArrayList<JSONObject>();
		for (JSONObject c : b.state.cards.values()) {
			String id = c.getString("wswxid");
			if ("1".equals(c.getString("role"))) {
				teachers.add(Backend.json("userName", c.getString("name"), "sex", b.state.seed.getJSONObject("wswxSex")
						.getString(c.getString("cardno")), "photo", c.getString("photo") == null ? "" : "/upload/"
						+ c.getString("photo"), "num", String.valueOf(organised.getOrDefault(id, 0))));
			} else {
				students.add(Backend.json("name", c.getString("name"), "num", String.valueOf(joined.getOrDefault(id, 0))));
			}
		}
		teachers.sort((x, y) -> y.getIntValue("num") - x.getIntValue("num"));
		students.sort((x, y) -> y.getIntValue("num") - x.getIntValue("num"));
		return Backend.json("success", "01", "result", Backend.json("schoolPractiseCount",
				b.state.seed.getJSONArray("wswxPractices").size(), "joinPractiseCount", signups, "teaDecidePractiseCount",
				practices.size(), "stuCount", students.size(),
				"teaPractiseList", teachers, "stuPractiseList", students));
	}
}
