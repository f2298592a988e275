/*
 * Part of the stand-in for the app's servers: the CMS calls of the show tab and the comperes
 * (category gallery, paged lists, details, atlas pictures) and the account's show favourites.
 */
package com.syvibex.android.wedding_planner.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Adds the CMS endpoints for shows and comperes, plus two account gallery endpoints, to the
 * StandInServer, all working on server.data. The CMS calls only read "show_categories", "shows"
 * and "comperes", and they return a chosen subset of each item's fields through pick. Gallery add
 * writes into "show_favs", the same per-user arrays that AccountApi lists and deletes. It needs
 * that object to be in the data already, while AccountApi's list makes it when missing.
 */
final class ShowApi {
	private static final int PAGE_SIZE = 10;
	private static final String CMS = "cms.local.example";

	private ShowApi() {
	}

	static void register(final StandInServer server) {
		// 313: the categories under a parent category
		server.on(CMS, "/index.php", "show_at", req -> {
			// An unknown or missing catid gives an empty array.
			JsonElement list = server.data.getAsJsonObject("show_categories").get(String.valueOf(req.param("catid")));
			return StandInServer.Reply.json(list == null ? new JsonArray() : list);
		});
		// 314 shows, 403 comperes: one page of a category
		server.on(CMS, "/index.php", "lists_news", req -> {
			int page = Math.max(1, req.intParam("page", 1));
			JsonArray list = new JsonArray();
			// Shows come first and comperes after them. Both are filtered by catid and cut to the
			// fields the list needs.
			for (String key : new String[] {"shows", "comperes"}) {
				for (JsonElement e : server.data.getAsJsonArray(key)) {
					JsonObject item = e.getAsJsonObject();
					if (item.get("catid").getAsString().equals(req.param("catid"))) {
						list.add(key.equals("shows") ? pick(item, "id", "catid", "title", "first") : pick(item, "id", "catid", "title", "expert_name", "thumb"));
					}
				}
			}
			JsonArray pageList = new JsonArray();
			// With 25 matches, page 2 gives entries 10 to 19 and page 3 gives 20 to 24. Later
			// pages are empty.
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
				pageList.add(list.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.add("list", pageList);
			return StandInServer.Reply.json(reply);
		});
		// 315 a show's atlas, 404 (ishunliren=1) a compere's detail
		server.on(CMS, "/index.php", "show_news", req -> {
			// Only the exact value "1" selects the comperes.
			boolean compere = "1".equals(req.param("ishunliren"));
			JsonObject item = server.find(compere ? "comperes" : "shows", "id", req.param("id"));
			// The id must exist and its catid must also match, else 404.
			if (item == null || !item.get("catid").getAsString().equals(req.param("catid"))) {
				return StandInServer.Reply.error(404, "no such item");
			}
			return StandInServer.Reply.json(compere ? pick(item, "title", "expert_name", "expert_desc", "thumb", "more_info", "itemlist") : pick(item, "atlasid", "title", "content", "url"));
		});
		// 316 (the pictures of an atlas) is the same call as 409: ListApi answers both.
		// 405: the account's gallery categories
		server.on("my.wedsite.example", "/api/gallery/categories", "", req -> req.userId() == null
				? StandInServer.Reply.error(401, "not logged in") : StandInServer.Reply.json(server.data.get("show_fav_categories")));
		// 406: keeps a show among the account's favourites
		server.on("my.wedsite.example", "/api/gallery/add", "", req -> {
			JsonObject reply = new JsonObject();
			// Unlike the categories call, this answers 200 with a message when nobody is logged
			// in.
			if (req.userId() == null) {
				reply.addProperty("message", "请先登录");
				return StandInServer.Reply.json(reply);
			}
			JsonObject favs = server.data.getAsJsonObject("show_favs");
			if (!favs.has(req.userId())) {
				favs.add(req.userId(), new JsonArray());
			}
			// The new id is one more than the largest id across all users, so ids stay unique
			// between accounts. Ids 3 and 7 give 8, and no favourites give 1. A non-numeric id
			// throws, which serve turns into a 500.
			long next = 1;
			for (String user : favs.keySet()) {
				for (JsonElement e : favs.getAsJsonArray(user)) {
					next = Math.max(next, Long.parseLong(e.getAsJsonObject().get("UserGalleryImageId").getAsString()) + 1);
				}
			}
			JsonArray mine = favs.getAsJsonArray(req.userId());
			// One user cannot keep the same LinkTo twice. The reply is still 200, with a message.
			for (JsonElement e : mine) {
				if (e.getAsJsonObject().get("LinkTo").getAsString().equals(req.param("LinkTo"))) {
					reply.addProperty("message", "已经收藏过了");
					return StandInServer.Reply.json(reply);
				}
			}
			JsonObject fav = new JsonObject();
			fav.addProperty("UserGalleryImageId", String.valueOf(next));
			// Missing parameters are stored as JSON null.
			for (String name : new String[] {"Original", "Description", "LinkTo", "CategoryId"}) {
				fav.addProperty(name, req.param(name));
			}
			mine.add(fav);
			reply.addProperty("message", "收藏成功");
			return StandInServer.Reply.json(reply);
		});
	}

	private static JsonObject pick(JsonObject item, String... names) {
		JsonObject out = new JsonObject();
		for (String name : names) {
			if (item.has(name)) {
				out.add(name, item.get(name));
			}
		}
		return out;
	}
}
