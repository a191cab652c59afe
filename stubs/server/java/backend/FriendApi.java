// The project's stand-in for the app's server (stubs/server): friends and profiles.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Friends and profiles: User/Friend/*, User/Me/getMeVisitor, inviteuploadimg_110, the visits of User/Me/getuserinfo.
 * Friendships are symmetric; a request costs the proposer one key (keynum), a face-to-face one none; a user on
 * someone's blacklist cannot send them requests. Lists that come back empty are sent as "" (the app's "nothing").
 */
final class FriendApi {

	private static final int PAGE = 20;
	private static Backend b;
	/** userid -> friend ids. */
	private static Map<String, Set<String>> friends;
	/** Friend requests, oldest first: proposer, bproposer, checkmsg, isfriend ("0" pending, "1" passed). */
	private static List<JSONObject> requests;
	/** userid -> ids that the user blocked. */
	private static Map<String, Set<String>> blacks;
	/** userid -> pxnum (0-23, its slot on the wall) of each open face-to-face search. */
	private static Map<String, String> faces;
	/** Visits, newest first: owner, visitor, day (yyyy-MM-dd), time. */
	private static List<JSONObject> visits;
	/** "userid|inviteuserid|type" of each invitation to upload. */
	private static Set<String> invites;

	static void register(Backend backend) {
		b = backend;
		friends = new HashMap<String, Set<String>>();
		requests = new ArrayList<JSONObject>();
		blacks = new HashMap<String, Set<String>>();
		faces = new LinkedHashMap<String, String>();
		visits = new ArrayList<JSONObject>();
		invites = new HashSet<String>();
		Map<String, Backend.Handler> r = b.routes;
		r.put("/User/Friend/myfriends", FriendApi::myfriends);
		r.put("/User/Friend/finduser", FriendApi::finduser);
		r.put("/User/Friend/delfriend", FriendApi::delfriend);
		r.put("/User/Friend/getusers", FriendApi::getusers);
		r.put("/User/Friend/addfriend", q -> request(q, true));
		r.put("/User/Friend/noaddfriend", q -> request(q, false));
		r.put("/User/Friend/addfriendbykey", FriendApi::addfriendbykey);
		r.put("/User/Friend/newfriends_110", FriendApi::newfriends);
		r.put("/User/Friend/passapply", FriendApi::passapply);
		r.put("/User/Friend/delapplay", FriendApi::delapplay);
		r.put("/User/Friend/blacklist", FriendApi::blacklist);
		r.put("/User/Friend/addblack", FriendApi::addblack);
		r.put("/User/Friend/delblack", FriendApi::delblack);
		r.put("/User/Friend/tcfriend", q -> recommend(q, "city", q.p("city")));
		r.put("/User/Friend/xyfriend", q -> recommend(q, "schoolflag", q.p("schoolflag")));
		r.put("/User/Friend/opentoface", FriendApi::opentoface);
		r.put("/User/Friend/findface", FriendApi::findface);
		r.put("/User/Friend/closeface", FriendApi::closeface);
		r.put("/User/Friend/minuskeys", FriendApi::minuskeys);
		r.put("/User/Friend/telfriend", FriendApi::telfriend);
		r.put("/User/Friend/sendmsg", FriendApi::sendmsg);
		r.put("/User/Me/inviteuploadimg_110", FriendApi::invite);
		r.put("/User/Me/getMeVisitor", FriendApi::getMeVisitor);
	}

	static boolean isFriend(String a, String other) {
		return set(friends, a).contains(other);
	}

	/** Records that viewer opened owner's profile (User/Me/getuserinfo): one entry per viewer and day. */
	static void visit(JSONObject owner, JSONObject viewer) {
		if (owner == null || viewer == null || owner == viewer) {
			return;
		}
		Date now = new Date();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
		for (Iterator<JSONObject> it = visits.iterator(); it.hasNext();) {
			JSONObject v = it.next();
			if (v.get("owner") == owner && v.get("visitor") == viewer && day.equals(v.getString("day"))) {
				it.remove();
			}
		}
		visits.add(0, Backend.json("owner", owner, "visitor", viewer, "day", day, "time", now));
	}

	/** The avatars of owner's last seven visitors, as getuserinfo's visitavatar: [{"vavatar"}]. */
	static JSONArray visitavatar(String owner) {
		JSONArray list = new JSONArray();
		Set<Object> seen = new HashSet<Object>();
		for (JSONObject v : visits) {
			JSONObject visitor = v.getJSONObject("visitor");
			if (list.size() < 7 && v.getJSONObject("owner").getString("userid").equals(owner) && seen.add(visitor)) {
				list.add(Backend.json("vavatar", visitor.getString("avatar")));
			}
		}
		return list;
	}

	private static Set<String> set(Map<String, Set<String>> map, String id) {
		Set<String> s = map.get(id);
		if (s == null) {
			map.put(id, s = new LinkedHashSet<String>());
		}
		return s;
	}

	/** A user as FriendEntity reads it, with isfriend seen from me. */
	private static JSONObject entity(JSONObject u, String me) {
		JSONObject o = new JSONObject(true);
		for (String key : new String[] { "userid", "nickname", "avatar", "sex", "constellation", "schoolname",
				"joinyear", "signature", "authtype", "isauth" }) {
			o.put(key, u.getString(key));
		}
		o.put("mskImg", u.getString("mskimage"));
		o.put("isfriend", isFriend(me, u.getString("userid")) ? "1" : "0");
		return o;
	}

	private static Object list(List<JSONObject> list) {
		return list.isEmpty() ? "" : list;
	}

	private static List<JSONObject> page(List<JSONObject> list, String current) {
		int from = (current.matches("\\d+") ? Math.max(Integer.parseInt(current), 1) - 1 : 0) * PAGE;
		return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
	}

	private static Object myfriends(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "";
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : set(friends, me.getString("userid"))) {
			JSONObject f = entity(b.state.users.get(id), me.getString("userid"));
			f.put("iscan", "1");
			list.add(f);
		}
		return list(list);
	}

	/** My friends whose nickname holds the keyword or whose id or xynum is the keyword. */
	private static Object finduser(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		String key = r.p("keyword");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : me == null || key.isEmpty() ? new HashSet<String>() : set(friends, me.getString("userid"))) {
			JSONObject u = b.state.users.get(id);
			if (u.getString("nickname").contains(key) || key.equals(id) || key.equals(u.getString("xynum"))) {
				list.add(entity(u, me.getString("userid")));
			}
		}
		return list(list);
	}

	/** Ends the friendship on both sides: "1", or "0" when they were not friends. */
	private static Object delfriend(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		String other = r.p("friendid");
		if (me == null || !set(friends, me.getString("userid")).remove(other)) {
			return "0";
		}
		set(friends, other).remove(me.getString("userid"));
		return "1";
	}

	/** Other users by nickname, or by id or xynum when they let themselves be found that way. */
	private static Object getusers(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		String key = r.p("keyword");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : me == null || key.isEmpty() ? new ArrayList<JSONObject>() : b.state.users.values()) {
			boolean byId = key.equals(u.getString("userid")) || key.equals(u.getString("xynum"));
			if (u != me && (u.getString("nickname").contains(key) || byId && !"0".equals(u.getString("isallowsearchbyuserid")))) {
				list.add(entity(u, me.getString("userid")));
			}
		}
		return list(list);
	}

	/**
	 * addfriend (one key) and noaddfriend (face to face, free): proposer asks bproposer. "1" sent, "-1" no key
	 * left, "0" refused (no such user, already friends, or the proposer is on bproposer's blacklist).
	 */
	private static Object request(Backend.Req r, boolean paid) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject to = b.state.users.get(r.p("bproposer"));
		if (me == null || to == null || to == me || !me.getString("userid").equals(r.p("proposer"))
				|| isFriend(me.getString("userid"), to.getString("userid"))
				|| set(blacks, to.getString("userid")).contains(me.getString("userid"))) {
			return "0";
		}
		if (paid) {
			int keys = Integer.parseInt(me.getString("keynum"));
			if (keys < 1) {
				return "-1";
			}
			me.put("keynum", String.valueOf(keys - 1));
		}
		for (Iterator<JSONObject> it = requests.iterator(); it.hasNext();) {
			JSONObject q = it.next();
			if (q.get("proposer") == me && q.get("bproposer") == to) {
				it.remove();
			}
		}
		requests.add(Backend.json("proposer", me, "bproposer", to, "checkmsg", r.p("checkmsg"), "isfriend", "0"));
		return "1";
	}

	/** Becomes bproposer's friend at once for one key: "1", "-1" without keys, "0" when not possible. */
	private static Object addfriendbykey(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject to = b.state.users.get(r.p("bproposer"));
		if (me == null || to == null || to == me || isFriend(me.getString("userid"), to.getString("userid"))) {
			return "0";
		}
		int keys = Integer.parseInt(me.getString("keynum"));
		if (keys < 1) {
			return "-1";
		}
		me.put("keynum", String.valueOf(keys - 1));
		set(friends, me.getString("userid")).add(to.getString("userid"));
		set(friends, to.getString("userid")).add(me.getString("userid"));
		return "1";
	}

	/** The requests sent to me, newest first: the proposer with checkmsg and isfriend ("1" once passed). */
	private static Object newfriends(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : requests) {
			if (q.get("bproposer") == me) {
				JSONObject e = entity(q.getJSONObject("proposer"), me.getString("userid"));
				e.put("checkmsg", q.getString("checkmsg"));
				e.put("isfriend", q.getString("isfriend"));
				list.add(0, e);
			}
		}
		return list(list);
	}

	/** I (bproposer) accept proposer's request: both become friends. "1", or "0" without such a request. */
	private static Object passapply(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject from = b.state.users.get(r.p("proposer"));
		boolean found = false;
		for (JSONObject q : requests) {
			if (me != null && q.get("proposer") == from && q.get("bproposer") == me) {
				q.put("isfriend", "1");
				found = true;
			}
		}
		if (!found) {
			return "0";
		}
		set(friends, me.getString("userid")).add(from.getString("userid"));
		set(friends, from.getString("userid")).add(me.getString("userid"));
		return "1";
	}

	/** Clears the requests sent to me: "1". */
	private static Object delapplay(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		for (Iterator<JSONObject> it = requests.iterator(); it.hasNext();) {
			if (it.next().get("bproposer") == me) {
				it.remove();
			}
		}
		return "1";
	}

	private static Object blacklist(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : me == null ? new HashSet<String>() : set(blacks, me.getString("userid"))) {
			list.add(entity(b.state.users.get(id), me.getString("userid")));
		}
		return list(list);
	}

	/** Blocks friendid: its pending requests to me go. "1", or "0" for no such user. */
	private static Object addblack(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject other = b.state.users.get(r.p("friendid"));
		if (me == null || other == null || other == me) {
			return "0";
		}
		set(blacks, me.getString("userid")).add(other.getString("userid"));
		for (Iterator<JSONObject> it = requests.iterator(); it.hasNext();) {
			JSONObject q = it.next();
			if (q.get("proposer") == other && q.get("bproposer") == me && "0".equals(q.getString("isfriend"))) {
				it.remove();
			}
		}
		return "1";
	}

	private static Object delblack(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		return me != null && set(blacks, me.getString("userid")).remove(r.p("friendid")) ? "1" : "0";
	}

	/** tcfriend (same city) and xyfriend (same school): page "current" (from 1) of others not yet my friends, newest first. */
	private static Object recommend(Backend.Req r, String field, String value) throws Exception {
		JSONObject me = b.caller(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (me != null) {
			String same = value.isEmpty() ? me.getString(field) : value;
			for (JSONObject u : b.state.users.values()) {
				if (u != me && !same.isEmpty() && same.equals(u.getString(field)) && !isFriend(me.getString("userid"), u.getString("userid"))) {
					list.add(0, entity(u, me.getString("userid")));
				}
			}
		}
		return list(page(list, r.p("current")));
	}

	/** Opens my face-to-face search on the first free slot of the wall: "1". */
	private static Object opentoface(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		String id = me.getString("userid");
		if (!faces.containsKey(id)) {
			int slot = 0;
			while (faces.containsValue(String.valueOf(slot)) && slot < 23) {
				slot++;
			}
			faces.put(id, String.valueOf(slot));
		}
		return "1";
	}

	/** The others with an open search in my city: FaceEntity {userid, nickname, avatar, isfriend, pxnum}. */
	private static Object findface(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray list = new JSONArray();
		String city = me == null ? "" : me.getString("city");
		for (Map.Entry<String, String> e : faces.entrySet()) {
			JSONObject u = b.state.users.get(e.getKey());
			if (u != me && !city.isEmpty() && city.equals(u.getString("city"))) {
				list.add(Backend.json("userid", e.getKey(), "nickname", u.getString("nickname"), "avatar", u.getString("avatar"),
						"isfriend", isFriend(me.getString("userid"), e.getKey()) ? "1" : "0", "pxnum", e.getValue()));
			}
		}
		return list;
	}

	/** "1" when my search was open, else "0". */
	private static Object closeface(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		return me != null && faces.remove(me.getString("userid")) != null ? "1" : "0";
	}

	/** Takes one key: the keys left, or "-1" when there was none. */
	private static Object minuskeys(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		int keys = me == null ? 0 : Integer.parseInt(me.getString("keynum"));
		if (keys < 1) {
			return "-1";
		}
		me.put("keynum", String.valueOf(keys - 1));
		return String.valueOf(keys - 1);
	}

	/** Phone numbers (tels, comma separated): {"data": users with those numbers, "notexit": the other numbers}. */
	private static Object telfriend(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray users = new JSONArray();
		JSONArray others = new JSONArray();
		for (String tel : me == null ? new String[0] : r.p("tels").split(",")) {
			JSONObject u = b.state.find("mobile", tel.trim());
			if (u == null) {
				if (!tel.trim().isEmpty()) {
					others.add(tel.trim());
				}
			} else if (u != me) {
				JSONObject e = entity(u, me.getString("userid"));
				e.put("checkmsg", tel.trim());
				users.add(e);
			}
		}
		return Backend.json("data", users, "notexit", others);
	}

	/** The text of an SMS inviting a contact, signed by me: {"msg"}. */
	private static Object sendmsg(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return Backend.json("msg", "");
		}
		return Backend.json("msg", "我是" + me.getString("nickname") + "，在校园里交朋友，快来加我吧：http://www.campus.example/share/Index/Index/cardshare?userid="
				+ me.getString("userid"));
	}

	/** Asks inviteuserid to upload photos (or, type "2", a voice): "1", "3" when asked before, "0" for no such user. */
	private static Object invite(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject other = b.state.users.get(r.p("inviteuserid"));
		if (me == null || other == null || other == me) {
			return "0";
		}
		return invites.add(me.getString("userid") + "|" + other.getString("userid") + "|" + r.p("type")) ? "1" : "3";
	}

	/** userid's visitors, newest first, one a day: {"info": {count, today}, "data": page "current" of them}. */
	private static Object getMeVisitor(Backend.Req r) {
		String owner = r.p("userid");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JSONObject> list = new ArrayList<JSONObject>();
		int count = 0;
		for (JSONObject v : visits) {
			if (v.getJSONObject("owner").getString("userid").equals(owner)) {
				JSONObject u = v.getJSONObject("visitor");
				JSONObject e = Backend.json("userid", u.getString("userid"), "nickname", u.getString("nickname"),
						"avatar", u.getString("avatar"), "sex", u.getString("sex"), "authtype", u.getString("authtype"),
						"constellation", u.getString("constellation"), "joinyear", u.getString("joinyear"),
						"schoolname", u.getString("schoolname"), "datetime", v.getString("day"));
				list.add(e);
				count += today.equals(v.getString("day")) ? 1 : 0;
			}
		}
		return Backend.json("info", Backend.json("count", String.valueOf(list.size()), "today", String.valueOf(count)),
				"data", page(list, r.p("current")));
	}
}
