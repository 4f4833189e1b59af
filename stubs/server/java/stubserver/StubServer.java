// Stand-in for the app's backend: HTTP server on loopback plus a SOCKS5 front that sends every connection to it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in. {@link #start(int, int)} starts an HTTP server and a SOCKS5 front on loopback
 * (0 = a free port). The app's sockets reach the SOCKS5 front through -DsocksProxyHost/-DsocksProxyPort;
 * every CONNECT, whatever its address, is piped to the HTTP server.
 */
public class StubServer {

    /** One endpoint. Returns the reply's Data (Code "100"), or a {@link Reply}; throws {@link Fail} to refuse. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own Code/Msg. */
    public static class Reply {
        final String code, msg;
        final Object data;

        public Reply(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Refusal: answered as {"Code":code,"Msg":msg,"Data":null}. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Success with a message. */
    public static Reply ok(String msg, Object data) {
        return new Reply("100", msg, data);
    }

    /** Refusal with code "101". */
    public static Fail fail(String msg) {
        return new Fail("101", msg);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private HttpServer http;
    private ServerSocket socks;
    private ExecutorService pool;
    private volatile boolean running;

    public StubServer() {
        this.store = Store.seeded();
        AccountApi.register(this);
        CardApi.register(this);
        ActivityApi.register(this);
        UserApi.register(this);
        NoticeApi.register(this);
        CommonApi.register(this);
    }

    /** Starts a stand-in; ports 0 pick free ones. */
    public static StubServer start(int socksPort, int httpPort) throws IOException {
        StubServer s = new StubServer();
        s.listen(socksPort, httpPort);
        return s;
    }

    public Store store() {
        return store;
    }

    /** The SMS code last sent to this phone (the SMS gateway is this object), or null. */
    public String codeFor(String phone) {
        return store.codeFor(phone);
    }

    public int socksPort() {
        return socks.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Registers a handler for a path (matched case-insensitively). */
    public void on(String path, Handler h) {
        handlers.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** The handler of a path, or null (tests put back one they replaced). */
    public Handler handler(String path) {
        return handlers.get(path.toLowerCase(Locale.ROOT));
    }

    public void stop() {
        running = false;
        try {
            socks.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int sp = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int hp = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer s = start(sp, hp);
        System.out.println("socksPort=" + s.socksPort() + " httpPort=" + s.httpPort());
        System.out.flush();
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    private void listen(int socksPort, int httpPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.setExecutor(pool);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        http.start();
        socks = new ServerSocket(socksPort, 50, lo);
        running = true;
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "stubserver-socks");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Handler h = handlers.get(path.toLowerCase(Locale.ROOT));
            if (h == null) {
                byte[] img = "GET".equalsIgnoreCase(ex.getRequestMethod()) ? store.image(path) : null;
                if (img != null) {
                    boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
                    ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "image/jpeg");
                    send(ex, 200, img);
                } else {
                    log("404 " + ex.getRequestMethod() + " " + ex.getRequestURI());
                    send(ex, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = new Req(ex, store);
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            try {
                Object d;
                synchronized (store) {
                    d = h.handle(r);
                }
                if (d instanceof Reply) {
                    Reply rp = (Reply) d;
                    out.put("Code", rp.code);
                    out.put("Msg", rp.msg);
                    out.put("Data", rp.data);
                } else {
                    out.put("Code", "100");
                    out.put("Msg", "成功");
                    out.put("Data", d);
                }
            } catch (Fail f) {
                out.put("Code", f.code);
                out.put("Msg", f.getMessage());
                out.put("Data", null);
            } catch (Exception e) {
                e.printStackTrace();
                out.put("Code", "500");
                out.put("Msg", "服务器错误: " + e);
                out.put("Data", null);
            }
            String json = GSON.toJson(out);
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + out.get("Code"));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // ---------------------------------------------------------------- SOCKS5

    private void acceptLoop() {
        while (running) {
            try {
                final Socket c = socks.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        socksSession(c);
                    }
                });
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void socksSession(Socket c) {
        try {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            if (in.read() != 5) {
                c.close();
                return;
            }
            int n = in.read();
            for (int i = 0; i < n; i++) {
                in.read();
            }
            out.write(new byte[]{5, 0}); // no authentication
            out.flush();
            if (in.read() != 5) {
                c.close();
                return;
            }
            int cmd = in.read();
            in.read(); // reserved
            int atyp = in.read();
            int len = atyp == 1 ? 4 : atyp == 4 ? 16 : atyp == 3 ? in.read() : -1;
            if (len < 0 || cmd != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                c.close();
                return;
            }
            for (int i = 0; i < len + 2; i++) {
                if (in.read() < 0) {
                    c.close();
                    return;
                }
            }
            Socket up = new Socket(InetAddress.getLoopbackAddress(), httpPort());
            out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            out.flush();
            java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger(2);
            pipe(in, up.getOutputStream(), c, up, open);
            pipe(up.getInputStream(), out, up, c, open);
        } catch (IOException e) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(final InputStream in, final OutputStream out, final Socket from, final Socket to,
                             final java.util.concurrent.atomic.AtomicInteger open) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int k;
                    while ((k = in.read(buf)) >= 0) {
                        out.write(buf, 0, k);
                        out.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        to.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                    if (open.decrementAndGet() == 0) {
                        try {
                            from.close();
                            to.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }, "stubserver-pipe");
        t.setDaemon(true);
        t.start();
    }
}
