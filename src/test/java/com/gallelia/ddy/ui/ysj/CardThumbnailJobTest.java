package com.gallelia.ddy.ui.ysj;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.ysj.view.YSJCloudHomePageView;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.device.CloudPhoneStandIn;

/** The home cards of running phones: each shows what its phone's screen shows, and a phone's notice lights its red dot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardThumbnailJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-thumbnail");

    @Test
    public void aRunningPhonesCardShowsItsScreenAndNotice() throws Exception {
        CloudPhoneStandIn phone = home.device();
        home.phone(0).DeviceTcpHost = phone.host();
        phone.install("com.example.game", "游戏", false);
        phone.launch("com.example.game");
        phone.notice = "系统将于今晚维护";
        MainActivity activity = HomeJobs.openHome();

        YSJCloudHomePageView card = HomeJobs.card(activity, "云手机1");
        ImageView screen = card.findViewById(R.id.index_img);
        // centre returns -1 while no bitmap is loaded. -1 never equals a 24-bit colour, so the
        // wait continues until a picture arrives.
        idle(() -> centre(screen.getDrawable()) == phone.screenColor());
        idle(() -> card.findViewById(R.id.index_more_btn_red).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.index_more_btn).getVisibility() == View.GONE);
    }

    /** The colour at the middle of a loaded picture (0xRRGGBB), or -1 while none is loaded. */
    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The mask drops the alpha byte. For example, 0xFF336699 becomes 0x336699, the same form
        // screenColor is compared in.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }
}
