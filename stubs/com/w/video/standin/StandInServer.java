/*
 * Stand-in for the servers the app talks to and that cannot be had here: the API host
 * (https://api.example/ + short paths, envelope {"code":0,"msg":..,"result":..}), the guest-login
 * host, the log host and the files behind the media URLs. It is not the real service: one small
 * program on the JDK's own HTTP server, on 127.0.0.1, which the app reaches through its host
 * setting: every host is set to baseUrl(), or to baseUrl() + "NAME/" (a first path segment that
 * matches no route is dropped). Its users, videos, comments, categories and config flags come
 * from data.json beside this file ("{base}" in it stands for this server's own base URL); what
 * the app posts is kept in memory, so that a later read shows it. Each path the code calls has
 * one handler in routes().
 */
package com.w.video.standin;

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
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** Where data.json is looked for when no path is given (the project's own folder). */
    public static final String DEFAULT_DATA = "stubs/com/w/video/standin/data.json";
    /** Code of the error envelope for a missing user, video or comment. */
    static final int NOT_FOUND = 22000;

    /** Answers one call to the path it is routed from. */
    interface Handler {
        void handle(Call call) throws IOException;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final int requestedPort;
    private final File dataFile;
    private HttpServer server;
    private ExecutorService executor;
    private JsonObject data;
    /** The account (gsid, cookie, tokens) of each guest, by gsid; their profiles are in data's users. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** The gsid handed to each device, by its did (or device_id). */
    private final Map<String, String> deviceSessions = new HashMap<>();
    /** What was posted to each path, one map of parameters a call. */
    private final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    private long nextUid = 9000000001L;
    /** The code sent to each phone and not yet used. */
    private final Map<String, String> codes = new HashMap<>();
    /** The gsid of each signed-in account, by "phone:", "qq:" or "wechat:" and its id. */
    private final Map<String, String> signedIn = new HashMap<>();

    public StandInServer() {
        this(0, new File(System.getProperty("standin.data", DEFAULT_DATA)));
    }

    /** port 0 takes a free one. */
    public StandInServer(int port, File dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile;
        routes();
    }

    /** The paths the app calls; a path ending in "/" takes every path below it. */
    private void routes() {
        routes.put("api/account/tourist_login", this::touristLogin);
        routes.put("2/guest/login", this::guestLogin);
        routes.put("api/account/get_user", this::getUser);
        routes.put("api/config/get_config", call -> call.ok(data.get("config")));
        routes.put("api/app_log/report", this::receiveLog);
        routes.put("2/client/throw_batch", this::receiveLog);
        routes.put("2/client/addlog_batch", this::receiveLog);
        routes.put("media/", this::sendFile);
        routes.put("2/account/login_sendcode", this::sendCode);
        routes.put("2/account/login_smsverify", this::sendCode);
        routes.put("2/register/sendcode", this::sendCode);
        routes.put("2/account/login", this::signIn);
        routes.put("2/register/by_phone", this::signIn);
        routes.put("api/account/login", this::appLogin);
        routes.put("action/feedback", this::receiveFeedback);
        routes.put("user/friend", this::friends);
        routes.put("video/recommend/userchannels", call -> call.json(userChannels()));
        routes.put("video/recommend/userlist", this::recommendUsers);
        routes.put("portal.php", this::shareUrl);
        routes.put("api/comments/create", this::createComment);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : System.getProperty("standin.data", DEFAULT_DATA));
        StandInServer server = new StandInServer(port, file);
        server.start();
        System.out.println(server.getPort());
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the short paths go after it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The parameters of each call posted to a path so far (oldest first). */
    public synchronized List<Map<String, String>> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            // Repeated slashes count as one: "NAME//2/x" is "NAME/2/x".
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Handler handler = route(path);
            // The JDK refuses a path that starts with "//" (the log host's URLs), so such a host is
            // set to baseUrl() + "NAME/"; that first segment is dropped here.
            if (handler == null && path.indexOf('/') > 0) {
                path = path.substring(path.indexOf('/') + 1);
                handler = route(path);
            }
            Call call = new Call(exchange, path);
            if (handler == null) {
                call.send(404, "application/json", "{\"code\":404,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(call);
            }
        } catch (RuntimeException e) {
            byte[] body = ("{\"code\":500,\"msg\":" + new Gson().toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private Handler route(String path) {
        Handler handler = routes.get(path);
        for (String prefix : routes.keySet()) {
            if (handler == null && prefix.endsWith("/") && path.startsWith(prefix)) {
                handler = routes.get(prefix);
            }
        }
        return handler;
    }

    // ---- account ----

    /** POST api/account/tourist_login: the caller's guest account (made if it has none); MTarget. */
    private synchronized void touristLogin(Call call) throws IOException {
        JsonObject account = guestAccount(call);
        call.ok(findUser("uid", account.get("uid").getAsString()));
    }

    /** GET 2/guest/login: the bare account the guest login stores (uid, gsid, cookie, tokens). */
    private synchronized void guestLogin(Call call) throws IOException {
        call.json(guestAccount(call));
    }

    /**
     * The guest of the gsid sent as sub (or in the gsid header / parameter), else the one this
     * device (did, else device_id) had, else a new one.
     */
    private JsonObject guestAccount(Call call) {
        for (String gsid : new String[]{call.param("sub"), call.gsid()}) {
            if (gsid != null && sessions.containsKey(gsid)) {
                return sessions.get(gsid);
            }
        }
        String device = call.param("did") != null ? call.param("did") : call.param("device_id");
        if (device != null && deviceSessions.containsKey(device)) {
            return sessions.get(deviceSessions.get(device));
        }
        JsonObject account = newAccount("guest", 1);
        if (device != null) {
            deviceSessions.put(device, account.get("gsid").getAsString());
        }
        return account;
    }

    /** A new user (NAME + uid, of the given user_type) in data's users, and their account's session. */
    private JsonObject newAccount(String name, int userType) {
        long uid = nextUid++;
        String gsid = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis() / 1000;
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", uid);
        profile.addProperty("screen_name", name + uid);
        profile.addProperty("name", name + uid);
        profile.addProperty("description", "");
        profile.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        profile.addProperty("user_type", userType);
        data.getAsJsonArray("users").add(profile);

        JsonObject account = new JsonObject();
        account.addProperty("uid", String.valueOf(uid));
        account.addProperty("gsid", gsid);
        account.addProperty("aid", "aid" + gsid.substring(0, 16));
        account.addProperty("name", name + uid);
        account.addProperty("screen_name", name + uid);
        JsonObject cookies = new JsonObject();
        cookies.addProperty("SUB", gsid);
        JsonObject cookie = new JsonObject();
        cookie.add("cookie", cookies);
        cookie.addProperty("expire", now + 30 * 86400);
        cookie.addProperty("uid", String.valueOf(uid));
        account.add("cookie", cookie);
        account.addProperty("oauth_token", "token" + gsid.substring(0, 16));
        account.addProperty("oauth_token_secret", "secret" + gsid.substring(16));
        JsonObject oauth2 = new JsonObject();
        oauth2.addProperty("access_token", "at" + gsid);
        oauth2.addProperty("expires", String.valueOf(now + 30 * 86400));
        oauth2.addProperty("issued_at", String.valueOf(now));
        account.add("oauth2.0", oauth2);
        sessions.put(gsid, account);
        return account;
    }

    /** GET api/account/get_user?uid= (or screen_name=): the profile; MTarget / GsonResultWrapParser. */
    private synchronized void getUser(Call call) throws IOException {
        String uid = call.param("uid");
        JsonObject user = uid != null ? findUser("uid", uid) : findUser("screen_name", call.param("screen_name"));
        if (user == null) {
            call.error(NOT_FOUND, "user not found");
            return;
        }
        JsonObject result = user.deepCopy();
        JsonObject me = sessions.get(call.gsid());
        String myUid = me == null ? null : me.get("uid").getAsString();
        result.addProperty("following", follows(myUid, user.get("uid").getAsString()));
        result.addProperty("followed", follows(user.get("uid").getAsString(), myUid));
        call.ok(result);
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value != null && user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** Whether one user follows another, from data's "follows" pairs [from, to]. */
    private boolean follows(String from, String to) {
        JsonArray follows = data.has("follows") ? data.getAsJsonArray("follows") : new JsonArray();
        for (JsonElement pair : follows) {
            JsonArray fromTo = pair.getAsJsonArray();
            if (fromTo.get(0).getAsString().equals(from) && fromTo.get(1).getAsString().equals(to)) {
                return true;
            }
        }
        return false;
    }

    // ---- relation ----

    /**
     * The caller's uid: its session's (gsid), else the uid parameter, else its device (did), so
     * that a caller with no account still keeps its follows.
     */
    private String me(Call call) {
        JsonObject session = sessions.get(call.gsid());
        if (session != null) {
            return session.get("uid").getAsString();
        }
        return call.param("uid") != null ? call.param("uid") : call.param("did");
    }

    /**
     * user/friend: GET page, size: {"users":[..],"total":n}, the users the caller follows (MapiTarget);
     * POST flowing_uid: follow; DELETE flowing_uid: unfollow; both answer {"code":0} and are kept
     * under posted("user/friend") with their "method".
     */
    private synchronized void friends(Call call) throws IOException {
        String me = me(call);
        String method = call.exchange.getRequestMethod();
        if ("GET".equals(method)) {
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement pair : data.getAsJsonArray("follows")) {
                if (pair.getAsJsonArray().get(0).getAsString().equals(me)) {
                    users.add(findUser("uid", pair.getAsJsonArray().get(1).getAsString()));
                }
            }
            call.json(userPage(users, me, call.param("page"), call.param("size")));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>(call.params);
        params.put("method", method);
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(params);
        String to = call.param("flowing_uid");
        if (to == null || findUser("uid", to) == null) {
            call.error(NOT_FOUND, "user not found");
            return;
        }
        JsonArray follows = data.getAsJsonArray("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonArray pair = follows.get(i).getAsJsonArray();
            if (pair.get(0).getAsString().equals(me) && pair.get(1).getAsString().equals(to)) {
                follows.remove(i);
            }
        }
        if (!"DELETE".equals(method)) {
            JsonArray pair = new JsonArray();
            pair.add(me);
            pair.add(to);
            follows.add(pair);
        }
        JsonObject done = new JsonObject();
        done.addProperty("code", 0);
        call.json(done);
    }

    /** video/recommend/userchannels: {"data":[{container_id, name}, ..]} from data's user_channels (MapiTarget). */
    private JsonObject userChannels() {
        JsonArray channels = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("user_channels")) {
            JsonObject channel = new JsonObject();
            channel.add("container_id", element.getAsJsonObject().get("container_id"));
            channel.add("name", element.getAsJsonObject().get("name"));
            channels.add(channel);
        }
        JsonObject result = new JsonObject();
        result.add("data", channels);
        return result;
    }

    /** video/recommend/userlist: GET containerid, page, count: that channel's users, as user/friend. */
    private synchronized void recommendUsers(Call call) throws IOException {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("user_channels")) {
            if (element.getAsJsonObject().get("container_id").getAsString().equals(call.param("containerid"))) {
                for (JsonElement uid : element.getAsJsonObject().getAsJsonArray("users")) {
                    users.add(findUser("uid", uid.getAsString()));
                }
            }
        }
        call.json(userPage(users, me(call), call.param("page"), call.param("count")));
    }

    /** One page (1-based, 20 if no size) of users as the app's author rows, and the total. */
    private JsonObject userPage(List<JsonObject> users, String me, String page, String size) {
        int count = size != null ? Integer.parseInt(size) : 20;
        int from = (page != null ? Integer.parseInt(page) - 1 : 0) * count;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(users.size(), from + count); i++) {
            JsonObject user = users.get(i);
            String uid = user.get("uid").getAsString();
            int followers = 0;
            int following = 0;
            for (JsonElement pair : data.getAsJsonArray("follows")) {
                followers += pair.getAsJsonArray().get(1).getAsString().equals(uid) ? 1 : 0;
                following += pair.getAsJsonArray().get(0).getAsString().equals(uid) ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", uid);
            row.add("name", user.get("screen_name"));
            row.add("description", user.get("description"));
            row.add("avatar_large", user.get("avatar_large"));
            row.addProperty("followers_desc", String.valueOf(followers));
            row.addProperty("follower_count", followers);
            row.addProperty("following_count", following);
            row.addProperty("follow", follows(me, uid) ? 1 : 0);
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("users", rows);
        result.addProperty("total", users.size());
        return result;
    }

    // ---- share and comments ----

    /**
     * The share host's portal.php?a=get_share_url, GET user_id, uid, media_id:
     * {"retcode":0,"data":{"url":..}} with data's share_url for that video (WeicoTarget).
     */
    private void shareUrl(Call call) throws IOException {
        JsonObject result = new JsonObject();
        if (!"get_share_url".equals(call.param("a")) || findVideo(call.param("media_id")) == null) {
            result.addProperty("retcode", NOT_FOUND);
            call.json(result);
            return;
        }
        JsonObject url = new JsonObject();
        url.addProperty("url", data.get("share_url").getAsString().replace("{media_id}", call.param("media_id")));
        result.addProperty("retcode", 0);
        result.add("data", url);
        call.json(result);
    }

    private JsonObject findVideo(String mediaId) {
        for (JsonElement element : data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("media_id").getAsString().equals(mediaId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GET api/comments/create?media_id=&text=: the new comment, kept in data's comments (MTarget);
     * an empty text is refused.
     */
    private synchronized void createComment(Call call) throws IOException {
        String text = call.param("text");
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        if (findVideo(call.param("media_id")) == null || text == null || text.trim().isEmpty()) {
            call.error(NOT_FOUND, text == null || text.trim().isEmpty() ? "empty comment" : "video not found");
            return;
        }
        long id = 7001;
        for (JsonElement element : data.getAsJsonArray("comments")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong() + 1);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("media_id", Long.parseLong(call.param("media_id")));
        String me = me(call);
        comment.addProperty("uid", me);
        comment.addProperty("text", text);
        comment.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comment.addProperty("like_count", 0);
        data.getAsJsonArray("comments").add(comment);
        call.ok(comment);
    }

    // ---- sign-in (a plain stand-in: codes are "sent" by keeping them here) ----

    /**
     * POST 2/account/login_sendcode, login_smsverify and 2/register/sendcode (phone=): keeps a new
     * six-digit code for the phone and answers sendsms; no phone gets an error body (errno, errmsg).
     */
    private synchronized void sendCode(Call call) throws IOException {
        String phone = call.param("phone");
        if (phone == null || phone.isEmpty()) {
            call.json(accountError("-1005", "请输入手机号"));
            return;
        }
        String code = String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        codes.put(phone, code);
        JsonObject result = new JsonObject();
        result.addProperty("sendsms", true);
        result.addProperty("msg", "验证码已发送");
        result.addProperty("cfrom", "1");
        result.addProperty("number", phone);
        call.json(result);
    }

    /** The code last sent to a phone, as the phone's owner would read it. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /**
     * POST 2/account/login and 2/register/by_phone: a phone (phone or username) with the code sent
     * to it (smscode), or a QQ openid / WeChat code, signs in the account kept for it (made at the
     * first sign-in), and a saved account signs in again by its gsid; the bare account comes back (uid, gsid, screen_name, cookie, tokens). A wrong
     * or missing code gets the error body.
     */
    private synchronized void signIn(Call call) throws IOException {
        String phone = call.param("phone") != null ? call.param("phone") : call.param("username");
        String key;
        if (call.param("qqopenid") != null) {
            key = "qq:" + call.param("qqopenid");
        } else if (call.param("wechat_code") != null) {
            key = "wechat:" + call.param("wechat_code");
        } else if (call.param("smscode") == null && sessions.containsKey(call.param("gsid"))) {
            call.json(sessions.get(call.param("gsid")));
            return;
        } else if (phone != null && codes.containsKey(phone) && codes.get(phone).equals(call.param("smscode"))) {
            codes.remove(phone);
            key = "phone:" + phone;
        } else {
            call.json(accountError("-4520", "验证码错误"));
            return;
        }
        if (!signedIn.containsKey(key)) {
            signedIn.put(key, newAccount("user", 2).get("gsid").getAsString());
        }
        call.json(sessions.get(signedIn.get(key)));
    }

    /** POST api/account/login (vgsid=): the profile of the session's user; MTarget envelope. */
    private synchronized void appLogin(Call call) throws IOException {
        JsonObject account = sessions.get(call.param("vgsid"));
        if (account == null) {
            call.error(NOT_FOUND, "no such session");
            return;
        }
        call.ok(findUser("uid", account.get("uid").getAsString()));
    }

    /** POST action/feedback (content, ftype, contact): kept under posted(path); MapiTarget's {"code":0}. */
    private synchronized void receiveFeedback(Call call) throws IOException {
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        call.json(ok);
    }

    /** The account hosts' error body, read by the app as RequestErrorMessage. */
    private static JsonObject accountError(String errno, String errmsg) {
        JsonObject error = new JsonObject();
        error.addProperty("errno", errno);
        error.addProperty("errmsg", errmsg);
        return error;
    }

    // ---- logs ----

    /**
     * POST api/app_log/report (client_log=), 2/client/throw_batch (throw=) and
     * 2/client/addlog_batch (addlogs=): kept under posted(path); {"code":0} tells the sender it landed.
     */
    private synchronized void receiveLog(Call call) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(call.params);
        params.put("body_size", String.valueOf(call.body.length));
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(params);
        call.ok(null);
    }

    // ---- files ----

    /**
     * GET media/NAME: the bytes of the file media/NAME beside data.json, with Content-Length; a
     * "Range: bytes=N-" or "bytes=N-M" header (the download service resumes this way) gets 206
     * and the bytes from N on (to M at most).
     */
    private void sendFile(Call call) throws IOException {
        String name = call.path.substring("media/".length());
        File file = new File(new File(dataFile.getParentFile(), "media"), name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            call.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = call.exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
        if (partial) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1]));
            }
            if (start >= length || start > end) {
                call.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                call.send(416, "text/plain", new byte[0]);
                return;
            }
            call.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] bytes = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        call.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        call.send(partial ? 206 : 200, type, bytes);
    }

    /** One request: its path, the query and form parameters (blank keys kept), its body and the replies. */
    static class Call {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;

        Call(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            this.body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** The caller's session: the gsid header, else the gsid parameter. */
        String gsid() {
            String header = exchange.getRequestHeaders().getFirst("gsid");
            return header != null && !header.isEmpty() ? header : param("gsid");
        }

        /** {"code":0,"msg":"","result":result}: the API host's envelope (MTarget). */
        void ok(JsonElement result) throws IOException {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "");
            envelope.add("result", result);
            json(envelope);
        }

        /** {"code":code,"msg":msg} with HTTP 200, as the API host reports a refused call. */
        void error(int code, String msg) throws IOException {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", code);
            envelope.addProperty("msg", msg);
            json(envelope);
        }

        /** A bare JSON body (the account hosts, MapiTarget, WeicoTarget). */
        void json(JsonElement body) throws IOException {
            send(200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
