package com.caltato.webview

import androidx.annotation.Keep

/**
 * Events of the open WebView. error is null on success.
 */
@Keep
interface GpmWebViewListener {
    fun onOpenEvent(error: GpmWebViewException?)

    fun onCloseEvent(error: GpmWebViewException?)

    fun onSchemeEvent(scheme: String, error: GpmWebViewException?)

    fun onPageLoadEvent(url: String)
}
