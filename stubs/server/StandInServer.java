package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's web service, which can't be had: a small HTTP server on this machine that
 * answers the app's ".do" endpoints from stored state (seeded from data/*.json beside this file).
 * Form or multipart POST in; JSON out: {"status":"1"|"0","msg":...,"info":...}. Uploaded files are kept and
 * served back under /files/, the web pages that the app shows (table "pages") as plain HTML. Each area of the
 * app registers its endpoints in its own *Endpoints class.
 * Run alone: java -cp target/classes:... server.StandInServer [port]
 */
public class StandInServer {
    /** The modules, one per area of the app; each adds its endpoints in register. */
    static final Module[] MODULES = {new StartEndpoints(), new AccountEndpoints(), new PersonalEndpoints(),
            new DoctorEndpoints(), new MeetingEndpoints(), new HealthEndpoints(), new MallEndpoints(),
            new MedicineEndpoints(), new OrderEndpoints()};

    public interface Module {
        void register(StandInServer server);

        /** The server stops: ends what register started besides the endpoints. */
        default void stop(StandInServer server) {}
    }
    public interface Endpoint { JSONObject handle(Req req) throws Exception; }

    /** One request: its form fields and uploaded files. */
    public class Req {
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String get(String key) { return form.get(key); }
        public String get(String key, String dflt) {
            String v = form.get(key);
            return v == null || v.isEmpty() || "null".equals(v) ? dflt : v;
        }
        public int getInt(String key, int dflt) {
            try { return Integer.parseInt(form.get(key)); } catch (RuntimeException e) { return dflt; }
        }
        /** The user whose session the request names by clientId and token, or null. */
        public JSONObject user() {
            String token = get("token");
            JSONObject u = find("users", "ucode", get("clientId"));
            return u != null && token != null && token.equals(u.getString("token")) ? u : null;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** All stored state: table name -> rows. */
    public final JSONObject db = new JSONObject();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer http;

    public StandInServer() {
        for (String name : new String[]{"start", "account", "personal", "doctor", "meeting", "health", "mall", "medicine", "order"}) {
            try (InputStream in = StandInServer.class.getResourceAsStream("data/" + name + ".json")) {
                if (in == null) continue;
                JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // a table that two files seed ("orders", "categories") gets the rows of both, in file order
                for (String table : data.keySet()) table(table).addAll(data.getJSONArray(table));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Module m : MODULES) m.register(this);
    }

    public void on(String path, Endpoint e) { endpoints.put(path, e); }

    /** The endpoint registered so far for the path (an earlier module's), or null. */
    public Endpoint endpoint(String path) { return endpoints.get(path); }

    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) db.put(name, t = new JSONArray());
        return t;
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(field))) return row;
        }
        return null;
    }

    /** All rows of the table whose field equals the value (a text), in table order. */
    public List<JSONObject> select(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table(table)) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) rows.add((JSONObject) o);
        }
        return rows;
    }

    /** Page number page (from 0) of size rows: the rows from page * size on, at most size of them. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(page * size, 0), to = Math.min(page * size + size, rows.size());
        return from < to ? rows.subList(from, to) : new ArrayList<>();
    }

    public String newId() { return String.valueOf(ids.incrementAndGet()); }

    /** The base URL that the app's ServerUrlEnum.BASE_URL is set to. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/webservice"; }

    /** Keeps an uploaded file and gives the URL that serves it back. */
    public String store(byte[] data) {
        String name = newId() + ".jpg";
        stored.put(name, data);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name;
    }

    public static JSONObject ok(Object info) {
        JSONObject r = new JSONObject(true);
        r.put("status", "1");
        r.put("msg", "成功");
        r.put("info", info);
        return r;
    }

    public static JSONObject fail(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("status", "0");
        r.put("msg", msg);
        return r;
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        for (Module m : MODULES) m.stop(this);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        JSONObject page = find("pages", "path", path.replaceFirst("^/webservice", ""));
        if (path.startsWith("/files/") && stored.containsKey(path.substring(7))) {
            out = stored.get(path.substring(7));
        } else if (page != null) {
            String title = page.getString("title");
            out = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + page.getString("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        } else {
            Endpoint e = endpoints.get(path.replaceFirst("^/webservice", ""));
            JSONObject answer;
            if (e == null) {
                code = 404;
                answer = fail("no such endpoint: " + path);
            } else {
                try {
                    Req req = new Req();
                    parse(ex, req);
                    synchronized (this) { answer = e.handle(req); }
                } catch (Exception err) {
                    err.printStackTrace();
                    answer = fail(String.valueOf(err));
                }
            }
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private void parse(HttpExchange ex, Req req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, req);
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
    }

    private static void form(String text, Req req) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            req.form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                req.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
