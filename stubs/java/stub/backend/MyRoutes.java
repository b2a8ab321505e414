// Part of the backend stand-in (not a rebuilt service): what the "my" tab asks of the backend for an
// account — the message centre (bulletins and the latest system message, read marks), nickname
// changes (to the account's NickName), feedback and closing the account (a code to type back, then
// the closing is applied) — kept in memory per account (UCID) and answered in the JSON shapes of the
// app's beans (BulletinListResponeInfo, BulletinListInfo, MessageResponeInfo). The update check is
// PromoRoutes'.
package stub.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyRoutes {

    /** Success. */
    public static final int CODE_OK = 1;
    /** A refusal the app shows as msg (unknown message, empty nickname or feedback). */
    public static final int CODE_REFUSED = 2;

    /** One bulletin, with the field names of the app's BulletinListInfo (IsRead is per account). */
    public static class Bulletin {
        public int BulletinId;
        public String BulletinTitle;
        public String BulletinContent;
        public int MsgType;
        public List<Long> OrderId;
        public boolean IsRead;
        public String AddTime;
        public String ExpireTime;
        public String JumpCommand;
        public String JumpParament;
        public int PopUpNum;
        public int ActPopUpRate;
    }

    /** One system message of an account (BulletinListResponeInfo.AppSystemMsgInfo). */
    public static class SystemMsg {
        public long ID;
        public String Title;
        public String Content;
        public String AddTime;
        transient boolean read;
    }

    /** One feedback as received. */
    public static class Feedback {
        public final String ucid;
        public final String type;
        public final String content;

        Feedback(String ucid, String type, String content) {
            this.ucid = ucid;
            this.type = type;
            this.content = content;
        }
    }

    private final List<Bulletin> bulletins = new ArrayList<>();
    private final Map<String, Set<Integer>> readBy = new LinkedHashMap<>();
    private final Map<String, List<SystemMsg>> systemMsgs = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, Integer> closeCodes = new LinkedHashMap<>();
    private final Set<String> closing = new HashSet<>();
    /** When each account last read its system messages (ms). */
    private final Map<String, Long> lastReadTime = new LinkedHashMap<>();
    private final java.util.Random random = new java.util.Random();
    private int nextBulletinId = 301;
    private long nextSystemMsgId = 9001;

    /** The whole stand-in, for its login check. */
    private BackendServer server;

    /** Registers the "my" tab endpoints on the server and returns the state behind them. */
    static MyRoutes install(BackendServer server) {
        MyRoutes routes = new MyRoutes();
        routes.server = server;
        // 消息中心
        server.route("/Bulletin/List", (form, body) -> routes.bulletinList(form));
        server.route("/Bulletin/Read", (form, body) -> routes.bulletinRead(form));
        server.route("/App/UserMsgs", (form, body) -> routes.userMsgs(form));
        // 账号
        server.route("/Account/EditNickName", (form, body) -> routes.editNickName(form));
        // 注销账号
        server.route("/Account/QueryUserLogOut", (form, body) -> routes.queryLogOut(form));
        server.route("/Account/QueryUserLogOutCode", (form, body) -> routes.logOutCode(form));
        server.route("/Account/UserLogOut", (form, body) -> routes.userLogOut(form));
        // 反馈
        server.route("/App/AppFeedBack", (form, body) -> routes.feedBack(form));
        return routes;
    }

    /** Publishes a bulletin to every account; returns it. */
    public synchronized Bulletin addBulletin(int msgType, String title, String content, String addTime, String expireTime) {
        Bulletin bulletin = new Bulletin();
        bulletin.BulletinId = nextBulletinId++;
        bulletin.BulletinTitle = title;
        bulletin.BulletinContent = content;
        bulletin.MsgType = msgType;
        bulletin.OrderId = new ArrayList<>();
        bulletin.AddTime = addTime;
        bulletin.ExpireTime = expireTime;
        bulletins.add(bulletin);
        return bulletin;
    }

    /** Sends a system message to one account; returns it. */
    public synchronized SystemMsg addSystemMsg(String ucid, String title, String content, String addTime) {
        SystemMsg msg = new SystemMsg();
        msg.ID = nextSystemMsgId++;
        msg.Title = title;
        msg.Content = content;
        msg.AddTime = addTime;
        systemMsgs.computeIfAbsent(ucid, k -> new ArrayList<>()).add(msg);
        return msg;
    }

    /** How many system messages of an account are unread. */
    synchronized int unreadCount(String ucid) {
        int unread = 0;
        for (SystemMsg msg : systemMsgs.getOrDefault(ucid, new ArrayList<>())) {
            if (!msg.read) unread++;
        }
        return unread;
    }

    /** Whether an account has read a bulletin. */
    public synchronized boolean isRead(String ucid, int bulletinId) {
        Set<Integer> read = readBy.get(ucid);
        return read != null && read.contains(bulletinId);
    }

    /** The account's nickname (AccountRoutes' account, which its UserInfo answers with), or null without an account. */
    public String nickName(String ucid) {
        AccountRoutes.Account account = server.accounts.byUcid(ucid);
        return account == null ? null : account.NickName;
    }

    /** Marks an account as having applied to be closed (as UserLogOut does). */
    public synchronized void markClosing(String ucid) {
        closing.add(ucid);
    }

    /** Whether an account has applied to be closed. */
    public synchronized boolean isClosing(String ucid) {
        return closing.contains(ucid);
    }

    /** The feedback received so far. */
    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object bulletinList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        int msgType = intOf(form.get("MsgType"));
        List<Bulletin> list = new ArrayList<>();
        for (Bulletin bulletin : bulletins) {
            if (msgType != 0 && bulletin.MsgType != msgType) continue;
            Bulletin copy = copy(bulletin);
            copy.IsRead = isRead(ucid, bulletin.BulletinId);
            list.add(copy);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", list);
        data.put("AppSystemMsg", latestSystemMsg(ucid));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** One page of the account's system messages, newest first (MessageResponeInfo); listing marks them read. */
    private synchronized Object userMsgs(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        List<SystemMsg> all = new ArrayList<>(systemMsgs.getOrDefault(ucid, new ArrayList<>()));
        java.util.Collections.reverse(all);
        int size = Math.max(1, intOf(form.get("PageSize")));
        int from = Math.max(0, intOf(form.get("CurrentPage")) - 1) * size;
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            SystemMsg msg = all.get(i);
            msg.read = true;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Title", msg.Title);
            item.put("MsgContent", msg.Content);
            item.put("CreateTime", msg.AddTime);
            page.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsLastPage", from + size >= all.size());
        data.put("LastReadTime", lastReadTime.getOrDefault(ucid, 0L));
        data.put("DataList", page);
        lastReadTime.put(ucid, System.currentTimeMillis());
        return BackendServer.result(CODE_OK, "成功", data);
    }

    private synchronized Object bulletinRead(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        int id = intOf(form.get("BulletinId"));
        for (Bulletin bulletin : bulletins) {
            if (bulletin.BulletinId == id) {
                readBy.computeIfAbsent(form.get("UCID"), k -> new HashSet<>()).add(id);
                return BackendServer.result(CODE_OK, "成功", null);
            }
        }
        return BackendServer.result(CODE_REFUSED, "消息不存在：" + id, null);
    }

    private synchronized Object editNickName(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String name = form.get("NickName");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "昵称不能为空", null);
        }
        server.accounts.byUcid(form.get("UCID")).NickName = name;
        return BackendServer.result(CODE_OK, "昵称修改成功", null);
    }

    private synchronized Object feedBack(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String content = form.get("FContent");
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.result(CODE_REFUSED, "请填写反馈内容", null);
        }
        feedbacks.add(new Feedback(form.get("UCID"), form.get("FType"), content));
        return BackendServer.result(CODE_OK, "提交成功，感谢您的反馈", null);
    }

    /** code 1: the account already applied to be closed; code 0: it has not. */
    private synchronized Object queryLogOut(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return closing.contains(form.get("UCID"))
                ? BackendServer.result(CODE_OK, "账号注销审核中", null)
                : BackendServer.result(0, "未申请注销", null);
    }

    /** A fresh 4-digit code the user has to type back before closing (data is the number). */
    private synchronized Object logOutCode(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        int code = 1000 + random.nextInt(9000);
        closeCodes.put(form.get("UCID"), code);
        return BackendServer.result(CODE_OK, "成功", code);
    }

    private synchronized Object userLogOut(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        if (closeCodes.remove(ucid) == null) {
            return BackendServer.result(CODE_REFUSED, "请先获取注销验证码", null);
        }
        closing.add(ucid);
        return BackendServer.result(CODE_OK, "注销申请已提交", null);
    }

    // ---------------------------------------------------------------- helpers

    /** The newest system message of an account with its unread count, or an empty one (ID 0). */
    private Map<String, Object> latestSystemMsg(String ucid) {
        Map<String, Object> info = new LinkedHashMap<>();
        List<SystemMsg> list = systemMsgs.get(ucid);
        if (list == null || list.isEmpty()) {
            info.put("ID", 0);
            info.put("NoReadNum", 0);
            return info;
        }
        SystemMsg latest = list.get(list.size() - 1);
        info.put("ID", latest.ID);
        info.put("Title", latest.Title);
        info.put("Content", latest.Content);
        info.put("AddTime", latest.AddTime);
        info.put("NoReadNum", unreadCount(ucid));
        return info;
    }

    private static Bulletin copy(Bulletin b) {
        Bulletin c = new Bulletin();
        c.BulletinId = b.BulletinId;
        c.BulletinTitle = b.BulletinTitle;
        c.BulletinContent = b.BulletinContent;
        c.MsgType = b.MsgType;
        c.OrderId = b.OrderId;
        c.AddTime = b.AddTime;
        c.ExpireTime = b.ExpireTime;
        c.JumpCommand = b.JumpCommand;
        c.JumpParament = b.JumpParament;
        c.PopUpNum = b.PopUpNum;
        c.ActPopUpRate = b.ActPopUpRate;
        return c;
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

}
