/*
 * Stand-in for the app's backend (its own server is not available): a replacement written from
 * the calls the app makes (every "Mobile/..." URL in src/main/java) and from how the app reads the
 * replies. JDK only, all data in memory, seeded at start.
 *
 * Run from the project root:   java stubs/server/EmeijuServer.java [port]
 *   port: first argument or -Dport=N, default 80 (stubs/hosts maps the app's hosts to 127.0.0.1).
 *   If the port is taken, it says so and exits 0 (an already running server is then used).
 *   -Dsms.file=PATH   where sent verify codes go, one "phone code" line each (target/sms.txt)
 *   -Dimg.dir=PATH    the placeholder pictures (stubs/server/img)
 *   -Dcall.limit=N    calls to landlords allowed per user and day (5)
 *
 * API: POST or GET /Mobile/<Group>/<name> (also //Mobile/...), form-encoded UTF-8 body and/or
 * query string. Reply, always status 200: {"isok":true|false,"errorCode":N,"result":...}.
 * uidpass = lowercase hex MD5 of the user id; passwords arrive hashed and are compared as sent.
 * Pictures: stored as "img/<file>" (seed files) or "upload/<n>.<ext>" (sent as base64) and served
 * at GET /img/... and /upload/... on any host name; replies give them as "media.example/<path>"
 * (the app prefixes "http://"), except House/posthouseimg which gives bare paths (the app
 * prefixes "api.example/").
 *
 * Error codes: 10001 missing/invalid parameter, 10002 bad uidpass (not logged in), 10003 unknown
 * user, 10004 wrong password, 10005 wrong or missing verify code, 10006 passwords differ,
 * 10007 phone already registered, 10010 no such house, 10011 not the owner, 10020 no such wanted
 * house request, 10026 collecting one's own house, 10027 daily call limit reached,
 * 10404 unknown API.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EmeijuServer {

	static final int PAGE_SIZE = 10;
	static final String MEDIA = "media.example/";
	static final String DEFAULT_AVATAR = "img/avatar.png";

	static class User {
		int id;
		String uidpass, phone, pass, userName = "", niceName = "", avatar = DEFAULT_AVATAR;
		String signature = "", job = "", hobby = "", birthday = "", lastIp = "";
		int sex, age, created, lastLogin;
		double maxSalary;
		LinkedHashSet<Integer> favs = new LinkedHashSet<>();
		String callDay = "";
		int calls;
	}

	static class House {
		int id, ownerId, areaId, streetId;
		long issue;
		String name, type, direct, area, floor, discription, city, price, payMethod, rentingMethod;
		String detailAddr, x, y, endTime, furniture, nearTrain;
		List<String> pics = new ArrayList<>();
	}

	static class Ding {
		int id, userId;
		long created;
		String city, condition;
	}

	static class Area {
		int cid;
		String name, city;
		Area parent;
		List<Area> subs = new ArrayList<>();
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static final Map<Integer, User> users = new LinkedHashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Map<Integer, House> houses = new LinkedHashMap<>();
	static final Map<Integer, Ding> dings = new LinkedHashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static final List<String[]> feedback = new ArrayList<>();
	static final Map<String, List<Area>> cities = new LinkedHashMap<>();
	static final Map<Integer, Area> areas = new HashMap<>();
	static final List<String[]> documents = new ArrayList<>();
	static int userSeq, houseSeq, dingSeq, areaSeq = 100, uploadSeq;
	static final Random random = new Random();

	static String smsFile, imgDir;
	static int callLimit;

	static final String TERMS = "服务条款\n\n"
			+ "一、本应用为房东与租客提供房源发布、查询、收藏及求租信息的撮合服务。\n"
			+ "二、用户应保证注册及发布的信息真实、合法，不得发布虚假房源。\n"
			+ "三、为防止骚扰，每位用户每天联系房东的次数有上限。\n"
			+ "四、租赁合同由房东与租客自行签订，本应用提供的合同文档仅供参考。\n"
			+ "五、用户的个人信息仅用于本服务，不会向第三方提供。";
	static final String SERVICE_PHONE = "4008008800";

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "80"));
		smsFile = System.getProperty("sms.file", "target/sms.txt");
		imgDir = System.getProperty("img.dir", "stubs/server/img");
		callLimit = Integer.parseInt(System.getProperty("call.limit", "5"));
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			System.out.println("port " + port + " is already in use; using the server running there");
			return;
		}
		seed();
		server.createContext("/", EmeijuServer::handle);
		server.start();
		System.out.println("EmeijuServer listening on 127.0.0.1:" + port + ", sms codes -> " + smsFile);
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange ex) throws IOException {
		try {
			// The raw request target: "//Mobile/x" would otherwise be read as host "Mobile".
			String raw = ex.getRequestURI().toString();
			if (raw.startsWith("http://") || raw.startsWith("https://")) {
				int slash = raw.indexOf('/', raw.indexOf("//") + 2);
				raw = slash < 0 ? "/" : raw.substring(slash);
			}
			int q = raw.indexOf('?');
			String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "/");
			Map<String, String> p = new HashMap<>();
			if (q >= 0)
				parseForm(raw.substring(q + 1), p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			if (path.startsWith("/Mobile/")) {
				String api = path.substring("/Mobile/".length());
				if (api.equals("Assignment/comment")) {
					documentPage(ex, p.get("id"));
					return;
				}
				String body;
				synchronized (EmeijuServer.class) {
					try {
						body = json(map("isok", true, "errorCode", 0, "result", api(api, p, ex)));
					} catch (Fail f) {
						body = json(map("isok", false, "errorCode", f.code, "result", ""));
					}
				}
				if (!String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).contains("sid="))
					ex.getResponseHeaders().add("Set-Cookie", "sid=" + Long.toHexString(random.nextLong()) + "; Path=/");
				send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else {
				picture(ex, path.substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** GET /img/<file> (seed files) or /upload/<n>.<ext> (sent pictures). */
	static void picture(HttpExchange ex, String path) throws IOException {
		byte[] data = null;
		synchronized (EmeijuServer.class) {
			data = uploads.get(path);
		}
		if (data == null && path.matches("img/[A-Za-z0-9_.-]+")) {
			Path f = Paths.get(imgDir, path.substring(4));
			if (Files.isRegularFile(f))
				data = Files.readAllBytes(f);
		}
		if (data == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
	}

	static void documentPage(HttpExchange ex, String id) throws IOException {
		for (String[] d : documents) {
			if (d[0].equals(id)) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + d[1]
						+ "</title></head><body><h2>" + d[1] + "</h2>" + d[2] + "</body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 404, "text/html; charset=utf-8", "<html><body>no such document</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- API

	static Object api(String api, Map<String, String> p, HttpExchange ex) throws IOException {
		switch (api) {
		// users
		case "Oauth/sendValidCode": {
			String phone = need(p, "phone");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			Path f = Paths.get(smsFile);
			if (f.getParent() != null)
				Files.createDirectories(f.getParent());
			Files.write(f, (phone + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return "";
		}
		case "Oauth/doregister": {
			String phone = need(p, "phone"), pass = need(p, "password");
			if (userByPhone(phone) != null)
				throw new Fail(10007);
			checkCode(phone, p.get("verify_code"));
			if (!pass.equals(p.get("repassword")))
				throw new Fail(10006);
			codes.remove(phone);
			User u = addUser(phone, pass, "");
			login(u, ex);
			return userJson(u);
		}
		case "Oauth/login": {
			User u = userByPhone(need(p, "phone"));
			if (u == null)
				throw new Fail(10003);
			if (!u.pass.equals(p.get("password")))
				throw new Fail(10004);
			login(u, ex);
			return userJson(u);
		}
		case "Oauth/forgetPassword": {
			String phone = need(p, "phone"), pass = need(p, "password");
			User u = userByPhone(phone);
			if (u == null)
				throw new Fail(10003);
			checkCode(phone, p.get("verify_code"));
			if (!pass.equals(p.get("repassword")))
				throw new Fail(10006);
			codes.remove(phone);
			u.pass = pass;
			return "";
		}
		case "Oauth/updatePassword": {
			User u = userByPhone(need(p, "phone"));
			if (u == null)
				throw new Fail(10003);
			if (!u.pass.equals(p.get("password")))
				throw new Fail(10004);
			u.pass = need(p, "newpassword");
			return "";
		}
		case "Oauth/userDestory":
			user(p);
			return "";
		case "User/userUpdate": {
			User u = user(p);
			if (p.containsKey("user_name"))
				u.userName = p.get("user_name");
			if (p.containsKey("nice_name"))
				u.niceName = p.get("nice_name");
			else if (p.containsKey("user_name"))
				u.niceName = p.get("user_name");
			if (p.containsKey("signature"))
				u.signature = p.get("signature");
			if (p.containsKey("job"))
				u.job = p.get("job");
			if (p.containsKey("hobby"))
				u.hobby = p.get("hobby");
			if (p.containsKey("sex"))
				u.sex = (int) num(p.get("sex"));
			if (p.containsKey("age"))
				u.age = (int) num(p.get("age"));
			if (p.containsKey("max_salary"))
				u.maxSalary = num(p.get("max_salary"));
			if (p.get("avatar") != null && !p.get("avatar").isEmpty())
				u.avatar = storePicture(p.get("avatar"));
			return userJson(u);
		}
		case "User/user_phone_sum": {
			User u = users.get((int) num(p.get("id")));
			if (u == null)
				throw new Fail(10003);
			String today = LocalDate.now().toString();
			if (!today.equals(u.callDay)) {
				u.callDay = today;
				u.calls = 0;
			}
			if (u.calls >= callLimit)
				throw new Fail(10027);
			u.calls++;
			return map("phone_sum", u.calls, "limit", callLimit);
		}
		case "User/serverphone":
			return map("phone", SERVICE_PHONE);
		case "User/city_list": {
			List<Object> out = new ArrayList<>();
			int i = 1;
			for (String c : cities.keySet())
				out.add(map("id", i++, "name", c));
			return out;
		}
		case "Index/select_area": {
			List<Area> ds = cities.get(need(p, "city"));
			if (ds == null)
				throw new Fail(10001);
			List<Object> out = new ArrayList<>();
			for (Area d : ds) {
				List<Object> subs = new ArrayList<>();
				for (Area s : d.subs)
					subs.add(map("cid", s.cid, "name", s.name));
				out.add(map("cid", d.cid, "name", d.name, "subList", subs));
			}
			return out;
		}
		// houses
		case "Index/selectHouse": {
			Filter f = new Filter();
			f.city = p.get("city");
			f.areaId = (int) num(p.get("address_area"));
			f.streetId = (int) num(p.get("street"));
			f.priceMin = bound(p.get("price_min"));
			f.priceMax = bound(p.get("price_max"));
			f.areaMin = bound(p.get("area_min"));
			f.areaMax = bound(p.get("area_max"));
			f.method = p.get("renting_method");
			List<String> t = p.get("type") == null ? List.of() : parseArray(p.get("type"));
			f.rooms = t.isEmpty() ? 0 : (int) num(t.get(0));
			List<House> out = new ArrayList<>();
			for (House h : newestFirst())
				if (f.matches(h))
					out.add(h);
			return page(out, p);
		}
		case "Index/searchHouse": {
			String city = p.get("city"), kw = p.getOrDefault("keyword", "").trim();
			List<House> out = new ArrayList<>();
			for (House h : newestFirst()) {
				String text = h.name + " " + h.detailAddr + " " + areaName(h.areaId) + " " + areaName(h.streetId) + " " + h.discription;
				if ((city == null || city.isEmpty() || city.equals(h.city)) && text.contains(kw))
					out.add(h);
			}
			return page(out, p);
		}
		case "House/issueHouse": {
			User u = user(p);
			House h = new House();
			h.id = ++houseSeq;
			h.ownerId = u.id;
			h.issue = now();
			h.name = need(p, "name");
			h.type = p.getOrDefault("type", "[\"0\",\"0\",\"0\"]");
			h.floor = p.getOrDefault("floor", "[\"\",\"\"]");
			h.furniture = p.getOrDefault("furniture", "[]");
			h.direct = h.area = h.discription = h.price = h.payMethod = h.rentingMethod = "";
			h.detailAddr = h.endTime = h.nearTrain = "";
			h.x = h.y = "0";
			if (!p.containsKey("city") || !p.containsKey("address_area") || !p.containsKey("street"))
				throw new Fail(10001);
			setHouse(h, p);
			for (String pic : parseArray(p.getOrDefault("img", "[]")))
				h.pics.add(storePicture(pic));
			houses.put(h.id, h);
			return map("house_id", h.id);
		}
		case "House/houseInfo": {
			House h = house(p.get("house_id"));
			User u = userOrNull(p.get("uidpass"));
			return houseDetail(h, u != null && u.favs.contains(h.id));
		}
		case "House/editHouse": {
			House h = own(user(p), p.get("house_id"));
			if (p.containsKey("type"))
				h.type = p.get("type");
			if (p.containsKey("floor"))
				h.floor = p.get("floor");
			if (p.containsKey("furniture"))
				h.furniture = p.get("furniture");
			if (p.containsKey("name"))
				h.name = need(p, "name");
			setHouse(h, p);
			for (String del : parseArray(p.getOrDefault("delete_img", "[]"))) {
				String file = del.substring(del.lastIndexOf('/') + 1);
				for (String pic : new ArrayList<>(h.pics))
					if (!file.isEmpty() && pic.substring(pic.lastIndexOf('/') + 1).equals(file)) {
						h.pics.remove(pic);
						uploads.remove(pic);
					}
			}
			return houseDetail(h, false);
		}
		case "House/posthouseimg": {
			House h = own(user(p), p.get("house_id"));
			for (String pic : parseArray(p.getOrDefault("img", "[]")))
				h.pics.add(storePicture(pic));
			return map("smeta", String.join(",", h.pics));
		}
		case "House/deleteHouse": {
			User u = user(p);
			List<House> del = new ArrayList<>();
			for (String id : parseArray(need(p, "house_id")))
				del.add(own(u, id));
			for (House h : del) {
				houses.remove(h.id);
				for (String pic : h.pics)
					uploads.remove(pic);
				for (User o : users.values())
					o.favs.remove(h.id);
			}
			return "";
		}
		case "House/my_house_list": {
			User u = user(p);
			List<House> out = new ArrayList<>();
			for (House h : newestFirst())
				if (h.ownerId == u.id)
					out.add(h);
			return page(out, p);
		}
		// favourites
		case "House/house_collection": {
			User u = user(p);
			House h = house(p.get("house_id"));
			if (h.ownerId == u.id)
				throw new Fail(10026);
			u.favs.add(h.id);
			return "";
		}
		case "House/cancel_collect":
			user(p).favs.remove((int) num(p.get("house_id")));
			return "";
		case "House/collection_list": {
			User u = user(p);
			List<House> out = new ArrayList<>();
			for (int id : u.favs)
				out.add(0, houses.get(id));
			return page(out, p);
		}
		// wanted-house requests
		case "House/save_condition": {
			User u = user(p);
			Ding d = new Ding();
			d.id = ++dingSeq;
			d.userId = u.id;
			d.created = now();
			d.city = p.getOrDefault("city", "");
			d.condition = need(p, "condition");
			dings.put(d.id, d);
			return map("condition_id", d.id);
		}
		case "House/edit_condition": {
			Ding d = ding(user(p), p.get("condition_id"));
			d.condition = need(p, "condition");
			if (p.get("city") != null && !p.get("city").isEmpty())
				d.city = p.get("city");
			d.created = now();
			return map("condition_id", d.id);
		}
		case "House/getCustomization": {
			User u = user(p);
			List<Object> out = new ArrayList<>();
			for (Ding d : dings.values())
				if (d.userId == u.id)
					out.add(0, map("condition_id", d.id, "condition", d.condition, "city", d.city,
							"status", active(d) ? "1" : "0"));
			return out;
		}
		case "House/delete_customization":
			dings.remove(ding(user(p), p.get("condition_id")).id);
			return "";
		case "House/customizationList": {
			Ding d = ding(user(p), p.get("condition_id"));
			Filter f = conditionFilter(d);
			List<House> out = new ArrayList<>();
			for (House h : newestFirst())
				if (f.matches(h))
					out.add(h);
			return page(out, p);
		}
		// other
		case "Assignment/suggestion": {
			User u = userOrNull(p.get("uidpass"));
			feedback.add(new String[] { u == null ? "" : String.valueOf(u.id), need(p, "msg") });
			return "";
		}
		case "Assignment/serviceComment":
			return TERMS;
		case "Assignment/getDocuments": {
			List<Object> out = new ArrayList<>();
			for (String[] d : documents)
				out.add(map("aid", d[0], "filename", d[1]));
			return out;
		}
		case "Assignment/getDocumentUrl": {
			for (String[] d : documents)
				if (d[1].equals(p.get("name")) || d[0].equals(p.get("name")))
					return map("aid", d[0], "filename", d[1], "url", "http://api.example//Mobile/Assignment/comment?id=" + d[0]);
			throw new Fail(10001);
		}
		default:
			throw new Fail(10404);
		}
	}

	// ---------------------------------------------------------------- users

	static User addUser(String phone, String pass, String name) {
		User u = new User();
		u.id = ++userSeq;
		u.uidpass = md5(String.valueOf(u.id));
		u.phone = phone;
		u.pass = pass;
		u.userName = name;
		u.niceName = name;
		u.created = (int) now();
		users.put(u.id, u);
		return u;
	}

	static void login(User u, HttpExchange ex) {
		u.lastLogin = (int) now();
		u.lastIp = ex.getRemoteAddress().getAddress().getHostAddress();
	}

	static User userByPhone(String phone) {
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	static User userOrNull(String uidpass) {
		for (User u : users.values())
			if (u.uidpass.equalsIgnoreCase(String.valueOf(uidpass)))
				return u;
		return null;
	}

	/** The caller, from its uidpass. */
	static User user(Map<String, String> p) {
		User u = userOrNull(p.get("uidpass"));
		if (u == null)
			throw new Fail(10002);
		return u;
	}

	static void checkCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(codes.get(phone)))
			throw new Fail(10005);
	}

	static Map<String, Object> userJson(User u) {
		return map("id", String.valueOf(u.id), "user_login", u.phone, "user_pass", u.pass,
				"user_name", u.userName, "nice_name", u.niceName, "user_email", "", "user_url", "",
				"avatar", MEDIA + u.avatar, "sex", u.sex, "birthday", u.birthday, "signature", u.signature,
				"last_login_ip", u.lastIp, "last_login_time", u.lastLogin, "create_time", u.created,
				"user_status", 1, "score", 0, "user_type", 2, "phone", u.phone, "job", u.job,
				"min_salary", 0.0, "max_salary", u.maxSalary, "hobby", u.hobby, "age", u.age);
	}

	// ---------------------------------------------------------------- houses

	static House house(String id) {
		House h = houses.get((int) num(id));
		if (h == null)
			throw new Fail(10010);
		return h;
	}

	static House own(User u, String id) {
		House h = house(id);
		if (h.ownerId != u.id)
			throw new Fail(10011);
		return h;
	}

	/** The plain fields of issueHouse/editHouse that are present; city, district and street together. */
	static void setHouse(House h, Map<String, String> p) {
		if (p.containsKey("address_area") || p.containsKey("street")) {
			Area d = areas.get((int) num(p.get("address_area"))), s = areas.get((int) num(p.get("street")));
			if (d == null || d.parent != null || s == null || s.parent != d || !d.city.equals(p.getOrDefault("city", d.city)))
				throw new Fail(10001);
			h.city = d.city;
			h.areaId = d.cid;
			h.streetId = s.cid;
		}
		if (p.containsKey("direct"))
			h.direct = p.get("direct");
		if (p.containsKey("area"))
			h.area = p.get("area");
		if (p.containsKey("discription"))
			h.discription = p.get("discription");
		if (p.containsKey("price"))
			h.price = p.get("price");
		if (p.containsKey("pay_method"))
			h.payMethod = p.get("pay_method");
		if (p.containsKey("renting_method"))
			h.rentingMethod = p.get("renting_method");
		if (p.containsKey("detail_addr"))
			h.detailAddr = p.get("detail_addr");
		if (p.containsKey("coordinate_x"))
			h.x = p.get("coordinate_x");
		if (p.containsKey("coordinate_y"))
			h.y = p.get("coordinate_y");
		if (p.containsKey("end_time"))
			h.endTime = p.get("end_time");
		if (p.containsKey("near_train"))
			h.nearTrain = p.get("near_train");
	}

	static String smeta(House h) {
		List<String> out = new ArrayList<>();
		for (String pic : h.pics)
			out.add(MEDIA + pic);
		return String.join(",", out);
	}

	static Map<String, Object> houseItem(House h) {
		return map("house_id", h.id, "name", h.name, "smeta", smeta(h), "type", h.type,
				"address_area", areaName(h.areaId), "price", h.price, "area", h.area,
				"renting_method", h.rentingMethod);
	}

	static Map<String, Object> houseDetail(House h, boolean collected) {
		User o = users.get(h.ownerId);
		String ownerName = !o.niceName.isEmpty() ? o.niceName : !o.userName.isEmpty() ? o.userName : o.phone;
		Map<String, Object> m = houseItem(h);
		m.putAll(map("house_collect", collected ? 1 : 0, "owner_phone", o.phone, "owner_name", ownerName,
				"owner_avatar", MEDIA + o.avatar, "pay_method", h.payMethod, "end_time", h.endTime,
				"issue", h.issue, "direct", h.direct, "floor", h.floor, "furniture", h.furniture,
				"discription", h.discription, "detail_addr", h.detailAddr, "coordinate_x", num(h.x),
				"coordinate_y", num(h.y), "city", h.city, "address_area", areaName(h.areaId),
				"street", areaName(h.streetId), "near_train", h.nearTrain));
		return m;
	}

	static List<House> newestFirst() {
		List<House> l = new ArrayList<>(houses.values());
		Collections.reverse(l);
		return l;
	}

	/** {now_page, page_count, houses} for the "page" parameter (from 1), PAGE_SIZE a page. */
	static Map<String, Object> page(List<House> all, Map<String, String> p) {
		int page = Math.max(1, (int) num(p.get("page")));
		int count = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Object> items = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++)
			items.add(houseItem(all.get(i)));
		return map("now_page", page, "page_count", count, "houses", items);
	}

	static class Filter {
		String city, method;
		int areaId, streetId, rooms;
		Double priceMin, priceMax, areaMin, areaMax;

		boolean matches(House h) {
			double price = num(h.price), area = num(h.area);
			List<String> t = parseArray(h.type);
			int r = t.isEmpty() ? 0 : (int) num(t.get(0));
			return (city == null || city.isEmpty() || city.equals(h.city))
					&& (areaId <= 0 || areaId == h.areaId) && (streetId <= 0 || streetId == h.streetId)
					&& (priceMin == null || price >= priceMin) && (priceMax == null || price <= priceMax)
					&& (areaMin == null || area >= areaMin) && (areaMax == null || area <= areaMax)
					&& (method == null || method.isEmpty() || method.equals("不限") || method.equals(h.rentingMethod))
					&& (rooms <= 0 || (rooms >= 4 ? r >= 4 : r == rooms));
		}
	}

	static Double bound(String s) {
		return s == null || s.isEmpty() || num(s) < 0 ? null : num(s);
	}

	// ---------------------------------------------------------------- wanted-house requests

	static Ding ding(User u, String id) {
		Ding d = dings.get((int) num(id));
		if (d == null || d.userId != u.id)
			throw new Fail(10020);
		return d;
	}

	/** "detail_addr:...;price_min:N;price_max:N;end_time:SECONDS;type:[N];renting_method:...;area_min:N;area_max:N" in ["..."]. */
	static Map<String, String> conditions(Ding d) {
		Map<String, String> c = new HashMap<>();
		for (String part : d.condition.replace("[", "").replace("]", "").replace("\"", "").split(";")) {
			String[] kv = part.split(":", 2);
			if (kv.length == 2)
				c.put(kv[0].trim(), kv[1].trim());
		}
		return c;
	}

	static boolean active(Ding d) {
		double secs = num(conditions(d).get("end_time"));
		return secs <= 0 || d.created + (long) secs > now();
	}

	/** The houses a request asks for; a district or street named in its address narrows it. */
	static Filter conditionFilter(Ding d) {
		Map<String, String> c = conditions(d);
		Filter f = new Filter();
		f.city = d.city;
		f.priceMin = bound(c.get("price_min"));
		f.priceMax = bound(c.get("price_max"));
		f.areaMin = bound(c.get("area_min"));
		f.areaMax = bound(c.get("area_max"));
		f.method = c.get("renting_method");
		f.rooms = (int) num(c.get("type"));
		String addr = c.getOrDefault("detail_addr", "");
		for (Area a : cities.getOrDefault(d.city, List.of()))
			if (addr.contains(a.name)) {
				f.areaId = a.cid;
				for (Area s : a.subs)
					if (addr.contains(s.name))
						f.streetId = s.cid;
			}
		return f;
	}

	// ---------------------------------------------------------------- helpers

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail(10001);
		return v;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String areaName(int cid) {
		Area a = areas.get(cid);
		return a == null ? "" : a.name;
	}

	/** Stores a base64 picture; returns its path ("upload/<n>.png|jpg"). */
	static String storePicture(String base64) {
		String b = base64.contains("base64,") ? base64.substring(base64.indexOf("base64,") + 7) : base64;
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(b);
		} catch (IllegalArgumentException e) {
			throw new Fail(10001);
		}
		if (data.length == 0)
			throw new Fail(10001);
		boolean png = data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P';
		String path = "upload/" + (++uploadSeq) + (png ? ".png" : ".jpg");
		uploads.put(path, data);
		return path;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Compact JSON of maps, lists, strings, numbers and booleans; null is written as "". */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>) o).size(); i++) {
				if (i > 0)
					sb.append(',');
				write(sb, ((List<?>) o).get(i));
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			String s = o == null ? "" : o.toString();
			sb.append('"');
			for (char c : s.toCharArray()) {
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** The items of a flat JSON array of strings/numbers as text; text that is no array is one item. */
	static List<String> parseArray(String s) {
		List<String> out = new ArrayList<>();
		s = s.trim();
		if (!s.startsWith("[")) {
			if (!s.isEmpty())
				out.add(s);
			return out;
		}
		int i = 1;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
					char e = s.charAt(i);
					if (e == '\\' && i + 1 < s.length()) {
						e = s.charAt(++i);
						if (e == 'n') e = '\n';
						else if (e == 'r') e = '\r';
						else if (e == 't') e = '\t';
						else if (e == 'u' && i + 4 < s.length()) {
							e = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						}
					}
					sb.append(e);
				}
				out.add(sb.toString());
				i++;
			} else if (c == ',' || c == ']' || Character.isWhitespace(c)) {
				i++;
			} else {
				int j = i;
				while (j < s.length() && ",]".indexOf(s.charAt(j)) < 0)
					j++;
				out.add(s.substring(i, j).trim());
				i = j;
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- seed data

	static void city(String name, String[]... districts) {
		List<Area> ds = new ArrayList<>();
		for (String[] d : districts) {
			Area a = area(name, d[0], null);
			for (int i = 1; i < d.length; i++)
				a.subs.add(area(name, d[i], a));
			ds.add(a);
		}
		cities.put(name, ds);
	}

	static Area area(String city, String name, Area parent) {
		Area a = new Area();
		a.cid = ++areaSeq;
		a.city = city;
		a.name = name;
		a.parent = parent;
		areas.put(a.cid, a);
		return a;
	}

	static Area find(String city, String name) {
		for (Area d : cities.get(city)) {
			if (d.name.equals(name))
				return d;
			for (Area s : d.subs)
				if (s.name.equals(name))
					return s;
		}
		throw new IllegalArgumentException(name);
	}

	static void seedHouse(User owner, String district, String street, String name, String type, String price,
			String area, String method, String pay, String direct, String floor, String addr, String x, String y,
			String disc, String... pics) {
		House h = new House();
		h.id = ++houseSeq;
		h.ownerId = owner.id;
		h.issue = now() - 86400L * (6 - h.id);
		h.city = "深圳市";
		h.areaId = find(h.city, district).cid;
		h.streetId = find(h.city, street).cid;
		h.name = name;
		h.type = type;
		h.price = price;
		h.area = area;
		h.rentingMethod = method;
		h.payMethod = pay;
		h.direct = direct;
		h.floor = floor;
		h.detailAddr = addr;
		h.x = x;
		h.y = y;
		h.discription = disc;
		h.endTime = LocalDate.now().plusMonths(1).toString();
		h.nearTrain = "";
		h.furniture = "[{\"name\":\"床\",\"num\":\"1\"},{\"name\":\"衣柜\",\"num\":\"1\"},{\"name\":\"沙发\",\"num\":\"1\"},"
				+ "{\"name\":\"热水器\",\"num\":\"1\"},{\"name\":\"洗衣机\",\"num\":\"1\"},{\"name\":\"冰箱\",\"num\":\"1\"},"
				+ "{\"name\":\"电视\",\"num\":\"1\"},{\"name\":\"宽带\",\"num\":\"1\"},{\"name\":\"空调\",\"num\":\"2\"},"
				+ "{\"name\":\"桌子\",\"num\":\"1\"}]";
		for (String pic : pics)
			h.pics.add("img/" + pic);
		houses.put(h.id, h);
	}

	static void seed() {
		city("深圳市", new String[] { "南山区", "粤海街道", "南头街道", "蛇口街道" },
				new String[] { "福田区", "福田街道", "华富街道", "香蜜湖街道" },
				new String[] { "罗湖区", "东门街道", "桂园街道" },
				new String[] { "宝安区", "西乡街道", "新安街道" },
				new String[] { "龙岗区", "布吉街道", "坂田街道" });
		city("广州市", new String[] { "天河区", "石牌街道", "五山街道" },
				new String[] { "越秀区", "北京街道", "农林街道" },
				new String[] { "海珠区", "江南中街道", "赤岗街道" });
		city("北京市", new String[] { "朝阳区", "三里屯街道", "望京街道" },
				new String[] { "海淀区", "中关村街道", "学院路街道" },
				new String[] { "东城区", "东华门街道", "景山街道" });
		city("上海市", new String[] { "浦东新区", "陆家嘴街道", "张江镇" },
				new String[] { "徐汇区", "徐家汇街道", "天平路街道" },
				new String[] { "静安区", "南京西路街道", "静安寺街道" });

		String pass = md5("123456").substring(8, 24);
		User landlord = addUser("13800000000", pass, "王先生");
		seedHouse(landlord, "南山区", "粤海街道", "科技园精装两房", "[\"2\",\"1\",\"1\"]", "5800", "78", "整租", "押一付三",
				"南北", "[\"12\",\"30\"]", "深圳市南山区粤海街道科技园南区8号", "22.5405", "113.9530",
				"近地铁，拎包入住，小区环境安静。", "house1.png", "house2.png");
		seedHouse(landlord, "福田区", "华富街道", "华强北合租单间", "[\"1\",\"0\",\"1\"]", "2600", "28", "合租", "押一付一",
				"南", "[\"5\",\"18\"]", "深圳市福田区华富街道华强北路66号", "22.5431", "114.0850",
				"单间带独立卫生间，室友均为上班族。", "house2.png");
		seedHouse(landlord, "罗湖区", "东门街道", "东门步行街三房", "[\"3\",\"2\",\"2\"]", "7800", "110", "整租", "押二付三",
				"东西", "[\"20\",\"32\"]", "深圳市罗湖区东门街道东门中路120号", "22.5480", "114.1180",
				"三房两厅，适合家庭，楼下就是商业街。", "house3.png", "house1.png");
		seedHouse(landlord, "宝安区", "西乡街道", "西乡一房一厅", "[\"1\",\"1\",\"1\"]", "3200", "45", "整租", "押一付三",
				"北", "[\"8\",\"26\"]", "深圳市宝安区西乡街道宝民一路200号", "22.5760", "113.8700",
				"一房一厅，家电齐全，采光好。", "house4.png");
		seedHouse(landlord, "龙岗区", "坂田街道", "坂田大四房", "[\"4\",\"2\",\"2\"]", "9500", "150", "整租", "押一付三",
				"南北", "[\"15\",\"28\"]", "深圳市龙岗区坂田街道雪岗路88号", "22.6330", "114.0650",
				"四房两厅两卫，带大阳台，可养宠物。", "house5.png", "house3.png");

		documents.add(new String[] { "1", "房屋租赁合同",
				"<p>出租方（甲方）：________　承租方（乙方）：________</p>"
						+ "<p>第一条 甲方将位于________的房屋出租给乙方居住使用。</p>"
						+ "<p>第二条 租赁期限自____年__月__日至____年__月__日。</p>"
						+ "<p>第三条 月租金为人民币____元，付款方式为押__付__。</p>"
						+ "<p>第四条 租赁期间，乙方应爱护房屋及附属设施，不得擅自转租。</p>"
						+ "<p>第五条 本合同一式两份，甲乙双方各执一份，自双方签字之日起生效。</p>" });
		documents.add(new String[] { "2", "房屋交接清单",
				"<p>房屋地址：________　交接日期：____年__月__日</p>"
						+ "<table border=\"1\"><tr><th>物品</th><th>数量</th><th>状况</th></tr>"
						+ "<tr><td>钥匙</td><td></td><td></td></tr><tr><td>空调</td><td></td><td></td></tr>"
						+ "<tr><td>热水器</td><td></td><td></td></tr><tr><td>水表读数</td><td></td><td></td></tr>"
						+ "<tr><td>电表读数</td><td></td><td></td></tr></table>"
						+ "<p>甲方签字：________　乙方签字：________</p>" });
	}
}
