/*
 * Static logging front end. Each level method prefixes the tag through buildTag and passes the
 * message to every writer in loggers, which holds a single Logcat writer. The writer checks
 * enabled on every call, so output can be silenced at runtime. Exceptions are logged at warn level
 * as a cause line followed by the full stack trace.
 */
package com.garnetix.utils;

import android.util.Log;

public class Logger {
    /**
     * Every level method loops over this array, so a writer added here receives all output too; it
     * starts with just the Logcat writer.
     */
    private static LogWriter[] loggers = new LogWriter[]{new LogcatWriter()};
    /**
     * Public and mutable, and read on each write rather than once, so setting it false mutes every
     * later log call straight away.
     */
    public static boolean enabled = true;

    public static void info(String msg) {
        Logger.info(null, msg);
    }

    public static void info(String tag, String msg) {
        for (LogWriter logWriter : loggers) {
            logWriter.info(Logger.buildTag(tag), msg);
        }
    }

    public static void debug(String tag, String msg) {
        for (LogWriter logWriter : loggers) {
            logWriter.debug(Logger.buildTag(tag), msg);
        }
    }

    public static void logException(String tag, Exception ex) {
        if (ex != null) {
            // Only the cause's localized message is used here. With no cause the text becomes
            // "Cause:Unknown Cause", and the stack trace of ex itself follows after a CRLF.
            String exceptionInfo = "Cause:" + (ex.getCause() == null ? "Unknown Cause" : ex.getCause().getLocalizedMessage());
            exceptionInfo = exceptionInfo + "\r\nStackInfo:" + Log.getStackTraceString(ex);
            Logger.warn(tag, exceptionInfo);
        } else {
            Logger.warn(tag, "Null Exception");
        }
    }

    public static void error(String msg) {
        Logger.error(null, msg);
    }

    public static void error(String tag, String msg) {
        for (LogWriter logWriter : loggers) {
            logWriter.error(Logger.buildTag(tag), msg);
        }
    }

    public static void logException(Exception ex) {
        Logger.logException(null, ex);
    }

    public static void warn(String msg) {
        Logger.warn(null, msg);
    }

    public static void warn(String tag, String msg) {
        for (LogWriter logWriter : loggers) {
            logWriter.warn(Logger.buildTag(tag), msg);
        }
    }

    /**
     * A null or whitespace-only tag gives just "GarnetixSDK". Otherwise the tag is appended
     * untrimmed, so "Net" becomes "GarnetixSDK-Net".
     */
    private static String buildTag(String tag) {
        if (null == tag || tag.trim().equals("")) {
            tag = "GarnetixSDK";
            return tag;
        }
        tag = "GarnetixSDK" + "-" + tag;
        return tag;
    }

    private static interface LogWriter {
        public void debug(String tag, String msg);

        public void info(String tag, String msg);

        public void warn(String tag, String msg);

        public void error(String tag, String msg);
    }

    private static class LogcatWriter implements LogWriter {
        private LogcatWriter() {
        }

        @Override
        public void debug(String tag, String msg) {
            if (Logger.enabled) {
                Log.d(tag, msg);
            }
        }

        @Override
        public void info(String tag, String msg) {
            if (Logger.enabled) {
                Log.i(tag, msg);
            }
        }

        @Override
        public void warn(String tag, String msg) {
            if (Logger.enabled) {
                Log.w(tag, msg);
            }
        }

        @Override
        public void error(String tag, String msg) {
            if (Logger.enabled) {
                Log.e(tag, msg);
            }
        }
    }

}
