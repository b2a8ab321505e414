/*
 * Routes remote-device media calls to one of several IHwyManager back ends, chosen per order. The
 * constructor builds a Huawei-type manager and a Baidu-type manager up front, but only when the
 * context is an Activity. An ApaasManager is built later, and only when playMedia sees a Baidu
 * order whose signer ApaasSignerParser reports as APaas. The arguments of init and
 * addProcessRequest are kept in fields so that this late manager can be given the same setup.
 * playMedia and changeMedia set yunDeviceType and isCurrentApaas, and every delegated call picks
 * its target from those two through getActiveManager.
 */
package com.zalrezo.ddysdk.device.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.media.bean.RotateSensorInfo;
import com.zalrezo.ddy.media.bean.TouchPoint;
import com.zalrezo.ddy.media.beaninner.MWYSdkBean;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.CustomInputHelper;
import com.zalrezo.ddy.media.media.HwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyManager;
import com.zalrezo.ddy.media.media.listener.IHwyManagerListener;
import com.zalrezo.ddy.media.media.listener.IHwySdkFuncProcess;
import com.zalrezo.ddysdk.order.base.constants.OrderDataConstants;
import com.yd.yunapp.media.ApaasManager;
import com.yd.yunapp.media.BdyManager;
import com.yd.yunapp.media.utils.ApaasSignerParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwyManagerFactory implements IHwyManager {
    public static final String TAG = "HwyManagerFactory";

    /**
     * Keyed by device type and holding only managers built while the context was an Activity; the
     * APaas manager is never stored here.
     */
    private Map<Integer, IHwyManager> mIHwyManagers = new HashMap<>();
    private IHwyManager mApaasManager;
    /**
     * Held weakly so the factory does not keep the Activity alive; once it is cleared, no new
     * manager can be created and getManager returns null.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Set by playMedia and changeMedia; getHwyManager picks the Baidu manager only when this
     * equals DEVICE_TYPE_BAIDU, and any other value, including the initial 0, picks the Huawei
     * one.
     */
    private int yunDeviceType;

    /**
     * True from an APaas play or change until the next non-APaas play or change, or until
     * stopService.
     */
    private boolean isCurrentApaas = false;

    /**
     * Copies of the last init and addProcessRequest arguments, replayed into the ApaasManager when
     * it is first built.
     */
    private XBYUserInfo storedUserInfo;
    private IHwyManagerListener storedListener;
    private ViewGroup storedContainer;
    private int storedConnectType;
    private Map<String, IHwySdkFuncProcess> storedProcessRequests = new HashMap<>();

    public HwyManagerFactory(Context context) {
        contextWeakReference = new WeakReference<>(context);
        getManager(OrderDataConstants.DEVICE_TYPE_HUAWEI);
        getManager(OrderDataConstants.DEVICE_TYPE_BAIDU);
    }

    /**
     * @param deviceType OrderDataConstants.DEVICE_TYPE_HUAWEI or OrderDataConstants.DEVICE_TYPE_BAIDU
     */
    public IHwyManager getManager(int deviceType) {
        // Managers are cached, so repeated calls for one type return the same instance.
        if (!mIHwyManagers.containsKey(deviceType)) {
            // Without an Activity, null is returned and nothing is cached, so a later call with a
            // live Activity can still create the manager.
            if (contextWeakReference != null && contextWeakReference.get() instanceof Activity) {
                IHwyManager iHwyManager = null;
                // Every type other than Baidu gets an HwyManager stored under the requested key.
                if (deviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
                    iHwyManager = new BdyManager((Activity) contextWeakReference.get());
                } else {
                    iHwyManager = new HwyManager(contextWeakReference.get());
                }
                mIHwyManagers.put(deviceType, iHwyManager);
                return iHwyManager;
            } else {
                return null;
            }
        } else {
            return mIHwyManagers.get(deviceType);
        }
    }

    /**
     * 延迟创建：只有在确认需要 APaas 模式时才创建
     */
    private IHwyManager getApaasManager() {
        // Built at most once per factory, and only while the context is still an Activity.
        if (mApaasManager == null && contextWeakReference != null
                && contextWeakReference.get() instanceof Activity) {
            mApaasManager = new ApaasManager((Activity) contextWeakReference.get());
            // A null storedUserInfo means init has not run yet, so there is nothing to replay.
            if (storedUserInfo != null) {
                mApaasManager.init(storedUserInfo, storedListener, storedContainer, storedConnectType);
            }
            for (Map.Entry<String, IHwySdkFuncProcess> entry : storedProcessRequests.entrySet()) {
                mApaasManager.addProcessRequest(entry.getKey(), entry.getValue());
            }
        }
        return mApaasManager;
    }

    private IHwyManager getActiveManager() {
        // Falls back to the regular manager when the flag is set but no ApaasManager exists.
        if (isCurrentApaas && mApaasManager != null) {
            return mApaasManager;
        }
        return getHwyManager();
    }

    @Override
    public void init(XBYUserInfo userinfo, IHwyManagerListener listener, ViewGroup container, int connectType) {
        // Stored before forwarding so that getApaasManager can repeat this init if the
        // ApaasManager is built later.
        this.storedUserInfo = userinfo;
        this.storedListener = listener;
        this.storedContainer = container;
        this.storedConnectType = connectType;
        for (IHwyManager iHwyManager : mIHwyManagers.values()) {
            if (iHwyManager != null) {
                iHwyManager.init(userinfo, listener, container, connectType);
            }
        }
    }

    @Override
    public void addProcessRequest(String s, IHwySdkFuncProcess iHwySdkFuncProcess) {
        // A repeated key replaces the earlier processor, both in the store and in each manager.
        storedProcessRequests.put(s, iHwySdkFuncProcess);
        for (IHwyManager iHwyManager : mIHwyManagers.values()) {
            if (iHwyManager != null) {
                iHwyManager.addProcessRequest(s, iHwySdkFuncProcess);
            }
        }
        // Process requests are stored, so an ApaasManager created after this call receives
        // them when it is created.
        if (mApaasManager != null) {
            mApaasManager.addProcessRequest(s, iHwySdkFuncProcess);
        }
    }

    @Override
    public void doKeyEvent(long time, int keyCode) {
        getActiveManager().doKeyEvent(time, keyCode);
    }

    @Override
    public void switchAudio(boolean status) {
        getActiveManager().switchAudio(status);
    }

    @Override
    public void switchVoice(boolean b) {
        getActiveManager().switchVoice(b);
    }

    @Override
    public void switchCtrl(boolean b) {
        getActiveManager().switchCtrl(b);
    }

    @Override
    public void switchControllerKeyEvent(boolean status) {
        getActiveManager().switchControllerKeyEvent(status);
    }

    @Override
    public void playMedia(long connectTime, MWYSdkBean args) {
        Log.i(TAG, TAG + " playMedia: " + GsonUtils.toJson(args));
        // Recorded before the APaas check so that getHwyManager targets the right regular manager,
        // even when the order falls back from APaas.
        yunDeviceType = args.YunDeviceType;

        // Only Baidu orders can be APaas; a Huawei order with any signer always uses the regular
        // path.
        boolean isApaas = (args.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU
                && ApaasSignerParser.isApaas(args.DeviceSigner));

        if (isApaas) {
            isCurrentApaas = true;
            Log.i(TAG, TAG + ": APaas order detected, routing to ApaasManager");
            IHwyManager manager = getApaasManager();
            // A null result means the Activity is gone, so the order falls through to the regular
            // manager with the flag cleared.
            if (manager != null) {
                manager.playMedia(connectTime, args);
                return;
            }
        }

        isCurrentApaas = false;
        // Example: YunDeviceType DEVICE_TYPE_BAIDU with a non-APaas signer leaves isCurrentApaas
        // false and plays on the BdyManager.
        getHwyManager().playMedia(connectTime, args);
    }

    @Override
    public void changeMedia(long connectTime, MWYSdkBean args) {
        Log.i(TAG, TAG + " changeMedia: " + GsonUtils.toJson(args));
        yunDeviceType = args.YunDeviceType;

        boolean isApaas = (args.YunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU
                && ApaasSignerParser.isApaas(args.DeviceSigner));

        if (isApaas) {
            isCurrentApaas = true;
            // Unlike playMedia, this never creates an ApaasManager. Without an existing one, the
            // change goes to the regular manager.
            // That manager stops and reports 8008 with the bean, and the playMedia that follows
            // creates the ApaasManager.
            if (mApaasManager != null) {
                mApaasManager.changeMedia(connectTime, args);
                return;
            }
        }

        isCurrentApaas = false;
        getHwyManager().changeMedia(connectTime, args);
    }

    @Override
    public void sendCommand(String command, String data) {
        getActiveManager().sendCommand(command, data);
    }

    private IHwyManager getHwyManager() {
        // Example: after playMedia with a Huawei order, yunDeviceType is DEVICE_TYPE_HUAWEI and
        // this returns the HwyManager.
        if (yunDeviceType == OrderDataConstants.DEVICE_TYPE_BAIDU) {
            return mIHwyManagers.get(OrderDataConstants.DEVICE_TYPE_BAIDU);
        }
        return mIHwyManagers.get(OrderDataConstants.DEVICE_TYPE_HUAWEI);
    }

    @Override
    public void setReConnect(boolean flag) {
        getActiveManager().setReConnect(flag);
    }

    @Override
    public void stopService() {
        // The active manager is looked up before the flag is cleared, so an APaas session is
        // stopped on the ApaasManager itself.
        getActiveManager().stopService();
        isCurrentApaas = false;
    }

    @Override
    public void changeBitrate(int bitrate) {
        getActiveManager().changeBitrate(bitrate);
    }

    @Override
    public boolean isCanCtrl() {
        return getActiveManager().isCanCtrl();
    }

    @Override
    public void rotateScreen(int rotate) {
        getActiveManager().rotateScreen(rotate);
    }

    @Override
    public void sendTouchEvent(int actionType, int pointerId, List<TouchPoint> list) {
        getActiveManager().sendTouchEvent(actionType, pointerId, list);
    }

    @Override
    public int getEncodeVer() {
        return getActiveManager().getEncodeVer();
    }

    @Override
    public void setRotateSensor(RotateSensorInfo info) {
        getActiveManager().setRotateSensor(info);
    }

    @Override
    public void setCustomInputEnabled(boolean enable) {
        // Sent to every existing manager, not only the active one, so the setting already holds in
        // whichever manager a later play selects.
        for (IHwyManager manager : mIHwyManagers.values()) {
            if (manager != null) manager.setCustomInputEnabled(enable);
        }
        if (mApaasManager != null) {
            mApaasManager.setCustomInputEnabled(enable);
        }
    }

    @Override
    public IHwyControl getHwyControl() {
        return getActiveManager().getHwyControl();
    }

    @Override
    public CustomInputHelper getCustomInputHelper() {
        return getActiveManager().getCustomInputHelper();
    }

    public boolean isApaasMode() {
        return isCurrentApaas;
    }

    public ApaasManager getApaasManagerInstance() {
        // Returns null until an APaas order has caused the ApaasManager to be built.
        if (mApaasManager instanceof ApaasManager) {
            return (ApaasManager) mApaasManager;
        }
        return null;
    }
}
