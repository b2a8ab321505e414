// Part of the backend stand-in (not a rebuilt service): the clone plans (bought slots, backups of a cloud
// phone), the restore tasks made from them and the device-change (换机) requests and records of each
// account, kept in memory and answering exs/*ClonePlan*, exs/*CloneRestore* and MindChangeDevice/* in the
// JSON shapes of the app's beans (ClonePlanResponse, CloneRestoreLogResponse, ChangeDeviceRecordResponse,
// FilterMindChangeDeviceResponeInfo, MindChangeDeviceAppResponse). Plans and changes read OrderRoutes' phones.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloneRoutes {

    public static final int CODE_OK = 1;
    /** A refusal the app shows as msg (unknown plan or task, wrong state, empty name). */
    public static final int CODE_REFUSED = 2;
    /** Records per page of MindChangeDeviceRecord. */
    private static final int RECORD_PAGE = 10;
    /** MindChangeDeviceApp's refusals in its data: self-service changes used up today, phones that cannot change. */
    static final int CHANGE_LIMIT_REACHED = 201;
    static final int CHANGE_NOT_SUPPORTED = 212;

    /** Self-service (自主) changes an account may submit a day. */
    public volatile int selfChangesPerDay = 3;

    /** One plan slot, with the field names ClonePlanResponse reads. Status 0 empty, 1 creating, 3 created. */
    public static class Plan {
        public long PlanId;
        public String PlanName;
        public int Status;
        public String SurplusTime = "30天";
        public boolean IsExprieRemind;
        public String ExprieTime;
        public String CreateTime;
        public long FileSize;
        public long OrderId;
        public String OrderIdPrefix;
        public String OrderIdSuffix;
        public String OrderRemark;
        public String DeviceModel;
        public String DeviceIMEI;
        public int KernelType;
        public int KernelVersion;
    }

    /** One restore task, with the field names CloneRestoreLogResponse reads. */
    public static class Task {
        public String TaskId;
        public String TaskName;
        public String SourcePlanName;
        public long SourceOrderId;
        public String SourceOrderRemark;
        public String CreateTime;
        public String DeviceModel;
        public long FileSize;
        public int TotalCount;
        public int SuccessCount;
        public int FailCount;
        public boolean IsHistoryTask;
        public List<Map<String, Object>> OrderIds = new ArrayList<>();
    }

    /** One device-change record, with the field names ChangeDeviceRecordInfo reads. */
    public static class Record {
        public long RecordID;
        public int OrderNum;
        public boolean IsSaveData;
        public int MindChangeDevceType;
        public int ProblemType;
        public String ProblemDesc;
        public String ChangeTime;
        public List<Map<String, Object>> RecordOrders = new ArrayList<>();
    }

    private static class Account {
        final List<Plan> plans = new ArrayList<>();
        final List<Task> tasks = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private long nextPlanId = 501;
    private long nextTaskId = 9001;
    private long nextRecordId = 70001;

    /** The whole stand-in, for its login check. */
    private BackendServer server;

    static CloneRoutes install(BackendServer server) {
        CloneRoutes routes = new CloneRoutes();
        routes.server = server;
        server.route("/exs/GetClonePlanList", (form, body) -> routes.planList(form));
        server.route("/exs/BackupClonePlan", (form, body) -> routes.backup(form));
        server.route("/exs/RenameClonePlan", (form, body) -> routes.rename(form));
        server.route("/exs/DeleteClonePlan", (form, body) -> routes.delete(form));
        server.route("/exs/CancelClonePlan", (form, body) -> routes.cancel(form));
        server.route("/exs/RestoreClonePlan", (form, body) -> routes.restore(form));
        server.route("/exs/GetCloneRestoreLogList", (form, body) -> routes.taskList(form));
        server.route("/exs/CancelCloneRestorePlan", (form, body) -> routes.cancelTask(form));
        server.route("/exs/DeleteCloneRestoreLog", (form, body) -> routes.deleteTask(form));
        server.route("/MindChangeDevice/MindChangeDeviceRecord", (form, body) -> routes.recordList(form));
        server.route("/MindChangeDevice/OpMindChangeDeviceRecord", (form, body) -> routes.opRecord(form));
        server.route("/MindChangeDevice/FilterMindChangeDevice", (form, body) -> routes.changeablePhones(form));
        server.route("/MindChangeDevice/MindChangeDeviceAppCheck", (form, body) -> routes.changeCheck(form));
        server.route("/MindChangeDevice/MindChangeDeviceApp", (form, body) -> routes.change(form));
        return routes;
    }

    // ---------------------------------------------------------------- state for tests

    /** Buys an empty plan slot for the account and returns it. */
    public synchronized Plan buySlot(String ucid) {
        Plan plan = new Plan();
        plan.PlanId = nextPlanId++;
        plan.Status = 0;
        account(ucid).plans.add(plan);
        return plan;
    }

    /** A slot holding a finished backup of the given phone. */
    public synchronized Plan addPlan(String ucid, String name, long orderId) {
        Plan plan = buySlot(ucid);
        fill(plan, name, orderId);
        plan.Status = 3;
        return plan;
    }

    public synchronized List<Plan> plans(String ucid) {
        return account(ucid).plans;
    }

    public synchronized List<Task> tasks(String ucid) {
        return account(ucid).tasks;
    }

    /** A device-change record of the given phones, as MindChangeDeviceApp leaves behind. */
    public synchronized Record addRecord(String ucid, String problem, long... orderIds) {
        Record record = new Record();
        record.RecordID = nextRecordId++;
        record.OrderNum = orderIds.length;
        record.ProblemType = 1;
        record.ProblemDesc = problem;
        record.ChangeTime = now();
        for (long id : orderIds) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("OrderId", id);
            order.put("RecordStatus", 1);
            record.RecordOrders.add(order);
        }
        account(ucid).records.add(0, record);
        return record;
    }

    public synchronized List<Record> records(String ucid) {
        return account(ucid).records;
    }

    // ---------------------------------------------------------------- plans

    private synchronized Object planList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return BackendServer.result(CODE_OK, "成功", account(form.get("UCID")).plans);
    }

    private synchronized Object backup(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Plan plan = plan(form);
        if (plan == null) return refused("方案不存在");
        if (plan.Status != 0) return refused("方案已有备份");
        String name = form.get("PlanName");
        if (name == null || name.isEmpty()) return refused("方案名称不能为空");
        fill(plan, name, longOf(form.get("OrderId")));
        plan.Status = 1;
        if (!"1".equals(form.get("IsSaveDeviceModel"))) plan.DeviceModel = null;
        if (!"1".equals(form.get("IsSaveDeviceInfo"))) plan.DeviceIMEI = null;
        return BackendServer.result(CODE_OK, "成功", new LinkedHashMap<>());
    }

    private synchronized Object rename(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Plan plan = plan(form);
        if (plan == null || plan.Status == 0) return refused("方案不存在");
        String name = form.get("PlanName");
        if (name == null || name.isEmpty()) return refused("方案名称不能为空");
        plan.PlanName = name;
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Deleting a backup empties its slot (the bought slot stays). */
    private synchronized Object delete(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Plan plan = plan(form);
        if (plan == null || plan.Status == 0) return refused("方案不存在");
        if (plan.Status == 1) return refused("方案创建中，请先取消");
        empty(plan);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object cancel(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Plan plan = plan(form);
        if (plan == null) return refused("方案不存在");
        if (plan.Status != 1) return refused("方案不在创建中");
        empty(plan);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    // ---------------------------------------------------------------- restore tasks

    private synchronized Object restore(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Plan plan = plan(form);
        if (plan == null || plan.Status != 3) return refused("方案不可用");
        String ids = form.get("OrderIds");
        List<Long> orderIds = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) orderIds.add(Long.parseLong(id));
            }
        }
        if (orderIds.isEmpty()) return refused("请选择云手机");
        addTask(form.get("UCID"), plan, orderIds);
        return BackendServer.result(CODE_OK, "成功", new LinkedHashMap<>());
    }

    /** A running restore task of the plan onto the given phones, newest first. */
    public synchronized Task addTask(String ucid, Plan plan, List<Long> orderIds) {
        Task task = new Task();
        task.TaskId = String.valueOf(nextTaskId++);
        task.TaskName = plan.PlanName;
        task.SourcePlanName = plan.PlanName;
        task.SourceOrderId = plan.OrderId;
        task.SourceOrderRemark = plan.OrderRemark;
        task.CreateTime = now();
        task.DeviceModel = plan.DeviceModel;
        task.FileSize = plan.FileSize;
        task.TotalCount = orderIds.size();
        for (long id : orderIds) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("OrderId", id);
            order.put("Status", 0);
            task.OrderIds.add(order);
        }
        account(ucid).tasks.add(0, task);
        return task;
    }

    private synchronized Object taskList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        return BackendServer.result(CODE_OK, "成功", account(form.get("UCID")).tasks);
    }

    /** A cancelled task ends: every phone not yet restored counts as failed. */
    private synchronized Object cancelTask(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Task task = task(form);
        if (task == null) return refused("任务不存在");
        if (task.IsHistoryTask) return refused("任务已结束");
        task.IsHistoryTask = true;
        task.FailCount = task.TotalCount - task.SuccessCount;
        return BackendServer.result(CODE_OK, "成功", null);
    }

    private synchronized Object deleteTask(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        Task task = task(form);
        if (task == null) return refused("任务不存在");
        if (!task.IsHistoryTask) return refused("任务进行中");
        account(form.get("UCID")).tasks.remove(task);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    // ---------------------------------------------------------------- device-change records

    /** Newest first; LastRecordId 0 is the first page, else the records after that id. */
    private synchronized Object recordList(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        long last = longOf(form.get("LastRecordId"));
        List<Record> page = new ArrayList<>();
        boolean after = last == 0;
        for (Record record : account(form.get("UCID")).records) {
            if (after && page.size() < RECORD_PAGE) {
                page.add(record);
            }
            if (record.RecordID == last) {
                after = true;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("RecordList", page);
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** OpType 1 deletes one record; 0 deletes all of the account's records. */
    private synchronized Object opRecord(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        List<Record> records = account(form.get("UCID")).records;
        if ("0".equals(form.get("OpType"))) {
            records.clear();
            return BackendServer.result(CODE_OK, "成功", null);
        }
        long id = longOf(form.get("RecordID"));
        boolean removed = records.removeIf(record -> record.RecordID == id);
        return removed ? BackendServer.result(CODE_OK, "成功", null) : refused("记录不存在");
    }

    // ---------------------------------------------------------------- device change requests

    /** The account's phones in the asked status, with the day's self-service changes. */
    private synchronized Object changeablePhones(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        int status = (int) longOf(form.get("OrderStatus"));
        List<OrderRoutes.Phone> list = new ArrayList<>();
        for (OrderRoutes.Phone phone : server.orders.phones(form.get("UCID"))) {
            if (phone.OrderStatus == status) list.add(phone);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OrderList", list);
        data.put("MaxAccountLimitByDay", selfChangesPerDay);
        data.put("LeaveAccountLimitByDay", selfChangesLeft(form.get("UCID")));
        return BackendServer.result(CODE_OK, "成功", data);
    }

    /** Whether the one phone asked for may start a self-service change. */
    private synchronized Object changeCheck(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        if (!unchangeable(form).isEmpty()) return refused("设备当前状态暂时无法更换");
        if (selfChangesLeft(form.get("UCID")) <= 0) return refused("今日自主换机次数已用完");
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** Records the change of the listed phones; refusals go in data (Code 212 with the phones, or 201). */
    private synchronized Object change(Map<String, String> form) {
        if (server.noLogin(form)) return BackendServer.loginInvalid();
        String ucid = form.get("UCID");
        List<Long> refused = unchangeable(form);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!refused.isEmpty()) {
            answer.put("Code", CHANGE_NOT_SUPPORTED);
            answer.put("Msg", "有部分设备暂时无法换机");
            answer.put("OrderId", refused);
            return BackendServer.result(CODE_OK, "成功", answer);
        }
        int type = (int) longOf(form.get("MindChangeDevceType"));
        if (type == 1 && selfChangesLeft(ucid) <= 0) {
            answer.put("Code", CHANGE_LIMIT_REACHED);
            answer.put("Msg", "今日自主换机次数已用完\\n请明天再来");
            return BackendServer.result(CODE_OK, "成功", answer);
        }
        Record record = new Record();
        record.RecordID = nextRecordId++;
        record.IsSaveData = "true".equals(form.get("IsSaveData"));
        record.MindChangeDevceType = type;
        record.ProblemType = (int) longOf(form.get("ProblemType"));
        record.ProblemDesc = form.get("ProblemDesc");
        record.ChangeTime = now();
        for (long id : orderIds(form)) {
            OrderRoutes.Phone phone = server.orders.phone(id);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("OrderId", id);
            order.put("OrderIdPrefix", phone.OrderIdPrefix);
            order.put("OrderRemark", phone.OrderRemark);
            order.put("CardType", phone.MonthCardType);
            // 0 换机中
            order.put("RecordStatus", 0);
            record.RecordOrders.add(order);
        }
        record.OrderNum = record.RecordOrders.size();
        account(ucid).records.add(0, record);
        return BackendServer.result(CODE_OK, "成功", null);
    }

    /** The listed phones (OrderIds) that are not the account's running phones. */
    private List<Long> unchangeable(Map<String, String> form) {
        List<Long> refused = new ArrayList<>();
        for (long id : orderIds(form)) {
            boolean running = false;
            for (OrderRoutes.Phone phone : server.orders.phones(form.get("UCID"))) {
                running |= phone.OrderId == id && (phone.OrderStatus == 2 || phone.OrderStatus == 14);
            }
            if (!running) refused.add(id);
        }
        return refused;
    }

    private int selfChangesLeft(String ucid) {
        String today = now().substring(0, 10);
        int used = 0;
        for (Record record : account(ucid).records) {
            if (record.MindChangeDevceType == 1 && record.ChangeTime.startsWith(today)) used++;
        }
        return Math.max(0, selfChangesPerDay - used);
    }

    private static List<Long> orderIds(Map<String, String> form) {
        List<Long> ids = new ArrayList<>();
        String text = form.get("OrderIds");
        if (text != null) {
            for (String id : text.replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) ids.add(longOf(id));
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String ucid) {
        return accounts.computeIfAbsent(ucid, key -> new Account());
    }

    private Plan plan(Map<String, String> form) {
        long id = longOf(form.get("PlanId"));
        for (Plan plan : account(form.get("UCID")).plans) {
            if (plan.PlanId == id) return plan;
        }
        return null;
    }

    private Task task(Map<String, String> form) {
        for (Task task : account(form.get("UCID")).tasks) {
            if (task.TaskId.equals(form.get("TaskId"))) return task;
        }
        return null;
    }

    /** A backup of the phone: its model, kernel and data size. */
    private void fill(Plan plan, String name, long orderId) {
        plan.PlanName = name;
        plan.OrderId = orderId;
        plan.CreateTime = now();
        plan.DeviceIMEI = "86" + (1000000000000L + orderId);
        OrderRoutes.Phone phone = server.orders.phone(orderId);
        if (phone != null) {
            plan.OrderIdPrefix = phone.OrderIdPrefix;
            plan.OrderIdSuffix = phone.OrderIdSuffix;
            plan.OrderRemark = phone.OrderRemark;
            plan.FileSize = phone.dataSize;
            plan.DeviceModel = phone.deviceModel;
            // 方案的内核即该云机卡类型的内核（预设）
            AppRoutes.CardType card = server.app.cardType(phone.MonthCardType);
            if (card != null) {
                plan.KernelType = card.KernelType;
                plan.KernelVersion = card.KernelVersion;
            }
        }
    }

    private static void empty(Plan plan) {
        plan.Status = 0;
        plan.PlanName = null;
        plan.OrderId = 0;
        plan.CreateTime = null;
        plan.FileSize = 0;
        plan.DeviceModel = null;
        plan.DeviceIMEI = null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Object refused(String msg) {
        return BackendServer.result(CODE_REFUSED, msg, null);
    }

    private static long longOf(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
