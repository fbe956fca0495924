package com.caltato.webview.internal

/**
 * Runs the script in the open WebView; does nothing when none is open.
 */
internal class EvaluateJavaScriptRunnable(private val script: String) : Runnable {
    override fun run() {
        WebViewManager.webFragment?.evaluateJavaScript(script)
    }
}
