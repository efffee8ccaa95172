package com.synero.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub of the app's backend: one port on 127.0.0.1 serving every host of hostconfig.json.
 * State lives in memory, seeded from stubs/data/*.json; reset() reloads it.
 * Each module adds its endpoints through a {@link Module} listed in MODULES.
 */
public class StubServer {
    /** One module's endpoints: register() loads its seed data and adds its routes (on every reset). */
    public interface Module {
        void register(StubServer s);
    }

    /** Returns the envelope's data, a {@link Raw} body, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Modules whose routes are served besides the users/tokens ones. */
    private static final List<Supplier<Module>> MODULES = Arrays.<Supplier<Module>>asList(
            Core::new, Ads::new, Home::new, Events::new, Weather::new, CityCenter::new, Web::new, Personal::new, Pay::new, News::new, Forum::new, PersonalCentre::new, Upload::new, Report::new, Wallet::new);

    public static final Path DATA = Paths.get("stubs/data");
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer instance;

    public final int port;
    /** Base URL of every host, ending with "/". */
    public final String base;
    public final Users users = new Users();
    public final Orders orders = new Orders();
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        this.port = port;
        this.base = "http://127.0.0.1:" + port + "/";
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(portFromHostConfig());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Runs the server until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Stub server on " + start().base);
        Thread.currentThread().join();
    }

    /** Drops all state (users, tokens, uploads, module data) and reloads the seed files. */
    public synchronized StubServer reset() {
        routes.clear();
        users.register(this);
        orders.clear();
        for (Supplier<Module> m : MODULES) m.get().register(this);
        return this;
    }

    /** Port of the "Local" URL in src/main/assets/hostconfig.json, 18931 without that file. */
    static int portFromHostConfig() throws IOException {
        Path f = Paths.get("src/main/assets/hostconfig.json");
        if (!Files.exists(f)) return 18931;
        JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject();
        return URI.create(o.get("Local").getAsString()).getPort();
    }

    /** Adds a route (a later one for the same path wins); the path has no leading slash and may hold {name} segments, put into the params. */
    public void route(String method, String path, Handler h) {
        routes.add(0, new Route(method, path.split("/"), h));
    }

    /** Reads stubs/data/name with "{base}" replaced by this server's base URL. */
    public JsonElement seed(String name) {
        try {
            String s = new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(s.replace("{base}", base));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    /**
     * One page of a list in every wrapper the app reads: "list" (ListData), "items" (MetaData),
     * "_meta", "cur_page"/"total_page" and "code". Pages start at 1; past the end the list is empty.
     */
    public static Map<String, Object> page(List<?> all, int page, int perPage) {
        int pages = (all.size() + perPage - 1) / perPage;
        List<Object> l = new ArrayList<>();
        if (page >= 1 && page <= pages) l.addAll(all.subList((page - 1) * perPage, Math.min(all.size(), page * perPage)));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("current_page", page);
        meta.put("page_count", pages);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", l);
        m.put("items", l);
        m.put("_meta", meta);
        m.put("cur_page", page);
        m.put("total_page", pages);
        m.put("code", 0);
        return m;
    }

    // ---------------------------------------------------------------- request handling

    private void serve(HttpExchange ex) throws IOException {
        Raw raw;
        int status = 200;
        // The raw target, not getRawPath(): a URI parses "//v4/..." (host + "/v4/...") as an authority.
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", ""), code = "";
        try {
            Req r = new Req(ex);
            if (r.has("access_token") && users.uidOf(r.params) == null) {
                throw new ApiError(20002, "登录已过期，请重新登录");
            }
            Handler h = match(ex.getRequestMethod(), path, r.params);
            if (h == null) throw new ApiError(404, "接口不存在");
            Object reply = h.handle(r);
            raw = reply instanceof Raw ? (Raw) reply : envelope(reply);
        } catch (ApiError e) {
            raw = envelope(e);
            code = " -> " + e.code;
            if (e instanceof NotFound) status = 404;
        } catch (Throwable e) {
            e.printStackTrace();
            raw = envelope(new ApiError(500, "服务器开小差了，请稍后再试"));
            code = " -> 500";
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + code);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private static Raw envelope(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        ApiError e = data instanceof ApiError ? (ApiError) data : null;
        m.put("status", 200);
        m.put("code", e == null ? 0 : e.code);
        m.put("message", e == null ? "" : e.getMessage());
        if (e == null) m.put("data", data);
        return new Raw("application/json; charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private Handler match(String method, String path, Map<String, String> params) {
        String[] segs = path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equalsIgnoreCase(method) || rt.segs.length != segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String p = rt.segs[i];
                if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), decode(segs[i]));
                else ok = p.equals(segs[i]);
            }
            if (ok) {
                params.putAll(vars);
                return rt.handler;
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Splits a multipart/form-data body: text parts into params, file parts into files. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) r.files.put(name, new Part(filename, content));
            else if (name != null) r.params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    // ---------------------------------------------------------------- small types

    private static class Route {
        final String method;
        final String[] segs;
        final Handler handler;

        Route(String method, String[] segs, Handler handler) {
            this.method = method;
            this.segs = segs;
            this.handler = handler;
        }
    }

    /** A request: query, form and multipart fields merged in params (body wins), uploads in files. */
    public static class Req {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) parseMultipart(bo.toByteArray(), b.group(1), this);
            else if (!type.contains("json")) parseForm(new String(bo.toByteArray(), StandardCharsets.UTF_8), params);
        }

        public String p(String name) {
            return params.get(name);
        }

        public boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.isEmpty();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A reply sent as is instead of the JSON envelope (files, encoded bodies). */
    public static class Raw {
        public final String type;
        public final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A failure answered as the envelope with a non-zero code and a user-facing message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A missing file or page: HTTP 404, with the envelope (code 404) as its body. */
    public static class NotFound extends ApiError {
        public NotFound(String message) {
            super(404, message);
        }
    }
}
