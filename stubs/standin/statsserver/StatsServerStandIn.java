/*
 * Stands in for the stats server (the SDK's stats URL, CommunicationConfig.getStatsUrl) on this
 * machine: a small HTTP server on loopback at a free port, for runs and tests. It takes what the
 * stats workers send: a POST whose body is plain UTF-8 text of "key=value;" pairs, first the
 * header (package, adid, bnid, clid, country, version, apid, os-version, app-version, manufacturer,
 * model, app-version-code, optin-version), then each event starting at its "event=" key (time,
 * adunitid, version and, for a bundle event, its own pairs). It stores each batch, optionally
 * appends it as one line to a file, and acknowledges it with HTTP 200 (the SDK reads only the
 * status). Point the SDK at it with CommunicationConfig.setStatsUrl(standIn.getUrl()).
 */
package standin.statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StatsServerStandIn implements Closeable {

    /** The path the SDK's default stats URL has; any path is accepted. */
    public static final String PATH = "/r/Report.ashx";

    /** One received request: its header pairs and its events, in the order sent. */
    public static final class Batch {
        public final String body;
        public final Map<String, String> header;
        public final List<Map<String, String>> events;

        Batch(String body, Map<String, String> header, List<Map<String, String>> events) {
            this.body = body;
            this.header = header;
            this.events = events;
        }

        /** The event names, in the order sent. */
        public List<String> eventNames() {
            List<String> names = new ArrayList<>();
            for (Map<String, String> event : events) {
                names.add(event.get("event"));
            }
            return names;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<Batch> batches = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private volatile int failureStatus = 503;
    private volatile File storeFile;
    private volatile PrintStream log;

    private StatsServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static StatsServerStandIn start() throws IOException {
        return new StatsServerStandIn();
    }

    /** The stats URL to give the SDK, e.g. http://127.0.0.1:40123/r/Report.ashx. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    /** Each received body is also appended as one line to this file (null: memory only). */
    public void setStoreFile(File file) {
        storeFile = file;
    }

    /** Writes one line per request to the stream (null: quiet). */
    public void setLog(PrintStream log) {
        this.log = log;
    }

    /** The next count requests are answered with HTTP status and not stored. */
    public void failNext(int count, int status) {
        failureStatus = status;
        failuresLeft.set(count);
    }

    /** The batches stored so far, oldest first. */
    public List<Batch> getBatches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    /** The names of all events stored so far, in the order received. */
    public List<String> getEventNames() {
        List<String> names = new ArrayList<>();
        for (Batch batch : getBatches()) {
            names.addAll(batch.eventNames());
        }
        return names;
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
            String body = readAll(exchange.getRequestBody());
            if (failuresLeft.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                log("batch answered with HTTP " + failureStatus + " (failure asked for)");
                send(exchange, failureStatus, "");
                return;
            }
            Batch batch = parse(body);
            batches.add(batch);
            File file = storeFile;
            if (file != null) {
                Files.write(file.toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            log("stored " + batch.events.size() + " event(s) from " + batch.header.get("package") + ": " + batch.eventNames());
            send(exchange, 200, "OK");
        } catch (Exception e) {
            log("failed: " + e);
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** Splits the body into its "key=value;" pairs: the header up to the first "event=", then one map per event. */
    static Batch parse(String body) {
        Map<String, String> header = new LinkedHashMap<>();
        List<Map<String, String>> events = new ArrayList<>();
        Map<String, String> current = header;
        for (String pair : body.split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if ("event".equals(key)) {
                current = new LinkedHashMap<>();
                events.add(current);
            }
            current.put(key, value);
        }
        return new Batch(body, header, events);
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
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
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
            out.println("[stats server stand-in] " + line);
        }
    }

    /** Runs the stand-in by itself until stopped; prints its URL. Optional argument: the file to store batches in. */
    public static void main(String[] args) throws Exception {
        StatsServerStandIn standIn = start();
        if (args.length > 0) {
            standIn.setStoreFile(new File(args[0]));
        }
        standIn.setLog(System.out);
        System.out.println("Stats server stand-in at " + standIn.getUrl());
        Thread.currentThread().join();
    }
}
