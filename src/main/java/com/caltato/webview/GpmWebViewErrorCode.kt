/*
 * Numeric error codes; the value is what an exception reports as its JSON code.
 */
package com.caltato.webview

import androidx.annotation.Keep

@Keep
enum class GpmWebViewErrorCode(val value: Int) {
    INVALID_URL(1),
    ALREADY_OPEN(2),
}
