/*
 * Stand-in for the ad platform's verification server: serves the POST of
 * apiserv/api/intermodal/sdkVerification on 127.0.0.1 and points BuildConfig.ROOT_URL's system
 * property at itself. It accepts a {gamePackage, appKey} pair that stubs/registered-apps.txt lists
 * and refuses any other with code 4001.
 */
package com.meta.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class VerificationServer {
    /** How many verification requests reached the server. */
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;
    private final List<String> registered;

    private VerificationServer(int port) throws IOException {
        registered = Files.readAllLines(Paths.get("stubs/registered-apps.txt"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apiserv/api/intermodal/sdkVerification", this::verify);
        server.start();
        System.setProperty("mpg.cm.rootUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts on the given port, or on a free one for 0. */
    public static VerificationServer start(int port) throws IOException {
        return new VerificationServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops serving; the property still points here, so requests find nothing. */
    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean known = "POST".equals(exchange.getRequestMethod())
                    && registered.contains(body.optString("gamePackage") + " " + body.optString("appKey"));
            answer.put("code", known ? 200 : 4001).put("message", known ? "ok" : "app key not registered");
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
