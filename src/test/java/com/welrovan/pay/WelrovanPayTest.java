package com.welrovan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welrovan.pay.activity.WapPayWebView;
import com.welrovan.pay.bean.OrderBena;
import com.welrovan.pay.bean.RequestMsg;
import com.welrovan.pay.service.OrderService;
import com.welrovan.pay.thread.UINotifyListener;
import com.welrovan.pay.utils.HttpUtils;
import com.welrovan.pay.utils.XmlUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stub.pay.PayServer;

/**
 * 聚合支付对着本地的支付服务替身：订单始终未支付
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelrovanPayTest {

    private static PayServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PayServer();
        // 须在 MainApplication 加载之前设置
        System.setProperty(MainApplication.PAY_SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(MainApplication.PAY_SERVER_PROPERTY);
        server.stop();
    }

    /** 按 ThirdWXPay 的方式下单，返回带 token 的请求 */
    private static RequestMsg createOrder() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("orderno", "UC100");
        form.put("pamount", "9.9");
        form.put("bacode", MainApplication.PAY_ZFB_BACODE_APP);
        Map<String, String> reply = XmlUtils.parse(HttpUtils.httpPost(server.orderUrl(), form));
        assertEquals("1", reply.get("returncode"));
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(reply.get("token"));
        msg.setmyOrderno(reply.get("myorderno"));
        msg.setOrderno("UC100");
        msg.setTradeType(MainApplication.PAY_ZFB_APP);
        return msg;
    }

    private static class Collect extends UINotifyListener {
        volatile boolean done;
        volatile Object result;
        volatile Object error;

        @Override
        public void onError(Object error) {
            this.error = error;
        }

        @Override
        public void onSucceed(Object result) {
            this.result = result;
            done = true;
        }
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", done.call());
    }

    @Test
    public void orderQueryReportsUnpaid() throws Exception {
        RequestMsg msg = createOrder();
        final Collect listener = new Collect();
        OrderService.getInstance().queryOrder(msg, listener);
        idleUntil(() -> listener.done);

        OrderBena order = (OrderBena) listener.result;
        assertNotNull(order);
        assertEquals("notpay", order.getCode());
        assertEquals("UC100", order.getorderno());
        assertNull(listener.error);
    }

    @Test
    public void unknownTokenGivesServerMessageAndNoOrder() throws Exception {
        RequestMsg msg = new RequestMsg();
        msg.setTokenId("nope");
        final Collect listener = new Collect();
        OrderService.getInstance().queryOrder(msg, listener);
        idleUntil(() -> listener.done);

        assertNull(listener.result);
        assertEquals("订单不存在", listener.error);
    }

    @Test
    public void wapPayPageReturnsNotPaidOnBack() throws Exception {
        RequestMsg msg = createOrder();
        final Collect pay = new Collect();
        OrderService.getInstance().zfbWapPay(msg, MainApplication.PAYAPP, pay);
        idleUntil(() -> pay.done);
        OrderBena order = (OrderBena) pay.result;
        assertEquals("wap", order.getAppType());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WapPayWebView.startActivity(from, order.getcodeimgurl(), msg.getTokenId(), order.getOutTradeNo(), msg.getmyOrderno());
        Intent started = shadowOf(from).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(WapPayWebView.class, started).setup().get();
        activity.onBackPressed();
        idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("fail", data.getStringExtra("resultCode"));
        assertEquals(msg.getmyOrderno(), data.getStringExtra("myorderno"));
    }
}
