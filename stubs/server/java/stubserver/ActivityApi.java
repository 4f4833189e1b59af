// Stand-in for the app's backend: events (activities), their banners and comments.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Json.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** /Activity/*. */
final class ActivityApi {
    private ActivityApi() {
    }

    static List<Store.Activity> newest(Store st) {
        List<Store.Activity> l = new ArrayList<Store.Activity>(st.activities.values());
        Collections.sort(l, new Comparator<Store.Activity>() {
            public int compare(Store.Activity a, Store.Activity b) {
                return Long.compare(b.time, a.time);
            }
        });
        return l;
    }

    static Map<String, Object> row(Store st, Store.Activity a) {
        return obj("ActivityID", a.id, "Title", a.title, "CoverImgs", a.cover, "Content", a.content,
                "CreateTime", CardApi.time(a.time), "CreateTimeStamp", a.time, "WatchCount", a.watch,
                "CommentCount", CardApi.commentCount(st, null, a.id));
    }

    static Store.Activity activityOf(Store st, String id) {
        Store.Activity a = id == null ? null : st.activities.get(id.trim());
        if (a == null) {
            throw fail("该活动不存在或已被删除");
        }
        return a;
    }

    static void register(StubServer s) {
        final Store st = s.store();

        s.on("/Activity/GetBanners", new StubServer.Handler() {
            public Object handle(Req r) {
                List<Object> out = new ArrayList<Object>();
                for (Store.Banner b : st.banners) {
                    boolean alive = "1".equals(b.isActivity) ? st.activities.containsKey(b.serviceId)
                            : st.cards.containsKey(b.serviceId);
                    if (alive) {
                        out.add(obj("CoverImg", b.cover, "IsActivity", b.isActivity, "ServiceID", b.serviceId));
                    }
                }
                return out;
            }
        });

        s.on("/Activity/GetActivitys", new StubServer.Handler() {
            public Object handle(Req r) {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Activity a : newest(st)) {
                    rows.add(row(st, a));
                }
                return Json.page(rows, r);
            }
        });

        s.on("/Activity/GetActivityDetail", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.Activity a = st.activities.get(r.param("ActivityID", "").trim());
                if (a == null) {
                    return ok("该活动已被删除", null);
                }
                a.watch++;
                return row(st, a);
            }
        });

        s.on("/Activity/GetActivityComments", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.Activity a = activityOf(st, r.param("ActivityID"));
                boolean hot = "true".equalsIgnoreCase(r.param("IsHot"));
                List<Object> all = CardApi.comments(st, null, a.id, hot, r.user());
                // hot: the three most liked; otherwise newest first, all rows unless a pageSize is given
                return Json.page(all, hot ? 1 : r.intParam("pageIndex", 1), hot ? 3 : r.intParam("pageSize", 0));
            }
        });

        s.on("/Activity/AddActivityCommentLike", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Comment cm = st.comments.get(r.param("ActivityCommentID", ""));
                if (cm == null || cm.activityId == null) {
                    throw fail("该评论不存在");
                }
                if (!cm.likes.add(u.id)) {
                    throw fail("该评论已经赞过了");
                }
                Store.Activity a = st.activities.get(cm.activityId);
                st.addNotice(CardApi.notice("3", cm.userId, u, "2", cm.activityId, a == null ? "" : a.title,
                        cm.content));
                return ok("点赞成功", null);
            }
        });

        s.on("/Activity/PublishActivityComment", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Activity a = activityOf(st, r.param("ActivityID"));
                Store.Comment cm = new Store.Comment();
                cm.id = st.newId();
                cm.activityId = a.id;
                cm.userId = u.id;
                cm.content = r.need("Content", "评论内容"); // kept as sent (the screens URL-encode it)
                Store.User br = st.user(r.param("BrreplyUserID"));
                cm.replyUserId = br == null ? "0" : br.id;
                st.comments.put(cm.id, cm);
                if (br != null) {
                    st.addNotice(CardApi.notice("4", br.id, u, "2", a.id, Store.enc(a.title), cm.content));
                }
                return ok("评论成功", obj("ActivityCommentID", cm.id));
            }
        });
    }
}
