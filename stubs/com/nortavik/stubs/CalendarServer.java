// Replacement for Google's calendar server, kept in memory, for runs here where that server can't
// be had: it serves the events endpoints of the primary calendar that the export uses (list, get,
// insert, update, delete) and answers as the server does (404 for a missing id, 409 for an insert
// of an id that exists). Query parameters of list are not applied; it lists every event.
package com.nortavik.stubs;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CalendarServer implements HttpHandler {

    private static final String EVENTS = "/calendar/v3/calendars/primary/events";
    private static final JacksonFactory JSON = JacksonFactory.getDefaultInstance();
    // One dispatcher thread serves all requests, so the map needs no locking.
    private final Map<String, Event> events = new LinkedHashMap<>();

    /**
     * Starts the server on 127.0.0.1 at the given port (0 picks a free one). The calendar client's
     * root URL is then "http://127.0.0.1:" + getAddress().getPort() + "/"; stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        // Answers go out at once rather than waiting on the client's delayed acknowledgement.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(EVENTS, new CalendarServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String id = exchange.getRequestURI().getPath().substring(EVENTS.length()).replaceFirst("^/", "");
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        Object answer = null;
        int status = 200;
        // No authorization header is checked; the real server answers 401 without a valid token.
        if (id.isEmpty() && method.equals("GET")) {
            answer = new Events().setKind("calendar#events").setItems(new ArrayList<>(events.values()));
        } else if (id.isEmpty() && method.equals("POST")) {
            Event event = JSON.fromInputStream(body, StandardCharsets.UTF_8, Event.class);
            // An event without an id is stored under null, so a second one gets 409; the real
            // server assigns ids itself.
            if (events.containsKey(event.getId())) {
                status = 409;
            } else {
                events.put(event.getId(), event);
                answer = event;
            }
        } else if (!events.containsKey(id)) {
            status = 404;
        } else if (method.equals("GET")) {
            answer = events.get(id);
        } else if (method.equals("PUT")) {
            answer = JSON.fromInputStream(body, StandardCharsets.UTF_8, Event.class).setId(id);
            events.put(id, (Event) answer);
        } else if (method.equals("DELETE")) {
            events.remove(id);
            status = 204;
        } else {
            status = 405;
        }
        if (status >= 400) {
            answer = Map.of("error", Map.of("code", status, "message", status == 404 ? "Not Found"
                    : status == 409 ? "The requested identifier already exists." : "Method Not Allowed"));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = JSON.toByteArray(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
