/*
 * Part of the stand-in for the app's servers: each account's synced data (couple name, wedding
 * date, budget, check list, favourites), kept per account while it runs. The account is the one
 * of the login cookie, else the id the call names itself.
 */
package com.syvibex.android.wedding_planner.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class SyncApi {
	private static final String HOST = "my.wedsite.example";
	private static final String[] GOODS_FIELDS = {"goods_id", "goods_name", "store_name", "goods_price", "goods_store_price", "goods_image", "store_id"};
	private static final String[] STORE_FIELDS = {"store_id", "store_name", "area_info", "click_num", "fav_num", "praise_rate", "store_logo", "store_koubei", "store_beused"};

	private SyncApi() {
	}

	static void register(final StandInServer server) {
		// 322: the couple name and when it was set, or null
		server.on(HOST, "/api/couplename/get", "", req -> withUser(server, req, "id", user -> {
			JsonObject reply = new JsonObject();
			reply.add("Results", user.has("couple") ? user.get("couple") : JsonNull.INSTANCE);
			return reply;
		}));
		// 323: sets the couple name, stamped with the server's time
		server.on(HOST, "/api/couplename/set", "", req -> withUser(server, req, "id", user -> {
			JsonObject couple = new JsonObject();
			couple.addProperty("CoupleName", req.param("name"));
			couple.addProperty("ModifiedDateString", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			user.add("couple", couple);
			JsonObject reply = new JsonObject();
			reply.add("Results", couple);
			return reply;
		}));
		// 325: the account and its wedding date; 1900-01-01 when none is set
		server.on(HOST, "/api/weddingdate/get", "", req -> withUser(server, req, "userId", user -> userInfo(server, req, "userId", user)));
		// 326: sets the wedding date of the logged-in account
		server.on(HOST, "/api/weddingdate/set", "", req -> withUser(server, req, null, user -> {
			user.addProperty("weddingdate", req.param("weddingdate"));
			return userInfo(server, req, null, user);
		}));
		// 318: the budget with its items
		server.on(HOST, "/api/budget/get", "", req -> withUser(server, req, "id", user -> results(user, "budget")));
		// 319: stores the uploaded budget (one per account) as sent, new ids for new budget and items
		server.on(HOST, "/api/budget/set", "", req -> withUser(server, req, "id", user -> {
			JsonArray old = user.has("budget") ? user.getAsJsonArray("budget") : new JsonArray();
			JsonObject budget = JsonParser.parseString(req.param("s")).getAsJsonArray().get(0).getAsJsonObject();
			budget.remove("id");
			budget.remove("userId");
			int sentId = budget.has("BudgetId") ? budget.get("BudgetId").getAsInt() : 0;
			int budgetId = old.size() > 0 ? old.get(0).getAsJsonObject().get("BudgetId").getAsInt() : sentId > 0 ? sentId : nextId(server, "budget", "BudgetId");
			budget.addProperty("BudgetId", budgetId);
			JsonArray items = budget.has("BudgetItems") ? budget.getAsJsonArray("BudgetItems") : new JsonArray();
			int itemId = nextId(server, "budget", "BudgetItemId");
			for (JsonElement i : items) {
				JsonObject item = i.getAsJsonObject();
				item.remove("id");
				item.addProperty("BudgetId", budgetId);
				if (!item.has("BudgetItemId") || item.get("BudgetItemId").getAsInt() <= 0) {
					item.addProperty("BudgetItemId", itemId++);
				}
			}
			budget.add("BudgetItems", items);
			JsonArray stored = new JsonArray();
			stored.add(budget);
			user.add("budget", stored);
			return results(user, "budget");
		}));
		// 320: the check list
		server.on(HOST, "/api/checklist/get", "", req -> withUser(server, req, "memberid", user -> data(user)));
		// 321: replaces the check list with the uploaded one, new ids for new tasks, and sends it back
		server.on(HOST, "/api/checklist/set", "", req -> withUser(server, req, "memberid", user -> {
			JsonArray tasks = JsonParser.parseString(req.param("tasks")).getAsJsonArray();
			int taskId = nextId(server, "checklist", "UserTaskId");
			for (JsonElement e : tasks) {
				JsonObject task = e.getAsJsonObject();
				task.remove("id");
				task.remove("userId");
				if (!task.has("UserTaskId") || task.get("UserTaskId").getAsInt() <= 0) {
					task.addProperty("UserTaskId", taskId++);
				}
			}
			user.add("checklist", tasks);
			return data(user);
		}));
		// 423: merges the uploaded favourites by their update time; replies all of them by city
		server.on(HOST, "/api/fav/sync", "", req -> withUser(server, req, null, user -> {
			if (!user.has("favourites")) {
				user.add("favourites", new JsonObject());
			}
			JsonObject favourites = user.getAsJsonObject("favourites");
			String sent = req.param("d");
			for (Map.Entry<String, JsonElement> city : JsonParser.parseString(sent == null || sent.isEmpty() ? "{}" : sent).getAsJsonObject().entrySet()) {
				if (!favourites.has(city.getKey())) {
					favourites.add(city.getKey(), new JsonArray());
				}
				for (JsonElement e : city.getValue().getAsJsonArray()) {
					mergeFavourite(server, favourites.getAsJsonArray(city.getKey()), e.getAsJsonObject());
				}
			}
			return favourites;
		}));
	}

	private interface UserCall {
		JsonElement handle(JsonObject user);
	}

	/** Runs the call on the account's data; refused when no account is named. */
	private static StandInServer.Reply withUser(StandInServer server, StandInServer.Request req, String idParam, UserCall call) {
		String userId = account(req, idParam);
		if (userId == null || userId.isEmpty()) {
			return StandInServer.Reply.error(403, "not logged in");
		}
		if (!server.data.has("sync")) {
			server.data.add("sync", new JsonObject());
		}
		JsonObject users = server.data.getAsJsonObject("sync");
		if (!users.has(userId)) {
			users.add(userId, new JsonObject());
		}
		return StandInServer.Reply.json(call.handle(users.getAsJsonObject(userId)));
	}

	private static String account(StandInServer.Request req, String idParam) {
		return req.userId() != null ? req.userId() : idParam == null ? null : req.param(idParam);
	}

	private static JsonObject userInfo(StandInServer server, StandInServer.Request req, String idParam, JsonObject user) {
		String userId = account(req, idParam);
		JsonObject info = new JsonObject();
		info.addProperty("memberid", userId);
		for (JsonElement e : server.data.getAsJsonArray("accounts")) {
			if (userId.equals(e.getAsJsonObject().get("UserId").getAsString())) {
				info.add("username", e.getAsJsonObject().get("UserName"));
			}
		}
		info.addProperty("weddingdate", user.has("weddingdate") ? user.get("weddingdate").getAsString() : "1900-01-01");
		JsonObject reply = new JsonObject();
		reply.add("userinfo", info);
		return reply;
	}

	private static JsonObject results(JsonObject user, String key) {
		JsonObject reply = new JsonObject();
		reply.add("Results", user.has(key) ? user.get(key) : new JsonArray());
		return reply;
	}

	private static JsonObject data(JsonObject user) {
		JsonObject reply = new JsonObject();
		reply.add("data", user.has("checklist") ? user.get("checklist") : new JsonArray());
		return reply;
	}

	/** One more than the highest id of that name in any account's list of that kind. */
	private static int nextId(StandInServer server, String list, String idName) {
		int max = 0;
		for (Map.Entry<String, JsonElement> user : server.data.getAsJsonObject("sync").entrySet()) {
			JsonArray entries = user.getValue().getAsJsonObject().getAsJsonArray(list);
			for (JsonElement e : entries == null ? new JsonArray() : entries) {
				JsonObject entry = e.getAsJsonObject();
				max = Math.max(max, entry.has(idName) ? entry.get(idName).getAsInt() : 0);
				for (JsonElement i : entry.has("BudgetItems") ? entry.getAsJsonArray("BudgetItems") : new JsonArray()) {
					max = Math.max(max, i.getAsJsonObject().has(idName) ? i.getAsJsonObject().get(idName).getAsInt() : 0);
				}
			}
		}
		return max + 1;
	}

	/** A known favourite takes the newer state; a new one gets its goods or store details from the data. */
	private static void mergeFavourite(StandInServer server, JsonArray stored, JsonObject sent) {
		boolean goods = "goods".equalsIgnoreCase(sent.get("fav_type").getAsString());
		String idKey = goods ? "goods_id" : "store_id";
		String id = sent.get("fav_id").getAsString();
		for (JsonElement e : stored) {
			JsonObject fav = e.getAsJsonObject();
			if (fav.get("fav_type").getAsString().equalsIgnoreCase(sent.get("fav_type").getAsString()) && id.equals(fav.get(idKey).getAsString())) {
				if (number(sent, "update_time") >= number(fav, "update_time")) {
					for (String key : new String[] {"fav_isdel", "fav_time", "update_time"}) {
						fav.add(key, sent.get(key));
					}
				}
				return;
			}
		}
		JsonObject fav = new JsonObject();
		JsonObject details = server.find(goods ? "goods" : "stores", idKey, id);
		JsonObject store = details == null ? null : goods ? server.find("stores", "store_id", details.get("store_id").getAsString()) : details;
		for (String key : goods ? GOODS_FIELDS : STORE_FIELDS) {
			if (details != null && details.has(key)) {
				fav.add(key, details.get(key));
			}
		}
		if (store != null) {
			fav.add("store_name", store.get("store_name"));
			fav.add("sc_id", store.get("sc_id"));
			fav.add("city_id", store.get("area_id"));
		}
		fav.addProperty(idKey, id);
		for (String key : new String[] {"fav_type", "fav_time", "fav_isdel", "update_time"}) {
			fav.add(key, sent.get(key));
		}
		stored.add(fav);
	}

	private static long number(JsonObject o, String key) {
		try {
			return Long.parseLong(o.get(key).getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
