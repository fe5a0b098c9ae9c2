// Stands in for the controller catalogue server (the app's placeholder hosts *.example), which
// can't be had. Serves, on 127.0.0.1 under url(), every endpoint the app calls: categories and
// controllers as JSON, the controllers' files, download hits, reports, removal with the delete code,
// the name check and multipart uploads (a zip of <name>.xml, <name>.png, <name>_small.png and
// details.txt), all from a store folder it keeps: catalogue.json and controllers/<ZipFolderName>/.
package stubs.catalogue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps one Store in memory, loaded from catalogue.json and rewritten after each change and each
 * request; handle answers each path under /btcontroller/ and is synchronized with the public
 * methods, so they share one state at a time. Removal only sets enabled to 0 and bumps
 * LastModified, so listings by lastUpdated still report it while name lookups and file fetches
 * ignore it. Uploads are split from the multipart body by hand, unzipped by base file name,
 * checked against details.txt and the enabled categories, then published into a new timestamped
 * folder with a fresh delete code.
 */
public class CatalogueServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Field names are the JSON keys the app reads; numbers other than enabled are strings. */
    public static class Category {
        public int CategoryID;
        public String CategoryName;
        public int SortOrder;
        public int enabled;
    }

    public static class Controller {
        public String ControllerName, CreatedBy, downloads, CategoryID, LastModified, ZipFolderName;
        public int enabled;
        public String Description, AppURL;
    }

    public static class Store {
        public List<Category> categories = new ArrayList<>();
        public List<Controller> controllers = new ArrayList<>();
        /** Controller name to its delete code; never sent in a listing. */
        public Map<String, String> deleteCodes = new HashMap<>();
        /** {controllerName, reason} per report received. */
        public List<String[]> reports = new ArrayList<>();
    }

    public final Store store;
    private final File dir;
    private final HttpServer server;

    /** Serves the store in dir (created empty if missing) on a free port of 127.0.0.1. */
    public CatalogueServer(File dir) throws IOException {
        this.dir = dir;
        File json = new File(dir, "catalogue.json");
        store = json.exists() ? GSON.fromJson(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), Store.class) : new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/btcontroller/", this::handle);
        server.start();
    }

    /** The catalogue base URL to give the app (its "catalogue_url" pref). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/btcontroller/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds four categories (RETIRED disabled) and three controllers made from one layout and image. */
    public void seed(File xml, File png) throws IOException {
        addCategory(1, "UNCATEGORISED", 10, true);
        addCategory(2, "RETIRED", 20, false);
        addCategory(3, "ARCADE", 30, true);
        addCategory(4, "RACING", 40, true);
        byte[] x = Files.readAllBytes(xml.toPath()), p = Files.readAllBytes(png.toPath());
        publish("ArcadeStick", "Fenda", "Eight buttons and a stick.", 3, "", x, p, p);
        publish("NESClassic", "Bob", "A classic pad.", 3, "", x, p, p);
        publish("RallyWheel", "Alice", "Steer by tilting.", 4, "", x, p, p);
    }

    public synchronized void addCategory(int id, String name, int sortOrder, boolean enabled) throws IOException {
        Category c = new Category();
        c.CategoryID = id;
        c.CategoryName = name;
        c.SortOrder = sortOrder;
        c.enabled = enabled ? 1 : 0;
        store.categories.add(c);
        save();
    }

    /** The controller of that name that is published (not removed), or null. */
    public synchronized Controller controller(String name) {
        for (Controller c : store.controllers) {
            if (c.ControllerName.equals(name) && c.enabled == 1) return c;
        }
        return null;
    }

    /** Publishes (or replaces) a controller in a new folder; returns its new delete code. */
    public synchronized String publish(String name, String createdBy, String description, int categoryId,
                                       String appUrl, byte[] xml, byte[] png, byte[] smallPng) throws IOException {
        Controller c = controller(name);
        if (c == null) {
            store.controllers.removeIf(old -> old.ControllerName.equals(name));
            c = new Controller();
            c.ControllerName = name;
            c.downloads = "0";
            store.controllers.add(c);
        }
        long now = System.currentTimeMillis();
        c.ZipFolderName = name.replaceAll("[^0-9A-Za-z]", "") + "_" + now;
        File folder = new File(dir, "controllers/" + c.ZipFolderName);
        folder.mkdirs();
        Files.write(new File(folder, name + ".xml").toPath(), xml);
        Files.write(new File(folder, name + ".png").toPath(), png);
        Files.write(new File(folder, "small.png").toPath(), smallPng);
        c.CreatedBy = createdBy;
        c.Description = description;
        c.CategoryID = String.valueOf(categoryId);
        c.AppURL = appUrl;
        c.LastModified = String.valueOf(now);
        c.enabled = 1;
        String code = UUID.randomUUID().toString().substring(0, 8);
        store.deleteCodes.put(name, code);
        save();
        return code;
    }

    private void save() throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, "catalogue.json").toPath(), GSON.toJson(store).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath().substring("/btcontroller/".length());
        Controller c = controller(q.getOrDefault("ControllerName", q.get("controllerName")));
        String type = "text/plain";
        String reply;
        byte[] body = null;
        switch (path) {
            case "getCategories.php":
                type = "application/json";
                reply = GSON.toJson(Collections.singletonMap("categories", store.categories));
                break;
            case "getControllersJSON2.php":
                // Changed since lastUpdated, removed ones included (enabled 0), so a sync drops them.
                long since = Long.parseLong(q.getOrDefault("lastUpdated", "0"));
                List<Controller> changed = new ArrayList<>();
                for (Controller each : store.controllers) {
                    if (Long.parseLong(each.LastModified) > since) changed.add(each);
                }
                type = "application/json";
                reply = GSON.toJson(Collections.singletonMap("controllers", changed));
                break;
            case "getControllerJSON2.php":
                type = "application/json";
                reply = c == null ? "{}" : GSON.toJson(Collections.singletonMap("controllers", Collections.singletonList(c)));
                break;
            case "downloadHit2.php":
                if (c != null) c.downloads = String.valueOf(Integer.parseInt(c.downloads) + 1);
                reply = c != null ? "ok" : "fail:no such controller";
                break;
            case "deleteController.php":
                boolean owner = c != null && store.deleteCodes.get(c.ControllerName).equals(q.get("DeleteCode"));
                if (owner) {
                    c.enabled = 0;
                    c.LastModified = String.valueOf(System.currentTimeMillis());
                }
                reply = owner ? "ok:1" : "ok:0";
                break;
            case "report.php":
                if (c != null) store.reports.add(new String[]{c.ControllerName, q.get("reason")});
                reply = c != null ? "ok" : "fail:no such controller";
                break;
            case "doesControllerExist.php":
                reply = c != null ? "exists" : "new";
                break;
            case "uploadcontroller5.php":
                reply = upload(exchange, q);
                break;
            default:
                // controllers/<ZipFolderName>/<file>, only of a published controller
                String[] parts = path.split("/");
                reply = null;
                for (Controller each : store.controllers) {
                    if (parts.length == 3 && parts[0].equals("controllers") && each.enabled == 1 && each.ZipFolderName.equals(parts[1])
                            && (parts[2].equals("small.png") || parts[2].equals(each.ControllerName + ".png") || parts[2].equals(each.ControllerName + ".xml"))) {
                        body = Files.readAllBytes(new File(dir, path).toPath());
                        type = parts[2].endsWith(".xml") ? "text/xml" : "image/png";
                    }
                }
        }
        save();
        if (reply != null) body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** Unpacks the zip in the uploaded_file part, checks it and publishes it: good:/fail:/bad: reply. */
    private String upload(HttpExchange exchange, Map<String, String> q) throws IOException {
        byte[] zip = filePart(exchange, "uploaded_file");
        if (zip == null) return "bad:no file uploaded";
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                files.put(new File(entry.getName()).getName(), in.readAllBytes());
            }
        }
        String[] d = new String(files.getOrDefault("details.txt", new byte[0]), StandardCharsets.UTF_8).trim().split(",", -1);
        if (d.length < 6 || !d[0].equals("Details") || !d[d.length - 2].matches("-?[0-9]+")) return "bad:details missing";
        String name = d[1], createdBy = d[2];
        int categoryId = Integer.parseInt(d[d.length - 2]);
        if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) return "bad:invalid controller name";
        if (!createdBy.matches("[0-9a-zA-Z .]{1,30}")) return "bad:invalid creator name";
        boolean known = false;
        for (Category category : store.categories) known |= category.CategoryID == categoryId && category.enabled == 1;
        if (!known) return "bad:unknown category";
        byte[] xml = files.get(name + ".xml"), png = files.get(name + ".png"), small = files.get(name + "_small.png");
        if (xml == null || png == null || small == null) return "bad:controller files missing";
        if (controller(name) != null && !store.deleteCodes.get(name).equals(q.get("delCode"))) return "fail:name taken by another creator";
        String description = String.join(",", Arrays.copyOfRange(d, 3, d.length - 2));
        return "good:" + publish(name, createdBy, description, categoryId, q.getOrDefault("appURL", ""), xml, png, small);
    }

    /** The content of the multipart/form-data part with that name, or null. */
    private static byte[] filePart(HttpExchange exchange, String partName) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        // Prefixing CRLF lets the first delimiter match like the others.
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int start = indexOf(all, delimiter, 0); start >= 0; ) {
            int next = indexOf(all, delimiter, start + delimiter.length);
            if (next < 0) break;
            String part = new String(all, start, next - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + partName + "\"")) {
                return Arrays.copyOfRange(all, start + headersEnd + 4, next);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
