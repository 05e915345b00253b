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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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

import javax.imageio.ImageIO;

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
    /** The image code last handed out by 2/captcha/get. */
    private String captcha;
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
        routes.put("api/remind/attention_unread", call -> call.ok(data.getAsJsonObject("remind").get("attention_unread")));
        routes.put("api/remind/count", call -> call.ok(data.getAsJsonObject("remind").get("count")));
        routes.put("2/account/login_sendcode", this::sendCode);
        routes.put("2/account/login_smsverify", this::sendCode);
        routes.put("2/register/sendcode", this::sendCode);
        routes.put("2/account/login", this::signIn);
        routes.put("2/register/by_phone", this::signIn);
        routes.put("api/account/login", this::appLogin);
        routes.put("action/feedback", this::receiveFeedback);
        routes.put("2/account/bind_third_phone", this::sendCode);
        routes.put("2/register/areacode", call -> call.json(AREA_CODES));
        routes.put("2/captcha/get", this::captcha);
        routes.put("captcha/", this::captchaImage);
        routes.put("account/mobile/authcode", this::sendAuthCode);
        routes.put("account/mobile/authcode/active", this::checkAuthCode);
        routes.put("api/account/get_count", this::counts);
        routes.put("user/friend", this::friends);
        routes.put("video/recommend/userchannels", call -> call.json(userChannels()));
        routes.put("video/recommend/userlist", this::recommendUsers);
        routes.put("portal.php", this::shareUrl);
        routes.put("api/comments/create", this::createComment);
        routes.put("2/push/register", this::registerPush);
        routes.put("api/recommend/feed", this::recommendFeed);
        routes.put("api/feedback/unread", call -> call.ok(new com.google.gson.JsonPrimitive(unreadFeedback(me(call)))));
        routes.put("api/attention/home", this::attentionHome);
        routes.put("api/discovery/get_category", call -> call.ok(data.get("categories")));
        routes.put("api/discovery/home", this::discoveryHome);
        routes.put("api/discovery/category", call -> call.ok(entry(null, pageOf(videosWhere("tab_id", call.param("tab_id")), call), call)));
        routes.put("api/discovery/topic", call -> call.ok(entry(null, pageOf(data.getAsJsonArray("topics"), call), call)));
        routes.put("api/search/search_suggestions", this::searchSuggestions);
        routes.put("api/search/search_user", this::searchUser);
        routes.put("api/profile/portfolio/timeline", call -> call.ok(entry(null, videosWhere("author", call.param("uid")), call)));
        routes.put("api/profile/portfolio/hot", call -> call.ok(entry(null, pageOf(videosWhere("author", call.param("uid")), call), call)));
        routes.put("api/profile/portfolio/attitude", call -> call.ok(entry(null, listed("like", call.param("uid")), call)));
        routes.put("api/profile/playlist", this::playlists);
        routes.put("api/friendships/friends", call -> call.ok(userList("friends", 0, me(call))));
        routes.put("api/friendships/followers", call -> call.ok(userList("followers", 1, me(call))));
        routes.put("api/friendships/create", this::friendship);
        routes.put("api/friendships/destroy", this::friendship);
        for (String list : new String[]{"favorite", "watch_later", "play_history"}) {
            routes.put("api/" + list + "/query_list", call -> call.ok(showList(listed(list, me(call)), call)));
            routes.put("api/" + list + "/create_info", call -> keep(call, list, call.param("media_id"), true));
            routes.put("api/" + list + "/del_info", call -> keep(call, list, call.param("media_id"), false));
        }
        routes.put("api/media/attitudes/update", call -> keep(call, attitudeList(call), call.param(""), true));
        routes.put("api/media/attitudes/destroy", call -> keep(call, attitudeList(call), call.param(""), false));
        routes.put("action/history", call -> keep(call, "play_history", call.param("vid"), true));
        routes.put("action/collection", call -> keep(call, "favorite", call.param("vid"), !"DELETE".equals(call.exchange.getRequestMethod())));
        routes.put("api/feedback/dislike", call -> keep(call, "dislike", call.param("feed_back_ext"), true));
        routes.put("api/remind/message", this::messages);
        routes.put("api/feedback/get", call -> call.ok(feedback(me(call))));
        routes.put("api/feedback/post", this::postFeedback);
        routes.put("api/video/show_detail", this::showDetail);
        routes.put("api/video/show_detail_ext", this::showDetailExt);
        routes.put("api/topic/show", this::showTopic);
        routes.put("api/recommend/play_next", this::playNext);
        routes.put("api/comments/root/list", this::rootComments);
        routes.put("api/comments/level/two/list", this::replies);
        routes.put("api/comments/reply", this::createComment);
        routes.put("comment/comment", this::deleteComment);
        routes.put("notification/user", this::userNotifications);
        routes.put("notification/sys", this::systemNotifications);
        routes.put("notification/unread", this::unreadNotifications);
        routes.put("profile/usercomment", this::userComments);
        routes.put("profile/show", this::profileShow);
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
        JsonObject kept = data.has("lists") ? data.getAsJsonObject("lists") : new JsonObject();
        for (String list : kept.keySet()) {
            for (JsonElement pair : kept.getAsJsonArray(list)) {
                lists.computeIfAbsent(list, key -> new ArrayList<>()).add(
                        new String[]{pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString()});
            }
        }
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

    /** Adds a row (JSON, "{base}" as in data.json) to data's array of that name: a new video or comment on the service. */
    public synchronized void add(String array, String row) {
        data.getAsJsonArray(array).add(JsonParser.parseString(row.replace("{base}", baseUrl())));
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
        call.ok(userJson(user, sessionUid(call)));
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
        String uid = sessionUid(call);
        if (uid != null) {
            return uid;
        }
        return call.param("uid") != null ? call.param("uid") : call.param("did");
    }

    /** The uid of the caller's gsid: a guest's session, or a user of the data file with that gsid. */
    private String sessionUid(Call call) {
        JsonObject session = sessions.get(call.gsid());
        JsonObject user = findUser("gsid", call.gsid());
        return session != null ? session.get("uid").getAsString() : user != null ? user.get("uid").getAsString() : null;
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
     * GET api/comments/create?media_id=&text= and api/comments/reply?cid=&text= (a reply to that
     * comment): the new comment, kept in data's comments (MTarget); an empty text is refused.
     */
    private synchronized void createComment(Call call) throws IOException {
        String text = call.param("text");
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        JsonObject parent = findComment(call.param("cid"));
        String mediaId = parent != null ? parent.get("media_id").getAsString() : call.param("media_id");
        if (findVideo(mediaId) == null || text == null || text.trim().isEmpty()) {
            call.error(NOT_FOUND, text == null || text.trim().isEmpty() ? "empty comment" : "video not found");
            return;
        }
        long id = 7001;
        for (JsonElement element : data.getAsJsonArray("comments")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong() + 1);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("media_id", Long.parseLong(mediaId));
        if (parent != null) {
            comment.add("reply_to", parent.get("id"));
        }
        String me = me(call);
        comment.addProperty("uid", me);
        comment.addProperty("text", text);
        comment.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comment.addProperty("like_count", 0);
        data.getAsJsonArray("comments").add(comment);
        call.ok(commentJson(comment, me));
    }

    // ---- feeds, lists and actions ----

    /**
     * What the users keep, each entry [uid, id] in the order they were added: favorite,
     * watch_later, play_history, like (videos), comment_like, dislike; data's "lists" seeds them.
     */
    private final Map<String, List<String[]>> lists = new HashMap<>();

    /** Rows of data's array whose field equals the value. */
    private JsonArray videosWhere(String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if (value != null && value.equals(video.getAsJsonObject().get(field).getAsString())) {
                rows.add(video);
            }
        }
        return rows;
    }

    /** A request's count of rows, 20 if it names none. */
    private static int count(Call call) {
        return call.param("count") != null ? Integer.parseInt(call.param("count")) : 20;
    }

    /** One page (page, count; 20 a page) of the rows. */
    private JsonArray pageOf(JsonArray rows, Call call) {
        int count = count(call);
        int page = call.param("page") != null ? Integer.parseInt(call.param("page")) : 1;
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(rows.size(), page * count); i++) {
            slice.add(rows.get(i));
        }
        return slice;
    }

    /** The videos the home feed has served to each caller, by uid. */
    private final Map<String, List<String>> served = new HashMap<>();

    /**
     * GET api/recommend/feed?page&count&recom_ext: without a recom_ext (the first load after a
     * start) that page of data's videos, the caller's record of served videos starting anew; with
     * the recom_ext of an earlier answer (a later page or a pull-to-refresh) the next count videos
     * not served to the caller yet, none once all are served. A refresh (page 1) when all are
     * served starts the caller's record over and gets the first videos again.
     */
    private synchronized void recommendFeed(Call call) throws IOException {
        boolean continued = call.param("recom_ext") != null && !call.param("recom_ext").isEmpty();
        if (!continued) {
            served.remove(me(call));
        }
        List<String> seen = served.computeIfAbsent(me(call), key -> new ArrayList<>());
        JsonArray rows = continued ? unseen(seen, call) : pageOf(data.getAsJsonArray("videos"), call);
        if (rows.size() == 0 && "1".equals(call.param("page"))) {
            seen.clear();
            rows = unseen(seen, call);
        }
        rows.forEach(video -> seen.add(video.getAsJsonObject().get("media_id").getAsString()));
        call.ok(entry(null, rows, call));
    }

    /** The first count of data's videos not among those seen. */
    private JsonArray unseen(List<String> seen, Call call) {
        int count = count(call);
        JsonArray videos = new JsonArray();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if (videos.size() < count && !seen.contains(video.getAsJsonObject().get("media_id").getAsString())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * A feed entry: the rows as RecommendData (a video as type "video", a topic as "topic"), one
     * page: recom_trans_data's cacheid is 0 when no row came (the last page), next_cursor -1.
     */
    private JsonObject entry(String type, JsonArray rows, Call call) {
        JsonArray items = new JsonArray();
        for (JsonElement row : rows) {
            items.add(recommendData(row.getAsJsonObject(), me(call)));
        }
        JsonObject trans = new JsonObject();
        trans.addProperty("recom_req", "page" + call.param("page"));
        trans.addProperty("cacheid", rows.size() == 0 ? 0 : 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.add("data", items);
        entry.add("recom_trans_data", trans);
        entry.addProperty("next_cursor", -1);
        return entry;
    }

    private JsonObject recommendData(JsonObject row, String me) {
        JsonObject item = new JsonObject();
        if (row.has("topic_id")) {
            item.addProperty("type", "topic");
            item.add("topic_id", row.get("topic_id"));
            item.add("topic_name", row.get("topic_name"));
            item.add("description", row.get("description"));
            JsonArray videos = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("videos")) {
                videos.add(videoJson(findVideo(id.getAsString()), me));
            }
            item.add("video_list", videos);
            item.addProperty("total_count", videos.size());
        } else {
            item.addProperty("type", "video");
            item.add("video_info", videoJson(row, me));
            item.addProperty("recom_info", "");
        }
        return item;
    }

    /**
     * A video as the app reads it: its author, its counts, the caller's favourite and like, and
     * its recommendation info (the id, which a dislike sends back as feed_back_ext).
     */
    private JsonObject videoJson(JsonObject video, String me) {
        JsonObject result = video.deepCopy();
        String id = video.get("media_id").getAsString();
        result.add("author", userJson(findUser("uid", video.get("author").getAsString()), me));
        result.addProperty("create_time", apiDate(video.get("create_time").getAsString()));
        result.addProperty("attitudes_count", video.get("attitudes_count").getAsInt() + listed("like", null, id));
        int comments = 0;
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments += comment.getAsJsonObject().get("media_id").getAsString().equals(id) ? 1 : 0;
        }
        result.addProperty("comments_count", comments);
        result.addProperty("favorite", listed("favorite", me, id) > 0);
        result.addProperty("attitude", listed("like", me, id) > 0);
        JsonObject extLog = new JsonObject();
        extLog.addProperty("recom_info", id);
        result.add("ext_log", extLog);
        return result;
    }

    /** A user as the app reads it: counts from the follows, and whether the caller follows them. */
    private JsonObject userJson(JsonObject user, String me) {
        JsonObject result = user.deepCopy();
        result.remove("gsid");
        String uid = user.get("uid").getAsString();
        int followers = 0;
        int friends = 0;
        for (JsonElement pair : data.getAsJsonArray("follows")) {
            followers += pair.getAsJsonArray().get(1).getAsString().equals(uid) ? 1 : 0;
            friends += pair.getAsJsonArray().get(0).getAsString().equals(uid) ? 1 : 0;
        }
        result.addProperty("followers_count", followers);
        result.addProperty("friends_count", friends);
        result.addProperty("user_video_count", videosWhere("author", uid).size());
        result.addProperty("playlist_count", playlistsOf(uid).size());
        result.addProperty("following", follows(me, uid));
        result.addProperty("followed", follows(uid, me));
        return result;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the data file as the API writes dates ("EEE MMM dd HH:mm:ss z yyyy"). */
    private static String apiDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(parsed);
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /** How many times the user (any user for null) has the id in the list. */
    private synchronized int listed(String list, String uid, String id) {
        int count = 0;
        for (String[] entry : lists.getOrDefault(list, new ArrayList<>())) {
            count += (uid == null || entry[0].equals(uid)) && entry[1].equals(id) ? 1 : 0;
        }
        return count;
    }

    /** The videos in the user's list, the latest first. */
    private synchronized JsonArray listed(String list, String uid) {
        JsonArray videos = new JsonArray();
        for (String[] entry : lists.getOrDefault(list, new ArrayList<>())) {
            if (entry[0].equals(uid) && findVideo(entry[1]) != null) {
                videos.add(findVideo(entry[1]));
            }
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = videos.size() - 1; i >= 0; i--) {
            latestFirst.add(videos.get(i));
        }
        return latestFirst;
    }

    /** Adds the id to the caller's list (once), or takes it out; posted(path) keeps the call. */
    private synchronized void keep(Call call, String list, String id, boolean add) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(call.params);
        params.put("method", call.exchange.getRequestMethod());
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(params);
        if (id == null || id.isEmpty()) {
            call.error(NOT_FOUND, "no id");
            return;
        }
        String me = me(call);
        List<String[]> entries = lists.computeIfAbsent(list, key -> new ArrayList<>());
        entries.removeIf(entry -> entry[0].equals(me) && entry[1].equals(id));
        if (add) {
            entries.add(new String[]{me, id});
        }
        call.ok(new com.google.gson.JsonPrimitive("ok"));
    }

    /** A like of a video (type 1) or of a comment (type 2). */
    private static String attitudeList(Call call) {
        return "2".equals(call.param("type")) ? "comment_like" : "like";
    }

    /** {show_list:[{video_info}], next_cursor:-1}: a list of the user's videos, rows without a type. */
    private JsonObject showList(JsonArray videos, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement video : videos) {
            JsonObject row = new JsonObject();
            row.add("video_info", videoJson(video.getAsJsonObject(), me(call)));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("show_list", rows);
        result.addProperty("next_cursor", -1);
        return result;
    }

    /** {friends|followers:[User], cursor:-1}: whom the caller follows (side 0) or who follows them. */
    private JsonObject userList(String name, int side, String me) {
        JsonArray users = new JsonArray();
        for (JsonElement pair : data.getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(side).getAsString().equals(me)) {
                users.add(userJson(findUser("uid", pair.getAsJsonArray().get(1 - side).getAsString()), me));
            }
        }
        JsonObject result = new JsonObject();
        result.add(name, users);
        result.addProperty("cursor", -1);
        return result;
    }

    /** POST api/friendships/create|destroy ids=UID: follows or unfollows, as user/friend does; MTarget<String>. */
    private synchronized void friendship(Call call) throws IOException {
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        String me = me(call);
        String to = call.param("ids");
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
        if (call.path.endsWith("create")) {
            JsonArray pair = new JsonArray();
            pair.add(me);
            pair.add(to);
            follows.add(pair);
        }
        call.ok(new com.google.gson.JsonPrimitive(to));
    }

    /**
     * GET api/attention/home: [video_timeline: the followed authors' videos, playlist_series: the
     * authors not followed yet, each as a "playlist" row of the author and their videos].
     */
    private synchronized void attentionHome(Call call) throws IOException {
        String me = me(call);
        JsonArray followed = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            if (follows(me, video.getAsJsonObject().get("author").getAsString())) {
                followed.add(video);
            }
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            String uid = user.getAsJsonObject().get("uid").getAsString();
            if (!uid.equals(me) && !follows(me, uid) && videosWhere("author", uid).size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("type", "playlist");
                row.add("author", userJson(user.getAsJsonObject(), me));
                JsonArray videos = new JsonArray();
                for (JsonElement video : videosWhere("author", uid)) {
                    videos.add(videoJson(video.getAsJsonObject(), me));
                }
                row.add("video_list", videos);
                others.add(row);
            }
        }
        JsonObject series = entry("playlist_series", new JsonArray(), call);
        series.add("data", others);
        JsonArray result = new JsonArray();
        result.add(entry("video_timeline", "1".equals(call.param("page")) ? followed : new JsonArray(), call));
        result.add(series);
        call.ok(result);
    }

    /** GET api/discovery/home: [topics, hot (most played), past hot (the rest)]. */
    private void discoveryHome(Call call) throws IOException {
        List<JsonElement> videos = new ArrayList<>();
        data.getAsJsonArray("videos").forEach(videos::add);
        videos.sort((a, b) -> b.getAsJsonObject().get("play_count").getAsInt() - a.getAsJsonObject().get("play_count").getAsInt());
        JsonArray hot = new JsonArray();
        JsonArray past = new JsonArray();
        for (int i = 0; i < videos.size(); i++) {
            (i < 2 ? hot : past).add(videos.get(i));
        }
        JsonArray result = new JsonArray();
        result.add(entry("topic_list", data.getAsJsonArray("topics"), call));
        result.add(entry("hot_list", hot, call));
        result.add(entry("past_hot", past, call));
        call.ok(result);
    }

    /** GET api/search/search_suggestions?q: the screen names and video titles that contain q. */
    private void searchSuggestions(Call call) throws IOException {
        JsonArray words = new JsonArray();
        String q = call.param("q") == null ? "" : call.param("q").toLowerCase(Locale.US);
        for (JsonElement user : data.getAsJsonArray("users")) {
            String name = user.getAsJsonObject().get("screen_name").getAsString();
            if (!q.isEmpty() && name.toLowerCase(Locale.US).contains(q)) {
                words.add(name);
            }
        }
        for (JsonElement video : data.getAsJsonArray("videos")) {
            String title = video.getAsJsonObject().get("title").getAsString();
            if (!q.isEmpty() && title.toLowerCase(Locale.US).contains(q)) {
                words.add(title);
            }
        }
        call.ok(words);
    }

    /** GET api/search/search_user?nick&page&count: [User] whose screen name contains nick, one page. */
    private void searchUser(Call call) throws IOException {
        JsonArray users = new JsonArray();
        String nick = call.param("nick") == null ? "" : call.param("nick").toLowerCase(Locale.US);
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("screen_name").getAsString().toLowerCase(Locale.US).contains(nick)) {
                users.add(userJson(user.getAsJsonObject(), me(call)));
            }
        }
        call.ok(pageOf(users, call));
    }

    /**
     * GET api/remind/message?cursor: {messages, cursor -1}: a follow (type 5) for each follower of
     * the caller, a comment (type 4) for each comment on the caller's videos by someone else.
     */
    private synchronized void messages(Call call) throws IOException {
        String me = me(call);
        JsonArray messages = new JsonArray();
        for (JsonElement pair : data.getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(1).getAsString().equals(me)) {
                JsonObject message = new JsonObject();
                message.addProperty("type", 5);
                message.add("who", userJson(findUser("uid", pair.getAsJsonArray().get(0).getAsString()), me));
                message.addProperty("addtime", apiDate("2018-09-07 10:00:00"));
                messages.add(message);
            }
        }
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            JsonObject video = findVideo(comment.get("media_id").getAsString());
            if (video != null && video.get("author").getAsString().equals(me) && !comment.get("uid").getAsString().equals(me)) {
                JsonObject message = new JsonObject();
                message.addProperty("type", 4);
                message.add("who", userJson(findUser("uid", comment.get("uid").getAsString()), me));
                message.add("media_id", video.get("media_id"));
                message.add("cover_url", video.getAsJsonObject("cover").get("url"));
                message.addProperty("addtime", apiDate(comment.get("created_at").getAsString()));
                JsonObject src = new JsonObject();
                src.add("text", comment.get("text"));
                message.add("src_comment", src);
                messages.add(message);
            }
        }
        JsonObject result = new JsonObject();
        result.add("messages", messages);
        result.addProperty("cursor", -1);
        call.ok(result);
    }

    /** The feedback conversation of a user: data's feedback greeting (from 1, the service), then what they posted (from 0). */
    private synchronized JsonArray feedback(String me) {
        JsonArray talk = new JsonArray();
        JsonObject greeting = new JsonObject();
        greeting.addProperty("from", 1);
        greeting.add("text", data.get("feedback_greeting"));
        talk.add(greeting);
        for (Map<String, String> post : posted("api/feedback/post")) {
            if (me != null && me.equals(post.get("me"))) {
                JsonObject line = new JsonObject();
                line.addProperty("from", 0);
                line.addProperty("text", post.get("content"));
                talk.add(line);
            }
        }
        return talk;
    }

    /** Answers from the service not read yet: the greeting, until the user has written once. */
    private int unreadFeedback(String me) {
        return feedback(me).size() == 1 ? 1 : 0;
    }

    /** POST api/feedback/post version, content: kept (with the caller as "me"); an empty content is refused. */
    private synchronized void postFeedback(Call call) throws IOException {
        if (call.param("content") == null || call.param("content").trim().isEmpty()) {
            call.error(NOT_FOUND, "empty feedback");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>(call.params);
        params.put("me", me(call));
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(params);
        call.ok(null);
    }

    // ---- video detail and comments ----

    private JsonObject findComment(String id) {
        for (JsonElement element : data.getAsJsonArray("comments")) {
            if (id != null && element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A comment as the app reads it: mid is its author's uid, its likes, the caller's like, its replies. */
    private JsonObject commentJson(JsonObject comment, String me) {
        String id = comment.get("id").getAsString();
        JsonObject result = new JsonObject();
        result.add("id", comment.get("id"));
        result.add("mid", comment.get("uid"));
        result.add("text", comment.get("text"));
        result.addProperty("created_at", apiDate(comment.get("created_at").getAsString()));
        result.addProperty("like_counts", comment.get("like_count").getAsInt() + listed("comment_like", null, id));
        result.addProperty("liked", listed("comment_like", me, id) > 0);
        result.add("user", userJson(findUser("uid", comment.get("uid").getAsString()), me));
        JsonArray replies = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject reply = element.getAsJsonObject();
            if (reply.has("reply_to") && reply.get("reply_to").getAsString().equals(id)) {
                JsonObject row = new JsonObject();
                row.add("id", reply.get("id"));
                row.add("mid", reply.get("uid"));
                row.add("text", reply.get("text"));
                row.addProperty("created_at", apiDate(reply.get("created_at").getAsString()));
                row.add("user", userJson(findUser("uid", reply.get("uid").getAsString()), me));
                replies.add(row);
            }
        }
        result.add("comments", replies);
        return result;
    }

    /** GET api/video/show_detail?media_id: the video (MTarget). */
    private void showDetail(Call call) throws IOException {
        JsonObject video = findVideo(call.param("media_id"));
        if (video == null) {
            call.error(NOT_FOUND, "video not found");
            return;
        }
        call.ok(videoJson(video, me(call)));
    }

    /**
     * GET api/video/show_detail_ext?media_id: [the author's videos as one row's video_list,
     * the other videos as recommendations].
     */
    private void showDetailExt(Call call) throws IOException {
        JsonObject video = findVideo(call.param("media_id"));
        if (video == null) {
            call.error(NOT_FOUND, "video not found");
            return;
        }
        JsonArray related = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            boolean sameAuthor = element.getAsJsonObject().get("author").equals(video.get("author"));
            if (sameAuthor) {
                related.add(videoJson(element.getAsJsonObject(), me(call)));
            } else {
                others.add(element);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", "video_list");
        row.add("video_list", related);
        JsonObject first = entry("video_list", new JsonArray(), call);
        first.getAsJsonArray("data").add(row);
        JsonArray result = new JsonArray();
        result.add(first);
        result.add(entry("recommend", others, call));
        call.ok(result);
    }

    /** GET api/topic/show?topic_id&cursor: {video_list, next_cursor -1, total_count} of data's topic. */
    private void showTopic(Call call) throws IOException {
        for (JsonElement element : data.getAsJsonArray("topics")) {
            if (element.getAsJsonObject().get("topic_id").getAsString().equals(call.param("topic_id"))) {
                JsonArray videos = new JsonArray();
                for (JsonElement id : element.getAsJsonObject().getAsJsonArray("videos")) {
                    videos.add(videoJson(findVideo(id.getAsString()), me(call)));
                }
                JsonObject result = new JsonObject();
                result.add("video_list", videos);
                result.addProperty("next_cursor", -1);
                result.addProperty("total_count", String.valueOf(videos.size()));
                call.ok(result);
                return;
            }
        }
        call.error(NOT_FOUND, "topic not found");
    }

    /** GET api/recommend/play_next?media_id&page: the other videos on page 1, nothing after (cacheid 0). */
    private void playNext(Call call) throws IOException {
        JsonArray others = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            if (!element.getAsJsonObject().get("media_id").getAsString().equals(call.param("media_id"))) {
                others.add(element);
            }
        }
        call.ok(entry(null, "1".equals(call.param("page")) ? others : new JsonArray(), call));
    }

    /**
     * GET api/comments/root/list?media_id&find_type&cursor&count: {root_comments (one page),
     * total_number, next_cursor, video_info}; time_sort puts the newest first, heat_sort the
     * most liked.
     */
    private synchronized void rootComments(Call call) throws IOException {
        JsonObject video = findVideo(call.param("media_id"));
        if (video == null) {
            call.error(NOT_FOUND, "video not found");
            return;
        }
        String me = me(call);
        List<JsonObject> roots = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("media_id").getAsString().equals(call.param("media_id")) && !comment.has("reply_to")) {
                roots.add(commentJson(comment, me));
            }
        }
        boolean hot = "heat_sort".equals(call.param("find_type"));
        roots.sort((a, b) -> hot ? b.get("like_counts").getAsInt() - a.get("like_counts").getAsInt()
                : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray rows = new JsonArray();
        roots.forEach(rows::add);
        JsonObject result = new JsonObject();
        commentPage(result, "root_comments", rows, call);
        result.add("video_info", videoJson(video, me));
        call.ok(result);
    }

    /** GET api/comments/level/two/list?""=cid&cursor&count: {root_comment, comments (a page of its replies), total_number, next_cursor}. */
    private synchronized void replies(Call call) throws IOException {
        JsonObject root = findComment(call.param(""));
        if (root == null) {
            call.error(NOT_FOUND, "comment not found");
            return;
        }
        JsonObject rootJson = commentJson(root, me(call));
        JsonObject result = new JsonObject();
        result.add("root_comment", rootJson);
        commentPage(result, "comments", rootJson.getAsJsonArray("comments"), call);
        result.add("video_info", videoJson(findVideo(root.get("media_id").getAsString()), me(call)));
        call.ok(result);
    }

    /**
     * One page of the comment rows into the result: NAME, the rows from the cursor (an offset, 0
     * first) on, count of them (20 if none), total_number, and next_cursor, the next offset or -1
     * after the last.
     */
    private static void commentPage(JsonObject result, String name, JsonArray rows, Call call) {
        String cursor = call.param("cursor");
        int from = cursor != null && cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0;
        int count = count(call);
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + count); i++) {
            slice.add(rows.get(i));
        }
        result.add(name, slice);
        result.addProperty("total_number", rows.size());
        result.addProperty("next_cursor", from + count < rows.size() ? from + count : -1);
    }

    /** DELETE comment/comment?comment_id: the caller's own comment goes, with its replies; {"code":0} (MapiTarget). */
    private synchronized void deleteComment(Call call) throws IOException {
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        JsonObject comment = findComment(call.param("comment_id"));
        if (comment == null || !comment.get("uid").getAsString().equals(me(call))) {
            call.error(NOT_FOUND, comment == null ? "comment not found" : "not your comment");
            return;
        }
        JsonArray comments = data.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject row = comments.get(i).getAsJsonObject();
            if (row.equals(comment) || (row.has("reply_to") && row.get("reply_to").equals(comment.get("id")))) {
                comments.remove(i);
            }
        }
        JsonObject done = new JsonObject();
        done.addProperty("code", 0);
        call.json(done);
    }

    // ---- sign-in (a plain stand-in: codes are "sent" by keeping them here) ----

    /**
     * POST 2/account/login_sendcode, login_smsverify and 2/register/sendcode (phone=), kept under
     * posted(path): keeps a new six-digit code for the phone and answers sendsms. No phone, a phone
     * of data's sign_in.unregistered asking for a login code (1006: register first), or a
     * login_smsverify for a phone not bound to the account of its retcode gets an error body.
     */
    private synchronized void sendCode(Call call) throws IOException {
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        String phone = call.param("phone");
        if (phone == null || phone.isEmpty()) {
            call.json(accountError("-1005", "请输入手机号"));
            return;
        }
        if (call.path.equals("2/account/login_sendcode") && signInRule("unregistered").contains(new com.google.gson.JsonPrimitive(phone))) {
            call.json(accountError("1006", "该手机号尚未注册"));
            return;
        }
        if (call.path.equals("2/account/login_smsverify") && !boundPhones(verifying.get(call.param("retcode"))).contains(phone)) {
            call.json(accountError("-1008", "请选择账号绑定的手机"));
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
     * first sign-in), and a saved account signs in again by its gsid. A password (u, p) signs in
     * too, except that a name of data's sign_in.captcha must carry the image code last handed out
     * (cptcode), and one with sign_in.phones is first refused (-1007, its phones and a retcode)
     * until a call carries that retcode and the code sent to one of them (smsverifycode). The bare
     * account comes back (uid, gsid, screen_name, cookie, tokens); a wrong or missing code gets the
     * error body. Each call is kept under posted(path).
     */
    private synchronized void signIn(Call call) throws IOException {
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(new LinkedHashMap<>(call.params));
        String phone = call.param("phone") != null ? call.param("phone") : call.param("username");
        String key;
        if (call.param("qqopenid") != null) {
            key = "qq:" + call.param("qqopenid");
        } else if (call.param("wechat_code") != null) {
            key = "wechat:" + call.param("wechat_code");
        } else if (phone != null && codes.containsKey(phone) && codes.get(phone).equals(call.param("smscode"))) {
            codes.remove(phone);
            signInRule("unregistered").remove(new com.google.gson.JsonPrimitive(phone));
            key = "phone:" + phone;
        } else if (call.param("smscode") == null && sessions.containsKey(call.param("gsid"))) {
            call.json(sessions.get(call.param("gsid")));
            return;
        } else if (verifying.containsKey(call.param("retcode")) && phone != null
                && codes.containsKey(phone) && codes.get(phone).equals(call.param("smsverifycode"))) {
            codes.remove(phone);
            key = "password:" + verifying.remove(call.param("retcode"));
        } else if (call.param("u") != null && call.param("p") != null) {
            String name = call.param("u");
            if (signInRule("captcha").contains(new com.google.gson.JsonPrimitive(name))
                    && (captcha == null || !captcha.equals(call.param("cptcode")))) {
                JsonObject error = accountError("-2", "请输入验证码");
                error.add("annotations", newCaptcha());
                call.json(error);
                return;
            }
            captcha = null;
            if (!boundPhones(name).isEmpty()) {
                call.json(safetyCheck(name));
                return;
            }
            key = "password:" + name;
        } else {
            call.json(accountError("-4520", "验证码错误"));
            return;
        }
        if (!signedIn.containsKey(key)) {
            signedIn.put(key, newAccount("user", 2).get("gsid").getAsString());
        }
        JsonObject account = sessions.get(signedIn.get(key));
        call.json(call.path.equals("2/register/by_phone") ? registered(account) : account);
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

    /** GET 2/register/areacode: the area codes the country picker lists (all) and offers first (common). */
    private static final JsonObject AREA_CODES = JsonParser.parseString("{\"all\":{"
            + "\"中国\":{\"code\":\"0086\",\"rule\":{\"mcc\":[\"460\"]}},"
            + "\"中国香港\":{\"code\":\"00852\",\"rule\":{\"mcc\":[\"454\"]}},"
            + "\"日本\":{\"code\":\"0081\",\"rule\":{\"mcc\":[\"440\"]}}},"
            + "\"common\":[{\"area\":\"中国\",\"code\":\"0086\",\"rule\":{\"mcc\":[\"460\"]}}]}").getAsJsonObject();

    /** GET 2/captcha/get: a new image code (cpt, pic: its picture), which a password sign-in must then carry as cptcode. */
    private synchronized void captcha(Call call) throws IOException {
        call.json(newCaptcha());
    }

    private JsonObject newCaptcha() {
        captcha = String.format(Locale.US, "%04d", new java.util.Random().nextInt(10000));
        JsonObject code = new JsonObject();
        code.addProperty("cpt", UUID.randomUUID().toString());
        code.addProperty("pic", baseUrl() + "captcha/" + code.get("cpt").getAsString() + ".png");
        code.addProperty("q", "");
        code.addProperty("entry", "account");
        return code;
    }

    /** GET captcha/CPT.png: the image code last handed out, drawn into a PNG (JDK imaging, headless). */
    private synchronized void captchaImage(Call call) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        graphics.drawString(captcha == null ? "" : captcha, 16, 30);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.send(200, "image/png", png.toByteArray());
    }

    /** POST account/mobile/authcode (data=phone): keeps a code for the phone; MapiTarget's {"code":0}. */
    private synchronized void sendAuthCode(Call call) throws IOException {
        codes.put(call.param("data"), String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        call.json(ok);
    }

    /** POST account/mobile/authcode/active (data=phone, code): binds the phone to the caller (its "phone") when the code is the one sent. */
    private synchronized void checkAuthCode(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        boolean right = call.param("code") != null && call.param("code").equals(codes.get(call.param("data")));
        reply.addProperty("code", right ? 0 : 20003);
        JsonObject user = findUser("uid", me(call));
        if (right && user != null) {
            user.addProperty("phone", call.param("data"));
        } else if (!right) {
            reply.addProperty("error", "验证码错误");
        }
        call.json(reply);
    }

    /** GET api/account/get_count: the caller's unfinished watch-later and favourite counts; MTarget. */
    private synchronized void counts(Call call) throws IOException {
        JsonObject counts = new JsonObject();
        counts.addProperty("watch_later_not_finish_count", listed("watch_later", me(call)).size());
        counts.addProperty("favorite_count", listed("favorite", me(call)).size());
        call.ok(counts);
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

    // ---- push ----

    /**
     * POST 2/push/register (multipart form: app_id, device_key, gdid ...): the fields are kept under
     * posted(path) with the gdid handed out, a new one each call, which the push client reads from data.gdid.
     */
    private synchronized void registerPush(Call call) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"([^\"]*)\"\r\n\r\n(.*?)\r\n", java.util.regex.Pattern.DOTALL)
                .matcher(new String(call.body, StandardCharsets.UTF_8));
        while (field.find()) {
            fields.put(URLDecoder.decode(field.group(1), "UTF-8"), URLDecoder.decode(field.group(2), "UTF-8"));
        }
        String gdid = "gdid-" + UUID.randomUUID();
        fields.put("issued_gdid", gdid);
        posted.computeIfAbsent(call.path, key -> new ArrayList<>()).add(fields);
        JsonObject data = new JsonObject();
        data.addProperty("gdid", gdid);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "ok");
        reply.addProperty("conn_type", "");
        reply.add("data", data);
        call.json(reply);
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

    // ---- notifications and a user's comments ----

    /** How many notifications ("user:" + uid) and system messages ("sys:" + uid) each user has been sent. */
    private final Map<String, Integer> seen = new HashMap<>();

    /**
     * The user's notifications, the latest first: a reply (ntype 2) to one of their comments by
     * someone else, a like (ntype 1) of one of their comments (the comment_like list).
     */
    private JsonArray notifications(String me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject reply = element.getAsJsonObject();
            JsonObject mine = reply.has("reply_to") ? findComment(reply.get("reply_to").getAsString()) : null;
            if (mine != null && mine.get("uid").getAsString().equals(me) && !reply.get("uid").getAsString().equals(me)) {
                rows.add(notification(2, reply.get("uid").getAsString(), mine, reply));
            }
        }
        for (String[] like : lists.getOrDefault("comment_like", new ArrayList<>())) {
            JsonObject mine = findComment(like[1]);
            if (mine != null && mine.get("uid").getAsString().equals(me) && !like[0].equals(me)) {
                rows.add(notification(1, like[0], mine, null));
            }
        }
        return latestFirst(rows);
    }

    /** One notification as VideoMessage: who, my comment, their reply, when, the video. */
    private JsonObject notification(int ntype, String from, JsonObject mine, JsonObject reply) {
        JsonObject user = findUser("uid", from);
        JsonObject row = new JsonObject();
        row.add("avatar", user.get("avatar_large"));
        row.add("nickname", user.get("screen_name"));
        row.addProperty("ntype", ntype);
        row.add("comment", mine.get("text"));
        row.add("replay", reply == null ? null : reply.get("text"));
        row.add("ctime", (reply == null ? mine : reply).get("created_at"));
        row.add("video", feedItem(findVideo(mine.get("media_id").getAsString())));
        return row;
    }

    /** Rows with a ctime ("yyyy-MM-dd HH:mm:ss"), the latest first. */
    private static JsonArray latestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return result;
    }

    /** A video as FeedItem: vid, its author as user, media_info (title, duration, viewers, stream, cover). */
    private JsonObject feedItem(JsonObject video) {
        JsonObject author = findUser("uid", video.get("author").getAsString());
        JsonObject user = new JsonObject();
        user.add("id", author.get("uid"));
        user.add("name", author.get("screen_name"));
        user.add("avatar_large", author.get("avatar_large"));
        JsonObject small = new JsonObject();
        small.add("url", video.getAsJsonObject("cover").get("url"));
        JsonObject pic = new JsonObject();
        pic.add("pic_small", small);
        JsonObject media = new JsonObject();
        media.add("title", video.get("title"));
        media.addProperty("duration", video.get("duration").getAsLong());
        media.addProperty("online_users", video.get("play_count").getAsString());
        media.add("stream_url", video.getAsJsonObject("videos").getAsJsonObject("mp4_ld").get("url"));
        media.add("pic", pic);
        JsonObject item = new JsonObject();
        item.add("vid", video.get("media_id"));
        item.add("user", user);
        item.add("media_info", media);
        return item;
    }

    /** The offset since_id stands for (none or not a number: the start). */
    private static int since(Call call) {
        String since = call.param("since_id");
        return since != null && since.matches("\\d+") ? Integer.parseInt(since) : 0;
    }

    /** One page (size, 20 if none) of the rows from since_id: {NAME: rows, since_id: the next one, "0" at the end}. */
    private static JsonObject sincePage(String name, JsonArray rows, Call call) {
        int from = since(call);
        int size = call.param("size") != null ? Integer.parseInt(call.param("size")) : 20;
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            slice.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add(name, slice);
        page.addProperty("since_id", from + size < rows.size() ? String.valueOf(from + size) : "0");
        return page;
    }

    /** GET notification/user size, since_id: a page of the caller's notifications (MapiTarget); the first marks them all sent. */
    private synchronized void userNotifications(Call call) throws IOException {
        JsonArray rows = notifications(me(call));
        if (since(call) == 0) {
            seen.put("user:" + me(call), rows.size());
        }
        call.json(sincePage("notifications", rows, call));
    }

    /** GET notification/sys size, since_id: a page of data's system_messages {content, ctime}; the first marks them all sent. */
    private synchronized void systemNotifications(Call call) throws IOException {
        JsonArray rows = data.getAsJsonArray("system_messages");
        if (since(call) == 0) {
            seen.put("sys:" + me(call), rows.size());
        }
        call.json(sincePage("notifications", rows, call));
    }

    /** GET notification/unread: {count, syscount}, the caller's notifications and system messages not sent yet. */
    private synchronized void unreadNotifications(Call call) throws IOException {
        String me = me(call);
        JsonObject counts = new JsonObject();
        counts.addProperty("count", notifications(me).size() - seen.getOrDefault("user:" + me, 0));
        counts.addProperty("syscount", data.getAsJsonArray("system_messages").size() - seen.getOrDefault("sys:" + me, 0));
        call.json(counts);
    }

    /** GET profile/usercomment uid, size, since_id: {total, data: [{content, ctime, video}], since_id}, the user's comments, the latest first. */
    private synchronized void userComments(Call call) throws IOException {
        if (findUser("uid", call.param("uid")) == null) {
            call.error(NOT_FOUND, "user not found");
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("uid").getAsString().equals(call.param("uid"))) {
                JsonObject row = new JsonObject();
                row.add("content", comment.get("text"));
                row.add("ctime", comment.get("created_at"));
                row.add("video", feedItem(findVideo(comment.get("media_id").getAsString())));
                rows.add(row);
            }
        }
        JsonObject page = sincePage("data", latestFirst(rows), call);
        page.addProperty("total", rows.size());
        call.json(page);
    }

    // ---- profiles ----

    /** Data's playlists by the user. */
    private JsonArray playlistsOf(String uid) {
        JsonArray rows = new JsonArray();
        for (JsonElement playlist : data.getAsJsonArray("playlists")) {
            if (playlist.getAsJsonObject().get("author").getAsString().equals(uid)) {
                rows.add(playlist);
            }
        }
        return rows;
    }

    /** GET api/profile/playlist?cursor&uid: the user's playlists, each a "playlist" row with its videos. */
    private void playlists(Call call) throws IOException {
        JsonObject entry = entry(null, new JsonArray(), call);
        for (JsonElement element : playlistsOf(call.param("uid"))) {
            JsonObject playlist = element.getAsJsonObject();
            JsonArray videos = new JsonArray();
            for (JsonElement id : playlist.getAsJsonArray("videos")) {
                videos.add(videoJson(findVideo(id.getAsString()), me(call)));
            }
            JsonObject row = new JsonObject();
            row.addProperty("type", "playlist");
            row.add("playlist_name", playlist.get("playlist_name"));
            row.addProperty("total_count", videos.size());
            row.add("video_list", videos);
            entry.getAsJsonArray("data").add(row);
        }
        call.ok(entry);
    }

    /**
     * GET profile/show?id&page: the user's videos, one page, as the older FeedItem model
     * ({video_list:[{mid, vid, user, media_info}], total}; MapiTarget, code 0).
     */
    private void profileShow(Call call) throws IOException {
        JsonObject user = findUser("uid", call.param("id"));
        if (user == null) {
            call.error(NOT_FOUND, "user not found");
            return;
        }
        JsonObject me = userJson(user, me(call));
        JsonObject author = new JsonObject();
        author.add("id", me.get("uid"));
        author.add("name", me.get("screen_name"));
        author.add("avatar_large", me.get("avatar_large"));
        author.add("description", me.get("description"));
        author.add("follower_count", me.get("followers_count"));
        author.add("following_count", me.get("friends_count"));
        author.addProperty("follow", me.get("following").getAsBoolean() ? 1 : 0);
        JsonArray videos = videosWhere("author", call.param("id"));
        JsonArray items = new JsonArray();
        for (JsonElement element : pageOf(videos, call)) {
            JsonObject video = element.getAsJsonObject();
            JsonObject media = new JsonObject();
            media.add("title", video.get("title"));
            media.add("mp4_sd_url", video.getAsJsonObject("videos").getAsJsonObject("mp4_ld").get("url"));
            media.addProperty("duration", video.get("duration").getAsLong());
            JsonObject item = new JsonObject();
            item.add("mid", video.get("media_id"));
            item.add("vid", video.get("media_id"));
            item.add("user", author);
            item.add("media_info", media);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("video_list", items);
        result.addProperty("total", videos.size());
        call.json(result);
    }

    // ---- sign-in rules (data's sign_in) ----

    /** The account name each pending safety check (by retcode) is for. */
    private final Map<String, String> verifying = new HashMap<>();

    /** The list of data's sign_in under the key ("captcha": names, "unregistered": phones). */
    private JsonArray signInRule(String key) {
        JsonObject rules = data.has("sign_in") ? data.getAsJsonObject("sign_in") : new JsonObject();
        return rules.has(key) ? rules.getAsJsonArray(key) : new JsonArray();
    }

    /** The phones bound to an account name in data's sign_in.phones, none for another name. */
    private List<String> boundPhones(String name) {
        List<String> phones = new ArrayList<>();
        JsonObject all = data.has("sign_in") && data.getAsJsonObject("sign_in").has("phones")
                ? data.getAsJsonObject("sign_in").getAsJsonObject("phones") : new JsonObject();
        for (JsonElement phone : name != null && all.has(name) ? all.getAsJsonArray(name) : new JsonArray()) {
            phones.add(phone.getAsJsonObject().get("phone").getAsString());
        }
        return phones;
    }

    /** The -1007 body asking to verify the account by one of its phones (phone_list as text), with a new retcode. */
    private JsonObject safetyCheck(String name) {
        String retcode = UUID.randomUUID().toString();
        verifying.put(retcode, name);
        JsonArray phones = data.getAsJsonObject("sign_in").getAsJsonObject("phones").getAsJsonArray(name);
        JsonObject error = accountError("-1007", "为了你的账号安全，请验证身份");
        error.addProperty("retcode", retcode);
        error.addProperty("phone", phones.get(0).getAsJsonObject().get("phone").getAsString());
        error.addProperty("code", phones.get(0).getAsJsonObject().get("code").getAsString());
        error.addProperty("phone_list", phones.toString());
        return error;
    }

    /** 2/register/by_phone's form of an account: its tokens also under oauth, its name as nick. */
    private static JsonObject registered(JsonObject account) {
        JsonObject reply = account.deepCopy();
        JsonObject oauth = new JsonObject();
        for (String key : new String[]{"oauth2.0", "oauth_token", "oauth_token_secret"}) {
            oauth.add(key, account.get(key));
        }
        reply.add("oauth", oauth);
        reply.add("nick", account.get("screen_name"));
        return reply;
    }

    /** The image code last handed out, as its picture shows it to the user. */
    public synchronized String captchaShown() {
        return captcha;
    }

    /** The phone bound to a user of the data file, or null. */
    public synchronized String boundPhone(String uid) {
        JsonObject user = findUser("uid", uid);
        return user != null && user.has("phone") ? user.get("phone").getAsString() : null;
    }
}
