/*
 * A debug console activity that lists saved device entries, each a JSON string, and launches a
 * live stream screen for the one the user picks. It also queries orders and devices through the
 * presenter, runs remote test packages and fetches logcat links over control sockets, checks adb
 * reachability, and adds devices either by remote lookup or from hand-typed addresses. Each list
 * change is written to the shared manager singleton first and then copied into huaweiList, whose
 * adapter is then notified. A control-socket map keyed by device URL allows one running command
 * per device. RequestType is set by the query buttons and read later in updateDeviceOrders when
 * the presenter answers.
 */
package com.zalrezo.ddyun;

import android.app.ListActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrezo.ddy.base.util.FileIOUtils;
import com.zalrezo.ddy.base.util.FileUtils;
import com.zalrezo.ddy.base.util.SDCardUtils;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.util.StringUtils;
import com.zalrezo.ddy.base.util.TimeUtils;
import com.zalrezo.ddy.base.util.ToastUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.SDUtils;
import com.zalrezo.ddy.lib_test.util.HWDeviceUtils;
import com.zalrezo.ddy.lib_test.util.RemoteAdbHelper;
import com.zalrezo.ddy.lib_test.util.RemoteQueryDeviceHelper;
import com.zalrezo.ddy.media.bean.CommandResponseInfo;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.media.HwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddy.media.oksocket.ControlSocket;
import com.zalrezo.ddy.media.oksocket.IControlSocketListener;
import com.zalrezo.ddyun.bean.response.QueryOrderIdsOrDeiceIdsResponseInfo;
import com.zalrezo.ddyun.contract.HuaweiListActivityContract;
import com.zalrezo.ddyun.presenter.HuaweiListActivityPresenter;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.welcome.activity.WelcomeActivity;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.xuhao.didi.core.utils.SLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the contract's view side, so the presenter delivers query results through
 * updateDeviceOrders and errors through failed.
 */
public class HuaweiListActivity extends ListActivity implements HuaweiListActivityContract.IView {
    /**
     * Device number typed by the user; most per-device actions resolve it through
     * HWDeviceUtils.getDataByPhoneId, and a list click overwrites it with the entry's phone value.
     */
    private EditText edtPhoneID;
    private EditText mEdtOrderIds;
    private Button mBtnOrderIds;
    private Button mBtnDeviceIds;
    private Button mBtnGetGroupOrderIds;
    private Button mBtnOrderTestMediaServer;
    private EditText mEditMediaServerType;
    private EditText mEditMediaServer;
    /**
     * These manual-entry fields are filled from the first saved entry by initUserDef, or from a
     * clicked entry by toHuaWeiLiveActivity, and are read back by both add-device methods.
     */
    private EditText edtControlIP;
    private EditText edtStreamIP;
    private EditText edtphone;
    /**
     * Number of consecutive devices addUserDefToList2 creates; it must be numeric or the add is
     * refused.
     */
    private EditText editMulCount;
    private EditText edtParam;
    private CheckBox anboxCheckBox;
    private CheckBox cbSaveVideo;
    private CheckBox cbSaveAudio;
    private CheckBox showIFrameCheckBox;
    private CheckBox cbH265;
    private HuaweiListActivityPresenter mPresenter;
    /**
     * Backing list of the adapter; every element is one device entry as a JSON string, refilled
     * from the manager after removals and remote additions.
     */
    private List<String> huaweiList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * 1 means the pending query should display order ids, 2 means device codes; only the latest
     * button press counts, since updateDeviceOrders reads it when the answer arrives.
     */
    private int RequestType;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HuaweiListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDUtils.init(this);
        // Called with both flags false; UploadHwDeviceInfo calls the same method with both true to
        // refresh device numbers.
        HWDeviceUtils.tryInit(this, false, false);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_huawei_list);
        mPresenter = new HuaweiListActivityPresenter(this);
        edtPhoneID = findViewById(R.id.edtPhoneID);
        mEdtOrderIds = findViewById(R.id.edt_order_id);
        // These three fields start with the values SetDebugOrder saved last in the "mediaserver"
        // preference file.
        mEdtOrderIds.setText(SPUtils.getInstance("mediaserver").getString("lastorderid"));
        mBtnOrderIds = findViewById(R.id.btn_query_device_id);
        mEditMediaServer = findViewById(R.id.edt_media_server);
        mEditMediaServer.setText(SPUtils.getInstance("mediaserver").getString("lastipport"));
        mEditMediaServerType = findViewById(R.id.edt_media_server_type);
        mEditMediaServerType.setText(SPUtils.getInstance("mediaserver").getString("lastserverType"));
        mBtnOrderTestMediaServer = findViewById(R.id.btn_test_device_mediaserver);
        mBtnDeviceIds = findViewById(R.id.btn_query_order_id);
        mBtnGetGroupOrderIds = findViewById(R.id.btn_query__group_order_id);
        anboxCheckBox = findViewById(R.id.anboxCheckBox);
        edtphone = findViewById(R.id.edtphone);
        edtStreamIP = findViewById(R.id.edtstream);
        edtControlIP = findViewById(R.id.edtcontrol);
        edtParam = findViewById(R.id.edtparam);
        editMulCount = findViewById(R.id.editMulCount);
        showIFrameCheckBox = findViewById(R.id.showIFrame);
        cbSaveVideo = findViewById(R.id.savevideo);
        cbSaveAudio = findViewById(R.id.saveaudio);
        cbH265 = findViewById(R.id.h265);
        TextView versionName = findViewById(R.id.tv_appVersion);
        versionName.setText("2.3.6.1951");
        // Clearing first keeps the list from doubling up if the list already holds entries.
        huaweiList.clear();
        huaweiList.addAll(getHuaweiList());
        // Each row shows its raw JSON string through the platform's simple one-line layout;
        // getView just hands off to the default view.
        this.adapter = new ArrayAdapter<String>(HuaweiListActivity.this, android.R.layout.simple_list_item_1, huaweiList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String text = getItem(position);
                return super.getView(position, convertView, parent);
            }
        };
        setListAdapter(adapter);
        // Must run after huaweiList is filled, because it reads the first entry to prefill the
        // manual fields.
        initUserDef();
        HWDeviceUtils.tryInit(this, false, false);
        // Hides the tool groups unless MainActivity has been created; the showGroup methods below
        // reveal them again.
        tryToInitGameUI();
        initListener();
        // Restores the button-grid mode that ToSimpleViewModel remembers; passing null is fine
        // because that method never reads its view argument.
        if (SPUtils.getInstance().getBoolean("debug_simple_model")) {
            ToSimpleViewModel(null);
        }
    }

    /**
     * Only ever shows the group; nothing in this class hides it again except tryToInitGameUI in
     * onCreate.
     */
    public void showGroupOrders(View view) {
        findViewById(R.id.tl_orders).setVisibility(View.VISIBLE);
    }

    public void showGroupUnittest(View view) {
        findViewById(R.id.tl_unittest).setVisibility(View.VISIBLE);
    }

    public void showGroupOther(View view) {
        findViewById(R.id.tl_other).setVisibility(View.VISIBLE);
    }

    private void initListener() {
        //按照设备id获取订单id
        mBtnDeviceIds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 makes updateDeviceOrders show the returned order ids for this device's
                // IMEI.
                RequestType = 1;
                if (!TextUtils.isEmpty(edtPhoneID.getText().toString())) {
                    // A device number unknown to HWDeviceUtils gives null and a toast instead of a
                    // query.
                    HWDeviceUtils.Data data = HWDeviceUtils.getDataByPhoneId(HuaweiListActivity.this, edtPhoneID.getText().toString());
                    if (data != null) {
                        mPresenter.queryDeviceOrders(RequestType, data.getPhoneIMEI());
                    } else {
                        ToastUtils.showLong("该设备编号没有获取到PhoneIMEI");
                    }
                } else {
                    ToastUtils.showLong("请输入设备ID");
                }
            }
        });

        //按照订单id获取设备id
        mBtnOrderIds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 makes updateDeviceOrders show the device codes for the typed order id.
                RequestType = 2;
                String orderId = mEdtOrderIds.getText().toString();
                if (!TextUtils.isEmpty(orderId)) {
                    mPresenter.queryDeviceOrders(RequestType, orderId);
                } else {
                    ToastUtils.showLong("请输入订单ID");
                }
            }
        });

        mBtnOrderTestMediaServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = mEdtOrderIds.getText().toString();
                // An empty ipPort field selects the shortcut branch, which reuses whatever was
                // last saved for this order; a filled field needs a colon and a server type.
                if (orderId.isEmpty()) {
                    ToastUtils.showShort("订单信息不能为空，请重试");
                } else {
                    String ipPort = mEditMediaServer.getText().toString();
                    String serverType = mEditMediaServerType.getText().toString();
                    if (ipPort.isEmpty()) {
                        //快捷写法
                        ipPort = SPUtils.getInstance("mediaserver").getString(orderId + "ipport");
                        serverType = SPUtils.getInstance("mediaserver").getString(orderId + "serverType");
                        if (ipPort.isEmpty() || serverType.isEmpty()) {
                            ToastUtils.showShort(String.format("%s订单，无指定编码", orderId));
                        } else {
                            SetDebugOrder(orderId, ipPort, serverType);
                        }
                    } else if (ipPort.contains(":") && !serverType.isEmpty()) {
                        SetDebugOrder(orderId, ipPort, serverType);
                    } else {
                        ToastUtils.showShort("指定编码信息格式错误，请重试");
                    }
                }
            }

            // Saves the per-order pair so the shortcut branch can reuse it, then records the same
            // values as "last" for the next launch. Both orderId and serverType must be decimal
            // integers because Integer.valueOf parses them.
            private void SetDebugOrder(String orderId, String ipPort, String serverType) {
                SPUtils.getInstance("mediaserver").put(orderId + "ipport", ipPort);
                SPUtils.getInstance("mediaserver").put(orderId + "serverType", serverType);
                mPresenter.setDebugOrder(Integer.valueOf(orderId), ipPort, Integer.valueOf(serverType));
                SPUtils.getInstance("mediaserver").put("lastorderid", orderId);
                SPUtils.getInstance("mediaserver").put("lastipport", ipPort);
                SPUtils.getInstance("mediaserver").put("lastserverType", serverType);
            }
        });

        //获取该组的全部订单号
        mBtnGetGroupOrderIds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mode 1 like the device button, so the dialog lists order ids for the whole
                // group.
                RequestType = 1;
                if (!TextUtils.isEmpty(edtPhoneID.getText().toString())) {
                    // Gets the joined device codes of every device in the same group as the typed
                    // number.
                    String groupDeviceCodes = HWDeviceUtils.getGroupDeviceCodes(HuaweiListActivity.this, edtPhoneID.getText().toString());
                    CLog.d(HuaweiListActivity.class.getSimpleName(), "通过设备编号获取该组的所有订单:" + groupDeviceCodes);
                    if (!TextUtils.isEmpty(groupDeviceCodes)) {
                        // Drops only the final character of the joined string; for a value like
                        // "A,B," the query receives "A,B".
                        String substring = groupDeviceCodes.substring(0, groupDeviceCodes.length() - 1);
                        mPresenter.queryDeviceOrders(RequestType, substring);
                    } else {
                        ToastUtils.showLong("该设备编号没有获取到全部组的PhoneIMEI");
                    }
                } else {
                    ToastUtils.showLong("请输入设备ID");
                }
            }
        });
        // Each checkbox starts from its preference in the default store and writes it back on
        // every toggle, so the setting persists without a save button.
        showIFrameCheckBox.setChecked(SPUtils.getInstance().getBoolean("onlyShowIFrame"));
        showIFrameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("onlyShowIFrame", isChecked);
            }
        });
        cbSaveVideo.setChecked(SPUtils.getInstance().getBoolean("debug_savevideo", false));
        cbSaveVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toast appears only when enabling; the preference is written in both
                    // directions.
                    ToastUtils.showShort("文件将保存为/sdcard/ddy.h264");
                }
                SPUtils.getInstance().put("debug_savevideo", isChecked);
            }
        });
        cbSaveAudio.setChecked(SPUtils.getInstance().getBoolean("debug_saveaudio", false));
        cbSaveAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.showShort("文件将保存为/sdcard/ddy.aac");
                }
                SPUtils.getInstance().put("debug_saveaudio", isChecked);
            }
        });
        cbH265.setChecked(SPUtils.getInstance().getBoolean("debug_h265", false));
        cbH265.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.showShort("编码流为h265");
                }
                SPUtils.getInstance().put("debug_h265", isChecked);
            }
        });
    }

    private void tryToInitGameUI() {
        // When MainActivity.isCreated is false all four groups start hidden. Called from onCreate
        // on the UI thread, runOnUiThread runs the block at once.
        if (!MainActivity.isCreated) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tl_devices).setVisibility(View.GONE);
                    findViewById(R.id.tl_orders).setVisibility(View.GONE);
                    findViewById(R.id.tl_unittest).setVisibility(View.GONE);
                    findViewById(R.id.tl_other).setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes every control socket still waiting for a reply from testJUTest or logcatHandle
        // before the presenter is released.
        for (String ws : socketExecRemoteTars.keySet()) {
            if (socketExecRemoteTars.get(ws) != null) {
                socketExecRemoteTars.get(ws).close();
            }
        }
        mPresenter.destory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Open control sockets keyed by device control URL; a present key means a command is still
     * running on that device, so testJUTest and logcatHandle refuse to start a second one. The
     * response and failure callbacks close and remove their own entry.
     */
    private Map<String, ControlSocket> socketExecRemoteTars = new HashMap<>();
    private RemoteAdbHelper remoteAdbHelper = new RemoteAdbHelper();
    private RemoteQueryDeviceHelper queryDeviceHelper = new RemoteQueryDeviceHelper();

    public void UploadHwDeviceInfo(View view) {
        // Passing true for both flags asks HWDeviceUtils to refresh the device number table; the
        // toast only announces that it started.
        Boolean check = HWDeviceUtils.tryInit(this, true, true);
        ToastUtils.showLong("更新设备编号中...");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Reads the entry from the manager's list rather than huaweiList; the two match at the
        // same position as long as huaweiList was refreshed after the last change.
        String path = getHuaweiList().get(position);
        Log.i("HuaweiListActivity", "onListItemClick: " + path);
        // Request code 0 starts the live screen without waiting for a result; the returned phone
        // value, or an empty string on a parse failure, goes into the device number field.
        String huaweiID = toHuaWeiLiveActivity(path, 0);
        edtPhoneID.setText(huaweiID);
        return;
    }

    /**
     * Parses one entry, copies it to the clipboard, mirrors it into the manual fields and opens
     * the live screen. Keys stream, ctrl, phone and param are required, so any missing one throws
     * JSONException, nothing is launched and "" is returned; adb defaults to "" and type to 2.
     * Request code 0 uses a plain start, any other code starts for a result.
     */
    private String toHuaWeiLiveActivity(String path, int requestCode) {
        try {
            JSONObject obj = new JSONObject(path);

            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy happens before the required keys are read, so even an entry that later
            // fails to parse is put on the clipboard.
            cmb.setPrimaryClip(ClipData.newPlainText("text", obj.toString()));

            String stream = obj.getString("stream");
            String ctrl = obj.getString("ctrl");
            String phone = obj.getString("phone");
            String adb = obj.has("adb") ? obj.getString("adb") : "";
            int type = obj.has("type") ? obj.getInt("type") : 2;
            String param = obj.getString("param");
            edtphone.setText(phone);
            edtStreamIP.setText(stream);
            edtControlIP.setText(ctrl);
            edtParam.setText(param);

            // Only phone, stream, param, ctrl, adb, type and the H.265 checkbox come from this
            // screen; every other constructor argument is a fixed literal.
            MWYSdkBean initInfo = new MWYSdkBean(phone, stream, param, "1500", ctrl, adb, 0, type, "", "",
                    cbH265.isChecked(), false,1,0,"", false,
                    "", "",1,"");
            if (requestCode == 0) {
                HuaWeiLiveActivity.toHuaWeiLiveActivity(this, initInfo);
            } else {
                HuaWeiLiveActivity.toHuaWeiLiveActivityResult(requestCode, this, initInfo);
            }
            return phone;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private List<String> getHuaweiList() {
        // Returns the manager's current list; callers copy it into huaweiList with addAll instead
        // of keeping this reference.
        return HuaweiManager.getInstance().getHuaweiList();
    }

    /**
     * Uses external storage when available, otherwise the app's files directory. The id is parsed
     * as an integer, so "00012" becomes ".../ddyun/runTest/12/", and a non-numeric id makes
     * Integer.valueOf throw.
     */
    private String getTestPath(String phoneid) {
        String basepath = getApplicationContext().getFilesDir().getAbsolutePath();
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            basepath = SDCardUtils.getSDCardPathByEnvironment();
        }
        return String.format("%s/ddyun/runTest/%d/", basepath, Integer.valueOf(phoneid));
    }

    /**
     * Same base directory choice as getTestPath, ending in "/ddyun/", where logcat.txt and
     * ddylog.txt are written.
     */
    private String getLogPath() {
        String basepath = getApplicationContext().getFilesDir().getAbsolutePath();
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            basepath = SDCardUtils.getSDCardPathByEnvironment();
        }
        return String.format("%s/ddyun/", basepath);
    }

    /**
     * Runs a remote test package on one device over its control socket and saves the reply to a
     * timestamped file. The device must be known and have a control URL, and no other command may
     * be running for that URL. An empty package selects the full suite.
     */
    public void testJUTest(String testPackage) {
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            return;
        }
        HWDeviceUtils.Data data = HWDeviceUtils.getDataByPhoneId(this, phoneID);
        if (data == null) {
            ToastUtils.showLong("查无此设备编号，可尝试点击“更新设备编号”");
            return;
        }
        String websocketUrl = data.getTcpControlUrl();
        if (websocketUrl == null) {
            ToastUtils.showLong(phoneID + "查无此设备TCP端口，可尝试点击“更新设备编号”");
            return;
        }
        if (socketExecRemoteTars.containsKey(websocketUrl)) {
            ToastUtils.showLong(phoneID + "仍在运行中，请稍候...");
            return;
        }

        ToastUtils.showShort(phoneID + "开始测试");
        // For example "" gives "all_test.txt" and ".sys" gives "sub.sys_test.txt"; the current
        // time string is put before the name so each run gets its own file.
        String tofilename = testPackage.isEmpty() ? "all_test.txt" : "sub" + testPackage + "_test.txt";
        String out = getTestPath(phoneID) + TimeUtils.getNowString() + tofilename;
        FileUtils.delete(out);
        ControlSocket socket = new ControlSocket(websocketUrl, "", new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(ControlSocket controlClient) {
                controlClient.disablePendingTimeout();
                String testtar = "http://test.vendor.example/DevOps/App/android/JUnit4/new/deviceEnvirCheck.tar";
                String param = "/data/local/tmp/deviceEnvirCheck";
                String cmd = "runTest.sh";
                // The test package suffix travels as the shell parameter; the whole JSON is
                // URL-encoded as UTF-8 before being sent under the "execremotetar" command.
                String json = String.format("{\"remoteurl\":\"%s\",\"localdir\":\"%s\",\"localname\":\"deviceEnvirCheck.tar\",\"shellname\":\"%s\",\"shellparam\":\"%s\"}", testtar, param, cmd, testPackage);
                try {
                    json = URLEncoder.encode(json, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showLong(phoneID + " " + e.getMessage());
                    return;
                }
                controlClient.sendMsg("execremotetar", json);
            }

            @Override
            public void onMessage(CommandResponseInfo commandResponseInfo, ControlSocket controlClient) {
                // Replies to other commands on this socket are ignored and keep the slot occupied.
                if (!commandResponseInfo.command.equals("execremotetar")) return;
                try {
                    // The reply is URL-decoded and overwrites the output file, since the append
                    // flag is false.
                    String text = URLDecoder.decode(commandResponseInfo.data, "utf-8");
                    Log.i("HuaweiListActivity", text);
                    FileIOUtils.writeFileFromString(out, text, false);
                    ToastUtils.showLong(out + " Saved.");
                } catch (UnsupportedEncodingException e) {
                }
                // Frees the device's slot so another test or logcat request can start.
                if (socketExecRemoteTars.containsKey(websocketUrl)) {
                    socketExecRemoteTars.get(websocketUrl).close();
                    socketExecRemoteTars.remove(websocketUrl);
                }
            }

            @Override
            public void onFailure(ControlSocket controlClient, String text) {
                Log.i("HuaweiListActivity", "onFailure " + text);
                // Failure text containing "EBADF" is only logged, without a toast; the slot is
                // released either way.
                if (!text.contains("EBADF")) {
                    ToastUtils.showLong(phoneID + "执行测试失败! " + text);
                }
                if (socketExecRemoteTars.containsKey(websocketUrl)) {
                    socketExecRemoteTars.get(websocketUrl).close();
                    socketExecRemoteTars.remove(websocketUrl);
                }
            }

            @Override
            public void onSended(ControlSocket controlClient) {

            }

            @Override
            public void onClosed(String text) {

            }
        });
        // Registered right after construction; the callbacks above rely on this entry to find and
        // close the socket.
        socketExecRemoteTars.put(websocketUrl, socket);
    }

    /**
     * The three entry points differ only in the package suffix: "" for all tests, ".sys" and
     * ".bin" for subsets.
     */
    public void testAllJUTest(View view) {
        testJUTest("");
    }

    public void testSysJUTest(View view) {
        testJUTest(".sys");
    }

    public void testBinJUTest(View view) {
        testJUTest(".bin");
    }

    /**
     * Opens the device's result directory in the file browser, but only if a test has already
     * created it.
     */
    public void testResultVisit(View view) {
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            ToastUtils.showShort("请输入设备ID");
            return;
        }
        String path = getTestPath(phoneID);
        if (!FileUtils.isDir(path)) {
            ToastUtils.showShort(path + "还不存在.");
            return;
        }
        openDir(path);
    }

    /**
     * Asks RemoteAdbHelper to try the device's adb address and reports success, refusal with its
     * message, or a network error.
     */
    public void testAdbConnect(View view) {
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            return;
        }

        HWDeviceUtils.Data data = HWDeviceUtils.getDataByPhoneId(this, phoneID);
        if (data == null) {
            ToastUtils.showLong("查无此设备编号，可尝试点击“更新设备编号”");
            return;
        }

        remoteAdbHelper.testAdbConnect(data.getAdbInfo(), new RemoteAdbHelper.ConnectCallback() {
            @Override
            public void success() {
                ToastUtils.showShort("Phone-" + phoneID + " adb 连接正常");
            }

            @Override
            public void failure(String msg) {
                ToastUtils.showShort("Phone-" + phoneID + " adb 连接失败(" + msg + ")");
            }

            @Override
            public void exception() {
                ToastUtils.showShort("网络异常，无法进行adb测试");
            }
        });
    }

    /**
     * Request code 2 is the only one onActivityResult acts on: the chosen entry comes back under
     * "item" and is opened.
     */
    public void openTestGame(View view) {
        try {
            Intent intent = new Intent("com.zalrezo.ddy.lib_test.ChooseGameActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            ToastUtils.showShort(ex.getMessage());
        }
    }

    /**
     * Looks up one device remotely by number and, when exactly one row matches, stores it in the
     * manager and refreshes the list. Zero rows or an unsuccessful reply shows the raw data; more
     * than one row asks for a narrower number.
     */
    public void addDataToList(View view) {
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            ToastUtils.showLong("请输入要操作的设备编号");
            return;
        }
        try {
            // Numeric input is zero-padded to five digits with a leading dash, so "12" becomes
            // "-00012"; anything else just gets the dash, so "abc" becomes "-abc".
            phoneID = String.format("-%05d", Integer.valueOf(phoneID));
        } catch (Exception e) {
            phoneID = String.format("-%s", phoneID);
        }
        queryDeviceHelper.qureyByPhoneid(phoneID, new RemoteQueryDeviceHelper.QueryCallback() {
            @Override
            public void success(RemoteQueryDeviceHelper.Data data) {
                if (!data.isSuccess() || data.getRows().isEmpty()) {
                    ToastUtils.showLong("查询无结果。" + data.getData());
                } else {
                    if (data.getRows().size() > 1) {
                        ToastUtils.showLong("查询到" + data.getRows().size() + "个结果，请再精确输入");
                    } else {
                        RemoteQueryDeviceHelper.Data.RowsBean row = data.getRows().get(0);
                        HuaweiManager.getInstance().addHuaweiDevice(row.toJsonString(false));
                        // Rows of type 2 are stored a second time in their toJsonString(true)
                        // form, so they appear as two list entries.
                        if (row.getType() == 2) {
                            HuaweiManager.getInstance().addHuaweiDevice(row.toJsonString(true));
                        }
                        ToastUtils.showShort("已添加" + row.getPhone());
                        // Reloads from the manager so huaweiList matches what was just stored.
                        huaweiList.clear();
                        huaweiList.addAll(getHuaweiList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(String msg) {
                ToastUtils.showLong(msg);
                Log.e("remoteQuery", "failure " + msg);
            }

            @Override
            public void exception() {
                ToastUtils.showLong("网络异常，无法进行查询");
                Log.e("remoteQuery", "exception ");
            }
        });
    }

    /**
     * Empties the manager first, then reloads huaweiList from it, so the screen shows whatever the
     * manager still returns.
     */
    public void ClearUserDefList(View view) {
        HuaweiManager.getInstance().clear();
        huaweiList.clear();
        huaweiList.addAll(getHuaweiList());
        adapter.notifyDataSetChanged();
    }


    /**
     * Switches to a grid of one button per saved device and remembers that mode in preferences.
     * With no saved devices it shows the normal layout and returns without writing the preference.
     * The grid is rebuilt on each call; entries whose JSON lacks a phone value are skipped.
     */
    public void ToSimpleViewModel(View view) {
        ScrollView layout_model1 = findViewById(R.id.layout_model1);
        LinearLayout layout_model2 = findViewById(R.id.layout_model2);
        if (this.huaweiList.isEmpty()) {
            layout_model1.setVisibility(View.GONE);
            layout_model2.setVisibility(View.VISIBLE);
            return;
        }
        SPUtils.getInstance().put("debug_simple_model", true);
        layout_model1.setVisibility(View.VISIBLE);
        layout_model2.setVisibility(View.GONE);
        GridLayout gridLayout = findViewById(R.id.glLayout);
        gridLayout.removeAllViews();//先移除已有的显示元素
        for (int i = 0; i < this.huaweiList.size(); ++i) {
            String json = this.huaweiList.get(i);
            try {
                JSONObject obj = new JSONObject(json);
                Button btn = new Button(this);
                btn.setText(obj.getString("phone"));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button captures its own iteration's JSON string, so a click opens
                        // exactly that entry with request code 0.
                        toHuaWeiLiveActivity(json, 0);
                    }
                });
                gridLayout.addView(btn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //退出模式按钮
        Button btn = new Button(this);
        btn.setText("退出模式");
        // The exit button only swaps layouts and clears the preference; the grid buttons stay in
        // place until the next rebuild.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_model1.setVisibility(View.GONE);
                layout_model2.setVisibility(View.VISIBLE);
                SPUtils.getInstance().put("debug_simple_model", false);
            }
        });
        gridLayout.addView(btn);
    }

    /**
     * Turns on verbose logging through static flags that stay on afterwards, then connects a
     * control client to a fixed IPv6 address, sends one test command and releases it, all within
     * the same call; results arrive only through the listener's log lines and toasts.
     */
    public void CheckSocketIP6(View view) {
        SLog.setIsDebug(true);
        CLog.mPrintLog = true;
        CLog.mLogPriority = Log.VERBOSE;
        IHwyControl hwyControl = new HwyControl(new IHwyControlListener() {
            @Override
            public void controlConnectError(String s) {
                Log.i("ip6", "controlConnectError " + s);
                ToastUtils.showLong(s);
            }

            @Override
            public void controlCloseSuccess() {
                Log.i("ip6", "controlCloseSuccess ");
                ToastUtils.showLong("controlCloseSuccess");
            }

            @Override
            public void controlConnectSuccess() {
                Log.i("ip6", "controlConnectSuccess ");
                ToastUtils.showLong("controlConnectSuccess");
            }

            @Override
            public void controlResponse(String s) {
                Log.i("ip6", "controlResponse " + s);
                ToastUtils.showLong(s);
            }
        });
        String ip6 = "2001:db8::7c46:c030:21011";
        hwyControl.control(ip6, "");
        hwyControl.sendCommand("test", "test");
        hwyControl.release();
    }

    /**
     * Prefills the manual fields from the first saved entry; any missing key or bad JSON leaves
     * the fields as they were.
     */
    private void initUserDef() {
        if (this.huaweiList != null && !this.huaweiList.isEmpty()) {
            try {
                String json = this.huaweiList.get(0);
                JSONObject obj = new JSONObject(json);
                edtphone.setText(obj.getString("phone"));
                edtStreamIP.setText(obj.getString("stream"));
                edtControlIP.setText(obj.getString("ctrl"));
                edtParam.setText(obj.getString("param"));
            } catch (Exception ignored) {
            }
        }
    }

    /// 添加设备
    public void addUserDefToList2(View view) {
        //华为标识
        String phone = edtphone.getText().toString().trim();
        // Batch variant: every field is required, and phone, the ports in stream and ctrl, and
        // both ports in param must be numeric because each is parsed and offset by the loop index.
        if (phone.isEmpty()) {
            ToastUtils.showLong("请输入标识的ID");
            return;
        }
        //视频流地址
        String stream = edtStreamIP.getText().toString().trim();
        if (stream.isEmpty()) {
            ToastUtils.showLong("请输入视频流地址");
            return;
        }
        //反控流地址
        String ctrl = edtControlIP.getText().toString().trim();
        if (ctrl.isEmpty()) {
            ToastUtils.showLong("请输入反控流地址");
            return;
        }

        //局域网地址
        String param = edtParam.getText().toString().trim();
        if (param.isEmpty()) {
            ToastUtils.showLong("请输入参数（Adb内部IP：音频端口:视频端口）地址");
            return;
        }
        // Lets "|" and ":" be used interchangeably, so "h|7000|7001" becomes "h:7000:7001"; the
        // parse below expects exactly a host followed by two ports.
        String ethIp = param.replace("|", ":");

        String count = editMulCount.getText().toString().trim();
        if (count.isEmpty() || !StringUtils.isNumeric(count)) {
            ToastUtils.showLong("请输入批量添加的数量");
            return;
        }

        boolean isAnbox = anboxCheckBox.isChecked();
        int mulCount = Integer.valueOf(count);
        // With phone "100", stream "s:8000", ctrl "c:9000", param "h:7000:7001" and count 2, the
        // second device gets id 101, stream port 8001, control port 9001 and stream param
        // "h:7001:7002".
        for (int i = 0; i < mulCount; ++i) {
            HWDeviceUtils.Data data = new HWDeviceUtils.Data();
            data.bOrgPort = true;
            data.PhoneID = String.format("%s", phone.isEmpty() ? i : Integer.valueOf(phone) + i);
            data.StreamIp = stream.substring(0, stream.lastIndexOf(":"));
            // i % mulCount equals i here because i stays below mulCount, so the stream port
            // advances by one per device like the others.
            data.StreamPort = Integer.valueOf(stream.substring(stream.lastIndexOf(":") + 1)) + i % mulCount;
            data.DeviceIp = ctrl.substring(0, ctrl.lastIndexOf(":"));
            data.DeviceTcpPort = Integer.valueOf(ctrl.substring(ctrl.lastIndexOf(":") + 1)) + i;
            // Host is the text before the first colon, the next port sits between the first and
            // last colon, and the last port follows the last colon.
            String localIP = ethIp.substring(0, ethIp.indexOf(":"));
            String localVideoPort = ethIp.substring(ethIp.indexOf(":") + 1, ethIp.lastIndexOf(":"));
            String localAudioPort = ethIp.substring(ethIp.lastIndexOf(":") + 1);
            data.LocalIp = localIP;
            data.StreamParam = data.LocalIp + ":" + (Integer.valueOf(localVideoPort) + i) + ":" + (Integer.valueOf(localAudioPort) + i);
            data.AdbPort = Integer.valueOf(0);
            data.DeviceType = isAnbox ? 2 : 1;
            // Each device goes to the manager and is also appended straight to huaweiList, so the
            // list grows without a reload.
            HuaweiManager.getInstance().addHuaweiDevice(data.toStringByJson(), true);
            huaweiList.add(data.toStringByJson());
        }
        adapter.notifyDataSetChanged();
    }

    /// 添加设备
    public void addUserDefToList(View view) {
        //华为标识
        String phone = edtphone.getText().toString().trim();
        //视频流地址
        String stream = edtStreamIP.getText().toString().trim();
        if (stream.isEmpty()) {
            ToastUtils.showLong("请输入视频流地址");
            return;
        }
        //反控流地址
        String ctrl = edtControlIP.getText().toString().trim();
        if (ctrl.isEmpty()) {
            ToastUtils.showLong("请输入反控流地址");
            return;
        }

        //局域网地址
        String param = edtParam.getText().toString().trim();
        if (param.isEmpty()) {
            ToastUtils.showLong("请输入参数（Adb内部IP：WS反控端口）地址");
            return;
        }
        boolean isAnbox = anboxCheckBox.isChecked();


        HWDeviceUtils.Data data = new HWDeviceUtils.Data();
        data.bOrgPort = true;
        data.PhoneID = phone;
        data.StreamIp = stream.substring(0, stream.lastIndexOf(":"));
        data.StreamPort = Integer.valueOf(stream.substring(stream.lastIndexOf(":") + 1));
        data.DeviceIp = ctrl.substring(0, ctrl.lastIndexOf(":"));
        data.DeviceTcpPort = Integer.valueOf(ctrl.substring(ctrl.lastIndexOf(":") + 1));
        // With "|" present, LocalIp is the text before the first ":" or, when there is none,
        // before the first "|", and the whole param is kept as the stream parameter: "h|7000|7001"
        // gives "h". Otherwise it is split at the last colon into LocalIp and DevicePort: "h:5555"
        // gives "h" and 5555.
        if (param.contains("|")) {
            int separaterIndex = param.indexOf(":");
            data.LocalIp = param.substring(0, separaterIndex == -1 ? param.indexOf("|") : separaterIndex);
            data.StreamParam = param;
        } else {
            data.LocalIp = param.substring(0, param.lastIndexOf(":"));
            data.DevicePort = Integer.valueOf(param.substring(param.lastIndexOf(":") + 1));
        }
        data.AdbPort = Integer.valueOf(0);
        data.DeviceType = isAnbox ? 2 : 1;
        HuaweiManager.getInstance().addHuaweiDevice(data.toStringByJson(), true);
        // Appended directly, like the batch version, rather than reloaded from the manager.
        huaweiList.add(data.toStringByJson());
        adapter.notifyDataSetChanged();
    }

    /// 部署Rom
    public void deployRomVersion(View view) {
        //华为标识
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            ToastUtils.showLong("请输入要操作的设备编号");
            return;
        }
        HWDeviceUtils.Data data = HWDeviceUtils.getDataByPhoneId(this, phoneID);
        if (data == null) {
            ToastUtils.showLong("查无此设备编号，可尝试点击“更新设备编号”");
            return;
        }
        try {
            Intent intent = new Intent("com.zalrezo.ddy.lib_test.DepolyActivity");
            intent.putExtra("phoneID", data.getPhoneID());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ToastUtils.showShort(ex.getMessage());
        }
    }

    /**
     * Only request code 2 with RESULT_OK is acted on; its "item" extra is a saved entry opened
     * with request code 3, so the live screen is started for a result. Every other code is logged
     * only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HuaweiListActivity", "ActivityRequestCode.RequestCode_" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("item");
            toHuaWeiLiveActivity(path, 3);
        }
    }

    /**
     * Appends one timestamped line per link to logcat.txt under the log directory; the lock
     * serializes appends made through this method.
     */
    private void saveLogcatUrls(String phone, String url) {
        Log.i("logcatHandle", "Phone-" + phone + " url=" + url);
        synchronized (this) {
            String out = getLogPath() + "logcat.txt";
            String item = String.format("%s  Phone-%s url=%s\n", TimeUtils.getNowString(), phone, url);
            FileIOUtils.writeFileFromString(out, item, true);
        }
    }

    /**
     * Requests a logcat link from the device over its control socket, copies it to the clipboard
     * and records it. It shares the same guards and one-command-per-URL slot as testJUTest, and on
     * socket failure falls back to asking through adb.
     */
    public void logcatHandle(View view) {
        String phoneID = edtPhoneID.getText().toString().trim();
        if (phoneID.isEmpty()) {
            return;
        }
        HWDeviceUtils.Data data = HWDeviceUtils.getDataByPhoneId(this, phoneID);
        if (data == null) {
            ToastUtils.showLong("查无此设备编号，可尝试点击“更新设备编号”");
            return;
        }
        String websocketUrl = data.getTcpControlUrl();
        if (websocketUrl == null) {
            ToastUtils.showLong(phoneID + "查无此设备TCP端口，可尝试点击“更新设备编号”");
            return;
        }
        if (socketExecRemoteTars.containsKey(websocketUrl)) {
            ToastUtils.showLong(phoneID + "仍在运行中，请稍候...");
            return;
        }

        ToastUtils.showLong(phoneID + "发送命令");
        // Captured before the socket starts so the failure callback can still reach the adb
        // fallback.
        final String adbInfo = data.getAdbInfo();
        ControlSocket socket = new ControlSocket(websocketUrl, "", new IControlSocketListener.OnCommandResponseInfoMessageListener() {
            @Override
            public void onConnected(ControlSocket controlClient) {
                controlClient.disablePendingTimeout();
                controlClient.sendMsg("logcat", "");
            }

            @Override
            public void onMessage(CommandResponseInfo commandResponseInfo, ControlSocket controlClient) {
                if (!commandResponseInfo.command.equals("logcat")) return;
                // The returned text has one host name substituted for another before it is copied
                // and saved.
                String data = commandResponseInfo.data.replace("down.vendor.example", "log.vendor.example");
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        boolean bCopy = copy(data);
                        saveLogcatUrls(phoneID, data);
                        ToastUtils.showLong("logcat地址已复制到黏贴板！" + bCopy);
                    }
                };
                // Posted to the clicked view so the clipboard, file write and toast run on the UI
                // thread.
                view.post(r);

                if (socketExecRemoteTars.containsKey(websocketUrl)) {
                    socketExecRemoteTars.get(websocketUrl).close();
                    socketExecRemoteTars.remove(websocketUrl);
                }
            }

            @Override
            public void onFailure(ControlSocket controlClient, String error) {
                if (socketExecRemoteTars.containsKey(websocketUrl)) {
                    socketExecRemoteTars.get(websocketUrl).close();
                    socketExecRemoteTars.remove(websocketUrl);
                }
                logcatHandleByAdb(phoneID, view, adbInfo);
            }

            @Override
            public void onSended(ControlSocket controlClient) {

            }

            @Override
            public void onClosed(String text) {

            }
        });
        socketExecRemoteTars.put(websocketUrl, socket);
    }

    /**
     * Fallback that asks RemoteAdbHelper for the logcat link; on success it does the same copy,
     * save and toast as the socket path, while failure and network errors are silent.
     */
    private void logcatHandleByAdb(String phoneID, View view, String adbInfo) {
        remoteAdbHelper.adbLogcat(adbInfo, 2, new RemoteAdbHelper.LogcatCallback() {
            @Override
            public void success(String url) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        boolean bCopy = copy(url);
                        saveLogcatUrls(phoneID, url);
                        ToastUtils.showLong("logcat地址已复制到黏贴板！" + bCopy);
                    }
                };
                view.post(r);
            }

            @Override
            public void failure(String msg) {
            }

            @Override
            public void exception() {
            }
        });
    }

    /**
     * Returns false instead of throwing when the clipboard service call fails.
     */
    private boolean copy(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Joins the returned ids, adds a trailing comma after each when there is more than one item,
     * shows them in a dialog and copies them. For ["A","B"] the text is "A,B,"; for ["A"] it is
     * "A"; an empty list gives "".
     */
    @Override
    public void updateDeviceOrders(List<QueryOrderIdsOrDeiceIdsResponseInfo> deviceOrders) {
        String result = "";
        if (RequestType == 1) {
            for (int i = 0; i < deviceOrders.size(); i++) {
                if (deviceOrders.size() > 1) {
                    result += deviceOrders.get(i).OrderId + ",";
                } else {
                    result += deviceOrders.get(i).OrderId;
                }
            }
            CLog.d(HuaweiListActivity.class.getSimpleName(), "订单号:" + result);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("运行中的订单号:");
            builder.setMessage(result);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
            copy(result);
            ToastUtils.showLong("已拷贝");
        }
        if (RequestType == 2) {
            for (int i = 0; i < deviceOrders.size(); i++) {
                if (deviceOrders.size() > 1) {
                    result += deviceOrders.get(i).DeviceCode + ",";
                } else {
                    result += deviceOrders.get(i).DeviceCode;
                }
            }
            CLog.d(HuaweiListActivity.class.getSimpleName(), "32位设备号:" + result);
            // The dialog shows the codes converted by HWDeviceUtils.getPhoneId, while the
            // clipboard receives the unconverted joined codes.
            String phoneId = HWDeviceUtils.getPhoneId(result);
            CLog.d(HuaweiListActivity.class.getSimpleName(), "5位设备号:" + phoneId);
            new AlertDialog.Builder(this)
                    .setTitle("运行中的设备号:")
                    .setMessage(phoneId)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
            copy(result);
            ToastUtils.showLong("已拷贝");
        }

    }

    /**
     * Presenter error path: the message is logged and shown; RequestType is left as it was.
     */
    @Override
    public void failed(String msg) {
        CLog.d(HuaweiListActivity.class.getSimpleName(), "接口返回失败 failed:" + msg);
        ToastUtils.showLong(msg);
    }

    /**
     * Starts the extra test screen with request code 4, which onActivityResult only logs.
     */
    public void otherTest(View view) {
        try {
            Intent intent = new Intent("com.zalrezo.ddy.lib_test.OtherTestActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 4);
        } catch (Exception ex) {
            ToastUtils.showShort(ex.getMessage());
        }
    }

    /**
     * Dumps the current logcat once, keeping only lines containing "ddy", into ddylog.txt and then
     * opens the log directory so the file can be browsed.
     */
    public void ddyLogcat(View view) {
        String out = getLogPath() + "ddylog.txt";
        ShellUtils.execCmd("logcat -v time -d|grep ddy > " + out, false);
        openDir(getLogPath());
    }

    public void toWelcomeActivity(View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the directory browser on the given path with request code 5; a missing target activity
     * only shows the exception message.
     */
    private void openDir(String path) {
        try {
            Intent intent = new Intent("com.zalrezo.ddy.lib_test.VisitDirFileActivity");
            intent.putExtra("destPath", path);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 5);
        } catch (Exception ex) {
            ToastUtils.showShort(ex.getMessage());
        }
    }
}
