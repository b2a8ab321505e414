// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), whose payments go to Alipay: no payment
// can be made, so every payment answers "cancelled" (resultStatus 6001) in the SDK's result shape.
package stub.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 用户中途取消 */
    public static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK call (so run it off the main thread) and answers cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
