// Stand-in for the app's backend: helpers that build the JSON replies (objects, pages, flags).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small builders for reply data. Values are strings as the app's models read them. */
final class Json {
    private Json() {
    }

    /** An ordered object from key, value pairs; numbers and booleans become strings. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number || v instanceof Boolean) {
                v = String.valueOf(v);
            }
            m.put((String) kv[i], v);
        }
        return m;
    }

    /**
     * One page as the paged models read it: {List, PageSize, PageIndex, Total, TotalPage}.
     * pageIndex counts from 1; pageSize &lt;= 0 means all rows.
     */
    static Map<String, Object> page(List<?> all, int pageIndex, int pageSize) {
        int size = pageSize <= 0 ? Math.max(all.size(), 1) : pageSize;
        int index = Math.max(pageIndex, 1);
        int from = Math.min((index - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return obj("List", new ArrayList<Object>(all.subList(from, to)), "PageSize", size, "PageIndex", index,
                "Total", all.size(), "TotalPage", (all.size() + size - 1) / size);
    }

    /** A page read from the request's pageIndex/pageSize (no pageSize: all rows on one page). */
    static Map<String, Object> page(List<?> all, Req r) {
        return page(all, r.intParam("pageIndex", 1), r.intParam("pageSize", 0));
    }

    /** The list, or null when it is empty (for the adapters that test it with != null). */
    static <T> List<T> orNull(List<T> l) {
        return l == null || l.isEmpty() ? null : l;
    }

    /**
     * Epoch seconds of a date as the screens send it: "yyyy年MM月dd日", "yyyy-MM-dd" and the like
     * (the first three numbers), or epoch seconds/millis. "0" when there is none.
     */
    static String stamp(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "0";
        }
        String t = text.trim();
        if (t.matches("\\d{9,}")) {
            long v = Long.parseLong(t);
            return String.valueOf(v > 100000000000L ? v / 1000 : v);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(t);
        if (!m.find()) {
            return "0";
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        return String.valueOf(c.getTimeInMillis() / 1000L);
    }
}
