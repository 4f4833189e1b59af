// Stand-in for the app's backend: the notice centre (likes, comments, fans, system notices, unread counts).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.obj;
import static stubserver.StubServer.ok;

/** /Notice/*. */
final class NoticeApi {
    private NoticeApi() {
    }

    /** The user's notices of one type as rows, newest first (read ones included). */
    static List<Object> rows(Store st, Store.User u, String type) {
        List<Object> out = new ArrayList<Object>();
        for (int i = st.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = st.notices.get(i);
            if (!u.id.equals(n.toUser) || !type.equals(n.type)) {
                continue;
            }
            Store.User a = st.user(n.actionUser);
            boolean mutual = a != null && st.follow(u.id, a.id) != null && st.follow(a.id, u.id) != null;
            out.add(obj("NoticeID", n.id, "NoticeType", n.type, "NoticeUserID", n.toUser,
                    "ActionUserID", n.actionUser, "ServiceType", n.serviceType, "ServiceID", n.serviceId,
                    "Title", n.title, "Content", n.content, "CreateTime", CardApi.time(n.time),
                    "CreateTimeStamp", n.time, "NickName", a == null ? "" : a.nick, "HeadImg", a == null ? "" : a.head,
                    "UserType", a == null ? "1" : a.userType, "IsMutualConcern", mutual, "IsRead", n.read));
        }
        return out;
    }

    static int unread(Store st, Store.User u, String type) {
        int k = 0;
        for (Store.Notice n : st.notices) {
            if (u.id.equals(n.toUser) && !n.read && (type == null || type.equals(n.type))) {
                k++;
            }
        }
        return k;
    }

    static void list(StubServer s, String path, final String type) {
        final Store st = s.store();
        s.on(path, new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.page(rows(st, r.requireUser(), type), r);
            }
        });
    }

    static void register(StubServer s) {
        final Store st = s.store();
        list(s, "/Notice/GetSys", "1");
        list(s, "/Notice/GetNewLilke", "3");
        list(s, "/Notice/GetNewComment", "4");
        list(s, "/Notice/GetNewFans", "5");

        s.on("/Notice/GetNoticeList", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                List<Object> out = new ArrayList<Object>();
                for (String t : new String[]{"1", "2", "3", "4", "5"}) {
                    out.add(obj("NoticeType", t, "Ncount", unread(st, u, t)));
                }
                return out;
            }
        });

        // "1": unread notices wait (the notice-centre badge stays), "0": none; private messages ("2") do not exist
        s.on("/Notice/HasNewMessage", new StubServer.Handler() {
            public Object handle(Req r) {
                return unread(st, r.requireUser(), null) > 0 ? "1" : "0";
            }
        });

        s.on("/Notice/UpdateAllNoticeByNoticeType", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                String type = r.param("noticeType", "");
                for (Store.Notice n : st.notices) {
                    if (u.id.equals(n.toUser) && type.equals(n.type)) {
                        n.read = true;
                    }
                }
                return ok("已读", null);
            }
        });
    }
}
