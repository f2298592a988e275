/*
 * Part of the stand-in for the app's servers: the channel lists (goods, stores, stores near a
 * place, filter groups, hot tags) and the photo albums, filtered and paged over the seed data.
 */
package com.syvibex.android.wedding_planner.standin;

import static com.syvibex.android.wedding_planner.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class ListApi {
	private ListApi() {
	}

	static void register(final StandInServer server) {
		String api = "/api/index.php";
		// 303 / 422: a city's stores, by category, areas and part of the name
		server.on("*.local.example", api, "getallstoreinfo", req -> page(stores(server, req), req));
		// 303: a city's goods, by category, store, labels ("group-name,..."), areas and keyword
		server.on("*.local.example", api, "getallgoodsinfo", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			String keyword = trimmed(req.param("keyword"));
			for (JsonElement e : server.data.getAsJsonArray("goods")) {
				JsonObject goods = e.getAsJsonObject();
				JsonObject store = server.find("stores", "store_id", text(goods, "store_id"));
				JsonArray labels = goods.has("labels") ? goods.getAsJsonArray("labels") : new JsonArray();
				if (store != null && inCity(store, req) && matches(req.param("store_id"), text(goods, "store_id"))
						&& labelsMatch(labels, trimmed(req.param("custom_label")))
						&& (keyword.isEmpty() || text(goods, "goods_name").contains(keyword) || labels.toString().contains(keyword))) {
					found.add(goods);
				}
			}
			return page(found, req);
		});
		// 301: the stores of a category within a distance of a place, nearest first, with "distanct" in metres
		server.on("*.local.example", api, "getNearbyStoreList", req -> {
			double lat = Double.parseDouble(req.param("latitude"));
			double lng = Double.parseDouble(req.param("longitude"));
			int within = req.intParam("distanct", Integer.MAX_VALUE);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject store : stores(server, req)) {
				double storeLat = Double.parseDouble(text(store, "map_lat"));
				long metres = Math.round(distance(lat, lng, storeLat, Double.parseDouble(text(store, "map_lng"))));
				if (storeLat != 0 && metres <= within) {
					JsonObject near = store.deepCopy();
					near.addProperty("distanct", String.valueOf(metres));
					found.add(near);
				}
			}
			found.sort(Comparator.comparingLong(s -> Long.parseLong(text(s, "distanct"))));
			return page(found, req);
		});
		// 302: the filter groups: the city's areas ("区域", chosen by id), then the label groups
		server.on("*.local.example", api, "getFilterlList", req -> {
			JsonObject filters = server.data.getAsJsonObject("filters");
			JsonArray groups = new JsonArray();
			JsonObject areas = new JsonObject();
			areas.addProperty("name", "区域");
			areas.add("value", filters.getAsJsonObject("areas").get(req.city));
			groups.add(areas);
			groups.addAll(filters.getAsJsonArray("labels"));
			return StandInServer.Reply.json(groups);
		});
		// 410: the city's hot search tags for goods ("product") or stores
		server.on("*.local.example", api, "getHotTags", req -> StandInServer.Reply.json(
				server.data.getAsJsonObject("hot_tags").getAsJsonObject(req.city).get(req.param("type"))));
		// 304: the albums of a photo category, without their pictures
		server.on("cms.local.example", "/index.php", "lists_atlas", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : server.data.getAsJsonArray("albums")) {
				if (text(e.getAsJsonObject(), "catid").equals(req.param("catid"))) {
					JsonObject album = e.getAsJsonObject().deepCopy();
					album.remove("pictureurls");
					found.add(album);
				}
			}
			JsonObject reply = new JsonObject();
			reply.add("list", StandInServer.GSON.toJsonTree(pageOf(found, req)));
			return StandInServer.Reply.json(reply);
		});
		// 409: the pictures of one album; the same call (316) serves a show's atlas, found by "atlasid"
		server.on("cms.local.example", "/index.php", "show_atlas", req -> {
			for (String[] kind : new String[][] {{"albums", "id"}, {"shows", "atlasid"}}) {
				for (JsonElement e : server.data.has(kind[0]) ? server.data.getAsJsonArray(kind[0]) : new JsonArray()) {
					if (text(e.getAsJsonObject(), kind[1]).equals(req.param("id"))) {
						JsonObject reply = new JsonObject();
						reply.add("pictureurls", e.getAsJsonObject().get("pictureurls"));
						return StandInServer.Reply.json(reply);
					}
				}
			}
			return StandInServer.Reply.error(404, "no such atlas " + req.param("id"));
		});
	}

	private static List<JsonObject> stores(StandInServer server, StandInServer.Request req) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		String name = trimmed(req.param("like_store_name"));
		for (JsonElement e : server.data.getAsJsonArray("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (inCity(store, req) && text(store, "store_name").contains(name)) {
				found.add(store);
			}
		}
		return found;
	}

	/** In the city of the host, of the asked category and in one of the asked areas. */
	private static boolean inCity(JsonObject store, StandInServer.Request req) {
		return text(store, "city_code").equals(req.city) && matches(req.param("sc_id"), text(store, "sc_id"))
				&& (trimmed(req.param("area_id")).isEmpty() || Arrays.asList(req.param("area_id").split(",")).contains(text(store, "area_id")));
	}

	/** Each label group asked for ("group-name,group-name") needs one of its names among the labels. */
	private static boolean labelsMatch(JsonArray labels, String filter) {
		for (String asked : filter.isEmpty() ? new String[0] : filter.split(",")) {
			String group = asked.substring(0, asked.indexOf('-') + 1);
			boolean any = false;
			for (String other : filter.split(",")) {
				any |= other.startsWith(group) && labels.toString().contains("\"" + other + "\"");
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private static boolean matches(String asked, String value) {
		return trimmed(asked).isEmpty() || asked.equals(value);
	}

	private static String trimmed(String s) {
		return s == null ? "" : s.trim();
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	private static StandInServer.Reply page(List<JsonObject> all, StandInServer.Request req) {
		return StandInServer.Reply.json(StandInServer.GSON.toJsonTree(pageOf(all, req)));
	}

	/** One page (1-based "page", "limit" rows, 10 when not given); past the end an empty list. */
	private static List<JsonObject> pageOf(List<JsonObject> all, StandInServer.Request req) {
		return StandInServer.page(all, req.intParam("page", 1), req.intParam("limit", 10));
	}
}
