/*
 * Stands in for the SDK's own server (its "/client" endpoint) on this machine: a small HTTP server
 * on loopback at a free port, for runs and tests. It speaks the protocol the SDK sends and parses:
 * a form POST (clid, bnid, apid, rseq, iv, req) whose req is the encrypted JSON {"command":{...}},
 * answered by <html><body>Base64(IV + encrypted JSON)</body></html>. It decrypts and encrypts with
 * the SDK's own classes (EncryptionUtil, Base64Util) and computes its answers from the request and
 * its data file, server-data.json beside this file. A number search (command.search.phone) is
 * answered from the data file's "search" entries: the items whose phones hold that number (compared
 * digit for digit), or "not found" (ret 100) with the number and the data file's country.
 */
package standin.sdkserver;

import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkServerStandIn implements Closeable {

    /** Return codes the SDK knows (CalldoradoCommunicationCoroutineWorker.handleServerReplyError). */
    public static final int RET_OK = 0;
    public static final int RET_PACKAGE_IN_USE = 13;
    public static final int RET_INVALID_ACCOUNT_ID = 14;
    public static final int RET_TAMPERING = 16;

    /** The data file, relative to the project root (the working directory of Maven runs). */
    public static final String DEFAULT_DATA_FILE = "stubs/standin/sdkserver/server-data.json";

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final AtomicInteger clientCounter = new AtomicInteger();
    private final AtomicInteger appCounter = new AtomicInteger();
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private volatile int failureStatus = 503;
    private volatile PrintStream log;
    private volatile String statsUrl;

    /** package name -> account id, from the data file and from first contacts */
    private final Map<String, String> registeredPackages = new HashMap<>();
    /** client ids handed out, with the account id they were given for */
    private final Map<String, String> issuedClients = new LinkedHashMap<>();
    /** client id -> the host app's data (key -> value) it has sent */
    private final Map<String, Map<String, String>> hostAppData = new HashMap<>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> replies = Collections.synchronizedList(new ArrayList<>());

    private SdkServerStandIn(JSONObject data) throws IOException {
        this.data = data;
        JSONObject packages = data.optJSONObject("registered-packages");
        if (packages != null) {
            for (java.util.Iterator<String> it = packages.keys(); it.hasNext(); ) {
                String pkg = it.next();
                registeredPackages.put(pkg, packages.optString(pkg));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/client", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on a free loopback port with the default data file. */
    public static SdkServerStandIn start() throws IOException {
        return start(new File(System.getProperty("sdkserver.data", DEFAULT_DATA_FILE)));
    }

    public static SdkServerStandIn start(File dataFile) throws IOException {
        try {
            return new SdkServerStandIn(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** The address to give the SDK as its server, e.g. http://127.0.0.1:40123 (the SDK adds "/client"). */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The next count requests are answered with HTTP status (5xx) and no body. */
    public void failNext(int count, int status) {
        failureStatus = status;
        failuresLeft.set(count);
    }

    public void failNext(int count) {
        failNext(count, 503);
    }

    /** The stats URL the config replies hand out ("stats-dns"), e.g. a StatsServerStandIn's; null: none. */
    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    /** Writes one line per request and reply to the stream (null: quiet). */
    public void setLog(PrintStream log) {
        this.log = log;
    }

    /** The decrypted requests received so far ({"command":{...}}); undecryptable ones are left out. */
    public List<JSONObject> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The replies sent so far, before encryption. */
    public List<JSONObject> getReplies() {
        synchronized (replies) {
            return new ArrayList<>(replies);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            if (failuresLeft.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                log("request answered with HTTP " + failureStatus + " (failure asked for)");
                send(exchange, failureStatus, "");
                return;
            }
            JSONObject reply = answer(form);
            replies.add(reply);
            log("reply " + reply);
            send(exchange, 200, "<html><body>" + encrypt(reply) + "</body></html>");
        } catch (Exception e) {
            log("failed: " + e);
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** Computes the reply for one request's form fields. */
    JSONObject answer(Map<String, String> form) throws JSONException {
        JSONObject request = decrypt(form.get("iv"), form.get("req"));
        JSONObject command = request == null ? null : request.optJSONObject("command");
        JSONObject config = command == null ? null : command.optJSONObject("config");
        if (config == null) {
            log("request could not be decrypted or holds no command.config");
            return error(RET_TAMPERING, "Request could not be read");
        }
        requests.add(request);
        log("request " + request);

        String clid = config.optString("clid", "");
        boolean firstContact = clid.isEmpty() || "0".equals(clid) || clid.startsWith("bx-");
        String accountId = config.optString("acid", "");
        String packageName = config.optString("package", "");

        String clientId;
        if (firstContact) {
            if (accountId.isEmpty()) {
                return error(RET_INVALID_ACCOUNT_ID, "Invalid account id");
            }
            synchronized (registeredPackages) {
                String owner = registeredPackages.get(packageName);
                if (owner != null && !owner.equals(accountId)) {
                    return error(RET_PACKAGE_IN_USE, "Package name already in use");
                }
                if (!packageName.isEmpty()) {
                    registeredPackages.put(packageName, accountId);
                }
            }
            clientId = String.format("%s-%06d", data.optString("client-id-prefix", "sc"), clientCounter.incrementAndGet());
            synchronized (issuedClients) {
                issuedClients.put(clientId, accountId);
            }
        } else {
            clientId = clid;
        }

        JSONObject replyConfig = new JSONObject(data.optJSONObject("config") == null ? "{}" : data.optJSONObject("config").toString());
        replyConfig.put("ret", RET_OK);
        replyConfig.put("clid", clientId);
        String apid = form.get("apid");
        if (apid == null || apid.isEmpty()) {
            apid = config.optString("apid", "");
        }
        replyConfig.put("apid", apid.isEmpty() ? data.optString("app-id-prefix", "ap") + "-" + appCounter.incrementAndGet() : apid);
        // The SDK stores this as its server address (CommunicationConfig.setServerUrl).
        replyConfig.put("call-context", getUrl());
        // The SDK stores this as its stats URL (CommunicationConfig.setStatsUrl).
        if (statsUrl != null) {
            replyConfig.put("stats-dns", statsUrl);
        }

        JSONObject replyCommand = new JSONObject();
        replyCommand.put("config", replyConfig);
        // The address list the SDK rotates through: this server only.
        replyCommand.put("server-address", new JSONObject()
                .put("ret", "0")
                .put("said", data.optString("server-address-id", "1"))
                .put("addresses", new org.json.JSONArray().put(getUrl())));
        JSONObject bannerPriority = data.optJSONObject("banner-priority");
        if (bannerPriority != null) {
            replyCommand.put("banner-priority", bannerPriority);
        }
        // The after-call's cards for each call type, which the SDK stores as its follow-up lists
        JSONObject followUp = data.optJSONObject("follow-up");
        if (followUp != null) {
            replyCommand.put("follow-up", followUp);
        }
        // The install referrer the SDK repeats until the server confirms it
        if (config.has("google_referral")) {
            replyCommand.put("referral", new JSONObject().put("ret", 0));
        }
        JSONObject search = command.optJSONObject("search");
        if (search != null) {
            replyCommand.put("search", searchReply(search.optString("phone", "")));
        }
        // The host app's data the SDK sends until the server confirms it
        JSONObject hostAppDataPut = config.optJSONObject("dynamic-config-put");
        if (hostAppDataPut != null) {
            replyCommand.put("dynamic-config-put", hostAppDataReply(clientId, hostAppDataPut));
        }
        // The billing SKU list, while the client's billing id (suid) is not the data file's
        JSONObject sku = data.optJSONObject("sku");
        if (sku != null && !sku.optString("suid").equals(config.optString("suid"))) {
            replyCommand.put("sku", sku);
        }
        newsReplies(config, command, replyCommand);
        return new JSONObject().put("command", replyCommand);
    }

    /**
     * The live-news answers, from the data file's "news" topics: the topic list ("livenews-topic-list")
     * when the request's config asks for it ("ln-topic-list-id"); for a "livenews-headline-list"
     * command, each asked topic's first "count" headlines in the reply's own form, published
     * "age-minutes" before the request ("yyyy:MM:dd:HH:mm:ss", which the SDK reads in the device's
     * time zone, this machine's) with the request's country and locale; for a "livenews-article-list"
     * command, the "content" of each asked "headline-id".
     */
    void newsReplies(JSONObject config, JSONObject command, JSONObject replyCommand) throws JSONException {
        JSONObject news = data.optJSONObject("news");
        JSONArray topics = news == null ? new JSONArray() : news.optJSONArray("topics");
        if (config.has("ln-topic-list-id")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < topics.length(); i++) {
                list.put(new JSONObject().put("topic-id", topics.getJSONObject(i).getString("topic-id"))
                        .put("topic-name", topics.getJSONObject(i).getString("topic-name")));
            }
            replyCommand.put("livenews-topic-list", new JSONObject().put("ret", 0).put("livenews-topic", list));
        }
        JSONObject headlineList = command.optJSONObject("livenews-headline-list");
        if (headlineList != null) {
            JSONArray asked = headlineList.optJSONArray("topic");
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", java.util.Locale.US);
            JSONArray groups = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String topicId = asked.getJSONObject(i).optString("topic-id");
                for (int t = 0; t < topics.length(); t++) {
                    if (!topicId.equals(topics.getJSONObject(t).getString("topic-id"))) {
                        continue;
                    }
                    JSONArray known = topics.getJSONObject(t).getJSONArray("headlines");
                    JSONArray headlines = new JSONArray();
                    for (int h = 0; h < Math.min(known.length(), asked.getJSONObject(i).optInt("count", known.length())); h++) {
                        JSONObject headline = new JSONObject(known.getJSONObject(h).toString());
                        String published = format.format(new java.util.Date(
                                System.currentTimeMillis() - headline.optLong("age-minutes") * 60_000L));
                        headline.remove("age-minutes");
                        headline.remove("content");
                        headlines.put(headline.put("published-timestamp", published).put("create-timestamp", published)
                                .put("country-id", headlineList.optString("country-id"))
                                .put("locale", headlineList.optString("locale")));
                    }
                    groups.put(new JSONObject().put("topic-id", topicId).put("headline", headlines));
                }
            }
            replyCommand.put("livenews-headline-list", new JSONObject().put("ret", 0).put("livenews-headline", groups));
        }
        JSONObject articleList = command.optJSONObject("livenews-article-list");
        if (articleList != null) {
            JSONArray ids = articleList.optJSONArray("headline-id");
            JSONArray articles = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (int t = 0; t < topics.length(); t++) {
                    JSONArray known = topics.getJSONObject(t).getJSONArray("headlines");
                    for (int h = 0; h < known.length(); h++) {
                        if (ids.getString(i).equals(known.getJSONObject(h).getString("headline-id"))) {
                            articles.put(new JSONObject().put("headline-id", ids.getString(i))
                                    .put("content", known.getJSONObject(h).getString("content")));
                        }
                    }
                }
            }
            replyCommand.put("livenews-article-list", new JSONObject().put("ret", 0).put("article", articles));
        }
    }

    /**
     * The reply to a number search, in the form Search.fromJson reads: {"ret":0,"items":[...]} with
     * the data file's items that list the number among their phones (the matched phone first), else
     * {"ret":100,"phone":...,"country-iso":...}.
     */
    JSONObject searchReply(String phone) throws JSONException {
        JSONObject searchData = data.optJSONObject("search");
        JSONArray known = searchData == null ? null : searchData.optJSONArray("items");
        String digits = digitsOf(phone);
        JSONArray found = new JSONArray();
        for (int i = 0; known != null && !digits.isEmpty() && i < known.length(); i++) {
            JSONObject item = known.getJSONObject(i);
            JSONArray phones = item.optJSONArray("phones");
            for (int j = 0; phones != null && j < phones.length(); j++) {
                if (digits.equals(digitsOf(phones.getJSONObject(j).optString("number", "")))) {
                    // The matched phone goes first: the SDK takes an item's first phone as the call's.
                    JSONObject copy = new JSONObject(item.toString());
                    JSONArray ordered = new JSONArray().put(phones.getJSONObject(j));
                    for (int k = 0; k < phones.length(); k++) {
                        if (k != j) {
                            ordered.put(phones.getJSONObject(k));
                        }
                    }
                    found.put(copy.put("phones", ordered));
                    break;
                }
            }
        }
        if (found.length() == 0) {
            return new JSONObject().put("ret", 100).put("phone", phone)
                    .put("country-iso", searchData == null ? "" : searchData.optString("country-iso", ""));
        }
        return new JSONObject().put("ret", 0).put("items", found);
    }

    /**
     * Merges the entries of a dynamic-config-put ({"dynamic-configs":[{"key":..,"value":..}]}) into
     * the host-app data kept for the client, by key, and answers {"ret":0,"dynamic-configs":[...]}
     * with everything it now holds for the client.
     */
    JSONObject hostAppDataReply(String clientId, JSONObject put) throws JSONException {
        JSONArray entries = put.optJSONArray("dynamic-configs");
        synchronized (hostAppData) {
            Map<String, String> held = hostAppData.computeIfAbsent(clientId, id -> new LinkedHashMap<>());
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                held.put(entry.optString("key"), entry.optString("value"));
            }
            JSONArray merged = new JSONArray();
            for (Map.Entry<String, String> entry : held.entrySet()) {
                merged.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
            }
            return new JSONObject().put("ret", RET_OK).put("dynamic-configs", merged);
        }
    }

    private static String digitsOf(String number) {
        StringBuilder digits = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static JSONObject error(int ret, String message) throws JSONException {
        JSONObject config = new JSONObject().put("ret", ret).put("error-string", message);
        return new JSONObject().put("command", new JSONObject().put("config", config));
    }

    private static JSONObject decrypt(String ivText, String reqText) {
        try {
            byte[] iv = Base64Util.decode(ivText);
            byte[] req = Base64Util.decode(reqText);
            if (iv == null || iv.length != 16 || req == null) {
                return null;
            }
            String json = EncryptionUtil.decrypt(req, iv);
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(JSONObject reply) {
        byte[] iv = EncryptionUtil.generateIv();
        byte[] cipherText = EncryptionUtil.encrypt(reply.toString().getBytes(StandardCharsets.UTF_8), iv);
        byte[] payload = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, payload, 0, iv.length);
        System.arraycopy(cipherText, 0, payload, iv.length, cipherText.length);
        return Base64Util.encodeBytes(payload);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void log(String line) {
        PrintStream out = log;
        if (out != null) {
            out.println("[sdk server stand-in] " + line);
        }
    }

    /** Runs the stand-in by itself until stopped; prints its address. */
    public static void main(String[] args) throws Exception {
        SdkServerStandIn standIn = args.length > 0 ? start(new File(args[0])) : start();
        standIn.setLog(System.out);
        System.out.println("SDK server stand-in at " + standIn.getUrl());
        Thread.currentThread().join();
    }
}
