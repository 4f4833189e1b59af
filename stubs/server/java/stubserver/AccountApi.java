// Stand-in for the app's backend: account endpoints (SMS code, register, login, OAuth, password, profile edit, feedback) and image upload.
package stubserver;

import java.util.Collections;

import static stubserver.Json.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** /User/* account calls and /Picture/UpLoadImg. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        final Store st = s.store();

        s.on("/Picture/UpLoadImg", new StubServer.Handler() {
            public Object handle(Req r) {
                r.requireUser();
                byte[] img = r.part("image");
                if (img == null || img.length == 0) {
                    throw fail("没有收到图片");
                }
                return ok("上传成功", Collections.singletonList(obj("Url", st.putImage(img))));
            }
        });

        s.on("/User/SendVaildCode", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.need("vaildField", "手机号");
                String code = st.newSmsCode(phone);
                StubServer.log("SMS to " + phone + ": code " + code);
                return ok("短信已发送", null);
            }
        });

        s.on("/User/UserRegister", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.need("Account", "手机号");
                String password = r.need("Password", "密码");
                String code = r.param("vaildCode");
                if (st.userByPhone(phone) != null) {
                    throw fail("该手机号已注册");
                }
                if (code == null || !code.equals(st.smsCodes.get(phone))) {
                    throw fail("验证码错误");
                }
                Store.User u = new Store.User();
                u.phone = phone;
                u.password = password;
                u.nick = "铲屎官" + phone.substring(Math.max(0, phone.length() - 4));
                st.addUser(u);
                st.smsCodes.remove(phone);
                return ok("注册成功", null);
            }
        });

        s.on("/User/GetToken", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = st.userByPhone(r.need("account", "手机号"));
                if (u == null) {
                    throw fail("该账号不存在");
                }
                if (!u.password.equals(r.param("password"))) {
                    throw fail("密码错误");
                }
                return ok("登录成功", obj("Token", st.login(u), "UserID", u.id));
            }
        });

        s.on("/User/OAuthLogin", new StubServer.Handler() {
            public Object handle(Req r) {
                String openId = r.need("OpenID", "OpenID");
                String openType = r.param("OpenType", "");
                Store.User u = null;
                for (Store.User x : st.users.values()) {
                    if (openId.equals(x.openId) && openType.equals(x.openType)) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = new Store.User();
                    u.openId = openId;
                    u.openType = openType;
                    u.password = "";
                    u.nick = r.param("NickName", "铲屎官");
                    u.head = r.param("HeadImg", "");
                    u.sex = r.param("Sex", "1");
                    u.signature = r.param("Signature", "");
                    u.birthday = Json.stamp(r.param("Birthday"));
                    u.cityId = r.param("CityID", "");
                    u.city = st.cityName(u.cityId);
                    st.addUser(u);
                }
                return ok("登录成功", obj("Token", st.login(u), "UserID", u.id));
            }
        });

        s.on("/User/ForgetPassword", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.need("account", "手机号");
                String code = r.param("vcode");
                Store.User u = st.userByPhone(phone);
                if (u == null) {
                    throw fail("该账号不存在");
                }
                if (code == null || !code.equals(st.smsCodes.get(phone))) {
                    throw fail("验证码错误");
                }
                u.password = r.need("password", "新密码");
                st.smsCodes.remove(phone);
                return ok("密码已重置", null);
            }
        });

        s.on("/User/ResetPassword", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                if (!u.password.equals(r.param("oldPassword"))) {
                    throw fail("旧密码错误");
                }
                u.password = r.need("newPassword", "新密码");
                return ok("密码修改成功", null);
            }
        });

        s.on("/User/UpdateUserGTClientID", new StubServer.Handler() {
            public Object handle(Req r) {
                r.requireUser().gtClientId = r.param("clientID");
                return ok("成功", null);
            }
        });

        s.on("/User/GetSelfInfo", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                int cards = 0, pets = 0;
                for (Store.Card c : st.cards.values()) {
                    cards += u.id.equals(c.userId) ? 1 : 0;
                }
                for (Store.Pet p : st.pets.values()) {
                    pets += u.id.equals(p.userId) ? 1 : 0;
                }
                return obj("User", obj("UserID", u.id, "Phone", u.phone, "NickName", u.nick, "HeadImg", u.head,
                        "Sex", u.sex, "BirthdayStamp", u.birthday, "Signature", u.signature, "CityID", u.cityId,
                        "CityName", u.city, "FansCount", st.count(u.id, true), "FollowCount", st.count(u.id, false),
                        "CardCount", cards, "PetCount", pets, "IsSysUser", u.userType, "UserType", u.userType));
            }
        });

        s.on("/User/UpdateInfo", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.User u = r.requireUser();
                u.nick = r.need("NickName", "昵称");
                u.sex = r.param("Sex", u.sex);
                if (r.param("Birthday") != null) {
                    u.birthday = Json.stamp(r.param("Birthday"));
                }
                u.signature = r.param("Signature", u.signature);
                if (r.param("CityID") != null) {
                    u.cityId = r.param("CityID");
                    u.city = st.cityName(u.cityId);
                }
                u.head = r.param("HeadImg", u.head);
                return ok("保存成功", null);
            }
        });

        s.on("/User/AddFeedback", new StubServer.Handler() {
            public Object handle(Req r) {
                Store.Feedback f = new Store.Feedback();
                f.userId = r.requireUser().id;
                f.content = r.need("Content", "反馈内容");
                f.contact = r.param("ContactWay", "");
                st.feedback.add(f);
                return ok("感谢您的反馈", null);
            }
        });
    }
}
