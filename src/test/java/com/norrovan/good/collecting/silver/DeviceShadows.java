package com.norrovan.good.collecting.silver;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shadows of every test (src/test/resources/robolectric.properties), so the host behaves as a
 * device: tab hosts put their tabs' indicators in the tab bar (Robolectric's own ShadowTabHost
 * keeps them out, so a screen that looks a tab up finds none), and the geocoder answers with the
 * address a test sets (none by default, as Robolectric's own). One set for all tests: shadows
 * that differ between test classes leak into the next ones in the same sandbox.
 */
public final class DeviceShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Geocoder.class)
    public static class TestGeocoder {
        /** The address of every place; null: none found. */
        public static Address address;

        @Resetter
        public static void reset() {
            address = null;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? new ArrayList<>() : Collections.singletonList(address);
        }
    }
}
