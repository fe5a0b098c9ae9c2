// Stands in for the YouTube Data API v3 (https://www.googleapis.com/youtube/v3/), which can't be
// reached here. Serves, on 127.0.0.1, playlistItems (the videos of playlistId, in playlist order)
// and search (the videos of channelId, newest first with order=date), at most maxResults items
// (API default 5), from a JSON data file; snippets are built the way the API sends them. Counts
// the requests it answers.
package stubs.youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class YoutubeServer {
    public final AtomicInteger requests = new AtomicInteger();
    private final JsonObject data;
    private final HttpServer server;

    /** Starts serving dataFile on a free port of 127.0.0.1. */
    public YoutubeServer(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        server.start();
    }

    /** The base URL to give the client. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        // The key and part parameters are ignored here, while the API rejects a request that lacks
        // either one.
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        boolean playlist = path.endsWith("/playlistItems");
        // Unlike the API, maxResults is not held to the range 0 to 50, and pageToken is ignored
        // with no nextPageToken sent back, so only the first page can ever be fetched.
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        List<JsonObject> videos = new ArrayList<>();
        JsonObject body = new JsonObject();
        int code = 200;
        if (playlist && data.getAsJsonObject("playlists").has(q.getOrDefault("playlistId", ""))) {
            for (JsonElement id : data.getAsJsonObject("playlists").getAsJsonArray(q.get("playlistId"))) {
                videos.add(video(id.getAsString()));
            }
            body.addProperty("kind", "youtube#playlistItemListResponse");
        } else if (path.endsWith("/search")) {
            for (JsonElement v : data.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                if (video.get("channelId").getAsString().equals(q.get("channelId"))) videos.add(video);
            }
            if ("date".equals(q.get("order"))) {
                videos.sort((a, b) -> b.get("publishedAt").getAsString().compareTo(a.get("publishedAt").getAsString()));
            }
            body.addProperty("kind", "youtube#searchListResponse");
        } else {
            code = 404;
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", playlist ? "playlistNotFound" : "Not Found");
            body.add("error", error);
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < videos.size() && i < max; i++) {
            JsonObject video = videos.get(i);
            String id = video.get("id").getAsString();
            JsonObject snippet = video.deepCopy();
            snippet.remove("id");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", thumbnail(id, "hqdefault"));
            thumbnails.add("standard", thumbnail(id, "sddefault"));
            snippet.add("thumbnails", thumbnails);
            JsonObject videoId = new JsonObject();
            videoId.addProperty("kind", "youtube#video");
            videoId.addProperty("videoId", id);
            JsonObject item = new JsonObject();
            if (playlist) {
                item.addProperty("kind", "youtube#playlistItem");
                snippet.addProperty("playlistId", q.get("playlistId"));
                snippet.addProperty("position", i);
                snippet.add("resourceId", videoId);
            } else {
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", videoId);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        if (code == 200) {
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalResults", videos.size());
            pageInfo.addProperty("resultsPerPage", max);
            body.add("pageInfo", pageInfo);
            body.add("items", items);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject video(String id) {
        for (JsonElement v : data.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) return v.getAsJsonObject();
        }
        throw new IllegalStateException("No video " + id + " in the data file");
    }

    /** Thumbnails are addressed to this server too, which has none: they stay placeholders. */
    private JsonObject thumbnail(String id, String name) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/vi/" + id + "/" + name + ".jpg");
        return thumbnail;
    }
}
