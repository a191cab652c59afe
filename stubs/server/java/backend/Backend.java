// The project's stand-in for the app's server (stubs/server): the HTTP server and its endpoints.
package backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * One backend for every placeholder host of the app: an HttpServer on 127.0.0.1 that the app reaches as
 * its HTTP proxy (http.proxyHost/http.proxyPort). Requests are dispatched on their path alone.
 */
public final class Backend implements HttpHandler {

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final class Req {
		String path;
		/** The Cookie header (the WSWX session), or null. */
		String cookie;
		byte[] body;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, Multipart.Part> files = new LinkedHashMap<String, Multipart.Part>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final String TEXT = "text/plain; charset=UTF-8";
	/** The user fields the app reads after a login or a registration (LoginSubEntity). */
	private static final List<String> VIEW = Arrays.asList("userid", "mobile", "nickname", "sex", "constellation",
			"smallavatar", "mskimage", "backimage", "schoolname", "schoolflag", "joinyear", "createtime", "city",
			"height", "weight", "issingle", "signature", "isauth", "authtype", "authstatus", "xynum", "keynum",
			"lovernum", "distance", "isallowsearchbyuserid", "currentloginarea", "pushdata", "cardno", "wxpassword");
	private static final List<String> ADDUSER = Arrays.asList("mobile", "password", "constellation", "nickname",
			"sex", "avatar", "schoolname", "joinyear", "schoolflag", "invotecode", "wxwsuserid", "role", "cardno",
			"wxpassword", "classid", "classlock");

	private static Backend instance;
	private final HttpServer server;
	final State state;
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Random random = new Random();
	private volatile boolean probeDown;

	private Backend() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
		if (in == null) {
			throw new IOException("backend/seed.json is not on the class path");
		}
		JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		state = new State(seed, Files.createTempDirectory("backend-uploads").toFile().getCanonicalFile());
		// The seed's pictures, shipped beside it under Uploads/, are the upload folder's first files.
		Path shipped = Paths.get(URI.create(Backend.class.getResource("/backend/Uploads").toString()));
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, new File(state.uploads, "Uploads/" + shipped.relativize(p)).toPath());
			}
		}

		routes.put("/", this::probe);
		routes.put("/wswx/", this::probe);
		routes.put("/webservice/WswxPlatformWebService", this::soap);
		routes.put("/Help/Index/addpopularize", this::addpopularize);
		routes.put("/Wowu/Index/cardnoisexit", this::cardnoisexit);
		routes.put("/Wowu/Index/adduser", this::adduser);
		routes.put("/Wowu/Index/userlogin_tel", this::userloginTel);
		routes.put("/Wowu/Index/userlogin", this::userlogin);
		routes.put("/User/Index/geteduinfo", this::geteduinfo);
		routes.put("/User/Index/phoneisexit", this::phoneisexit);
		routes.put("/User/Index/sendcode", this::sendcode);
		routes.put("/User/Index/identifycode", this::identifycode);
		routes.put("/User/Index/forgetpwd", this::forgetpwd);
		routes.put("/User/Index/uniquelogin", this::uniquelogin);
		routes.put("/User/Index/sendusernotify", this::sendusernotify);
		routes.put("/User/Me/upadteInfo", this::upadteInfo);
		routes.put("/Index/Index/postImg", this::postImg);
		routes.put("/Index/Near/editposition", this::editposition);
		PostApi.register(this);
		FriendApi.register(this);
		FindApi.register(this);
		MessageApi.register(this);
		MeApi.register(this);
		SquareApi.register(this);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		}));
		// The dispatcher thread takes the daemon flag of the thread that starts it: a running
		// backend never keeps the JVM alive.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server once per JVM and makes it the JVM's HTTP proxy. */
	public static synchronized Backend start() {
		if (instance == null) {
			try {
				instance = new Backend();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	public void stop() {
		synchronized (Backend.class) {
			server.stop(0);
			if (instance == this) {
				instance = null;
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Registers a user of the seed's first school, as Wowu/Index/adduser would, and gives its user id. */
	public String addUser(String mobile, String password, String nickname, String sex) {
		synchronized (state) {
			JSONObject school = state.seed.getJSONArray("schools").getJSONObject(0);
			return state.addUser(json("mobile", mobile, "password", password, "nickname", nickname, "sex", sex,
					"avatar", "", "schoolname", school.getString("name"), "schoolflag", school.getString("shortname"),
					"joinyear", "2015年")).getString("userid");
		}
	}

	/** The last SMS code sent to the phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (state) {
			String[] sent = state.sms.get(phone);
			return sent == null ? null : sent[1];
		}
	}

	/** Sets a field of the stored record (keynum, authtype, signature, findcount ...) of a user id, mobile or card number. */
	public void setField(String user, String field, String value) {
		synchronized (state) {
			lookup(user).put(field, value);
		}
	}

	/** Stops (or lets again) the account with this user id, mobile or card number. */
	public void setStopped(String user, boolean stopped) {
		synchronized (state) {
			JSONObject u = lookup(user);
			if (u == null) {
				throw new IllegalArgumentException("no user " + user);
			}
			u.put("isstop", stopped ? "1" : "0");
		}
	}

	/** A copy of the stored record (password, telunique, position ...) of a user id, mobile or card number. */
	public JSONObject user(String user) {
		synchronized (state) {
			JSONObject u = lookup(user);
			return u == null ? null : (JSONObject) u.clone();
		}
	}

	/** A copy of the WSWX card's record (password, nickname and photo set by SOAP register ...), or null. */
	public JSONObject card(String cardno) {
		synchronized (state) {
			JSONObject c = state.cards.get(cardno);
			return c == null ? null : (JSONObject) c.clone();
		}
	}

	/** While set, the probes fail as an unreachable server would: LoginActivity then logs in by card. */
	public void setProbeDown(boolean down) {
		probeDown = down;
	}

	/** A copy of the seed: schools, cards (WSWX accounts) and users. */
	public JSONObject seed() {
		return JSON.parseObject(state.seed.toJSONString());
	}

	/** What was reported so far: "popularize" (addpopularize) or "usernotify" (sendusernotify). */
	public List<JSONObject> log(String kind) {
		synchronized (state) {
			List<JSONObject> list = state.logs.get(kind);
			return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
		}
	}

	JSONObject lookup(String key) {
		JSONObject u = state.users.get(key);
		if (u == null) {
			u = state.find("mobile", key);
		}
		return u != null ? u : state.find("cardno", key);
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = read(ex);
			Handler h = routes.get(r.path);
			// Under /wswx/ a route ending in "/" also answers the paths below it (login/{card}/{pwd}).
			for (int i = r.path.lastIndexOf('/'); h == null && i > 5 && r.path.startsWith("/wswx/"); i = r.path.lastIndexOf('/', i - 1)) {
				h = routes.get(r.path.substring(0, i + 1));
			}
			if (h == null && r.path.startsWith("/Uploads/")) {
				h = this::uploaded;
			}
			Object o = null;
			synchronized (state) {
				if (h != null) {
					o = h.handle(r);
				}
				if (o == null) {
					reply = new Reply(404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
				} else if (o instanceof Reply) {
					reply = (Reply) o;
				} else if (o instanceof String) {
					reply = new Reply(200, TEXT, ((String) o).getBytes(StandardCharsets.UTF_8));
				} else {
					reply = new Reply(200, "application/json; charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** The path (of the proxy's absolute-form URI, repeated slashes collapsed), query and body parameters, file parts. */
	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.path = ("/" + (uri.getPath() == null ? "" : uri.getPath())).replaceAll("/{2,}", "/");
		Multipart.form(uri.getRawQuery(), r.params);
		r.cookie = ex.getRequestHeaders().getFirst("Cookie");
		r.body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Multipart.parse(type, r.body, r.params, r.files);
		} else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			Multipart.form(new String(r.body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	/** The signed-in caller: auth_userid when its auth_token checks out (see AuthUtils), else the userid field. */
	JSONObject caller(Req r) throws Exception {
		String id = r.params.get("auth_userid");
		if (id == null) {
			id = r.p("userid");
		} else if (!md5(id + "|" + r.p("auth_session")).equals(r.p("auth_token"))) {
			return null;
		}
		return state.users.get(id);
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static JSONObject json(Object... pairs) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	static JSONObject view(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String key : VIEW) {
			if (u.get(key) != null) {
				o.put(key, u.get(key));
			}
		}
		return o;
	}

	/** Stores bytes under Uploads/<type>/, at a number no seed picture holds, and gives the path the app puts after its host. */
	String save(String type, String filename, byte[] data) throws IOException {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		String ext = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
		String path;
		File file;
		do {
			path = "Uploads/" + type + "/" + state.nextUpload++ + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
			file = new File(state.uploads, path);
		} while (file.exists());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return path;
	}

	// ---------------- endpoints ----------------

	/** GET / and /wswx/: the reachability probes of Utils.checkURL. */
	private Object probe(Req r) {
		return probeDown ? new Reply(503, TEXT, new byte[0]) : "ok";
	}

	private Object uploaded(Req r) throws IOException {
		File file = new File(state.uploads, r.path.substring(1)).getCanonicalFile();
		if (!file.getPath().startsWith(state.uploads.getPath() + File.separator) || !file.isFile()) {
			return null;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private Object addpopularize(Req r) {
		JSONObject entry = new JSONObject(true);
		for (String key : Arrays.asList("popularizecode", "datatype", "enablecpu", "userid")) {
			if (r.params.containsKey(key)) {
				entry.put(key, r.p(key));
			}
		}
		state.log("popularize", entry);
		return "1";
	}

	/** code "0" (with msg) when a user already holds the card, "1" when it is free. */
	private Object cardnoisexit(Req r) {
		boolean taken = state.find("cardno", r.p("cardno")) != null;
		return json("code", taken ? "0" : "1", "msg", taken ? "该卡号已注册" : "该卡号可以注册");
	}

	/** Schools whose name or short name holds the keyword, an exact name first. */
	private Object geteduinfo(Req r) {
		String keyword = r.p("keyword").toLowerCase();
		JSONArray list = new JSONArray();
		for (Object o : state.seed.getJSONArray("schools")) {
			JSONObject s = (JSONObject) o;
			String name = s.getString("name");
			if (name.contains(keyword) || s.getString("shortname").toLowerCase().contains(keyword)) {
				list.add(name.equals(keyword) ? 0 : list.size(), json("schoolname", name, "shortname", s.getString("shortname")));
			}
		}
		return list;
	}

	/** "0" when the mobile is registered, "1" when not. */
	private Object phoneisexit(Req r) {
		return state.find("mobile", r.p("mobile")) != null ? "0" : "1";
	}

	/** type 1 (register) needs a free number, type 2 (forgotten password) a registered one: "1" sent, "0" not. */
	private Object sendcode(Req r) {
		String type = r.p("type");
		String phone = r.p("m");
		boolean registered = state.find("mobile", phone) != null;
		if (!phone.matches("\\d{11}") || !type.matches("[12]") || registered != type.equals("2")) {
			return "0";
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.sms.put(phone, new String[] { type, code });
		System.out.println("SMS to " + phone + ": " + code);
		return "1";
	}

	/** "1" right code, "-1" no code of this type sent to the number, "-2" wrong code. */
	private Object identifycode(Req r) {
		String phone = r.p("m");
		String[] sent = state.sms.get(phone);
		if (sent == null || !sent[0].equals(r.p("type"))) {
			return "-1";
		}
		if (!sent[1].equals(r.p("code"))) {
			return "-2";
		}
		state.verified.put(phone, sent[0]);
		return "1";
	}

	/** "100" changed, "-100" no such user, "-101" number not proved by a type 2 code, "-102" same password. */
	private Object forgetpwd(Req r) {
		String mobile = r.p("mobile");
		String password = r.p("newpwd");
		JSONObject u = state.find("mobile", mobile);
		if (u == null) {
			return "-100";
		}
		if (!"2".equals(state.verified.get(mobile)) || password.isEmpty()) {
			return "-101";
		}
		if (password.equals(u.getString("password"))) {
			return "-102";
		}
		u.put("password", password);
		state.verified.remove(mobile);
		state.sms.remove(mobile);
		return "100";
	}

	/** {"code":"1","user":{...}}; code "-1" for a missing mobile or password, "0" when the mobile or card is taken. */
	private Object adduser(Req r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("\\d{11}") || r.p("password").isEmpty()) {
			return json("code", "-1", "msg", "手机号或密码不能为空");
		}
		if (state.find("mobile", mobile) != null) {
			return json("code", "0", "msg", "该手机号已注册");
		}
		if (state.find("cardno", r.p("cardno")) != null) {
			return json("code", "0", "msg", "该卡号已注册");
		}
		JSONObject u = new JSONObject(true);
		for (String key : ADDUSER) {
			u.put(key, r.p(key));
		}
		return json("code", "1", "user", view(state.addUser(u)));
	}

	private Object userloginTel(Req r) {
		JSONObject u = state.find("mobile", r.p("mobile"));
		return login(u, u == null ? null : u.getString("password"), r.p("password"));
	}

	/** Login by card: the password is the card's (WSWX) password. */
	private Object userlogin(Req r) {
		JSONObject u = state.find("cardno", r.p("cardno"));
		JSONObject card = state.cards.get(r.p("cardno"));
		return login(u, card != null ? card.getString("password") : u == null ? null : u.getString("wxpassword"), r.p("password"));
	}

	/** code "-100" no user, "-101" wrong password, "-102" stopped account, else "1" with the user (lastlogintime kept). */
	private Object login(JSONObject u, String password, String given) {
		if (u == null) {
			return json("code", "-100");
		}
		if (!given.equals(password)) {
			return json("code", "-101");
		}
		if ("1".equals(u.getString("isstop"))) {
			return json("code", "-102");
		}
		u.put("lastlogintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return json("code", "1", "user", view(u));
	}

	/** Records the caller's device (telunique): "1", or "0" without a caller. */
	private Object uniquelogin(Req r) throws Exception {
		JSONObject u = caller(r);
		if (u == null) {
			return "0";
		}
		u.put("telunique", r.p("telunique"));
		return "1";
	}

	private Object sendusernotify(Req r) throws Exception {
		JSONObject u = caller(r);
		if (u == null) {
			return "0";
		}
		state.log("usernotify", json("userid", u.getString("userid")));
		return "1";
	}

	/** Stores the caller's province, city, area and positionxy ("lat,lng"): "1", or "0" without a caller. */
	private Object editposition(Req r) throws Exception {
		JSONObject u = caller(r);
		if (u == null) {
			return "0";
		}
		for (String key : Arrays.asList("province", "city", "area", "positionxy")) {
			if (r.params.containsKey(key)) {
				u.put(key, r.p(key));
			}
		}
		u.put("currentloginarea", u.getString("city"));
		return "1";
	}

	/** Sets the posted profile fields on the caller: "1", or "0" without a caller. */
	private Object upadteInfo(Req r) throws Exception {
		JSONObject u = caller(r);
		if (u == null) {
			return "0";
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().startsWith("auth_") && !Arrays.asList("userid", "createtime", "isstop").contains(e.getKey())) {
				u.put(e.getKey(), e.getValue().trim());
			}
		}
		return "1";
	}

	/** {"data":"Uploads/<type>/<n>.<ext>", "number", "numidx"} (served back by GET at that path; number and numidx echoed), or {"error":...}. */
	private Object postImg(Req r) throws IOException {
		String type = r.p("type");
		Multipart.Part file = r.files.get("file1");
		if (file == null && !r.files.isEmpty()) {
			file = r.files.values().iterator().next();
		}
		if (!type.matches("[a-z]+")) {
			return json("error", "上传类型错误");
		}
		if (file == null || file.data.length == 0) {
			return json("error", "没有上传文件");
		}
		return json("data", save(type, file.filename, file.data), "number", r.p("number"), "numidx", r.p("numidx"));
	}

	// ---------------- the WSWX SOAP web service ----------------

	private Object soap(Req r) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
		Element header = (Element) doc.getElementsByTagNameNS("*", "Header").item(0);
		JSONObject auth = state.seed.getJSONObject("soapAuth");
		for (String key : auth.keySet()) {
			NodeList found = header == null ? null : header.getElementsByTagNameNS("*", key);
			if (found == null || found.getLength() == 0 || !auth.getString(key).equals(found.item(0).getTextContent().trim())) {
				return fault("authentication failed");
			}
		}
		Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
		Element call = null;
		Map<String, String> args = new HashMap<String, String>();
		for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				call = (Element) n;
				break;
			}
		}
		for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				args.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call == null ? "" : call.getLocalName();
		JSONObject result;
		if (method.equals("showSchoolIp")) {
			result = showSchoolIp(args.get("arg0"), args.get("arg1"));
		} else if (method.equals("register")) {
			result = wswxRegister(args.get("arg0"), args.get("arg1"), args.get("arg2"), args.get("arg3"));
		} else {
			return fault("no such method: " + method);
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:" + method + "Response xmlns:ns2=\"" + escape(call.getNamespaceURI()) + "\"><return>"
				+ escape(result.toJSONString()) + "</return></ns2:" + method + "Response></soap:Body></soap:Envelope>";
		return new Reply(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply fault(String message) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		return new Reply(500, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private JSONObject card(String cardno, String password) {
		JSONObject card = cardno == null ? null : state.cards.get(cardno.trim());
		return card != null && card.getString("password").equals(password) ? card : null;
	}

	/** SchoolIpBean: {"success":"true","msg","result":{"schoolIp","schoolName"}} or success "false" with msg. */
	private JSONObject showSchoolIp(String cardno, String password) {
		JSONObject card = card(cardno, password);
		if (card == null) {
			return json("success", "false", "msg", "卡号或密码错误");
		}
		JSONObject school = state.schoolBy("id", card.getString("schoolid"));
		if (school == null || school.getString("ip") == null) {
			return json("success", "false", "msg", "该学校未开通校务通");
		}
		return json("success", "true", "msg", "查询成功", "result",
				json("schoolIp", school.getString("ip"), "schoolName", school.getString("name")));
	}

	/** Sets the card's nickname and photo (base64): {"success":"true","msg"} or success "false". */
	private JSONObject wswxRegister(String cardno, String password, String nickname, String photo) throws IOException {
		JSONObject card = card(cardno, password);
		if (card == null) {
			return json("success", "false", "msg", "卡号或密码错误");
		}
		card.put("nickname", nickname);
		if (photo != null && !photo.trim().isEmpty()) {
			card.put("photo", save("wswx", "photo.png", Base64.getMimeDecoder().decode(photo.trim())));
		}
		return json("success", "true", "msg", "注册成功");
	}
}
