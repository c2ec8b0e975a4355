/*
 * Stand-in for the more-apps server, which can't be had here. It answers POST
 * .../getRingToneByCategory: with a "sha1" in the request, status true and the apps of the JSON
 * data file that it was started with; without one, status false and the reason.
 * Run: java -cp CLASSPATH moreapps.MoreAppsServer PORT DATA_FILE (see the README).
 */
package moreapps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MoreAppsServer {

    private final HttpServer server;
    private final JsonArray apps;

    public MoreAppsServer(int port, String dataFile) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address to give the app as its more-apps URL.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/moreapp/api/home/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/getRingToneByCategory")) {
            send(exchange, 404, "{\"status\":false,\"message\":\"Not found\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"status\":false,\"message\":\"Use POST\"}");
            return;
        }
        JsonElement sha1 = null;
        try {
            JsonElement request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (request.isJsonObject()) {
                sha1 = request.getAsJsonObject().get("sha1");
            }
        } catch (RuntimeException e) {
            // an unreadable body carries no sha1
        }
        JsonObject answer = new JsonObject();
        if (sha1 == null || sha1.isJsonNull() || sha1.getAsString().isEmpty()) {
            answer.addProperty("status", false);
            answer.addProperty("message", "sha1 is missing from the request");
        } else {
            answer.addProperty("status", true);
            answer.addProperty("message", apps.size() + " apps found");
            answer.add("data", apps);
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/moreapps/sample-apps.json";
        System.out.println("More-apps stand-in at " + new MoreAppsServer(port, dataFile).getUrl());
    }
}
