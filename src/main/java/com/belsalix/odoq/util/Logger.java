/*
 * Writes debug-level messages to logcat under the single tag odoq.
 */
package com.belsalix.odoq.util;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("odoq", message);
    }

}
