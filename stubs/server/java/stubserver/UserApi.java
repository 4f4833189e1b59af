// Stand-in for the app's backend: profiles, follows and fans, pets, favourites, user search.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Json.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** /User/* profile and social calls, /Pet/*. */
final class UserApi {
    private UserApi() {
    }

    static Store.User userOf(Store st, String id) {
        Store.User u = st.user(id);
        if (u == null) {
            throw fail("该用户不存在");
        }
        return u;
    }

    /**
     * A user row for a viewer: FollowID = the viewer's follow of this user or "0", IsMutualConcern =
     * both follow each other, FollowState 4 followed, 3 mutual, 2 fan only, 1 none.
     */
    static Map<String, Object> userRow(Store st, Store.User x, Store.User viewer) {
        Store.Follow mine = viewer == null ? null : st.follow(viewer.id, x.id);
        boolean theirs = viewer != null && st.follow(x.id, viewer.id) != null;
        String state = mine != null ? (theirs ? "3" : "4") : (theirs ? "2" : "1");
        return obj("UserID", x.id, "ConcernedID", x.id, "NickName", x.nick, "HeadImg", x.head, "UserType", x.userType,
                "Sex", x.sex, "Signature", x.signature, "FollowID", mine == null ? "0" : mine.id,
                "IsMutualConcern", mine != null && theirs, "FollowState", state);
    }

    /** Followed users (fans=false) or fans (fans=true) of a user, newest first, as rows for the viewer. */
    static List<Object> follows(Store st, Store.User of, boolean fans, Store.User viewer) {
        List<Object> out = new ArrayList<Object>();
        for (int i = st.follows.size() - 1; i >= 0; i--) {
            Store.Follow f = st.follows.get(i);
            if ((fans ? f.to : f.from).equals(of.id)) {
                Store.User x = st.user(fans ? f.from : f.to);
                if (x != null) {
                    out.add(userRow(st, x, viewer));
                }
            }
        }
        return out;
    }

    /** The viewer named by viewerID, else by the token, else null. */
    static Store.User viewer(Store st, Req r) {
        Store.User v = st.user(r.param("viewerID"));
        return v != null ? v : r.user();
    }

    static Map<String, Object> pet(Store st, Store.Pet p) {
        return obj("PetID", p.id, "UserID", p.userId, "NickName", p.nick, "Sex", p.sex, "PetTypeID", p.typeId,
                "TypeName", st.petTypeName(p.typeId), "Birthday", p.birthday, "BirthdayStamp", p.birthdayStamp,
                "PetPhoto", join(p.photos), "Photos", new ArrayList<String>(p.photos), "NoCode", "");
    }

    static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String s : l) {
            sb.append(sb.length() == 0 ? "" : "|").append(s);
        }
        return sb.toString();
    }

    static void fillPet(Store st, Store.Pet p, Req r) {
        p.nick = r.need("NickName", "宠物名");
        p.birthday = r.param("Birthday", "");
        p.birthdayStamp = Json.stamp(p.birthday);
        p.typeId = r.need("PetTypeID", "宠物种类");
        if (Store.find(st.petTypes, "PetTypeID", p.typeId) == null) {
            throw fail("宠物种类不存在");
        }
        p.sex = r.param("Sex", "3");
        p.photos = new ArrayList<String>();
        for (String s : Arrays.asList(r.param("PetPhoto", "").split("\\|"))) {
            if (!s.trim().isEmpty()) {
                p.photos.add(s.trim());
            }
        }
    }

    static Store.Pet ownPet(Store st, Store.User u, String id) {
        Store.Pet p = id == null ? null : st.pets.get(id.trim());
        if (p == null || !u.id.equals(p.userId)) {
            throw fail("该宠物不存在");
        }
        return p;
    }

    static void register(StubServer s) {
        final Store st = s.store();

        s.on("/User/GetUserInfo", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = userOf(st, r.param("userID"));
                Store.User v = viewer(st, r);
                int cards = 0, pets = 0;
                for (Store.Card c : st.cards.values()) {
                    cards += u.id.equals(c.userId) ? 1 : 0;
                }
                for (Store.Pet p : st.pets.values()) {
                    pets += u.id.equals(p.userId) ? 1 : 0;
                }
                return obj("UserID", u.id, "NickName", u.nick, "HeadImg", u.head, "Sex", u.sex,
                        "Signature", u.signature, "UserType", u.userType, "CityID", u.cityId, "CityName", u.city,
                        "BirthdayStamp", u.birthday, "CardCount", cards, "PetCount", pets,
                        "FollowCount", st.count(u.id, false), "FansCount", st.count(u.id, true),
                        "IsFollow", v != null && st.follow(v.id, u.id) != null);
            }
        });

        s.on("/User/OptionFollow", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.User x = userOf(st, r.param("concernedID"));
                Store.Follow f = st.follow(u.id, x.id);
                if ("2".equals(r.param("optionType"))) {
                    if (f == null) {
                        throw fail("您还没有关注该用户");
                    }
                    st.follows.remove(f);
                    return ok("已取消关注", null);
                }
                if (u.id.equals(x.id)) {
                    throw fail("不能关注自己");
                }
                if (f != null) {
                    throw fail("您已经关注了该用户");
                }
                f = new Store.Follow();
                f.id = st.newId();
                f.from = u.id;
                f.to = x.id;
                st.follows.add(f);
                st.addNotice(CardApi.notice("5", x.id, u, "0", u.id, "", Store.enc("关注了你")));
                return ok("关注成功", null);
            }
        });

        s.on("/User/GetUserCard", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = userOf(st, r.param("userID"));
                List<Store.Card> cs = new ArrayList<Store.Card>();
                for (Store.Card c : CardApi.newest(st.cards.values())) {
                    if (u.id.equals(c.userId)) {
                        cs.add(c);
                    }
                }
                return Json.page(CardApi.cards(st, cs), r);
            }
        });

        s.on("/User/GetFollowByUserID", new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.page(follows(st, userOf(st, r.param("userID")), false, viewer(st, r)), r);
            }
        });
        s.on("/User/GetFansByUserID", new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.page(follows(st, userOf(st, r.param("userID")), true, viewer(st, r)), r);
            }
        });
        s.on("/User/GetFollows", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                return Json.page(follows(st, u, false, u), r);
            }
        });
        s.on("/User/GetFans", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                return Json.page(follows(st, u, true, u), r);
            }
        });

        s.on("/User/SearchUser", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User v = r.user();
                String q = r.param("keywords", "");
                List<Object> out = new ArrayList<Object>();
                for (Store.User x : st.users.values()) {
                    if (!q.isEmpty() && x.nick.contains(q)) {
                        out.add(userRow(st, x, v));
                    }
                }
                return Json.page(out, r);
            }
        });

        s.on("/User/GetMyCollect", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                List<Object> out = new ArrayList<Object>();
                for (Store.Card c : CardApi.newest(st.cards.values())) {
                    if (c.collects.contains(u.id)) {
                        Map<String, Object> m = CardApi.card(st, c);
                        m.put("CollectID", c.id);
                        out.add(m);
                    }
                }
                return Json.page(out, r);
            }
        });

        s.on("/User/CancelCollect", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Card c = CardApi.cardOf(st, r.param("cardID"));
                if (!c.collects.remove(u.id)) {
                    throw fail("您没有收藏该帖子");
                }
                return ok("已取消收藏", null);
            }
        });

        s.on("/Pet/GetAllPetType", new StubServer.Handler() {
            public Object handle(Req r) {
                return st.petTypes;
            }
        });

        s.on("/Pet/GetAllPetByUserID", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = userOf(st, r.param("userID"));
                List<Object> out = new ArrayList<Object>();
                for (Store.Pet p : st.pets.values()) {
                    if (u.id.equals(p.userId)) {
                        out.add(pet(st, p));
                    }
                }
                return out;
            }
        });

        s.on("/Pet/GetPet", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.Pet p = st.pets.get(r.param("petID", "").trim());
                if (p == null) {
                    throw fail("该宠物不存在");
                }
                return pet(st, p);
            }
        });

        s.on("/Pet/AddPet", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Pet p = new Store.Pet();
                fillPet(st, p, r);
                p.id = st.newId();
                p.userId = u.id;
                st.pets.put(p.id, p);
                return ok("保存成功", obj("PetID", p.id));
            }
        });

        s.on("/Pet/UpdatePetInfo", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Pet p = ownPet(st, u, r.param("PetID"));
                Store.Pet n = new Store.Pet();
                fillPet(st, n, r); // validate before changing anything
                p.nick = n.nick;
                p.birthday = n.birthday;
                p.birthdayStamp = n.birthdayStamp;
                p.typeId = n.typeId;
                p.sex = n.sex;
                p.photos = n.photos;
                return ok("保存成功", null);
            }
        });

        s.on("/Pet/DeletePet", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                Store.Pet p = ownPet(st, u, r.param("petID"));
                st.pets.remove(p.id);
                return ok("删除成功", null);
            }
        });
    }
}
