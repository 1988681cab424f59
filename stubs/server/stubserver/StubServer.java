package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend: a small working server on the JDK's HTTP server, with its
 * state in a {@link Store}. Every API path takes GET or form POST (query and body merged), answers
 * HTTP 200 with {"code":0,"message":...,key:...}, and checks the token when one is sent; /upload
 * takes the UpYun stand-in's multipart POST and /files/ serves the stored files; /web/ serves the
 * H5 pages next to the seed file.
 */
public class StubServer {
	/** Paths that sign in or need no member; a stale token sent to them is ignored. */
	private static final Set<String> OPEN = Set.of("members/login", "members/login_as_open", "members/create",
			"members/send_verify_code", "members/check_mobile", "members/reset_mobile_account_password",
			"areas/get_whole_area", "globaldata/update_ota", "globaldata/update_new_effect");

	private static HttpServer server;
	private static Store store;
	private static Path web;
	private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		System.out.println("Stub server listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 picks a free one) with the seed from the system property
	 * tiantian.seed, default stubs/server/seed.json; returns the base URL, ending in "/".
	 */
	public static synchronized String start(int port) throws IOException {
		stop();
		Path seed = Paths.get(System.getProperty("tiantian.seed", "stubs/server/seed.json"));
		web = seed.toAbsolutePath().getParent().resolve("web");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		store = new Store(base, new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
		files.clear();
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		// Kept JVM-wide too: a test runner may load this class in more than one class loader.
		System.getProperties().put("stubserver.http", server);
		return base;
	}

	public static synchronized void stop() {
		Object running = System.getProperties().remove("stubserver.http");
		if (running instanceof HttpServer) ((HttpServer) running).stop(0);
		if (server != null) server.stop(0);
		server = null;
	}

	/** The base URL of the running server ("http://127.0.0.1:PORT/"), or null. */
	public static String baseUrl() {
		return server == null ? null : store.base;
	}

	/** The SMS code last sent to a number by members/send_verify_code, or null. */
	public static String verifyCode(String mobile) {
		Store s = store;
		if (s == null) return null;
		synchronized (s) {
			return s.codeFor(mobile);
		}
	}

	/** What members/update_device_info last stored for a member (device_id, channel_id, device_type, device_token), or null. */
	public static JSONObject device(String memberId) {
		Store s = store;
		if (s == null) return null;
		synchronized (s) {
			Store.User u = s.users.get(memberId);
			return u == null ? null : u.device;
		}
	}

	/** A copy of the reports stored so far (informs, blacklist entries, feedback), oldest first. */
	public static java.util.List<JSONObject> reports() {
		Store s = store;
		synchronized (s) {
			return new java.util.ArrayList<>(s.reports);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if (path.startsWith("files/") || path.startsWith("web/")) {
				serveFile(ex, path);
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			decode(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, parts);
			else if (!type.contains("json")) decode(new String(body, StandardCharsets.UTF_8), params);
			// The old service stack (Ion) keeps the token as the cookie a login sets.
			String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
			if (params.getOrDefault("token", "").isEmpty() && cookie.matches("(?s).*\\btoken=[^;\\s]+.*")) params.put("token", cookie.replaceAll("(?s).*\\btoken=([^;\\s]+).*", "$1"));
			Object reply;
			if (path.equals("upload")) reply = upload(params, parts);
			else if (path.equals("sns/oauth2/access_token")) reply = wechatToken(params);
			else synchronized (store) {
				reply = call(path, params);
			}
			if (path.equals("activities/details") && String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")).startsWith("Android-")
					&& reply instanceof JSONObject && ((JSONObject) reply).get("activity_detail") instanceof JSONObject)
				synchronized (store) {
					store.oldStackPlaces(((JSONObject) reply).getJSONObject("activity_detail"));
				}
			if (String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")).startsWith("Android-") // the service stack's agent
					&& reply instanceof JSONObject && ((JSONObject) reply).get("token") instanceof String)
				ex.getResponseHeaders().add("Set-Cookie", "token=" + ((JSONObject) reply).getString("token") + "; Path=/");
			send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8",
					JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * WeChat's code exchange, as its server answers it: the sign-in stand-in's code stands for one
	 * account of one app, so the same account always gets the same open id.
	 */
	private static JSONObject wechatToken(Map<String, String> params) {
		String code = params.getOrDefault("code", "");
		JSONObject reply = new JSONObject();
		// WeChat's real endpoint also requires secret and grant_type, answers with refresh_token
		// and scope as well, and accepts each code only once; this stub checks only that code and
		// appid are non-empty, leaves out those two fields, and gives the same tokens for the same
		// code on every call.
		if (code.isEmpty() || params.getOrDefault("appid", "").isEmpty()) {
			reply.put("errcode", 40029);
			reply.put("errmsg", "invalid code");
			return reply;
		}
		reply.put("access_token", "wxat-" + code);
		reply.put("expires_in", 7200);
		reply.put("openid", "wxid-" + code.replace("-", "").substring(0, 16));
		return reply;
	}

	private static Object call(String path, Map<String, String> params) {
		Store.P p = new Store.P(params);
		Store s = store;
		try {
			String token = p.s("token");
			if (!OPEN.contains(path) && !token.isEmpty()) {
				p.user = s.byToken(token);
				if (p.user == null) throw new Store.ApiError(Store.TOKEN_INVALID, "登录已失效，请重新登录");
			}
			switch (path) {
			case "members/send_verify_code": return s.sendVerifyCode(p);
			case "members/check_mobile": return s.checkMobile(p);
			case "members/create": return s.create(p);
			case "members/login": return s.login(p);
			case "members/reset_mobile_account_password": return s.resetPassword(p);
			case "members/change_password": return s.changePassword(p);
			case "members/login_as_open": return s.loginAsOpen(p);
			case "members/finish_bind": return s.finishBind(p);
			case "members/abort_login_as_open": return s.abortLoginAsOpen(p);
			case "members/show": return s.show(p);
			case "members/update": return s.update(p);
			case "members/get_push_period": return s.getPushPeriod(p);
			case "members/set_push_period": return s.setPushPeriod(p);
			case "members/logout": return s.logout(p);
			case "members/update_device_info": return s.updateDeviceInfo(p);
			case "members/recommend_members": return s.recommendMembers(p);
			case "members/search_follow_friends": return s.searchFollowFriends(p);
			case "members/search_members": return s.searchMembers(p);
			case "members/query_sma": return s.querySma(p);
			case "members/push_init_ping": return s.pushInitPing(p);
			case "friends/follow": return s.follow(p);
			case "friends/unfollow": return s.unfollow(p);
			case "friends/batch_follow": return s.batchFollow(p);
			case "friends/follows_list": return s.followsList(p);
			case "friends/fans_list": return s.fansList(p);
			case "shares/share": return s.publish(p);
			case "shares/delete": return s.deleteShare(p);
			case "shares/single": return s.single(p);
			case "shares/newindex": return s.newindex(p);
			case "shares/index": return s.index(p);
			case "shares/care": return s.care(p);
			case "shares/nearby": return s.nearby(p);
			case "shares/open_mark_place": return s.openMarkPlace(p);
			case "shares/area": return s.areaShares(p);
			case "shares/member": return s.memberShares(p);
			case "shares/tag_share": return s.tagShare(p);
			case "shares/hang_out": return s.hangOut(p);
			case "shares/hot_tag": return s.hotTag(p);
			case "comments/recent_share_comment_list": return s.comments(p);
			case "comments/publish_share_comment": return s.publishComment(p);
			case "comments/delete_share_comment": return s.deleteComment(p);
			case "comments/query_at_members": return s.queryAtMembers(p);
			case "likes/like_share": return s.like(p, true);
			case "likes/unlike_share": return s.like(p, false);
			case "likes/recent_share_like_list": return s.likeList(p);
			case "likes/liked_shares_of_user_pages": return s.marked(p, "likes");
			case "favors/favor_share": return s.mark(p, "favor", true);
			case "favors/unfavor_share": return s.mark(p, "favor", false);
			case "favors/favored_shares_of_user_pages": return s.marked(p, "favors");
			case "forward/forward_share": return s.mark(p, "forward", true);
			case "forward/forward_shares_of_user_pages": return s.marked(p, "forward");
			case "areas/get_whole_area": return s.wholeArea(p);
			case "areas/nearby_marks": return s.nearbyMarks(p);
			case "areas/nearby_areas": return s.nearbyAreas(p);
			case "areas/nearby_hottests": return s.nearbyHottests(p);
			case "areas/mark_place_sign_in": return s.markPlaceSignIn(p);
			case "areas/mark_place_search": return s.markPlaceSearch(p);
			case "areas/mark_place_create": return s.markPlaceCreate(p);
			case "areas/mark_place_master": return s.markPlaceMaster(p);
			case "areas/timeline_shares": return s.timeline(p);
			case "areas/mark_place_detail": return s.markPlaceDetail(p);
			case "topgrossing/list": return s.ranking(p);
			case "activities/all_active_activity": return s.allActivities(p);
			case "activities/details": return s.activityDetail(p);
			case "activities/rank": return s.activityRank(p);
			case "activities/joined": return s.joined(p);
			case "activities/ads": return s.ads(p);
			case "hot/hot_list": return s.hotList(p);
			case "hot/hot_tag_list": return s.hotTagList(p);
			case "hot/hot_user_list": return s.hotUserList(p);
			case "feeds/get_feeds": return s.feeds(p);
			case "feeds/get_notices": return s.getNotices(p);
			case "notifications/lookup": return s.lookup(p);
			case "globaldata/update_ota": return s.updateOta(p);
			case "globaldata/update_new_effect": return s.updateNewEffect(p);
			case "weibos/status": return s.weiboStatus(p);
			case "weibos/sync_weibo": return s.syncWeibo(p);
			case "weibos/update_token": return s.updateWeiboToken(p);
			case "weibos/info": return s.weiboInfo(p);
			case "avatars/change_avatar": return s.changeAvatar(p);
			case "informant/inform_comment": return s.inform(p, "comment");
			case "informant/inform_share": return s.inform(p, "share");
			case "cloudstorage/upyun_form_sign": return s.uploadPolicy(p);
			case "activities/next_week": return s.nextWeek(p);
			case "activities/winner": return s.winner(p);
			case "activities/nearby": return s.activityNearby(p);
			case "areas/get_markplaces": return s.markPlacesInArea(p);
			case "areas/mark_places_user_num": return s.markPlacesUserNum(p);
			case "globaldata/update_effect": return s.updateEffect(p);
			case "globaldata/update_area_markplace": return s.updateAreaMarkplace(p);
			case "shares/closed_mark_place": return s.openMarkPlace(p);
			case "friends/black": return s.black(p, true);
			case "friends/remove_black": return s.black(p, false);
			case "feedback/feedback": return s.feedback(p);
			case "shares/activity": return s.activityShares(p);
			case "shares/update": return s.updateShare(p);
			case "areas/index": return s.areaIndex(p);
			case "topgrossing/info": return s.rankingInfo(p);
			case "members/invite_join": return s.inviteJoin(p);
			case "members/3rdparty_recommend_members": return s.thirdPartyMembers(p);
			case "informant/inform_member": return s.informMember(p);
			case "comments/comment": return s.commentOn(p);
			case "comments/count": return s.commentCount(p);
			case "comments/list": return s.commentList(p);
			case "comments/get_share_comment": return s.shareComment(p);
			case "feeds/get_notices_by_type": return s.getNotices(p);
			case "favors/favored_shares_of_user": return s.marked(p, "favors");
			case "likes/liked_shares_of_user": return s.marked(p, "likes");
			case "posts/my": return s.myPosts(p);
			case "coupons/list": return s.couponList(p);
			case "coupons/apply": return s.applyCoupon(p);
			case "coupons/detail": return s.couponDetail(p);
			default: throw new Store.ApiError(404, "no such path: " + path);
			}
		} catch (Store.ApiError e) {
			JSONObject o = Store.ok();
			o.put("code", e.code);
			o.put("message", e.getMessage());
			return o;
		}
	}

	/** Stores the multipart "file" part under the policy's save key and answers as UpYun's form API does. */
	private static Object upload(Map<String, String> params, Map<String, byte[]> parts) {
		byte[] file = parts.values().stream().findFirst().orElse(null);
		JSONObject o = new JSONObject(true);
		JSONObject policy = null;
		try {
			policy = JSON.parseObject(new String(java.util.Base64.getDecoder().decode(params.getOrDefault("policy", "")), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			// left null: refused below
		}
		if (file == null || policy == null || !Store.sign(params.get("policy")).equals(params.get("signature"))) {
			o.put("code", HttpURLConnection.HTTP_FORBIDDEN);
			o.put("message", file == null ? "no file" : "bad policy or signature");
			return o;
		}
		java.time.LocalDate d = java.time.LocalDate.now();
		String key = policy.getString("save-key").replace("{year}", String.valueOf(d.getYear()))
				.replace("{mon}", String.format("%02d", d.getMonthValue())).replace("{day}", String.format("%02d", d.getDayOfMonth()))
				.replace("{random32}", java.util.UUID.randomUUID().toString().replace("-", ""));
		files.put("files" + key, file);
		o.put("code", HttpURLConnection.HTTP_OK);
		o.put("message", "ok");
		o.put("path", "/files" + key);
		o.put("url", store.base + "files" + key);
		o.put("time", System.currentTimeMillis() / 1000);
		return o;
	}

	/** Serves an upload or a page; a "!..." suffix (UpYun's thumbnail versions) gives the file itself. */
	private static void serveFile(HttpExchange ex, String path) throws IOException {
		path = path.replaceAll("!.*$", "");
		byte[] data = files.get(path);
		Path f = web.resolve(path.substring(4)).normalize();
		if (data == null && path.startsWith("web/") && f.startsWith(web) && Files.isRegularFile(f)) data = Files.readAllBytes(f);
		if (data == null) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
				: path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		send(ex, HttpURLConnection.HTTP_OK, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connections: a client must not hold one across a restart of the server.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void decode(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body: fields with a filename go to files, the others to params. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) files.put(name, data);
			else params.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
