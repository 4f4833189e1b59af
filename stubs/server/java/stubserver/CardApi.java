// Stand-in for the app's backend: posts (home feeds, classify, detail, comments, likes, collect, editor, drafts, search).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.Json.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** /Card/* and /User/DeleteCard. Also the shared row builders for posts and comments. */
final class CardApi {
    private CardApi() {
    }

    // ------------------------------------------------------------------ shared builders

    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epochSeconds * 1000L));
    }

    static List<String> images(List<Store.Block> blocks) {
        List<String> out = new ArrayList<String>();
        for (Store.Block b : blocks) {
            if ("2".equals(b.type) && !b.content.isEmpty()) {
                out.add(b.content);
            }
        }
        return out;
    }

    static List<Object> blocks(List<Store.Block> blocks) {
        List<Object> out = new ArrayList<Object>();
        for (Store.Block b : blocks) {
            out.add(obj("ContentType", b.type, "Content", b.content, "Desc", b.desc));
        }
        return out;
    }

    static int commentCount(Store st, String cardId, String activityId) {
        int n = 0;
        for (Store.Comment c : st.comments.values()) {
            if (cardId != null ? cardId.equals(c.cardId) : activityId.equals(c.activityId)) {
                n++;
            }
        }
        return n;
    }

    /** A post as the list rows read it (Imgs and CoverImgs null when there is no image). */
    static Map<String, Object> card(Store st, Store.Card c) {
        Store.User u = st.user(c.userId);
        List<String> imgs = images(c.blocks);
        String text = "";
        for (Store.Block b : c.blocks) {
            if ("1".equals(b.type)) {
                text = b.content;
                break;
            }
        }
        String typeName = st.typeName(c.typeId);
        return obj("CardID", c.id, "UserID", c.userId, "NickName", u == null ? "" : u.nick,
                "HeadImg", u == null ? "" : u.head, "UserType", u == null ? "1" : u.userType, "Title", c.title,
                "TypeID", c.typeId, "TypeName", typeName, "Label", typeName.isEmpty() ? null : typeName,
                "UserLabels", c.userLabels, "CoverImgs", imgs.isEmpty() ? null : imgs.get(0), "Imgs", Json.orNull(imgs),
                "Content", text, "CreateTime", time(c.time), "CreateTimeStamp", c.time, "LikeCount", c.likes.size(),
                "CommentCount", commentCount(st, c.id, null), "WatchCount", c.watch,
                "CollectCount", c.collects.size(), "IsChoiceness", c.choiceness, "IsDelete", "false");
    }

    static List<Object> cards(Store st, List<Store.Card> cs) {
        List<Object> out = new ArrayList<Object>();
        for (Store.Card c : cs) {
            out.add(card(st, c));
        }
        return out;
    }

    /** Posts newest first. */
    static List<Store.Card> newest(Iterable<Store.Card> cs) {
        List<Store.Card> l = new ArrayList<Store.Card>();
        for (Store.Card c : cs) {
            l.add(c);
        }
        Collections.sort(l, new Comparator<Store.Card>() {
            public int compare(Store.Card a, Store.Card b) {
                int t = Long.compare(b.time, a.time);
                return t != 0 ? t : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return l;
    }

    /** A comment on a post or an event, IsLike for the viewer (may be null). */
    static Map<String, Object> comment(Store st, Store.Comment c, Store.User viewer) {
        Store.User u = st.user(c.userId);
        Store.User br = st.user(c.replyUserId);
        Map<String, Object> m = obj("CommentID", c.id, "ActivityCommentID", c.id, "CardID", c.cardId,
                "ActivityID", c.activityId, "UserID", c.userId, "NickName", u == null ? "" : u.nick,
                "HeadImg", u == null ? "" : u.head, "UserType", u == null ? "1" : u.userType, "Content", c.content,
                "CreateTime", time(c.time), "CreateTimeStamp", c.time, "LikeCount", c.likes.size(),
                "IsLike", viewer != null && c.likes.contains(viewer.id), "BrreplyUserID", br == null ? "0" : br.id,
                "BrreplyNickName", br == null ? "" : br.nick, "IsDelete", "false");
        return m;
    }

    /**
     * Comments of a post or event: hot = most liked first (then newest), else newest first.
     */
    static List<Object> comments(Store st, String cardId, String activityId, boolean hot, Store.User viewer) {
        List<Store.Comment> l = new ArrayList<Store.Comment>();
        for (Store.Comment c : st.comments.values()) {
            if (cardId != null ? cardId.equals(c.cardId) : activityId.equals(c.activityId)) {
                l.add(c);
            }
        }
        final boolean byLikes = hot;
        Collections.sort(l, new Comparator<Store.Comment>() {
            public int compare(Store.Comment a, Store.Comment b) {
                int k = byLikes ? b.likes.size() - a.likes.size() : 0;
                if (k != 0) {
                    return k;
                }
                int t = Long.compare(b.time, a.time);
                return t != 0 ? t : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Store.Comment c : l) {
            out.add(comment(st, c, viewer));
        }
        return out;
    }

    static Store.Card cardOf(Store st, String id) {
        Store.Card c = id == null ? null : st.cards.get(id.trim());
        if (c == null) {
            throw fail("该帖子不存在或已被删除");
        }
        return c;
    }

    static Store.Notice notice(String type, String to, Store.User actor, String serviceType, String serviceId,
                               String title, String content) {
        Store.Notice n = new Store.Notice();
        n.type = type;
        n.toUser = to;
        n.actionUser = actor.id;
        n.serviceType = serviceType;
        n.serviceId = serviceId;
        n.title = title;
        n.content = content;
        return n;
    }

    /**
     * Content blocks from the editor's JSON: an array of {ContentType, Content, Desc}, or an object
     * holding that array under "ContentModel" (ContentModel's Gson form), "ContentModels" or "List".
     */
    static List<Store.Block> parseBlocks(Req r) {
        String raw = null;
        for (String n : new String[]{"ContentModels", "ContentModel", "Contents", "Content", "List"}) {
            if (r.param(n) != null && !r.param(n).trim().isEmpty()) {
                raw = r.param(n);
                break;
            }
        }
        List<Store.Block> out = new ArrayList<Store.Block>();
        if (raw == null) {
            return out;
        }
        JsonElement e;
        try {
            e = JsonParser.parseString(raw);
        } catch (RuntimeException ex) {
            throw fail("帖子内容格式错误");
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"ContentModel", "ContentModels", "List"}) {
                if (o.has(k) && o.get(k).isJsonArray()) {
                    e = o.get(k);
                    break;
                }
            }
        }
        if (!e.isJsonArray()) {
            throw fail("帖子内容格式错误");
        }
        for (JsonElement b : (JsonArray) e) {
            JsonObject bo = b.getAsJsonObject();
            out.add(new Store.Block(Store.str(bo, "ContentType"), Store.str(bo, "Content"), Store.str(bo, "Desc")));
        }
        return out;
    }

    static Map<String, Object> draft(Store st, Store.Draft d) {
        List<String> imgs = images(d.blocks);
        return obj("CardDraftID", d.id, "UserID", d.userId, "Title", d.title, "TypeID", d.typeId,
                "TypeName", st.typeName(d.typeId), "UserLabels", d.userLabels, "ContentModels", blocks(d.blocks),
                "Imgs", Json.orNull(imgs), "CoverImgs", imgs.isEmpty() ? null : imgs.get(0),
                "CreateTime", time(d.time), "CreateTimeStamp", d.time);
    }

    // ------------------------------------------------------------------ endpoints

    static void register(StubServer s) {
        final Store st = s.store();

        s.on("/Card/GetCardTypes", new StubServer.Handler() {
            public Object handle(Req r) {
                return st.cardTypes;
            }
        });

        s.on("/Card/GetHomePageCards", new StubServer.Handler() {
            public Object handle(Req r) {
                String label = r.param("labelID", "0");
                int size = r.intParam("pageSize", 20);
                int index = r.intParam("pageIndex", 1);
                List<Store.Card> cs = new ArrayList<Store.Card>();
                for (Store.Card c : newest(st.cards.values())) {
                    boolean in = "0".equals(label);
                    for (JsonObject l : st.labelsOf(c)) {
                        in |= label.equals(Store.str(l, "LabelID"));
                    }
                    if (in) {
                        cs.add(c);
                    }
                }
                List<Object> as = new ArrayList<Object>();
                for (Store.Activity a : ActivityApi.newest(st)) {
                    if (("," + a.labelIds + ",").contains("," + label + ",")) {
                        as.add(ActivityApi.row(st, a));
                    }
                }
                return obj("CardList", Json.page(cards(st, cs), index, size),
                        "ActivityList", Json.page(as, index, size));
            }
        });

        s.on("/Card/GetHomePageFollow", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                List<Store.Card> cs = new ArrayList<Store.Card>();
                for (Store.Card c : newest(st.cards.values())) {
                    if (st.follow(u.id, c.userId) != null) {
                        cs.add(c);
                    }
                }
                return Json.page(cards(st, cs), r);
            }
        });

        s.on("/Card/GetClassifyCards", new StubServer.Handler() {
            public Object handle(Req r) {
                String type = String.valueOf(r.intParam("TypeID", 0));
                boolean choice = r.intParam("IsChoiceness", 0) == 1 || "true".equalsIgnoreCase(r.param("IsChoiceness"));
                List<Store.Card> cs = new ArrayList<Store.Card>();
                for (Store.Card c : newest(st.cards.values())) {
                    JsonObject t = Store.find(st.cardTypes, "TypeID", c.typeId);
                    boolean typeOk = "0".equals(type) || type.equals(c.typeId)
                            || (t != null && type.equals(Store.str(t, "ParentTypeID")));
                    if (typeOk && (!choice || "true".equals(c.choiceness))) {
                        cs.add(c);
                    }
                }
                return Json.page(cards(st, cs), r);
            }
        });

        s.on("/User/DeleteCard", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Card c = cardOf(st, r.param("cardID"));
                if (!u.id.equals(c.userId)) {
                    throw fail("只能删除自己的帖子");
                }
                st.cards.remove(c.id);
                for (Iterator<Store.Comment> it = st.comments.values().iterator(); it.hasNext(); ) {
                    if (c.id.equals(it.next().cardId)) {
                        it.remove();
                    }
                }
                return ok("删除成功", null);
            }
        });

        s.on("/Card/GetHomeCardDetail", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User v = r.user();
                Store.Card c = cardOf(st, r.param("CardID"));
                c.watch++;
                Map<String, Object> m = card(st, c);
                List<Object> labels = new ArrayList<Object>();
                for (JsonObject l : st.labelsOf(c)) {
                    labels.add(obj("LabelID", Store.str(l, "LabelID"), "LabelName", Store.str(l, "LabelName")));
                }
                m.put("LabelList", labels);
                m.put("ContentModels", blocks(c.blocks));
                m.put("IsFollow", String.valueOf(v != null && st.follow(v.id, c.userId) != null));
                m.put("IsAddLike", String.valueOf(v != null && c.likes.contains(v.id)));
                m.put("IsCollect", String.valueOf(v != null && c.collects.contains(v.id)));
                return m;
            }
        });

        s.on("/Card/GetCardComments", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.Card c = cardOf(st, r.param("CardID"));
                boolean hot = "true".equalsIgnoreCase(r.param("ishot"));
                List<Object> all = comments(st, c.id, null, hot, r.user());
                if (hot) {
                    return Json.page(all, 1, r.intParam("pageSize", 5));
                }
                if (r.param("pageSize") == null) {
                    // the all-comments screen sends the number of rows it wants (10, 15, 20...) as pageIndex
                    return Json.page(all, 1, Math.max(r.intParam("pageIndex", 10), 1));
                }
                return Json.page(all, r);
            }
        });

        s.on("/Card/AddCardLike", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Card c = cardOf(st, r.param("CardID"));
                if (!c.likes.add(u.id)) {
                    throw fail("该帖子已经赞过了");
                }
                st.addNotice(notice("3", c.userId, u, "1", c.id, c.title, Store.enc("赞了你的帖子")));
                return ok("点赞成功", null);
            }
        });

        s.on("/Card/CollectCard", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Card c = cardOf(st, r.param("CardID"));
                if (!c.collects.add(u.id)) {
                    throw fail("该帖子已被收藏");
                }
                return ok("收藏成功", null);
            }
        });

        s.on("/Card/AddCardCommentLike", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Comment cm = st.comments.get(r.param("CommentID", ""));
                if (cm == null || cm.cardId == null) {
                    throw fail("该评论不存在");
                }
                if (!cm.likes.add(u.id)) {
                    throw fail("该评论已经赞过了");
                }
                Store.Card c = st.cards.get(cm.cardId);
                st.addNotice(notice("3", cm.userId, u, "1", cm.cardId, c == null ? "" : c.title, cm.content));
                return ok("点赞成功", null);
            }
        });

        s.on("/Card/PublishCardComment", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Card c = cardOf(st, r.param("CardID"));
                Store.Comment cm = new Store.Comment();
                cm.id = st.newId();
                cm.cardId = c.id;
                cm.userId = u.id;
                cm.content = r.need("Content", "评论内容"); // kept as sent (the screens URL-encode it)
                Store.User br = st.user(r.param("BrreplyUserID"));
                cm.replyUserId = br == null ? "0" : br.id;
                st.comments.put(cm.id, cm);
                st.addNotice(notice("4", c.userId, u, "1", c.id, Store.enc(c.title), cm.content));
                if (br != null && !br.id.equals(c.userId)) {
                    st.addNotice(notice("4", br.id, u, "1", c.id, Store.enc(c.title), cm.content));
                }
                return ok("评论成功", obj("CommentID", cm.id));
            }
        });

        s.on("/Card/ADPublishCard", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                String title = r.need("Title", "标题");
                String type = r.param("TypeID", "0");
                if (type.equals("0") || Store.find(st.cardTypes, "TypeID", type) == null) {
                    throw fail("请选择帖子类型");
                }
                List<Store.Block> blocks = parseBlocks(r);
                if (blocks.isEmpty()) {
                    throw fail("请填写帖子内容");
                }
                Store.Card c = new Store.Card();
                c.id = st.newId();
                c.userId = u.id;
                c.title = title;
                c.typeId = type;
                c.userLabels = r.param("UserLabels", null);
                c.blocks = blocks;
                st.cards.put(c.id, c);
                Store.Draft d = st.drafts.get(r.param("CardDraftID", ""));
                if (d != null && u.id.equals(d.userId)) {
                    st.drafts.remove(d.id);
                }
                return ok("发布成功", obj("CardID", c.id));
            }
        });

        s.on("/Card/ADSaveCardDraft", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Draft d = st.drafts.get(r.param("CardDraftID", ""));
                if (d != null && !u.id.equals(d.userId)) {
                    throw fail("该草稿不存在");
                }
                if (d == null) {
                    d = new Store.Draft();
                    d.id = st.newId();
                    d.userId = u.id;
                    st.drafts.put(d.id, d);
                }
                d.title = r.param("Title", "");
                d.typeId = r.param("TypeID", "0");
                d.userLabels = r.param("UserLabels", null);
                d.blocks = parseBlocks(r);
                d.time = Store.now();
                return ok("已保存到草稿箱", obj("CardDraftID", d.id));
            }
        });

        s.on("/Card/GetCardDraftList", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                List<Store.Draft> ds = new ArrayList<Store.Draft>();
                for (Store.Draft d : st.drafts.values()) {
                    if (u.id.equals(d.userId)) {
                        ds.add(d);
                    }
                }
                Collections.sort(ds, new Comparator<Store.Draft>() {
                    public int compare(Store.Draft a, Store.Draft b) {
                        int t = Long.compare(b.time, a.time);
                        return t != 0 ? t : Integer.parseInt(b.id) - Integer.parseInt(a.id);
                    }
                });
                List<Object> rows = new ArrayList<Object>();
                for (Store.Draft d : ds) {
                    rows.add(draft(st, d));
                }
                return Json.page(rows, r);
            }
        });

        s.on("/Card/DeleteCardDraft", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Draft d = st.drafts.get(r.param("cardDraftID", ""));
                if (d == null || !u.id.equals(d.userId)) {
                    throw fail("该草稿不存在");
                }
                st.drafts.remove(d.id);
                return ok("删除成功", null);
            }
        });

        s.on("/Card/SearchCard", new StubServer.Handler() {
            public Object handle(Req r) {
                String q = r.param("title", "");
                List<Store.Card> cs = new ArrayList<Store.Card>();
                for (Store.Card c : newest(st.cards.values())) {
                    if (!q.isEmpty() && c.title.contains(q)) {
                        cs.add(c);
                    }
                }
                return Json.page(cards(st, cs), r);
            }
        });
    }
}
