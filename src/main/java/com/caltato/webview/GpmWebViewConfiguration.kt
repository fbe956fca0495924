/*
 * Holds the display options for a web view. Because the primary constructor is private, instances
 * are created through the nested Builder. The builder starts from defaults, and each setter
 * overwrites one field and returns the same builder for chaining. build copies the current values
 * into a new instance. @Keep stops shrinkers from removing or renaming the class, and its
 * properties stay mutable after build.
 */
package com.caltato.webview

import android.graphics.Color
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GpmWebViewConfiguration private constructor(
    var style: GpmWebViewStyle,
    var isClearCookie: Boolean,
    var isClearCache: Boolean,
    var isNavigationBarVisible: Boolean,
    var title: String?,
    var isBackButtonVisible: Boolean,
    var isForwardButtonVisible: Boolean,
    var navigationBarColor: Int,
    var supportMultipleWindows: Boolean,
) : Serializable {
    /**
     * build does not reset any field, so one Builder can produce several equal but separate
     * configurations. Setter calls made later do not change instances that were already built.
     */
    class Builder {

        private var style = GpmWebViewStyle.FULLSCREEN

        private var isClearCookie = false

        private var isClearCache = false

        private var isNavigationBarVisible = true

        private var title: String? = null

        private var isBackButtonVisible = true

        /**
         * The forward button starts hidden while the back button starts visible.
         */
        private var isForwardButtonVisible = false

        /**
         * parseColor turns the six-digit hex string into a packed ARGB Int with full alpha, which
         * is the form navigationBarColor expects.
         */
        private var navigationBarColor = Color.parseColor("#4B96E6")

        private var supportMultipleWindows = false

        fun style(style: GpmWebViewStyle): Builder =
            apply {
                this.style = style
            }

        fun isClearCookie(isClearCookie: Boolean): Builder =
            apply {
                this.isClearCookie = isClearCookie
            }

        fun isClearCache(isClearCache: Boolean): Builder =
            apply {
                this.isClearCache = isClearCache
            }

        fun isNavigationBarVisible(isNavigationBarVisible: Boolean): Builder =
            apply {
                this.isNavigationBarVisible = isNavigationBarVisible
            }

        /**
         * Accepts null, which is also the default, so a title that was set can be cleared again.
         */
        fun title(title: String?): Builder =
            apply {
                this.title = title
            }

        fun isBackButtonVisible(isBackButtonVisible: Boolean): Builder =
            apply {
                this.isBackButtonVisible = isBackButtonVisible
            }

        fun isForwardButtonVisible(isForwardButtonVisible: Boolean): Builder =
            apply {
                this.isForwardButtonVisible = isForwardButtonVisible
            }

        /**
         * Expects a packed ARGB Int, as Color.parseColor returns. The value is stored without any
         * check.
         */
        fun navigationBarColor(color: Int): Builder =
            apply {
                this.navigationBarColor = color
            }

        fun supportMultipleWindows(supportMultipleWindows: Boolean): Builder =
            apply {
                this.supportMultipleWindows = supportMultipleWindows
            }

        /**
         * Values are passed by position, so their order must match the constructor's parameters.
         * Swapping two Boolean arguments would still compile.
         */
        fun build(): GpmWebViewConfiguration =
            GpmWebViewConfiguration(
                style,
                isClearCookie,
                isClearCache,
                isNavigationBarVisible,
                title,
                isBackButtonVisible,
                isForwardButtonVisible,
                navigationBarColor,
                supportMultipleWindows,
            )
    }
}
