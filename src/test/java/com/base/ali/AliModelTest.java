package com.base.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliModelTest {

    @Test
    public void payResultReachesCallbackAsNotPaid() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Map<String, String>> result = new AtomicReference<>();
        AliModel.getInstance().setAliPayCallBack(resultMap -> {
            result.set(resultMap);
            latch.countDown();
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliModel.getInstance().aliPay(activity, "app_id=1&biz_content={}", true);

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // 9000 才是支付成功
        assertEquals("6001", result.get().get("resultStatus"));
    }
}
