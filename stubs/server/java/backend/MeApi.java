// The project's stand-in for the app's server (stubs/server): my page and settings.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * My page and settings: User/Me/* not owned elsewhere (getuserinfo, getmskimage, updatebackimage, userphotoes,
 * userphoto, addphoto, delpic, addAuthFile, checkUpdate, feedback, accountsafe, pwdisture), User/Find/seePhoto_110,
 * photoComment, addPhotoDis(_110), selOnePhoto, User/Index/sendpicnotify, and the likes of photos (zantype 1) that
 * PostApi's photoZan and cancelZan hand over. Album photos come newest first; a new avatar or photo gets its small
 * copy (s_) and the avatar its masked copy (m_) beside it. Feedback and picture notices go to the logs
 * "feedback" and "picnotify".
 */
public final class MeApi {

	private static final int PAGE = 20;
	private static Backend b;
	/** Album photos, oldest first: picid, userid, filepath, smallpic, picdescription, createtime. */
	private static List<JSONObject> photos;
	/** picid -> ids of the users who liked it. */
	private static Map<String, Set<String>> zans;
	/** picid -> comments, newest first: userid, buserid, nickname, avatar, plcontent, createtime. */
	private static Map<String, List<JSONObject>> comments;
	/** authfiletype -> ids of the users who sent such a file. */
	private static Map<String, Set<String>> auths;
	/** The newest version on offer (versionid, explain, isforce), or null. */
	private static JSONObject release;
	private static int nextPicId;

	static void register(final Backend backend) {
		b = backend;
		photos = new ArrayList<JSONObject>();
		zans = new HashMap<String, Set<String>>();
		comments = new HashMap<String, List<JSONObject>>();
		auths = new HashMap<String, Set<String>>();
		release = null;
		nextPicId = 1;
		// User's profile (MyEntity) seen by the caller, whose visit FriendApi records.
		b.routes.put("/User/Me/getuserinfo", r -> {
			JSONObject u = b.state.users.get(r.p("userid"));
			if (u == null) {
				return "";
			}
			JSONObject viewer = b.caller(r);
			FriendApi.visit(u, viewer);
			copies(u);
			JSONObject o = Backend.view(u);
			o.put("avatar", u.getString("avatar"));
			o.put("authfile", u.getString("authfile"));
			o.put("isstop", u.getString("isstop"));
			o.put("isfriend", viewer != null && FriendApi.isFriend(viewer.getString("userid"), u.getString("userid")) ? "1" : "0");
			o.put("visitavatar", FriendApi.visitavatar(u.getString("userid")).toJSONString());
			return o;
		});
		final Backend.Handler update = b.routes.get("/User/Me/upadteInfo");
		b.routes.put("/User/Me/upadteInfo", r -> {
			Object o = update.handle(r);
			if ("1".equals(o) && r.params.containsKey("avatar")) {
				copies(b.caller(r));
			}
			return o;
		});
		b.routes.put("/User/Me/getmskimage", r -> {
			JSONObject u = b.caller(r);
			return u == null ? "" : copies(u).getString("mskimage");
		});
		b.routes.put("/User/Me/updatebackimage", r -> {
			JSONObject u = b.caller(r);
			if (u == null || r.p("imgurl").isEmpty()) {
				return Backend.json("code", "-100");
			}
			u.put("backimage", r.p("imgurl"));
			return Backend.json("code", "100");
		});
		b.routes.put("/User/Me/userphotoes", MeApi::userphotoes);
		b.routes.put("/User/Me/userphoto", r -> {
			List<JSONObject> list = album(r.p("userid"));
			return photo(at(list, r.p("idx")), r.p("currentuserid"), list.size());
		});
		b.routes.put("/User/Find/seePhoto_110", r -> {
			List<JSONObject> list = album(null);
			Object o = photo(at(list, r.p("idx")), r.p("userid"), list.size());
			if (o instanceof JSONObject) {
				// Its place in the list, which BrowserPhotoActivity steps from.
				((JSONObject) o).put("currentcount", r.p("idx"));
			}
			return o;
		});
		b.routes.put("/User/Find/selOnePhoto", r -> photo(find(r.p("picid")), r.p("userid"), 0));
		b.routes.put("/User/Me/addphoto", MeApi::addphoto);
		b.routes.put("/User/Me/delpic", MeApi::delpic);
		b.routes.put("/User/Find/photoComment", MeApi::photoComment);
		b.routes.put("/User/Find/addPhotoDis_110", r -> addPhotoDis(r, true));
		b.routes.put("/User/Find/addPhotoDis", r -> addPhotoDis(r, false));
		b.routes.put("/User/Index/sendpicnotify", r -> {
			JSONObject u = b.caller(r);
			if (u == null || find(r.p("picid")) == null) {
				return "0";
			}
			b.state.log("picnotify", Backend.json("userid", u.getString("userid"), "picid", r.p("picid")));
			return "1";
		});
		b.routes.put("/User/Me/addAuthFile", MeApi::addAuthFile);
		b.routes.put("/User/Me/checkUpdate", MeApi::checkUpdate);
		b.routes.put("/download/wswx.apk", r -> release == null ? null : apk());
		b.routes.put("/User/Me/feedback", r -> {
			JSONObject u = b.caller(r);
			if (u == null || r.p("backcontent").isEmpty()) {
				return "0";
			}
			b.state.log("feedback", Backend.json("userid", u.getString("userid"), "backcontent", r.p("backcontent")));
			return "1";
		});
		b.routes.put("/User/Me/accountsafe", r -> {
			JSONObject u = b.caller(r);
			return u == null ? "" : Backend.json("mobile", u.getString("mobile"), "lastlogintime",
					u.getString("lastlogintime"), "lastloginarea", u.getString("currentloginarea"));
		});
		// "100" the password is right, "-101" wrong, "-100" no such user.
		b.routes.put("/User/Me/pwdisture", r -> {
			JSONObject u = b.caller(r);
			return u == null ? "-100" : r.p("password").equals(u.getString("password")) ? "100" : "-101";
		});
	}

	/** Offers a newer version of the app (null: none); User/Me/checkUpdate tells of it and /download/wswx.apk serves it. */
	public static void release(Backend backend, String versionid) {
		synchronized (backend.state) {
			release = versionid == null ? null : Backend.json("versionid", versionid, "explain", "新版本 " + versionid, "isforce", "0");
		}
	}

	/** The like (add) or its withdrawal of a photo for PostApi's photoZan and cancelZan: "100" done, "-404" no such photo. */
	static Object zan(Backend.Req r, boolean add) throws Exception {
		JSONObject u = b.caller(r);
		String picid = r.p("objectid");
		if (find(picid) == null) {
			return "-404";
		}
		if (u == null) {
			return "0";
		}
		return (add ? likes(picid).add(u.getString("userid")) : likes(picid).remove(u.getString("userid"))) ? "100" : "0";
	}

	/** Gives the avatar of u its small and masked copies, as the upload of an avatar would. */
	private static JSONObject copies(JSONObject u) throws Exception {
		if (u != null) {
			u.put("smallavatar", copy(u.getString("avatar"), "s_"));
			u.put("mskimage", copy(u.getString("avatar"), "m_"));
		}
		return u;
	}

	/** The uploaded file's copy named prefix + name beside it, or the path itself when it is no upload. */
	private static String copy(String path, String prefix) throws Exception {
		File file = path == null ? null : new File(b.state.uploads, path);
		if (file == null || !file.isFile() || file.getName().startsWith(prefix)) {
			return path;
		}
		File copy = new File(file.getParentFile(), prefix + file.getName());
		if (!copy.exists()) {
			Files.copy(file.toPath(), copy.toPath());
		}
		return path.substring(0, path.lastIndexOf('/') + 1) + copy.getName();
	}

	private static Set<String> likes(String picid) {
		Set<String> set = zans.get(picid);
		if (set == null) {
			zans.put(picid, set = new LinkedHashSet<String>());
		}
		return set;
	}

	private static List<JSONObject> talk(String picid) {
		List<JSONObject> list = comments.get(picid);
		if (list == null) {
			comments.put(picid, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	/** Each photo comment with its photo, for MessageApi's User/Message/sysdiscuss. */
	static List<JSONObject[]> discussions() {
		List<JSONObject[]> list = new ArrayList<JSONObject[]>();
		for (JSONObject p : photos) {
			for (JSONObject c : talk(p.getString("picid"))) {
				list.add(new JSONObject[] { c, p });
			}
		}
		return list;
	}

	private static JSONObject find(String picid) {
		for (JSONObject p : photos) {
			if (p.getString("picid").equals(picid)) {
				return p;
			}
		}
		return null;
	}

	/** The photos of a user (every photo for null), newest first. */
	static List<JSONObject> album(String userid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : photos) {
			if (userid == null || userid.equals(p.getString("userid"))) {
				list.add(0, p);
			}
		}
		return list;
	}

	private static JSONObject at(List<JSONObject> list, String idx) {
		int i = idx.matches("\\d{1,9}") ? Integer.parseInt(idx) : -1;
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	/** PhotoInfoEntity of a photo as the viewer sees it, with the album's size; "null" when there is none. */
	private static Object photo(JSONObject p, String viewer, int allcount) {
		if (p == null) {
			return "null";
		}
		String picid = p.getString("picid");
		Set<String> people = new LinkedHashSet<String>(likes(picid));
		for (JSONObject c : talk(picid)) {
			people.add(c.getString("userid"));
		}
		JSONObject o = (JSONObject) p.clone();
		o.put("nickname", b.state.users.get(p.getString("userid")).getString("nickname"));
		o.put("goodnum", String.valueOf(likes(picid).size()));
		o.put("iszan", likes(picid).contains(viewer) ? "1" : "0");
		o.put("articlenum", String.valueOf(talk(picid).size()));
		o.put("lovenum", String.valueOf(people.size()));
		o.put("allcount", String.valueOf(allcount));
		return o;
	}

	/** One page (current, from 1; 20 a page) of a user's photos, newest first. */
	private static Object userphotoes(Backend.Req r) {
		List<JSONObject> list = album(r.p("userid"));
		int page = r.p("current").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(r.p("current"))) : 1;
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
			JSONObject p = (JSONObject) list.get(i).clone();
			p.put("goodnum", String.valueOf(likes(p.getString("picid")).size()));
			p.put("articlenum", String.valueOf(talk(p.getString("picid")).size()));
			out.add(p);
		}
		return out;
	}

	/** Adds an uploaded picture (filepath) to the caller's album: its picid, or "-1". */
	private static Object addphoto(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		String path = r.p("filepath");
		if (u == null || !new File(b.state.uploads, path).isFile()) {
			return "-1";
		}
		String picid = String.valueOf(nextPicId++);
		photos.add(Backend.json("picid", picid, "userid", u.getString("userid"), "filepath", path, "smallpic", copy(path, "s_"),
				"picdescription", r.p("picdescription"), "createtime", now()));
		return picid;
	}

	/** Deletes one of the caller's own photos with its likes and comments: "1", or "0" when it is not the caller's. */
	private static Object delpic(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		JSONObject p = find(r.p("picid"));
		if (u == null || p == null || !p.getString("userid").equals(u.getString("userid"))) {
			return "0";
		}
		photos.remove(p);
		zans.remove(p.getString("picid"));
		comments.remove(p.getString("picid"));
		return "1";
	}

	/** {"count", "data": one page (10, newest first) of a photo's comments as a JSON text}; no data when none. */
	private static Object photoComment(Backend.Req r) {
		List<JSONObject> list = talk(r.p("idx"));
		int page = r.p("current").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(r.p("current"))) : 1;
		JSONObject o = Backend.json("count", String.valueOf(list.size()));
		if ((page - 1) * 10 < list.size()) {
			o.put("data", new JSONArray(new ArrayList<Object>(list.subList((page - 1) * 10, Math.min(list.size(), page * 10)))).toJSONString());
		}
		return o;
	}

	/** A comment (plcontent, to buserid) on a photo: addPhotoDis_110 answers the new count, addPhotoDis "1"; "-404" no photo, "-2" missing values. */
	private static Object addPhotoDis(Backend.Req r, boolean count) throws Exception {
		JSONObject u = b.caller(r);
		JSONObject p = find(r.p("picid"));
		if (p == null) {
			return "-404";
		}
		if (u == null || r.p("plcontent").isEmpty()) {
			return "-2";
		}
		List<JSONObject> list = talk(p.getString("picid"));
		list.add(0, Backend.json("userid", u.getString("userid"), "buserid", r.p("buserid"), "nickname", u.getString("nickname"),
				"avatar", u.getString("smallavatar"), "plcontent", r.p("plcontent"), "createtime", now()));
		return count ? String.valueOf(list.size()) : "1";
	}

	/**
	 * A verification file: authfiletype 1 (video photo, kept as authfile, which the app shows, with videofile) or
	 * 2 (student card, kept as cardfile). The caller's authstatus marks it as waiting (1 video, 2 student, 3 both);
	 * the answer is how many users sent that kind, or "0".
	 */
	private static Object addAuthFile(Backend.Req r) throws Exception {
		JSONObject u = b.caller(r);
		String type = r.p("authfiletype");
		if (u == null || !type.matches("[12]") || r.p("authfile").isEmpty() || "null".equals(r.p("authfile"))) {
			return "0";
		}
		int status = Integer.parseInt(u.getString("authstatus")) | Integer.parseInt(type);
		u.put("authstatus", String.valueOf(status));
		u.put(type.equals("1") ? "authfile" : "cardfile", r.p("authfile"));
		if (type.equals("1")) {
			u.put("videofile", r.p("videofile"));
		}
		Set<String> sent = auths.get(type);
		if (sent == null) {
			auths.put(type, sent = new LinkedHashSet<String>());
		}
		sent.add(u.getString("userid"));
		return String.valueOf(sent.size());
	}

	/** {"code": "100" when a newer version than versionid is on offer, else "-100"; "msg": that version's JSON text}. */
	private static Object checkUpdate(Backend.Req r) {
		String mine = r.p("versionid");
		boolean newer = release != null && release.getString("versionid").compareTo(mine) > 0;
		JSONObject v = newer ? (JSONObject) release.clone() : Backend.json("versionid", mine, "explain", "", "isforce", "0");
		v.put("androidurl", newer ? "http://app.example/download/wswx.apk" : "");
		return Backend.json("code", newer ? "100" : "-100", "msg", v.toJSONString());
	}

	/** The offered version's package: a zip holding its version. */
	private static Backend.Reply apk() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(release.getString("versionid").getBytes("UTF-8"));
		zip.close();
		return new Backend.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
