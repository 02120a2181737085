// Stands in for the cloud servers the app downloads from (harass-number lists, the SMS classifier's model): a local HTTP server serving what is put into it.
package com.example.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudServer {
    public static final String LIST_PATH = "/harassIntercept/intercepts";
    public static final String FILE_PATH = "/files/";

    private final HttpServer mServer;
    private long mVersion;
    // uid -> entry as served, with the version it last changed in
    private final Map<String, JSONObject> mNumbers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mKeywords = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final Map<String, Long> mFileTimes = new HashMap<String, Long>();

    /** Listens on 127.0.0.1, on a free port. */
    public CloudServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(LIST_PATH, exchange -> {
            try {
                serveList(exchange);
            } catch (JSONException e) {
                reply(exchange, 500, new byte[0]);
            }
        });
        mServer.createContext(FILE_PATH, this::serveFile);
        mServer.start();
    }

    public String getUrl(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void putNumber(String uid, String number, boolean black, boolean strong)
            throws JSONException {
        mNumbers.put(uid, new JSONObject().put("uid", uid).put("number", number).put("black", black)
                .put("strong", strong).put("version", ++mVersion));
    }

    public synchronized void putKeyword(String uid, String data, boolean black) throws JSONException {
        mKeywords.put(uid, new JSONObject().put("uid", uid).put("data", data).put("black", black)
                .put("version", ++mVersion));
    }

    /** The entry stays listed as deleted, so clients that have it learn to drop it. */
    public synchronized void remove(String uid) throws JSONException {
        Map<String, JSONObject> list = mNumbers.containsKey(uid) ? mNumbers : mKeywords;
        list.put(uid, new JSONObject().put("uid", uid).put("deleted", true).put("version", ++mVersion));
    }

    public synchronized void putFile(String name, byte[] data) {
        mFiles.put(name, data);
        mFileTimes.put(name, System.currentTimeMillis() / 1000 * 1000);
    }

    /** POST uuid, dataVersion: the entries changed after that version, and the current version. */
    private void serveList(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || form.get("uuid") == null) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        long since = Long.parseLong(form.getOrDefault("dataVersion", "0"));
        JSONObject result = new JSONObject();
        synchronized (this) {
            result.put("dataVersion", mVersion).put("numbers", changed(mNumbers, since))
                    .put("keywords", changed(mKeywords, since));
        }
        reply(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray changed(Map<String, JSONObject> list, long since) {
        JSONArray array = new JSONArray();
        for (JSONObject entry : list.values()) {
            if (entry.optLong("version") > since) {
                array.put(entry);
            }
        }
        return array;
    }

    /** GET files/name; 304 when it has not changed since If-Modified-Since. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILE_PATH.length());
        byte[] data;
        long time;
        synchronized (this) {
            data = mFiles.get(name);
            time = data == null ? 0 : mFileTimes.get(name);
        }
        if (data == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME)
                .toInstant().toEpochMilli() >= time) {
            reply(exchange, 304, null);
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneOffset.UTC)));
        reply(exchange, 200, data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean empty = body == null || body.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
