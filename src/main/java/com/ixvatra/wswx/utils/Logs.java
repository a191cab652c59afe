/*
 * Static wrappers over android.util.Log write every message under one tag. buildMessage prefixes
 * each message with the calling class and method, found from the current stack trace.
 */
package com.ixvatra.wswx.utils;

import android.util.Log;

/**
 * Log日志工具类
 */
public class Logs {
        /**
         * Shared by every log level, so all output from these methods can be filtered by this one
         * tag.
         */
        protected static final String TAG = "BaseApplication";
        public static void v(String msg) {
            Log.v(TAG, buildMessage(msg));
        }
        public static void v(String msg, Throwable thr) {
            Log.v(TAG, buildMessage(msg), thr);
        }
        public static void d(String msg) {
            Log.d(TAG, buildMessage(msg));
        }
        public static void d(String msg, Throwable thr) {
            Log.d(TAG, buildMessage(msg), thr);
        }
        public static void i(String msg) {
            Log.i(TAG, buildMessage(msg));
        }
        public static void i(String msg, Throwable thr) {
            Log.i(TAG, buildMessage(msg), thr);
        }
        public static void e(String msg) {
            Log.e(TAG, buildMessage(msg));
        }
        public static void w(String msg) {
            Log.w(TAG, buildMessage(msg));
        }
        public static void w(String msg, Throwable thr) {
            Log.w(TAG, buildMessage(msg), thr);
        }
        public static void w(Throwable thr) {
            // Logs the caller prefix with an empty message, followed by the throwable's stack
            // trace.
            Log.w(TAG, buildMessage(""), thr);
        }
        public static void e(String msg, Throwable thr) {
            Log.e(TAG, buildMessage(msg), thr);
        }
        protected static String buildMessage(String msg) {
            // Index 0 is buildMessage, 1 is the Logs method, and 2 is its caller, so a call from
            // Foo.bar() logs "Foo.bar(): msg". Adding another wrapper level or calling
            // buildMessage directly shifts which frame is reported.
            StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
            return caller.getClassName() + "." + caller.getMethodName() + "(): " + msg;
        }
    }
