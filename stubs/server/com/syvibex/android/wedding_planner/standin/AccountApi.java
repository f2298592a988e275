/*
 * Part of the stand-in for the app's servers: the account calls (login, feedback, the show
 * favourites of the logged-in user) and the web pages the app shows.
 */
package com.syvibex.android.wedding_planner.standin;

import static com.syvibex.android.wedding_planner.standin.StandInServer.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds the account endpoints and the pages of the page host to the StandInServer. Each handler
 * reads or changes server.data, the shared JSON tree that the other API classes also use, so
 * changes last for the rest of the run. The show favourites live in a "show_favs" object keyed by
 * user id. This file lists and deletes them, and ShowApi adds to the same arrays. The user id
 * comes from the TMPAUTHTIX cookie. Pages are added once, at register time: the fixed paths first,
 * then every page address found in the data.
 */
final class AccountApi {
	private static final String API = "my.wedsite.example";
	private static final String PAGES = "m.wedsite.example";

	private AccountApi() {
	}

	static void register(final StandInServer server) {
		// 308: e-mail and password against the accounts
		server.on(API, "/api/login", "", req -> {
			JsonObject reply = new JsonObject();
			// The first account wins. Its e-mail is compared ignoring case and its password
			// exactly. A missing email parameter becomes the text "null" through String.valueOf.
			for (JsonElement e : server.data.getAsJsonArray("accounts")) {
				JsonObject account = e.getAsJsonObject();
				if (account.get("email").getAsString().equalsIgnoreCase(String.valueOf(req.param("email")))
						&& account.get("password").getAsString().equals(req.param("password"))) {
					JsonObject user = new JsonObject();
					// Only these three fields are copied, so the password stays out of the reply.
					// A key the account lacks is added as JSON null.
					for (String key : new String[] {"TMPAUTHTIX", "UserName", "UserId"}) {
						user.add(key, account.get(key));
					}
					reply.addProperty("message", "success");
					reply.add("errmessage", null);
					reply.add("userdata", user);
					return StandInServer.Reply.json(reply);
				}
			}
			reply.addProperty("message", "failure");
			reply.addProperty("errmessage", "邮箱或密码错误");
			return StandInServer.Reply.json(reply);
		});
		// 327: feedback, kept
		server.on(API, "/api/feedback", "", req -> {
			// A missing or empty Message gives 400 and stores nothing. A missing AppName or
			// Contact is stored as JSON null.
			if (req.param("Message") == null || req.param("Message").isEmpty()) {
				return StandInServer.Reply.error(400, "empty message");
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("AppName", req.param("AppName"));
			entry.addProperty("Message", req.param("Message"));
			entry.addProperty("Contact", req.param("Contact"));
			list(server.data, "feedback").add(entry);
			return StandInServer.Reply.json(new JsonObject());
		});
		// 407: the show favourites of the logged-in user, a page at a time
		server.on(API, "/api/gallery/list", "", req -> {
			// userId() is the digits after "userId=" in the TMPAUTHTIX cookie, or null when there
			// are none.
			if (req.userId() == null) {
				return StandInServer.Reply.error(401, "not logged in");
			}
			JsonArray all = showFavs(server, req.userId());
			// Sizes below 1 become 1, and a missing or non-numeric parameter takes the default.
			// For example, pageSize 5 and pageNo 3 give from = 10 and items 10 to 14. A page past
			// the end gives an empty Items.
			int size = Math.max(1, req.intParam("pageSize", 10));
			int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * size;
			JsonArray items = new JsonArray();
			for (int i = from; i < all.size() && i < from + size; i++) {
				items.add(all.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.add("Items", items);
			return StandInServer.Reply.json(reply);
		});
		// 408: deletes the logged-in user's show favourites by id
		server.on(API, "/api/gallery/delete", "", req -> {
			if (req.userId() == null) {
				return StandInServer.Reply.error(401, "not logged in");
			}
			// "3,7" removes the favourites with id 3 or 7. Ids that match nothing are ignored, and
			// the reply is "success" either way.
			Set<String> ids = new HashSet<String>(Arrays.asList(String.valueOf(req.param("ids")).split(",")));
			JsonArray all = showFavs(server, req.userId());
			// The loop walks backwards so that a removal never shifts an entry that has not been
			// checked yet.
			for (int i = all.size() - 1; i >= 0; i--) {
				if (ids.contains(all.get(i).getAsJsonObject().get("UserGalleryImageId").getAsString())) {
					all.remove(i);
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("message", "success");
			return StandInServer.Reply.json(reply);
		});
		String[] paths = {"/arrangement", "/choose", "/myshow", "/register", "/forgetpassword", "/my", "/apps"};
		for (String path : paths) {
			page(server, path);
		}
		// The scan runs only once, so an address that a request adds to the data later gets no
		// page.
		pagesIn(server, server.data);
	}

	/**
	 * This returns the live array inside server.data, making the user's array and the show_favs
	 * object on first use. Removals made through it are therefore kept.
	 */
	private static JsonArray showFavs(StandInServer server, String userId) {
		if (!server.data.has("show_favs")) {
			server.data.add("show_favs", new JsonObject());
		}
		return list(server.data.getAsJsonObject("show_favs"), userId);
	}

	/** Serves a page for each web page address the data names. */
	private static void pagesIn(StandInServer server, JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement child : e.getAsJsonArray()) {
				pagesIn(server, child);
			}
		} else if (e.isJsonObject()) {
			for (String key : e.getAsJsonObject().keySet()) {
				pagesIn(server, e.getAsJsonObject().get(key));
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("http://" + PAGES + "/")) {
			page(server, e.getAsString().substring(("http://" + PAGES).length()).replaceFirst("[?#].*", ""));
		}
	}

	/** A plain small HTML page named after its path. */
	private static void page(StandInServer server, String path) {
		// Each page links to the app's login and to a share of its own path.
		server.on(PAGES, path, "", req -> StandInServer.Reply.html(path, "<h1>" + path
				+ "</h1><p><a href=\"app://login\">登录</a> <a href=\"app://share?text=" + path + "\">分享</a></p>"));
	}
}
