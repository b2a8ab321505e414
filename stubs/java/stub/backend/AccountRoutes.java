// Part of the backend stand-in (not a rebuilt service): the accounts (phone, password, UCID, tokens,
// nickname) and the SMS codes it "sends", kept in memory, answering the login, register, SMS-code
// and find-password endpoints of com.gallelia.ddy.tools.constans.HttpConstants in the JSON shapes of
// the app's beans (UserInfo, BulletinListInfo). No SMS leaves the process: the last code for a phone
// is kept here for a test to read (lastSmsCode).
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
        /** 0, or the code (25-28) a login of this account is answered with before it may go on. */
        public int verifyCode;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextRealUcid = 10000001;

    /** The login notice (BulletinListInfo fields) served to the login and register screens; null = none. */
    public volatile Map<String, Object> loginBulletin;

    /** Registers every account endpoint on the server and returns the state behind them. */
    public static AccountRoutes install(BackendServer server) {
        AccountRoutes routes = new AccountRoutes();
        server.route("/Login/UserNameLogin", (form, body) -> routes.login(form));
        server.route("/Login/AutoLogin", (form, body) -> routes.autoLogin(form));
        server.route("/Register/SendSMSVerifyCode", (form, body) -> routes.sendSms(form, false));
        server.route("/FindPassword/SendSMSVerifyCode", (form, body) -> routes.sendSms(form, true));
        server.route("/Account/SendSMSVerifyCode", (form, body) -> routes.sendAccountSms(form));
        server.route("/Register/RegByMobilePhone", (form, body) -> routes.register(form));
        server.route("/FindPassword/ChangePwd", (form, body) -> routes.changePwd(form));
        server.route("/Bulletin/LoginBulletinInfo", (form, body) -> BackendServer.result(CODE_OK, "", routes.loginBulletin));
        return routes;
    }

    /** Creates an account (as a registration would) and returns it. */
    public synchronized Account addAccount(String phone, String password) {
        Account account = new Account();
        account.RealUCID = nextRealUcid++;
        account.UCID = String.format(Locale.ROOT, "0%05d", account.RealUCID % 100000);
        account.PhoneNumber = phone;
        account.PassWord = password;
        account.NickName = "uc-" + account.RealUCID;
        account.RegTime = now();
        newTokens(account);
        accounts.put(phone, account);
        return account;
    }

    /** The account of a phone, or null. */
    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The last SMS code sent to a phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when ucid and userToken are those of an account's current login (for other routes' code 15). */
    public synchronized boolean isLoggedIn(String ucid, String userToken) {
        return ucid != null && userToken != null && byUserToken(ucid, userToken) != null;
    }

    // ---------------------------------------------------------------- login

    private synchronized Object login(Map<String, String> form) {
        Account account = accounts.get(form.get("PhoneNumber"));
        if (account == null || !account.PassWord.equals(form.get("PassWord"))) {
            return BackendServer.result(CODE_REFUSED, "账号或密码错误", null);
        }
        if (account.verifyCode != 0) {
            return BackendServer.result(account.verifyCode, "请先完成身份验证", userInfo(account));
        }
        newTokens(account);
        return BackendServer.result(CODE_OK, "", userInfo(account));
    }

    private synchronized Object autoLogin(Map<String, String> form) {
        Account account = byToken(form.get("AutoLoginToken"));
        if (account == null) {
            return BackendServer.result(CODE_LOGIN_INVALID, "登录已失效，请重新登录", null);
        }
        if (account.verifyCode != 0) {
            return BackendServer.result(account.verifyCode, "请先完成身份验证", userInfo(account));
        }
        account.UserToken = UUID.randomUUID().toString();
        return BackendServer.result(CODE_OK, "", userInfo(account));
    }

    // ---------------------------------------------------------------- SMS codes

    /** Register (phone must be free) or find-password (phone must be registered). */
    private synchronized Object sendSms(Map<String, String> form, boolean mustExist) {
        String phone = form.get("PhoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.result(CODE_REFUSED, "手机号格式不正确", null);
        }
        if (mustExist && !accounts.containsKey(phone)) {
            return BackendServer.result(CODE_REFUSED, "该手机号未注册", null);
        }
        if (!mustExist && accounts.containsKey(phone)) {
            return BackendServer.result(CODE_REFUSED, "该手机号已注册", null);
        }
        return send(phone);
    }

    /** Change of bound phone: only for a logged-in account, to a phone no account holds. */
    private synchronized Object sendAccountSms(Map<String, String> form) {
        if (byUserToken(form.get("UCID"), form.get("UserToken")) == null) {
            return BackendServer.result(CODE_LOGIN_INVALID, "登录已失效，请重新登录", null);
        }
        String phone = form.get("PhoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.result(CODE_REFUSED, "手机号格式不正确", null);
        }
        if (accounts.containsKey(phone)) {
            return BackendServer.result(CODE_REFUSED, "该手机号已绑定其他账号", null);
        }
        return send(phone);
    }

    private Object send(String phone) {
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return BackendServer.result(CODE_OK, "验证码已发送", null);
    }

    /** True (and the code is used up) when code is the last one sent to phone. */
    private boolean useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- register, find password

    private synchronized Object register(Map<String, String> form) {
        String phone = form.get("PhoneNumber");
        if (accounts.containsKey(phone)) {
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
        Account account = accounts.get(phone);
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

    // ---------------------------------------------------------------- helpers

    private Account byToken(String autoLoginToken) {
        for (Account account : accounts.values()) {
            if (account.AutoLoginToken.equals(autoLoginToken)) {
                return account;
            }
        }
        return null;
    }

    private Account byUserToken(String ucid, String userToken) {
        for (Account account : accounts.values()) {
            if (account.UCID.equals(ucid) && account.UserToken.equals(userToken)) {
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
    private static Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("RealUCID", account.RealUCID);
        info.put("UCID", account.UCID);
        info.put("NickName", account.NickName);
        info.put("PhoneNumber", account.PhoneNumber);
        info.put("Avatar", "");
        info.put("AutoLoginToken", account.AutoLoginToken);
        info.put("UserToken", account.UserToken);
        info.put("RegTime", account.RegTime);
        info.put("SystemTime", now());
        if (account.verifyCode >= 25 && account.verifyCode <= 27) {
            info.put("VerifyAgainUrl", "https://app.primary.example/verify?ucid=" + account.UCID);
        }
        return info;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
