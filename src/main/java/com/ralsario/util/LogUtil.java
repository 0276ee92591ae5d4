/*
 * Debug logging helpers. debug prints "RalsaRio ------>> " and the message to standard output only
 * when Config.IS_DEBUG is true. writeLog appends timestamped lines to a file, gated by the
 * isWiteLogToSdcard flag.
 */
package com.ralsario.util;

import android.os.Environment;

import com.ralsario.common.constant.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class LogUtil {

    private static final String Tag = "RalsaRio";

    /**
     * Gates writeLog; no method in this class changes it.
     */
    private static boolean isWiteLogToSdcard = false;

    public static void debug(final String msg) {
        if(Config.IS_DEBUG){
            systemOutPrintln(msg);
        }
    }

    private static void systemOutPrintln(String msg) {
        if (Config.IS_DEBUG) {
            System.out.println(Tag+" ------>> "+msg);
        }
    }

    /**
     * Does nothing while isWiteLogToSdcard is false. Otherwise it appends to ralsario111.txt at the
     * external storage root, only while that storage is mounted.
     */
    public static void writeLog(String messages){
        if (isWiteLogToSdcard) {
            File rootFile = null;
            try {
                // sd card
                String path = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(path)) {
                    rootFile = Environment.getExternalStorageDirectory();
                }

                if (rootFile != null) {
                    File mLogFile = new File(rootFile, "ralsario111.txt");
                    // Opens the file in append mode with auto-flush and closes it on every call,
                    // so each message is written at once.
                    java.io.PrintStream out = new java.io.PrintStream(new FileOutputStream(mLogFile, true), true);
                    Date date = new Date();
                    // The date is followed directly by the message with no separator between them.
                    out.print(date + messages);
                    out.print("\n");
                    out.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }
}
