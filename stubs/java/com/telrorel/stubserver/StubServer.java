// Stand-in replacement for the app's server, in stubs/: a small HTTP server (the JDK's
// com.sun.net.httpserver) answering the app's API (Constants: base + "audio/xxx.do", "user/xxx.do")
// from StubState, and serving the media and uploaded photos under the same base URL.
package com.telrorel.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final String ROOT = "/myAppPro/";
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private final HttpServer server;
	private final StubState state;

	private StubServer(HttpServer server) {
		this.server = server;
		this.state = new StubState(baseUrl());
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one). */
	public static StubServer start(int port) {
		try {
			HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			StubServer s = new StubServer(hs);
			hs.createContext(ROOT, s::handle);
			hs.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
	}

	/** The code resetPwdRequest last made for this e-mail (null when none is pending). */
	public String lastResetCode(String email) {
		return state.lastResetCode(email);
	}

	/** Publishes a new program in album abmId, newer than all others (for pull-to-refresh); returns its adoId. */
	public int addAudio(int abmId, String title) {
		return state.addAudio(abmId, title);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] out = state.file(path);
			if (out != null) {
				type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				// parameters come in the query string and/or the body (form or multipart)
				Map<String, String> p = new HashMap<>();
				Map<String, byte[]> up = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				byte[] body = ex.getRequestBody().readAllBytes();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				int b = ct.indexOf("boundary=");
				if (ct.startsWith("multipart/") && b >= 0) {
					multipart(body, ct.substring(b + 9).split(";")[0].replace("\"", "").trim(), p, up);
				} else {
					form(new String(body, StandardCharsets.UTF_8), p);
				}
				JsonObject answer = state.answer(path, p, up);
				if (answer == null) status = 404;
				out = (answer == null ? "{\"code\":0}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Text parts go to p, file parts (headFile) to up, by their field names. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> up) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			Matcher m = PART_NAME.matcher(head);
			if (!m.find()) continue;
			byte[] data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) up.put(m.group(1), data);
			else p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
		}
	}

	/** Runs the server alone: optional port argument (default: a free port). */
	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
		System.out.println("Run the app with -Dtelrorel.server=" + s.baseUrl());
	}
}
