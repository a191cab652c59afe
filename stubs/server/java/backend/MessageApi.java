// The project's stand-in for the app's server (stubs/server): messages and chat.
package backend;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Messages and chat: User/Message/sysmessage_110 and sysdiscuss, User/Find/getmydata, delmydata, delallmydata,
 * delpush, and the IM server of the Easemob stand-in under /im/ (register, login, upload, send, fetch), which
 * queues each message for its addressee until the addressee's client fetches it. A message with msgtype 2
 * between two users opens a secret chat (秘柚) for both; each side may delete it, and the other then sees it
 * ended (status "2"). System messages are the seed's welcome (its {nickname} the user's) and activities, dated
 * when the user joined.
 */
final class MessageApi {
	private static final int PAGE = 10;

	private final Backend b;
	/** IM accounts: username -> password. */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** username -> messages waiting for its client, oldest first. */
	private final Map<String, JSONArray> queues = new HashMap<String, JSONArray>();
	/** Secret chats by idx: idx, a, b (user ids), createtime, and the ids of the sides that deleted it. */
	private final Map<String, JSONObject> secrets = new LinkedHashMap<String, JSONObject>();
	private int nextSecret = 1;

	private MessageApi(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		final MessageApi m = new MessageApi(b);
		b.routes.put("/im/register", m::imRegister);
		b.routes.put("/im/login", r -> m.account(r) ? "1" : "0");
		b.routes.put("/im/upload", m::imUpload);
		b.routes.put("/im/send", m::imSend);
		b.routes.put("/im/fetch", m::imFetch);
		b.routes.put("/User/Find/getmydata", m::getmydata);
		b.routes.put("/User/Find/delmydata", m::delmydata);
		b.routes.put("/User/Find/delallmydata", m::delallmydata);
		b.routes.put("/User/Find/delpush", m::delpush);
		b.routes.put("/User/Message/sysmessage_110", m::sysmessage);
		b.routes.put("/User/Message/sysdiscuss", m::sysdiscuss);
		httpsThroughProxy();
	}

	/**
	 * The app names three of these endpoints under https://server.example: such URLs are opened as
	 * plain http, so that they too reach this backend through the http proxy setting.
	 */
	private static void httpsThroughProxy() {
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return !protocol.equals("https") ? null : new URLStreamHandler() {
						protected URLConnection openConnection(URL u) throws IOException {
							return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
						}

						protected URLConnection openConnection(URL u, Proxy p) throws IOException {
							return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
						}
					};
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier start in this JVM
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------- the IM server ----------------

	private boolean account(Backend.Req r) {
		String password = accounts.get(r.p("username"));
		return password != null && password.equals(r.p("password"));
	}

	/** "1" created, "conflict" when the name is taken, "0" without a name. */
	private Object imRegister(Backend.Req r) {
		String name = r.p("username");
		if (name.isEmpty()) {
			return "0";
		}
		if (accounts.containsKey(name)) {
			return "conflict";
		}
		accounts.put(name, r.p("password"));
		return "1";
	}

	/** Stores an attachment and gives the URL it is served back from. */
	private Object imUpload(Backend.Req r) throws IOException {
		if (r.files.isEmpty()) {
			return "0";
		}
		Multipart.Part file = r.files.values().iterator().next();
		return "http://im.example/" + b.save("chat", file.filename, file.data);
	}

	/** Queues the message (its "from" is the sender) for its addressee: "1", or "0". */
	private Object imSend(Backend.Req r) {
		JSONObject msg = JSON.parseObject(r.p("message"));
		String to = msg == null ? null : msg.getString("to");
		if (!account(r) || to == null || to.isEmpty()) {
			return "0";
		}
		msg.put("from", r.p("username"));
		JSONArray queue = queues.get(to);
		if (queue == null) {
			queues.put(to, queue = new JSONArray());
		}
		queue.add(msg);
		JSONObject attrs = JSON.parseObject(msg.getString("attrs"));
		if (attrs != null && "2".equals(attrs.getString("msgtype")) && secret(r.p("username"), to) == null) {
			String idx = String.valueOf(nextSecret++);
			secrets.put(idx, Backend.json("idx", idx, "a", r.p("username"), "b", to, "createtime", now(), "gone",
					new JSONArray()));
		}
		return "1";
	}

	/** The messages queued for the account, which leave the queue. */
	private Object imFetch(Backend.Req r) {
		if (!account(r)) {
			return "0";
		}
		JSONArray queue = queues.remove(r.p("username"));
		return queue == null ? new JSONArray() : queue;
	}

	// ---------------- secret chats ----------------

	private JSONObject secret(String one, String other) {
		for (JSONObject s : secrets.values()) {
			if (s.getString("a").equals(one) && s.getString("b").equals(other)
					|| s.getString("a").equals(other) && s.getString("b").equals(one)) {
				return s;
			}
		}
		return null;
	}

	private List<JSONObject> secretsOf(String userid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : secrets.values()) {
			if ((s.getString("a").equals(userid) || s.getString("b").equals(userid))
					&& !s.getJSONArray("gone").contains(userid)) {
				list.add(s);
			}
		}
		return list;
	}

	/** The caller's secret chats (Pomelo: objectuserid, idx, mytitle, nickname, avatar, mskimage, status, createtime). */
	private Object getmydata(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONArray list = new JSONArray();
		if (me == null) {
			return list;
		}
		for (JSONObject s : secretsOf(me.getString("userid"))) {
			String id = s.getString(s.getString("a").equals(me.getString("userid")) ? "b" : "a");
			JSONObject other = b.state.users.get(id);
			list.add(Backend.json("objectuserid", id, "idx", s.getString("idx"), "mytitle", "秘柚", "nickname",
					other == null ? "" : other.getString("nickname"), "avatar", other == null ? "" : other.getString("avatar"),
					"mskimage", other == null ? "" : other.getString("mskimage"), "status",
					s.getJSONArray("gone").isEmpty() ? "0" : "2", "createtime", s.getString("createtime")));
		}
		return list;
	}

	/** Deletes the caller's secret chat idx: "1", or "0". */
	private Object delmydata(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		JSONObject s = secrets.get(r.p("idx"));
		if (me == null || s == null || !secretsOf(me.getString("userid")).contains(s)) {
			return "0";
		}
		s.getJSONArray("gone").add(me.getString("userid"));
		return "1";
	}

	/** Deletes all of the caller's secret chats: "1", or "0" without a caller. */
	private Object delallmydata(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		for (JSONObject s : secretsOf(me.getString("userid"))) {
			s.getJSONArray("gone").add(me.getString("userid"));
		}
		return "1";
	}

	/** The push (idx) was handled, or all were once the chat signed in: logged as "delpush"; "1", or "0". */
	private Object delpush(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "0";
		}
		me.put("pushdata", "");
		b.state.log("delpush", Backend.json("userid", me.getString("userid"), "idx", r.p("idx")));
		return "1";
	}

	// ---------------- system messages, comments and replies ----------------

	/**
	 * {"data": page "current" (from 1, the newest; 10 a page, oldest first)} of the caller's system messages
	 * (msgid, msgcontent, msgdisplaytype 1 text or 3 picture, createtime, and for a picture covertitle, coverimg,
	 * type 12 with arguments "idx|title" of an activity); no data past the last page, "null" without a caller.
	 */
	private Object sysmessage(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "null";
		}
		String joined = me.getString("createtime");
		List<JSONObject> all = new ArrayList<JSONObject>();
		String welcome = b.state.seed.getString("welcome").replace("{nickname}", me.getString("nickname"));
		all.add(Backend.json("msgid", "1", "msgcontent", welcome, "msgdisplaytype", "1", "createtime", joined));
		for (Object o : b.state.seed.getJSONArray("actives")) {
			JSONObject a = (JSONObject) o;
			all.add(Backend.json("msgid", String.valueOf(all.size() + 1), "msgcontent", a.getString("title"), "msgdisplaytype",
					"3", "createtime", joined, "covertitle", a.getString("title"), "coverimg", a.getString("bannerimg"), "type",
					"12", "arguments", a.getString("idx") + "|" + a.getString("title")));
		}
		int page = r.p("current").matches("\\d+") ? Integer.parseInt(r.p("current")) : 1;
		int end = all.size() - (page - 1) * PAGE;
		if (page < 1 || end <= 0) {
			return new JSONObject();
		}
		return Backend.json("data", new JSONArray(new ArrayList<Object>(all.subList(Math.max(0, end - PAGE), end))));
	}

	/**
	 * Page "pagesize" (from 1, 10 a page, newest first) of the comments others made on the caller's posts and
	 * photos (selecttype 0) or the replies others made to the caller (selecttype 1): NewMessageBean (avatar,
	 * nickname, createtime, discusscontent, discusstype 0 post or 1 photo, objectid, title); "null" when none.
	 */
	private Object sysdiscuss(Backend.Req r) throws Exception {
		JSONObject me = b.caller(r);
		if (me == null) {
			return "null";
		}
		String id = me.getString("userid");
		boolean replies = r.p("selecttype").equals("1");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject[] d : PostApi.discussions()) {
			JSONObject by = d[0].getJSONObject("user");
			JSONObject to = d[0].getJSONObject("buser");
			boolean mine = replies ? to != null && to.getString("userid").equals(id)
					: to == null && d[1].getJSONObject("user").getString("userid").equals(id);
			if (mine && !by.getString("userid").equals(id)) {
				all.add(Backend.json("avatar", by.getString("avatar"), "nickname", by.getString("nickname"), "createtime",
						d[0].getString("createtime"), "discusscontent", d[0].getString("discusscontent"), "discusstype", "0",
						"objectid", d[1].getString("helpid"), "title", d[1].getString("title")));
			}
		}
		for (JSONObject[] d : MeApi.discussions()) {
			String to = d[0].getString("buserid");
			boolean mine = replies ? id.equals(to) : (to == null || to.isEmpty()) && d[1].getString("userid").equals(id);
			if (mine && !d[0].getString("userid").equals(id)) {
				all.add(Backend.json("avatar", d[0].getString("avatar"), "nickname", d[0].getString("nickname"),
						"createtime", d[0].getString("createtime"), "discusscontent", d[0].getString("plcontent"),
						"discusstype", "1", "objectid", d[1].getString("picid"), "title", d[1].getString("picdescription")));
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return y.getString("createtime").compareTo(x.getString("createtime"));
			}
		});
		int page = r.p("pagesize").matches("\\d+") ? Integer.parseInt(r.p("pagesize")) : 1;
		int from = (page - 1) * PAGE;
		if (page < 1 || from >= all.size()) {
			return "null";
		}
		return new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE))));
	}
}
