/*
 * Part of the stand-in for the app's servers: store and goods details, comments, notices,
 * coupons (sent by SMS) and group buys (joins), keeping what is added while it runs.
 */
package com.syvibex.android.wedding_planner.standin;

import static com.syvibex.android.wedding_planner.standin.StandInServer.list;
import static com.syvibex.android.wedding_planner.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StoreApi {
	private static final String HOST = "*.local.example";
	private static final String PATH = "/api/index.php";

	private StoreApi() {
	}

	static void register(final StandInServer server) {
		// 305: a store with its albums and the titles of its notices, coupons and group buys
		server.on(HOST, PATH, "getstoreinfo", req -> {
			JsonObject store = server.find("stores", "store_id", req.param("store_id"));
			if (store == null) {
				return StandInServer.Reply.json(new JsonObject());
			}
			JsonObject reply = store.deepCopy();
			reply.add("notice", titles(of(server, "notices", req.param("store_id")), "notice_title", "notice_title"));
			reply.add("coupon_info", titles(of(server, "coupons", req.param("store_id")), "title", "coupon_title"));
			reply.add("groupbuy_info", titles(of(server, "groupbuys", req.param("store_id")), "group_name", "group_name"));
			return StandInServer.Reply.json(reply);
		});
		// 306: a good with its store's address, phone and place and its comments, newest first
		server.on(HOST, PATH, "getgoodsinfo", req -> {
			JsonObject good = server.find("goods", "goods_id", req.param("goods_id"));
			if (good == null) {
				return StandInServer.Reply.json(new JsonObject());
			}
			JsonObject reply = good.deepCopy();
			JsonObject store = server.find("stores", "store_id", text(good, "store_id"));
			if (store != null) {
				for (String k : new String[] {"store_name", "store_logo", "store_address", "store_tel", "area_info", "store_beused", "click_num", "store_koubei", "map_lat", "map_lng"}) {
					reply.add(k, store.get(k));
				}
				reply.add("store_fav_num", store.get("fav_num"));
			}
			reply.add("goods_comment", comments(server, "goods_id", req.param("goods_id")));
			return StandInServer.Reply.json(reply);
		});
		// 307: the comments of a good or a store, newest first, paged
		server.on(HOST, PATH, "getCommentList", req -> {
			boolean byGoods = req.param("goods_id") != null;
			JsonArray all = comments(server, byGoods ? "goods_id" : "store_id", req.param(byGoods ? "goods_id" : "store_id"));
			return StandInServer.Reply.json(page(all, req.intParam("page", 1), req.intParam("limit", 10)));
		});
		// 415: adds a comment of the logged-in account
		server.on("*.my.wedsite.example", "/api/comment", "", req -> {
			String user = req.userId();
			int score = req.intParam("score", 0);
			String comment = req.param("comment") == null ? "" : req.param("comment").trim();
			String fault = user == null ? "请先登录" : server.find("goods", "goods_id", req.param("goods_id")) == null ? "没有这个商品"
					: comment.isEmpty() ? "请填写评论内容" : score < 1 || score > 5 ? "请打分" : null;
			if (fault == null) {
				JsonObject added = new JsonObject();
				added.addProperty("goods_id", req.param("goods_id"));
				added.addProperty("store_id", text(server.find("goods", "goods_id", req.param("goods_id")), "store_id"));
				JsonObject account = server.find("accounts", "UserId", user);
				added.addProperty("member_name", account == null ? user : text(account, "UserName"));
				added.addProperty("comment", comment);
				added.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
				added.addProperty("score", String.valueOf(score));
				server.data.getAsJsonArray("comments").add(added);
			}
			return result(fault, "评论成功");
		});
		// 416: a store's notices
		server.on(HOST, PATH, "getNoticeListByStoreId", req -> StandInServer.Reply.json(of(server, "notices", req.param("store_id"))));
		// 417: a store's coupons, paged
		server.on(HOST, PATH, "coupon", req -> {
			JsonObject reply = new JsonObject();
			reply.add("data", page(of(server, "coupons", req.param("store_id")), req.intParam("page", 1), req.intParam("per_page", 10)));
			return StandInServer.Reply.json(reply);
		});
		// 418: a store's group buys with their goods' name, price and pictures, paged
		server.on(HOST, PATH, "getGroupBuy", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : page(of(server, "groupbuys", req.param("store_id")), req.intParam("page", 1), 10)) {
				JsonObject group = e.getAsJsonObject().deepCopy();
				JsonObject good = server.find("goods", "goods_id", text(group, "goods_id"));
				if (good != null) {
					group.add("goods_name", good.get("goods_name"));
					group.add("goods_store_price", good.get("goods_store_price"));
					group.add("goods_image", good.get("goods_image"));
					group.add("goods_big_image", good.getAsJsonArray("goods_album").size() > 0 ? good.getAsJsonArray("goods_album").get(0) : good.get("goods_image"));
				}
				list.add(group);
			}
			return StandInServer.Reply.json(list);
		});
		// 419: sends a coupon to a phone number by SMS (kept in "sent_coupons")
		server.on(HOST, PATH, "sms", req -> {
			JsonObject coupon = server.find("coupons", "id", req.param("coupon_id"));
			String mobile = req.param("mobile") == null ? "" : req.param("mobile").replaceAll("[\\s-]", "");
			String fault = coupon == null || !text(coupon, "store_id").equals(req.param("store_id")) ? "没有这张优惠券"
					: !mobile.matches("\\+?\\d{5,15}") ? "电话号码不对" : null;
			if (fault == null) {
				JsonObject sent = new JsonObject();
				sent.addProperty("coupon_id", req.param("coupon_id"));
				sent.addProperty("mobile", mobile);
				list(server.data, "sent_coupons").add(sent);
			}
			return result(fault, "优惠券已发送到 " + mobile);
		});
		// 420: 2 when the phone joined the group buy, 1 when it may join, 0 when not running (the
		// login cookie, scoped to the account domain, does not reach the store host)
		server.on(HOST, PATH, "checkGroupbuyJoin", req -> {
			JsonObject group = server.find("groupbuys", "group_id", req.param("group_id"));
			JsonObject reply = new JsonObject();
			reply.addProperty("success", joined(server, req.param("group_id")) ? 2 : group != null && running(group) ? 1 : 0);
			return StandInServer.Reply.json(reply);
		});
		// 421: joins a group buy: once, a count within the limit and what is left
		server.on(HOST, PATH, "addGroupbuy", req -> {
			JsonObject group = server.find("groupbuys", "group_id", req.param("group_id"));
			int quantity = req.intParam("quantity", 0);
			String fault = group == null || !running(group) ? "团购不在进行中"
					: joined(server, req.param("group_id")) ? "您已参加过该团购"
					: quantity < 1 || quantity > Integer.parseInt(text(group, "limit_type")) ? "每人限购" + text(group, "limit_type") + "件"
					: quantity > Integer.parseInt(text(group, "max_num")) - bought(server, req.param("group_id")) ? "剩余数量不足"
					: isEmpty(req.param("tel")) || isEmpty(req.param("contact_person")) ? "请填写联系人和电话" : null;
			if (fault == null) {
				JsonObject join = new JsonObject();
				for (String k : new String[] {"group_id", "quantity", "tel", "contact_person"}) {
					join.addProperty(k, req.param(k));
				}
				list(server.data, "groupbuy_joins").add(join);
				group.addProperty("def_quantity", String.valueOf(Integer.parseInt(text(group, "def_quantity")) + 1));
			}
			return result(fault, "参团成功");
		});
	}

	private static StandInServer.Reply result(String fault, String done) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", fault == null);
		reply.addProperty("msg", fault == null ? done : fault);
		return StandInServer.Reply.json(reply);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static JsonArray of(StandInServer server, String key, String storeId) {
		JsonArray list = new JsonArray();
		for (JsonElement e : list(server.data, key)) {
			if (text(e.getAsJsonObject(), "store_id").equals(storeId)) {
				list.add(e);
			}
		}
		return list;
	}

	private static JsonArray titles(JsonArray list, String from, String to) {
		JsonArray titles = new JsonArray();
		for (JsonElement e : list) {
			JsonObject title = new JsonObject();
			title.add(to, e.getAsJsonObject().get(from));
			titles.add(title);
		}
		return titles;
	}

	private static JsonArray comments(StandInServer server, String idKey, String id) {
		JsonArray list = new JsonArray();
		JsonArray all = list(server.data, "comments");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (text(all.get(i).getAsJsonObject(), idKey).equals(id)) {
				list.add(all.get(i));
			}
		}
		return list;
	}

	private static JsonArray page(JsonArray all, int page, int size) {
		return StandInServer.GSON.toJsonTree(StandInServer.page(all.asList(), page, size)).getAsJsonArray();
	}

	private static boolean running(JsonObject group) {
		long now = System.currentTimeMillis() / 1000;
		return Long.parseLong(text(group, "start_time")) <= now && now < Long.parseLong(text(group, "end_time"));
	}

	private static boolean joined(StandInServer server, String groupId) {
		for (JsonElement e : list(server.data, "groupbuy_joins")) {
			if (text(e.getAsJsonObject(), "group_id").equals(groupId)) {
				return true;
			}
		}
		return false;
	}

	private static int bought(StandInServer server, String groupId) {
		int sum = 0;
		for (JsonElement e : list(server.data, "groupbuy_joins")) {
			if (text(e.getAsJsonObject(), "group_id").equals(groupId)) {
				sum += Integer.parseInt(text(e.getAsJsonObject(), "quantity"));
			}
		}
		return sum;
	}
}
