/*
 * Exposes a static entry point that forwards every call unchanged to WebViewManager, and
 * @JvmStatic lets Java callers use it without going through INSTANCE. The three show methods take
 * the same optional configuration, custom scheme list and listener. Close, script execution and
 * browser opening need an Activity, while the navigation queries and commands take none.
 */
package com.caltato.webview

import android.app.Activity
import com.caltato.webview.internal.WebViewManager

object GpmWebView {

    @JvmStatic
    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null,
    ): Unit = WebViewManager.showUrl(activity, url, configuration, customSchemeList, listener)

    @JvmStatic
    fun showHtmlFile(
        activity: Activity,
        filepath: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null,
    ): Unit = WebViewManager.showHtmlFile(activity, filepath, configuration, customSchemeList, listener)

    @JvmStatic
    fun showHtmlString(
        activity: Activity,
        htmlString: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null,
    ): Unit = WebViewManager.showHtmlString(activity, htmlString, configuration, customSchemeList, listener)

    @JvmStatic
    fun close(activity: Activity): Unit = WebViewManager.close(activity)

    /**
     * Like the other navigation methods, this takes no Activity and relies on whatever
     * WebViewManager holds.
     */
    @JvmStatic
    fun canGoBack(): Boolean = WebViewManager.canGoBack()

    @JvmStatic
    fun canGoForward(): Boolean = WebViewManager.canGoForward()

    @JvmStatic
    fun goBack() {
        WebViewManager.goBack()
    }

    @JvmStatic
    fun goForward() {
        WebViewManager.goForward()
    }

    /**
     * Exposed as executeJavaScript but forwarded to WebViewManager.evaluateJavaScript.
     */
    @JvmStatic
    fun executeJavaScript(activity: Activity, script: String): Unit = WebViewManager.evaluateJavaScript(activity, script)

    @JvmStatic
    fun openWebBrowser(activity: Activity, url: String): Unit = WebViewManager.openWebBrowser(activity, url)
}
