package com.syvibex.android.wedding_planner.util;

import android.util.Log;

public class ClientLogUtil {
    /**
     * Each level logs only when its flag exceeds threshold (5); with flags 0 to 4 every call is
     * suppressed, so raising a flag above 5 enables that level.
     */
    private static int flagV = 0, flagD = 1, flagI = 2, flagW = 3, flagE = 4, threshold = 5;

    public static void v(String tag, String msg) {
        // Only v drops a null message; the other levels pass it through.
        if (msg == null)
            return;
        if (flagV > threshold)
            Log.v(tag, msg);

    }

    public static void d(String tag, String msg) {
        if (flagD > threshold)
            Log.d(tag, msg);

    }

    public static void i(String tag, String msg) {
        if (flagI > threshold)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (flagW > threshold)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (flagE > threshold)
            Log.e(tag, msg);
    }

}
