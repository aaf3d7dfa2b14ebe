/*
 * Stand-in, on loopback, for the two services the app asks and this machine can't reach: the
 * votes service (GET /votes?videoId=) and the YouTube Data API (GET /youtube/v3/videos). Both
 * answer from stubs/videos.tsv as the real ones would (its column hidden names the counts YouTube
 * leaves out, or video for one that YouTube no longer shows), and /thumbnails/ serves
 * stubs/thumbnail.png, a plain placeholder, as each video's thumbnail.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private static String url;

    /**
     * Starts the server once per JVM and points both Retrofit instances at it, through the system
     * properties they read.
     */
    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/votes", StandInServer::votes);
            server.createContext("/youtube/v3/videos", StandInServer::videos);
            server.createContext("/thumbnails/", exchange -> {
                byte[] png = Files.readAllBytes(Path.of("stubs/thumbnail.png"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            server.start();
            url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
            System.setProperty("returnyoutubedislike.url", url);
            System.setProperty("youtube.url", url);
        }
        return url;
    }

    /** 400 for a missing or malformed id, 404 for an unknown one. */
    static void votes(HttpExchange exchange) throws IOException {
        String id = query(exchange).get("videoId");
        Map<String, String> video = videos().get(id);
        if (id == null || !id.matches("[\\w-]{11}")) {
            answer(exchange, 400, Map.of("title", "One or more validation errors occurred."));
        } else if (video == null) {
            answer(exchange, 404, Map.of("title", "Not Found"));
        } else {
            answer(exchange, 200, Map.of("id", id, "likes", Long.parseLong(video.get("likes")),
                    "dislikes", Long.parseLong(video.get("dislikes")), "viewCount", Long.parseLong(video.get("views"))));
        }
    }

    /** 403 without a key; an unknown or hidden id gives no items. Counts are strings, as in the real API. */
    static void videos(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query.getOrDefault("key", "").isEmpty()) {
            answer(exchange, 403, Map.of("error", Map.of("code", 403, "message", "The request is missing a valid API key.")));
            return;
        }
        String part = query.getOrDefault("part", "");
        Map<String, String> video = videos().get(query.get("id"));
        List<Object> items = new ArrayList<>();
        if (video != null && !video.get("hidden").contains("video")) {
            Map<String, Object> item = new HashMap<>(Map.of("id", video.get("id")));
            if (part.contains("snippet")) {
                item.put("snippet", Map.of("title", video.get("title"), "channelTitle", video.get("channel"),
                        "thumbnails", Map.of("medium", Map.of("url", url + "thumbnails/" + video.get("id") + ".png"))));
            }
            if (part.contains("statistics")) {
                Map<String, String> statistics = new HashMap<>(Map.of("viewCount", video.get("views"),
                        "likeCount", video.get("likes"), "commentCount", video.get("comments")));
                statistics.keySet().removeAll(List.of(video.get("hidden").split(" ")));
                item.put("statistics", statistics);
            }
            items.add(item);
        }
        answer(exchange, 200, Map.of("kind", "youtube#videoListResponse", "items", items));
    }

    /** The rows of stubs/videos.tsv by id, each as column name to value. */
    static Map<String, Map<String, String>> videos() throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs/videos.tsv"));
        String[] names = lines.get(0).split("\t");
        Map<String, Map<String, String>> videos = new HashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> video = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                video.put(names[i], values[i]);
            }
            videos.put(values[0], video);
        }
        return videos;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
