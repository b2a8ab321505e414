/*
 * Sends one fixed Android key code, given through the constructor, to each selected device over
 * its own HwyControl connection. executeSingle stores the connection in controllerPool under the
 * order's PhoneName before connecting. The key is sent on connect success, and a response or
 * connect error releases the connection and drops it from the pool. A timeout calls clear, which
 * releases whatever connections remain.
 */
package com.gallelia.ddy.ui.batch.model;

import android.text.TextUtils;

import com.base.download.util.Log;
import com.zalrezo.ddy.media.media.HwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyControlListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BatchAndroidKeyOperator extends BatchAndroidOperator {
    /**
     * ConcurrentHashMap lets listener callbacks remove entries while clear iterates over the
     * values, without a ConcurrentModificationException.
     */
    protected final Map<String, IHwyControl> controllerPool = new ConcurrentHashMap<>();
    private final int keyCode;

    public BatchAndroidKeyOperator(List<OrderInfoRespone> selectedList,int keyCode) {
        super(selectedList);
        this.keyCode=keyCode;
    }

    public void clear(){
        Collection<IHwyControl> values = controllerPool.values();
        for (IHwyControl value : values) {
            value.release();
        }
        controllerPool.clear();
    }

    @Override
    protected void onTimeout() {
        clear();
    }

    @Override
    public  void executeSingle(final OrderInfoRespone orderInfoRespone) {
        // Orders without a TCP host are skipped: no connection is made and nothing enters the
        // pool.
        if (TextUtils.isEmpty(orderInfoRespone.DeviceTcpHost)){
            return;
        }
         IHwyControlListener controlListener=new IHwyControlListener() {
            @Override
            public void controlResponse(String message) {
                IHwyControl control=controllerPool.get(orderInfoRespone.PhoneName);
                if (control!=null){
                    control.release();
                    controllerPool.remove(orderInfoRespone.PhoneName);
                }
            }

            @Override
            public void controlCloseSuccess() {

            }

            @Override
            public void controlConnectError(String message) {
                Log.e("BatchAndroidOperator",orderInfoRespone.OrderId+",controlConnectError:"+message);
                IHwyControl control=controllerPool.get(orderInfoRespone.PhoneName);
                if (control!=null){
                    control.release();
                    controllerPool.remove(orderInfoRespone.PhoneName);
                }
            }

            @Override
            public void controlConnectSuccess() {
                Log.i("BatchAndroidOperator",orderInfoRespone.OrderId+"controlConnectSuccess");
                // The control is looked up by PhoneName instead of being captured, so if clear
                // already removed it on timeout, no key is sent.
                IHwyControl control=controllerPool.get(orderInfoRespone.PhoneName);
                if (control!=null){
                    Log.i("BatchAndroidOperator",orderInfoRespone.OrderId+"send key:"+keyCode);
                    control.onKeyEvent(keyCode);
                }

            }
        };
        HwyControl hwyControl=new HwyControl(controlListener);
        // Stored before control() is called, so a callback that fires during connection can
        // already find it.
        controllerPool.put(orderInfoRespone.PhoneName,hwyControl);
        hwyControl.control(orderInfoRespone.DeviceTcpHost,orderInfoRespone.AntiControlToken);
    }

}
