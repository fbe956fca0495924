package com.caltato.webview

import androidx.annotation.Keep

/**
 * The plug-in picks a style by its index in values(), so the order is part of the interface.
 */
@Keep
enum class GpmWebViewStyle {
    FULLSCREEN,
    POPUP,
}
