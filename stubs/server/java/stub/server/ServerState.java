// Stands in for the app's API server: the data it keeps in memory (users, tokens, lives and rooms,
// follows, gifts and coins, messages, orders, reports) and the seeded dictionaries (gifts with
// their placeholder pictures, products, banners, reserved words, countries). Everything else is
// made by the requests themselves.
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ServerState {

    /** A login token lasts this long; after that the app gets the expired-token code. */
    public static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(30);
    /** Seconds between the room reports the app sends (the "takttime" it reads). */
    public static final int ROOM_REPORT_INTERVAL = 30;
    /** A viewer that has not reported for this long is no longer counted online. */
    public static final long ONLINE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(ROOM_REPORT_INTERVAL * 3);
    /** Coin price of the paid actions sent with method=consume (10001 is a danmaku message). */
    public static final Map<Integer, Integer> ACTION_PRICES = new HashMap<>();

    static {
        ACTION_PRICES.put(10001, 1);
    }

    public static class User {
        public int uid;
        public String loginId = "";
        public String passwordHash;
        public String openKey;
        public String name = "";
        public String birthday = "";
        public int sex;
        public String userImg = "";
        public String signature = "";
        public String country = "";
        public String state = "";
        public String city = "";
        public String location = "";
        public String phone = "";
        public String phoneCode = "";
        public int phoneStatus;
        public int emailStatus;
        public long coins;
        public long buck;
        public long exp;
        public long likesReceived;
        public String deviceToken = "";
        public String imToken;
        public boolean banned;
        public long regTime;
        public long lastLiveTime;
        public long freeGiftDay = -1;
        public int freeGiftCredits;

        public int level() {
            return 1 + (int) (exp / 100);
        }

        public int anchorLevel() {
            return 1 + (int) (buck / 100);
        }
    }

    public static class Session {
        public final String token;
        public final int uid;
        public long expiresAt;

        Session(String token, int uid, long expiresAt) {
            this.token = token;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    public static class Live {
        public int rid;
        public int anchorUid;
        public String imRoomId;
        public String topic = "";
        public String country = "";
        public String state = "";
        public String city = "";
        /** 1 streaming, 2 paused by the anchor, 0 ended. */
        public int status = 1;
        public long startedAt;
        public long endedAt;
        public long likes;
        public long coins;
        public final Set<Integer> viewers = new LinkedHashSet<>();
        public final Map<Integer, Long> online = new LinkedHashMap<>();
    }

    public static class Gift {
        public int id;
        public String name;
        public int price;
        public int exp;
        public int type;
        public String message;
        /** The file its picture (a plain placeholder shipped in gifts/) is served as. */
        public String picture;

        Gift(int id, String name, int price, int exp, int type, String message) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.exp = exp;
            this.type = type;
            this.message = message;
        }
    }

    public static class GiftRecord {
        public int from;
        public int to;
        public int giftId;
        public int quantity;
        public long coins;
        public long time;
    }

    public static class Product {
        public String pid;
        public String title;
        public String subTitle;
        public String priceDescription;
        public int coins;

        Product(String pid, String title, String subTitle, String priceDescription, int coins) {
            this.pid = pid;
            this.title = title;
            this.subTitle = subTitle;
            this.priceDescription = priceDescription;
            this.coins = coins;
        }
    }

    public static class Order {
        public String orderId;
        public int uid;
        public String productId;
        /** 1 created (incomplete), 2 paid and credited (complete), as RechargeHistoryAdapter reads it. */
        public int status = 1;
        public long createTime;
        public long payTime;
        public String purchaseData = "";
    }

    public static class Banner {
        public int id;
        public int eventId;
        public String title;
        public int type;
        public int uid;
        public String imageUrl = "";
        public String redirectUrl = "";
        public int clicks;

        Banner(int id, int eventId, String title, int type, int uid, String redirectUrl) {
            this.id = id;
            this.eventId = eventId;
            this.title = title;
            this.type = type;
            this.uid = uid;
            this.redirectUrl = redirectUrl;
        }
    }

    public static class Message {
        public long id;
        public int uid;
        public String type;
        public String content;
        public String url = "";
        public String urlText = "";
        public String image = "";
        public int imgWidth;
        public int imgHeight;
        public long sendTime;
        public long readTime;
        public boolean deleted;
    }

    /** A mute or block the anchor set in a room (imRoomRole). */
    public static class RoleEntry {
        public int operator;
        public String roomId;
        public String target;
        public String type;
        public long time;
    }

    public static class VerifyCode {
        public String type;
        public String country;
        public String number;
        public String code;
        public long sentAt;
    }

    /** What the server "sent" by mail or SMS: there is no mail server here, so it is kept. */
    public static class Mail {
        public String to;
        public String subject;
        public String body;
        public long time;
    }

    public static class Country {
        public String sname;
        public String code;
        public String name;

        Country(String sname, String code, String name) {
            this.sname = sname;
            this.code = code;
            this.name = name;
        }
    }

    public static class UploadedFile {
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;
    private long nextMessageId = 1;
    private int nextOrder = 1;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<Integer, Live> lives = new LinkedHashMap<>();
    public final List<Live> endedLives = new ArrayList<>();
    public final Map<Integer, Set<Integer>> following = new HashMap<>();
    public final List<GiftRecord> giftRecords = new ArrayList<>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public String giftVersion = "1";
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Banner> banners = new LinkedHashMap<>();
    public final List<String> chatWords = new ArrayList<>();
    public final List<String> defaultWords = new ArrayList<>();
    public String wordVersion = "1";
    /** The newest app version that checkUpdate offers, its download page and whether it is forced; empty: none. */
    public String latestVersion = "";
    public String updateUrl = "";
    public boolean forceUpdate;
    public final List<Country> countries = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<RoleEntry> roles = new ArrayList<>();
    public final Map<Integer, VerifyCode> verifyCodes = new HashMap<>();
    public final Map<Integer, List<Long>> verifySends = new HashMap<>();
    public final Map<String, Integer> emailLinks = new HashMap<>();
    public final Map<String, Integer> passwordResets = new HashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    public final Map<Integer, List<Integer>> reports = new LinkedHashMap<>();
    public final List<String> feedback = new ArrayList<>();
    /** Each form call received, in order, as "uid method" (uid 0 without a logged-in user). */
    public final List<String> received = new ArrayList<>();
    public final List<Map<String, String>> logReports = new ArrayList<>();
    public final Set<String> activatedDevices = new LinkedHashSet<>();
    public final Map<String, UploadedFile> files = new LinkedHashMap<>();
    public final Map<String, String> shareImages = new HashMap<>();

    public ServerState() {
        gifts.put(1, new Gift(1, "Rose", 1, 1, 1, "sent a rose"));
        gifts.put(15, new Gift(15, "Heart", 10, 10, 2, "sent a heart"));
        gifts.put(16, new Gift(16, "Sports car", 100, 100, 2, "sent a sports car"));
        gifts.put(4, new Gift(4, "Star", 0, 1, 99, "shared and sent a star"));
        for (Gift gift : gifts.values()) {
            UploadedFile picture = new UploadedFile();
            picture.name = "gift_" + gift.id + ".png";
            picture.contentType = "image/png";
            try (InputStream in = ServerState.class.getResourceAsStream("gifts/" + gift.id + ".png")) {
                picture.bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(picture.name, picture);
            gift.picture = picture.name;
        }

        products.put("star_coin_60", new Product("star_coin_60", "60 Star Coins", "60 coins", "$0.99", 60));
        products.put("star_coin_300", new Product("star_coin_300", "300 Star Coins", "300 coins", "$4.99", 300));
        products.put("star_coin_1200", new Product("star_coin_1200", "1200 Star Coins", "1200 + 60 coins", "$19.99", 1260));

        banners.put(1, new Banner(1, 1, "Top streamers of the week", 1, 0, ""));
        banners.put(2, new Banner(2, 2, "Recharge and get a bonus", 2, 0, ""));

        chatWords.add("scam");
        chatWords.add("spam");
        defaultWords.add("admin");
        defaultWords.add("official");

        countries.add(new Country("CA", "1", "Canada"));
        countries.add(new Country("GB", "44", "United Kingdom"));
        countries.add(new Country("ID", "62", "Indonesia"));
        countries.add(new Country("IN", "91", "India"));
        countries.add(new Country("US", "1", "United States"));
    }

    public String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized User newUser() {
        User user = new User();
        user.uid = nextUid++;
        user.regTime = System.currentTimeMillis() / 1000;
        user.imToken = randomHex(16);
        users.put(user.uid, user);
        return user;
    }

    public synchronized User findByLoginId(String loginId) {
        for (User user : users.values()) {
            if (user.loginId.equalsIgnoreCase(loginId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User findByOpenKey(String openKey) {
        for (User user : users.values()) {
            if (openKey.equals(user.openKey)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User findByName(String name) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new token; the token of an earlier login stops working. */
    public synchronized Session login(User user) {
        sessions.values().removeIf(s -> s.uid == user.uid);
        Session session = new Session(randomHex(16), user.uid, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        sessions.put(session.token, session);
        return session;
    }

    /** The user of a token, or null when the token is unknown or has expired. */
    public synchronized User userOfToken(String token) {
        if (token == null) {
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return users.get(session.uid);
    }

    public synchronized Session sessionOf(int uid) {
        for (Session session : sessions.values()) {
            if (session.uid == uid) {
                return session;
            }
        }
        return null;
    }

    /** Ends a token's life now, as if its time had run out. */
    public synchronized void expireToken(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.expiresAt = 0;
        }
    }

    /** Credits coins to a user, as the back office of the service does. */
    public synchronized void addCoins(int uid, long coins) {
        User user = users.get(uid);
        if (user != null) {
            user.coins += coins;
        }
    }

    public synchronized void setBanned(int uid, boolean banned) {
        User user = users.get(uid);
        if (user != null) {
            user.banned = banned;
        }
    }

    public synchronized Set<Integer> followingOf(int uid) {
        Set<Integer> set = following.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            following.put(uid, set);
        }
        return set;
    }

    public synchronized List<Integer> fansOf(int uid) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> entry : following.entrySet()) {
            if (entry.getValue().contains(uid)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    public synchronized Live liveOf(int uid) {
        Live live = lives.get(uid);
        return live != null && live.status != 0 ? live : null;
    }

    public synchronized int onlineCount(Live live) {
        long now = System.currentTimeMillis();
        live.online.values().removeIf(seen -> now - seen > ONLINE_TIMEOUT_MILLIS);
        return live.online.size();
    }

    public synchronized Message postMessage(int uid, String type, String content) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.uid = uid;
        message.type = type;
        message.content = content;
        message.sendTime = System.currentTimeMillis() / 1000;
        messages.add(message);
        return message;
    }

    public synchronized String nextOrderId() {
        return "R" + System.currentTimeMillis() + "" + (nextOrder++);
    }

    public synchronized void mail(String to, String subject, String body) {
        Mail mail = new Mail();
        mail.to = to;
        mail.subject = subject;
        mail.body = body;
        mail.time = System.currentTimeMillis();
        outbox.add(mail);
    }

    /** The last mail or SMS sent to an address or number, or null. */
    public synchronized Mail lastMailTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equalsIgnoreCase(to)) {
                return outbox.get(i);
            }
        }
        return null;
    }

    /** Coins a user gave an anchor since a time (0 for all time). */
    public synchronized Map<Integer, Long> contributions(int anchorUid, long since) {
        Map<Integer, Long> scores = new LinkedHashMap<>();
        for (GiftRecord record : giftRecords) {
            if (record.to == anchorUid && record.time >= since) {
                Long old = scores.get(record.from);
                scores.put(record.from, (old == null ? 0 : old) + record.coins);
            }
        }
        return scores;
    }

    /** Coins each anchor received since a time (0 for all time). */
    public synchronized Map<Integer, Long> anchorScores(long since) {
        Map<Integer, Long> scores = new LinkedHashMap<>();
        for (GiftRecord record : giftRecords) {
            if (record.time >= since) {
                Long old = scores.get(record.to);
                scores.put(record.to, (old == null ? 0 : old) + record.coins);
            }
        }
        return scores;
    }
}
