/*
 * Stand-in for the app's backend (its member, task, content, comment, message and CDN hosts) and for the
 * outside hosts the code names. It is not the real server: a small replacement on the JDK's own HTTP
 * server, with its state in memory, seeded from data.json beside this file. Built with the tests, not
 * into the app.
 *
 * Paths: http://127.0.0.1:PORT/{member,task,content,comment,message,cdn,h5,bxm,allmobads}/... An absolute
 * request URI (the app's HTTP proxy pointed here) reaches the outside hosts' routes by host name; so does a
 * request through the https tunnel (the app's https proxy pointed at tunnelPort()), answered with a certificate
 * made at start for those hosts, which tls() trusts.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers every request of both servers through handle. It works out the host from an absolute
 * URI, from the Host header of a tunnelled https request, or from the first path segment. It then
 * merges query, body and path parameters into a Req, picks the registered route with the longest
 * matching path prefix, and turns that route's answer into the response. The constructor fills the
 * route table before start runs, and start builds the TLS certificate from the dotted host names
 * in that table. Route bodies run one at a time under a lock on the shared State, even though both
 * servers use thread pools; port, baseUrl, tunnelPort and tls only work after start.
 */
public class BackendServer {

    /** One request as the routes see it: its parameters from the query, the path, a form, JSON or multipart body. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        /**
         * Filled in the order query, body, then path pairs, so a later source replaces a
         * same-named value from an earlier one; a lone trailing path segment is stored under "_".
         */
        public Map<String, String> params = new LinkedHashMap<>();
        /**
         * Multipart parts that carry a filename, as raw bytes keyed by the part's name.
         */
        public Map<String, byte[]> files = new LinkedHashMap<>();
        /**
         * The parsed body when it was taken as JSON; otherwise it stays null.
         */
        public JSONObject json;
        public Map<String, List<String>> headers;
        /** The logged-in user, when uid and token match a login; else null. */
        public JSONObject user;
        /**
         * Added to the response after Content-Type, on success and on error alike.
         */
        public Map<String, String> outHeaders = new LinkedHashMap<>();
        /**
         * A route may change this, as the avatar route does with image/jpeg; it is sent even with
         * a 404 or 500.
         */
        public String contentType = "application/json; charset=utf-8";

        /**
         * A missing parameter gives "" rather than null, so routes can call equals or isEmpty on
         * the result directly.
         */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /**
         * The value is trimmed first; a missing or non-numeric value gives def, so " 7 " gives 7
         * and "abc" gives def.
         */
        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /**
     * handle sends a byte[] answer as it is, a String as UTF-8, null as a 404, and anything else
     * as fastjson output.
     */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    public final State state;
    /**
     * Keyed "host:path" with only the path lowercased; registering the same key again replaces the
     * earlier route.
     */
    private final Map<String, Route> routes = new TreeMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private SSLContext tls;

    public BackendServer(State state) {
        this.state = state;
        // Must finish before start, because makeTls reads the host names from this table; of two
        // groups registering one key, the later one wins.
        MemberRoutes.register(this);
        TaskRoutes.register(this);
        ContentRoutes.register(this);
        CommentRoutes.register(this);
        MessageRoutes.register(this);
        AccountRoutes.register(this);
        ReadingRoutes.register(this);
        VideoRoutes.register(this);
        TaskJobRoutes.register(this);
        WalletRoutes.register(this);
        InviteRoutes.register(this);
        ShareRoutes.register(this);
        AdRoutes.register(this);
    }

    /** Registers a route: host is the first path segment (member, task, ...) or an outside host name. */
    public void route(String host, String path, Route route) {
        // Lowercasing the path makes path matching case-insensitive, since handle compares against
        // the lowercased request path; the host is compared exactly as given.
        routes.put(host + ":" + path.toLowerCase(), route);
    }

    /**
     * Port 0 binds a free port; the bound http port is returned.
     */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // Four threads accept requests, but route bodies still run one at a time because of the
        // lock in handle.
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        // Built only after the http server is up and the routes are registered; the https server
        // and the tunnel both use ephemeral ports.
        tls = makeTls();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newFixedThreadPool(2));
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "stand-in https tunnel");
        accept.setDaemon(true);
        accept.start();
        // Routes build absolute URLs from this base, as the avatar upload does, so it needs the
        // bound http port.
        state.setBase(baseUrl());
        return http.getAddress().getPort();
    }

    /**
     * Calling stop before start does nothing.
     */
    public void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            try {
                tunnel.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The port of the https proxy: a CONNECT to any host is joined to the stand-in's https server. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** TLS that holds the stand-in's key and trusts its certificate. */
    public SSLContext tls() {
        return tls;
    }

    /** A key and a self-signed certificate for the outside hosts the routes answer, made by the JDK's keytool. */
    private SSLContext makeTls() throws Exception {
        // Only route hosts containing a dot (outside names such as ip.chinaz.com) go into the
        // certificate's SAN, becoming "dns:ip.chinaz.com"; first-segment hosts such as member or
        // bxm are left out. The TreeSet drops duplicates.
        TreeSet<String> hosts = new TreeSet<>();
        for (String key : routes.keySet()) {
            String host = key.substring(0, key.indexOf(':'));
            if (host.contains(".")) {
                hosts.add("dns:" + host);
            }
        }
        File store = File.createTempFile("standin", ".p12");
        // The empty temp file is removed so that keytool creates a new store at that path rather
        // than trying to load an empty file.
        store.delete();
        store.deleteOnExit();
        char[] pass = "standin".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend stand-in", "-ext", "SAN=" + String.join(",", hosts),
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin")
                .redirectErrorStream(true).start();
        // keytool's merged output is read to its end before waitFor, so the process cannot stall
        // on a full pipe; that output becomes the error text on failure.
        byte[] said = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + new String(said, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        // The same store serves as both the key material and the trust material, so any client
        // using tls() trusts this self-signed certificate.
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    /**
     * Each accepted connection gets its own thread. The loop ends when accept throws, for example
     * after stop closes the socket.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> joinTunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT and then copies the bytes both ways between the client and the https server. */
    private void joinTunnel(Socket client) {
        // Try-with-resources closes both sockets once both copy directions have ended.
        try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            // The header is read one byte at a time without buffering, so the TLS bytes that
            // follow the blank line stay in the stream and are passed on by pipe.
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            // Anything other than CONNECT is closed without a reply. The CONNECT target is
            // ignored: every tunnel reaches the https server, which routes by the Host header.
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            // This thread copies client-to-server while the current one copies server-to-client;
            // join waits until both directions are done.
            Thread up = new Thread(() -> pipe(in, target));
            up.start();
            pipe(target.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = from.read(buf)) > 0) {
                to.getOutputStream().write(buf, 0, n);
            }
            // Half-closing the output lets the other end see end of stream while the opposite
            // direction keeps flowing.
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        Req req = new Req();
        // Everything up to building the body runs inside the try, so any failure, including one in
        // parsing, becomes a 500.
        try {
            URI uri = ex.getRequestURI();
            req.method = ex.getRequestMethod();
            req.headers = ex.getRequestHeaders();
            String path = uri.getRawPath();
            String host = uri.getHost();
            // A tunnelled https request has a relative URI, so the host comes from the Host header
            // without its port, e.g. "ip.chinaz.com:443" becomes ip.chinaz.com.
            if (host == null && ex instanceof HttpsExchange) {
                host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            }
            // For local requests the first segment names the host:
            // "/member/api/userInfo/getDatum/uid/5" gives host member and path
            // "api/userInfo/getDatum/uid/5"; "/cdn" gives path "".
            if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                String p = path.startsWith("/") ? path.substring(1) : path;
                int slash = p.indexOf('/');
                host = slash < 0 ? p : p.substring(0, slash);
                path = slash < 0 ? "" : p.substring(slash + 1);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            req.host = host;
            parseQuery(uri.getRawQuery(), req.params);
            parseBody(ex, req);
            Route route = null;
            // Matching uses the lowercased path, while the key/value pairs below are cut from the
            // decoded path with its original case.
            String decoded = URLDecoder.decode(path, "UTF-8");
            String lower = decoded.toLowerCase();
            // the longest registered path that the request path starts with; the rest is "key/value/" pairs
            String best = null;
            for (String key : routes.keySet()) {
                if (!key.startsWith(host + ":")) {
                    continue;
                }
                String rp = key.substring(host.length() + 1);
                // A key matches the path exactly, as a prefix followed by "/", or without its
                // trailing slash: "api/userinfo/getdatum/" matches both
                // "api/userinfo/getdatum/uid/5" and "api/userinfo/getdatum", while "avatar" does
                // not match "avatarx". The longest matching key wins.
                if ((lower.equals(rp) || lower.startsWith(rp.endsWith("/") ? rp : rp + "/")
                        || (rp.endsWith("/") && lower.equals(rp.substring(0, rp.length() - 1))))
                        && (best == null || rp.length() > best.length())) {
                    best = rp;
                }
            }
            if (best != null) {
                route = routes.get(host + ":" + best);
                // For "api/userInfo/getDatum/uid/5" the rest is "uid/5", which gives uid=5; for
                // "avatar/7-1.jpg" the rest is "/7-1.jpg", and its single segment lands under "_".
                String rest = decoded.length() > best.length() ? decoded.substring(best.length()) : "";
                String[] parts = rest.replaceAll("^/+", "").split("/");
                for (int i = 0; i + 1 < parts.length; i += 2) {
                    req.params.put(parts[i], parts[i + 1]);
                }
                // An empty rest splits into one empty part, which is skipped here.
                if (parts.length % 2 == 1 && !parts[parts.length - 1].isEmpty()) {
                    req.params.put("_", parts[parts.length - 1]);
                }
            }
            // Looked up only after every parameter source has been merged, so uid and token may
            // come from the query, the body or the path.
            req.user = state.userFor(req.get("uid"), req.get("token"));
            state.log(req.method + " " + host + "/" + decoded + " " + req.params.keySet());
            Object answer = null;
            if (route != null) {
                // One lock on the State serializes every route across both servers' threads, so
                // routes can change shared state without locks of their own.
                synchronized (state) {
                    answer = route.answer(req);
                }
            }
            // no route, or a route's null: nothing there
            if (answer == null) {
                code = 404;
                out = ("{\"status\":\"0\",\"msg\":\"no such path: " + host + "/" + decoded + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's toString is placed into the msg text as it is.
            code = 500;
            out = ("{\"status\":\"0\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        // Set after the route has run, so a route's own content type also applies when the route
        // failed.
        ex.getResponseHeaders().set("Content-Type", req.contentType);
        for (Map.Entry<String, String> h : req.outHeaders.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        // With the JDK server a length of 0 means chunked encoding, so an empty answer, such as ""
        // or an unknown avatar, goes out as a chunked body with no data.
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        // A pair without "=" gets an empty value, an empty key is dropped, and a repeated key
        // keeps its last value; URLDecoder also turns "+" into a space.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, v);
            }
        }
    }

    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        // The body is always read to its end, even when it is later ignored.
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        // A multipart body without a boundary parameter adds nothing.
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), req);
            }
        } else if (type.contains("json") || (body[0] == '{')) {
            req.json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            flatten(req.json, req.params);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    /** A JSON body's fields, and those of its "platform" block, become parameters. */
    private static void flatten(JSONObject json, Map<String, String> into) {
        for (Map.Entry<String, Object> e : json.entrySet()) {
            // Every nested object is merged into the same flat map, so between same-named keys the
            // one met later wins; arrays become their JSON text through String.valueOf, and null
            // values are dropped.
            if (e.getValue() instanceof JSONObject) {
                flatten((JSONObject) e.getValue(), into);
            } else if (e.getValue() != null) {
                into.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the String round trip; text
        // fields are then decoded again as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            // The preamble and the closing "--" piece have no header block and are skipped here.
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            // Removes the CRLF that comes before the next boundary, which is not part of the
            // value.
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                req.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Starts the stand-in on the given port (default 8765) until the process ends. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(State.load());
        // An argument that is not a number stops startup with a NumberFormatException.
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/, https proxy port " + server.tunnelPort());
    }
}
