/*
 * Checks which manager HwyManagerFactory.getManager returns for each device type. Built with an
 * Activity, type 5 gives a BdyManager, while types 2 and 3 give separate HwyManager instances, the
 * same one on each repeat of a type. Built with only the Application, every lookup gives null.
 */
package com.zalrezo.ddysdk.device.media;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yd.yunapp.media.BdyManager;
import com.zalrezo.ddy.base.util.Utils;
import com.zalrezo.ddy.media.media.HwyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HwyManagerFactoryTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachDeviceTypeGetsItsOwnManager() {
        // Robolectric builds the activity and runs it through setup, so the factory gets a created
        // Activity rather than a bare context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwyManagerFactory factory = new HwyManagerFactory(activity);

        assertTrue(factory.getManager(2) instanceof HwyManager);
        assertTrue(factory.getManager(5) instanceof BdyManager);
        // 同一类型复用同一个；其他类型各自建一个 HwyManager
        assertSame(factory.getManager(2), factory.getManager(2));
        assertTrue(factory.getManager(3) instanceof HwyManager);
        assertNotSame(factory.getManager(2), factory.getManager(3));
    }

    @Test
    public void withoutAnActivityThereIsNoManager() {
        // Same types as in the first test, but with the Application as context the factory returns
        // no manager at all.
        HwyManagerFactory factory = new HwyManagerFactory(RuntimeEnvironment.getApplication());

        assertNull(factory.getManager(2));
        assertNull(factory.getManager(5));
    }
}
