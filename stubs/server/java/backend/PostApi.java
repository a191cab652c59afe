// The project's stand-in for the app's server (stubs/server): nearby feed and help posts.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Nearby feed and help posts: Index/Near/*, Help/Index/*,
 * User/Find/photoZan and cancelZan, User/Me/youyoulist, delhelp, usershare, User/Index/onlineSendKeys.
 * Posts are kept newest first; a post's theme is its title. Empty lists are sent as "null", as the app reads them.
 */
public final class PostApi {

	private static final int PAGE = 48;
	private static Backend b;
	/** Posts, newest first: helpid, user (the author's record), title, content, piccontent, smallpiccontent, createtime, positionxy, city, area, adds. */
	private static List<JSONObject> posts;
	/** "zantype|objectid" -> ids of the users who liked it, newest first. */
	private static Map<String, List<String>> zans;
	/** "zantype|objectid|userid" -> when that user liked it. */
	private static Map<String, String> zanTimes;
	/** Comments: helpid, user, buser (or null), discusscontent, createtime. */
	private static List<JSONObject> discuss;
	/** Shares: sharetype, objectid, user, send, createtime. */
	private static List<JSONObject> shares;
	/** Reports: userid, objectid, reporttype, reportreason. */
	private static List<JSONObject> reports;
	/** userid -> day the online keys were last given. */
	private static Map<String, String> keyDays;
	private static int nextHelpId = 1;

	static void register(Backend backend) {
		b = backend;
		posts = new ArrayList<JSONObject>();
		zans = new HashMap<String, List<String>>();
		zanTimes = new HashMap<String, String>();
		discuss = new ArrayList<JSONObject>();
		shares = new ArrayList<JSONObject>();
		reports = new ArrayList<JSONObject>();
		keyDays = new HashMap<String, String>();
		Map<String, Backend.Handler> r = b.routes;
		r.put("/User/Index/onlineSendKeys", PostApi::onlineSendKeys);
		r.put("/Index/Near/tjpeople", q -> users(q, 3));
		r.put("/Index/Near/onlinepeople", q -> users(q, 6));
		r.put("/Index/Near/nearpeople", PostApi::nearpeople);
		r.put("/Index/Near/selecthelp_110", PostApi::selecthelp);
		r.put("/Index/Near/selectpeople", PostApi::selectpeople);
		r.put("/Index/Near/youbanner", PostApi::youbanner);
		r.put("/Index/Near/hotactive", PostApi::hotactive);
		r.put("/Index/Near/hottheme", q -> hot(q, "title"));
		r.put("/Index/Near/hotschool", q -> hot(q, "schoolname"));
		r.put("/Index/Near/mylist", q -> findher(q, false));
		r.put("/Index/Near/nearfoundher", q -> findher(q, true));
		r.put("/Index/Near/nearcoverpeople", PostApi::nearcoverpeople);
		r.put("/Index/Near/themelist", PostApi::themelist);
		r.put("/Index/Near/getonehelp_110", PostApi::getonehelp);
		r.put("/Index/Near/youyouzan", PostApi::youyouzan);
		r.put("/Index/Near/youyoushare", PostApi::youyoushare);
		r.put("/User/Find/photoZan", q -> zan(q, true));
		r.put("/User/Find/cancelZan", q -> zan(q, false));
		r.put("/Help/Index/gethelpthemelable", PostApi::themelable);
		r.put("/Help/Index/publishhelp", PostApi::publishhelp);
		r.put("/Help/Index/sendyouyounotify", PostApi::sendyouyounotify);
		r.put("/Help/Index/helpdiscuss", PostApi::helpdiscuss);
		r.put("/Help/Index/publishdiscuss", PostApi::publishdiscuss);
		r.put("/Help/Index/publishhelpadd", PostApi::publishhelpadd);
		r.put("/Help/Index/report", PostApi::report);
		r.put("/User/Me/delhelp", PostApi::delhelp);
		r.put("/User/Me/usershare", PostApi::usershare);
		r.put("/User/Me/youyoulist", PostApi::youyoulist);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<String> likers(String zantype, String objectid) {
		List<String> list = zans.get(zantype + "|" + objectid);
		if (list == null) {
			zans.put(zantype + "|" + objectid, list = new ArrayList<String>());
		}
		return list;
	}

	/** Each comment with its post, for MessageApi's User/Message/sysdiscuss. */
	static List<JSONObject[]> discussions() {
		List<JSONObject[]> list = new ArrayList<JSONObject[]>();
		for (JSONObject d : discuss) {
			if (post(d.getString("helpid")) != null) {
				list.add(new JSONObject[] { d, post(d.getString("helpid")) });
			}
		}
		return list;
	}

	private static JSONObject post(String helpid) {
		for (JSONObject p : posts) {
			if (p.getString("helpid").equals(helpid)) {
				return p;
			}
		}
		return null;
	}

	private static Object list(List<?> list) {
		return list.isEmpty() ? "null" : list;
	}

	private static <T> List<T> page(List<T> list, String current, int size) {
		int from = Math.max(0, (parse(current, 1) - 1) * size);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Kilometres between two "lat,lng" positions, -1 when either is unknown. */
	private static double km(String a, String c) {
		try {
			String[] p = a.split(","), q = c.split(",");
			double la1 = Math.toRadians(Double.parseDouble(p[0])), la2 = Math.toRadians(Double.parseDouble(q[0]));
			double dl = Math.toRadians(Double.parseDouble(q[1]) - Double.parseDouble(p[1]));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return 2 * 6371 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String distance(String a, String c) {
		double d = km(a, c);
		return d < 0 ? "0" : String.format("%.2f", d);
	}

	/** The user fields a feed row or a people cell shows. */
	private static JSONObject person(JSONObject u) {
		JSONObject o = Backend.json("userid", u.getString("userid"), "nickname", u.getString("nickname"), "avatar",
				u.getString("avatar"), "constellation", u.getString("constellation"), "sex", u.getString("sex"),
				"isauth", u.getString("isauth"), "authtype", u.getString("authtype"), "joinyear",
				u.getString("joinyear"), "schoolname", u.getString("schoolname"), "schoolflag", u.getString("schoolflag"));
		if (u.getString("signature") != null && !u.getString("signature").isEmpty()) {
			o.put("signature", u.getString("signature"));
		}
		return o;
	}

	private static int hotness(JSONObject p) {
		return likers("4", p.getString("helpid")).size() + comments(p.getString("helpid")).size();
	}

	/** A post as a NearByEntity (feed) or Upper (detail) row, seen by the viewer. */
	private static JSONObject row(JSONObject p, JSONObject viewer) {
		JSONObject u = p.getJSONObject("user");
		JSONObject o = person(u);
		String helpid = p.getString("helpid");
		List<String> liked = likers("4", helpid);
		String me = viewer == null ? "" : viewer.getString("userid");
		int themecount = 0;
		for (JSONObject q : posts) {
			if (q.getString("title").equals(p.getString("title"))) {
				themecount++;
			}
		}
		for (String key : new String[] { "helpid", "title", "content", "piccontent", "smallpiccontent", "createtime", "city", "area" }) {
			o.put(key, p.getString(key));
		}
		o.put("discussnum", String.valueOf(comments(helpid).size()));
		o.put("goodnum", String.valueOf(liked.size()));
		o.put("lovenum", String.valueOf(liked.size()));
		o.put("sharecount", String.valueOf(shared("2", helpid).size()));
		o.put("iszan", liked.contains(me) ? "1" : "0");
		o.put("themecount", String.valueOf(themecount));
		o.put("distance", distance(p.getString("positionxy"), viewer == null ? null : viewer.getString("positionxy")));
		List<String> care = new ArrayList<String>();
		for (String id : liked) {
			if (FriendApi.isFriend(me, id)) {
				care.add(b.state.users.get(id).getString("nickname"));
			}
		}
		if (!care.isEmpty()) {
			o.put("carename", care.get(0));
			o.put("carecount", String.valueOf(care.size()));
		}
		return o;
	}

	/** Whether the author passes the filter: sex, areatype (1 the viewer's school, 2 its city), video and student card. */
	private static boolean passes(JSONObject u, String city, Backend.Req r, JSONObject me) {
		String sex = r.p("sex"), area = r.p("areatype"), authtype = u.getString("authtype");
		return (sex.isEmpty() || sex.equals(u.getString("sex")))
				&& (!area.equals("1") || u.getString("schoolname").equals(me.getString("schoolname")))
				&& (!area.equals("2") || city.equals(me.getString("city")))
				&& (!r.p("spauth").equals("1") || authtype.matches("[13]"))
				&& (!r.p("xszauth").equals("1") || authtype.matches("[23]"))
				&& (!r.p("isfriend").equals("1") || FriendApi.isFriend(me.getString("userid"), u.getString("userid")));
	}

	/** Sorts by orderby: 1 newest (the stored order), 2 nearest, 3 most liked and discussed. */
	private static void sort(List<JSONObject> list, String orderby, final JSONObject me, final boolean isPost) {
		if (orderby.equals("2")) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					double dx = km(x.getString("positionxy"), me.getString("positionxy"));
					double dy = km(y.getString("positionxy"), me.getString("positionxy"));
					return Double.compare(dx < 0 ? Double.MAX_VALUE : dx, dy < 0 ? Double.MAX_VALUE : dy);
				}
			});
		} else if (orderby.equals("3") && isPost) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return hotness(y) - hotness(x);
				}
			});
		}
	}

	// ---------------- the feed ----------------

	/** NearbyBean: count of matching posts, upcount of those newer than ctime (seconds), data one page of 48. */
	private static Object selecthelp(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "null";
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		int up = 0;
		long since = parse(r.p("ctime"), 0) * 1000L;
		for (JSONObject p : posts) {
			if (passes(p.getJSONObject("user"), p.getString("city"), r, me)) {
				found.add(p);
				if (since > 0 && p.getLongValue("time") > since) {
					up++;
				}
			}
		}
		sort(found, r.p("orderby"), me, true);
		JSONArray data = new JSONArray();
		for (JSONObject p : page(found, r.p("current"), PAGE)) {
			data.add(row(p, me));
		}
		if (data.isEmpty()) {
			return "null";
		}
		return Backend.json("count", String.valueOf(found.size()), "upcount", String.valueOf(up), "data", data);
	}

	/** Other users that pass the filter, sorted by orderby (1 newest account, 2 nearest), 48 a page. */
	private static Object selectpeople(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "null";
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : b.state.users.values()) {
			if (u != me && passes(u, u.getString("city"), r, me)) {
				found.add(0, u);
			}
		}
		sort(found, r.p("orderby"), me, false);
		JSONArray data = new JSONArray();
		for (JSONObject u : page(found, r.p("current"), PAGE)) {
			JSONObject o = person(u);
			o.put("distance", distance(u.getString("positionxy"), me.getString("positionxy")));
			data.add(o);
		}
		if (data.isEmpty()) {
			return "null";
		}
		return Backend.json("count", String.valueOf(found.size()), "data", data);
	}

	/** Other users of the caller's school (ClassmateBean), exactly n or "" when there are fewer. */
	private static Object users(Backend.Req r, int n) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray list = new JSONArray();
		for (JSONObject u : b.state.users.values()) {
			if (me != null && u != me && list.size() < n && u.getString("schoolname").equals(me.getString("schoolname"))) {
				JSONObject o = person(u);
				o.put("description", u.getString("schoolname") + " " + u.getString("joinyear"));
				list.add(o);
			}
		}
		return list.size() < n ? "" : list;
	}

	/** The latest nine post photos of others (FindPhotoEntity), "" when there are fewer. */
	private static Object nearpeople(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray list = new JSONArray();
		for (JSONObject p : posts) {
			JSONObject u = p.getJSONObject("user");
			String[] big = p.getString("piccontent").split("\\|"), small = p.getString("smallpiccontent").split("\\|");
			for (int i = 0; i < big.length && list.size() < 9 && u != me; i++) {
				if (!big[i].isEmpty()) {
					list.add(Backend.json("picid", p.getString("helpid"), "userid", u.getString("userid"), "nickname",
							u.getString("nickname"), "filepath", big[i], "smallpic", small[Math.min(i, small.length - 1)]));
				}
			}
		}
		return list.size() < 9 ? "" : list;
	}

	/** The theme with the most posts as a banner of type 2 (a theme page), "null" without posts. */
	private static Object youbanner(Backend.Req r) {
		List<JSONObject> themes = themes("title");
		if (themes.isEmpty()) {
			return "null";
		}
		JSONObject t = themes.get(0);
		return Backend.json("type", "2", "bannerpic", t.getString("pic"), "bannerurl", "", "arguments", t.getString("name"));
	}

	/** Groups the posts by a field (title or schoolname), the biggest group first: name, count, pic, users. */
	private static List<JSONObject> themes(String field) {
		Map<String, JSONObject> groups = new HashMap<String, JSONObject>();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			JSONObject p = posts.get(i);
			String name = field.equals("title") ? p.getString("title") : p.getJSONObject("user").getString("schoolname");
			JSONObject g = groups.get(name);
			if (g == null) {
				groups.put(name, g = Backend.json("name", name, "count", 0, "pic", "", "users", new LinkedHashSet<String>(),
						"flag", p.getJSONObject("user").getString("schoolflag")));
				list.add(g);
			}
			g.put("count", g.getIntValue("count") + 1);
			String pic = p.getString("piccontent").split("\\|")[0];
			if (!pic.isEmpty()) {
				g.put("pic", pic);
			}
			@SuppressWarnings("unchecked")
			Set<String> users = (Set<String>) g.get("users");
			users.add(p.getJSONObject("user").getString("userid"));
			users.addAll(likers("4", p.getString("helpid")));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return y.getIntValue("count") - x.getIntValue("count");
			}
		});
		return list;
	}

	/** Hot themes or schools (HotBean), up to six, "null" without posts. */
	private static Object hot(Backend.Req r, String field) {
		JSONArray list = new JSONArray();
		for (JSONObject t : themes(field)) {
			if (list.size() < 6) {
				String n = t.getString("name"), count = t.getString("count");
				list.add(field.equals("title") ? Backend.json("themename", n, "themecontent", n, "themepic", t.getString("pic"), "count", count)
						: Backend.json("schoolname", n, "schoolpic", t.getString("pic"), "shortname", t.getString("flag"), "describe", n, "count", count));
			}
		}
		return list(list);
	}

	/** The seed's activities that have not ended (HotBean), "null" when none. */
	private static Object hotactive(Backend.Req r) {
		JSONArray list = new JSONArray();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray actives = b.state.seed.getJSONArray("actives");
		for (int i = 0; actives != null && i < actives.size(); i++) {
			JSONObject a = actives.getJSONObject(i);
			if (today.compareTo(a.getString("enddate")) <= 0) {
				list.add(Backend.json("title", a.getString("title"), "subtitle", a.getString("place"), "bannerimg",
						a.getString("bannerimg"), "joincount", a.getString("joincount")));
			}
		}
		return list(list);
	}

	/** The seed's cover stories (CoverStoryBean), "null" when none. */
	private static Object nearcoverpeople(Backend.Req r) {
		JSONArray list = new JSONArray();
		JSONArray covers = b.state.seed.getJSONArray("covers");
		for (int i = 0; covers != null && i < covers.size(); i++) {
			JSONObject c = covers.getJSONObject(i);
			list.add(Backend.json("idx", c.getString("idx"), "maintitle", c.getString("maintitle"), "schoolname",
					c.getString("schoolname"), "showimage", c.getString("imagedescription"), "periods", c.getString("idx")));
		}
		return list(list);
	}

	/** Users of the other sex open to secret chats, or video-verified ones: {count, data (five)}, "null" with fewer than five. */
	private static Object findher(Backend.Req r, boolean video) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray list = new JSONArray();
		for (JSONObject u : b.state.users.values()) {
			if (me != null && !u.getString("sex").equals(me.getString("sex"))
					&& (video ? u.getString("authtype").matches("[13]") : !"1".equals(u.getString("mystatus")))) {
				list.add(Backend.json("userid", u.getString("userid"), "realimage", u.getString("avatar"), "authfile",
						u.getString("authfile"), "mskimage", u.getString("mskimage")));
			}
		}
		return list.size() < 5 ? "null" : Backend.json("count", String.valueOf(list.size()), "data", list.subList(0, 5));
	}

	/**
	 * ThemeDataBean: the theme (or school, by schoolflag) with helpnum and lovenum, and with its newest post photo
	 * (topimage) and its name (topcontent) when it has one, as hottheme and hotschool show it; a page of 24 of its posts.
	 */
	private static Object themelist(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		boolean bySchool = r.p("title").isEmpty();
		String name = bySchool ? r.p("schoolflag") : r.p("title");
		List<JSONObject> found = new ArrayList<JSONObject>();
		Set<String> users = new LinkedHashSet<String>();
		for (JSONObject p : posts) {
			if (name.equals(bySchool ? p.getJSONObject("user").getString("schoolflag") : p.getString("title"))) {
				found.add(p);
				users.add(p.getJSONObject("user").getString("userid"));
				users.addAll(likers("4", p.getString("helpid")));
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject p : page(found, r.p("current"), 24)) {
			data.add(row(p, me));
		}
		JSONObject theme = Backend.json("helpnum", String.valueOf(found.size()), "lovenum", String.valueOf(users.size()));
		for (JSONObject t : themes(bySchool ? "schoolname" : "title")) {
			if (name.equals(t.getString(bySchool ? "flag" : "name")) && !t.getString("pic").isEmpty()) {
				theme.put("topimage", t.getString("pic"));
				theme.put("topcontent", t.getString("name"));
			}
		}
		return Backend.json("theme", theme, "data", data);
	}

	// ---------------- one post ----------------

	/** UpperEntity: data [the post with zanavatar (likers' avatars, "|"-joined) and isfriend], adddata; "null" when gone. */
	private static Object getonehelp(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject p = post(r.p("helpid"));
		if (p == null) {
			return "null";
		}
		JSONObject o = row(p, me);
		StringBuilder avatars = new StringBuilder();
		for (String id : likers("4", p.getString("helpid"))) {
			avatars.append(avatars.length() == 0 ? "" : "|").append(b.state.users.get(id).getString("avatar"));
		}
		o.put("zanavatar", avatars.toString());
		o.put("isfriend", me != null && FriendApi.isFriend(me.getString("userid"), o.getString("userid")) ? "1" : "0");
		JSONArray data = new JSONArray();
		data.add(o);
		JSONObject answer = Backend.json("data", data);
		if (!p.getJSONArray("adds").isEmpty()) {
			answer.put("adddata", p.getJSONArray("adds"));
		}
		return answer;
	}

	private static List<JSONObject> comments(String helpid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : discuss) {
			if (d.getString("helpid").equals(helpid)) {
				list.add(d);
			}
		}
		return list;
	}

	/** {data: a page of 10 comments, newest first (Upper: userid, nickname, avatar, discusscontent, createtime, buserid, bnickname, isfriend of the caller)}; no data when none. */
	private static Object helpdiscuss(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		List<JSONObject> all = comments(r.p("helpid"));
		Collections.reverse(all);
		JSONArray data = new JSONArray();
		for (JSONObject d : page(all, r.p("current"), 10)) {
			JSONObject u = d.getJSONObject("user"), bu = d.getJSONObject("buser");
			JSONObject o = Backend.json("helpid", d.getString("helpid"), "userid", u.getString("userid"), "nickname",
					u.getString("nickname"), "avatar", u.getString("avatar"), "discusscontent", d.getString("discusscontent"),
					"createtime", d.getString("createtime"), "buserid", bu == null ? "" : bu.getString("userid"), "isfriend",
					me != null && FriendApi.isFriend(me.getString("userid"), u.getString("userid")) ? "1" : "0");
			if (bu != null) {
				o.put("bnickname", bu.getString("nickname"));
			}
			data.add(o);
		}
		return data.isEmpty() ? Backend.json("count", "0") : Backend.json("count", String.valueOf(all.size()), "data", data);
	}

	/** A comment, or a reply to buserid: "1", "0" without a caller or post. */
	private static Object publishdiscuss(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null || post(r.p("helpid")) == null || r.p("discusscontent").isEmpty()) {
			return "0";
		}
		discuss.add(Backend.json("helpid", r.p("helpid"), "user", me, "buser", b.state.users.get(r.p("buserid")),
				"discusscontent", r.p("discusscontent"), "createtime", now()));
		return "1";
	}

	/** The author adds to the post: the number of additions, "0" for anyone else. */
	private static Object publishhelpadd(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject p = post(r.p("helpid"));
		if (me == null || p == null || p.get("user") != me || r.p("helpaddcontent").isEmpty()) {
			return "0";
		}
		JSONArray adds = p.getJSONArray("adds");
		adds.add(Backend.json("helpid", p.getString("helpid"), "helpaddcontent", r.p("helpaddcontent"), "addcreatetime", now()));
		return String.valueOf(adds.size());
	}

	/** Only the author deletes a post: "1", else "0". */
	private static Object delhelp(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject p = post(r.p("helpid"));
		if (me == null || p == null || p.get("user") != me) {
			return "0";
		}
		posts.remove(p);
		return "1";
	}

	/** Likes (zantype 4 a post; album photos, zantype 1, are MeApi's) once per user: "1", "0" when nothing changed. */
	private static Object zan(Backend.Req r, boolean add) throws Exception {
		if ("1".equals(r.p("zantype"))) {
			return MeApi.zan(r, add);
		}
		JSONObject me = b.caller(r);
		if (me == null || r.p("objectid").isEmpty()) {
			return "0";
		}
		List<String> list = likers(r.p("zantype"), r.p("objectid"));
		String id = me.getString("userid");
		if (add == list.contains(id)) {
			return "0";
		}
		if (add) {
			list.add(0, id);
			zanTimes.put(r.p("zantype") + "|" + r.p("objectid") + "|" + id, now());
		} else {
			list.remove(id);
		}
		return "1";
	}

	/** Who liked it and when (ZanVisitorBean), 20 a page, "null" when none. */
	private static Object youyouzan(Backend.Req r) {
		JSONArray list = new JSONArray();
		for (String id : page(likers(r.p("zantype"), r.p("objectid")), r.p("current"), 20)) {
			JSONObject o = person(b.state.users.get(id));
			o.put("createtime", zanTimes.get(r.p("zantype") + "|" + r.p("objectid") + "|" + id));
			list.add(o);
		}
		return list(list);
	}

	private static List<JSONObject> shared(String sharetype, String objectid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : shares) {
			if (s.getString("sharetype").equals(sharetype) && s.getString("objectid").equals(objectid)) {
				list.add(0, s);
			}
		}
		return list;
	}

	/** Who shared it and where to (ShareBean), 20 a page, "null" when none. */
	private static Object youyoushare(Backend.Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject s : page(shared(r.p("sharetype"), r.p("objectid")), r.p("current"), 20)) {
			JSONObject u = s.getJSONObject("user");
			list.add(Backend.json("nickname", u.getString("nickname"), "avatar", u.getString("avatar"), "send",
					s.getString("send"), "createtime", s.getString("createtime")));
		}
		return list(list);
	}

	/** Records a share (send: the platform): "1", "0" without a caller. */
	private static Object usershare(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		shares.add(Backend.json("sharetype", r.p("sharetype"), "objectid", r.p("objectid"), "user", me, "send",
				r.p("send"), "createtime", now()));
		return "1";
	}

	/** Records a report: the number of reports of that object, "0" without a caller or reason. */
	private static Object report(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null || r.p("objectid").isEmpty() || r.p("reportreason").replace(",", "").isEmpty()) {
			return "0";
		}
		reports.add(Backend.json("userid", me.getString("userid"), "objectid", r.p("objectid"), "reporttype",
				r.p("reporttype"), "reportreason", r.p("reportreason")));
		int n = 0;
		for (JSONObject o : reports) {
			if (o.getString("objectid").equals(r.p("objectid")) && o.getString("reporttype").equals(r.p("reporttype"))) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	// ---------------- publishing ----------------

	/** Theme tags (ReleaseTheme): the seed's themes, then the titles of posts, the most used first. */
	private static Object themelable(Backend.Req r) {
		List<String> names = new ArrayList<String>();
		for (JSONObject t : themes("title")) {
			names.add(t.getString("name"));
		}
		JSONArray seeded = b.state.seed.getJSONArray("themes");
		for (int i = 0; seeded != null && i < seeded.size(); i++) {
			if (!names.contains(seeded.getString(i))) {
				names.add(seeded.getString(i));
			}
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.size(); i++) {
			list.add(Backend.json("idx", String.valueOf(i + 1), "themename", names.get(i)));
		}
		return list;
	}

	/** A new post at the caller's last position: its helpid, "0" without a caller, "-1" without text. */
	private static Object publishhelp(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		if (r.p("content").isEmpty() && r.p("piccontent").isEmpty()) {
			return "-1";
		}
		return add(me, r.p("title"), r.p("content"), r.p("piccontent"));
	}

	private static String add(JSONObject me, String title, String content, String pics) {
		JSONObject p = Backend.json("helpid", String.valueOf(nextHelpId++), "user", me, "title", title.isEmpty() ? "柚柚" : title,
				"content", content, "piccontent", pics, "smallpiccontent", pics, "createtime", now(), "time",
				System.currentTimeMillis(), "positionxy", me.getString("positionxy"), "city", me.getString("city"), "area",
				me.getString("area"), "adds", new JSONArray());
		posts.add(0, p);
		return p.getString("helpid");
	}

	/** Publishes a post of the user (id or mobile) as Help/Index/publishhelp does, and gives its helpid. */
	public static String publish(String user, String title, String content) {
		synchronized (b.state) {
			return add(b.lookup(user), title, content, "");
		}
	}

	private static Object sendyouyounotify(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null || post(r.p("helpid")) == null) {
			return "0";
		}
		b.state.log("youyounotify", Backend.json("userid", me.getString("userid"), "helpid", r.p("helpid")));
		return "1";
	}

	/** A user's posts (MyHelpEntity), 10 a page: {allcount, data}; data missing when none. */
	private static Object youyoulist(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray data = new JSONArray();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			if (p.getJSONObject("user").getString("userid").equals(r.p("userid"))) {
				mine.add(p);
			}
		}
		for (JSONObject p : page(mine, r.p("current"), 10)) {
			data.add(row(p, me));
		}
		return data.isEmpty() ? Backend.json("allcount", "0") : Backend.json("allcount", String.valueOf(mine.size()), "data", data);
	}

	/** Once a day, a user coming online gets five keys: "1", "0" when already given today. */
	private static Object onlineSendKeys(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (me == null || today.equals(keyDays.get(me.getString("userid")))) {
			return "0";
		}
		keyDays.put(me.getString("userid"), today);
		me.put("keynum", String.valueOf(parse(me.getString("keynum"), 0) + 5));
		return "1";
	}
}
