// Stands in for the app's API server: answers each method the app posts (method=... in the form
// that NetWorkManager, the request classes, the service tasks and the Retrofit ObvoLioApi send)
// from the state in ServerState, in the JSON shapes the app's parsers and beans read.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ApiMethods {

    /** The code the app reads as a good answer. */
    public static final int OK = 200;
    public static final int EMAIL_FORMAT_ERROR = 301;
    public static final int EMAIL_TAKEN = 302;
    public static final int PASSWORD_FORMAT_ERROR = 303;
    public static final int ACCOUNT_NOT_FOUND = 306;
    public static final int THIRD_PARTY_ACCOUNT = 307;
    /** Unknown or expired token: the app asks the user to log in again. */
    public static final int TOKEN_EXPIRED = 309;
    public static final int NAME_TAKEN = 311;
    public static final int TOPIC_INAPPROPRIATE = 312;
    public static final int ANCHOR_BANNED = 313;
    public static final int WRONG_PASSWORD = 400;
    public static final int PARAMETER_ERROR = 500;

    /** verifyCode ret values the verify screens read. */
    static final int VERIFY_SENT = 1000;
    static final int VERIFY_DAILY_LIMIT = 1002;
    static final int VERIFY_TOO_SOON = 1005;
    static final int VERIFY_ALREADY_DONE = 1006;
    static final int VERIFY_USED_BY_OTHER = 1007;
    static final int VERIFY_FAILED = 1001;

    /** Methods answered without a logged-in user. */
    private static final Set<String> PUBLIC_METHODS = new HashSet<>(Arrays.asList(
            "register", "login", "openLogin", "checkEmail", "sendPwdEmail", "checkToken", "dictGift",
            "dictBanner", "dictProduct", "reservedWord", "checkUpdate", "getRecently",
            "getRecommendStreamer", "getAnchorInfo", "logReport", "countryMobileMap", "activate"));

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final int PAGE_SIZE = 20;

    private final ServerState state;
    private final ApiServer server;

    ApiMethods(ServerState state, ApiServer server) {
        this.state = state;
        this.server = server;
    }

    /** Answers one form call; params are the decoded form fields, method included. */
    JsonObject call(String method, Map<String, String> params) {
        synchronized (state) {
            ServerState.User user = state.userOfToken(params.get("token"));
            state.received.add((user == null ? 0 : user.uid) + " " + method);
            if (user == null && !PUBLIC_METHODS.contains(method)) {
                return fail(TOKEN_EXPIRED, "token expired");
            }
            switch (method) {
                case "register": return register(params);
                case "login": return login(params);
                case "openLogin": return openLogin(params);
                case "checkEmail": return checkEmail(params);
                case "sendPwdEmail": return sendPwdEmail(params);
                case "checkToken": return checkToken(user);
                case "getUserInfo": return getUserInfo(params, user);
                case "editUser": return editUser(params, user);
                case "setDeviceToken": return setDeviceToken(params, user);
                case "getCoin": return ok(obj("coin", user.coins, "buck", user.buck));
                case "consume": return consume(params, user);
                case "sendGift": return sendGift(params, user);
                case "checkGiftLimit": return checkGiftLimit(user);
                case "getIMToken": return ok(obj("token", server.encryptForApp(user.imToken), "uid", "" + user.uid));
                case "getImRoomId": return getImRoomId(params);
                case "imRoomRole": return imRoomRole(params, user);
                case "getSpeUser": return getSpeUser(params, user);
                case "goLive": return goLive(params, user);
                case "endLive": return endLive(user);
                case "reconnect": return reconnect(user);
                case "watch": return watch(params, user);
                case "setRoomOnline": return setRoomOnline(params, user);
                case "getRoomOnline": return getRoomOnline(params);
                case "setLike": return setLike(params);
                case "getRecently": return getRecently(params, user, false);
                case "myFollowLive": return getRecently(params, user, true);
                case "getRecommendStreamer": return getRecommendStreamer(user);
                case "getAnchorInfo": return getAnchorInfo(params, user);
                case "searchRoom": return searchRoom(params, user);
                case "getRank": return getRank(params);
                case "getPeriodRank": return getPeriodRank(params, user);
                case "myFollow": return followList(params, user, true);
                case "myFans": return followList(params, user, false);
                case "isfollow": return ok(new JsonPrimitive(state.followingOf(user.uid).contains(toInt(params.get("follow_uid"), -1)) ? 1 : 0));
                case "follow": return follow(user, params.get("follow_uid"), true);
                case "unfollow": return follow(user, params.get("follow_uid"), false);
                case "bat_follow": return batFollow(params, user);
                case "report": return report(params, user);
                case "feedback": return feedback(params, user);
                case "checkUpdate": return checkUpdate(params);
                case "dictGift": return dictGift(params);
                case "dictBanner": return dictBanner();
                case "clickBanner": return clickBanner(params);
                case "dictProduct": return dictProduct();
                case "reservedWord": return reservedWord(params);
                case "orderList": return orderList(params, user);
                case "rechargeSuccess": return confirmOrder(params);
                case "logReport": return logReport(params);
                case "getNewClassesMessage": return conversations(user);
                case "getClassesMessage": return roomMessages(params, user);
                case "setAllMessageRead": return markAllRead(user);
                case "deleteMessageByType": return deleteMessages(user, params.get("messageType"), null);
                case "deleteMessageByMessageID": return deleteMessages(user, null, params.get("messageID"));
                case "isNewMessage": return ok(obj("is_new", hasUnread(user), "timing", 60));
                case "getVerifyCodeInfo": return ok(verifyInfo(user));
                case "sendVerifyCode": return sendVerifyCode(params, user);
                case "verifyCode": return verifyCode(params, user);
                case "countryMobileMap": return countries();
                case "checkShare": return checkShare(params);
                case "cashOutSwitch": return ok(obj("url", user.buck > 0 ? server.getBaseUrl() + "cashout?uid=" + user.uid : ""));
                case "activate": return activate(params);
                default: return fail(PARAMETER_ERROR, "unknown method " + method);
            }
        }
    }

    // ---- accounts ----

    private JsonObject register(Map<String, String> params) {
        String email = nonNull(params.get("login_id")).trim();
        String password = nonNull(params.get("password"));
        if (!EMAIL.matcher(email).matches()) {
            return fail(EMAIL_FORMAT_ERROR, "email format error");
        }
        if (!passwordFormatValid(password)) {
            return fail(PASSWORD_FORMAT_ERROR, "password format error");
        }
        if (state.findByLoginId(email) != null) {
            return fail(EMAIL_TAKEN, "account already exists");
        }
        ServerState.User user = state.newUser();
        user.loginId = email;
        user.passwordHash = ApiServer.sha256(password);
        user.birthday = nonNull(params.get("birthday"));
        user.name = freeName(email.substring(0, email.indexOf('@')), user.uid);
        return ok(loginData(user, state.login(user)));
    }

    private JsonObject login(Map<String, String> params) {
        String email = nonNull(params.get("login_id")).trim();
        if (!EMAIL.matcher(email).matches()) {
            return fail(EMAIL_FORMAT_ERROR, "email format error");
        }
        ServerState.User user = state.findByLoginId(email);
        if (user == null) {
            return fail(ACCOUNT_NOT_FOUND, "account does not exist");
        }
        if (user.passwordHash == null) {
            return fail(THIRD_PARTY_ACCOUNT, "third-party account");
        }
        if (!user.passwordHash.equals(ApiServer.sha256(nonNull(params.get("password"))))) {
            return fail(WRONG_PASSWORD, "password error");
        }
        return ok(loginData(user, state.login(user)));
    }

    private JsonObject openLogin(Map<String, String> params) {
        String openId = nonNull(params.get("open_id"));
        String flag = nonNull(params.get("flag"));
        if (openId.isEmpty() || flag.isEmpty()) {
            return fail(PARAMETER_ERROR, "parameter error");
        }
        String openKey = flag + ":" + openId;
        ServerState.User user = state.findByOpenKey(openKey);
        if (user == null) {
            user = state.newUser();
            user.openKey = openKey;
            String name = nonNull(params.get("name")).trim();
            user.name = freeName(name.isEmpty() ? "user" : name, user.uid);
            user.userImg = nonNull(params.get("open_img"));
            String email = nonNull(params.get("email")).trim();
            if (EMAIL.matcher(email).matches() && state.findByLoginId(email) == null) {
                user.loginId = email;
            }
        }
        return ok(loginData(user, state.login(user)));
    }

    private JsonObject checkEmail(Map<String, String> params) {
        String email = nonNull(params.get("login_id")).trim();
        JsonObject answer;
        if (!EMAIL.matcher(email).matches()) {
            answer = fail(EMAIL_FORMAT_ERROR, "email format error");
        } else if (state.findByLoginId(email) != null) {
            answer = fail(EMAIL_TAKEN, "account already exists");
        } else {
            answer = ok(new JsonPrimitive(email));
        }
        answer.addProperty("login_id", email);
        return answer;
    }

    private JsonObject sendPwdEmail(Map<String, String> params) {
        String email = nonNull(params.get("login_id")).trim();
        if (!EMAIL.matcher(email).matches()) {
            return fail(EMAIL_FORMAT_ERROR, "email format error");
        }
        ServerState.User user = state.findByLoginId(email);
        if (user == null) {
            return fail(ACCOUNT_NOT_FOUND, "account does not exist");
        }
        String key = state.randomHex(16);
        state.passwordResets.put(key, user.uid);
        state.mail(email, "Reset your password", server.getBaseUrl() + "reset-password?key=" + key + "&password=");
        return ok(new JsonPrimitive(email));
    }

    private JsonObject checkToken(ServerState.User user) {
        if (user == null) {
            return fail(TOKEN_EXPIRED, "token expired");
        }
        return ok(loginData(user, state.sessionOf(user.uid)));
    }

    private JsonObject getUserInfo(Map<String, String> params, ServerState.User viewer) {
        String id = nonNull(params.get("id"));
        ServerState.User user = id.isEmpty() ? viewer : state.users.get(toInt(id, -1));
        if (user == null) {
            return fail(PARAMETER_ERROR, "no such user");
        }
        return ok(profile(user, viewer));
    }

    private JsonObject editUser(Map<String, String> params, ServerState.User user) {
        String name = params.get("name");
        if (name != null) {
            ServerState.User owner = state.findByName(name.trim());
            if (name.trim().isEmpty() || (owner != null && owner != user)) {
                return fail(NAME_TAKEN, "nickname already exists");
            }
            user.name = name.trim();
        }
        if (params.get("birthday") != null) {
            user.birthday = params.get("birthday");
        }
        if (params.get("sex") != null) {
            user.sex = toInt(params.get("sex"), user.sex);
        }
        if (params.get("userimg") != null) {
            user.userImg = params.get("userimg");
        }
        if (params.get("signature") != null) {
            user.signature = params.get("signature");
        }
        if (params.get("country") != null) {
            // A region is set whole: a country sent without a state or city clears them.
            user.country = params.get("country");
            user.state = nonNull(params.get("state"));
            user.city = nonNull(params.get("city"));
            String place = user.city.isEmpty() ? user.state : user.city;
            user.location = place.isEmpty() ? user.country : place + ", " + user.country;
        }
        return ok(profile(user, user));
    }

    private JsonObject setDeviceToken(Map<String, String> params, ServerState.User user) {
        user.deviceToken = nonNull(params.get("device_token"));
        return ok(new JsonPrimitive(user.deviceToken));
    }

    // ---- coins and gifts ----

    private JsonObject consume(Map<String, String> params, ServerState.User user) {
        Integer price = ServerState.ACTION_PRICES.get(toInt(params.get("actionid"), -1));
        if (price == null) {
            return fail(PARAMETER_ERROR, "unknown action");
        }
        if (user.coins < price) {
            JsonObject answer = fail(OK, "star coin balance is insufficient");
            answer.add("data", obj("coin", user.coins));
            return answer;
        }
        user.coins -= price;
        user.exp += price;
        ServerState.User anchor = state.users.get(toInt(params.get("suid"), -1));
        if (anchor != null && anchor != user) {
            anchor.buck += price;
            record(user, anchor, 0, 1, price);
        }
        return ok(obj("coin", user.coins, "buck", user.buck));
    }

    private JsonObject sendGift(Map<String, String> params, ServerState.User user) {
        ServerState.User anchor = state.users.get(toInt(params.get("streamer"), -1));
        if (anchor == null || anchor == user) {
            return fail(PARAMETER_ERROR, "no such streamer");
        }
        JsonElement sent;
        try {
            sent = new JsonParser().parse(nonNull(params.get("gifts")));
        } catch (RuntimeException e) {
            return fail(PARAMETER_ERROR, "gifts format error");
        }
        List<JsonElement> items = new ArrayList<>();
        if (sent.isJsonArray()) {
            for (JsonElement item : sent.getAsJsonArray()) {
                items.add(item);
            }
        } else if (!sent.isJsonNull()) {
            items.add(sent);
        }
        int levelBefore = user.level();
        long expBefore = user.exp;
        JsonArray success = new JsonArray();
        StringBuilder errors = new StringBuilder();
        int successCount = 0;
        int errorCount = 0;
        for (JsonElement item : items) {
            int giftId = item.isJsonObject() ? firstInt(item.getAsJsonObject(), 0, "id", "gift_id", "gid")
                    : item.getAsInt();
            int quantity = item.isJsonObject() ? firstInt(item.getAsJsonObject(), 1, "quantity", "num", "count") : 1;
            String combo = item.isJsonObject() && item.getAsJsonObject().has("combo")
                    ? item.getAsJsonObject().get("combo").getAsString() : "1";
            ServerState.Gift gift = state.gifts.get(giftId);
            String error = null;
            long cost = gift == null ? 0 : (long) gift.price * Math.max(quantity, 1);
            if (gift == null || quantity < 1) {
                error = "unknown gift " + giftId;
            } else if (gift.type == 99 && user.freeGiftCredits < quantity) {
                error = "no free gift left";
            } else if (cost > user.coins) {
                error = "star coin balance is insufficient";
            }
            if (error != null) {
                errorCount++;
                errors.append(errors.length() > 0 ? "; " : "").append(error);
                continue;
            }
            if (gift.type == 99) {
                user.freeGiftCredits -= quantity;
            }
            user.coins -= cost;
            user.exp += (long) gift.exp * quantity;
            anchor.buck += cost;
            ServerState.GiftRecord record = record(user, anchor, gift.id, quantity, cost);
            successCount++;
            success.add(obj("gift_id", gift.id, "gift_name", gift.name, "quantity", quantity,
                    "time", "" + record.time / 1000, "combo", combo, "combo_num", toInt(combo, 1)));
        }
        JsonObject data = obj("user_id", "" + user.uid, "user_name", user.name, "user_image", user.userImg,
                "my_coin", user.coins, "streamer_buck", anchor.buck, "streamer_score", anchor.buck,
                "lvl", user.level(), "inc_exp", user.exp - expBefore, "inc_lvl", user.level() - levelBefore,
                "success_cnt", successCount, "error_cnt", errorCount, "success", success,
                "error", errors.toString());
        JsonObject answer = successCount > 0 ? ok(data) : fail(OK, errors.toString());
        answer.add("data", data);
        return answer;
    }

    private ServerState.GiftRecord record(ServerState.User from, ServerState.User to, int giftId, int quantity, long coins) {
        ServerState.GiftRecord record = new ServerState.GiftRecord();
        record.from = from.uid;
        record.to = to.uid;
        record.giftId = giftId;
        record.quantity = quantity;
        record.coins = coins;
        record.time = System.currentTimeMillis();
        state.giftRecords.add(record);
        ServerState.Live live = state.liveOf(to.uid);
        if (live != null) {
            live.coins += coins;
        }
        return record;
    }

    /** The free share gift: one a day for each user. */
    private JsonObject checkGiftLimit(ServerState.User user) {
        long today = System.currentTimeMillis() / 86400000L;
        if (user.freeGiftDay == today) {
            return fail(OK, "free gift already taken today");
        }
        user.freeGiftDay = today;
        user.freeGiftCredits++;
        return ok(obj("free", user.freeGiftCredits));
    }

    // ---- lives and rooms ----

    private JsonObject goLive(Map<String, String> params, ServerState.User user) {
        if (user.banned) {
            return fail(ANCHOR_BANNED, "streamer is banned");
        }
        String topic = nonNull(params.get("topic"));
        if (containsReservedWord(topic)) {
            return fail(TOPIC_INAPPROPRIATE, "topic is inappropriate");
        }
        ServerState.Live old = state.liveOf(user.uid);
        if (old != null) {
            finishLive(old);
        }
        ServerState.Live live = new ServerState.Live();
        live.rid = user.uid;
        live.anchorUid = user.uid;
        live.imRoomId = "9" + user.uid;
        live.topic = topic;
        live.country = nonNull(params.get("country"));
        live.state = nonNull(params.get("state"));
        live.city = nonNull(params.get("city"));
        live.startedAt = System.currentTimeMillis();
        state.lives.put(user.uid, live);
        user.lastLiveTime = live.startedAt / 1000;
        if (!live.country.isEmpty()) {
            user.country = live.country;
            user.city = live.city;
            user.location = live.city.isEmpty() ? live.country : live.city + ", " + live.country;
        }
        return ok(obj("rid", "" + live.rid, "pushUrl", server.streamUrl(live.rid), "pullUrl", server.streamUrl(live.rid),
                "imRoomid", live.imRoomId, "buck", user.buck, "active_score", user.buck, "broadcast", new JsonArray()));
    }

    private JsonObject endLive(ServerState.User user) {
        ServerState.Live live = state.liveOf(user.uid);
        if (live == null) {
            return fail(PARAMETER_ERROR, "not live");
        }
        finishLive(live);
        return ok(liveStats(live));
    }

    private void finishLive(ServerState.Live live) {
        live.status = 0;
        live.endedAt = System.currentTimeMillis();
        live.online.clear();
        state.endedLives.add(live);
    }

    private JsonObject liveStats(ServerState.Live live) {
        long seconds = ((live.endedAt > 0 ? live.endedAt : System.currentTimeMillis()) - live.startedAt) / 1000;
        return obj("views", "" + live.viewers.size(), "coins", "" + live.coins, "like", "" + live.likes,
                "stream_time", "" + seconds);
    }

    private JsonObject reconnect(ServerState.User user) {
        ServerState.Live live = state.liveOf(user.uid);
        if (live == null) {
            return fail(PARAMETER_ERROR, "not live");
        }
        live.status = 1;
        return ok(obj("rid", "" + live.rid));
    }

    private JsonObject watch(Map<String, String> params, ServerState.User user) {
        int rid = toInt(params.get("rid"), -1);
        ServerState.User anchor = state.users.get(rid);
        if (anchor == null) {
            return fail(PARAMETER_ERROR, "no such room");
        }
        ServerState.Live live = state.liveOf(rid);
        boolean blocked = hasRole(anchor.uid, user.uid, "blockUser");
        if (live != null && !blocked && user.uid != anchor.uid) {
            live.viewers.add(user.uid);
            live.online.put(user.uid, System.currentTimeMillis());
        }
        return ok(obj("allow_watch", blocked ? 0 : 1, "rid", "" + rid, "buck", anchor.buck,
                "status", live == null ? 0 : live.status, "spotlike", live == null ? 0 : live.likes,
                "broadcast", new JsonArray()));
    }

    private JsonObject setRoomOnline(Map<String, String> params, ServerState.User user) {
        int rid = toInt(params.get("rid"), -1);
        int type = toInt(params.get("type"), 2);
        ServerState.Live live = state.liveOf(rid);
        if (live == null) {
            return ok(obj("takttime", ServerState.ROOM_REPORT_INTERVAL, "online", 0, "watch", 0, "open", 0, "type", type));
        }
        if (user.uid == live.anchorUid) {
            if (type == 1) {
                live.status = 1;
            } else if (type == 3) {
                live.status = 2;
            }
        } else if (type == 1) {
            live.online.put(user.uid, System.currentTimeMillis());
        } else {
            live.online.remove(user.uid);
        }
        return ok(obj("takttime", ServerState.ROOM_REPORT_INTERVAL, "online", state.onlineCount(live),
                "watch", live.viewers.size(), "open", live.status == 1 ? 1 : 0, "type", type,
                "level", state.users.get(live.anchorUid).anchorLevel()));
    }

    private JsonObject getRoomOnline(Map<String, String> params) {
        ServerState.Live live = state.liveOf(toInt(params.get("rid"), -1));
        JsonArray list = new JsonArray();
        int total = 0;
        if (live != null) {
            total = state.onlineCount(live);
            for (Integer uid : page(new ArrayList<>(live.online.keySet()), toInt(params.get("page"), 1), PAGE_SIZE)) {
                ServerState.User member = state.users.get(uid);
                list.add(obj("uid", "" + uid, "name", member.name, "userimg", member.userImg,
                        "level", levelJson(member)));
            }
        }
        return ok(obj("list", list, "total", total));
    }

    private JsonObject setLike(Map<String, String> params) {
        ServerState.Live live = state.liveOf(toInt(params.get("rid"), -1));
        if (live == null) {
            return fail(PARAMETER_ERROR, "not live");
        }
        int number = Math.max(toInt(params.get("num"), 1), 0);
        live.likes += number;
        state.users.get(live.anchorUid).likesReceived += number;
        return ok(obj("rid", "" + live.rid, "like", live.likes));
    }

    private JsonObject getImRoomId(Map<String, String> params) {
        ServerState.Live live = state.liveOf(toInt(params.get("rid"), -1));
        if (live == null) {
            return fail(PARAMETER_ERROR, "not live");
        }
        return ok(obj("imRoomid", live.imRoomId, "rid", "" + live.rid));
    }

    private JsonObject imRoomRole(Map<String, String> params, ServerState.User user) {
        String action = nonNull(params.get("action"));
        String target = nonNull(params.get("target"));
        String roomId = nonNull(params.get("roomid"));
        String type;
        boolean add;
        switch (action) {
            case "muteUser": type = "muteUser"; add = true; break;
            case "unMuteUser": type = "muteUser"; add = false; break;
            case "setBlackList": type = "blockUser"; add = true; break;
            case "removeBlackList": type = "blockUser"; add = false; break;
            default: return fail(PARAMETER_ERROR, "unknown action");
        }
        state.roles.removeIf(e -> e.operator == user.uid && e.type.equals(type) && e.target.equals(target));
        if (add) {
            ServerState.RoleEntry entry = new ServerState.RoleEntry();
            entry.operator = user.uid;
            entry.roomId = roomId;
            entry.target = target;
            entry.type = type;
            entry.time = System.currentTimeMillis() / 1000;
            state.roles.add(entry);
        }
        return ok(new JsonPrimitive(action));
    }

    private boolean hasRole(int operator, int target, String type) {
        for (ServerState.RoleEntry entry : state.roles) {
            if (entry.operator == operator && entry.type.equals(type) && entry.target.equals("" + target)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getSpeUser(Map<String, String> params, ServerState.User user) {
        String type = nonNull(params.get("type")).trim();
        List<ServerState.RoleEntry> entries = new ArrayList<>();
        for (ServerState.RoleEntry entry : state.roles) {
            if (entry.operator == user.uid && entry.type.equals(type)) {
                entries.add(entry);
            }
        }
        JsonArray list = new JsonArray();
        for (ServerState.RoleEntry entry : page(entries, toInt(params.get("page"), 1), toInt(params.get("limit"), PAGE_SIZE))) {
            ServerState.User target = state.users.get(toInt(entry.target, -1));
            list.add(obj("room_id", entry.roomId, "target", entry.target, "operator", "" + entry.operator,
                    "opt_time", "" + entry.time, "lvl", "" + (target == null ? 1 : target.level()),
                    "name", target == null ? "" : target.name, "userimg", target == null ? "" : target.userImg,
                    "sex", target == null ? 0 : target.sex));
        }
        return ok(list);
    }

    private JsonObject getRecently(Map<String, String> params, ServerState.User viewer, boolean followedOnly) {
        List<ServerState.Live> live = new ArrayList<>();
        for (ServerState.Live each : state.lives.values()) {
            if (each.status != 0 && (!followedOnly || state.followingOf(viewer.uid).contains(each.anchorUid))) {
                live.add(each);
            }
        }
        live.sort((a, b) -> a.online.size() != b.online.size() ? b.online.size() - a.online.size()
                : Long.compare(b.startedAt, a.startedAt));
        JsonArray list = new JsonArray();
        for (ServerState.Live each : page(live, toInt(params.get("page"), 1), toInt(params.get("limit"), PAGE_SIZE))) {
            list.add(roomInfo(state.users.get(each.anchorUid), viewer));
        }
        return ok(list);
    }

    private JsonObject getRecommendStreamer(ServerState.User viewer) {
        List<ServerState.User> anchors = new ArrayList<>();
        for (ServerState.User each : state.users.values()) {
            boolean followed = viewer != null && state.followingOf(viewer.uid).contains(each.uid);
            if (each != viewer && !followed && (each.lastLiveTime > 0 || each.buck > 0)) {
                anchors.add(each);
            }
        }
        anchors.sort((a, b) -> Long.compare(b.buck, a.buck));
        JsonArray list = new JsonArray();
        for (ServerState.User each : page(anchors, 1, 9)) {
            list.add(obj("uid", "" + each.uid, "name", each.name, "sex", "" + each.sex, "signature", each.signature,
                    "force", state.liveOf(each.uid) != null ? 1 : 0, "level", each.anchorLevel()));
        }
        return ok(list);
    }

    private JsonObject getAnchorInfo(Map<String, String> params, ServerState.User viewer) {
        ServerState.User anchor = state.users.get(toInt(params.get("rid"), -1));
        if (anchor == null) {
            return fail(PARAMETER_ERROR, "no such room");
        }
        return ok(roomInfo(anchor, viewer));
    }

    private JsonObject searchRoom(Map<String, String> params, ServerState.User viewer) {
        String keyword = nonNull(params.get("skwd")).trim().toLowerCase(Locale.US);
        List<ServerState.User> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (ServerState.User each : state.users.values()) {
                if (each.name.toLowerCase(Locale.US).contains(keyword) || ("" + each.uid).equals(keyword)) {
                    found.add(each);
                }
            }
        }
        int page = Math.max(toInt(params.get("page"), 1), 1);
        JsonArray info = new JsonArray();
        for (ServerState.User each : page(found, page, PAGE_SIZE)) {
            JsonObject item = roomInfo(each, viewer);
            // SearchActivity reads live_status 1 as live and 2 as not live.
            item.addProperty("live_status", state.liveOf(each.uid) == null ? 2 : 1);
            info.add(item);
        }
        return ok(obj("total", found.size(), "limit", PAGE_SIZE, "page", page,
                "totalpage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE, "info", info));
    }

    // ---- ranks ----

    private JsonObject getRank(Map<String, String> params) {
        ServerState.User anchor = state.users.get(toInt(params.get("anchorId"), -1));
        if (anchor == null) {
            return fail(PARAMETER_ERROR, "no such streamer");
        }
        Map<Integer, Long> scores = state.contributions(anchor.uid, since(params.get("type")));
        List<Integer> ranked = new ArrayList<>(scores.keySet());
        ranked.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        JsonArray list = new JsonArray();
        for (Integer uid : page(ranked, toInt(params.get("page"), 1), PAGE_SIZE)) {
            ServerState.User fan = state.users.get(uid);
            list.add(obj("uid", "" + uid, "score", "" + scores.get(uid), "name", fan.name, "userimg", fan.userImg,
                    "anchor_level", "" + fan.anchorLevel(), "consume_level", "" + fan.level(),
                    "is_live", state.liveOf(uid) != null ? 1 : 0, "sex", fan.sex));
        }
        return ok(list);
    }

    private JsonObject getPeriodRank(Map<String, String> params, ServerState.User viewer) {
        Map<Integer, Long> scores = state.anchorScores(since(params.get("period")));
        List<Integer> ranked = new ArrayList<>(scores.keySet());
        ranked.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        JsonArray list = new JsonArray();
        for (Integer uid : page(ranked, toInt(params.get("page"), 1), toInt(params.get("limit"), PAGE_SIZE))) {
            ServerState.User anchor = state.users.get(uid);
            JsonObject item = roomInfo(anchor, viewer);
            item.addProperty("score", scores.get(uid));
            item.addProperty("last_live_time", anchor.lastLiveTime);
            item.addProperty("next_live_time", 0);
            item.addProperty("reg_time", anchor.regTime);
            list.add(item);
        }
        return ok(list);
    }

    /** Start of the period a rank covers: daily, weekly, monthly, or all time for anything else. */
    private static long since(String period) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (nonNull(period).trim().toLowerCase(Locale.US)) {
            case "daily": case "day": return calendar.getTimeInMillis();
            case "weekly": case "week": calendar.add(Calendar.DAY_OF_MONTH, -6); return calendar.getTimeInMillis();
            case "monthly": case "month": calendar.add(Calendar.DAY_OF_MONTH, -29); return calendar.getTimeInMillis();
            default: return 0;
        }
    }

    // ---- follows ----

    private JsonObject followList(Map<String, String> params, ServerState.User viewer, boolean following) {
        String anchorId = nonNull(params.get("anchorid"));
        ServerState.User owner = anchorId.isEmpty() ? viewer : state.users.get(toInt(anchorId, -1));
        if (owner == null) {
            return fail(PARAMETER_ERROR, "no such user");
        }
        List<Integer> ids = following ? new ArrayList<>(state.followingOf(owner.uid)) : state.fansOf(owner.uid);
        int page = Math.max(toInt(params.get("page"), 1), 1);
        JsonArray list = new JsonArray();
        for (Integer uid : page(ids, page, PAGE_SIZE)) {
            ServerState.User each = state.users.get(uid);
            list.add(obj("uid", "" + uid, "userimg", each.userImg, "name", each.name, "signature", each.signature,
                    "sex", each.sex, "isfollow", state.followingOf(viewer.uid).contains(uid) ? 1 : 0,
                    "level", levelJson(each),
                    "anchorinfo", state.liveOf(uid) != null ? roomInfo(each, viewer) : new JsonArray()));
        }
        return ok(obj("totalpage", (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE, "limit", PAGE_SIZE, "nowpage", page,
                "totalnum", ids.size(), "list", list));
    }

    private JsonObject follow(ServerState.User user, String followUid, boolean follow) {
        ServerState.User anchor = state.users.get(toInt(followUid, -1));
        if (anchor == null || anchor == user) {
            return fail(PARAMETER_ERROR, "no such user");
        }
        if (follow) {
            state.followingOf(user.uid).add(anchor.uid);
        } else {
            state.followingOf(user.uid).remove(anchor.uid);
        }
        return ok(new JsonPrimitive("" + state.fansOf(anchor.uid).size()));
    }

    private JsonObject batFollow(Map<String, String> params, ServerState.User user) {
        int count = 0;
        for (String id : nonNull(params.get("follow_uids")).split(",")) {
            ServerState.User anchor = state.users.get(toInt(id.trim(), -1));
            if (anchor != null && anchor != user && state.followingOf(user.uid).add(anchor.uid)) {
                count++;
            }
        }
        return ok(new JsonPrimitive(count));
    }

    // ---- reports, feedback, logs ----

    private JsonObject report(Map<String, String> params, ServerState.User user) {
        int reported = toInt(params.get("ruid"), -1);
        if (!state.users.containsKey(reported)) {
            return fail(PARAMETER_ERROR, "no such user");
        }
        List<Integer> reporters = state.reports.computeIfAbsent(reported, k -> new ArrayList<>());
        if (!reporters.contains(user.uid)) {
            reporters.add(user.uid);
        }
        JsonObject answer = ok(new JsonPrimitive("" + reported));
        answer.addProperty("ret", reporters.size());
        return answer;
    }

    private JsonObject feedback(Map<String, String> params, ServerState.User user) {
        String message = nonNull(params.get("msg")).trim();
        if (message.isEmpty()) {
            return fail(PARAMETER_ERROR, "parameter error");
        }
        state.feedback.add(user.uid + ": " + message);
        state.postMessage(user.uid, "1", "Thank you for your feedback: " + message);
        return ok(new JsonPrimitive(state.feedback.size()));
    }

    JsonObject logReport(Map<String, String> params) {
        Map<String, String> entry = new LinkedHashMap<>(params);
        entry.remove("sign");
        state.logReports.add(entry);
        return ok(new JsonPrimitive(state.logReports.size()));
    }

    private JsonObject activate(Map<String, String> params) {
        state.activatedDevices.add(nonNull(params.get("device_id")));
        return ok(new JsonPrimitive(state.activatedDevices.size()));
    }

    // ---- dictionaries ----

    private JsonObject dictGift(Map<String, String> params) {
        String type = params.get("gift_type");
        boolean refresh = !state.giftVersion.equals(params.get("dict_version"));
        JsonArray array = new JsonArray();
        for (ServerState.Gift gift : state.gifts.values()) {
            if (type == null || type.equals("all") || type.equals("" + gift.type)) {
                String picture = server.getBaseUrl() + "files/" + gift.picture;
                array.add(obj("id", gift.id, "name", gift.name, "price", gift.price, "exp", gift.exp, "type", gift.type,
                        "icon", picture, "msg_icon", picture, "image", "", "message", gift.message));
            }
        }
        return ok(obj("refresh", refresh, "version", state.giftVersion, "array", refresh ? array : new JsonArray()));
    }

    /** Offers the state's latest version only when it is newer than the version the app sends; else no version. */
    private JsonObject checkUpdate(Map<String, String> params) {
        if (!newer(state.latestVersion, nonNull(params.get("version")))) {
            return ok(obj("version", "", "url", "", "force", false));
        }
        return ok(obj("version", state.latestVersion, "url", state.updateUrl, "force", state.forceUpdate));
    }

    /** Whether dotted version a is above b, compared number by number ("1.10" above "1.9"). */
    private static boolean newer(String a, String b) {
        if (a.isEmpty()) {
            return false;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i], 0) : 0;
            int q = i < y.length ? toInt(y[i], 0) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private JsonObject dictBanner() {
        JsonArray array = new JsonArray();
        for (ServerState.Banner banner : state.banners.values()) {
            array.add(obj("id", banner.id, "evenid", banner.eventId, "title", banner.title, "type", banner.type,
                    "uid", banner.uid, "width", 720, "height", 240, "share", 0, "image_url", banner.imageUrl,
                    "redirect_url", banner.redirectUrl));
        }
        return ok(array);
    }

    private JsonObject clickBanner(Map<String, String> params) {
        ServerState.Banner banner = state.banners.get(toInt(params.get("bid"), -1));
        if (banner == null) {
            return fail(PARAMETER_ERROR, "no such banner");
        }
        banner.clicks++;
        return ok(new JsonPrimitive(banner.clicks));
    }

    private JsonObject dictProduct() {
        JsonArray array = new JsonArray();
        for (ServerState.Product product : state.products.values()) {
            array.add(obj("pid", product.pid, "title", product.title, "priceDescription", product.priceDescription,
                    "subTitle", product.subTitle, "coin", product.coins));
        }
        return ok(array);
    }

    private JsonObject reservedWord(Map<String, String> params) {
        boolean refresh = !state.wordVersion.equals(params.get("word_version"));
        JsonObject data = obj("refresh", refresh, "version", state.wordVersion);
        if (refresh) {
            data.add("array", obj("chat", strings(state.chatWords), "default", strings(state.defaultWords)));
        }
        return ok(data);
    }

    private boolean containsReservedWord(String text) {
        String lower = text.toLowerCase(Locale.US);
        for (String word : state.chatWords) {
            if (lower.contains(word)) {
                return true;
            }
        }
        for (String word : state.defaultWords) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject countries() {
        Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
        for (ServerState.Country country : state.countries) {
            String letter = country.name.substring(0, 1).toUpperCase(Locale.US);
            byLetter.computeIfAbsent(letter, k -> new JsonArray())
                    .add(obj("sname", country.sname, "code", country.code, "name", country.name));
        }
        JsonObject array = new JsonObject();
        for (Map.Entry<String, JsonArray> entry : byLetter.entrySet()) {
            array.add(entry.getKey(), entry.getValue());
        }
        return ok(obj("array", array));
    }

    // ---- orders (star coin recharge) ----

    private JsonObject orderList(Map<String, String> params, ServerState.User user) {
        List<ServerState.Order> mine = new ArrayList<>();
        for (ServerState.Order order : state.orders.values()) {
            if (order.uid == user.uid) {
                mine.add(0, order);
            }
        }
        int page = Math.max(toInt(params.get("page"), 1), 1);
        JsonArray list = new JsonArray();
        for (ServerState.Order order : page(mine, page, PAGE_SIZE)) {
            ServerState.Product product = state.products.get(order.productId);
            list.add(obj("order_id", order.orderId, "product_id", order.productId, "prodcut_title", product.title,
                    "product_sub_title", product.subTitle, "status", order.status, "create_time", order.createTime,
                    "pay_time", order.payTime));
        }
        return ok(obj("limit", PAGE_SIZE, "now_page", page, "total_page", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "total_num", mine.size(), "list", list));
    }

    /** The checkout URL (PurchaseParams): opens an unpaid order of uid for product_id. */
    JsonObject createOrder(Map<String, String> params) {
        synchronized (state) {
            ServerState.User user = payingUser(params);
            ServerState.Product product = state.products.get(nonNull(params.get("product_id")));
            if (user == null) {
                return fail(TOKEN_EXPIRED, "no such user");
            }
            if (product == null) {
                return fail(PARAMETER_ERROR, "no such product");
            }
            ServerState.Order order = new ServerState.Order();
            order.orderId = state.nextOrderId();
            order.uid = user.uid;
            order.productId = product.pid;
            order.createTime = System.currentTimeMillis() / 1000;
            state.orders.put(order.orderId, order);
            return ok(obj("orderid", order.orderId, "product_id", product.pid));
        }
    }

    /**
     * The purchase result (OrderParams at the response URL, IabSuccessInfo as method
     * rechargeSuccess): credits the coins of an order this server opened, once. The order is
     * order_id, or, when the store gave its own order id, the developer payload of purchase_data
     * (the server's order id the purchase was launched with). An unknown order, another user's
     * order or another product is refused.
     */
    JsonObject confirmOrder(Map<String, String> params) {
        synchronized (state) {
            ServerState.Order order = state.orders.get(nonNull(params.get("order_id")));
            String purchasedProduct = nonNull(params.get("product_id"));
            try {
                JsonElement purchase = new JsonParser().parse(nonNull(params.get("purchase_data")));
                if (purchase.isJsonObject()) {
                    JsonObject data = purchase.getAsJsonObject();
                    if (order == null && data.has("developerPayload")) {
                        order = state.orders.get(data.get("developerPayload").getAsString());
                    }
                    if (data.has("productId")) {
                        purchasedProduct = data.get("productId").getAsString();
                    }
                }
            } catch (RuntimeException e) {
                // purchase data that is not JSON names no order of its own
            }
            if (order == null) {
                return fail(PARAMETER_ERROR, "no such order");
            }
            ServerState.User user = payingUser(params);
            if (user == null || user.uid != order.uid || !order.productId.equals(purchasedProduct)) {
                return fail(PARAMETER_ERROR, "order does not match");
            }
            if (order.status == 1) {
                ServerState.Product product = state.products.get(order.productId);
                order.status = 2;
                order.payTime = System.currentTimeMillis() / 1000;
                order.purchaseData = nonNull(params.get("purchase_data"));
                user.coins += product.coins;
                state.postMessage(user.uid, "2", "Recharge of " + product.coins + " star coins completed.");
                sendCoinNotice(user, product.coins);
            }
            return ok(obj("orderid", order.orderId, "coin", user.coins));
        }
    }

    /**
     * The coin notice of a completed order (a custom message of type pay_coin with the new total
     * and the coins added, as CustomAttachmentParser and TotalAddAttachment read it), sent to the
     * user's IM account (the uid) through the IM replacement, which delivers it to the app's
     * observers of one-to-one messages.
     */
    private void sendCoinNotice(ServerState.User user, long added) {
        String notice = obj("type", "pay_coin", "data", obj("total", user.coins, "add", added)).toString();
        try {
            com.netease.nimlib.sdk.msg.MsgServiceObserve.receiveFromServer("" + user.uid, notice);
        } catch (NoClassDefFoundError e) {
            // run alone (README): no app, and so no IM replacement, in this JVM
        }
    }

    private ServerState.User payingUser(Map<String, String> params) {
        ServerState.User user = state.userOfToken(params.get("token"));
        if (user == null) {
            user = state.users.get(toInt(params.get("uid"), -1));
        }
        return user;
    }

    // ---- messages ----

    private List<ServerState.Message> messagesOf(ServerState.User user, String type) {
        List<ServerState.Message> list = new ArrayList<>();
        for (ServerState.Message message : state.messages) {
            if (message.uid == user.uid && !message.deleted && (type == null || type.equals(message.type))) {
                list.add(message);
            }
        }
        return list;
    }

    private JsonObject messageJson(ServerState.Message message) {
        return obj("id", "" + message.id, "type", message.type, "content", message.content, "url", message.url,
                "url_text", message.urlText, "image", message.image, "img_width", message.imgWidth,
                "img_height", message.imgHeight, "send_time", "" + message.sendTime,
                "read_time", "" + message.readTime, "is_del", message.deleted ? "1" : "0");
    }

    private JsonObject conversations(ServerState.User user) {
        Map<String, ServerState.Message> latest = new java.util.TreeMap<>();
        for (ServerState.Message message : messagesOf(user, null)) {
            latest.put(message.type, message);
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, ServerState.Message> entry : latest.entrySet()) {
            data.add(entry.getKey(), messageJson(entry.getValue()));
        }
        return ok(data);
    }

    private JsonObject roomMessages(Map<String, String> params, ServerState.User user) {
        List<ServerState.Message> list = messagesOf(user, nonNull(params.get("messageType")));
        List<ServerState.Message> newestFirst = new ArrayList<>();
        for (ServerState.Message message : list) {
            newestFirst.add(0, message);
        }
        int page = Math.max(toInt(params.get("page"), 1), 1);
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (ServerState.Message message : page(newestFirst, page, PAGE_SIZE)) {
            if (message.readTime == 0) {
                message.readTime = now;
            }
            items.add(messageJson(message));
        }
        return ok(obj("page", page, "totalPage", Math.max((list.size() + PAGE_SIZE - 1) / PAGE_SIZE, 1), "list", items));
    }

    private JsonObject markAllRead(ServerState.User user) {
        long now = System.currentTimeMillis() / 1000;
        for (ServerState.Message message : messagesOf(user, null)) {
            if (message.readTime == 0) {
                message.readTime = now;
            }
        }
        return ok(new JsonPrimitive(0));
    }

    private JsonObject deleteMessages(ServerState.User user, String type, String id) {
        int count = 0;
        for (ServerState.Message message : messagesOf(user, type)) {
            if (id == null || id.equals("" + message.id)) {
                message.deleted = true;
                count++;
            }
        }
        return count > 0 ? ok(new JsonPrimitive(count)) : fail(PARAMETER_ERROR, "no such message");
    }

    private boolean hasUnread(ServerState.User user) {
        for (ServerState.Message message : messagesOf(user, null)) {
            if (message.readTime == 0) {
                return true;
            }
        }
        return false;
    }

    // ---- verification of email and phone ----

    private JsonObject verifyInfo(ServerState.User user) {
        return obj("email", user.loginId, "emailStatus", user.emailStatus, "phone", user.phone,
                "phoneStatus", user.phoneStatus, "phonecode", user.phoneCode);
    }

    private JsonObject sendVerifyCode(Map<String, String> params, ServerState.User user) {
        String type = nonNull(params.get("verifyType"));
        boolean sms = "SMSBIND".equals(type);
        int wait = sms ? 60 : 120;
        String number = nonNull(params.get("number")).trim();
        String country = nonNull(params.get("country")).trim();
        int ret;
        ServerState.VerifyCode last = state.verifyCodes.get(user.uid);
        List<Long> sends = state.verifySends.computeIfAbsent(user.uid, k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        sends.removeIf(time -> now - time > 86400000L);
        if (!sms && !"EMAILBIND".equals(type)) {
            ret = VERIFY_FAILED;
        } else if (sms && (number.isEmpty() || countryCode(country) == null)) {
            ret = VERIFY_FAILED;
        } else if (!sms && user.loginId.isEmpty()) {
            ret = VERIFY_FAILED;
        } else if (sms ? user.phoneStatus == 1 && number.equals(user.phone) : user.emailStatus == 1) {
            ret = VERIFY_ALREADY_DONE;
        } else if (sms && phoneTaken(number, user)) {
            ret = VERIFY_USED_BY_OTHER;
        } else if (last != null && last.type.equals(type) && now - last.sentAt < wait * 1000L) {
            ret = VERIFY_TOO_SOON;
        } else if (sends.size() >= 5) {
            ret = VERIFY_DAILY_LIMIT;
        } else {
            ServerState.VerifyCode code = new ServerState.VerifyCode();
            code.type = type;
            code.country = country;
            code.number = number;
            code.code = state.randomDigits(6);
            code.sentAt = now;
            state.verifyCodes.put(user.uid, code);
            sends.add(now);
            if (sms) {
                state.mail("+" + countryCode(country) + number, "Verification code", code.code);
            } else {
                state.emailLinks.put(code.code, user.uid);
                state.mail(user.loginId, "Verify your email", server.getBaseUrl() + "verify-email?key=" + code.code);
            }
            ret = VERIFY_SENT;
        }
        return ok(obj("ret", ret, "timing", wait));
    }

    private boolean phoneTaken(String number, ServerState.User user) {
        for (ServerState.User each : state.users.values()) {
            if (each != user && each.phoneStatus == 1 && each.phone.equals(number)) {
                return true;
            }
        }
        return false;
    }

    private String countryCode(String sname) {
        for (ServerState.Country country : state.countries) {
            if (country.sname.equalsIgnoreCase(sname)) {
                return country.code;
            }
        }
        return null;
    }

    private JsonObject verifyCode(Map<String, String> params, ServerState.User user) {
        ServerState.VerifyCode code = state.verifyCodes.get(user.uid);
        boolean valid = code != null && code.type.equals(params.get("verifyType"))
                && code.code.equals(nonNull(params.get("code")).trim())
                && System.currentTimeMillis() - code.sentAt < 600000L;
        if (!valid) {
            return fail(PARAMETER_ERROR, "invalid code");
        }
        state.verifyCodes.remove(user.uid);
        if ("SMSBIND".equals(code.type)) {
            user.phone = code.number;
            user.phoneCode = countryCode(code.country);
            user.phoneStatus = 1;
        } else {
            user.emailStatus = 1;
        }
        return ok(verifyInfo(user));
    }

    /** The link of the verification mail, opened in a browser. */
    String confirmEmail(String key) {
        synchronized (state) {
            Integer uid = state.emailLinks.remove(nonNull(key));
            if (uid == null) {
                return null;
            }
            state.users.get(uid).emailStatus = 1;
            state.verifyCodes.remove(uid);
            return state.users.get(uid).loginId;
        }
    }

    /** The link of the password mail, opened in a browser with the new password. */
    String resetPassword(String key, String password) {
        synchronized (state) {
            Integer uid = state.passwordResets.get(nonNull(key));
            if (uid == null || !passwordFormatValid(nonNull(password))) {
                return null;
            }
            state.passwordResets.remove(key);
            state.users.get(uid).passwordHash = ApiServer.sha256(password);
            return state.users.get(uid).loginId;
        }
    }

    private JsonObject checkShare(Map<String, String> params) {
        String url = state.shareImages.get(nonNull(params.get("id")) + ":" + nonNull(params.get("shareType")));
        return url == null ? fail(PARAMETER_ERROR, "no share image") : ok(new JsonPrimitive(url));
    }

    // ---- shapes ----

    private JsonObject loginData(ServerState.User user, ServerState.Session session) {
        return obj("uid", user.uid, "name", user.name, "email", user.loginId, "token", session.token,
                "user_img", user.userImg, "doBind", user.emailStatus == 1 || user.phoneStatus == 1);
    }

    private JsonObject levelJson(ServerState.User user) {
        int level = user.level();
        return obj("lvl", level, "exp", user.exp, "level_exp", level * 100L - user.exp, "next_exp", level * 100L,
                "next_coin", level * 100L - user.exp);
    }

    private JsonObject profile(ServerState.User user, ServerState.User viewer) {
        ServerState.Live live = state.liveOf(user.uid);
        return obj("uid", "" + user.uid, "name", user.name, "birthday", user.birthday, "country", user.country,
                "city", user.city, "sex", user.sex, "userimg", user.userImg, "signature", user.signature,
                "exp", levelJson(user), "like", user.likesReceived, "favorites", state.followingOf(user.uid).size(),
                "follower", state.fansOf(user.uid).size(),
                "is_follow", viewer != null && state.followingOf(viewer.uid).contains(user.uid) ? 1 : 0,
                "location", user.location, "buck", user.buck, "coin", user.coins, "status", live == null ? 0 : live.status,
                "phone", user.phone, "login_id", user.loginId, "level", user.anchorLevel());
    }

    /** A streamer's room as the lists, search and room details read it; a room that is not live has live_status 0. */
    private JsonObject roomInfo(ServerState.User anchor, ServerState.User viewer) {
        ServerState.Live live = state.liveOf(anchor.uid);
        boolean followed = viewer != null && state.followingOf(viewer.uid).contains(anchor.uid);
        String url = live == null ? "" : server.streamUrl(live.rid);
        return obj("id", anchor.uid, "imRoomid", live == null ? "0" : live.imRoomId, "imRoomAdmin", "" + anchor.uid,
                "uid", anchor.uid, "uname", anchor.name, "sex", anchor.sex, "picture", anchor.userImg,
                "broadcast", live == null ? "" : live.topic, "title", live == null ? "" : live.topic,
                "country", live == null ? anchor.country : live.country, "state", live == null ? "" : live.state,
                "city", live == null ? anchor.city : live.city, "live_status", live == null ? 0 : 1,
                "push_url", url, "pull_url", url, "status", live == null ? 0 : live.status,
                "fans", state.fansOf(anchor.uid).size(), "userimg", anchor.userImg, "signature", anchor.signature,
                "online_num", live == null ? 0 : state.onlineCount(live), "level", anchor.anchorLevel(),
                "live_date", live == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(live.startedAt)),
                "follow", followed ? 1 : 0, "is_follow", followed ? 1 : 0);
    }

    // ---- helpers ----

    private String freeName(String wanted, int uid) {
        return state.findByName(wanted) == null ? wanted : wanted + uid;
    }

    /** 8 to 16 characters, not only digits and not only letters, as the sign-up screen asks. */
    static boolean passwordFormatValid(String password) {
        return password.length() >= 8 && password.length() <= 16 && !password.matches("[0-9]+")
                && !password.matches("[A-Za-z]+") && !password.contains(" ");
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = obj("code", OK, "state", true, "message", "success");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(int code, String message) {
        return obj("code", code, "state", false, "message", message);
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value == null) {
                object.add(key, JsonNull.INSTANCE);
            } else if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, value.toString());
            }
        }
        return object;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        int size = limit > 0 ? limit : PAGE_SIZE;
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
    }

    private static int firstInt(JsonObject object, int fallback, String... keys) {
        for (String key : keys) {
            if (object.has(key) && !object.get(key).isJsonNull()) {
                try {
                    return object.get(key).getAsInt();
                } catch (RuntimeException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
