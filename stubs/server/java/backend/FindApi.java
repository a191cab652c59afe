// The project's stand-in for the app's server (stubs/server): the find hub.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The find hub: User/Find/foundHer, addLover, selLover, getfindcount, minusfindcount, changefindcount, getmyuser,
 * getmycount, minusmycount, changemycount, openorclosemy, selPhotoes_110, getcover, User/Active/activelist,
 * Index/Near/getindex, and the pages share/Index/Index/covershow and activeshow, and protocol/ (the seed's
 * service agreement).
 * Each user has 10 find-her and 10 secret-match chances a day (user fields findcount, mycount, countday); one key
 * (keynum) buys 5 more. Each find-her verdict takes a chance, each secret match too.
 */
final class FindApi {
	private static final int DAILY = 10;
	private static final int BOUGHT = 5;
	private static final String[] FRIEND = { "userid", "nickname", "sex", "avatar", "schoolname", "constellation",
			"joinyear", "authtype", "authfile", "signature" };

	private final Backend b;
	/** userid -> (the users it judged -> lovetype: 1 liked, 2 passed), in order. */
	private final Map<String, Map<String, String>> lovers = new HashMap<String, Map<String, String>>();
	/** userid -> the users it was given in secret matches. */
	private final Map<String, Set<String>> matched = new HashMap<String, Set<String>>();

	private FindApi(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		FindApi f = new FindApi(b);
		b.routes.put("/User/Find/foundHer", f::foundHer);
		b.routes.put("/User/Find/addLover", f::addLover);
		b.routes.put("/User/Find/selLover", f::selLover);
		b.routes.put("/User/Find/getfindcount", r -> f.count(r, "findcount", 0, "0"));
		b.routes.put("/User/Find/minusfindcount", r -> f.count(r, "findcount", -1, "-2"));
		b.routes.put("/User/Find/changefindcount", r -> f.trade(r, "findcount"));
		b.routes.put("/User/Find/getmycount", r -> f.count(r, "mycount", 0, "-1"));
		b.routes.put("/User/Find/minusmycount", r -> f.count(r, "mycount", -1, "-1"));
		b.routes.put("/User/Find/changemycount", r -> f.trade(r, "mycount"));
		b.routes.put("/User/Find/getmyuser", f::getmyuser);
		b.routes.put("/User/Find/openorclosemy", f::openorclosemy);
		b.routes.put("/User/Find/selPhotoes_110", f::selPhotoes);
		b.routes.put("/Index/Near/getindex", f::getindex);
		b.routes.put("/User/Find/getcover", f::getcover);
		b.routes.put("/User/Active/activelist", f::activelist);
		b.routes.put("/share/Index/Index/covershow", r -> f.page(b.state.seed.getJSONArray("covers"), r.p("idx"),
				"maintitle", "subheadtitle", "schoolname"));
		b.routes.put("/share/Index/Index/activeshow", r -> f.page(b.state.seed.getJSONArray("actives"), r.p("idx"),
				"title", "timestr", "place"));
		b.routes.put("/protocol/", r -> f.page(b.state.seed.getJSONArray("protocol"), "1", "title"));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The user's chances of this kind today, after the day's refill. */
	private static int chances(JSONObject u, String kind) {
		if (!today().equals(u.getString("countday"))) {
			u.put("countday", today());
			u.put("findcount", String.valueOf(DAILY));
			u.put("mycount", String.valueOf(DAILY));
		}
		return u.getIntValue(kind);
	}

	/** The chances left after adding delta; refused (with the answer given) without a caller or below zero. */
	private Object count(Backend.Req r, String kind, int delta, String refused) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null) {
			return refused;
		}
		int left = chances(u, kind) + delta;
		if (left < 0) {
			return refused;
		}
		u.put(kind, String.valueOf(left));
		return String.valueOf(left);
	}

	/** One key buys 5 chances: "5", or "-2" without a key. */
	private Object trade(Backend.Req r, String kind) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null || u.getIntValue("keynum") < 1) {
			return "-2";
		}
		u.put("keynum", String.valueOf(u.getIntValue("keynum") - 1));
		u.put(kind, String.valueOf(chances(u, kind) + BOUGHT));
		return String.valueOf(BOUGHT);
	}

	private static JSONObject friend(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String key : FRIEND) {
			String v = u.getString(key);
			if (v != null && !v.isEmpty()) {
				o.put(key, v);
			}
		}
		return o;
	}

	/** The other users, newest first. */
	private List<JSONObject> others(JSONObject u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : b.state.users.values()) {
			if (o != u && !"1".equals(o.getString("isstop"))) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** {"allcount": pages, "data": the page's items} of a list shown size at a time. */
	private static JSONObject page(List<JSONObject> items, String current, int size) {
		int page = current.matches("\\d+") ? Math.max(1, Integer.parseInt(current)) : 1;
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			data.add(items.get(i));
		}
		return Backend.json("allcount", String.valueOf((items.size() + size - 1) / size), "data", data);
	}

	private Map<String, String> judged(String userid) {
		Map<String, String> m = lovers.get(userid);
		if (m == null) {
			lovers.put(userid, m = new LinkedHashMap<String, String>());
		}
		return m;
	}

	/** Video-verified users of the other sex that the caller has not judged yet; "-1" when there are none. */
	private Object foundHer(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null) {
			return "-1";
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : others(u)) {
			if (o.getString("authtype").matches("[13]") && !o.getString("sex").equals(u.getString("sex"))
					&& !judged(u.getString("userid")).containsKey(o.getString("userid"))) {
				list.add(friend(o));
			}
		}
		return list.isEmpty() ? "-1" : page(list, r.p("current"), 10);
	}

	/** Records the verdict (lovetype 1 like, 2 pass) for a chance: the judged user's id, "-2" without chances. */
	private Object addLover(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		String loverid = r.p("loverid");
		if (u == null || !b.state.users.containsKey(loverid) || !r.p("lovetype").matches("[12]")) {
			return "0";
		}
		if (count(r, "findcount", -1, "-2").equals("-2")) {
			return "-2";
		}
		judged(u.getString("userid")).put(loverid, r.p("lovetype"));
		return loverid;
	}

	/** type 1: who liked the caller, 2: whom the caller liked, 3: both; 10 a page. */
	private Object selLover(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null) {
			return null;
		}
		String me = u.getString("userid");
		String type = r.p("type");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : others(u)) {
			String id = o.getString("userid");
			boolean liked = "1".equals(judged(me).get(id));
			boolean likesMe = "1".equals(judged(id).get(me));
			if (type.equals("1") ? likesMe : type.equals("2") ? liked : liked && likesMe) {
				list.add(friend(o));
			}
		}
		return page(list, r.p("current"), 10);
	}

	/**
	 * A stranger of the other sex for a secret chat, for a chance: the newest user who takes part (mystatus not
	 * "1") and was not given to the caller before; "null" when there is none, "-1" without chances.
	 */
	private Object getmyuser(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null || chances(u, "mycount") < 1) {
			return "-1";
		}
		Set<String> seen = matched.get(u.getString("userid"));
		if (seen == null) {
			matched.put(u.getString("userid"), seen = new HashSet<String>());
		}
		for (JSONObject o : others(u)) {
			if (!"1".equals(o.getString("mystatus")) && !o.getString("sex").equals(u.getString("sex"))
					&& seen.add(o.getString("userid"))) {
				count(r, "mycount", -1, "-1");
				return Backend.json("userid", o.getString("userid"), "nickname", o.getString("nickname"), "sex",
						o.getString("sex"), "avatar", o.getString("avatar"), "mskimage", o.getString("mskimage"));
			}
		}
		return "null";
	}

	/** mystatus "1": the caller only looks and is never matched; "0": matched again. "1" done, "-1" refused. */
	private Object openorclosemy(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		if (u == null || !r.p("mystatus").matches("[01]")) {
			return "-1";
		}
		u.put("mystatus", r.p("mystatus"));
		return "1";
	}

	/** Everyone's album photos (MeApi's), newest first, in the order of MeApi's seePhoto_110. */
	private List<JSONObject> photos() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : MeApi.album(null)) {
			list.add(Backend.json("picid", p.getString("picid"), "userid", p.getString("userid"), "nickname",
					b.state.users.get(p.getString("userid")).getString("nickname"), "filepath", p.getString("filepath"),
					"smallpic", p.getString("smallpic")));
		}
		return list;
	}

	private Object selPhotoes(Backend.Req r) {
		return page(photos(), r.p("current"), 30);
	}

	/** The photo's place in selPhotoes_110's list, "-1" when it is gone. */
	private Object getindex(Backend.Req r) {
		List<JSONObject> list = photos();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getString("picid").equals(r.p("picid"))) {
				return String.valueOf(i);
			}
		}
		return "-1";
	}

	/** Cover stories, one issue a page, the newest issue first; allcount is the number of issues. */
	private Object getcover(Backend.Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : b.state.seed.getJSONArray("covers")) {
			JSONObject c = (JSONObject) o;
			list.add(Backend.json("idx", c.getString("idx"), "maintitle", c.getString("maintitle"), "subheadtitle",
					c.getString("subheadtitle"), "imagedescription", c.getString("imagedescription"), "createtime",
					c.getString("createtime")));
		}
		Collections.reverse(list);
		return page(list, r.p("current"), 1);
	}

	/** The offline activities; isend "1" once the end date has passed. */
	private Object activelist(Backend.Req r) {
		JSONArray list = new JSONArray();
		for (Object o : b.state.seed.getJSONArray("actives")) {
			JSONObject a = (JSONObject) o;
			list.add(Backend.json("idx", a.getString("idx"), "title", a.getString("title"), "timestr",
					a.getString("timestr"), "joincount", a.getString("joincount"), "bannerimg", a.getString("bannerimg"),
					"isend", today().compareTo(a.getString("enddate")) > 0 ? "1" : "0"));
		}
		return list;
	}

	/** The web page of a story or an activity: its title, the lines under it and its text. */
	private Object page(JSONArray items, String idx, String title, String... lines) {
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (item.getString("idx").equals(idx)) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
						.append(escape(item.getString(title))).append("</title></head><body><h1>")
						.append(escape(item.getString(title))).append("</h1>");
				for (String line : lines) {
					html.append("<h3>").append(escape(item.getString(line))).append("</h3>");
				}
				for (String p : item.getString("content").split("\n")) {
					html.append("<p>").append(escape(p)).append("</p>");
				}
				return new Backend.Reply(200, "text/html; charset=UTF-8",
						html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
