// Stands in for the app's API server, which cannot be had here: a small HTTP server on 127.0.0.1
// (a free port) that takes the form POSTs with method=... at the base URL (NetWorkManager and the
// Retrofit ObvoLioApi), the file uploads, the log reports and the billing order and result URLs,
// checks each request's signature the way the app's ApiSigner makes it, and answers from the state
// it keeps in memory (ServerState, ApiMethods). It makes an RSA key pair when it starts; the IM
// token goes out encrypted with the public half, and privateKeyPem() is the half the app's
// RsaUtil.privateKeyPem must be set to.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class ApiServer {

    /** The key ApiSigner signs the form calls with. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The secret RequestSigner signs the token refresh with (it sends no method). */
    static final String SIGNER_SECRET = "YOUR_SIGN_SECRET";
    /** The salts the two upload paths put into their "flag" part with the time. */
    static final String[] UPLOAD_SALTS = {"YOUR_FLAG_SALT", "YOUR_APP_KEY"};

    private final ServerState state = new ServerState();
    private final ApiMethods methods = new ApiMethods(state, this);
    private HttpServer server;
    private ExecutorService executor;
    private KeyPair keyPair;
    private String baseUrl;

    /** Starts the server on 127.0.0.1 at a free port and returns its base URL (ending in "/"). */
    public synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** NetWorkManager.uploadUrl. */
    public String getUploadUrl() {
        return baseUrl + "upload/";
    }

    /** NetWorkManager.logUrl. */
    public String getLogUrl() {
        return baseUrl + "log/";
    }

    /** IabUrls.checkoutUrl: opens a star coin order. */
    public String getCheckoutUrl() {
        return baseUrl + "iab/checkout";
    }

    /** IabUrls.responseUrl: the purchase result of an order. */
    public String getResponseUrl() {
        return baseUrl + "iab/response";
    }

    /** The private half of the key pair, PEM (PKCS#8), for RsaUtil.privateKeyPem. */
    public String privateKeyPem() {
        return "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(keyPair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
    }

    public ServerState getState() {
        return state;
    }

    String streamUrl(int rid) {
        return "rtmp://127.0.0.1:" + server.getAddress().getPort() + "/live/" + rid;
    }

    /** RSA (PKCS#1 v1.5) with the public half, Base64: what RsaUtil.decryptWithKey reads. */
    String encryptForApp(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                handleGet(exchange, path, parseForm(nonNull(exchange.getRequestURI().getRawQuery())));
                return;
            }
            String contentType = nonNull(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/upload")) {
                sendJson(exchange, upload(contentType, body));
                return;
            }
            Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
            if (path.startsWith("/iab/")) {
                if (!signatureValid(params)) {
                    sendJson(exchange, ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "sign error"));
                } else if (path.startsWith("/iab/checkout")) {
                    sendJson(exchange, methods.createOrder(params));
                } else {
                    sendJson(exchange, methods.confirmOrder(params));
                }
                return;
            }
            if (!path.equals("/") && !path.startsWith("/log")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = params.get("method");
            if (method == null) {
                sendJson(exchange, refreshToken(params));
            } else if (!signatureValid(params)) {
                sendJson(exchange, ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "sign error"));
            } else if (path.startsWith("/log")) {
                sendJson(exchange, methods.logReport(params));
            } else {
                sendJson(exchange, methods.call(method, params));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleGet(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/") && "image".equals(query.get("ct"))) {
            // The avatar URL the app builds (ImageUrls): the key must be the digest of uid + "image".
            String uid = nonNull(query.get("uid"));
            if (!digestMatches(nonNull(query.get("key")), uid + "image")) {
                send(exchange, 403, "text/plain", "bad key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ServerState.UploadedFile file = null;
            synchronized (state) {
                ServerState.User user = state.users.get(ApiMethods.toInt(uid, -1));
                if (user != null && user.userImg.startsWith(baseUrl + "files/")) {
                    file = state.files.get(user.userImg.substring((baseUrl + "files/").length()));
                }
            }
            sendFile(exchange, file);
        } else if (path.startsWith("/files/")) {
            ServerState.UploadedFile file;
            synchronized (state) {
                file = state.files.get(path.substring("/files/".length()));
            }
            sendFile(exchange, file);
        } else if (path.equals("/verify-email")) {
            String email = methods.confirmEmail(query.get("key"));
            sendText(exchange, email == null ? 404 : 200, email == null ? "link expired" : email + " is verified");
        } else if (path.equals("/reset-password")) {
            String email = methods.resetPassword(query.get("key"), query.get("password"));
            sendText(exchange, email == null ? 400 : 200, email == null ? "link expired or bad password" : "password of " + email + " changed");
        } else if (path.equals("/cashout")) {
            ServerState.User user;
            synchronized (state) {
                user = state.users.get(ApiMethods.toInt(query.get("uid"), -1));
            }
            sendText(exchange, user == null ? 404 : 200, user == null ? "no such user" : "pearls: " + user.buck);
        } else {
            sendText(exchange, 404, "not found");
        }
    }

    /**
     * The token refresh (NetWorkManager.updateUserToken) posts only time and sign, signed by
     * RequestSigner; it is acknowledged with the server's time once the signature holds.
     */
    private JsonObject refreshToken(Map<String, String> params) {
        Map<String, String> signed = new TreeMap<>(params);
        String sign = nonNull(signed.remove("sign"));
        if (signed.isEmpty() || sign.isEmpty()) {
            return ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "method missing");
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(formEncode(entry.getValue()));
        }
        if (!signMatches(sign, query.toString(), SIGNER_SECRET)) {
            return ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "sign error");
        }
        return ApiMethods.ok(new com.google.gson.JsonPrimitive("" + System.currentTimeMillis() / 1000));
    }

    /** ApiSigner: every field but sign and method, sorted and encoded, digested with the key. */
    boolean signatureValid(Map<String, String> params) {
        Map<String, String> signed = new TreeMap<>(params);
        String sign = nonNull(signed.remove("sign"));
        signed.remove("method");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append("=")
                    .append(formEncode(nonNull(entry.getValue())).replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
        }
        return !sign.isEmpty() && signMatches(sign, query.toString(), SIGN_KEY);
    }

    /** sign = digest(digest(query) + first 16 characters of digest(key)), the digest of DigestUtil. */
    private static boolean signMatches(String sign, String query, String key) {
        return md5(md5(query) + md5(key).substring(0, 16)).equals(sign);
    }

    private static boolean digestMatches(String digest, String text) {
        return md5(text).equals(digest);
    }

    private JsonObject upload(String contentType, byte[] body) {
        Map<String, Multipart.Part> parts = Multipart.parse(contentType, body);
        String time = parts.containsKey("time") ? parts.get("time").text() : "";
        String flag = parts.containsKey("flag") ? parts.get("flag").text() : "";
        boolean flagValid = false;
        for (String salt : UPLOAD_SALTS) {
            flagValid |= !time.isEmpty() && digestMatches(flag, salt + time);
        }
        Multipart.Part file = parts.get("fileData");
        if (!flagValid) {
            return ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "sign error");
        }
        if (file == null || file.bytes.length == 0) {
            return ApiMethods.fail(ApiMethods.PARAMETER_ERROR, "no file");
        }
        String ext = parts.containsKey("fileExt") ? unquote(parts.get("fileExt").text()) : "";
        if (!ext.isEmpty() && !ext.startsWith(".")) {
            ext = "." + ext;
        }
        String fileName = parts.containsKey("fileName") ? unquote(parts.get("fileName").text()) : "";
        synchronized (state) {
            ServerState.UploadedFile stored = new ServerState.UploadedFile();
            stored.name = state.randomHex(12) + ext.replaceAll("[^A-Za-z0-9.]", "");
            stored.contentType = file.contentType.isEmpty() ? "application/octet-stream" : file.contentType;
            stored.bytes = file.bytes;
            state.files.put(stored.name, stored);
            String url = baseUrl + "files/" + stored.name;
            // A share image is uploaded under "<share type>_<token>" (RadarService: "fb_" + token).
            int separator = fileName.indexOf('_');
            if (separator > 0) {
                ServerState.User owner = state.userOfToken(fileName.substring(separator + 1));
                if (owner != null) {
                    state.shareImages.put(owner.uid + ":" + fileName.substring(0, separator), url);
                }
            }
            return ApiMethods.ok(new com.google.gson.JsonPrimitive(url));
        }
    }

    private static String unquote(String text) {
        String trimmed = text.trim();
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DigestUtil.digest: MD5 of the UTF-8 bytes in lower-case hex. */
    static String md5(String text) {
        return hex("MD5", text);
    }

    static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, ServerState.UploadedFile file) throws IOException {
        if (file == null) {
            sendText(exchange, 404, "not found");
        } else {
            send(exchange, 200, file.contentType, file.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** Starts the server alone and prints the URLs and the private key the app is pointed at. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        String url = server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("API server stand-in running");
        System.out.println("NetWorkManager.baseUrl   = " + url);
        System.out.println("NetWorkManager.uploadUrl = " + server.getUploadUrl());
        System.out.println("NetWorkManager.logUrl    = " + server.getLogUrl());
        System.out.println("IabUrls.checkoutUrl      = " + server.getCheckoutUrl());
        System.out.println("IabUrls.responseUrl      = " + server.getResponseUrl());
        System.out.println("RsaUtil.privateKeyPem    =");
        System.out.print(server.privateKeyPem());
        System.out.println("Ctrl-C stops it.");
    }
}
