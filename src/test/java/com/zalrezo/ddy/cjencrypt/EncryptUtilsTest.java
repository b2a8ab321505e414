package com.zalrezo.ddy.cjencrypt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptUtilsTest {

    @Test
    public void withoutTheHiddenConfigInitFailsAndEncodingThrows() {
        assertFalse(EncryptUtils.init(RuntimeEnvironment.getApplication(), "ddy"));
        try {
            EncryptUtils.encode("token");
            fail("encode without keys");
        } catch (Exception expected) {
            // callers catch and store ""
        }
    }
}
