// Stand-in for the app's backend: one request (query + urlencoded form + multipart parts, token lookup).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A request: parameters looked up case-insensitively across the query string and the form body. */
public class Req {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, byte[]> parts = new HashMap<String, byte[]>();
    private final Store store;
    public final String method;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        this.method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, ct);
        } else if (body.length > 0) {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8));
        }
        // query values win over nothing, form values over query values of the same name
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            Map<String, String> form = new HashMap<String, String>(params);
            parseUrlencoded(q);
            params.putAll(form);
        }
    }

    /** The parameter's value (name matched case-insensitively), or null. */
    public String param(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    /** The parameter, or def when missing or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The leading digits of the parameter as an int ("2," is 2), or def. */
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        int i = 0;
        v = v.trim();
        while (i < v.length() && Character.isDigit(v.charAt(i))) {
            i++;
        }
        if (i == 0) {
            return def;
        }
        try {
            return Integer.parseInt(v.substring(0, i));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter; refuses (Code 101) when it is missing or empty. */
    public String need(String name, String what) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw StubServer.fail("请填写" + what);
        }
        return v;
    }

    /** The bytes of a multipart part, or null. */
    public byte[] part(String name) {
        return parts.get(name.toLowerCase(Locale.ROOT));
    }

    /** The user of the token ("token" in query or form), or null. */
    public Store.User user() {
        return store.userByToken(param("token"));
    }

    /** The user of the token; answers Code "-3" when the token is unknown. */
    public Store.User requireUser() {
        Store.User u = user();
        if (u == null) {
            throw new StubServer.Fail("-3", "登录已过期,请重新登录");
        }
        return u;
    }

    private void parseUrlencoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // raw text that is not valid percent-encoding
        }
    }

    private void parseMultipart(byte[] body, String ct) {
        int b = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = ct.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = null;
            boolean file = false;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = attr(line, "name");
                    file = attr(line, "filename") != null;
                }
            }
            if (name != null) {
                parts.put(name.toLowerCase(Locale.ROOT), data);
                if (!file) {
                    params.put(name.toLowerCase(Locale.ROOT), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int k;
        while ((k = in.read(buf)) >= 0) {
            bo.write(buf, 0, k);
        }
        return bo.toByteArray();
    }
}
