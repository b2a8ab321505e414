package jzesport.kaopu.com.lib_qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.zalrezo.ddy.jzwh.pptdj.inf.qqwx.ILoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQModelTest {

    @Test
    public void loginWithoutQQReportsNotInstalled() {
        final String[] failed = new String[1];
        final Object[] succeeded = new Object[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QQModel qqModel = new QQModel();
        qqModel.init(activity, "YOUR_QQ_APP_ID");
        qqModel.setLoginCallBack(new ILoginCallback() {
            @Override
            public void loginSuccess(Object loginResultInfo) {
                succeeded[0] = loginResultInfo;
            }

            @Override
            public void loginFailed(String failInfo) {
                failed[0] = failInfo;
            }
        });
        qqModel.login(activity);

        assertEquals("您还没有安装QQ,请先安装QQ", failed[0]);
        assertNull(succeeded[0]);
        assertNull(qqModel.getQqLoginInfo());
    }
}
