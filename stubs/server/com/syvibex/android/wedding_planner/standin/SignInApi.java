/*
 * Stand-in for the sign-in service behind the login screen's weibo links (a sign-in service is not
 * rebuilt): one page whose one link signs the seed account in. The link sets the login cookie
 * (TMPAUTHTIX, as the login reply gives it) and goes on to an address ending MsdVisit=1, where the
 * app reads the cookie.
 */
package com.syvibex.android.wedding_planner.standin;

import static com.syvibex.android.wedding_planner.standin.StandInServer.text;

import com.google.gson.JsonObject;

final class SignInApi {
	private static final String PAGE = "/join/m/goto.aspx";

	private SignInApi() {
	}

	static void register(final StandInServer server) {
		server.on("sso.example", PAGE, "", req -> {
			JsonObject account = server.data.getAsJsonArray("accounts").get(0).getAsJsonObject();
			if ("signin".equals(req.param("action"))) {
				StandInServer.Reply reply = new StandInServer.Reply(302, "text/plain; charset=utf-8", new byte[0]);
				reply.headers.put("Set-Cookie", "TMPAUTHTIX=" + text(account, "TMPAUTHTIX") + "; path=/");
				reply.headers.put("Location", "http://sso.example" + PAGE + "?action=done&MsdVisit=1");
				return reply;
			}
			String body = "done".equals(req.param("action")) ? "<p>已登录</p>"
					: "<p><a href=\"" + PAGE + "?action=signin&type=" + req.param("type") + "\">以 " + text(account, "UserName") + " 登录</a></p>";
			return StandInServer.Reply.html("登录", body);
		});
	}
}
