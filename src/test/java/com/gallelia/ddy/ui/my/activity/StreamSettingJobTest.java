package com.gallelia.ddy.ui.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.zalrezo.ddy.media.utils.LiveControlUtls;
import com.zalrezo.ddyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stream settings (settings -> cloud phone settings): the floating ball's adsorption and hide choices. */
@RunWith(RobolectricTestRunner.class)
public class StreamSettingJobTest {

    @Test
    public void adsorptionAndHideChoicesAreStoredAndShownAgain() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.yun_phone_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        YunPhoneSettingActivity screen = Robolectric.buildActivity(YunPhoneSettingActivity.class, next).setup().get();

        screen.findViewById(R.id.radio_adsorption_2).performClick();
        screen.findViewById(R.id.radio_hide_half).performClick();

        assertEquals(2, LiveControlUtls.getInstance().getAdsorptionType());
        assertEquals(2, LiveControlUtls.getInstance().getHideType());
        YunPhoneSettingActivity again = Robolectric.buildActivity(YunPhoneSettingActivity.class, next).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_adsorption_2)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_hide_half)).isChecked());
    }
}
