// Stand-in for the app's backend: its in-memory state (users, posts, comments, follows, pets, drafts, notices, uploads).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All state of the stand-in, in memory. Each handler runs synchronized on the Store; the
 * accessors for tests return copies.
 */
public class Store {

    // ------------------------------------------------------------------ entities

    public static class User {
        public String id, phone, password, nick = "", head = "", sex = "1", birthday = "0", signature = "",
                cityId = "", city = "", userType = "1", openId, openType, gtClientId, token;
        public long created = now();
    }

    /** A content block of a post or draft: ContentType "1" text, "2" image path. */
    public static class Block {
        public String type, content, desc;

        Block(String type, String content, String desc) {
            this.type = type;
            this.content = content == null ? "" : content;
            this.desc = desc == null ? "" : desc;
        }
    }

    public static class Card {
        public String id, userId, title = "", typeId = "0", userLabels, choiceness = "false";
        public List<Block> blocks = new ArrayList<Block>();
        public long time = now();
        public int watch;
        public Set<String> likes = new LinkedHashSet<String>(), collects = new LinkedHashSet<String>();
    }

    /** A comment on a post (cardId) or an event (activityId). */
    public static class Comment {
        public String id, cardId, activityId, userId, content, replyUserId = "0";
        public long time = now();
        public Set<String> likes = new LinkedHashSet<String>();
    }

    public static class Activity {
        public String id, title = "", cover = "", content = "", labelIds = "";
        public long time = now();
        public int watch;
    }

    public static class Banner {
        public String cover, isActivity, serviceId;
    }

    public static class Pet {
        public String id, userId, nick = "", sex = "3", typeId = "", birthday = "", birthdayStamp = "0";
        public List<String> photos = new ArrayList<String>();
    }

    public static class Draft {
        public String id, userId, title = "", typeId = "0", userLabels;
        public List<Block> blocks = new ArrayList<Block>();
        public long time = now();
    }

    /** A follow: from follows to. */
    public static class Follow {
        public String id, from, to;
        public long time = now();
    }

    /**
     * A notice for toUser. NoticeType 1 system, 3 like, 4 comment, 5 fan. ServiceType "1" post,
     * "2" event. Content (and Title of type 4) hold URL-encoded text: the screens URL-decode them.
     */
    public static class Notice {
        public String id, type, toUser, actionUser, serviceType = "1", serviceId = "0", title = "", content = "";
        public long time = now();
        public boolean read;
    }

    public static class Feedback {
        public String userId, content, contact;
        public long time = now();
    }

    // ------------------------------------------------------------------ state

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
    final List<Banner> banners = new ArrayList<Banner>();
    final Map<String, Pet> pets = new LinkedHashMap<String, Pet>();
    final Map<String, Draft> drafts = new LinkedHashMap<String, Draft>();
    final List<Follow> follows = new ArrayList<Follow>();
    final List<Notice> notices = new ArrayList<Notice>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<String[]> systemNotices = new ArrayList<String[]>(); // {Title, Content(plain), ServiceType, ServiceID}
    /** Seed tables served as they are (cities, pet types, card types, labels, app version). */
    JsonArray citys, petTypes, cardTypes, labels;
    JsonObject appVersion;
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    synchronized String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    synchronized String newSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Percent-encodes text (UTF-8, spaces as %20) as the screens URL-decode it. */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ lookups (callers hold the lock)

    synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    /** Issues a fresh token for the user (older tokens stay valid). */
    String login(User u) {
        if (u.token == null) {
            u.token = newToken();
            tokens.put(u.token, u);
        }
        return u.token;
    }

    User addUser(User u) {
        u.id = newId();
        users.put(u.id, u);
        addSystemNotices(u);
        return u;
    }

    /** Gives u a copy of each seeded system notice. */
    private void addSystemNotices(User u) {
        for (int i = systemNotices.size() - 1; i >= 0; i--) { // the first seeded notice ends newest
            String[] sn = systemNotices.get(i);
            Notice n = new Notice();
            n.type = "1";
            n.toUser = u.id;
            n.actionUser = "0";
            n.serviceType = sn[2];
            n.serviceId = sn[3];
            n.title = sn[0];
            n.content = enc(sn[1]);
            addNotice(n);
        }
    }

    /** Adds a notice unless it would go to its own actor. */
    void addNotice(Notice n) {
        if (n.toUser == null || n.toUser.equals(n.actionUser)) {
            return;
        }
        n.id = newId();
        notices.add(n);
    }

    Follow follow(String from, String to) {
        for (Follow f : follows) {
            if (f.from.equals(from) && f.to.equals(to)) {
                return f;
            }
        }
        return null;
    }

    int count(String userId, boolean fans) {
        int n = 0;
        for (Follow f : follows) {
            if ((fans ? f.to : f.from).equals(userId)) {
                n++;
            }
        }
        return n;
    }

    String typeName(String typeId) {
        JsonObject t = find(cardTypes, "TypeID", typeId);
        return t == null ? "" : str(t, "TypeName");
    }

    String petTypeName(String typeId) {
        JsonObject t = find(petTypes, "PetTypeID", typeId);
        return t == null ? "" : str(t, "TypeName");
    }

    String cityName(String cityId) {
        if (citys == null || cityId == null) {
            return "";
        }
        for (JsonElement e : citys) {
            JsonObject p = e.getAsJsonObject();
            if (cityId.equals(str(p, "CityID"))) {
                return str(p, "CityName");
            }
            JsonObject c = find(p.getAsJsonArray("ChildCitys"), "CityID", cityId);
            if (c != null) {
                return str(c, "CityName");
            }
        }
        return "";
    }

    /** Labels (seed) whose TypeIDs hold the post's type or its parent type. */
    List<JsonObject> labelsOf(Card c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonObject t = find(cardTypes, "TypeID", c.typeId);
        String parent = t == null ? "" : str(t, "ParentTypeID");
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            JsonArray ids = l.getAsJsonArray("TypeIDs");
            if (ids == null) {
                continue;
            }
            for (JsonElement id : ids) {
                if (id.getAsString().equals(c.typeId) || id.getAsString().equals(parent)) {
                    out.add(l);
                    break;
                }
            }
        }
        return out;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) {
            return null;
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    synchronized byte[] image(String path) {
        return path == null ? null : images.get(path.toLowerCase(Locale.ROOT));
    }

    /** Stores uploaded bytes and returns the path they are served at. */
    synchronized String putImage(byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "/Upload/" + newId() + (png ? ".png" : ".jpg");
        images.put(path.toLowerCase(Locale.ROOT), bytes);
        return path;
    }

    // ------------------------------------------------------------------ read access for tests

    public synchronized String codeFor(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<Feedback>(feedback);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userWithPhone(String phone) {
        return userByPhone(phone);
    }

    public synchronized List<Card> cards() {
        return new ArrayList<Card>(cards.values());
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<Comment>(comments.values());
    }

    public synchronized List<Pet> pets() {
        return new ArrayList<Pet>(pets.values());
    }

    public synchronized List<Draft> drafts() {
        return new ArrayList<Draft>(drafts.values());
    }

    public synchronized List<Follow> follows() {
        return new ArrayList<Follow>(follows);
    }

    public synchronized List<Notice> notices() {
        return new ArrayList<Notice>(notices);
    }

    // ------------------------------------------------------------------ seed

    /** A store filled from the classpath resource /stubserver/seed.json. */
    static Store seeded() {
        Store s = new Store();
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            s.seed(JsonParser.parseReader(r).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        return s;
    }

    private void seed(JsonObject j) {
        citys = j.getAsJsonArray("Citys");
        petTypes = j.getAsJsonArray("PetTypes");
        cardTypes = j.getAsJsonArray("CardTypes");
        labels = j.getAsJsonArray("Labels");
        appVersion = j.getAsJsonObject("AppVersion");
        for (JsonElement e : j.getAsJsonArray("Images")) {
            JsonObject o = e.getAsJsonObject();
            images.put(str(o, "Path").toLowerCase(Locale.ROOT), Base64.getDecoder().decode(str(o, "Base64")));
        }
        Map<String, String> ids = new HashMap<String, String>(); // seed ids -> store ids
        for (JsonElement e : j.getAsJsonArray("Users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.phone = str(o, "Phone");
            u.password = str(o, "Password");
            u.nick = str(o, "NickName");
            u.head = str(o, "HeadImg");
            u.sex = str(o, "Sex");
            u.signature = str(o, "Signature");
            u.userType = str(o, "UserType");
            u.cityId = str(o, "CityID");
            u.city = cityName(u.cityId);
            addUser(u);
            ids.put("U" + str(o, "UserID"), u.id);
        }
        long t = now() - 86400L * 3;
        for (JsonElement e : j.getAsJsonArray("Activitys")) {
            JsonObject o = e.getAsJsonObject();
            Activity a = new Activity();
            a.id = newId();
            a.title = str(o, "Title");
            a.cover = str(o, "CoverImgs");
            a.content = str(o, "Content");
            a.labelIds = str(o, "LabelIDs");
            a.time = t += 600;
            activities.put(a.id, a);
            ids.put("A" + str(o, "ActivityID"), a.id);
        }
        for (JsonElement e : j.getAsJsonArray("Cards")) {
            JsonObject o = e.getAsJsonObject();
            Card c = new Card();
            c.id = newId();
            c.userId = ids.get("U" + str(o, "UserID"));
            c.title = str(o, "Title");
            c.typeId = str(o, "TypeID");
            c.choiceness = str(o, "IsChoiceness");
            for (JsonElement b : o.getAsJsonArray("ContentModels")) {
                JsonObject bo = b.getAsJsonObject();
                c.blocks.add(new Block(str(bo, "ContentType"), str(bo, "Content"), str(bo, "Desc")));
            }
            c.time = t += 600;
            cards.put(c.id, c);
            ids.put("C" + str(o, "CardID"), c.id);
        }
        for (JsonElement e : j.getAsJsonArray("Banners")) {
            JsonObject o = e.getAsJsonObject();
            Banner b = new Banner();
            b.cover = str(o, "CoverImg");
            b.isActivity = str(o, "IsActivity");
            b.serviceId = ids.get(("1".equals(b.isActivity) ? "A" : "C") + str(o, "ServiceID"));
            banners.add(b);
        }
        for (JsonElement e : j.getAsJsonArray("SystemNotices")) {
            JsonObject o = e.getAsJsonObject();
            String type = str(o, "ServiceType");
            systemNotices.add(new String[]{str(o, "Title"), str(o, "Content"), type,
                    ids.get(("1".equals(type) ? "C" : "A") + str(o, "ServiceID"))});
        }
        for (User u : users.values()) { // the seeded users, added before the posts and events these name
            addSystemNotices(u);
        }
    }
}
