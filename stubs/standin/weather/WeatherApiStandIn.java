/*
 * Stands in for the weather API (the "One Call" endpoint of OpenWeatherMap) on this machine: a
 * small HTTP server on loopback at a free port, for runs and tests. It answers the request that
 * unnamed.WeatherApi sends, GET <path>?lat=..&lon=..&units=metric&exclude=minutely,alerts&appid=..,
 * with the JSON that unnamed.WeatherParser reads: "current" (dt, sunrise, sunset, temp,
 * feels_like, pressure, humidity, wind_speed, wind_deg, weather[0].icon), 48 "hourly" entries (dt, temp,
 * pop, weather[0].icon) and 8 "daily" entries (dt, temp.min/max/day, pop, weather[0].icon).
 * The values are computed from the request (the place nearest to lat/lon in its data file,
 * weather-data.json beside this file, and the current time); an unknown appid gets HTTP 401 with
 * the API's error body {"cod":401,"message":...}, missing coordinates HTTP 400.
 */
package standin.weather;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WeatherApiStandIn implements Closeable {

    /** The data file, relative to the project root (the working directory of Maven runs). */
    public static final String DEFAULT_DATA_FILE = "stubs/standin/weather/weather-data.json";
    /** The path the SDK's default address ends in. */
    public static final String PATH = "/data/2.5/onecall";

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private WeatherApiStandIn(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static WeatherApiStandIn start() throws IOException {
        return start(new File(System.getProperty("weatherapi.data", DEFAULT_DATA_FILE)));
    }

    public static WeatherApiStandIn start(File dataFile) throws IOException {
        try {
            return new WeatherApiStandIn(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** The address to give the SDK as its weather API, e.g. http://127.0.0.1:40123/data/2.5/onecall. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    /** A key the data file accepts as appid. */
    public String getApiKey() {
        return data.optJSONArray("api-keys").optString(0);
    }

    /** The query strings received so far. */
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
        try {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? "" : query);
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            Map<String, String> params = parseQuery(query);
            if (!isKnownKey(params.get("appid"))) {
                send(exchange, 401, new JSONObject().put("cod", 401)
                        .put("message", "Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.").toString());
                return;
            }
            double lat, lon;
            try {
                lat = Double.parseDouble(params.get("lat"));
                lon = Double.parseDouble(params.get("lon"));
            } catch (RuntimeException e) {
                send(exchange, 400, new JSONObject().put("cod", "400").put("message", "wrong latitude").toString());
                return;
            }
            // Only "imperial" changes the units here; any other or absent value gives Celsius and
            // metres per second, whereas the OpenWeatherMap API returns Kelvin when units is left
            // out.
            boolean imperial = "imperial".equals(params.get("units"));
            // The exclude parameter is parsed but never applied: current, hourly and daily are
            // always sent, whereas the real One Call API leaves out each block that exclude names.
            send(exchange, 200, answer(lat, lon, imperial, System.currentTimeMillis() / 1000L).toString());
        } catch (JSONException e) {
            send(exchange, 500, "");
        }
    }

    private boolean isKnownKey(String key) {
        JSONArray keys = data.optJSONArray("api-keys");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            if (keys.optString(i).equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The One Call answer for the place nearest to lat/lon at the time now (epoch seconds). */
    JSONObject answer(double lat, double lon, boolean imperial, long now) throws JSONException {
        JSONObject place = nearest(lat, lon);
        double baseTemp = place.getDouble("temp");
        double spread = place.getDouble("spread");
        JSONArray icons = place.getJSONArray("icons");
        long day = 86400L;
        long midnight = now - now % day;
        long sunrise = midnight + 7 * 3600L + Math.round(lat * 20);
        long sunset = midnight + 17 * 3600L - Math.round(lat * 20);

        JSONObject current = new JSONObject();
        current.put("dt", now);
        current.put("sunrise", sunrise);
        current.put("sunset", sunset);
        current.put("temp", temp(baseTemp + dayCurve(now, spread), imperial));
        current.put("feels_like", temp(baseTemp + dayCurve(now, spread) - 1.5, imperial));
        current.put("pressure", place.getInt("pressure"));
        current.put("humidity", place.getInt("humidity"));
        current.put("wind_speed", round(imperial ? place.getDouble("wind") * 2.237 : place.getDouble("wind")));
        current.put("wind_deg", place.getInt("wind_deg"));
        current.put("weather", weather(icons.getString(0), isDay(now, sunrise, sunset)));

        JSONArray hourly = new JSONArray();
        long hourStart = now - now % 3600L;
        for (int i = 0; i < 48; i++) {
            long dt = hourStart + i * 3600L;
            JSONObject hour = new JSONObject();
            hour.put("dt", dt);
            hour.put("temp", temp(baseTemp + dayCurve(dt, spread), imperial));
            hour.put("pop", round(Math.min(1.0, place.getDouble("pop") * (1 + (i % 5) / 10.0))));
            long hourMidnight = dt - dt % day;
            hour.put("weather", weather(icons.getString((int) ((dt - midnight) / day) % icons.length()),
                    isDay(dt, sunrise + (hourMidnight - midnight), sunset + (hourMidnight - midnight))));
            hourly.put(hour);
        }

        JSONArray daily = new JSONArray();
        for (int i = 0; i < 8; i++) {
            long dt = midnight + 12 * 3600L + i * day;
            JSONObject d = new JSONObject();
            d.put("dt", dt);
            d.put("sunrise", sunrise + i * day);
            d.put("sunset", sunset + i * day);
            JSONObject t = new JSONObject();
            t.put("min", temp(baseTemp - spread + (i % 3) * 0.5, imperial));
            t.put("max", temp(baseTemp + spread - (i % 2) * 0.7, imperial));
            t.put("day", temp(baseTemp + spread / 2, imperial));
            d.put("temp", t);
            d.put("pop", round(place.getDouble("pop")));
            d.put("weather", weather(icons.getString(i % icons.length()), true));
            daily.put(d);
        }

        JSONObject answer = new JSONObject();
        answer.put("lat", lat);
        answer.put("lon", lon);
        // The answer always gives UTC with offset 0 whatever the coordinates, whereas the real API
        // gives the place's own time zone and offset.
        answer.put("timezone", "UTC");
        answer.put("timezone_offset", 0);
        answer.put("current", current);
        answer.put("hourly", hourly);
        answer.put("daily", daily);
        return answer;
    }

    private JSONObject nearest(double lat, double lon) throws JSONException {
        JSONArray places = data.getJSONArray("places");
        JSONObject best = places.getJSONObject(0);
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = Math.pow(p.getDouble("lat") - lat, 2) + Math.pow(p.getDouble("lon") - lon, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Warmest at 14:00 UTC, coldest at 02:00. */
    private static double dayCurve(long dt, double spread) {
        double hour = (dt % 86400L) / 3600.0;
        return spread * Math.cos((hour - 14) / 24.0 * 2 * Math.PI);
    }

    private static boolean isDay(long dt, long sunrise, long sunset) {
        return dt >= sunrise && dt < sunset;
    }

    /**
     * The condition id is always 800 here, and main and description just repeat the icon code; the
     * real API gives a condition id with its own group name and text.
     */
    private static JSONArray weather(String code, boolean day) throws JSONException {
        return new JSONArray().put(new JSONObject()
                .put("id", 800)
                .put("main", code)
                .put("description", code)
                .put("icon", code + (day ? "d" : "n")));
    }

    private static double temp(double celsius, boolean imperial) {
        return round(imperial ? celsius * 1.8 + 32 : celsius);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
