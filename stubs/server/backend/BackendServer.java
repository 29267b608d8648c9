/*
 * Stand-in for the app's REST server, for tests and the start. It runs on the JDK's HTTP server,
 * reads its seed data from stubs/server/backend/seed.json, keeps its state in memory and computes
 * every answer from the seed and from what the app posted before. The app reaches it through the
 * JVM's proxy setting (startForApp), so its fixed hosts are never called.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendServer {
	static final String SEED = "stubs/server/backend/seed.json";
	static final String IMAGES = "http://mobile.example/upload/images/";

	/** A user's balance, pay password and the coupons taken and used. */
	static class User {
		double yuer;
		String password;
		List<String> coupons = new ArrayList<String>();
		Set<String> used = new HashSet<String>();
	}

	private final HttpServer server;
	private final JSONObject seed;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> subToCategory = new HashMap<String, String>();
	private final List<JSONObject> orders, comments, addresses, records;
	private final List<JSONObject> applications = new ArrayList<JSONObject>();
	private final Set<String> favourites = new HashSet<String>();
	private final Set<String> boundCodes = new HashSet<String>();
	private final Set<String> usedCards = new HashSet<String>();
	private final byte[] png;
	private int nextId = 100;

	private BackendServer(int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		for (JSONObject c : list(seed.getJSONArray("categories"))) {
			for (JSONObject s : list(c.getJSONArray("subs"))) {
				subToCategory.put(s.getString("id"), c.getString("id"));
			}
		}
		JSONObject seedUsers = seed.getJSONObject("users");
		for (Iterator<String> it = seedUsers.keys(); it.hasNext();) {
			String phone = it.next();
			JSONObject u = seedUsers.getJSONObject(phone);
			User user = new User();
			user.yuer = u.getDouble("yuer");
			user.password = u.optString("password", null);
			for (int i = 0; i < u.getJSONArray("coupons").length(); i++) {
				user.coupons.add(u.getJSONArray("coupons").getString(i));
			}
			users.put(phone, user);
		}
		orders = list(seed.getJSONArray("orders"));
		for (JSONObject o : orders) {
			fill(o, tech(o.getString("recordid")));
		}
		comments = list(seed.getJSONArray("comments"));
		addresses = list(seed.getJSONArray("addresses"));
		records = list(seed.getJSONArray("records"));
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				image.setRGB(x, y, 0xC8A27A);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		png = bytes.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on a port (0 = a free one). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts on a free port and points the JVM's HTTP proxy at it, so the app's fixed hosts reach it. */
	public static BackendServer startForApp() {
		BackendServer s = start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = start(Integer.parseInt(args[0]));
		System.out.println("backend stand-in on port " + s.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		if (path.startsWith("/upload/")) {
			boolean update = path.equals(URI.create(seed.optJSONObject("version").optString("url")).getPath());
			body = update ? "ymappa update package\n".getBytes(StandardCharsets.UTF_8) : png;
			type = update ? "application/octet-stream" : "image/png";
		} else {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			Object answer;
			try {
				String prefix = "/rest/services/";
				answer = path.startsWith(prefix) ? route(path.substring(prefix.length()), p) : null;
			} catch (Exception e) {
				answer = fail(String.valueOf(e));
			}
			if (answer == null) {
				status = 404;
				answer = "{\"success\":\"false\",\"msg\":\"no such path\"}";
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The answer for one path under /rest/services/, or null for an unknown path. */
	private Object route(String path, Map<String, String> p) throws Exception {
		User user = users.get(p.containsKey("userId") ? p.get("userId") : p.get("userid"));
		switch (path) {
		case "app/splashscreenlist/getlistjson": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < seed.getJSONArray("banners").length(); i++) {
				a.put(new JSONObject().put("img", img(seed.getJSONArray("banners").getString(i))));
			}
			return a;
		}
		case "app/lxdprouserlist/getlistjson": {
			String pid = p.get("projrctid");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : list(seed.getJSONArray("technicians"))) {
				String sub = t.getString("project");
				if ((p.get("city") == null || p.get("city").equals(t.getString("city")))
						&& (pid == null || pid.equals(sub) || pid.equals(subToCategory.get(sub)))) {
					JSONObject first = t.getJSONArray("projects").getJSONObject(0);
					l.add(copy(t, "id", "name", "xingji", "longitude", "latitude", "jianjie", "sex", "locationdesc",
							"totalorder", "sort", "rating").put("img", img("jishi/" + t.getString("id")))
							.put("price", first.get("price")).put("xmname", first.getString("name")));
				}
			}
			if (p.containsKey("totalorder")) {
				Collections.sort(l, Collections.reverseOrder(Comparator.comparingInt((JSONObject o) -> o.optInt("totalorder"))));
			} else if (p.containsKey("pingjia")) {
				Collections.sort(l, Collections.reverseOrder(Comparator.comparingDouble((JSONObject o) -> o.optDouble("rating"))));
			} else {
				Collections.sort(l, Comparator.comparingInt((JSONObject o) -> o.optInt("sort")));
			}
			return page(l, p.get("start"), 2);
		}
		case "app/lxdproject/getprojectjson":
			for (JSONObject c : list(seed.getJSONArray("categories"))) {
				if (c.getString("id").equals(p.get("parentid"))) {
					return c.getJSONArray("subs");
				}
			}
			return fail("没有该分类");
		case "app/lxdprouser/getuserjson": {
			JSONObject t = tech(p.get("recordid"));
			if (t == null) {
				return fail("没有该技师");
			}
			String id = t.getString("id");
			List<JSONObject> mine = commentsOf(id);
			JSONObject data = copy(t, "id", "name", "age", "experience", "totalorder", "mobile")
					.put("img", img("jishi/" + id)).put("totalassess", mine.size())
					.put("zhuanye", average(mine, "zhuanye")).put("goutong", average(mine, "goutong"))
					.put("shoushi", average(mine, "shoushi"));
			JSONArray photos = new JSONArray();
			for (int i = 1; i <= t.getInt("photos"); i++) {
				photos.put(new JSONObject().put("img", img("jishi/" + id + "_" + i)));
			}
			JSONArray other = new JSONArray();
			for (JSONObject pr : list(t.getJSONArray("projects"))) {
				other.put(copy(pr, "id", "price", "name", "haoshi", "maxpersons", "minpersons")
						.put("img", img("project/" + pr.getString("id"))));
			}
			return new JSONObject().put("userdata", data).put("userimgs", photos).put("userother", other)
					.put("isfavotite", favourites.contains(p.get("loginuser") + "|" + id) ? "1" : "0");
		}
		case "app/ldxfavotitesave/save": {
			if (tech(p.get("recordid")) == null || !users.containsKey(p.get("loginuser"))) {
				return fail("请先登录");
			}
			String key = p.get("loginuser") + "|" + p.get("recordid");
			boolean now = favourites.add(key);
			if (!now) {
				favourites.remove(key);
			}
			return ok().put("isfavotite", now ? "1" : "0");
		}
		case "app/lxdproject/getprojectbyidjson":
			for (JSONObject t : list(seed.getJSONArray("technicians"))) {
				for (JSONObject pr : list(t.getJSONArray("projects"))) {
					if (pr.getString("id").equals(p.get("recordid"))) {
						return copy(pr, "name", "price", "shopprice", "persons", "haoshi", "minpersons", "xmcdesc",
								"xmjdesc", "xmodesc").put("smallimg", img("project/" + pr.getString("id")));
					}
				}
			}
			return fail("没有该项目");
		case "app/ldxpinjialist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : commentsOf(p.get("bpjuserid"))) {
				l.add(copy(c, "pjxingji", "pjuserid", "descs", "pjtime"));
			}
			return page(l, p.get("start"), 10);
		}
		case "app/ldxpinjiasave/save": {
			JSONObject o = order(p.get("pjrecordid"));
			if (o == null || tech(p.get("recordid")) == null) {
				return fail("没有该订单");
			}
			comments.add(copy(new JSONObject(p), "pjuserid", "pjxingji", "descs", "zhuanye", "goutong", "shoushi")
					.put("bpjuserid", p.get("recordid")).put("pjtime", now()));
			o.put("ispingjia", "1");
			return ok();
		}
		case "app/lxdyuyuejishilist/getlistjson": {
			int days = "T".equals(p.get("ytime")) ? 0 : "TT".equals(p.get("ytime")) ? 1 : "TTT".equals(p.get("ytime")) ? 2 : -1;
			if (days < 0) {
				return fail("ytime 应为 T、TT 或 TTT");
			}
			String day = LocalDate.now().plusDays(days).toString();
			JSONArray a = new JSONArray();
			for (JSONObject o : orders) {
				String yytime = o.getString("yytime");
				String st = o.getString("orderstatus");
				if (o.getString("recordid").equals(p.get("yyjishi")) && yytime.startsWith(day) && !"0".equals(st) && !"3".equals(st)) {
					double hour = Integer.parseInt(yytime.substring(11, 13)) + Integer.parseInt(yytime.substring(14, 16)) / 60.0;
					a.put(new JSONObject().put("fmyytime", hour).put("haoshi", o.getInt("haoshi")));
				}
			}
			return new JSONObject().put("data", a);
		}
		case "app/lxdyuyue/savelxdyuyue": {
			JSONObject o = copy(new JSONObject(p), "recordid", "orderprice", "ismajuan", "mojuanids", "majuanjinger",
					"checktype", "ordernum", "yytime", "yyuserid", "yymobile", "yyusername", "yyjishi", "yyxm", "yyrenaddress");
			if (!fill(o, tech(p.get("recordid")))) {
				return fail("没有该技师或项目");
			}
			Double.parseDouble(o.getString("orderprice")); // a missing or bad price is refused
			String id = String.valueOf(nextId++);
			o.put("id", id).put("orderno", "YM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
					.put("orderstatus", "2").put("ispingjia", "0").put("createtime", now());
			if (!o.has("majuanjinger")) {
				o.put("majuanjinger", "0");
			}
			User u = users.get(p.get("yyuserid"));
			if ("1".equals(p.get("ismajuan")) && u != null) {
				u.used.add(p.get("mojuanids"));
			}
			orders.add(o);
			return ok().put("id", id);
		}
		case "app/lxdyuyue/updatelxdyuyue":
		case "app/lxdyuyue/cancellxdyuyue": {
			JSONObject o = order(p.get("orderid"));
			if (o == null) {
				return fail("没有该订单");
			}
			if (path.endsWith("updatelxdyuyue")) {
				o.put("orderstatus", "1").put("ispingjia", "0");
			} else {
				o.put("orderstatus", "0");
				User u = users.get(o.getString("yyuserid"));
				if ("1".equals(o.optString("ismajuan")) && u != null) {
					u.used.remove(o.optString("mojuanids"));
				}
			}
			return ok();
		}
		case "app/lxdyuyuelist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				if (o.getString("yyuserid").equals(p.get("userId"))) {
					l.add(o);
				}
			}
			Collections.sort(l, Collections.reverseOrder(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.optString("id")))));
			return page(l, p.get("start"), 10);
		}
		case "app/ldxmojuanlist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			String pid = p.get("projectid");
			for (String id : user == null ? new ArrayList<String>() : user.coupons) {
				JSONObject c = coupon(id);
				if (pid == null || pid.isEmpty() || "null".equals(pid) || "all".equals(c.getString("projectid"))
						|| pid.equals(c.getString("projectid"))) {
					l.add(copy(c, "id", "projectname", "price", "endtime"));
				}
			}
			return page(l, p.get("start"), 10);
		}
		case "app/ldxmojuanexits/getlistjson": {
			String id = p.get("moquanId");
			boolean usable = user != null && user.coupons.contains(id) && !user.used.contains(id)
					&& coupon(id).getString("endtime").compareTo(LocalDate.now().toString()) >= 0;
			return usable ? ok() : fail("摩券不可用");
		}
		case "app/ldxmojuanlist/getlistadjson":
			return new JSONObject().put("data", new JSONArray().put(seed.getJSONObject("activity")));
		case "app/ldxmojuansave/save": {
			String code = p.get("moquanId");
			String id = seed.getJSONObject("redeemcodes").optString(code, code);
			if (user == null) {
				return fail("请先登录");
			} else if (coupon(id) == null) {
				return fail("没有该摩券");
			} else if (boundCodes.contains(code) || user.coupons.contains(id)) {
				return fail("已经领取过");
			}
			user.coupons.add(id);
			if (!id.equals(code)) {
				boundCodes.add(code);
			}
			return ok();
		}
		case "app/ldxmojuanuseexits/getlistjson": {
			String code = p.get("moquanId");
			return seed.getJSONObject("redeemcodes").has(code) && !boundCodes.contains(code) ? ok() : fail("兑换码无效");
		}
		case "app/chongzhika/chongzhikashiyong": {
			String card = p.get("id");
			if (user == null) {
				return fail("用户不存在");
			} else if (user.password == null || !user.password.equals(p.get("zhifuPassword"))) {
				return fail("支付密码错误");
			} else if (!seed.getJSONObject("cards").has(card)) {
				return fail("充值卡不存在");
			} else if (!usedCards.add(card)) {
				return fail("充值卡已使用");
			}
			user.yuer += seed.getJSONObject("cards").getDouble(card);
			return ok();
		}
		case "app/lxdprouseryuer/getuserjson":
			if (user == null) {
				return fail("用户不存在");
			}
			return ok().put("yuer", String.valueOf(user.yuer)).put("ispassword", user.password != null ? "1" : "0");
		case "lxdprouserregopenid/saveuserjson": {
			String mobile = p.get("mobile");
			if (mobile == null || mobile.isEmpty()) {
				return fail("手机号为空");
			}
			if (!users.containsKey(mobile)) {
				users.put(mobile, new User());
			}
			return ok().put("id", mobile);
		}
		case "app/lxdprouserupdate/password":
			if (user == null || p.get("password") == null || p.get("password").isEmpty()) {
				return fail("修改失败");
			}
			user.password = p.get("password");
			return ok();
		case "app/lxdprousercheck/passwordcheck":
			return user != null && user.password != null && user.password.equals(p.get("password")) ? ok() : fail("密码错误");
		case "app/lxdprouseryuercheck/yuecheck": {
			JSONObject o = order(p.get("orderid"));
			if (user == null || o == null) {
				return fail("没有该订单");
			} else if (user.password == null || !user.password.equals(p.get("password"))) {
				return fail("密码错误");
			}
			double price = Double.parseDouble(o.getString("orderprice"));
			if (user.yuer < price) {
				return fail("余额不足");
			}
			user.yuer -= price;
			o.put("orderstatus", "1").put("ispingjia", "0");
			return ok();
		}
		case "app/ldxchongzhilist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : list(seed.getJSONArray("tiers"))) {
				l.add(new JSONObject().put("id", t.getString("id")).put("czje", String.valueOf(t.getDouble("czje")))
						.put("sczje", String.valueOf(t.getDouble("sczje"))));
			}
			return page(l, p.get("start"), 10);
		}
		case "app/ldxchongzhijlsave/save": {
			JSONObject tier = null;
			for (JSONObject t : list(seed.getJSONArray("tiers"))) {
				tier = t.getString("id").equals(p.get("czjeid")) ? t : tier;
			}
			if (user == null || tier == null) {
				return fail("充值失败");
			}
			user.yuer += tier.getDouble("czje") + tier.getDouble("sczje");
			records.add(new JSONObject().put("userid", p.get("userid")).put("time", System.currentTimeMillis())
					.put("descs", "充值" + tier.getInt("czje") + "元 送" + tier.getInt("sczje") + "元"));
			return ok();
		}
		case "app/ldxchongzhijllist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : records) {
				if (r.getString("userid").equals(p.get("userId"))) {
					l.add(copy(r, "descs", "time"));
				}
			}
			Collections.sort(l, Collections.reverseOrder(Comparator.comparingLong((JSONObject r) -> r.optLong("time"))));
			return page(l, p.get("start"), 10);
		}
		case "app/lxdversion/getversionjson":
			return seed.getJSONObject("version");
		case "app/ldxzhaopinsave/save":
			if (p.get("name") == null || p.get("mobile") == null) {
				return fail("请填写姓名和手机");
			}
			applications.add(new JSONObject(p));
			return ok();
		case "app/ldxztshoplist/getlistjson": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject s : list(seed.getJSONArray("shops"))) {
				if ((p.get("city") == null || p.get("city").equals(s.getString("city")))
						&& (p.get("status") == null || p.get("status").equals(s.getString("status")))) {
					l.add(copy(s, "id", "name", "address", "mobile", "zhuti", "jianjie", "latitude", "longitude")
							.put("img", img("shop/" + s.getString("id"))));
				}
			}
			return page(l, p.get("start"), 10);
		}
		case "app/ldxztshoplist/getlistjsonIdAndName":
			for (JSONObject s : list(seed.getJSONArray("shops"))) {
				if (s.getString("id").equals(p.get("id"))) {
					String id = s.getString("id");
					JSONArray photos = new JSONArray();
					for (int i = 1; i <= s.getInt("photos"); i++) {
						photos.put(new JSONObject().put("img", img("shop/" + id + "_" + i)));
					}
					JSONArray projects = new JSONArray();
					for (JSONObject pr : list(s.getJSONArray("projects"))) {
						projects.put(copy(pr, "id", "price", "haoshi").put("name", subName(pr.getString("id")))
								.put("img", img("project/" + pr.getString("id"))));
					}
					return new JSONObject().put("shopimgs", photos).put("projectlist", projects).put("shopdata",
							copy(s, "name", "address", "mobile", "jianjie", "zhuti").put("img", img("shop/" + id)));
				}
			}
			return fail("没有该店铺");
		case "app/ldxprouserlist/getlistjsonIdAndName": {
			JSONArray a = new JSONArray();
			for (JSONObject t : list(seed.getJSONArray("technicians"))) {
				a.put(copy(t, "id", "name"));
			}
			return new JSONObject().put("total", a.length()).put("data", a);
		}
		case "app/ldxuseraddresslist/getlistjson": {
			JSONArray a = new JSONArray();
			for (JSONObject ad : addresses) {
				if (ad.getString("userid").equals(p.get("userid"))) {
					a.put(copy(ad, "id", "name", "mobile", "address"));
				}
			}
			return new JSONObject().put("data", a);
		}
		case "app/ldxuseraddress/delete":
			for (JSONObject ad : addresses) {
				if (ad.getString("id").equals(p.get("recordid"))) {
					addresses.remove(ad);
					return ok();
				}
			}
			return fail("没有该地址");
		case "app/ldxuseraddress/save": {
			if (p.get("userid") == null || p.get("address") == null) {
				return fail("地址不完整");
			}
			String id = String.valueOf(nextId++);
			addresses.add(copy(new JSONObject(p), "userid", "address", "mobile", "name").put("id", id));
			return ok().put("id", id);
		}
		default:
			return null;
		}
	}

	/** Sets the order's technician and project fields from the seed; false when either is unknown. */
	private boolean fill(JSONObject o, JSONObject t) throws JSONException {
		if (t == null) {
			return false;
		}
		for (JSONObject pr : list(t.getJSONArray("projects"))) {
			if (pr.getString("name").equals(o.optString("yyxm"))) {
				o.put("jishiname", t.getString("name")).put("img", img("jishi/" + t.getString("id")))
						.put("price", pr.get("price")).put("haoshi", pr.get("haoshi"));
				if (!o.has("yyjishi")) {
					o.put("yyjishi", t.getString("mobile"));
				}
				return true;
			}
		}
		return false;
	}

	private JSONObject tech(String id) throws JSONException {
		for (JSONObject t : list(seed.getJSONArray("technicians"))) {
			if (t.getString("id").equals(id)) {
				return t;
			}
		}
		return null;
	}

	private JSONObject order(String id) {
		for (JSONObject o : orders) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject coupon(String id) throws JSONException {
		for (JSONObject c : list(seed.getJSONArray("coupons"))) {
			if (c.getString("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private String subName(String id) throws JSONException {
		for (JSONObject c : list(seed.getJSONArray("categories"))) {
			for (JSONObject s : list(c.getJSONArray("subs"))) {
				if (s.getString("id").equals(id)) {
					return s.getString("name");
				}
			}
		}
		return "";
	}

	/** A technician's comments, newest first. */
	private List<JSONObject> commentsOf(String jishiId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.optString("bpjuserid").equals(jishiId)) {
				l.add(c);
			}
		}
		Collections.sort(l, Collections.reverseOrder(Comparator.comparing((JSONObject c) -> c.optString("pjtime"))));
		return l;
	}

	private static String average(List<JSONObject> l, String key) {
		double sum = 0;
		for (JSONObject c : l) {
			sum += c.optDouble(key, 0);
		}
		return String.format(Locale.ROOT, "%.1f", l.isEmpty() ? 0 : sum / l.size());
	}

	private static JSONObject page(List<JSONObject> l, String start, int size) throws JSONException {
		int from = Math.min(l.size(), Math.max(0, start == null ? 0 : Integer.parseInt(start)) * size);
		JSONArray a = new JSONArray();
		for (JSONObject o : l.subList(from, Math.min(l.size(), from + size))) {
			a.put(o);
		}
		return new JSONObject().put("total", l.size()).put("data", a);
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static JSONObject copy(JSONObject src, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.putOpt(k, src.opt(k));
		}
		return o;
	}

	private static String img(String name) {
		return IMAGES + name + ".png";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", "true");
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("success", "false").put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
