package com.gallelia.ddy.ui.ysj.presenter;

import android.os.Handler;
import android.view.View;

import com.zalrezo.ddy.base.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the red-dot state of each function and switches between two views: mRedView when
 * something is unread, mRedNotView otherwise. The all-read state is also saved per order in the
 * "FunctionRed" preferences.
 */
public class FunctionRedHelper implements com.gallelia.ddy.ui.ysj.inf.IFunctionRedCallback {

    private Map<String, Data> mFunctionRed = new HashMap<>();
    private View mRedView;
    private View mRedNotView;
    private Handler handler;

    public FunctionRedHelper(Handler handler, View mRedView, View mRedNotView) {
        this.handler = handler;
        this.mRedNotView = mRedNotView;
        this.mRedView = mRedView;
    }

    @Override
    public Map<String, Data> getFunctionRed() {
        synchronized (mFunctionRed) {
            Map<String, Data> cloneMap = new HashMap<>();
            for (String key : mFunctionRed.keySet()) {
                cloneMap.put(key, mFunctionRed.get(key));
            }
            if (cloneMap.isEmpty()) {
                return null;
            }
            return cloneMap;
        }
    }

    /**
     * The visibility follows only this entry's flag, not the other entries, so the last write
     * wins. data must be non-null.
     */
    public void setFunctionRed(String functionKey, Data data) {
        synchronized (mFunctionRed) {
            mFunctionRed.put(functionKey, data);
            if (data.isbRed()) {
                mRedNotView.setVisibility(View.GONE);
                mRedView.setVisibility(View.VISIBLE);
            } else {
                mRedNotView.setVisibility(View.VISIBLE);
                mRedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only while nothing has been recorded yet and this order has no stored false; an order
     * with no stored value counts as needing a check.
     */
    public boolean isNeedCheckFunctionRed(final long orderId) {
        return mFunctionRed.isEmpty() && readIsNeedShowRed(orderId);
    }

    @Override
    public void setFunctionRedRead(final String key, final long orderId) {
        // Keys are the function key with the order id appended; for example, "Notice" and 42 give
        // "Notice42". An unknown key is ignored, but the views are still recomputed.
        String keyId = key + orderId;
        if (mFunctionRed.containsKey(keyId)) {
            Data functionData = mFunctionRed.get(keyId);
            functionData.setbRed(false);
            mFunctionRed.put(keyId, functionData);
        }
        boolean bHasRed = false;
        for (String key1 : mFunctionRed.keySet()) {
            Data functionData = mFunctionRed.get(key1);
            if (functionData.isbRed()) {
                bHasRed = true;
                break;
            }
        }
        // Only the all-read state is stored. Once false is written, isNeedCheckFunctionRed returns
        // false for this order until clearFunctionRedBackup runs.
        if (!bHasRed) {
            writeIsNeedShowRed(orderId, false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mRedNotView.setVisibility(View.VISIBLE);
                    mRedView.setVisibility(View.GONE);                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mRedView.setVisibility(View.VISIBLE);
                    mRedNotView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void writeIsNeedShowRed(long orderId, boolean data) {
        SPUtils.getInstance("FunctionRed").put(String.valueOf(orderId), data);
    }

    private boolean readIsNeedShowRed(long orderId) {
        return SPUtils.getInstance("FunctionRed").getBoolean(String.valueOf(orderId), true);
    }

    /**
     * Removes the stored flags for every order, so every order counts as needing a check again.
     */
    public static void clearFunctionRedBackup() {
        SPUtils.getInstance("FunctionRed").clear();
    }

    public interface IFunctionRedCallback {
        void finish(long orderId, String key);

        void functionRed(long orderId, String key, boolean bRed, Object data);
    }
}
