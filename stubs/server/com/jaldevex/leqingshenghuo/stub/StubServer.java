/*
 * Stands in for the app's backend web service (the site's JSON server, which can't be had): it
 * serves every action the app sends from data.json (on the test classpath), keeping carts,
 * orders, addresses, comments, favourites, feedback, posts and counts in memory.
 *
 * Each action is a POST to <base><action> with a JSON object of params; the answer is JSON (200),
 * 404 for an unknown action, 400 for a request it can't read. "{base}" in the data becomes the
 * server's own base URL. Numbers may come as strings. Lists page by "page" (from 1) and "size"
 * (default 10). Goods carry company/phone/contactor/userId of their shop, hasAlipayAccount 1 when
 * the shop has a pay account with a partner, and favoraterNum counting the favourites added.
 *
 * action         | params                                                  | answer
 * gettype        | -                                                       | {page,supplyDemand,lbs,shop,news,more}: each {id,title,menus:[{id,parentId,title,type}],shortcuts:[{title,imageUrl,mapping:{type,title,key:[ids],ceng}}],advs:[Adv]}
 * banner         | -                                                       | {list:[Adv],smallAd:[Adv]}, Adv = {title,imageUrl,url}
 * gqlist         | type (0 supply, 1 buy), stype (menu, <=0 all), ifcommend 1, subjectid [ids], memberid, ShopId, keyword, page, size | {total,list:[goods]}
 * searchs        | keyword, type (1 supply goods, 2 buy goods, 3 shops), page, size | {total,list:[goods or shops]}
 * shopinfo       | type (menu, <=0 all), shopid, top "1", keyword, page, size | {total,list:[shop]}
 * getmessinfo    | mtype (menu, <=0 all), subjectid [ids], page, size      | {total,list:[news]}
 * getnotices     | page, size                                              | {total,list:[notice]} (news shape)
 * flowcount      | TitleId, ParentId, TitleName, ...                       | {flag:1,count: hits of TitleId}
 * LbsType        | -                                                       | {items:[{id,name,mark}]}
 * lbsgoods       | lat, lon, lbsid (0 all), cityId ("0"/"" all), page, size | [goods + distance (metres)], nearest first (a bare array)
 * getShopDetail  | -                                                       | {title,phoneNumber} of the site's operator
 * getProductAttr | goodsid                                                 | {fee,attrs:[{id,name,sub:[{id,name}]}]} (fee "0", attrs [] for goods without)
 * AddShopCar     | userid, goodsid, goodsnumber, companyid, goodsname, goodsprice, goodsattr | {success} (false: unknown user/goods, count < 1); same goods+attr adds up
 * getcart        | userid                                                  | {list:[{id,goodsid,goodsname,goodsprice,goodsnumber,goodsattr,companyid,iconURL}],total:"0.00"}
 * AddOrder       | order: [order objects as PayOrder.toJson writes them]   | {orderId,orderNo} of the first; each is kept as sent plus orderId, orderNo, orderstatus (default 1), filed under its "userid" (or the param's); 400 without orders
 * getorders      | userid                                                  | {list:[order]}, newest first
 * Upgradeorders  | orderid, orderstatus (default 2 = paid)                 | {success} (false: unknown order)
 * GetPayAccount  | companyid, type                                         | {partnerId,account,businessPrivateKey,businessPublicKey} ("" when the shop has none)
 * getImageItems  | -                                                       | {list:[{iconURL: id of R.drawable.<name> as text}]}
 * login          | name, password                                          | {id,name}; id 0 and name "" when refused
 * collect        | id, type (1 goods, 3 news, 4 shop), userid, memberid    | {flag: 1 added, 0 already there or unknown user, count}
 * getcomments    | id, type, page, size                                    | {total,list:[{id,userid,name,content,date}]}, newest first
 * addcomment     | id, type, userid, content                               | {flag: 1 added (and id), 0 empty text or unknown user}
 * getaddress     | userid                                                  | {list:[{id,userid,name,tel,detail_address,address_json,post_code}]}
 * addaddress     | userid, name, tel, detail_address, address_json, post_code | {flag,id}
 * updateaddress  | id (the address's), the fields to change                | {flag: 0 unknown id}
 * feedback       | content, userid, contact                                | {flag: 0 empty text}
 * getversion     | -                                                       | {version,url,allowUpdgrate}
 * weibo          | content, pic (base64 image, optional)                   | {ret: 0 posted, 1 empty text; id}
 * GET img/<name>.png: a 64x64 PNG in a colour made from the name. GET apk/<name>: a 64 KB file.
 */
package com.jaldevex.leqingshenghuo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	private final HttpServer http;
	private final String base;
	private final JSONObject data;

	private volatile String version;
	private volatile int allowUpdgrate;

	private final List<JSONObject> cart = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();
	private final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
	private int nextId = 1;

	/** Starts the server on 127.0.0.1 at this port (0: a free one). */
	public static StubServer start(int port) throws IOException, JSONException {
		return new StubServer(port);
	}

	private StubServer(int port) throws IOException, JSONException {
		InputStream in = StubServer.class.getResourceAsStream("/data.json");
		data = new JSONObject(new String(readAll(in), "UTF-8"));
		JSONObject v = data.getJSONObject("version");
		version = v.getString("version");
		allowUpdgrate = v.getInt("allowUpdgrate");
		JSONArray seeded = data.getJSONArray("comments");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject c = new JSONObject(seeded.getJSONObject(i).toString());
			c.put("cid", nextId++);
			comments.add(c);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::handle);
		http.start();
	}

	/** The server's address, e.g. "http://127.0.0.1:40123/": an action name is appended to it. */
	public String getBaseUrl() {
		return base;
	}

	/** The version getversion announces from now on. */
	public void setVersion(String version, int allowUpdgrate) {
		this.version = version;
		this.allowUpdgrate = allowUpdgrate;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		int code = 200;
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			byte[] request = readAll(ex.getRequestBody());
			if (path.startsWith("img/") && path.endsWith(".png")) {
				body = png(path);
				type = "image/png";
			} else if (path.startsWith("apk/")) {
				body = new byte[64 * 1024];
				byte[] name = path.getBytes("UTF-8");
				for (int i = 0; i < body.length; i++) {
					body[i] = name[i % name.length];
				}
				type = "application/octet-stream";
			} else {
				String text = new String(request, "UTF-8").trim();
				JSONObject p = text.length() == 0 ? new JSONObject() : new JSONObject(text);
				Object answer;
				synchronized (this) {
					answer = answer(path, p);
				}
				if (answer == null) {
					code = 404;
					body = ("no action " + path).getBytes("UTF-8");
				} else {
					body = answer.toString().replace("{base}", base).getBytes("UTF-8");
				}
			}
		} catch (JSONException | RuntimeException e) {
			code = 400;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The answer of one action, null when there is no such action. */
	private Object answer(String action, JSONObject p) throws JSONException {
		switch (action) {
		case "gettype":
			return data.getJSONObject("home");
		case "banner":
			return data.getJSONObject("banner");
		case "gqlist":
			return page(goods(p, num(p, "type", 0)), p);
		case "searchs": {
			int type = num(p, "type", 1);
			if (type == 3) {
				JSONObject q = new JSONObject(p.toString());
				q.remove("type");
				return page(shops(q), p);
			}
			return page(goods(p, type == 2 ? 1 : 0), p);
		}
		case "shopinfo":
			return page(shops(p), p);
		case "getmessinfo": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int menu = num(p, "mtype", 0);
			Set<Integer> ids = ids(p.optJSONArray("subjectid"));
			for (JSONObject n : list("news")) {
				if ((ids == null && (menu <= 0 || n.getInt("mtype") == menu))
						|| (ids != null && ids.contains(n.getInt("id")))) {
					rows.add(n);
				}
			}
			return page(rows, p);
		}
		case "getnotices":
			return page(list("notices"), p);
		case "flowcount": {
			int id = num(p, "TitleId", 0);
			Integer n = counts.get(id);
			counts.put(id, n == null ? 1 : n + 1);
			return new JSONObject().put("flag", 1).put("count", counts.get(id));
		}
		case "LbsType":
			return new JSONObject().put("items", data.getJSONArray("lbsTypes"));
		case "lbsgoods":
			return lbsGoods(p);
		case "getShopDetail":
			return data.getJSONObject("site");
		case "getProductAttr": {
			JSONObject g = find(list("goods"), "id", num(p, "goodsid", 0));
			if (g == null || !g.has("attrSet")) {
				return new JSONObject().put("fee", "0").put("attrs", new JSONArray());
			}
			return data.getJSONObject("attrSets").getJSONObject(g.getString("attrSet"));
		}
		case "AddShopCar":
			return new JSONObject().put("success", addCart(p));
		case "getcart":
			return cartOf(num(p, "userid", 0));
		case "AddOrder":
			return addOrders(p);
		case "getorders": {
			JSONArray list = new JSONArray();
			int user = num(p, "userid", 0);
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).optInt("userid") == user) {
					list.put(orders.get(i));
				}
			}
			return new JSONObject().put("list", list);
		}
		case "Upgradeorders": {
			JSONObject order = find(orders, "orderId", num(p, "orderid", 0));
			if (order != null) {
				order.put("orderstatus", num(p, "orderstatus", 2));
			}
			return new JSONObject().put("success", order != null);
		}
		case "GetPayAccount": {
			JSONObject account = find(list("payAccounts"), "companyid", p.optString("companyid"));
			if (account == null) {
				account = new JSONObject().put("partnerId", "").put("account", "")
						.put("businessPrivateKey", "").put("businessPublicKey", "");
			}
			return account;
		}
		case "getImageItems":
			return imageItems();
		case "login": {
			for (JSONObject u : list("users")) {
				if (u.getString("name").equals(p.optString("name"))
						&& u.getString("password").equals(p.optString("password"))) {
					return new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name"));
				}
			}
			return new JSONObject().put("id", 0).put("name", "");
		}
		case "collect": {
			String key = num(p, "type", 0) + ":" + num(p, "id", 0);
			if (!favourites.containsKey(key)) {
				favourites.put(key, new HashSet<Integer>());
			}
			boolean added = user(num(p, "userid", 0)) != null
					&& favourites.get(key).add(num(p, "userid", 0));
			return new JSONObject().put("flag", added ? 1 : 0).put("count", favourites.get(key).size());
		}
		case "getcomments": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				if (c.getInt("id") == num(p, "id", 0) && c.getInt("type") == num(p, "type", 0)) {
					JSONObject u = user(c.getInt("userid"));
					rows.add(new JSONObject().put("id", c.getInt("cid")).put("userid", c.getInt("userid"))
							.put("name", u == null ? "" : u.getString("name"))
							.put("content", c.getString("content")).put("date", c.getString("date")));
				}
			}
			return page(rows, p);
		}
		case "addcomment": {
			String content = p.optString("content").trim();
			if (content.length() == 0 || user(num(p, "userid", 0)) == null) {
				return new JSONObject().put("flag", 0);
			}
			int id = nextId++;
			comments.add(new JSONObject().put("cid", id).put("id", num(p, "id", 0)).put("type", num(p, "type", 0))
					.put("userid", num(p, "userid", 0)).put("content", content).put("date", now()));
			return new JSONObject().put("flag", 1).put("id", id);
		}
		case "getaddress": {
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.getInt("userid") == num(p, "userid", 0)) {
					list.put(a);
				}
			}
			return new JSONObject().put("list", list);
		}
		case "addaddress": {
			JSONObject a = new JSONObject().put("id", nextId++).put("userid", num(p, "userid", 0));
			copy(p, a, "name", "tel", "detail_address", "address_json", "post_code");
			addresses.add(a);
			return new JSONObject().put("flag", 1).put("id", a.getInt("id"));
		}
		case "updateaddress": {
			JSONObject a = find(addresses, "id", num(p, "id", 0));
			if (a != null) {
				copy(p, a, "name", "tel", "detail_address", "address_json", "post_code");
			}
			return new JSONObject().put("flag", a == null ? 0 : 1);
		}
		case "feedback": {
			String content = p.optString("content").trim();
			if (content.length() > 0) {
				feedback.add(new JSONObject().put("userid", num(p, "userid", 0))
						.put("contact", p.optString("contact")).put("content", content).put("date", now()));
			}
			return new JSONObject().put("flag", content.length() > 0 ? 1 : 0);
		}
		case "getversion": {
			JSONObject v = new JSONObject(data.getJSONObject("version").toString());
			return v.put("version", version).put("allowUpdgrate", allowUpdgrate);
		}
		case "weibo": {
			String content = p.optString("content").trim();
			if (content.length() == 0) {
				return new JSONObject().put("ret", 1);
			}
			int id = nextId++;
			posts.add(new JSONObject().put("id", id).put("content", content).put("hasPic", p.has("pic")));
			return new JSONObject().put("ret", 0).put("id", id);
		}
		default:
			return null;
		}
	}

	/** Goods of this type (0 supply, 1 buy) through the filters the params give. */
	private List<JSONObject> goods(JSONObject p, int type) throws JSONException {
		Set<Integer> ids = ids(p.optJSONArray("subjectid"));
		int menu = num(p, "stype", 0);
		int member = num(p, "memberid", 0);
		int shop = num(p, "ShopId", 0);
		boolean recommend = num(p, "ifcommend", 0) == 1;
		String keyword = p.optString("keyword").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : list("goods")) {
			JSONObject item = goodsItem(g);
			if (ids != null ? ids.contains(item.getInt("id"))
					: item.getInt("type") == type
							&& (menu <= 0 || item.getInt("stype") == menu)
							&& (member == 0 || item.optInt("userId") == member)
							&& (shop == 0 || item.getInt("shopId") == shop)
							&& (!recommend || item.optInt("recommend") == 1)
							&& (keyword.length() == 0 || item.getString("title").contains(keyword)
									|| item.getString("description").contains(keyword))) {
				rows.add(item);
			}
		}
		return rows;
	}

	/** A goods entry as answered: its shop's contact data and the counts filled in. */
	private JSONObject goodsItem(JSONObject g) throws JSONException {
		JSONObject item = new JSONObject();
		JSONObject shop = find(list("shops"), "shopId", g.getInt("shopId"));
		if (shop != null) {
			item.put("company", shop.getString("shopName")).put("phone", shop.getString("phone"))
					.put("contactor", shop.getString("contactor")).put("userId", shop.getInt("userId"));
		}
		JSONObject account = find(list("payAccounts"), "companyid", String.valueOf(g.getInt("shopId")));
		item.put("hasAlipayAccount", account != null && account.getString("partnerId").length() > 0 ? 1 : 0);
		Iterator<String> keys = g.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			item.put(k, g.get(k));
		}
		Set<Integer> fans = favourites.get("1:" + g.getInt("id"));
		item.put("favoraterNum", g.optInt("favoraterNum") + (fans == null ? 0 : fans.size()));
		return item;
	}

	private List<JSONObject> shops(JSONObject p) throws JSONException {
		int menu = num(p, "type", 0);
		int id = num(p, "shopid", 0);
		boolean top = num(p, "top", 0) == 1;
		String keyword = p.optString("keyword").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : list("shops")) {
			if ((menu <= 0 || s.getInt("type") == menu)
					&& (id <= 0 || s.getInt("shopId") == id)
					&& (!top || s.getInt("top") == 1)
					&& (keyword.length() == 0 || s.getString("shopName").contains(keyword)
							|| s.getString("description").contains(keyword))) {
				rows.add(s);
			}
		}
		return rows;
	}

	private JSONArray lbsGoods(JSONObject p) throws JSONException {
		final double lat = dbl(p, "lat");
		final double lon = dbl(p, "lon");
		int lbs = num(p, "lbsid", 0);
		String city = p.optString("cityId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : list("goods")) {
			if (g.has("lbs") && (lbs <= 0 || g.getInt("lbs") == lbs)
					&& (city.length() == 0 || city.equals("0") || city.equals(g.getString("city")))) {
				JSONObject item = goodsItem(g);
				item.put("distance", String.valueOf(Math.round(distance(lat, lon, g.getDouble("lat"), g.getDouble("lon")))));
				rows.add(item);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(a.optString("distance")), Long.parseLong(b.optString("distance")));
			}
		});
		return page(rows, p).getJSONArray("list");
	}

	/** Haversine distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private boolean addCart(JSONObject p) throws JSONException {
		int user = num(p, "userid", 0);
		int count = num(p, "goodsnumber", 0);
		JSONObject g = find(list("goods"), "id", num(p, "goodsid", 0));
		if (user(user) == null || g == null || count < 1) {
			return false;
		}
		String attr = String.valueOf(p.opt("goodsattr"));
		for (JSONObject line : cart) {
			if (line.getInt("userid") == user && line.getInt("goodsid") == g.getInt("id")
					&& String.valueOf(line.opt("goodsattr")).equals(attr)) {
				line.put("goodsnumber", line.getInt("goodsnumber") + count);
				return true;
			}
		}
		JSONArray icons = g.optJSONArray("iconURL");
		cart.add(new JSONObject().put("id", nextId++).put("userid", user).put("goodsid", g.getInt("id"))
				.put("goodsname", g.getString("title")).put("goodsprice", g.getString("price"))
				.put("goodsnumber", count).put("goodsattr", p.opt("goodsattr"))
				.put("companyid", g.getInt("shopId"))
				.put("iconURL", icons == null ? g.optString("videoImgUrl") : icons.getString(0)));
		return true;
	}

	private JSONObject cartOf(int user) throws JSONException {
		JSONArray list = new JSONArray();
		double total = 0;
		for (JSONObject line : cart) {
			if (line.getInt("userid") == user) {
				list.put(line);
				try {
					total += Double.parseDouble(line.getString("goodsprice")) * line.getInt("goodsnumber");
				} catch (NumberFormatException e) {
					// a price "面议" adds nothing
				}
			}
		}
		return new JSONObject().put("list", list).put("total", String.format("%.2f", total));
	}

	private JSONObject addOrders(JSONObject p) throws JSONException {
		JSONArray sent = p.getJSONArray("order");
		if (sent.length() == 0) {
			throw new JSONException("no orders");
		}
		JSONObject first = null;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject order = new JSONObject(sent.get(i).toString());
			int id = orders.size() + 1;
			order.put("orderId", id);
			order.put("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			order.put("orderstatus", num(order, "orderstatus", 1));
			order.put("userid", num(order, "userid", num(order, "userId", num(p, "userid", 0))));
			orders.add(order);
			if (first == null) {
				first = order;
			}
		}
		return new JSONObject().put("orderId", first.getInt("orderId")).put("orderNo", first.getString("orderNo"));
	}

	private JSONObject imageItems() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray names = data.getJSONArray("imageItems");
		for (int i = 0; i < names.length(); i++) {
			try {
				Class<?> drawable = Class.forName("com.jaldevex.leqingshenghuo.R$drawable");
				int id = drawable.getField(names.getString(i)).getInt(null);
				list.put(new JSONObject().put("iconURL", String.valueOf(id)));
			} catch (ReflectiveOperationException e) {
				// a drawable the app does not have is left out
			}
		}
		return new JSONObject().put("list", list);
	}

	/** One page of rows: {total, list}. */
	private static JSONObject page(List<JSONObject> rows, JSONObject p) throws JSONException {
		int page = Math.max(1, num(p, "page", 1));
		int size = num(p, "size", 10);
		if (size <= 0) {
			size = 10;
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.size()).put("list", list);
	}

	private List<JSONObject> list(String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	private static JSONObject find(List<JSONObject> rows, String key, Object value) {
		for (JSONObject row : rows) {
			if (String.valueOf(value).equals(row.optString(key))) {
				return row;
			}
		}
		return null;
	}

	private JSONObject user(int id) throws JSONException {
		return find(list("users"), "id", id);
	}

	private static Set<Integer> ids(JSONArray array) {
		if (array == null) {
			return null;
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			ids.add(array.optInt(i));
		}
		return ids;
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys) {
			if (from.has(k)) {
				to.put(k, from.get(k));
			}
		}
	}

	/** An int param, sent as a number or as text; def when absent or not a number. */
	private static int num(JSONObject p, String key, int def) {
		try {
			return Integer.parseInt(p.optString(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(JSONObject p, String key) {
		try {
			return Double.parseDouble(p.optString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A small PNG of one colour, taken from the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
