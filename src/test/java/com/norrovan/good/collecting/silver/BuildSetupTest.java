package com.norrovan.good.collecting.silver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt compiled reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("店小友", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
