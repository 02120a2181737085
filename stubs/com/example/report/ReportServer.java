// Stand-in for the spam-report server: a local HTTP server that takes the reports posted to /log/postsms.
package com.example.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Listens on 127.0.0.1 at a free port. A POST whose form field "param" is Base64 is kept and
 * answered with info.status "0"; any other post gets status "1".
 */
public class ReportServer {
    private final HttpServer mServer;
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());

    public ReportServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/log/postsms", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String status = "1";
                if ("POST".equals(exchange.getRequestMethod())) {
                    String param = formField(read(exchange.getRequestBody()), "param");
                    try {
                        if (param != null && Base64.getMimeDecoder().decode(param).length > 0) {
                            mReceived.add(param);
                            status = "0";
                        }
                    } catch (IllegalArgumentException e) {
                        // not Base64: refused
                    }
                }
                byte[] answer = ("{\"info\":{\"status\":\"" + status + "\"}}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
    }

    /** The address to post reports to. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/log/postsms";
    }

    /** The "param" of each accepted post, oldest first. */
    public List<String> getReceived() {
        return new ArrayList<String>(mReceived);
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
