package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The stub backend's state, all in memory: the seeded places, areas, activities, effects and ads,
 * and the members, shares, comments, likes, follows and notices that the app's own calls make.
 * One method per path; each takes the merged request parameters and returns the reply body.
 */
public class Store {
	static final int FAILED = 1, TOKEN_INVALID = 999, NAME_TAKEN = 10001;
	static final int PAGE = 20;
	/** notice_type as views.MyNewsItemView reads it; lists by ntype: 7 follows and system, 11 likes, 13 comments and mentions. */
	static final int N_FOLLOW = 1, N_LIKE = 2, N_COMMENT = 3, N_MENTION = 5;

	static class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The merged query, form and multipart fields of one request, and its signed-in member. */
	static class P {
		final Map<String, String> m;
		User user;

		P(Map<String, String> m) {
			this.m = m;
		}

		String s(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		long l(String k) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}

		User me() {
			if (user == null) throw new ApiError(TOKEN_INVALID, "请先登录");
			return user;
		}
	}

	static class User {
		String id, mobile, password, openKey;
		final JSONObject p = new JSONObject();
		final LinkedHashMap<String, Long> follows = new LinkedHashMap<>();
		int pushType, queueAt;
		List<Share> queue;
		boolean weiboSync;
		JSONObject weibo, device;
	}

	static class Share {
		String id;
		User owner;
		long at;
		final JSONObject d = new JSONObject();
		final LinkedHashMap<String, Long> likes = new LinkedHashMap<>(), favors = new LinkedHashMap<>(),
				forwards = new LinkedHashMap<>();
		final List<Comment> comments = new ArrayList<>();
		List<String> tags;
	}

	static class Comment {
		String id;
		Share share;
		User by;
		String content;
		long at;
		List<User> ats;
	}

	static class Notice {
		String id;
		User to, from;
		int type;
		long at;
		Share share;
		Comment comment;
	}

	final String base;
	final JSONObject seed;
	final Map<String, String> codes = new HashMap<>(), verified = new HashMap<>(), tokens = new HashMap<>();
	final LinkedHashMap<String, User> users = new LinkedHashMap<>();
	final List<Share> shares = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<JSONObject> reports = new ArrayList<>();
	final Map<String, Long> seen = new HashMap<>();
	final LinkedHashMap<String, JSONObject> provinces = new LinkedHashMap<>(), cities = new LinkedHashMap<>(),
			areas = new LinkedHashMap<>(), places = new LinkedHashMap<>(), activities = new LinkedHashMap<>();
	final List<String> tagNames = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private long lastTime, counter;

	Store(String base, String seedText) {
		this.base = base;
		seed = JSON.parseObject(seedText.replace("{base}", base));
		for (Object po : seed.getJSONArray("provinces")) {
			JSONObject pr = (JSONObject) po;
			provinces.put(pr.getString("province_id"), pick(pr, "province_id", "province_name"));
			for (Object co : pr.getJSONArray("cities")) {
				JSONObject c = (JSONObject) co;
				JSONObject city = pick(c, "city_id", "city_name", "coordinate", "scope");
				city.put("province_id", pr.getString("province_id"));
				city.put("image_url", base + "web/place.png");
				cities.put(c.getString("city_id"), city);
				for (Object ao : c.getJSONArray("areas")) {
					JSONObject a = (JSONObject) ao;
					JSONObject area = pick(a, "area_id", "area_name");
					area.put("city_id", c.getString("city_id"));
					area.put("image_url", base + "web/place.png");
					areas.put(a.getString("area_id"), area);
					for (Object mo : a.getJSONArray("mark_places")) {
						JSONObject mp = (JSONObject) mo;
						mp.put("area_id", a.getString("area_id"));
						mp.put("city_id", c.getString("city_id"));
						mp.put("image_url", base + "web/place.png");
						mp.put("scope", 500);
						places.put(mp.getString("mark_place_id"), mp);
					}
				}
			}
		}
		for (Object o : seed.getJSONArray("activities")) {
			JSONObject a = (JSONObject) o;
			activities.put(a.getString("id"), a);
		}
	}

	// ---- helpers

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) o.put(k, from.get(k));
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object... kv) {
		JSONObject o = obj("code", 0, "message", "");
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject withFields(JSONObject fields) {
		JSONObject o = ok();
		o.putAll(fields);
		return o;
	}

	synchronized long now() {
		long t = System.currentTimeMillis();
		lastTime = t > lastTime ? t : lastTime + 1;
		return lastTime;
	}

	/** A 24-hex id in the form the app's ids have (seconds, then a counter). */
	synchronized String newId() {
		return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter);
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** Newest first, older than lastTime when that is set, one page. */
	static List<Share> before(List<Share> list, long lastTime) {
		return before(list, lastTime, PAGE);
	}

	static List<Share> before(List<Share> list, long lastTime, int limit) {
		return list.stream().filter(s -> lastTime <= 0 || s.at < lastTime).sorted(Comparator.comparingLong((Share s) -> s.at).reversed())
				.limit(limit).collect(Collectors.toList());
	}

	static double[] coordinate(String s) {
		String[] parts = s.replaceAll("[^0-9.,\\-]", "").split(",");
		try {
			return parts.length < 2 ? null : new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double distance(double[] a, List<?> b) {
		if (a == null || b == null || b.size() < 2) return Double.MAX_VALUE;
		double lon = ((Number) b.get(0)).doubleValue(), lat = ((Number) b.get(1)).doubleValue();
		double r = Math.PI / 180, dLat = (lat - a[1]) * r, dLon = (lon - a[0]) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(a[1] * r) * Math.cos(lat * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	User user(String id) {
		User u = users.get(id);
		if (u == null) throw new ApiError(FAILED, "用户不存在");
		return u;
	}

	Share share(String id) {
		for (Share s : shares) if (s.id.equals(id)) return s;
		throw new ApiError(FAILED, "照片不存在");
	}

	User byToken(String token) {
		String id = tokens.get(token);
		return id == null ? null : users.get(id);
	}

	String login(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
		tokens.put(token, u.id);
		return token;
	}

	User findByName(String name) {
		for (User u : users.values()) if (name.equals(u.p.getString("login_name"))) return u;
		return null;
	}

	User findByMobile(String mobile) {
		for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
		return null;
	}

	User newUser(String name, int gender) {
		User u = new User();
		u.id = newId();
		u.p.put("id", u.id);
		u.p.put("member_id", u.id);
		u.p.put("login_name", name);
		u.p.put("gender", gender);
		u.p.put("avatar", base + "web/place.png");
		u.p.put("introduction", "");
		u.p.put("channel_id", "0");
		// as text: the old profile screens read these as strings
		u.p.put("gold", "0");
		u.p.put("money", "0.00");
		for (String k : new String[] { "charm_open", "gold_open", "money_open" }) u.p.put(k, "1");
		u.p.put("created_at", now());
		users.put(u.id, u);
		return u;
	}

	int relationship(User u, User viewer) {
		if (viewer == null || viewer == u) return 0;
		boolean iFollow = viewer.follows.containsKey(u.id), theyFollow = u.follows.containsKey(viewer.id);
		return iFollow && theyFollow ? 1 : iFollow ? 2 : theyFollow ? 3 : 0;
	}

	List<User> fans(User u) {
		return users.values().stream().filter(f -> f.follows.containsKey(u.id))
				.sorted(Comparator.comparingLong((User f) -> f.follows.get(u.id)).reversed()).collect(Collectors.toList());
	}

	List<Share> sharesOf(User u) {
		return shares.stream().filter(s -> s.owner == u).collect(Collectors.toList());
	}

	JSONObject member(User u, User viewer) {
		if (u == null) return null;
		JSONObject m = new JSONObject(true);
		m.putAll(u.p);
		m.put("follows_count", u.follows.size()); // a number: the old profile screens unbox it, the beans take it as text
		m.put("fans_count", String.valueOf(fans(u).size()));
		m.put("shares_count", String.valueOf(sharesOf(u).size()));
		m.put("relationship", relationship(u, viewer));
		m.put("charm", shares.stream().filter(s -> s.owner == u).mapToInt(s -> s.likes.size()).sum());
		m.put("wallet_info", seed.getJSONObject("wallet"));
		m.putAll(seed.getJSONObject("rules"));
		return m;
	}

	List<JSONObject> members(Collection<User> list, User viewer) {
		return list.stream().map(u -> member(u, viewer)).collect(Collectors.toList());
	}

	JSONObject place(JSONObject mp, double[] from) {
		if (mp == null) return null;
		JSONObject o = new JSONObject(true);
		o.putAll(mp);
		String id = mp.getString("mark_place_id");
		o.put("id", id);
		o.put("name", mp.getString("mark_place_name"));
		JSONObject area = areas.get(mp.getString("area_id")), city = cities.get(mp.getString("city_id"));
		o.put("area_name", area == null ? "" : area.getString("area_name"));
		o.put("city_name", city == null ? "" : city.getString("city_name"));
		List<Share> here = shares.stream().filter(s -> id.equals(s.d.getString("mark_place_id"))).collect(Collectors.toList());
		o.put("share_count", here.size());
		o.put("sign_in", here.size());
		o.put("image_count", here.size());
		if (!here.isEmpty()) o.put("image_url", here.get(here.size() - 1).d.getString("image_url"));
		if (from != null) o.put("distance", Math.round(distance(from, mp.getJSONArray("coordinate"))));
		return o;
	}

	List<JSONObject> placeList(Collection<JSONObject> list, double[] from) {
		return list.stream().map(mp -> place(mp, from)).collect(Collectors.toList());
	}

	int signIns(String placeId) {
		return (int) shares.stream().filter(s -> placeId.equals(s.d.getString("mark_place_id"))).count();
	}

	/** The member with most shares at a place (the earliest to reach that count). */
	User master(String placeId) {
		Map<User, Integer> n = new LinkedHashMap<>();
		for (Share s : shares) if (placeId.equals(s.d.getString("mark_place_id"))) n.merge(s.owner, 1, Integer::sum);
		return n.entrySet().stream().max((a, b) -> a.getValue() - b.getValue()).map(Map.Entry::getKey).orElse(null);
	}

	JSONObject comment(Comment c, User viewer) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.id);
		o.put("share_id", c.share.id);
		o.put("content", c.content);
		o.put("created_at", c.at);
		o.put("publisher", c.by.id);
		o.put("avatar", c.by.p.getString("avatar"));
		o.put("gender", c.by.p.getIntValue("gender"));
		o.put("channel_id", 0);
		o.put("member", member(c.by, viewer));
		o.put("ats_pair", members(c.ats, viewer));
		return o;
	}

	JSONObject activity(JSONObject a, User viewer) {
		JSONObject o = new JSONObject(true);
		o.putAll(a);
		String id = a.getString("id");
		List<Share> in = shares.stream().filter(s -> id.equals(s.d.getString("activity_id"))).collect(Collectors.toList());
		o.put("activity_id", id);
		o.put("participate_by", String.valueOf(in.stream().map(s -> s.owner).distinct().count()));
		o.put("is_joined", viewer != null && in.stream().anyMatch(s -> s.owner == viewer) ? 1 : 0);
		List<Share> top = in.stream().sorted(Comparator.comparingInt((Share s) -> s.likes.size()).reversed()).limit(3).collect(Collectors.toList());
		o.put("top3", top.stream().map(s -> shareView(s, viewer, false)).collect(Collectors.toList()));
		o.put("top_count", in.size());
		// the old event screens read the period as epoch ms
		o.put("calculate_timebuckets", obj("begin_time", epochMs(a.getString("start")), "end_time", epochMs(a.getString("end"))));
		return o;
	}

	/** The service stack's form of an event's places: mark_place the place itself, activity_place {location_name}. */
	void oldStackPlaces(JSONObject a) {
		a.put("mark_place", place(places.get(a.getString("mark_place")), null));
		a.put("activity_place", obj("location_name", a.getString("activity_place")));
	}

	static long epochMs(String day) {
		return java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	JSONObject shareView(Share s, User viewer) {
		return shareView(s, viewer, true);
	}

	JSONObject shareView(Share s, User viewer, boolean full) {
		JSONObject o = new JSONObject(true);
		o.putAll(s.d);
		JSONObject owner = member(s.owner, viewer);
		// a share's member carries its counts as numbers: the old feed casts them to Integer
		for (String k : new String[] { "follows_count", "fans_count", "shares_count" }) owner.put(k, owner.getInteger(k));
		o.put("member", owner);
		o.put("like_count", s.likes.size());
		o.put("comment_count", s.comments.size());
		o.put("is_liked", viewer != null && s.likes.containsKey(viewer.id));
		o.put("is_favored", viewer != null && s.favors.containsKey(viewer.id));
		if (!full) return o;
		List<Comment> cs = s.comments;
		o.put("nearest_comments", cs.subList(Math.max(0, cs.size() - 3), cs.size()).stream().map(c -> comment(c, viewer)).collect(Collectors.toList()));
		o.put("nearest_like_members", members(s.likes.keySet().stream().limit(8).map(users::get).collect(Collectors.toList()), viewer));
		o.put("mark_place", place(places.get(s.d.getString("mark_place_id")), null));
		JSONObject a = activities.get(s.d.getString("activity_id"));
		// the old feed rows read is_long and activity_type as numbers
		if (a != null) o.put("activity", obj("id", a.get("id"), "activity_title", a.get("activity_title"), "banner_url", a.get("banner_url"),
				"is_long", a.getIntValue("is_long"), "activity_type", a.getIntValue("activity_type")));
		JSONObject fi = new JSONObject(true);
		fi.put("forward_at", s.forwards.values().stream().mapToLong(Long::longValue).max().orElse(0));
		fi.put("total_user_count", s.forwards.size());
		List<JSONObject> by = members(s.forwards.keySet().stream().map(users::get).collect(Collectors.toList()), viewer);
		for (JSONObject m : by) m.put("name", m.getString("login_name")); // the feed card names forwarders by "name"
		fi.put("users", by);
		o.put("forward_info", fi);
		return o;
	}

	List<JSONObject> shareList(List<Share> list, User viewer) {
		return list.stream().map(s -> shareView(s, viewer)).collect(Collectors.toList());
	}

	List<Share> where(Predicate<Share> p) {
		return shares.stream().filter(p).collect(Collectors.toList());
	}

	void notice(User to, User from, int type, Share share, Comment c) {
		if (to == from) return;
		Notice n = new Notice();
		n.id = newId();
		n.to = to;
		n.from = from;
		n.type = type;
		n.at = now();
		n.share = share;
		n.comment = c;
		notices.add(n);
	}

	static int[] noticeTypes(int ntype) {
		return ntype == 13 ? new int[] { N_COMMENT, N_MENTION } : ntype == 11 ? new int[] { N_LIKE }
				: ntype == 7 ? new int[] { N_FOLLOW, 7 } : new int[] { N_FOLLOW, N_LIKE, N_COMMENT, N_MENTION, 7 };
	}

	long unread(User u, int... types) {
		return notices.stream().filter(n -> n.to == u && n.at > seen.getOrDefault(u.id + ":" + n.type, 0L)
				&& java.util.Arrays.stream(types).anyMatch(t -> t == n.type)).count();
	}

	// ---- members

	/** The SMS code last sent to a number (tests read it through StubServer.verifyCode). */
	String codeFor(String mobile) {
		return codes.get(mobile);
	}

	JSONObject sendVerifyCode(P p) {
		String mobile = p.s("mobile_num");
		if (!mobile.matches("1\\d{10}")) throw new ApiError(FAILED, "手机号格式不正确");
		boolean signup = !"FORGET_PASSWORD".equals(p.s("verify_to"));
		if (signup && findByMobile(mobile) != null) throw new ApiError(FAILED, "该手机号已注册");
		if (!signup && findByMobile(mobile) == null) throw new ApiError(FAILED, "该手机号未注册");
		codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		System.out.println("SMS to " + mobile + ": " + codes.get(mobile)); // the stand-in's SMS gateway is its console
		verified.remove(mobile);
		return ok();
	}

	JSONObject checkMobile(P p) {
		String mobile = p.s("mobile_num"), code = codes.get(mobile);
		if (code == null || !code.equals(p.s("verify_code"))) throw new ApiError(FAILED, "验证码错误");
		verified.put(mobile, code);
		return ok();
	}

	JSONObject create(P p) {
		String mobile = p.s("phone"), name = p.s("nick_name");
		if (!verified.containsKey(mobile)) throw new ApiError(FAILED, "手机号未验证");
		if (findByMobile(mobile) != null) throw new ApiError(FAILED, "该手机号已注册");
		if (name.isEmpty() || p.s("password").isEmpty()) throw new ApiError(FAILED, "昵称和密码不能为空");
		if (findByName(name) != null) throw new ApiError(NAME_TAKEN, "昵称已被使用");
		User u = newUser(name, p.i("gender", 0));
		u.mobile = mobile;
		u.password = p.s("password");
		verified.remove(mobile);
		return ok("token", login(u), "member", member(u, u));
	}

	JSONObject login(P p) {
		User u = findByMobile(p.s("mobile_num"));
		if (u == null || !u.password.equals(p.s("password"))) throw new ApiError(FAILED, "手机号或密码错误");
		return ok("token", login(u), "member", member(u, u));
	}

	JSONObject resetPassword(P p) {
		String mobile = p.s("mobile_num");
		User u = findByMobile(mobile);
		if (u == null || !verified.containsKey(mobile)) throw new ApiError(FAILED, "手机号未验证");
		if (p.s("new_password").isEmpty()) throw new ApiError(FAILED, "密码不能为空");
		u.password = p.s("new_password");
		verified.remove(mobile);
		tokens.values().removeIf(u.id::equals);
		return ok();
	}

	JSONObject changePassword(P p) {
		User u = p.me();
		if (u.password == null || !u.password.equals(p.s("old_password"))) throw new ApiError(FAILED, "原密码错误");
		u.password = p.s("new_password");
		return ok();
	}

	JSONObject loginAsOpen(P p) {
		String channel = p.s("channel_id"), openId = p.s("open_id");
		if (openId.isEmpty() || p.s("open_token").isEmpty()) throw new ApiError(FAILED, "授权失败");
		String key = channel + ":" + openId;
		User u = null;
		for (User x : users.values()) if (key.equals(x.openKey)) u = x;
		boolean first = u == null;
		if (first) {
			u = newUser("", 0);
			u.openKey = key;
			u.p.put("channel_id", channel);
		}
		u.weibo = pick(new JSONObject(new HashMap<>(p.m)), "channel_id", "open_id", "open_token", "token_expire_at");
		JSONObject m = member(u, u);
		m.put("first_created", first || u.p.getString("login_name").isEmpty());
		JSONObject o = withFields(m);
		o.put("token", login(u));
		return o;
	}

	JSONObject finishBind(P p) {
		User u = user(p.s("member_id"));
		String name = p.s("login_name");
		User other = findByName(name);
		if (name.isEmpty() || other != null && other != u) {
			JSONObject o = ok("login_name", name, "member_id", u.id, "avatar", u.p.getString("avatar"), "gender", p.i("gender", 0), "first_created", true);
			o.put("code", NAME_TAKEN);
			o.put("message", "昵称已被使用");
			return o;
		}
		u.p.put("login_name", name);
		u.p.put("gender", p.i("gender", 0));
		return withFields(member(u, u));
	}

	JSONObject abortLoginAsOpen(P p) {
		User u = user(p.s("member_id"));
		if (u.p.getString("login_name").isEmpty()) u.p.put("login_name", "用户" + u.id.substring(u.id.length() - 6));
		return ok();
	}

	JSONObject show(P p) {
		User u = p.s("member_id").isEmpty() && !p.s("login_name").isEmpty() ? findByName(p.s("login_name")) : users.get(p.s("member_id"));
		if (u == null) throw new ApiError(FAILED, "用户不存在");
		return ok("member", member(u, p.user));
	}

	JSONObject update(P p) {
		User u = p.me();
		String name = p.s("login_name");
		if (!name.isEmpty() && findByName(name) != null && findByName(name) != u) throw new ApiError(NAME_TAKEN, "昵称已被使用");
		for (String k : new String[] { "login_name", "introduction", "gender", "email", "phone", "homepage", "area", "born",
				"receive_area", "receive_phone", "receive_street", "receive_receiver" }) {
			if (!p.s(k).isEmpty()) u.p.put(k, k.equals("gender") ? (Object) p.i(k, 0) : p.s(k));
		}
		if (!p.s("year").isEmpty()) u.p.put("born", p.s("year") + "-" + p.s("month") + "-" + p.s("day"));
		return ok("member", member(u, u));
	}

	JSONObject changeAvatar(P p) {
		if (p.s("avatar_url").isEmpty()) throw new ApiError(FAILED, "头像地址为空");
		p.me().p.put("avatar", p.s("avatar_url"));
		return ok("member", member(p.user, p.user));
	}

	JSONObject getPushPeriod(P p) {
		return ok("data", obj("push_type", p.me().pushType));
	}

	JSONObject setPushPeriod(P p) {
		p.me().pushType = p.i("push_type", 0);
		return ok();
	}

	JSONObject logout(P p) {
		tokens.remove(p.s("token"));
		return ok();
	}

	JSONObject updateDeviceInfo(P p) {
		p.me().device = pick(new JSONObject(new HashMap<>(p.m)), "device_id", "channel_id", "device_type", "device_token");
		return ok();
	}

	JSONObject recommendMembers(P p) {
		User me = p.me();
		List<User> list = users.values().stream().filter(u -> u != me && !me.follows.containsKey(u.id)).sorted(Comparator
				.comparingInt((User u) -> p.s("city_id").equals(lastCity(u)) ? 0 : 1).thenComparingInt(u -> -fans(u).size()))
				.limit(PAGE).collect(Collectors.toList());
		double[] at = coordinate(p.s("coordinate"));
		List<User> near = users.values().stream().filter(u -> u != me && !me.follows.containsKey(u.id)
				&& sharesOf(u).stream().anyMatch(s -> distance(at, s.d.getJSONArray("coordinate")) < 10000)).limit(PAGE).collect(Collectors.toList());
		// The old screens read three sections; no third-party friend graph is kept here, so "channel" is empty.
		return ok("fetch_friends_code", 0, "channel_id", p.i("fetch_channel", 0), "area", members(list, me),
				"nearest", members(near, me), "channel", members(new ArrayList<>(), me));
	}

	String lastCity(User u) {
		List<Share> mine = sharesOf(u);
		return mine.isEmpty() ? "" : mine.get(mine.size() - 1).d.getString("city_id");
	}

	List<User> searchUsers(String kw, User except) {
		return users.values().stream().filter(u -> u != except && u.p.getString("login_name").contains(kw)).collect(Collectors.toList());
	}

	JSONObject searchFollowFriends(P p) {
		User me = p.me();
		List<User> all = searchUsers(p.s("keywords"), me).stream().filter(u -> me.follows.containsKey(u.id) || u.follows.containsKey(me.id))
				.collect(Collectors.toList());
		return memberPage(all, p.i("page_num", 1), me);
	}

	JSONObject searchMembers(P p) {
		return memberPage(searchUsers(p.s("keywords"), p.user), p.i("page", 1), p.user);
	}

	/** Page n of the members, as the viewer sees them, and whether a next page follows. */
	JSONObject memberPage(List<User> all, int n, User viewer) {
		return ok("has_next_page", all.size() > n * PAGE, "members", members(page(all, n, PAGE), viewer));
	}

	/** Search by type: 1 members, 2 activities, 3 mark places, 4 tags, else all four. */
	JSONObject querySma(P p) {
		String kw = p.s("keywords"), q = p.s("q");
		int n = p.i("page_index", 1), size = p.i("page_num", PAGE);
		JSONArray data = new JSONArray();
		if (q.isEmpty() || q.equals("1")) data.add(pageItem("members", members(searchUsers(kw, null), p.user), n, size));
		if (q.isEmpty() || q.equals("2")) data.add(pageItem("activities", activities.values().stream()
				.filter(a -> a.getString("activity_title").contains(kw)).map(a -> activity(a, p.user)).collect(Collectors.toList()), n, size));
		if (q.isEmpty() || q.equals("3")) data.add(pageItem("markplaces", placeList(places.values().stream()
				.filter(mp -> mp.getString("mark_place_name").contains(kw)).collect(Collectors.toList()), null).stream()
				.peek(o -> o.put("coordinate", obj("coordinates", o.get("coordinate")))).collect(Collectors.toList()), n, size));
		if (q.isEmpty() || q.equals("4")) data.add(pageItem("tags", tags(null).stream().filter(t -> t.getString("name").contains(kw))
				.collect(Collectors.toList()), n, size));
		return ok("data", data);
	}

	static JSONObject pageItem(String key, List<?> all, int n, int size) {
		JSONObject o = new JSONObject(true);
		o.put(key, page(all, n, size));
		o.put("next_page", all.size() > n * size);
		return o;
	}

	// ---- friends

	JSONObject follow(P p) {
		User me = p.me(), u = user(p.s("member_id"));
		if (u == me) throw new ApiError(FAILED, "不能关注自己");
		if (me.follows.putIfAbsent(u.id, now()) == null) notice(u, me, N_FOLLOW, null, null);
		return ok("relationship", relationship(u, me));
	}

	JSONObject unfollow(P p) {
		User u = user(p.s("member_id"));
		p.me().follows.remove(u.id);
		return ok("relationship", relationship(u, p.user));
	}

	JSONObject batchFollow(P p) {
		User me = p.me();
		for (String id : p.s("member_ids").split(",")) {
			User u = users.get(id.trim());
			if (u != null && u != me && me.follows.putIfAbsent(u.id, now()) == null) notice(u, me, N_FOLLOW, null, null);
		}
		return ok();
	}

	JSONObject followsList(P p) {
		User u = user(p.s("member_id"));
		List<User> list = new ArrayList<>();
		u.follows.keySet().forEach(id -> list.add(0, users.get(id)));
		return memberPage(list, p);
	}

	JSONObject fansList(P p) {
		return memberPage(fans(user(p.s("member_id"))), p);
	}

	JSONObject memberPage(List<User> list, P p) {
		int n = p.i("page", 1), size = p.i("number", PAGE);
		return ok("members", members(page(list, n, size), viewer(p)), "have_next_page", list.size() > Math.max(n, 1) * size);
	}

	User viewer(P p) {
		User f = users.get(p.s("friend_id"));
		return f != null ? f : p.user;
	}

	// ---- shares

	static final Pattern TAG = Pattern.compile("#([^#\\s]+)#?"), AT = Pattern.compile("@([^@\\s:：,，]+)");

	JSONObject publish(P p) {
		User me = p.me();
		List<String> urls = new ArrayList<>();
		// the old service stack sends one image_url
		for (String url : (p.s("image_urls").isEmpty() ? p.s("image_url") : p.s("image_urls")).split(",")) if (!url.trim().isEmpty()) urls.add(url.trim());
		if (urls.isEmpty()) throw new ApiError(FAILED, "没有图片");
		Share s = new Share();
		s.id = newId();
		s.owner = me;
		s.at = now();
		JSONObject mp = places.get(p.s("mark_place_id"));
		String areaId = mp != null ? mp.getString("area_id") : p.s("area_id");
		JSONObject area = areas.get(areaId);
		String cityId = mp != null ? mp.getString("city_id") : area != null ? area.getString("city_id") : "";
		double[] at = coordinate(p.s("coordinate"));
		if (mp == null && at != null && cityId.isEmpty()) cityId = nearestCity(at);
		String content = p.s("content");
		s.d.put("id", s.id);
		s.d.put("member_id", me.id);
		s.d.put("content", content);
		s.d.put("original_content", content);
		s.d.put("image_url", urls.get(0));
		s.d.put("image_urls", urls);
		s.d.put("coordinate", mp != null ? mp.getJSONArray("coordinate") : at == null ? null : new double[] { at[0], at[1] });
		s.d.put("position", p.s("position"));
		s.d.put("mark_place_id", mp == null ? "" : mp.getString("mark_place_id"));
		s.d.put("area_id", area == null ? "" : areaId);
		s.d.put("city_id", cityId);
		s.d.put("province_id", cities.containsKey(cityId) ? cities.get(cityId).getString("province_id") : "");
		s.d.put("activity_id", activities.containsKey(p.s("activity_id")) ? p.s("activity_id") : "");
		s.d.put("effects", JSON.parse(p.s("effects").isEmpty() ? "[]" : p.s("effects")));
		s.d.put("source", p.s("source"));
		s.d.put("video_url", p.s("video_url"));
		s.d.put("type", 0);
		s.d.put("share_title", "");
		s.d.put("link_tags", new JSONArray());
		s.d.put("created_at", s.at);
		s.d.put("updated_at", s.at);
		s.d.put("time", s.at);
		s.tags = new ArrayList<>();
		for (Matcher m = TAG.matcher(content); m.find();) {
			s.tags.add(m.group(1));
			if (!tagNames.contains(m.group(1))) tagNames.add(m.group(1));
		}
		List<User> ats = mentions(content, me);
		s.d.put("ats_pair", members(ats, null));
		shares.add(s);
		for (User u : ats) notice(u, me, N_MENTION, s, null);
		return ok("share_id", s.id, "share", shareView(s, me));
	}

	List<User> mentions(String content, User by) {
		List<User> ats = new ArrayList<>();
		for (Matcher m = AT.matcher(content); m.find();) {
			User u = findByName(m.group(1));
			if (u != null && u != by && !ats.contains(u)) ats.add(u);
		}
		return ats;
	}

	String nearestCity(double[] at) {
		return cities.values().stream().min(Comparator.comparingDouble(c -> distance(at, c.getJSONArray("coordinate"))))
				.map(c -> c.getString("city_id")).orElse("");
	}

	JSONObject deleteShare(P p) {
		Share s = share(p.s("id"));
		if (s.owner != p.me()) throw new ApiError(FAILED, "只能删除自己的照片");
		shares.remove(s);
		notices.removeIf(n -> n.share == s);
		return ok();
	}

	JSONObject single(P p) {
		Share s = share(p.s("id"));
		s.d.put("clicks", s.d.getIntValue("clicks") + 1);
		JSONObject o = withFields(shareView(s, p.user));
		if ("1".equals(p.s("show_nearby_shares")) || "true".equals(p.s("show_nearby_shares"))) {
			List<?> c = s.d.getJSONArray("coordinate");
			o.put("nearby_shares", shareList(before(where(x -> x != s && c != null && distance(coordinate(c.get(0) + "," + c.get(1)),
					x.d.getJSONArray("coordinate")) < 3000), 0), p.user));
		}
		return o;
	}

	/** One page of shares older than last_time, newest first, with have_next_page for the old stack. */
	JSONObject sharesReply(List<Share> all, P p, Object... extra) {
		List<Share> older = before(all, p.l("last_time"), Integer.MAX_VALUE);
		JSONObject o = ok("shares", shareList(page(older, 1, PAGE), p.user), "have_next_page", older.size() > PAGE);
		for (int i = 0; i < extra.length; i += 2) o.put((String) extra[i], extra[i + 1]);
		return o;
	}

	JSONObject newindex(P p) {
		return sharesReply(shares, p);
	}

	JSONObject index(P p) {
		User me = p.me();
		return sharesReply(where(s -> s.owner == me || me.follows.containsKey(s.owner.id)), p);
	}

	/** The followed feed, with one's own shares (the app shows it after a publish). */
	JSONObject care(P p) {
		User me = p.me();
		return sharesReply(where(s -> s.owner == me || me.follows.containsKey(s.owner.id)), p);
	}

	JSONObject nearby(P p) {
		double[] at = coordinate(p.s("coordinate"));
		long scope = p.l("scope") > 0 ? p.l("scope") : 30000;
		String city = p.s("city_id");
		List<Share> list = where(s -> at != null ? distance(at, s.d.getJSONArray("coordinate")) <= scope : city.equals(s.d.getString("city_id")));
		JSONObject extra = new JSONObject();
		extra.put("is_show_wallet", seed.getJSONObject("wallet").getBooleanValue("is_show_wallet"));
		extra.put("url", seed.getJSONObject("wallet").getString("discount_url"));
		return sharesReply(list, p, "extra", extra);
	}

	JSONObject openMarkPlace(P p) {
		String id = p.s("mark_place_id");
		if (!places.containsKey(id)) throw new ApiError(FAILED, "据点不存在");
		return sharesReply(where(s -> id.equals(s.d.getString("mark_place_id"))), p);
	}

	JSONObject areaShares(P p) {
		String id = p.s("area_id");
		return sharesReply(where(s -> id.equals(s.d.getString("area_id"))), p);
	}

	JSONObject memberShares(P p) {
		User u = user(p.s("member_id"));
		return sharesReply(sharesOf(u), p);
	}

	JSONObject tagShare(P p) {
		String tag = p.s("tag").replace("#", "");
		List<Share> list = where(s -> s.tags.contains(tag));
		list.sort(Comparator.comparingLong((Share s) -> s.at).reversed());
		return ok("data", shareList(page(list, p.i("page_index", 1), p.i("page_num", PAGE)), p.user));
	}

	/** The member's browse queue: new_queue 1 starts it afresh (newest first), 0 goes on where the last page ended. */
	JSONObject hangOut(P p) {
		User me = p.me();
		if ("1".equals(p.s("new_queue")) || "true".equals(p.s("new_queue")) || me.queue == null) {
			me.queue = before(shares, 0, Integer.MAX_VALUE);
			me.queueAt = 0;
		}
		List<Share> next = me.queue.stream().skip(me.queueAt).filter(shares::contains).limit(PAGE).collect(Collectors.toList());
		me.queueAt = next.isEmpty() ? me.queue.size() : me.queue.indexOf(next.get(next.size() - 1)) + 1;
		return ok("data", shareList(next, p.user));
	}

	/** Tags in use, most used first; only those of shares in the city when one is given. */
	List<JSONObject> tags(String cityId) {
		List<JSONObject> out = new ArrayList<>();
		for (String t : tagNames) {
			List<Share> with = where(s -> s.tags.contains(t) && (cityId == null || cityId.equals(s.d.getString("city_id"))));
			if (with.isEmpty()) continue;
			JSONObject o = new JSONObject(true);
			o.put("id", tagNames.indexOf(t) + 1);
			o.put("name", t);
			o.put("count", with.size());
			o.put("image_url", with.get(with.size() - 1).d.getString("image_url"));
			out.add(o);
		}
		out.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("count")));
		return out;
	}

	/** The publish screen's tag rows: type 1 the tags used in the area, 2 in the city, 3 everywhere; ten each, most used first. */
	JSONObject hotTag(P p) {
		String area = p.s("area_id"), city = p.s("city_id");
		List<Predicate<Share>> scopes = List.of(s -> !area.isEmpty() && area.equals(s.d.getString("area_id")),
				s -> city.equals(s.d.getString("city_id")), s -> true);
		JSONArray data = new JSONArray();
		for (int i = 0; i < scopes.size(); i++) {
			Predicate<Share> in = scopes.get(i);
			List<JSONObject> tags = new ArrayList<>();
			for (String t : tagNames) {
				long n = shares.stream().filter(s -> s.tags.contains(t) && in.test(s)).count();
				if (n > 0) tags.add(obj("name", t, "count", n));
			}
			tags.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("count")));
			data.add(obj("type", i + 1, "tags", page(tags, 1, 10)));
		}
		return ok("data", data);
	}

	// ---- comments

	JSONObject comments(P p) {
		Share s = share(p.s("share_id"));
		int limit = p.i("limit", PAGE), skip = p.i("skip", 0);
		List<Comment> list = new ArrayList<>(s.comments);
		java.util.Collections.reverse(list);
		return ok("comments", page(list, skip + 1, limit).stream().map(c -> comment(c, p.user)).collect(Collectors.toList()), "count", list.size());
	}

	JSONObject publishComment(P p) {
		User me = p.me();
		Share s = share(p.s("share_id"));
		if (p.s("content").isEmpty()) throw new ApiError(FAILED, "评论不能为空");
		Comment c = new Comment();
		c.id = newId();
		c.share = s;
		c.by = me;
		c.content = p.s("content");
		c.at = now();
		c.ats = mentions(c.content, me);
		s.comments.add(c);
		notice(s.owner, me, N_COMMENT, s, c);
		for (User u : c.ats) notice(u, me, N_MENTION, s, c);
		return ok("id", c.id, "comment", comment(c, me));
	}

	JSONObject deleteComment(P p) {
		User me = p.me();
		for (Share s : shares) {
			for (Comment c : s.comments) {
				if (!c.id.equals(p.s("id"))) continue;
				if (c.by != me && s.owner != me) throw new ApiError(FAILED, "不能删除这条评论");
				s.comments.remove(c);
				notices.removeIf(n -> n.comment == c);
				return ok();
			}
		}
		throw new ApiError(FAILED, "评论不存在");
	}

	JSONObject queryAtMembers(P p) {
		User me = p.me();
		String part = p.s("part_name");
		List<User> list = users.values().stream().filter(u -> u != me && u.p.getString("login_name").contains(part))
				.sorted(Comparator.comparingInt((User u) -> me.follows.containsKey(u.id) ? 0 : 1)).limit(PAGE).collect(Collectors.toList());
		return ok("data", members(list, me));
	}

	// ---- likes, favors, forwards

	JSONObject like(P p, boolean on) {
		User me = p.me();
		Share s = share(p.s("share_id"));
		if (on && s.likes.putIfAbsent(me.id, now()) == null) notice(s.owner, me, N_LIKE, s, null);
		if (!on) {
			s.likes.remove(me.id);
			notices.removeIf(n -> n.type == N_LIKE && n.share == s && n.from == me);
		}
		return ok("like_count", s.likes.size(), "is_liked", on);
	}

	JSONObject likeList(P p) {
		if (p.s("share_id").isEmpty()) {
			User u = user(p.s("member_id"));
			List<User> likers = new ArrayList<>();
			for (Share s : sharesOf(u)) for (String id : s.likes.keySet()) if (!likers.contains(users.get(id))) likers.add(users.get(id));
			return ok("members", members(page(likers, p.i("page", 1), p.i("number", PAGE)), viewer(p)));
		}
		Share s = share(p.s("share_id"));
		List<JSONObject> likes = new ArrayList<>();
		for (Map.Entry<String, Long> e : s.likes.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("id", s.id + ":" + e.getKey());
			o.put("share_id", s.id);
			o.put("created_at", e.getValue());
			o.put("liked_by", e.getKey());
			// The new screens read each entry's "member" as the like (share_id, ..., member), the old
			// likers list as the member (id, login_name, avatar, relationship): it carries both.
			JSONObject like = new JSONObject(true);
			like.putAll(o);
			JSONObject member = member(users.get(e.getKey()), p.user);
			like.putAll(member);
			like.put("created_at", e.getValue());
			like.put("member", member);
			o.put("member", like);
			likes.add(0, o);
		}
		return ok("likes", page(likes, p.i("skip", 0) + 1, p.i("limit", 100)));
	}

	JSONObject mark(P p, String kind, boolean on) {
		User me = p.me();
		Share s = share(p.s("share_id"));
		Map<String, Long> set = kind.equals("favor") ? s.favors : s.forwards;
		if (on) set.putIfAbsent(me.id, now());
		else set.remove(me.id);
		return ok();
	}

	/** A member's favored (favors), liked (likes) or forwarded (forward) shares, newest mark first. */
	static Map<String, Long> marks(Share s, String key) {
		return key.equals("favors") ? s.favors : key.equals("likes") ? s.likes : s.forwards;
	}

	/** The _pages variants page by page; the others (no member_id: the member's own) take limit shares marked before begin_time. */
	JSONObject marked(P p, String key) {
		User u = p.s("member_id").isEmpty() ? p.me() : user(p.s("member_id"));
		long begin = p.l("begin_time");
		List<Share> list = where(s -> marks(s, key).containsKey(u.id) && (begin <= 0 || marks(s, key).get(u.id) < begin));
		list.sort(Comparator.comparingLong((Share s) -> marks(s, key).get(u.id)).reversed());
		int size = p.i("limit", 0) > 0 ? p.i("limit", 0) : p.i("return_count", 0) > 0 ? p.i("return_count", 0) : p.i("number", PAGE);
		List<JSONObject> out = new ArrayList<>();
		for (Share s : page(list, p.i("page", 1), size)) {
			JSONObject o = new JSONObject(true);
			o.put("share", shareView(s, p.user));
			o.put("created_at", marks(s, key).get(u.id));
			out.add(o);
		}
		return ok(key, out);
	}

	// ---- places

	JSONObject wholeArea(P p) {
		JSONObject country = new JSONObject(true);
		country.putAll(seed.getJSONObject("country"));
		JSONArray provs = new JSONArray(), allCities = new JSONArray();
		for (JSONObject pr : provinces.values()) {
			JSONObject po = new JSONObject(true);
			po.putAll(pr);
			JSONArray cs = new JSONArray();
			for (JSONObject c : cities.values()) {
				if (!pr.getString("province_id").equals(c.getString("province_id"))) continue;
				JSONObject co = new JSONObject(true);
				co.putAll(c);
				JSONArray as = new JSONArray();
				for (JSONObject a : areas.values()) {
					if (!c.getString("city_id").equals(a.getString("city_id"))) continue;
					JSONObject ao = new JSONObject(true);
					ao.putAll(a);
					ao.put("scope", c.get("scope"));
					List<JSONObject> mps = places.values().stream().filter(mp -> a.getString("area_id").equals(mp.getString("area_id")))
							.map(mp -> pick(mp, "mark_place_id", "mark_place_name", "image_url", "coordinate", "scope", "open_time"))
							.collect(Collectors.toList());
					ao.put("mark_places", mps);
					ao.put("MarkPlace", mps);
					as.add(ao);
				}
				co.put("areas", as);
				cs.add(co);
				allCities.add(co);
			}
			po.put("cities", cs);
			provs.add(po);
		}
		country.put("provinces", provs);
		country.put("cities", allCities);
		return ok("locations", new Object[] { country });
	}

	JSONObject nearbyMarks(P p) {
		double[] at = coordinate(p.s("coordinate"));
		String city = p.s("city_id");
		Comparator<JSONObject> hot = Comparator.comparingInt((JSONObject mp) -> -signIns(mp.getString("mark_place_id")));
		JSONObject marks = new JSONObject(true);
		marks.put("city_hot_marks", placeList(places.values().stream().filter(mp -> city.equals(mp.getString("city_id"))).sorted(hot)
				.limit(10).collect(Collectors.toList()), at));
		marks.put("nearby_hot_marks", at == null ? new JSONArray() : placeList(places.values().stream()
				.sorted(Comparator.comparingDouble(mp -> distance(at, mp.getJSONArray("coordinate")))).limit(10).collect(Collectors.toList()), at));
		marks.put("country_hot_marks", placeList(places.values().stream().sorted(hot).limit(10).collect(Collectors.toList()), at));
		for (Object list : marks.values()) {
			for (Object o : (List<?>) list) {
				String id = ((JSONObject) o).getString("mark_place_id");
				((JSONObject) o).put("hot_shares", shareList(page(before(where(s -> id.equals(s.d.getString("mark_place_id"))), 0), 1, 3), p.user));
			}
		}
		return ok("marks", marks);
	}

	JSONObject nearbyAreas(P p) {
		JSONObject self = areas.get(p.s("area_id"));
		String city = !p.s("city_id").isEmpty() ? p.s("city_id") : self != null ? self.getString("city_id") : "";
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : areas.values()) {
			if (!city.equals(a.getString("city_id"))) continue;
			JSONObject o = pick(a, "area_id", "area_name", "image_url");
			List<Share> in = where(s -> a.getString("area_id").equals(s.d.getString("area_id")));
			in.sort(Comparator.comparingInt((Share s) -> -s.likes.size()).thenComparing(s -> -s.at));
			o.put("hot_shares", shareList(page(in, 1, 3), p.user));
			if (!in.isEmpty()) o.put("image_url", in.get(0).d.getString("image_url"));
			if (a == self) out.add(0, o);
			else out.add(o);
		}
		return ok("areas", out);
	}

	JSONObject nearbyHottests(P p) {
		String city = p.s("city_id");
		List<Share> in = where(s -> city.equals(s.d.getString("city_id")));
		JSONObject o = new JSONObject(true);
		o.put("id", city);
		o.put("city_id", city);
		o.put("most_clicks", top(in, s -> s.d.getIntValue("clicks"), p.user));
		o.put("most_likes", top(in, s -> s.likes.size(), p.user));
		o.put("most_comments", top(in, s -> s.comments.size(), p.user));
		return ok("hottests", o);
	}

	List<JSONObject> top(List<Share> in, java.util.function.ToIntFunction<Share> by, User viewer) {
		return in.stream().sorted(Comparator.comparingInt(by).reversed()).limit(10).map(s -> {
			JSONObject o = shareView(s, viewer, false);
			o.putAll(member(s.owner, viewer));
			o.put("id", s.id);
			o.put("share_id", s.id);
			o.put("count", by.applyAsInt(s));
			return o;
		}).collect(Collectors.toList());
	}

	JSONObject markPlaceSignIn(P p) {
		double[] at = coordinate(p.s("coordinate"));
		String type = p.s("type");
		// type 0 (or none): every place; otherwise the places of that kind (mark_type)
		List<JSONObject> list = places.values().stream().filter(mp -> type.isEmpty() || type.equals("0")
				|| type.equals(mp.getString("mark_type"))).collect(Collectors.toList());
		if (at != null) list.sort(Comparator.comparingDouble(mp -> distance(at, mp.getJSONArray("coordinate"))));
		return ok("mark_places", placeList(page(list, p.i("page", 1), PAGE), at));
	}

	JSONObject markPlaceSearch(P p) {
		double[] at = coordinate(p.s("coordinate"));
		String name = p.s("name");
		List<JSONObject> list = places.values().stream().filter(mp -> mp.getString("mark_place_name").contains(name)
				|| mp.getString("address") != null && mp.getString("address").contains(name)).collect(Collectors.toList());
		if (at != null) list.sort(Comparator.comparingDouble(mp -> distance(at, mp.getJSONArray("coordinate"))));
		return ok("data", obj("count", list.size(), "mark_place", placeList(page(list, p.i("page", 1), p.i("limit", 100)), at)));
	}

	JSONObject markPlaceCreate(P p) {
		User me = p.me();
		double[] at = coordinate(p.s("coordinate"));
		if (p.s("name").isEmpty() || at == null) throw new ApiError(FAILED, "名称和位置不能为空");
		JSONObject area = areas.get(p.s("area_id"));
		String city = area != null ? area.getString("city_id") : cities.containsKey(p.s("area_id")) ? p.s("area_id") : nearestCity(at);
		if (area == null) area = areas.values().stream().filter(a -> city.equals(a.getString("city_id"))).findFirst().orElse(null);
		JSONObject mp = new JSONObject(true);
		String id = newId();
		mp.put("mark_place_id", id);
		mp.put("mark_place_name", p.s("name"));
		mp.put("coordinate", new double[] { at[0], at[1] });
		mp.put("address", p.s("address"));
		mp.put("description", p.s("description"));
		mp.put("mark_type", p.s("mark_type"));
		mp.put("open_time", "");
		mp.put("area_id", area == null ? "" : area.getString("area_id"));
		mp.put("city_id", city);
		mp.put("image_url", base + "web/place.png");
		mp.put("scope", 500);
		mp.put("created_by", me.id);
		places.put(id, mp);
		return ok("data", place(mp, at), "mark_place_id", id);
	}

	List<JSONObject> mastered(User u) {
		return places.values().stream().filter(mp -> master(mp.getString("mark_place_id")) == u).collect(Collectors.toList());
	}

	JSONObject markPlaceMaster(P p) {
		List<JSONObject> list = mastered(user(p.s("member_id")));
		return ok("data", obj("count", list.size(), "mark_place", placeList(page(list, p.i("page", 1), p.i("limit", PAGE)), null)));
	}

	JSONObject timeline(P p) {
		User u = user(p.s("member_id"));
		List<Share> mine = sharesOf(u);
		JSONObject rank = new JSONObject(true);
		rank.put("sign_times", mine.stream().filter(s -> !s.d.getString("mark_place_id").isEmpty()).count());
		rank.put("city_count", mine.stream().map(s -> s.d.getString("city_id")).filter(c -> !c.isEmpty()).distinct().count());
		rank.put("share_count", mine.size());
		rank.put("master_times", mastered(u).size());
		List<JSONObject> prints = new ArrayList<>();
		List<String> done = new ArrayList<>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (Share s : before(mine, 0)) {
			String mp = s.d.getString("mark_place_id");
			if (mp.isEmpty() || done.contains(mp)) continue;
			done.add(mp);
			cal.setTimeInMillis(s.at);
			prints.add(obj("type", 0, "year", cal.get(java.util.Calendar.YEAR), "month", cal.get(java.util.Calendar.MONTH) + 1,
					"day", cal.get(java.util.Calendar.DAY_OF_MONTH), "share_id", s.id, "share_image", s.d.getString("image_url"),
					"markplace", place(places.get(mp), null), "self_mp_share_count", mine.stream().filter(x -> mp.equals(x.d.getString("mark_place_id"))).count(),
					"all_mp_share_count", signIns(mp)));
		}
		JSONObject o = new JSONObject(true);
		o.put("share_rank", rank);
		o.put("shares", prints);
		o.putAll(rank);
		return ok("shares", o);
	}

	JSONObject markPlaceDetail(P p) {
		JSONObject mp = places.get(p.s("mark_place_id"));
		if (mp == null) throw new ApiError(FAILED, "据点不存在");
		String id = mp.getString("mark_place_id");
		JSONObject d = new JSONObject(true);
		d.put("id", id);
		d.put("name", mp.getString("mark_place_name"));
		d.put("name_alias", "");
		d.put("address", mp.getString("address"));
		d.put("tel", mp.getString("tel") == null ? "" : mp.getString("tel"));
		d.put("website", "");
		d.put("description", mp.getString("description") == null ? "" : mp.getString("description"));
		d.put("image_url", place(mp, null).getString("image_url"));
		d.put("open_time_str", mp.getString("open_time"));
		d.put("activity_str", activities.values().stream().filter(a -> id.equals(a.getString("mark_place"))).map(a -> a.getString("activity_title"))
				.collect(Collectors.joining(" ")));
		d.put("sign_in", signIns(id));
		User master = master(id);
		int masterSignIns = where(s -> s.owner == master && id.equals(s.d.getString("mark_place_id"))).size();
		d.put("master_sign_in", masterSignIns);
		if (master != null) {
			JSONObject m = pick(member(master, p.user), "id", "login_name", "avatar");
			m.put("fans", fans(master).size());
			m.put("sign_in", masterSignIns);
			m.put("master_sign_in", masterSignIns);
			m.put("master_sign_in_all", mastered(master).size());
			d.put("member", m);
		}
		return ok("data", d);
	}

	JSONObject ranking(P p) {
		String area = p.s("area_id");
		List<Share> in = where(s -> area.isEmpty() || area.equals(s.d.getString("area_id")));
		in.sort(Comparator.comparingInt((Share s) -> -s.likes.size()).thenComparing(s -> -s.at));
		List<JSONObject> out = new ArrayList<>();
		for (Share s : page(in, 1, 10)) {
			JSONObject o = new JSONObject();
			o.put("likes_share", shareView(s, p.user));
			out.add(o);
		}
		return ok("rankinglist", out);
	}

	// ---- activities

	JSONObject allActivities(P p) {
		List<JSONObject> list = activities.values().stream().map(a -> activity(a, p.user)).collect(Collectors.toList());
		return ok("activity", obj("count", list.size(), "list", page(list, p.i("page", 1), PAGE)));
	}

	JSONObject activityDetail(P p) {
		JSONObject a = activities.get(p.s("activity_id"));
		if (a == null) throw new ApiError(FAILED, "活动不存在");
		JSONObject o = activity(a, p.user);
		o.put("shares", shareList(before(where(s -> a.getString("id").equals(s.d.getString("activity_id"))), p.l("last_time")), p.user));
		return ok("activity_detail", o);
	}

	JSONObject activityRank(P p) {
		String id = p.s("activity_id");
		List<Share> in = where(s -> id.equals(s.d.getString("activity_id")));
		in.sort(Comparator.comparingInt((Share s) -> -s.likes.size()).thenComparing(s -> s.at));
		return ok("activity_rank_list", shareList(page(in, 1, PAGE), p.user));
	}

	JSONObject joined(P p) {
		User me = p.me();
		List<JSONObject> list = activities.values().stream().filter(a -> shares.stream()
				.anyMatch(s -> s.owner == me && a.getString("id").equals(s.d.getString("activity_id")))).map(a -> activity(a, me))
				.collect(Collectors.toList());
		return ok("activity_joined", obj("count", list.size(), "list", page(list, p.i("page", 1), PAGE)));
	}

	JSONObject ads(P p) {
		JSONObject ads = seed.getJSONObject("ads");
		JSONObject o = new JSONObject(true);
		o.putAll(ads);
		o.put("count", ads.getJSONArray("ad_full").size() + ads.getJSONArray("ad_banner").size());
		return ok("data", o);
	}

	// ---- discovery, feeds, notices

	/** Members by fans, then shares; each with "name" and its newest shares, as the Find tab reads a hot user. */
	List<JSONObject> hotUsers(User viewer) {
		List<User> list = new ArrayList<>(users.values());
		list.sort(Comparator.comparingInt((User u) -> -fans(u).size()).thenComparingInt(u -> -sharesOf(u).size()));
		return list.stream().map(u -> {
			JSONObject m = member(u, viewer);
			m.put("name", u.p.getString("login_name"));
			m.put("shares", newest(sharesOf(u), viewer));
			return m;
		}).collect(Collectors.toList());
	}

	/** Tags by use, each with its share count ("total_count") and newest shares. */
	List<JSONObject> hotTags(User viewer) {
		List<JSONObject> out = tags(null);
		for (JSONObject t : out) {
			t.put("total_count", t.getIntValue("count"));
			t.put("shares", newest(where(s -> s.tags.contains(t.getString("name"))), viewer));
		}
		return out;
	}

	List<JSONObject> newest(List<Share> list, User viewer) {
		List<Share> copy = new ArrayList<>(list);
		java.util.Collections.reverse(copy);
		return shareList(page(copy, 1, 6), viewer);
	}

	JSONObject hotList(P p) {
		int n = p.i("page_num", 1);
		return ok("activity", page(activities.values().stream().map(a -> activity(a, p.user)).collect(Collectors.toList()), n, PAGE),
				"hot_tags", page(hotTags(p.user), 1, 8), "hot_users", page(hotUsers(p.user), 1, 8), "links", seed.getJSONArray("links"));
	}

	JSONObject hotTagList(P p) {
		return ok("hot_tags", page(hotTags(p.user), p.i("page_num", 1), PAGE));
	}

	JSONObject hotUserList(P p) {
		return ok("hot_users", page(hotUsers(p.user), p.i("page_num", 1), PAGE));
	}

	/** Shares and likes of the members the user follows: feed_type 5 a share, 1 a like (as views.headpage.ActiveDetailView reads them).
	 *  Each feed has an id of its own, apart from its share's: the old screens cache feeds and shares in one store keyed by id. */
	JSONObject feeds(P p) {
		User me = p.me();
		long skip = p.l("skip_date");
		List<JSONObject> out = new ArrayList<>();
		for (Share s : shares) {
			if (me.follows.containsKey(s.owner.id)) out.add(feed(s.id + ":share", 5, s.at, s.owner, s, me));
			for (Map.Entry<String, Long> e : s.likes.entrySet()) {
				if (me.follows.containsKey(e.getKey())) out.add(feed(s.id + ":" + e.getKey(), 1, e.getValue(), users.get(e.getKey()), s, me));
			}
		}
		out.removeIf(f -> skip > 0 && f.getLongValue("created_at") >= skip);
		out.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("created_at")).reversed());
		return ok("data", page(out, 1, PAGE));
	}

	JSONObject feed(String id, int type, long at, User by, Share s, User viewer) {
		JSONObject item = new JSONObject();
		item.put("share", shareView(s, viewer));
		JSONObject f = new JSONObject(true);
		f.put("feed_id", id);
		f.put("feed_type", type);
		f.put("created_at", at);
		f.put("member", member(by, viewer));
		f.put("items", new Object[] { item });
		return f;
	}

	JSONObject getNotices(P p) {
		User me = p.me();
		User u = p.s("member_id").isEmpty() ? me : user(p.s("member_id"));
		long skip = p.l("skip_date");
		// get_notices_by_type names the types itself ("1,2"), and with get_new=1 asks for the ones after skip_date
		int[] types = p.s("notice_type").isEmpty() ? noticeTypes(p.i("ntype", 0))
				: java.util.Arrays.stream(p.s("notice_type").split(",")).mapToInt(t -> parse(t)).toArray();
		boolean newer = p.i("get_new", 0) == 1;
		List<JSONObject> out = new ArrayList<>();
		for (int i = notices.size() - 1; i >= 0 && out.size() < PAGE; i--) {
			Notice n = notices.get(i);
			if (n.to != u || skip > 0 && (newer ? n.at <= skip : n.at >= skip) || java.util.Arrays.stream(types).noneMatch(t -> t == n.type)) continue;
			JSONObject props = new JSONObject(true);
			props.put("type", 0);
			props.put("id", n.share != null ? n.share.id : n.from.id);
			if (n.share != null) props.put("share", shareView(n.share, me, false));
			if (n.comment != null) props.put("comment", comment(n.comment, me));
			JSONObject o = new JSONObject(true);
			o.put("notice_id", n.id);
			o.put("id", n.id);
			o.put("notice_type", n.type);
			o.put("created_at", n.at);
			o.put("member", member(n.from, me));
			o.put("properties", props);
			out.add(o);
		}
		if (u == me) for (int t : types) seen.put(me.id + ":" + t, now());
		return ok("memberinfo", member(u, me), "data", out);
	}

	JSONObject lookup(P p) {
		User me = p.me();
		JSONObject info = new JSONObject(true);
		info.put("fans_count", fans(me).size());
		info.put("new_fans_count", unread(me, N_FOLLOW));
		info.put("new_likes_count", unread(me, N_LIKE));
		info.put("new_comments_count", unread(me, N_COMMENT, N_MENTION));
		info.put("new_system_count", unread(me, 7));
		info.put("new_ranking_count", 0);
		info.put("new_rewards_count", 0);
		info.put("all_count", unread(me, N_FOLLOW, N_LIKE, N_COMMENT, N_MENTION, 7));
		return ok("info", info);
	}

	// ---- global data, weibo, reports, upload policy

	JSONObject updateOta(P p) {
		JSONObject ota = seed.getJSONObject("ota");
		// an empty data map tells the caller it has the latest version
		if (compareVersions(ota.getString("version"), p.s("version")) <= 0) return ok("data", new JSONObject(true));
		return ok("data", pick(ota, "version", "force_update", "url", "update_info"));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? parse(x[i]) : 0, v = i < y.length ? parse(y[i]) : 0;
			if (u != v) return u - v;
		}
		return 0;
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	JSONObject updateNewEffect(P p) {
		JSONObject fx = seed.getJSONObject("effects");
		JSONObject d = new JSONObject(true);
		d.put("new_version", fx.getLongValue("new_version"));
		JSONArray groups = new JSONArray();
		if (p.l("version") < fx.getLongValue("new_version")) {
			// a sticker limited to some cities (is_scope) is sent to those only
			for (Object g : fx.getJSONArray("effect_data")) {
				JSONObject group = ((JSONObject) g).clone();
				group.put("stickers", group.getJSONArray("stickers").stream().filter(st -> !((JSONObject) st).getBooleanValue("is_scope")
						|| ((JSONObject) st).getJSONArray("scope").contains(p.s("city_id"))).collect(Collectors.toList()));
				groups.add(group);
			}
		}
		d.put("effect_data", groups);
		return ok("data", d);
	}

	/** The old stack's form: the stickers of every group in one list. */
	JSONObject updateEffect(P p) {
		JSONObject d = updateNewEffect(p).getJSONObject("data");
		JSONArray flat = new JSONArray();
		for (Object g : d.getJSONArray("effect_data")) {
			for (Object o : ((JSONObject) g).getJSONArray("stickers")) {
				// the old client reads the flags as 0/1 and drops a filter whose status is 1
				JSONObject e = pick((JSONObject) o, "id", "title", "effect_url", "effects_template_url", "introduction", "introduction_url", "effect_type");
				e.put("status", 0);
				e.put("is_scope", ((JSONObject) o).getJSONArray("scope").isEmpty() ? 0 : 1);
				for (String k : new String[] { "is_time", "is_favor", "is_member", "is_mark_place", "is_activity" }) e.put(k, 0);
				flat.add(e);
			}
		}
		d.put("effect_data", flat);
		return ok("data", d);
	}

	static final long GEO_VERSION = 1767225600000L;

	/** The old stack's zone sync: every area, as new, to a client whose version is older than the seed's. */
	JSONObject updateAreaMarkplace(P p) {
		JSONArray list = new JSONArray();
		if (p.l("version") < GEO_VERSION) for (JSONObject a : areas.values()) {
			list.add(obj("id", a.getString("area_id"), "name", a.getString("area_name"), "parent_id", a.getString("city_id"),
					"image_url", a.getString("image_url"), "status", 1));
		}
		return ok("new_data", new Object[] { obj("new_version", GEO_VERSION, "area_new_data", list) });
	}

	JSONObject weiboStatus(P p) {
		return ok("is_sync", p.me().weiboSync, "is_bind", p.user.weibo != null);
	}

	JSONObject syncWeibo(P p) {
		User me = p.me();
		if (me.weibo == null) throw new ApiError(FAILED, "未绑定微博");
		me.weiboSync = p.s("is_sync").isEmpty() ? !me.weiboSync : "1".equals(p.s("is_sync")) || "true".equals(p.s("is_sync"));
		return ok("is_sync", me.weiboSync);
	}

	JSONObject updateWeiboToken(P p) {
		p.me().weibo = pick(new JSONObject(new HashMap<>(p.m)), "channel_id", "open_id", "open_token", "token_expire_at");
		// a new token turns the sync on (the sync screen sends it as its "begin")
		p.user.weiboSync = true;
		return ok("is_sync", true);
	}

	/** The text the weibo-sync dialog shows (HomePageActivity keeps it as "weiboinfor"). */
	JSONObject weiboInfo(P p) {
		User me = p.me();
		return ok("info", "开启同步后，你发布的照片会同时分享到微博。" + (me.weibo == null ? "你还没有绑定微博。"
				: me.weiboSync ? "同步已开启。" : "同步已关闭。"));
	}

	JSONObject inform(P p, String what) {
		User me = p.me();
		String id = p.s(what + "_id");
		if (what.equals("share")) share(id);
		else if (shares.stream().flatMap(s -> s.comments.stream()).noneMatch(c -> c.id.equals(id))) throw new ApiError(FAILED, "评论不存在");
		JSONObject r = obj("what", what, "target_id", id, "informant_type", p.s("informant_type"), "by", me.id, "at", now());
		reports.add(r);
		return ok();
	}

	/** The form policy the UpYun stand-in posts with: base64 JSON naming bucket, save key and the upload URL. */
	JSONObject uploadPolicy(P p) {
		p.me();
		JSONObject policy = new JSONObject(true);
		policy.put("bucket", p.s("bucket"));
		policy.put("expiration", System.currentTimeMillis() / 1000 + 1800);
		policy.put("save-key", "/{year}/{mon}/{day}/{random32}." + (p.s("ext").isEmpty() ? "jpg" : p.s("ext")));
		policy.put("upload-url", base + "upload");
		String text = Base64.getEncoder().encodeToString(policy.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return ok("policy", text, "signature", sign(text));
	}

	static String sign(String policy) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest((policy + "&stub-form-secret").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- paths only the old service.* stack calls

	/** Activities that have not started yet (their "start" date lies ahead). */
	JSONObject nextWeek(P p) {
		String today = java.time.LocalDate.now().toString();
		List<JSONObject> list = activities.values().stream().filter(a -> a.getString("start").compareTo(today) > 0)
				.map(a -> activity(a, p.user)).collect(Collectors.toList());
		return ok("next_week", obj("count", list.size(), "list", page(list, p.i("page", 1), PAGE)));
	}

	/** The prize winners: the owners of the most liked shares, as many as the activity has prizes. */
	JSONObject winner(P p) {
		JSONObject a = activities.get(p.s("activity_id"));
		if (a == null) throw new ApiError(FAILED, "活动不存在");
		List<Share> in = where(s -> a.getString("id").equals(s.d.getString("activity_id")) && !s.likes.isEmpty());
		in.sort(Comparator.comparingInt((Share s) -> -s.likes.size()).thenComparing(s -> s.at));
		List<JSONObject> winners = page(in, 1, a.getIntValue("prize_total_num")).stream().map(s -> shareView(s, p.user)).collect(Collectors.toList());
		return ok("activity_winner", obj("count", winners.size(), "winners", winners));
	}

	/** The running activity whose place is nearest to the member's last share. */
	JSONObject activityNearby(P p) {
		List<Share> mine = p.user == null ? new ArrayList<>() : sharesOf(p.user);
		double[] at = mine.isEmpty() ? null : coordinate(String.valueOf(mine.get(mine.size() - 1).d.get("coordinate")));
		JSONObject best = activities.values().stream().min(Comparator.comparingDouble(a -> places.containsKey(a.getString("mark_place"))
				? distance(at, places.get(a.getString("mark_place")).getJSONArray("coordinate")) : Double.MAX_VALUE)).orElse(null);
		// the service stack's form: the event under its id, its photos as nearby_shares
		return ok("data", best == null ? null : obj(best.getString("id"), obj("image_url", activity(best, p.user).get("banner_url"),
				"nearby_shares", where(s -> best.getString("id").equals(s.d.getString("activity_id"))).stream().map(s -> shareView(s, p.user)).collect(Collectors.toList()))));
	}

	JSONObject markPlacesInArea(P p) {
		double[] at = coordinate(p.s("coordinate"));
		List<JSONObject> list = places.values().stream().filter(mp -> p.s("area_id").equals(mp.getString("area_id"))).collect(Collectors.toList());
		if (at != null) list.sort(Comparator.comparingDouble(mp -> distance(at, mp.getJSONArray("coordinate"))));
		int n = p.i("page_index", 1);
		return ok("mark_places", placeList(page(list, n, PAGE), at), "have_next_page", list.size() > n * PAGE);
	}

	JSONObject markPlacesUserNum(P p) {
		List<JSONObject> out = new ArrayList<>();
		for (String id : p.s("mark_place_ids").split(",")) {
			if (places.containsKey(id.trim())) out.add(obj("mark_place_id", id.trim(), "id", id.trim(),
					"mark_place_user_num", where(s -> id.trim().equals(s.d.getString("mark_place_id"))).stream().map(s -> s.owner).distinct().count()));
		}
		return ok("mark_places", out);
	}

	/** Blocking a member ends the follows both ways. */
	JSONObject black(P p, boolean on) {
		User me = p.me(), u = user(p.s("member_id"));
		if (on) {
			me.follows.remove(u.id);
			u.follows.remove(me.id);
			reports.add(obj("what", "black", "target_id", u.id, "reason", p.s("reason"), "by", me.id, "at", now()));
		} else {
			reports.removeIf(r -> "black".equals(r.getString("what")) && u.id.equals(r.getString("target_id")) && me.id.equals(r.getString("by")));
		}
		return ok();
	}

	JSONObject feedback(P p) {
		if (p.s("content").isEmpty()) throw new ApiError(FAILED, "内容不能为空");
		reports.add(obj("what", "feedback", "content", p.s("content"), "member_qq", p.s("member_qq"), "app_version", p.s("app_version"),
				"by", p.user == null ? "" : p.user.id, "at", now()));
		return ok();
	}

	JSONObject pushInitPing(P p) {
		return ok("show_invite_page", p.me().follows.isEmpty() ? "1" : "");
	}

	/** Who invited whom to join (invite_join), comments on members and posts, coupons members took. */
	final List<JSONObject> invites = new ArrayList<>(), subjectComments = new ArrayList<>(), coupons = new ArrayList<>();

	/** The shares of an activity between first_time and last_time (both optional), newest first. */
	JSONObject activityShares(P p) {
		String id = p.s("activity_id");
		if (!activities.containsKey(id)) throw new ApiError(FAILED, "活动不存在");
		long first = p.l("first_time");
		return sharesReply(where(s -> id.equals(s.d.getString("activity_id")) && s.at > first), p);
	}

	/** The owner changes a share's image and area. */
	JSONObject updateShare(P p) {
		Share s = share(p.s("id"));
		if (s.owner != p.me()) throw new ApiError(FAILED, "不能修改别人的照片");
		if (!p.s("image_url").isEmpty()) {
			s.d.put("image_url", p.s("image_url"));
			s.d.put("image_urls", new String[] { p.s("image_url") });
		}
		if (areas.containsKey(p.s("area_id"))) s.d.put("area_id", p.s("area_id"));
		return ok("share", shareView(s, p.user));
	}

	/** The areas asked for, each with its places by sign-ins (recommend_mark_places) and their count. */
	JSONObject areaIndex(P p) {
		List<JSONObject> out = new ArrayList<>();
		for (String id : p.s("area_ids").split(",")) {
			JSONObject a = areas.get(id.trim());
			if (a == null) continue;
			JSONObject o = pick(a, "area_id", "area_name", "image_url", "city_id");
			o.put("id", a.getString("area_id"));
			List<JSONObject> in = places.values().stream().filter(mp -> a.getString("area_id").equals(mp.getString("area_id")))
					.sorted(Comparator.comparingInt(mp -> -signIns(mp.getString("mark_place_id")))).collect(Collectors.toList());
			o.put("recommend_mark_places", in.stream().limit(3).map(mp -> pick(mp, "mark_place_id", "mark_place_name")).collect(Collectors.toList()));
			o.put("mark_place_count", in.size());
			out.add(o);
		}
		return ok("areas", out);
	}

	/** A share's place in the like ranking of an area (ranking_id; the share's own area when empty). */
	JSONObject rankingInfo(P p) {
		Share s = share(p.s("share_id"));
		String area = p.s("ranking_id").isEmpty() ? s.d.getString("area_id") : p.s("ranking_id");
		List<Share> in = where(x -> area.equals(x.d.getString("area_id")));
		in.sort(Comparator.comparingInt((Share x) -> -x.likes.size()).thenComparing(x -> -x.at));
		JSONObject a = areas.get(area);
		return ok("info", obj("ranking_id", area, "area_name", a == null ? "" : a.getString("area_name"), "rank", in.indexOf(s) + 1,
				"total", in.size(), "likes_share", shareView(s, p.user)));
	}

	/** The members who signed in through a channel, and the people of that channel the member invited who have not joined. */
	JSONObject thirdPartyMembers(P p) {
		User me = p.me();
		String channel = p.s("channel_id");
		List<String> sent = p.s("open_ids").isEmpty() ? null : java.util.Arrays.asList(p.s("open_ids").split(","));
		List<JSONObject> out = new ArrayList<>();
		for (User u : users.values()) {
			if (u == me || u.openKey == null || !u.openKey.startsWith(channel + ":")) continue;
			String openId = u.openKey.substring(channel.length() + 1);
			if (sent != null && !sent.contains(openId)) continue;
			JSONObject m = member(u, me);
			m.put("open_id", openId);
			m.put("created", true);
			m.put("invited", 0);
			out.add(m);
		}
		for (JSONObject i : invites) {
			String openId = i.getString("open_id");
			if (!me.id.equals(i.getString("by")) || !channel.equals(i.getString("channel_id")) || users.values().stream()
					.anyMatch(u -> (channel + ":" + openId).equals(u.openKey)) || sent != null && !sent.contains(openId)) continue;
			out.add(obj("open_id", openId, "login_name", i.getString("login_name"), "avatar", base + "web/place.png", "created", false, "invited", 1));
		}
		return ok("members", page(out, p.i("page_index", 1), p.i("page_count", PAGE)));
	}

	/** Records an invite (when one is named) and answers the invite text built from the member. */
	JSONObject inviteJoin(P p) {
		User me = p.me();
		if (!p.s("open_id").isEmpty()) invites.add(obj("by", me.id, "channel_id", p.s("channel_id"), "open_id", p.s("open_id"),
				"login_name", p.s("login_name"), "at", now()));
		String to = p.s("login_name").isEmpty() ? "" : "@" + p.s("login_name") + " ";
		return ok("title", me.p.getString("login_name") + "邀请你一起拍照分享", "tweet",
				to + "我是" + me.p.getString("login_name") + "，我在这里分享身边的照片，快来加入吧：" + seed.getJSONObject("ota").getString("url"));
	}

	JSONObject informMember(P p) {
		User me = p.me();
		reports.add(obj("what", "member", "target_id", user(p.s("member_id")).id, "by", me.id, "at", now()));
		return ok();
	}

	/** A comment subject: a member ("user") or a share ("post"). */
	String subject(P p) {
		String type = p.s("type").toLowerCase();
		if (type.equals("user")) user(p.s("subject_id"));
		else if (type.equals("post")) share(p.s("subject_id"));
		else throw new ApiError(FAILED, "类型错误");
		return type;
	}

	JSONObject subjectComment(JSONObject c, User viewer) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		o.put("member", member(users.get(c.getString("publisher")), viewer));
		return o;
	}

	JSONObject commentOn(P p) {
		User me = p.me();
		String type = subject(p);
		if (p.s("content").isEmpty()) throw new ApiError(FAILED, "评论不能为空");
		JSONObject c = obj("id", newId(), "type", type, "subject_id", p.s("subject_id"), "content", p.s("content"), "publisher", me.id, "created_at", now());
		subjectComments.add(c);
		return ok("id", c.getString("id"), "comment", subjectComment(c, me));
	}

	List<JSONObject> commentsOn(P p) {
		String type = subject(p);
		return subjectComments.stream().filter(c -> type.equals(c.getString("type")) && p.s("subject_id").equals(c.getString("subject_id")))
				.collect(Collectors.toList());
	}

	JSONObject commentCount(P p) {
		return ok("count", commentsOn(p).size());
	}

	/** Newest first, older than begin_time when sent, at most limit. */
	JSONObject commentList(P p) {
		long begin = p.l("begin_time");
		List<JSONObject> list = commentsOn(p);
		java.util.Collections.reverse(list);
		return ok("comments", list.stream().filter(c -> begin <= 0 || c.getLongValue("created_at") < begin).limit(p.i("limit", PAGE))
				.map(c -> subjectComment(c, p.user)).collect(Collectors.toList()));
	}

	JSONObject shareComment(P p) {
		for (Share s : shares) for (Comment c : s.comments) if (c.id.equals(p.s("id"))) return ok("comment", comment(c, p.user));
		throw new ApiError(FAILED, "评论不存在");
	}

	/** The member's own shares. */
	JSONObject myPosts(P p) {
		List<Share> mine = sharesOf(p.me());
		java.util.Collections.reverse(mine);
		return ok("posts", shareList(mine, p.user));
	}

	/** A taken coupon with its status worked out now: 0 not yet valid, 1 unused, 2 used, 3 expired. */
	JSONObject couponView(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		long t = System.currentTimeMillis();
		if (c.getIntValue("status") != 2) o.put("status", t < c.getLongValue("start_time") ? 0 : t > c.getLongValue("end_time") ? 3 : 1);
		return o;
	}

	JSONObject coupon(P p) {
		User me = p.me();
		String id = p.s("coupon_id");
		for (JSONObject c : coupons) if (me.id.equals(c.getString("member_id"))
				&& (id.equals(c.getString("id")) || id.equals(c.getJSONObject("coupon_item").getString("id")))) return c;
		return null;
	}

	JSONObject couponList(P p) {
		User me = p.me();
		return ok("coupons", coupons.stream().filter(c -> me.id.equals(c.getString("member_id"))).map(this::couponView).collect(Collectors.toList()));
	}

	/** Takes one of the seeded coupons (by its id) for the member, with a consume code. */
	JSONObject applyCoupon(P p) {
		if (coupon(p) != null) throw new ApiError(FAILED, "已经领取过了");
		JSONObject item = seed.getJSONArray("coupons").stream().map(o -> (JSONObject) o).filter(o -> p.s("coupon_id").equals(o.getString("id")))
				.findFirst().orElseThrow(() -> new ApiError(FAILED, "优惠券不存在"));
		JSONObject c = obj("id", newId(), "member_id", p.user.id, "status", 1, "consume_code", String.format("%08d", random.nextInt(100000000)),
				"start_time", item.getLongValue("start_time"), "end_time", item.getLongValue("end_time"), "created_at", now(), "coupon_item", item);
		coupons.add(c);
		return ok("coupon", couponView(c));
	}

	JSONObject couponDetail(P p) {
		JSONObject c = coupon(p);
		if (c == null) throw new ApiError(FAILED, "优惠券不存在");
		return ok("coupon", couponView(c));
	}
}
