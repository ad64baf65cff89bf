/*
 * Stand-in for the game's own server, on this machine only: answers the two addresses of
 * COMMON_URL that VivoSDK posts to, computed from the form fields it gets. Its port is the one in
 * COMMON_URL's setting (system property sdk.server). Start it alone with
 * java -cp target/classes com.norteria.server.GameServer
 */
package com.norteria.server;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GameServer {
    /** Shared with the vivo stand-in, which issues the auth tokens that this server checks. */
    private static final byte[] SECRET = "game-server-stand-in".getBytes(StandardCharsets.UTF_8);
    private static final AtomicLong orders = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("game server stand-in on " + COMMON_URL.VIVO_CHECK + " and " + COMMON_URL.VIVO_PAY);
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(COMMON_URL.VIVO_CHECK).getPort()), 0);
        handle(server, COMMON_URL.VIVO_CHECK, GameServer::check);
        handle(server, COMMON_URL.VIVO_PAY, GameServer::order);
        server.start();
        return server;
    }

    /** Hex HMAC-SHA256 of the parts joined by '|'. */
    public static String sign(String... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(String.join("|", parts).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** authtoken is openId.sign(openId), as the vivo stand-in issues it. */
    private static String check(Map<String, String> form) {
        String token = form.getOrDefault("authtoken", "");
        int dot = token.lastIndexOf('.');
        if (dot <= 0 || !sign(token.substring(0, dot)).equals(token.substring(dot + 1))) {
            return "{\"ret\":0,\"msg\":\"authtoken refused\"}";
        }
        return "{\"ret\":1,\"content\":{\"openid\":\"" + token.substring(0, dot) + "\"}}";
    }

    private static String order(Map<String, String> form) {
        String[] fields = {"appkey", "order_sn", "total_fee", "product"};
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = form.getOrDefault(fields[i], "");
            if (values[i].isEmpty()) {
                return "{\"ret\":0,\"msg\":\"missing " + fields[i] + "\"}";
            }
        }
        if (!values[2].matches("\\d+(\\.\\d{1,2})?")) {
            return "{\"ret\":0,\"msg\":\"total_fee is not an amount\"}";
        }
        return "{\"ret\":1,\"content\":{\"accessKey\":\"" + sign(values) + "\",\"orderNumber\":\"" + orders.incrementAndGet() + "\"}}";
    }

    private static void handle(HttpServer server, String url, Function<Map<String, String>, String> answer) {
        server.createContext(URI.create(url).getPath(), exchange -> {
            byte[] body = answer.apply(form(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
