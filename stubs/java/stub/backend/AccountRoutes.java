// Part of the backend stand-in (not a rebuilt service): the accounts (phone, password, UCID, tokens,
// nickname, avatar) and the SMS codes it "sends", kept in memory, answering the login, register,
// SMS-code, find-password, avatar, bind-phone, change-bound-phone and change-password endpoints of
// com.gallelia.ddy.tools.constans.HttpConstants and the account's UserInfo, in the JSON shapes of
// the app's beans (UserInfo, BulletinListInfo). No SMS leaves the process: the last code for a phone
// is kept here for a test to read (lastSmsCode). Face verification (FaceRoutes) and third-party
// login (ThirdRoutes) are installed with it, over the same accounts.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountRoutes {

    /** Success. */
    public static final int CODE_OK = 1;
    /** A refusal the app shows as msg (wrong password, wrong code, unknown or taken phone). */
    public static final int CODE_REFUSED = 2;
    /** Login no longer valid (DdyOrderErrorConstants.DOE_NET_WRAPPER_CODE_15). */
    public static final int CODE_LOGIN_INVALID = 15;
    /** Risk control: verify again (25-27, DOE_NET_WRAPPER_CODE_25..27); data carries VerifyAgainUrl. */
    public static final int CODE_RISK_PROTECTION = 27;
    /** Face verification needed before login (DOE_NET_WRAPPER_CODE_28); data carries UserToken. */
    public static final int CODE_FACE_VERIFY = 28;

    /** One account. */
    public static class Account {
        public long RealUCID;
        public String UCID;
        public String PhoneNumber;
        public String NickName;
        public String PassWord;
        public String AutoLoginToken;
        public String UserToken;
        public String RegTime;
        /** The address of the uploaded avatar; "" until one is uploaded. */
        public String Avatar = "";
        /** 0, or the code (25-28) a login of this account is answered with before it may go on. */
        public int verifyCode;
    }

    /** The accounts by UCID (an account made by a third-party login may have no phone). */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextRealUcid = 10000001;

    /** The login notice (BulletinListInfo fields) served to the login and register screens; null = none. */
    public volatile Map<String, Object> loginBulletin;

    /** The whole stand-in: other parts add their fields to an account's UserInfo. */
    private final BackendServer server;
    /** Face verification of the accounts. */
    public final FaceRoutes face;
    /** WeChat and QQ sign-in, and the accounts' third-party links. */
    public final ThirdRoutes third;
    private int avatars;

    private AccountRoutes(BackendServer server) {
        this.server = server;
        face = FaceRoutes.install(server, this);
        third = ThirdRoutes.install(server, this);
    }

    /** Registers every account endpoint on the server and returns the state behind them. */
    static AccountRoutes install(BackendServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        server.route("/Login/UserNameLogin", (form, body) -> routes.login(form));
        server.route("/Login/AutoLogin", (form, body) -> routes.autoLogin(form));
        server.route("/Register/SendSMSVerifyCode", (form, body) -> routes.sendSms(form, false));
        server.route("/FindPassword/SendSMSVerifyCode", (form, body) -> routes.sendSms(form, true));
        server.route("/Account/SendSMSVerifyCode", (form, body) -> routes.sendAccountSms(form));
        server.route("/Register/RegByMobilePhone", (form, body) -> routes.register(form));
        server.route("/FindPassword/ChangePwd", (form, body) -> routes.changePwd(form));
        server.route("/Bulletin/LoginBulletinInfo", (form, body) -> BackendServer.result(CODE_OK, "", routes.loginBulletin));
        server.route("/Account/UserInfo", (form, body) -> routes.currentUserInfo(form));
        server.route("/Account/EditAvatar", (form, body) -> routes.editAvatar(form));
        server.route("/Account/BindPhone", (form, body) -> routes.bindPhone(form));
        server.route("/Account/SendChangeBindOldPhone", (form, body) -> routes.sendToOwnPhone(form));
        server.route("/Account/VerifyChangeBindOldPhone", (form, body) -> routes.verifyOldPhone(form));
        server.route("/Account/SendChangeBindNewPhone", (form, body) -> routes.sendAccountSms(form));
        server.route("/Account/ChangeBindPhone", (form, body) -> routes.changeBindPhone(form));
        server.route("/UpdatePassword/SendSMSVerifyCode", (form, body) -> routes.sendToOwnPhone(form));
        server.route("/UpdatePassword/ChangePwd", (form, body) -> routes.updatePwd(form));
        return routes;
    }

    /** Creates an account (as a registration would; phone null: one without a phone) and returns it. */
    public synchronized Account addAccount(String phone, String password) {
        Account account = new Account();
        account.RealUCID = nextRealUcid++;
        account.UCID = String.format(Locale.ROOT, "0%05d", account.RealUCID % 100000);
        account.PhoneNumber = phone == null ? "" : phone;
        account.PassWord = password;
        account.NickName = "uc-" + account.RealUCID;
        account.RegTime = now();
        newTokens(account);
        accounts.put(account.UCID, account);
        return account;
    }

    /** The account of a phone, or null. */
    public synchronized Account account(String phone) {
        for (Account account : accounts.values()) {
            if (account.PhoneNumber.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account logs in on another phone: it gets new tokens, so the login held here goes stale. */
    public synchronized void signInElsewhere(Account account) {
        newTokens(account);
    }

    /** The last SMS code sent to a phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * True when ucid is an account's and userToken, where the request sends one, is that account's
     * current login (the SDK layer's order list sends none); other routes answer code 15 otherwise.
     */
    public synchronized boolean isLoggedIn(String ucid, String userToken) {
        Account account = accounts.get(ucid);
        return account != null && (userToken == null || userToken.isEmpty() || account.UserToken.equals(userToken));
    }

    // ---------------------------------------------------------------- login

    private synchronized Object login(Map<String, String> form) {
        Account account = account(form.get("PhoneNumber"));
        if (account == null || account.PassWord == null || !account.PassWord.equals(form.get("PassWord"))) {
            return BackendServer.result(CODE_REFUSED, "账号或密码错误", null);
        }
        return signIn(account);
    }

    /** The answer of a login that found its account: the verification asked first, or new tokens. */
    synchronized Object signIn(Account account) {
        if (account.verifyCode != 0) {
            return BackendServer.result(account.verifyCode, "请先完成身份验证", userInfo(account));
        }
        return BackendServer.result(CODE_OK, "", newLogin(account));
    }

    /** New tokens for the account, and its UserInfo as a login answers it. */
    synchronized Map<String, Object> newLogin(Account account) {
        newTokens(account);
        return userInfo(account);
    }

    private synchronized Object autoLogin(Map<String, String> form) {
        Account account = byToken(form.get("AutoLoginToken"));
        if (account == null) return BackendServer.loginInvalid();
        if (account.verifyCode != 0) {
            return BackendServer.result(account.verifyCode, "请先完成身份验证", userInfo(account));
        }
        // 自动登录沿用当前的 UserToken：已经带着它发出的请求仍然有效
        return BackendServer.result(CODE_OK, "", userInfo(account));
    }

    /** The logged-in account's info as the app refreshes it (after a payment, on the my tab). */
    private synchronized Object currentUserInfo(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        return BackendServer.result(CODE_OK, "成功", userInfo(account));
    }

    // ---------------------------------------------------------------- SMS codes

    /**
     * Register (any phone: binding a third-party login to a registered phone asks for this code too,
     * and the register route refuses to register it again) or find-password (phone must be registered).
     */
    private synchronized Object sendSms(Map<String, String> form, boolean mustExist) {
        String phone = form.get("PhoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.result(CODE_REFUSED, "手机号格式不正确", null);
        }
        if (mustExist && account(phone) == null) {
            return BackendServer.result(CODE_REFUSED, "该手机号未注册", null);
        }
        return send(phone);
    }

    /** Binding a phone or changing to a new one: only for a logged-in account, to a phone no account holds. */
    private synchronized Object sendAccountSms(Map<String, String> form) {
        if (loggedIn(form) == null) return BackendServer.loginInvalid();
        String phone = form.get("PhoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.result(CODE_REFUSED, "手机号格式不正确", null);
        }
        if (account(phone) != null) {
            return BackendServer.result(CODE_REFUSED, "该手机号已绑定其他账号", null);
        }
        return send(phone);
    }

    /** To the logged-in account's own phone (verify the old phone, change password). */
    private synchronized Object sendToOwnPhone(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        if (account.PhoneNumber.isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "请先绑定手机号", null);
        }
        return send(account.PhoneNumber);
    }

    synchronized Object send(String phone) {
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return BackendServer.result(CODE_OK, "验证码已发送", null);
    }

    /** True (and the code is used up) when code is the last one sent to phone. */
    synchronized boolean useCode(String phone, String code) {
        if (!sentCode(phone, code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private boolean sentCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    // ---------------------------------------------------------------- register, find password

    private synchronized Object register(Map<String, String> form) {
        String phone = form.get("PhoneNumber");
        if (account(phone) != null) {
            return BackendServer.result(CODE_REFUSED, "该手机号已注册", null);
        }
        if (!useCode(phone, form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        Account account = addAccount(phone, form.get("PassWord"));
        return BackendServer.result(CODE_OK, "注册成功", userInfo(account));
    }

    private synchronized Object changePwd(Map<String, String> form) {
        String phone = form.get("PhoneNumber");
        Account account = account(phone);
        if (account == null) {
            return BackendServer.result(CODE_REFUSED, "该手机号未注册", null);
        }
        if (!useCode(phone, form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        account.PassWord = form.get("PassWord");
        // 改密后旧的登录失效
        newTokens(account);
        return BackendServer.result(CODE_OK, "密码修改成功", null);
    }

    // ---------------------------------------------------------------- the logged-in account's own

    /** A multipart upload: the form fields and the picture (part "img"); Avatar becomes its address here. */
    private synchronized Object editAvatar(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        String picture = form.get("img");
        if (picture == null || picture.isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "请选择头像图片", null);
        }
        String path = "/Account/Avatar/" + account.UCID + "/" + (++avatars) + ".jpg";
        byte[] bytes = picture.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        server.route(path, (f, b) -> bytes);
        account.Avatar = server.url() + path;
        return BackendServer.result(CODE_OK, "头像修改成功", null);
    }

    private synchronized Object bindPhone(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        String phone = form.get("PhoneNumber");
        if (!account.PhoneNumber.isEmpty() || account(phone) != null) {
            return BackendServer.result(CODE_REFUSED, "该账号或手机号已绑定", null);
        }
        if (!useCode(phone, form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        account.PhoneNumber = phone;
        return BackendServer.result(CODE_OK, "绑定成功", null);
    }

    /** The code sent to the bound phone is checked here and used up by ChangeBindPhone. */
    private synchronized Object verifyOldPhone(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        if (!sentCode(account.PhoneNumber, form.get("OldSMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        return BackendServer.result(CODE_OK, "验证成功", null);
    }

    private synchronized Object changeBindPhone(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        String phone = form.get("PhoneNumber");
        if (account(phone) != null) {
            return BackendServer.result(CODE_REFUSED, "该手机号已绑定其他账号", null);
        }
        if (!sentCode(account.PhoneNumber, form.get("OldSMSVerifyCode")) || !useCode(phone, form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        smsCodes.remove(account.PhoneNumber);
        account.PhoneNumber = phone;
        // 换绑后旧的登录失效
        newTokens(account);
        return BackendServer.result(CODE_OK, "换绑成功", null);
    }

    private synchronized Object updatePwd(Map<String, String> form) {
        Account account = loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        if (!useCode(account.PhoneNumber, form.get("SMSVerifyCode"))) {
            return BackendServer.result(CODE_REFUSED, "验证码错误", null);
        }
        account.PassWord = form.get("PassWord");
        newTokens(account);
        return BackendServer.result(CODE_OK, "密码修改成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private Account byToken(String autoLoginToken) {
        for (Account account : accounts.values()) {
            if (account.AutoLoginToken.equals(autoLoginToken)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose current login the request's UCID and UserToken are, or null. */
    synchronized Account loggedIn(Map<String, String> form) {
        Account account = accounts.get(form.get("UCID"));
        return account != null && account.UserToken.equals(form.get("UserToken")) ? account : null;
    }

    synchronized Account byUcid(String ucid) {
        return accounts.get(ucid);
    }

    /** The account whose current login token this is (face login sends the token without a UCID). */
    synchronized Account byLoginToken(String userToken) {
        for (Account account : accounts.values()) {
            if (account.UserToken.equals(userToken)) {
                return account;
            }
        }
        return null;
    }

    private static void newTokens(Account account) {
        account.AutoLoginToken = UUID.randomUUID().toString();
        account.UserToken = UUID.randomUUID().toString();
    }

    /** The fields of the app's UserInfo that the stand-in knows. */
    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("RealUCID", account.RealUCID);
        info.put("UCID", account.UCID);
        info.put("NickName", account.NickName);
        info.put("PhoneNumber", account.PhoneNumber);
        info.put("Avatar", account.Avatar);
        info.put("AutoLoginToken", account.AutoLoginToken);
        info.put("UserToken", account.UserToken);
        info.put("RegTime", account.RegTime);
        info.put("SystemTime", now());
        server.promo.userFields(account.UCID, info);
        server.orders.userFields(account.UCID, info);
        if (account.verifyCode >= 25 && account.verifyCode <= 27) {
            info.put("VerifyAgainUrl", "https://app.primary.example/verify?ucid=" + account.UCID);
        }
        return info;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
