/*
 * Stand-in for the app's servers: one small HTTP server on a free loopback port that answers the
 * hosts under .example named by the app's URL strings, by Host header, path and parameters. The
 * JVM's http.proxyHost/http.proxyPort point the app at it while it runs. It works from the seed
 * data in stubs/server/seed.json and keeps what the app changes while it runs.
 */
package com.syvibex.android.wedding_planner.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	/** One endpoint: answers a request from the data. */
	public interface Endpoint {
		Reply handle(Request request);
	}

	/** What arrived: the host's city label, path, query and form parameters, cookies. */
	public static class Request {
		public String method;
		public String host;
		public String city;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> cookies = new HashMap<String, String>();

		public String param(String name) {
			return params.get(name);
		}

		/** The id of the account whose login ticket (TMPAUTHTIX cookie) came along, or null. */
		public String userId() {
			String ticket = cookies.get("TMPAUTHTIX");
			java.util.regex.Matcher m = ticket == null ? null : java.util.regex.Pattern.compile("userId=(\\d+)").matcher(ticket);
			return m != null && m.find() ? m.group(1) : null;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return fallback;
			}
		}
	}

	public static class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object value) {
			String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
			return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** A plain small HTML page. */
		public static Reply html(String title, String body) {
			return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply error(int status, String message) {
			return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static final Gson GSON = new Gson();
	private static final File DIR = new File(System.getProperty("user.dir"), "stubs/server");

	/** The data while the server runs: the seed at start, then what requests change. */
	public final JsonObject data;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final byte[] image;
	private HttpServer http;
	private final List<String> requests = new ArrayList<String>();

	private StandInServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		image = Files.readAllBytes(new File(DIR, "image.png").toPath());
		AppApi.register(this);
		SyncApi.register(this);
		ShowApi.register(this);
		StoreApi.register(this);
		AccountApi.register(this);
		ListApi.register(this);
		SignInApi.register(this);
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
	}

	/** How many requests have been answered so far. */
	public synchronized int requestCount() {
		return requests.size();
	}

	/** The requests answered so far, each as host, path and parameters. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/**
	 * Registers an endpoint. A host starting with "*." matches any city label in front; key is the
	 * value of the request's "op" parameter, else its "a" parameter, or "" for any.
	 */
	public void on(String host, String path, String key, Endpoint endpoint) {
		routes.put(host + path + "#" + key, endpoint);
	}

	/** The entry of data[list] whose idKey field is id, or null. */
	public JsonObject find(String list, String idKey, String id) {
		for (JsonElement e : list(data, list)) {
			if (text(e.getAsJsonObject(), idKey).equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The list kept under holder[key], made when missing. */
	public static JsonArray list(JsonObject holder, String key) {
		if (!holder.has(key)) {
			holder.add(key, new JsonArray());
		}
		return holder.getAsJsonArray(key);
	}

	/** A field as text; "" when it is missing or null. */
	public static String text(JsonObject o, String key) {
		return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/** One page (1-based) of size entries; past the end an empty list. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = parse(ex);
			synchronized (this) {
				requests.add(req.host + req.path + " " + req.params);
				reply = route(req);
			}
		} catch (RuntimeException e) {
			reply = Reply.error(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply route(Request req) {
		String lower = req.path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			return new Reply(200, "image/png", image);
		}
		String key = req.param("op") != null ? req.param("op") : req.param("a") != null ? req.param("a") : "";
		String anyCity = "*" + req.host.substring(req.host.indexOf('.'));
		for (String host : new String[] {req.host, anyCity}) {
			for (String k : new String[] {key, ""}) {
				Endpoint e = routes.get(host + req.path + "#" + k);
				if (e != null) {
					return e.handle(req);
				}
			}
		}
		return Reply.error(404, "no such endpoint: " + req.host + req.path + " " + req.params);
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		req.host = host.replaceFirst(":\\d+$", "").toLowerCase();
		req.city = req.host.substring(0, req.host.indexOf('.'));
		req.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		decode(uri.getRawQuery(), req.params);
		if ("POST".equals(req.method)) {
			decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
		return req;
	}

	private static void decode(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}
}
