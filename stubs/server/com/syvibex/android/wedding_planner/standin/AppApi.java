/*
 * Part of the stand-in for the app's servers: the app-wide calls (version check, home JSON,
 * city list, city code by address).
 */
package com.syvibex.android.wedding_planner.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppApi {
	private AppApi() {
	}

	static void register(final StandInServer server) {
		// 324: the newest version of each platform
		server.on("www.local.example", "/app/version.json", "", req -> {
			JsonObject reply = new JsonObject();
			reply.add("android", server.data.getAsJsonObject("version").get("android"));
			return StandInServer.Reply.json(reply);
		});
		// 400: the channels of every city
		server.on("www.local.example", "/app/home.json", "", req -> StandInServer.Reply.json(server.data.get("home")));
		// 401: the cities and their categories
		server.on("www.local.example", "/app/city_list.json", "", req -> StandInServer.Reply.json(server.data.get("cities")));
		// 402: the code of the city an address lies in, as plain text; "" when none
		server.on("www.local.example", "/app/city_code.php", "", req -> {
			String address = req.param("address") == null ? "" : req.param("address");
			for (JsonElement e : server.data.getAsJsonArray("cities")) {
				JsonObject city = e.getAsJsonObject().getAsJsonObject("city");
				if (!address.isEmpty() && address.startsWith(city.get("name").getAsString())) {
					return StandInServer.Reply.text(city.get("code").getAsString());
				}
			}
			return StandInServer.Reply.text("");
		});
	}
}
