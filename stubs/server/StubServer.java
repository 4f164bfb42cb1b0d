// Stand-in for the app's backend: a small in-process HTTP server that answers the endpoints the app calls.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend. {@link #start()} binds 127.0.0.1 on a free port under
 * {@code /freefront/}, sets the System properties {@code server.url} and {@code page.url} (its
 * {@code page/}, where the app's own web pages are) and returns the first. Endpoints are
 * registered with {@link #on}; besides them the server serves uploaded files ({@code files/NAME})
 * and generated solid-colour pictures ({@code img/NAME.png}).
 */
public final class StubServer {

    /** One endpoint: computes the answer (a Map / JSONObject) from the request and the state. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers to refuse a request; answered as {bizSucc:false, errMsg}. */
    static final class Refused extends RuntimeException {
        final String errCode;

        Refused(String msg, String errCode) {
            super(msg);
            this.errCode = errCode;
        }
    }

    /** One HTML page served under page/NAME (goods pages, share pages, agreements). */
    interface PageHandler {
        String render(Req r) throws Exception;
    }

    static final String PREFIX = "/freefront/";
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, PageHandler> PAGES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String url;

    private StubServer() {
    }

    /** Starts the server once; later calls return the same address. */
    public static synchronized String start() {
        if (server != null) {
            System.setProperty("server.url", url);
            System.setProperty("page.url", url + "page/");
            return url;
        }
        if (System.getProperty("sun.net.httpserver.nodelay") == null) {
            System.setProperty("sun.net.httpserver.nodelay", "true"); // no 40 ms Nagle delay per answer
        }
        try {
            Store.catalogue();
            HomeApi.register();
            UserApi.register();
            OrderApi.register();
            MoneyApi.register();
            MessageApi.register();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext(PREFIX, StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            url = "http://127.0.0.1:" + s.getAddress().getPort() + PREFIX;
            System.setProperty("server.url", url);
            System.setProperty("page.url", url + "page/");
            System.out.println("Stand-in server at " + url);
            return url;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops the server (its state stays; a later start() serves it again on a new port). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base address, e.g. http://127.0.0.1:PORT/freefront/ (starts the server if needed). */
    public static String url() {
        return url != null ? url : start();
    }

    /** The last verify code sent to this cell, or null. */
    public static String lastCode(String cell) {
        return Store.lastCode(cell);
    }

    /** Registers an endpoint such as "accountInfo.do" or "cat/catList.do". */
    static void on(String endpoint, Handler h) {
        ROUTES.put(clean(endpoint), h);
    }

    /** Registers an HTML page served at page/NAME (NAME without query). */
    static void page(String name, PageHandler h) {
        PAGES.put(name, h);
    }

    /** An answer with bizSucc true and the given key/value pairs. */
    static JSONObject ok(Object... kv) {
        JSONObject o = new JSONObject(true);
        o.put("bizSucc", true);
        o.put("errMsg", "");
        o.put("errCode", "0");
        o.put("time", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    /** A refusal answer. */
    static JSONObject fail(String msg) {
        return fail(msg, "1");
    }

    static JSONObject fail(String msg, String errCode) {
        JSONObject o = new JSONObject(true);
        o.put("bizSucc", false);
        o.put("errMsg", msg);
        o.put("errCode", errCode);
        o.put("time", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** Throws a refusal from inside a handler. */
    static Refused refuse(String msg) {
        return new Refused(msg, "1");
    }

    /** Rows per page of every paged list. */
    static final int PAGE_SIZE = 10;

    /** The page asked for (currentPage, pageNum or pageSize, whichever the caller sends), from 1. */
    static int pageNo(Req r) {
        for (String k : new String[]{"currentPage", "pageNum", "pageSize", "page"}) {
            if (r.has(k)) {
                return Math.max(1, r.intParam(k, 1));
            }
        }
        return 1;
    }

    /** The rows of one page. */
    static <T> java.util.List<T> slice(java.util.List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** True when rows follow this page. */
    static boolean hasNext(java.util.List<?> all, int page) {
        return page * PAGE_SIZE < all.size();
    }

    static int pages(java.util.List<?> all) {
        return (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** An ordered JSON object from key/value pairs (a bean-shaped row). */
    static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    /** Two-decimal money text, e.g. 9.9 -> "9.90". */
    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Absolute address of a generated picture, e.g. img("g01") -> .../freefront/img/g01.png. */
    static String img(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return url() + "img/" + name + (name.endsWith(".png") ? "" : ".png");
    }

    /** Absolute address of a page or file served by this server, e.g. page("share/x.html"). */
    static String page(String path) {
        return url() + path;
    }

    /** A minimal HTML page with a title and a body fragment. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String clean(String endpoint) {
        String e = endpoint;
        int q = e.indexOf('?');
        if (q >= 0) {
            e = e.substring(0, q);
        }
        while (e.startsWith("/")) {
            e = e.substring(1);
        }
        return e;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.length() > PREFIX.length() ? path.substring(PREFIX.length()) : "";
            if (rel.startsWith("img/")) {
                send(ex, 200, "image/png", Pictures.png(rel.substring(4)));
                return;
            }
            if (rel.startsWith("files/")) {
                byte[] b = Store.file(rel.substring(6));
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(rel), b);
                }
                return;
            }
            if (rel.startsWith("page/")) {
                PageHandler ph = PAGES.get(rel.substring(5));
                String html;
                try {
                    html = ph == null ? null : ph.render(Req.parse(ex, rel));
                } catch (Exception e) {
                    html = html(e.getMessage() == null ? "出错了" : e.getMessage(), "");
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Handler h = ROUTES.get(clean(rel));
            if (h == null) {
                byte[] b = JSON.toJSONString(fail("no such endpoint: " + rel, "404")).getBytes(StandardCharsets.UTF_8);
                send(ex, 404, "application/json; charset=utf-8", b);
                return;
            }
            Object answer;
            try {
                Req r = Req.parse(ex, clean(rel));
                answer = h.handle(r);
            } catch (Refused e) {
                answer = fail(e.getMessage(), e.errCode);
            } catch (Exception e) {
                answer = fail(e.getMessage() == null ? e.toString() : e.getMessage(), "500");
            }
            String body = answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
