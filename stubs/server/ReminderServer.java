// Stand-in for the reminder server that GarriDorPlugin's enable points baseUrl at (it can't be had here):
// answers the form POST "method=kids/pet_reminder_check" with the JSON that PetReminders reads, computed
// from what was posted, and prints each request's fields on stderr.
// Run: java -cp target/classes server.ReminderServer PORT (binds 127.0.0.1).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ReminderServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ReminderServer::handle);
        server.start();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The reply for one request: a reminder for a known kid, with the kid's local time in the text. */
    static String answer(String httpMethod, Map<String, String> fields) {
        if (!httpMethod.equals("POST")) return "{\"type\":0,\"msg\":\"POST only\"}";
        if (!"kids/pet_reminder_check".equals(fields.get("method"))) return "{\"type\":0,\"msg\":\"unknown method\"}";
        if (fields.getOrDefault("kid_token", "").isEmpty()) return "{\"type\":0,\"msg\":\"no kid_token\"}";
        int offset;
        try {
            offset = Integer.parseInt(fields.getOrDefault("tz_offset_min", "0"));
        } catch (NumberFormatException e) {
            return "{\"type\":0,\"msg\":\"bad tz_offset_min\"}";
        }
        String local = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(offset * 60)).toLocalTime().withNano(0).withSecond(0).toString();
        boolean ru = "ru".equals(fields.get("lang"));
        String title = ru ? "Питомец скучает" : "Your pet misses you";
        String body = (ru ? "Загляни к питомцу, сейчас " : "Come and see your pet, it is ") + local;
        return "{\"type\":1,\"msg\":\"ok\",\"data\":{\"remind\":1,\"title\":\"" + title + "\",\"body\":\"" + body
                + "\",\"device_id\":\"" + fields.getOrDefault("device_id", "").replace("\"", "") + "\"}}";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = parseForm(body);
        System.err.println("reminder server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + fields);
        byte[] reply = answer(exchange.getRequestMethod(), fields).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
