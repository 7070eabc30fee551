/*
 * Stands in for the RSS news feed that the after-call news card reads (an RSS 2.0 feed at
 * /news/<section>/rss.xml?edition=<edition>) on this machine: a small HTTP server on loopback at a
 * free port, for runs and tests. It answers GET with an RSS 2.0 document (channel title, link,
 * description; items with title, description, link, guid, pubDate in RFC 822 form), the format
 * unnamed.RssFeedParser reads. The items are computed from the request and its data file,
 * rss-data.json beside this file: those of the path's section and the query's edition (default
 * "uk"), newest first, with pubDate the request time minus the item's age. An unknown section
 * gets HTTP 404.
 */
package standin.rss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RssFeedStandIn implements Closeable {

    /** The data file, relative to the project root (the working directory of Maven runs). */
    public static final String DEFAULT_DATA_FILE = "stubs/standin/rss/rss-data.json";

    private static final Pattern FEED_PATH = Pattern.compile("^/news/([a-z_]+)/rss\\.xml$");
    private static final Pattern EDITION = Pattern.compile("(?:^|&)edition=([a-z]+)");

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private RssFeedStandIn(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/news/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static RssFeedStandIn start() throws IOException {
        return start(new File(System.getProperty("rssfeed.data", DEFAULT_DATA_FILE)));
    }

    public static RssFeedStandIn start(File dataFile) throws IOException {
        try {
            return new RssFeedStandIn(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** The feed address of a section, e.g. http://127.0.0.1:40123/news/technology/rss.xml?edition=uk. */
    public String getUrl(String section, String edition) {
        return getBaseUrl() + "/news/" + section + "/rss.xml?edition=" + edition;
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The paths with query received so far. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        Matcher m = FEED_PATH.matcher(path);
        if (!m.matches()) {
            send(exchange, 404, "");
            return;
        }
        Matcher e = EDITION.matcher(query == null ? "" : query);
        String edition = e.find() ? e.group(1) : "uk";
        try {
            String feed = feed(m.group(1), edition, System.currentTimeMillis());
            send(exchange, feed == null ? 404 : 200, feed == null ? "" : feed);
        } catch (JSONException ex) {
            send(exchange, 500, "");
        }
    }

    /** The RSS document for a section and edition at the time now (ms); null for an unknown section. */
    String feed(String section, String edition, long now) throws JSONException {
        JSONArray all = data.getJSONArray("items");
        List<JSONObject> items = new ArrayList<>();
        boolean sectionKnown = false;
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (!item.getString("section").equals(section)) {
                continue;
            }
            sectionKnown = true;
            JSONArray editions = item.getJSONArray("editions");
            for (int j = 0; j < editions.length(); j++) {
                if (editions.getString(j).equals(edition)) {
                    items.add(item);
                    break;
                }
            }
        }
        if (!sectionKnown) {
            return null;
        }
        items.sort((a, b) -> Integer.compare(a.optInt("minutes-ago"), b.optInt("minutes-ago")));

        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        String channelLink = getBaseUrl() + "/news/" + section;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:atom=\"http://www.w3.org/2005/Atom\" version=\"2.0\">\n");
        sb.append("<channel>\n");
        sb.append("<title>").append(xml(String.format(data.getString("channel-title"), section))).append("</title>\n");
        sb.append("<description>").append(xml(String.format(data.getString("channel-description"), section))).append("</description>\n");
        sb.append("<link>").append(xml(channelLink)).append("</link>\n");
        sb.append("<lastBuildDate>").append(rfc822.format(new Date(now))).append("</lastBuildDate>\n");
        sb.append("<language>en-gb</language>\n");
        for (JSONObject item : items) {
            String link = channelLink + "/" + item.getString("slug") + "?edition=" + edition;
            sb.append("<item>\n");
            sb.append("<title><![CDATA[").append(item.getString("title")).append("]]></title>\n");
            sb.append("<description><![CDATA[").append(item.getString("description")).append("]]></description>\n");
            sb.append("<link>").append(xml(link)).append("</link>\n");
            sb.append("<guid isPermaLink=\"true\">").append(xml(link)).append("</guid>\n");
            sb.append("<pubDate>").append(rfc822.format(new Date(now - item.getLong("minutes-ago") * 60_000L))).append("</pubDate>\n");
            sb.append("</item>\n");
        }
        sb.append("</channel>\n</rss>\n");
        return sb.toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
