// Stand-in for the app's backend: common tables (cities, app version, labels) and the chat token.
package stubserver;

import static stubserver.Json.obj;

/** /Common/*, /Card/GetLabels, /RCChat/GetRCToken. */
final class CommonApi {
    private CommonApi() {
    }

    static void register(StubServer s) {
        final Store st = s.store();

        s.on("/Common/GetCitys", new StubServer.Handler() {
            public Object handle(Req r) {
                return st.citys;
            }
        });

        s.on("/Common/GetAppVersion", new StubServer.Handler() {
            public Object handle(Req r) {
                return st.appVersion;
            }
        });

        s.on("/Card/GetLabels", new StubServer.Handler() {
            public Object handle(Req r) {
                java.util.List<Object> out = new java.util.ArrayList<Object>();
                for (com.google.gson.JsonElement e : st.labels) {
                    com.google.gson.JsonObject l = e.getAsJsonObject();
                    out.add(obj("LabelID", Store.str(l, "LabelID"), "LabelName", Store.str(l, "LabelName")));
                }
                return out;
            }
        });

        s.on("/RCChat/GetRCToken", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                // chat is not rebuilt: the token names the user and nothing else reads it
                return obj("token", "rc-" + u.id + "-" + u.token.substring(0, 8), "userId", u.id);
            }
        });
    }
}
