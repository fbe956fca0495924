/*
 * Validates requests to open a web view (a network URL, an asset file path or a non-empty HTML
 * string), packs them into a Bundle and posts a ShowWebViewRunnable to the UI thread. The
 * listener, the normalized custom-scheme prefixes and the current fragment are shared singleton
 * state. While webFragment is non-null, further opens are refused. closeProcess notifies the
 * listener and then resets all three fields so that a later open can succeed. Navigation and query
 * calls forward to webFragment and fall back to false or null when it is absent.
 */
package com.caltato.webview.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import com.caltato.webview.GpmWebViewConfiguration
import com.caltato.webview.GpmWebViewErrorCode
import com.caltato.webview.GpmWebViewException
import com.caltato.webview.GpmWebViewListener
import java.util.Locale

/**
 * Helper functions
 *
 */
internal object WebViewManager {
    private const val TAG = "WebViewManager"
    private const val SCHEME_POSTFIX = "://"
    private var saveSchemeList: MutableList<String>? = null
    private var eventListener: GpmWebViewListener? = null
    /**
     * A non-null value makes showWebView reject new opens; closeProcess sets it back to null.
     */
    internal var webFragment: WebViewFragment? = null

    /**
     * WebView 열기
     *
     * @param activity [Activity]
     * @param url [String]
     * @param configuration [GpmWebViewConfiguration]
     * @param customSchemeList [List]<[String]>
     * @param listener [GpmWebViewListener]
     */
    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        // URL 유효성 확인
        if (!URLUtil.isNetworkUrl(url)) {
            Logger.w(TAG, "The custom scheme should be started by 'http://' or 'https://'.  ($url)")
            listener?.onOpenEvent(
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid URL."
                )
            )
            return
        }
        // URL 호스트 유효성 확인
        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            Logger.w(TAG, "URL host is empty. ($url)")
            listener?.onOpenEvent(
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid URL."
                )
            )
            return
        }
        // Bundle 설정
        val bundle = Bundle().apply {
            // The configuration is stored only when non-null, so the fragment sees a missing key
            // rather than a null value.
            putString(WebViewFragment.BUNDLE_KEY_URL, url)
            if (configuration != null) {
                putSerializable(WebViewFragment.BUNDLE_KEY_CONFIGURATION, configuration)
            }
        }
        // WebView 열기
        showWebView(activity, bundle, customSchemeList, listener)
    }

    /**
     * HTML 파일 열기
     *
     * @param activity [Activity]
     * @param filepath [String]
     * @param configuration [GpmWebViewConfiguration]
     * @param customSchemeList [List]<[String]>
     * @param listener [GpmWebViewListener]
     */
    fun showHtmlFile(
        activity: Activity,
        filepath: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        // HTML 파일 유효성 확인
        if (!URLUtil.isAssetUrl(filepath)) {
            Logger.w(
                TAG,
                "The custom scheme should be started by 'file:///android_asset/'.  ($filepath)"
            )
            listener?.onOpenEvent(
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid file path."
                )
            )
            return
        }
        // Bundle 설정
        val bundle = Bundle().apply {
            // The asset path shares the URL key with showUrl, and no load type is set, unlike
            // showHtmlString.
            putString(WebViewFragment.BUNDLE_KEY_URL, filepath)
            if (configuration != null) {
                putSerializable(WebViewFragment.BUNDLE_KEY_CONFIGURATION, configuration)
            }
        }
        // WebView 열기
        showWebView(activity, bundle, customSchemeList, listener)
    }

    /**
     * HTML 문자열 열기
     *
     * @param activity [Activity]
     * @param htmlString [String]
     * @param configuration [GpmWebViewConfiguration]
     * @param customSchemeList [List]<[String]>
     * @param listener [GpmWebViewListener]
     */
    fun showHtmlString(
        activity: Activity,
        htmlString: String,
        configuration: GpmWebViewConfiguration? = null,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        // HTML 문자열 유효성 확인
        if (htmlString.isEmpty()) {
            // Only an empty string is rejected; whitespace-only HTML passes.
            Logger.w(TAG, "Invalid HTML string.")
            listener?.onOpenEvent(
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.INVALID_URL,
                    "Invalid HTML string."
                )
            )
            return
        }
        // Bundle 설정
        val bundle = Bundle().apply {
            putString(WebViewFragment.BUNDLE_KEY_HTML_STRING, htmlString)
            // The load type is written only on this path and tells the fragment to read the HTML
            // string key instead of the URL.
            putString(WebViewFragment.BUNDLE_KEY_LOAD_TYPE, WebViewLoadType.HTML_STRING.value)
            if (configuration != null) {
                putSerializable(WebViewFragment.BUNDLE_KEY_CONFIGURATION, configuration)
            }
        }
        // WebView 열기
        showWebView(activity, bundle, customSchemeList, listener)
    }

    /**
     * WebView 닫기
     *
     * @param activity [Activity]
     */
    fun close(activity: Activity) {
        // The close is posted to the UI thread, so this returns before the view is actually
        // closed.
        activity.runOnUiThread(CloseWebViewRunnable(activity))
    }

    /**
     * WebView 뒤로가기가 가능 여부
     *
     * @return [Boolean]
     */
    fun canGoBack(): Boolean {
        return webFragment?.canGoBack() ?: false
    }

    /**
     * WebView 앞으로가기가 가능 여부
     *
     * @return [Boolean]
     */
    fun canGoForward(): Boolean {
        return webFragment?.canGoForward() ?: false
    }

    /**
     * 뒤로가기
     */
    fun goBack(): Unit? {
        // Returns null when no fragment exists and Unit otherwise, so callers can tell whether the
        // call reached a fragment.
        return webFragment?.goBack()
    }

    /**
     * 앞으로가기
     */
    fun goForward(): Unit? {
        return webFragment?.goForward()
    }

    /**
     * JavaScript 함수 실행
     *
     * @param activity [Activity]
     * @param jsString [String]
     */
    fun evaluateJavaScript(
        activity: Activity,
        jsString: String
    ) {
        // Evaluation runs asynchronously on the UI thread; no result is returned here.
        activity.runOnUiThread(EvaluateJavaScriptRunnable(jsString))
    }

    /**
     * 기본 브라우저 실행
     *
     * @param activity [Activity]
     * @param url [String]
     */
    fun openWebBrowser(activity: Activity, url: String) {
        try {
            if (Uri.parse(url) != null) {
                Logger.d(TAG, "openWebBrowser : $url")
                // If startActivity throws, for example because no app handles the URI, the catch
                // below only logs the error.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                Logger.w(TAG, "scheme Syntax exception : $url")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
        }
    }

    /**
     * 스킴 이벤트 실행
     *
     * @param url [String]
     * @return [Boolean]
     */
    fun shouldHandleCustomSchemeForEvent(url: String): Boolean {
        Logger.d(TAG, "shouldHandleCustomScheme : $url")
        val list = saveSchemeList ?: return false
        for (item in list) {
            if (url.lowercase(Locale.getDefault()).startsWith(item.lowercase(Locale.getDefault()))) {
                eventListener?.onSchemeEvent(url, null)
                return true
            }
        }
        return false
    }

    /**
     * Close event
     *
     * @param exception [GpmWebViewException]
     */
    fun closeProcess(exception: GpmWebViewException?) {
        // The listener is called before the state is cleared. If it opens a new web view inside
        // onCloseEvent, webFragment is still set, so that open fails with ALREADY_OPEN.
        Logger.d(TAG, "closeProcess : $exception")
        eventListener?.onCloseEvent(exception)
        saveSchemeList = null
        eventListener = null
        webFragment = null
    }

    /**
     * 페이지 로드 완료
     *
     * @param url [String]
     */
    fun raisePageLoadCallback(url: String?) {
        // Null or empty URLs are dropped without notifying the listener.
        if (url.isNullOrEmpty()) return
        eventListener?.onPageLoadEvent(url)
    }

    private fun showWebView(
        activity: Activity,
        bundle: Bundle,
        customSchemeList: List<String>? = null,
        listener: GpmWebViewListener? = null
    ) {
        // A rejected second open leaves the existing listener and scheme list untouched, because
        // both are assigned only after this check.
        if (webFragment != null) {
            Logger.w(TAG, "WebView already open.")
            listener?.onOpenEvent(
                GpmWebViewException(
                    TAG,
                    GpmWebViewErrorCode.ALREADY_OPEN,
                    "WebView already open."
                )
            )
            return
        }
        // The listener and schemes are stored synchronously, before the UI-thread post, so they
        // are already in place when the runnable runs.
        eventListener = listener
        setSchemeEvent(customSchemeList)
        activity.runOnUiThread(ShowWebViewRunnable(activity, bundle, listener))
    }

    private fun setSchemeEvent(customSchemeList: List<String>?) {
        // A null list leaves saveSchemeList as it was; a non-null list replaces it entirely.
        if (customSchemeList == null) return
        saveSchemeList = mutableListOf()
        for (scheme in customSchemeList) {
            try {
                val schemeURI = Uri.parse(scheme).scheme
                if (schemeURI != null) {
                    if (saveSchemeList?.contains(schemeURI + SCHEME_POSTFIX) != true) {
                        saveSchemeList?.add(schemeURI + SCHEME_POSTFIX)
                    } else {
                        Logger.d(TAG, "already have scheme : $scheme")
                    }
                } else {
                    Logger.d(TAG, "scheme Syntax exception : $scheme")
                }
            } catch (e: NullPointerException) {
                Logger.d(TAG, "NullPointerException : ${e.message}")
            } catch (e: Exception) {
                Logger.d(TAG, "Exception : ${e.message}")
            }
        }
        // This logs the raw input entries, including ones skipped above, not the normalized
        // prefixes.
        for (item in customSchemeList) {
            Logger.d(TAG, "scheme add : $item")
        }
    }
}
