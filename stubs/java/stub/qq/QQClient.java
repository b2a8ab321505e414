// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which is not served: QQ login and
// share are not rebuilt, so QQ always counts as not installed and every request fails with that.
package stub.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class QQClient {

    public static final int ERROR_NOT_INSTALLED = -6;
    public static final String MESSAGE_NOT_INSTALLED = "QQ未安装";

    /** The SDK's IUiListener. */
    public interface Listener {
        void onComplete(Object response);

        void onError(int code, String message);

        void onCancel();
    }

    private QQClient() {
    }

    public static QQClient createInstance(String appId, Context context) {
        return new QQClient();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void login(Activity activity, String scope, Listener listener) {
        listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
    }

    public void getUserInfo(String openId, String accessToken, Listener listener) {
        listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
    }

    public void shareToQQ(Activity activity, Bundle params, Listener listener) {
        listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
    }

    /** No QQ screen ever returns a result here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, Listener listener) {
        return false;
    }
}
