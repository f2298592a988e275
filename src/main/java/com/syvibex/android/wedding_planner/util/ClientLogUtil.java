package com.syvibex.android.wedding_planner.util;

import android.util.Log;

public class ClientLogUtil {
    /**
     * Each level logs only when its flag exceeds TAG (5); with flags 0 to 4 every call is
     * suppressed, so raising a flag above 5 enables that level.
     */
    private static int flagV = 0, flagD = 1, flagI = 2, flagW = 3, flagE = 4, TAG = 5;

    public static void v(String tag, String msg) {
        // Only v drops a null message; the other levels pass it through.
        if (msg == null)
            return;
        if (flagV > TAG)
            Log.v(tag, msg);

    }

    public static void d(String tag, String msg) {
        if (flagD > TAG)
            Log.d(tag, msg);

    }

    public static void i(String tag, String msg) {
        if (flagI > TAG)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (flagW > TAG)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (flagE > TAG)
            Log.e(tag, msg);
    }

}
