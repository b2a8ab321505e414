// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which is not served, and the QQ app
// behind it: QQ counts as not installed and every request fails with that, unless a test's own call
// (install) puts QQ on the device with the account that signs in; then login and user info answer as
// QQ would, and shares complete.
package stub.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class QQClient {

    public static final int ERROR_NOT_INSTALLED = -6;
    public static final String MESSAGE_NOT_INSTALLED = "QQ未安装";

    /** The QQ account signed in on the device's QQ app; null: QQ is not installed. */
    private static volatile String[] account;

    /** The SDK's IUiListener. */
    public interface Listener {
        void onComplete(Object response);

        void onError(int code, String message);

        void onCancel();
    }

    private QQClient() {
    }

    /** Puts QQ on the device with this account signed in (a test's own call); a null openId takes it away. */
    public static void install(String openId, String accessToken, String nickname) {
        account = openId == null ? null : new String[]{openId, accessToken, nickname};
    }

    public static QQClient createInstance(String appId, Context context) {
        return new QQClient();
    }

    public boolean isQQInstalled(Context context) {
        return account != null;
    }

    /** The user agrees in QQ: the authorisation comes back with the account's openid and access token. */
    public void login(Activity activity, String scope, Listener listener) {
        String[] signedIn = account;
        if (signedIn == null) {
            listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
            return;
        }
        complete(listener, "openid", signedIn[0], "access_token", signedIn[1], "expires_in", "7776000");
    }

    public void getUserInfo(String openId, String accessToken, Listener listener) {
        String[] signedIn = account;
        if (signedIn == null) {
            listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
        } else if (!signedIn[0].equals(openId) || !signedIn[1].equals(accessToken)) {
            listener.onError(100016, "access token check failed");
        } else {
            complete(listener, "ret", "0", "msg", "", "nickname", signedIn[2]);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, Listener listener) {
        if (account == null) {
            listener.onError(ERROR_NOT_INSTALLED, MESSAGE_NOT_INSTALLED);
        } else {
            listener.onComplete(new JSONObject());
        }
    }

    /** Results come back straight to the listeners here, not through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, Listener listener) {
        return false;
    }

    private static void complete(Listener listener, String... fields) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            listener.onError(-1, e.getMessage());
            return;
        }
        listener.onComplete(json);
    }
}
