/*
 * Part of the stand-in for the app's servers: the app-wide calls (version check).
 */
package com.syvibex.android.wedding_planner.standin;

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
	}
}
