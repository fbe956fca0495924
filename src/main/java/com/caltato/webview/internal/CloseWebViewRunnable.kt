package com.caltato.webview.internal

import android.app.Activity

/**
 * Removes the WebView fragment; its onDestroy reports the close through WebViewManager.closeProcess.
 */
internal class CloseWebViewRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        WebViewFragment.close(activity)
    }
}
