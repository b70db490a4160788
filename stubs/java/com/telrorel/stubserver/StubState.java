// Stand-in replacement for the app's server, in stubs/: the in-memory state behind StubServer and
// every answer it computes, seeded from stubserver/seed.json on the class path.
package com.telrorel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Stream;

class StubState {
	static class Cat { int cId; String cName; }
	static class Album { int cId, parentId; String cName, cUrl, cIntroduce, createTime; int[] anchors; }
	static class Anchor { int id; String aName, anTro, anHeadurl; }
	static class Audio {
		int adoId, abmId;
		String adoTitle, adoContent, adoFrom, img, url, time, amount, share;
		boolean roll;
		transient long key;
	}
	static class Seed { List<Cat> categories; List<Album> albums; List<Anchor> anchors; List<Audio> audios; }
	static class User {
		int userId, sex, type;
		String email, pwd, nickName, headUrl = "", platId;
		Set<Integer> albums = new LinkedHashSet<>(), audios = new LinkedHashSet<>(), anchors = new LinkedHashSet<>();
	}
	static class Comment { int comId, adoId, userId; String content; long time; }
	static class Reset { String code; long time; }

	/** Programs per page of the endTime lists (getAudioList), and of the other paged lists. */
	static final int PAGE = 5, BIG_PAGE = 10;
	static final long RESET_TTL = 10 * 60 * 1000L;
	static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	static final Comparator<Audio> NEWEST = Comparator.comparingLong((Audio a) -> a.key).reversed();

	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final String base;
	private final Seed seed;
	/** Served files by path under the base URL: the seed's media and uploaded photos. */
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, Reset> resets = new HashMap<>();
	private final Random random = new Random();
	private int nextUser = 1, nextComment = 1, nextUpload = 1;

	StubState(String base) {
		this.base = base;
		try (InputStream in = StubState.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
			for (Audio a : seed.audios) {
				a.key = parse(fmt, a.time);
				load(a.img);
				load(a.url);
			}
			for (Album a : seed.albums) load(a.cUrl);
			for (Anchor a : seed.anchors) load(a.anHeadurl);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void load(String path) throws IOException {
		if (files.containsKey(path)) return;
		try (InputStream in = StubState.class.getResourceAsStream("/stubserver/" + path)) {
			files.put(path, in.readAllBytes());
		}
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** The answer to one API call, or null for an unknown path. */
	synchronized JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> up) {
		switch (path) {
		case "audio/getTitleClassList.do":
			return list(seed.categories.stream().map(c -> obj("cId", c.cId, "cName", c.cName)));
		case "audio/getAlbumList.do": // cType is not used: the children of parentId
			return list(seed.albums.stream().filter(a -> a.parentId == num(p, "parentId")).map(this::albumBean));
		case "audio/getRollShowAudioList.do":
			return list(audiosOf(num(p, "cId")).filter(a -> a.roll).sorted(NEWEST).map(this::audioBean));
		case "audio/getAudioList.do":
			return list(older(audiosOf(num(p, "cId")), p, PAGE));
		case "audio/getDropDownAudio.do": {
			long end = lnum(p, "endTime");
			return list(audiosOf(num(p, "cId")).filter(a -> a.key > end).sorted(NEWEST)
					.limit(end <= 0 ? PAGE : Long.MAX_VALUE).map(this::audioBean));
		}
		case "audio/getAudio.do": {
			Audio a = findAudio(num(p, "adoId"));
			return a == null ? code(0) : obj("code", 1, "audio", audioBean(a));
		}
		case "user/registeEmail.do":
			return register(p, up);
		case "user/loginEmail.do":
			return login(p);
		case "user/registeThirdPart.do":
			return thirdPart(p);
		case "user/getUserInfo.do": {
			User u = user(p);
			return u == null ? code(0) : obj("code", 1, "user", userBean(u));
		}
		case "user/modifyUser.do":
			return modify(p, up);
		case "user/resetPwdRequest.do":
			return resetRequest(p.getOrDefault("email", ""));
		case "user/resetPwd.do":
			return reset(p);
		case "user/getAuthorInfo.do": {
			Anchor a = findAnchor(num(p, "anId"));
			return a == null ? code(0) : obj("code", 1, "anchor", anchorBean(a));
		}
		case "user/getAuthorList.do": {
			Album a = findAlbum(num(p, "abmId"));
			return list(a == null ? Stream.empty() : Arrays.stream(a.anchors).mapToObj(id -> anchorBean(findAnchor(id))));
		}
		case "user/getAuthorAudioList.do": {
			int an = num(p, "anId");
			return list(older(seed.audios.stream().filter(a -> hasAnchor(findAlbum(a.abmId), an)), p, BIG_PAGE));
		}
		case "user/getAuthorAlbmuList.do": {
			int an = num(p, "anId"), c = num(p, "cId");
			return list(paged(seed.albums.stream().filter(a -> hasAnchor(a, an) && (c == 0 || a.parentId == c))
					.map(this::albumBean), p.get("pageCount")));
		}
		case "user/addComment.do":
			return addComment(p);
		case "user/getCommentList.do": {
			int id = num(p, "adoId");
			return list(comments.stream().filter(c -> c.adoId == id).map(this::commentBean));
		}
		case "user/getMyComment.do":
			return myComments(p);
		case "user/getUserCollectionAlbumList.do": {
			User u = user(p);
			return list(u == null ? Stream.empty() : recent(u.albums).map(id -> albumBean(findAlbum(id))));
		}
		case "user/getUserCollectionAudioList.do": {
			User u = user(p);
			return list(u == null ? Stream.empty() : recent(u.audios).map(id -> audioBean(findAudio(id))));
		}
		case "user/addUserAlbumCollection.do":
			return add(p, "abmId", 1019, u -> u.albums, this::findAlbum);
		case "user/delUserAlbumCollection.do":
			return del(p, "abmId", u -> u.albums);
		case "user/addUserAudioCollection.do":
			return add(p, "adoId", 1019, u -> u.audios, this::findAudio);
		case "user/delUserAudioCollection.do":
			return del(p, "adoId", u -> u.audios);
		case "user/addCareAnchor.do":
			return add(p, "anId", 1020, u -> u.anchors, this::findAnchor);
		case "user/deleteCareAnchor.do":
			return del(p, "anId", u -> u.anchors);
		case "user/listCareAnchor.do": {
			User u = user(p);
			return list(u == null ? Stream.empty() : recent(u.anchors).map(id -> anchorBean(findAnchor(id))));
		}
		case "user/countCareAnchor.do": {
			User u = user(p);
			return obj("code", 1, "result", u == null ? 0 : u.anchors.size());
		}
		default:
			return null;
		}
	}

	private JsonObject register(Map<String, String> p, Map<String, byte[]> up) {
		String email = p.getOrDefault("email", ""), nick = p.getOrDefault("nickName", "");
		if (byEmail(email) != null) return code(1003);
		if (users.values().stream().anyMatch(u -> nick.equals(u.nickName))) return code(1001);
		User u = newUser(nick, 0);
		u.email = email;
		u.pwd = p.getOrDefault("pwd", "");
		u.sex = num(p, "sex");
		saveHead(u, up.get("headFile"));
		return obj("code", 1, "userId", u.userId, "user", userBean(u));
	}

	private JsonObject login(Map<String, String> p) {
		String email = p.getOrDefault("email", "");
		if (!EMAIL.matcher(email).matches()) return code(1001);
		User u = byEmail(email);
		if (u == null) return code(1002);
		if (!u.pwd.equals(p.get("pwd"))) return code(1017);
		return obj("code", 1006, "userId", u.userId, "user", userBean(u));
	}

	/** Finds the user of a platform account, or makes one from the platform's name and photo. */
	private JsonObject thirdPart(Map<String, String> p) {
		String plat = p.getOrDefault("platId", "");
		int type = num(p, "type");
		if (plat.isEmpty() || type == 0) return code(0);
		User u = users.values().stream().filter(x -> x.type == type && plat.equals(x.platId)).findFirst().orElse(null);
		if (u == null) {
			u = newUser(p.getOrDefault("platName", ""), type);
			u.platId = plat;
			u.headUrl = p.getOrDefault("platHeadUrl", "");
		}
		return obj("code", 1, "userId", u.userId, "user", userBean(u));
	}

	private JsonObject modify(Map<String, String> p, Map<String, byte[]> up) {
		User u = user(p);
		if (u == null) return code(0);
		String nick = p.getOrDefault("nickName", "");
		if (!nick.isEmpty()) {
			if (users.values().stream().anyMatch(x -> x != u && nick.equals(x.nickName))) return code(1001);
			u.nickName = nick;
		}
		if (!p.getOrDefault("sex", "").isEmpty()) u.sex = num(p, "sex");
		saveHead(u, up.get("headFile"));
		return obj("code", 1, "user", userBean(u));
	}

	/** Makes a reset code; printing it stands in for the mail. */
	private JsonObject resetRequest(String email) {
		if (!EMAIL.matcher(email).matches()) return code(1001);
		if (byEmail(email) == null) return code(1002);
		Reset r = new Reset();
		r.code = String.format("%06d", random.nextInt(1000000));
		r.time = System.currentTimeMillis();
		resets.put(email.toLowerCase(), r);
		System.out.println("[StubServer] password reset code for " + email + ": " + r.code);
		return code(1006);
	}

	private JsonObject reset(Map<String, String> p) {
		String email = p.getOrDefault("email", "");
		User u = byEmail(email);
		if (u == null) return code(EMAIL.matcher(email).matches() ? 1002 : 1001);
		Reset r = resets.get(email.toLowerCase());
		if (r == null) return code(1008);
		if (System.currentTimeMillis() - r.time > RESET_TTL) {
			resets.remove(email.toLowerCase());
			return code(1009);
		}
		if (!r.code.equals(p.get("verifiyCode"))) return code(1011);
		u.pwd = p.getOrDefault("newPwd", "");
		resets.remove(email.toLowerCase());
		return code(1);
	}

	synchronized String lastResetCode(String email) {
		Reset r = resets.get(email.toLowerCase());
		return r == null ? null : r.code;
	}

	/** Publishes a new program in an album, newer than every other one; returns its adoId. */
	synchronized int addAudio(int abmId, String title) {
		if (findAlbum(abmId) == null) throw new IllegalArgumentException("no album " + abmId);
		Audio t = seed.audios.get(0), a = new Audio();
		a.adoId = seed.audios.stream().mapToInt(x -> x.adoId).max().getAsInt() + 1;
		a.abmId = abmId;
		a.adoTitle = a.adoContent = title;
		a.adoFrom = t.adoFrom;
		a.img = t.img;
		a.url = t.url;
		a.amount = a.share = "0";
		long newest = seed.audios.stream().mapToLong(x -> parse(fmt, x.time)).max().getAsLong();
		a.time = fmt.format(new Date(Math.max(System.currentTimeMillis(), newest + 1000)));
		a.key = parse(fmt, a.time);
		seed.audios.add(a);
		return a.adoId;
	}

	private JsonObject addComment(Map<String, String> p) {
		User u = user(p);
		Audio a = findAudio(num(p, "adoId"));
		String text = p.getOrDefault("content", "").trim();
		if (u == null || a == null || text.isEmpty()) return code(0);
		Comment c = new Comment();
		c.comId = nextComment++;
		c.adoId = a.adoId;
		c.userId = u.userId;
		c.content = text;
		c.time = System.currentTimeMillis();
		comments.add(c);
		return obj("code", 1, "comId", c.comId);
	}

	/** The programs the user commented on, latest first, each with the user's comments on it. */
	private JsonObject myComments(Map<String, String> p) {
		User u = user(p);
		List<Integer> ids = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (u != null && c.userId == u.userId && !ids.contains(c.adoId)) ids.add(c.adoId);
		}
		return list(paged(ids.stream().map(id -> {
			Audio a = findAudio(id);
			JsonArray cl = new JsonArray();
			comments.stream().filter(c -> c.adoId == id && c.userId == u.userId)
					.forEach(c -> cl.add(obj("content", c.content, "uId", String.valueOf(c.userId), "createTime", fmt.format(new Date(c.time)))));
			return obj("title", a.adoTitle, "adoId", a.adoId, "mp3Url", abs(a.url), "titlePic", abs(a.img), "adoContent", a.adoContent,
					"contentPic", abs(a.img), "adoOnlineTime", a.time, "befrom", a.adoFrom, "commentList", cl);
		}), p.get("pageCount")));
	}

	private JsonObject add(Map<String, String> p, String key, int dup, Function<User, Set<Integer>> set, Function<Integer, Object> find) {
		User u = user(p);
		int id = num(p, key);
		if (u == null || find.apply(id) == null) return code(0);
		return code(set.apply(u).add(id) ? 1 : dup);
	}

	private JsonObject del(Map<String, String> p, String key, Function<User, Set<Integer>> set) {
		User u = user(p);
		return code(u != null && set.apply(u).remove(num(p, key)) ? 1 : 0);
	}

	/** Headlines for 0, a category's albums' programs for a category, an album's for an album. */
	private Stream<Audio> audiosOf(int cId) {
		int c = cId == 0 ? seed.categories.get(0).cId : cId;
		return seed.audios.stream().filter(a -> a.abmId == c || findAlbum(a.abmId).parentId == c);
	}

	/** One page, newest first, of the programs older than endTime (all when endTime is 0 or missing). */
	private Stream<JsonObject> older(Stream<Audio> s, Map<String, String> p, int size) {
		long end = lnum(p, "endTime");
		return s.filter(a -> end <= 0 || a.key < end).sorted(NEWEST).limit(size).map(this::audioBean);
	}

	/** Page pageCount (from 1) of BIG_PAGE items; everything without pageCount. */
	private static Stream<JsonObject> paged(Stream<JsonObject> s, String pageCount) {
		if (pageCount == null || pageCount.isEmpty()) return s;
		int n = (int) Math.max(1, number(pageCount));
		return s.skip((n - 1L) * BIG_PAGE).limit(BIG_PAGE);
	}

	private static Stream<Integer> recent(Set<Integer> ids) {
		List<Integer> l = new ArrayList<>(ids);
		Collections.reverse(l);
		return l.stream();
	}

	private JsonObject audioBean(Audio a) {
		long collected = users.values().stream().filter(u -> u.audios.contains(a.adoId)).count();
		return obj("adoId", a.adoId, "adoTitle", a.adoTitle, "adopicUrl", abs(a.img), "adoImgUrl", abs(a.img),
				"adoAmount", a.amount, "adoCecnt", String.valueOf(collected), "adoSharecnt", a.share, "adOntime", a.time,
				"adoRetime", a.time, "adoContent", a.adoContent, "adoSize", String.valueOf(files.get(a.url).length),
				"adoFrom", a.adoFrom, "adoUrl", abs(a.url));
	}

	private JsonObject albumBean(Album a) {
		return obj("cId", a.cId, "cName", a.cName, "cUrl", abs(a.cUrl), "cIntroduce", a.cIntroduce, "createTime", a.createTime);
	}

	private JsonObject anchorBean(Anchor a) {
		return obj("id", a.id, "aName", a.aName, "anTro", a.anTro, "anHeadurl", abs(a.anHeadurl));
	}

	private JsonObject userBean(User u) {
		return obj("userId", u.userId, "email", u.email, "nickName", u.nickName, "headUrl", abs(u.headUrl), "sex", u.sex, "type", u.type);
	}

	private JsonObject commentBean(Comment c) {
		User u = users.get(c.userId);
		return obj("comId", c.comId, "adoId", c.adoId, "uId", String.valueOf(c.userId), "content", c.content,
				"createTime", fmt.format(new Date(c.time)), "nickName", u.nickName, "headUrl", abs(u.headUrl));
	}

	private User newUser(String nick, int type) {
		User u = new User();
		u.userId = nextUser++;
		u.nickName = nick;
		u.type = type;
		users.put(u.userId, u);
		return u;
	}

	/** Keeps an uploaded photo and serves it as the user's headUrl. */
	private void saveHead(User u, byte[] b) {
		if (b == null || b.length == 0) return;
		String name = "upload/head" + (nextUpload++) + (b[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(name, b);
		u.headUrl = name;
	}

	private User byEmail(String email) {
		return users.values().stream().filter(u -> u.type == 0 && email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
	}

	private User user(Map<String, String> p) {
		return users.get(num(p, "userId"));
	}

	private Audio findAudio(int id) {
		return seed.audios.stream().filter(a -> a.adoId == id).findFirst().orElse(null);
	}

	private Album findAlbum(int id) {
		return seed.albums.stream().filter(a -> a.cId == id).findFirst().orElse(null);
	}

	private Anchor findAnchor(int id) {
		return seed.anchors.stream().filter(a -> a.id == id).findFirst().orElse(null);
	}

	private static boolean hasAnchor(Album a, int anId) {
		return Arrays.stream(a.anchors).anyMatch(id -> id == anId);
	}

	/** Absolute URL of a served path; other URLs (third-party photos) as they are. */
	private String abs(String path) {
		return path == null || path.isEmpty() || path.contains("://") ? (path == null ? "" : path) : base + path;
	}

	private static JsonObject code(int code) {
		return obj("code", code);
	}

	private static JsonObject list(Stream<JsonObject> items) {
		JsonArray arr = new JsonArray();
		items.forEach(arr::add);
		return obj("code", 1, "list", arr);
	}

	/** A JSON object from key, value pairs; null strings become "". */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	private static int num(Map<String, String> p, String key) {
		return (int) number(p.get(key));
	}

	private static long lnum(Map<String, String> p, String key) {
		return number(p.get(key));
	}

	/** A parameter's number; 0 when missing or not a number ("null"). */
	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long parse(SimpleDateFormat f, String time) {
		try {
			return f.parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}
}
