// The project's stand-in for the app's server (stubs/server): what it holds in memory.
package backend;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/** Users, WSWX cards, SMS codes, call logs and the upload folder; filled from the seed at start. */
final class State {
	final JSONObject seed;
	final File uploads;
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	/** phone -> {type, code} of the last code sent to it. */
	final Map<String, String[]> sms = new HashMap<String, String[]>();
	/** phone -> type of the code it last proved. */
	final Map<String, String> verified = new HashMap<String, String>();
	final Map<String, List<JSONObject>> logs = new HashMap<String, List<JSONObject>>();
	private int nextUserId = 10001;
	/** The next 小柚ID (xynum), each user's own number. */
	private int nextXynum = 100001;
	int nextUpload = 1;

	State(JSONObject seed, File uploads) {
		this.seed = seed;
		this.uploads = uploads;
		for (Object card : seed.getJSONArray("cards")) {
			JSONObject c = (JSONObject) ((JSONObject) card).clone();
			cards.put(c.getString("cardno"), c);
		}
		for (Object user : seed.getJSONArray("users")) {
			addUser((JSONObject) ((JSONObject) user).clone());
		}
	}

	/** Gives the new user an id, a 小柚ID, a creation time and the profile defaults. */
	JSONObject addUser(JSONObject u) {
		String id = String.valueOf(nextUserId++);
		u.put("userid", id);
		u.put("xynum", String.valueOf(nextXynum++));
		u.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		u.put("smallavatar", u.getString("avatar"));
		u.put("mskimage", u.getString("avatar"));
		JSONObject school = school(u.getString("schoolname"));
		u.put("city", school == null ? "" : school.getString("city"));
		String[] defaults = { "height", "", "weight", "", "issingle", "0", "signature", "", "isauth", "0",
				"authtype", "0", "authstatus", "0", "keynum", "5", "lovernum", "0", "distance", "0",
				"isallowsearchbyuserid", "1", "currentloginarea", "", "backimage", "", "isstop", "0" };
		for (int i = 0; i < defaults.length; i += 2) {
			if (!u.containsKey(defaults[i])) {
				u.put(defaults[i], defaults[i + 1]);
			}
		}
		users.put(id, u);
		return u;
	}

	/** The first user whose field equals value (null for an empty value). */
	JSONObject find(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject u : users.values()) {
			if (value.equals(u.getString(field))) {
				return u;
			}
		}
		return null;
	}

	JSONObject school(String name) {
		return schoolBy("name", name);
	}

	JSONObject schoolBy(String field, String value) {
		for (Object s : seed.getJSONArray("schools")) {
			if (((JSONObject) s).getString(field).equals(value)) {
				return (JSONObject) s;
			}
		}
		return null;
	}

	void log(String kind, JSONObject entry) {
		List<JSONObject> list = logs.get(kind);
		if (list == null) {
			logs.put(kind, list = new ArrayList<JSONObject>());
		}
		list.add(entry);
	}
}
