package com.caltato.webview.internal

import android.app.Activity
import android.os.Bundle
import com.caltato.webview.GpmWebViewListener

/**
 * Opens the WebView fragment on the UI thread and reports the open to the listener.
 */
internal class ShowWebViewRunnable(
    private val activity: Activity,
    private val bundle: Bundle,
    private val listener: GpmWebViewListener?,
) : Runnable {
    override fun run() {
        WebViewManager.webFragment = WebViewFragment.open(activity, bundle)
        listener?.onOpenEvent(null)
    }
}
