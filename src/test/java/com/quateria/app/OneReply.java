/*
 * Starts an HTTP server on a free local port that answers every request with status 200 and one
 * fixed UTF-8 body. It also points the http.proxyPort system property at that server, so the app's
 * requests reach it. close puts the previous property value back and stops the server, so open it
 * in try-with-resources.
 */
package com.quateria.app;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: while open, the app's requests go through the proxy setting to a server on this
 * machine that answers each of them with the one given body, in place of the server stand-in.
 */
public class OneReply implements AutoCloseable {

    private final HttpServer server;
    private final String port;

    public OneReply(String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // System.setProperty returns the value it replaced, which is kept so close can restore it.
        port = System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        System.setProperty("http.proxyPort", port);
        server.stop(0);
    }
}
