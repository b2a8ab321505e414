// Plain stand-in for the MCI common play SDK (closed, not served): the orientation switch is only stored.
package com.mci.base;

public final class ScreenHelper {

    private ScreenHelper() {
    }

    /** true = the SDK leaves the activity orientation alone. */
    public static void setForceLandScape(boolean force) {
    }
}
