// Part of the backend stand-in (not a rebuilt service): the sign-in services of WeChat
// (api.weixin.qq.com/sns/oauth2/access_token) and QQ (graph.qq.com/oauth2.0/me), which the app
// reaches here under the ddy.server setting, and the backend's third-party login (Login/ThirdExists,
// Login/ThirdLogin, Login/ThirdLoginAndBindTel) over AccountRoutes' accounts. It keeps the WeChat and
// QQ users: a test takes a user's one-time WeChat code or QQ access token from here and hands it to
// the app as the WeChat SDK or the QQ app would.
package stub.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ThirdRoutes {

    /** ConnectType of a QQ login. */
    public static final int QQ = 2;

    /** A user of the WeChat or QQ sign-in service. */
    public static class User {
        public String openid;
        public String unionid;
        public String nickname;
        /** QQ: the access token its login hands out. */
        public String accessToken;
    }

    private final AccountRoutes accounts;
    /** The users by service and name ("wx:name", "qq:name"). */
    private final Map<String, User> users = new HashMap<>();
    /** WeChat's one-time codes. */
    private final Map<String, User> codes = new HashMap<>();
    /** QQ's access tokens. */
    private final Map<String, User> tokens = new HashMap<>();
    /** The accounts' links: "ConnectType:unionid" -> UCID. */
    private final Map<String, String> links = new HashMap<>();

    private ThirdRoutes(AccountRoutes accounts) {
        this.accounts = accounts;
    }

    static ThirdRoutes install(BackendServer server, AccountRoutes accounts) {
        ThirdRoutes routes = new ThirdRoutes(accounts);
        server.route("/sns/oauth2/access_token", (form, body) -> routes.wxToken(form));
        server.route("/oauth2.0/me", (form, body) -> routes.qqMe(form));
        server.route("/Login/ThirdExists", (form, body) -> routes.exists(form));
        server.route("/Login/ThirdLogin", (form, body) -> routes.login(form));
        server.route("/Login/ThirdLoginAndBindTel", (form, body) -> routes.loginAndBind(form));
        return routes;
    }

    /** A one-time code for the WeChat user of this name (made on first use), as WeChat gives it after the user agrees. */
    public synchronized String wxCode(String name) {
        String code = UUID.randomUUID().toString();
        codes.put(code, user("wx", name));
        return code;
    }

    /** The QQ user of this name (made on first use) with a new access token, as QQ's login gives it. */
    public synchronized User qqUser(String name) {
        User user = user("qq", name);
        user.accessToken = UUID.randomUUID().toString();
        tokens.put(user.accessToken, user);
        return user;
    }

    /** An account an earlier third-party login made before a phone was asked for: linked to the user, no phone. */
    public synchronized AccountRoutes.Account addLinkedAccount(int connectType, User user) {
        AccountRoutes.Account account = accounts.addAccount(null, null);
        links.put(connectType + ":" + user.unionid, account.UCID);
        return account;
    }

    private User user(String service, String name) {
        User user = users.get(service + ":" + name);
        if (user == null) {
            user = new User();
            user.openid = service + "-openid-" + name;
            user.unionid = service + "-unionid-" + name;
            user.nickname = name;
            users.put(service + ":" + name, user);
        }
        return user;
    }

    /** WeChat's answer to the code exchange (the code is used up). */
    private synchronized Object wxToken(Map<String, String> form) {
        User user = codes.remove(form.get("code"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (user == null) {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
            return answer;
        }
        answer.put("access_token", UUID.randomUUID().toString());
        answer.put("expires_in", 7200);
        answer.put("refresh_token", UUID.randomUUID().toString());
        answer.put("openid", user.openid);
        answer.put("scope", "snsapi_userinfo");
        answer.put("unionid", user.unionid);
        return answer;
    }

    /** QQ's answer to "who owns this access token", in its callback( ... ); form. */
    private synchronized Object qqMe(Map<String, String> form) {
        User user = tokens.get(form.get("access_token"));
        if (user == null) {
            return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
        }
        // QQ sends the unionid only when it is asked for (unionid=1)
        String unionid = "1".equals(form.get("unionid")) ? ",\"unionid\":\"" + user.unionid + "\"" : "";
        return "callback( {\"openid\":\"" + user.openid + "\"" + unionid + "} );";
    }

    /** 0 when no account is linked to this third-party user, 1 when one is. */
    private synchronized Object exists(Map<String, String> form) {
        if (isEmpty(form.get("UID"))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "第三方账号信息错误", null);
        }
        return BackendServer.result(AccountRoutes.CODE_OK, "", links.containsKey(link(form)) ? 1 : 0);
    }

    private synchronized Object login(Map<String, String> form) {
        AccountRoutes.Account account = accounts.byUcid(links.get(link(form)));
        if (account == null) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "该第三方账号未绑定手机号", null);
        }
        return accounts.signIn(account);
    }

    /** Links the third-party user to the phone's account (made when the phone has none), once the SMS code is right. */
    private synchronized Object loginAndBind(Map<String, String> form) {
        String phone = form.get("MobilePhone");
        if (isEmpty(form.get("UID")) || links.containsKey(link(form))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "该第三方账号已绑定", null);
        }
        if (!accounts.useCode(phone, form.get("SMSVerifyCode"))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "验证码错误", null);
        }
        AccountRoutes.Account account = accounts.account(phone);
        if (account == null) {
            account = accounts.addAccount(phone, null);
            account.NickName = nickname(form.get("UID"));
        }
        links.put(link(form), account.UCID);
        return accounts.signIn(account);
    }

    private String nickname(String unionid) {
        for (User user : users.values()) {
            if (user.unionid.equals(unionid)) {
                return user.nickname;
            }
        }
        return unionid;
    }

    private static String link(Map<String, String> form) {
        return form.get("ConnectType") + ":" + form.get("UID");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
