// Stand-in for the app's dispatch back end and the Google web APIs, for running and testing the app
// on this machine. Loopback only, port 8760 unless given. Paths: /api and /order (GET ?methods=&contents=),
// /post (multipart register, upload_audio), /maps/api/... (Google), /photo/driver/, /logo/company/,
// /photo/taxi/ (PNG), /media/<name> (uploaded audio), /driver?id=<driver>&action= (what the app of the
// driver serving an order sends; a POST's body, or its multipart file, is the driver's voice message).
// Data: -Dstandin.data, else stubs/server/data.
// A plain socket server: the app's POST query carries raw '{' '}' (autocomplete bounds a '|'), which
// com.sun.net.httpserver refuses with 400 before any handler runs.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves one HTTP request per loopback connection: an accept loop on a daemon thread hands each
 * socket to the pool, and serve reads the request line, headers and a Content-Length body, then
 * route picks a handler by path (Google JSON, generated PNGs, stored audio, driver actions, or a
 * back-end method named by the methods query parameter). Every read or change of back-end state
 * runs inside synchronized (backend), so concurrent connections see it one call at a time. start
 * sets headless AWT before construction so image can build PNGs, and stop closes the listening
 * socket, which ends the accept loop, then interrupts the pool.
 */
public final class Server {

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    final Backend backend;
    final Google google;

    private Server(int port) throws IOException {
        String data = System.getProperty("standin.data", "stubs/server/data");
        backend = new Backend(Paths.get(data));
        google = new Google(Paths.get(data), backend);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** Starts a server with fresh state from the data files, on 127.0.0.1:port. */
    public static Server start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new Server(port);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8760;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, Object body) {
            this.code = code;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found");

    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int k = h.indexOf(':');
                if (k > 0) headers.put(h.substring(0, k).trim().toLowerCase(Locale.ROOT), h.substring(k + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Only Content-Length is read for the body, so a chunked request, which an HTTP/1.1
            // server would decode, arrives here with an empty body and its chunk bytes unread; a
            // negative length throws and the connection closes with no reply.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            Reply r;
            try {
                r = route(line[0], line.length > 1 ? line[1] : "/", headers.get("content-type"), body);
            } catch (RuntimeException e) {
                r = new Reply(500, "text/plain", e);
            }
            // Each reply closes the connection, with no keep-alive as an HTTP/1.1 server would
            // allow, and every status other than 200 and 404 carries the phrase Error.
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : r.code == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int k = kv.indexOf('=');
            try {
                if (k > 0) q.put(URLDecoder.decode(kv.substring(0, k), "UTF-8"), URLDecoder.decode(kv.substring(k + 1), "UTF-8"));
            } catch (Exception e) {
                q.put(kv.substring(0, k), kv.substring(k + 1));
            }
        }
        return q;
    }

    private Reply route(String method, String target, String contentType, byte[] body) {
        int k = target.indexOf('?');
        String path = k < 0 ? target : target.substring(0, k);
        Map<String, String> q = query(k < 0 ? null : target.substring(k + 1));
        if (path.startsWith("/maps/api/")) {
            String json;
            synchronized (backend) {
                json = google.answer(path, q);
            }
            return json == null ? NOT_FOUND : new Reply(200, JSON, json);
        }
        if (path.startsWith("/photo/driver/") || path.startsWith("/logo/company/") || path.startsWith("/photo/taxi/"))
            return image(path);
        if (path.startsWith("/media/")) {
            byte[] b;
            synchronized (backend) {
                b = backend.media.get(path.substring(7));
            }
            return b == null ? NOT_FOUND : new Reply(200, "audio/mp4", b);
        }
        if (path.equals("/driver")) {
            byte[] file = multipart(contentType, body, new HashMap<>());
            synchronized (backend) {
                return new Reply(200, JSON, Json.write(backend.driver(q.get("id"), q.get("action"), file != null ? file : body)));
            }
        }
        if (!q.containsKey("methods")) return NOT_FOUND;
        Map<String, Object> req;
        try {
            req = Json.object(q.getOrDefault("contents", "{}"));
        } catch (RuntimeException e) {
            return new Reply(200, TEXT, "false");
        }
        synchronized (backend) {
            if (method.equals("POST")) return new Reply(200, JSON, Json.write(post(q.get("methods"), req, contentType, body)));
            String answer = backend.call(q.get("methods"), req);
            return new Reply(200, answer.startsWith("{") || answer.startsWith("[") ? JSON : TEXT, answer);
        }
    }

    private Map<String, Object> post(String method, Map<String, Object> req, String contentType, byte[] body) {
        Backend.User u = backend.user(req);
        Map<String, String> fields = new HashMap<>();
        byte[] file = multipart(contentType, body, fields);
        if (u == null) return Json.obj("success", false, "data", "Unknown user.");
        if (method.equals("register")) return backend.register(u, fields);
        if (method.equals("upload_audio")) return backend.uploadAudio(u, (int) Json.num(req, "IDOrder"), file);
        return Json.obj("success", false, "data", "Unknown method.");
    }

    /** Splits a multipart/form-data body: text fields into fields, returns the bytes of the file part. */
    static byte[] multipart(String contentType, byte[] body, Map<String, String> fields) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String delim = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (int at = all.indexOf(delim); at >= 0; ) {
            int start = at + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, Math.max(split, 0)), value = part.substring(split + 4);
            int n = head.indexOf("name=\"");
            String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            at = next + 2;
        }
        return file;
    }

    /** A small PNG of one colour derived from the id, for a known driver, company or car model. */
    private Reply image(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        boolean known;
        synchronized (backend) {
            if (path.startsWith("/photo/driver/")) known = backend.drivers.containsKey(id);
            else if (!id.matches("\\d{1,9}")) known = false;
            else if (path.startsWith("/logo/company/")) known = backend.companies.containsKey(Integer.parseInt(id));
            else known = backend.cars.containsKey(Integer.parseInt(id));
        }
        if (!known) return NOT_FOUND;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return NOT_FOUND;
        }
        return new Reply(200, "image/png", png.toByteArray());
    }
}
