package com.caltato.webview.internal

import android.util.Log

/**
 * Logger
 *
 */
internal object Logger {
    // Log prefix
    private const val LOG_PREFIX = "[GPM][WebView][Android]"
    /**
     * These values equal the android.util.Log priority constants (VERBOSE 2 to ASSERT 7), so they
     * are passed straight to Log.println and compared by severity.
     */
    private const val VERBOSE = 2
    private const val DEBUG = 3
    private const val INFO = 4
    private const val WARN = 5
    private const val ERROR = 6
    private const val ASSERT = 7

    // Log level
    var logLevel = VERBOSE

    /**
     * A VERBOSE log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun v(tag: String, msg: String) = println(VERBOSE, tag, msg)

    /**
     * A DEBUG log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun d(tag: String, msg: String) = println(DEBUG, tag, msg)

    /**
     * An INFO log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun i(tag: String, msg: String) = println(INFO, tag, msg)

    /**
     * A WARN log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun w(tag: String, msg: String) = println(WARN, tag, msg)

    /**
     * An ERROR log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun e(tag: String, msg: String) = println(ERROR, tag, msg)

    /**
     * An ASSERT log message
     *
     * @param tag [String]
     * @param msg [String]
     */
    fun wtf(tag: String, msg: String) = println(ASSERT, tag, msg)

    /**
     * Low level utility to print a log message.
     *
     * @param level [Int]
     * @param tag [String]
     * @param msg [String]
     */
    private fun println(level: Int, tag: String, msg: String) {
        // Messages below logLevel are dropped. With logLevel = WARN (5), only w, e and wtf are
        // written; the default VERBOSE lets everything through.
        if (level >= logLevel) {
            // The tag is used as the Log tag and is also repeated in the text, giving
            // "[GPM][WebView][Android][WebViewManager] msg".
            Log.println(level, tag, "$LOG_PREFIX[$tag] $msg")
        }
    }
}
