package com.caltato.webview.internal

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import com.caltato.webview.GpmWebViewConfiguration
import com.caltato.webview.GpmWebViewStyle
import com.caltato.webview.R

import java.net.URISyntaxException

internal class WebViewFragment : DialogFragment() {
    companion object {
        private const val TAG = "WebViewFragment"
        const val BUNDLE_KEY_URL = "url"
        const val BUNDLE_KEY_HTML_STRING = "htmlString"
        const val BUNDLE_KEY_LOAD_TYPE = "loadType"
        const val BUNDLE_KEY_CONFIGURATION = "configuration"
        /**
         * Margin applied on every side of the popup layout inside parentLayout; full-screen style
         * uses 0.
         */
        const val POPUP_MARGIN = 50
        /**
         * Alpha values show whether a step button is enabled; disabled buttons are drawn at 30%
         * opacity.
         */
        const val BUTTON_ENABLE_ALPHA = 1.0f
        const val BUTTON_DISABLE_ALPHA = 0.3f

        /**
         * The bundle is stored as arguments before show, because onCreateView reads the
         * configuration, load type and content from it.
         */
        fun open(activity: Activity, bundle: Bundle): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = bundle
            fragment.show(activity.fragmentManager.beginTransaction(), TAG)
            return fragment
        }

        /**
         * Looks the fragment up by TAG, so it also works from places that hold only the Activity;
         * it does nothing if no fragment is showing.
         */
        fun close(activity: Activity) {
            activity.fragmentManager.findFragmentByTag(TAG)?.let {
                activity.fragmentManager.beginTransaction().apply {
                    remove(it)
                    commit()
                }
            }
        }
    }

    private lateinit var parentLayout: FrameLayout
    private lateinit var closeButton: View
    private lateinit var navigationBar: View
    private lateinit var backButton: View
    private lateinit var forwardButton: View
    private lateinit var titleView: TextView
    private lateinit var webView: WebView
    private lateinit var listener: WebViewListener
    private var titleText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because DialogFragment applies its style when it builds the dialog, which
        // happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentLayout = FrameLayout(activity)
        // A missing configuration falls back to the Builder's defaults, so every later
        // configuration read has a value.
        val configuration = arguments!!.getSerializable(BUNDLE_KEY_CONFIGURATION) as GpmWebViewConfiguration?
            ?: GpmWebViewConfiguration.Builder().build()

        var layoutResId = R.layout.fragment_web
        var margin = 0
        when (configuration.style) {
            GpmWebViewStyle.POPUP -> {
                layoutResId = R.layout.fragment_web_popup
                margin = POPUP_MARGIN
            }
            GpmWebViewStyle.FULLSCREEN -> {}
        }

        val layout = inflater.inflate(layoutResId, container, false)

        setCloseButton(layout)
        // webView is not assigned yet at this point, so the step-button update inside
        // setNavigationBar returns early; the first real update comes from onPageStarted.
        setNavigationBar(layout, configuration)
        parentLayout.addView(layout)

        webView = layout.findViewById(R.id.webview)

        // Cookies and cache are cleared before any load starts, so the first request already runs
        // without them.
        if (configuration.isClearCookie) {
            clearCookies(layout.context)
        }

        if (configuration.isClearCache) {
            webView.clearCache(true)
            webView.clearHistory()
        }

        webView.webViewClient = GpmWebViewClient()
        webView.webChromeClient = GpmWebChromeClient()

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Only when this is true does the WebView call GpmWebChromeClient.onCreateWindow for
        // window.open requests.
        webSettings.setSupportMultipleWindows(configuration.supportMultipleWindows)
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources are blocked on HTTPS pages; older versions
            // keep the platform default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        listener = object : WebViewListener {
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = WebViewManager.shouldHandleCustomSchemeForEvent(url)
        }

        // Every load type other than HTML_STRING, including a missing one, takes the URL branch;
        // the matching string argument must be present or the !! throws.
        if (arguments!!.getString(BUNDLE_KEY_LOAD_TYPE) == WebViewLoadType.HTML_STRING.value) {
            val html = arguments!!.getString(BUNDLE_KEY_HTML_STRING)!!
            webView.loadData(html, "text/html", "utf-8")
        } else {
            val url = arguments!!.getString(BUNDLE_KEY_URL)!!
            webView.loadUrl(url)
        }

        (layout.layoutParams as FrameLayout.LayoutParams?)?.setMargins(margin, margin, margin, margin)

        // The inflated layout is placed inside parentLayout and that wrapper is returned, so the
        // popup margins set just above work relative to the wrapper.
        return parentLayout
    }

    private fun setCloseButton(layout: View) {
        closeButton = layout.findViewById(R.id.close_button)
        // Closing goes through the companion's tag lookup rather than dismiss, which removes the
        // fragment in a new transaction.
        closeButton.setOnClickListener {
            activity?.let {
                close(it)
            }
        }
    }

    private fun setNavigationBar(layout: View, configuration: GpmWebViewConfiguration) {
        titleView = layout.findViewById(R.id.title_view)
        backButton = layout.findViewById(R.id.back_button)
        forwardButton = layout.findViewById(R.id.forward_button)
        navigationBar = layout.findViewById(R.id.navigation_bar)
        // The buttons' own visibility is set separately, so a hidden bar hides them no matter what
        // their flags say.
        navigationBar.visibility = if (configuration.isNavigationBarVisible) View.VISIBLE else View.GONE
        backButton.visibility = if (configuration.isBackButtonVisible) View.VISIBLE else View.GONE
        forwardButton.visibility = if (configuration.isForwardButtonVisible) View.VISIBLE else View.GONE
        backButton.setOnClickListener { onBackPressed() }
        forwardButton.setOnClickListener { onForwardPressed() }
        // A configured title takes priority over page titles; passing null shows it right away, or
        // leaves the view empty if none is set.
        titleText = configuration.title
        updateTitleTextView(null)
        updateStepButtonEnabled()
        navigationBar.setBackgroundColor(configuration.navigationBarColor)
    }

    @Suppress("DEPRECATION")
    fun clearCookies(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else if (context != null) {
            CookieSyncManager.createInstance(context).apply {
                startSync()
                CookieManager.getInstance().apply {
                    removeAllCookie()
                    removeSessionCookie()
                }
                stopSync()
                sync()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "onDestroy")
        // Runs on every destroy of the fragment, whether it closed from the close button, the back
        // key or the companion's close.
        WebViewManager.closeProcess(null)
    }

    override fun onResume() {
        super.onResume()

        dialog?.let {
            // Installed on each resume, replacing any previous listener. Every BACK event, both
            // down and up, returns true, so the dialog never handles BACK itself, and only
            // ACTION_DOWN navigates, so one press moves back one step. Other keys return false and
            // keep their default handling.
            it.setOnKeyListener { _, keyCode, event ->
                var handled = true
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> onBackPressed()
                    }
                } else {
                    handled = false
                }
                handled
            }
        }
    }

    fun evaluateJavaScript(jsString: String) {
        // Calls made before onCreateView assigns webView are dropped silently.
        if (!::webView.isInitialized) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsString, null)
        } else {
            // Before KitKat the script runs as a javascript: URL; it is encoded so characters such
            // as spaces or # survive URL parsing.
            webView.loadUrl("javascript:" + Uri.encode(jsString))
        }
    }

    /**
     * Public checks that return false instead of throwing while the view is not yet created.
     */
    fun canGoBack(): Boolean = ::webView.isInitialized && webView.canGoBack()

    fun canGoForward(): Boolean = ::webView.isInitialized && webView.canGoForward()

    fun goBack() {
        if (canGoBack()) {
            // Stopping the current load first keeps a page still loading from finishing on top of
            // the history step.
            webView.stopLoading()
            webView.goBack()
        }
    }

    fun goForward() {
        if (canGoForward()) {
            webView.stopLoading()
            webView.goForward()
        }
    }

    /**
     * Used by the back button and the back key: it steps back in history while possible and closes
     * the fragment once at the first page.
     */
    private fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.stopLoading()
            webView.goBack()
        } else {
            activity?.let {
                close(it)
            }
        }
    }

    private fun onForwardPressed() {
        if (webView.canGoForward()) {
            webView.stopLoading()
            webView.goForward()
        }
    }

    /**
     * Buttons are disabled and dimmed according to the WebView history; for example, on the first
     * page back becomes disabled at alpha 0.3 while forward keeps its own state.
     */
    private fun updateStepButtonEnabled() {
        if (!::webView.isInitialized) {
            return
        }

        if (::backButton.isInitialized) {
            backButton.isEnabled = webView.canGoBack()
            backButton.alpha = if (backButton.isEnabled) BUTTON_ENABLE_ALPHA else BUTTON_DISABLE_ALPHA
        }

        if (::forwardButton.isInitialized) {
            forwardButton.isEnabled = webView.canGoForward()
            forwardButton.alpha = if (forwardButton.isEnabled) BUTTON_ENABLE_ALPHA else BUTTON_DISABLE_ALPHA
        }
    }

    private fun updateTitleTextView(fallbackTitle: String?) {
        if (::titleView.isInitialized) {
            // The page title is only a fallback: with a configured title "Help", a page title
            // "Home" is ignored; with a null or empty configured title, "Home" is shown.
            titleView.text = if (!TextUtils.isEmpty(titleText)) titleText else fallbackTitle
        }
    }

    inner class GpmWebViewClient : WebViewClient() {
        /**
         * Wall-clock time of the last onPageStarted, used only to log load duration; a start at
         * 1000 and a finish at 1450 logs 450ms.
         */
        private var pageStartedTime = 0L

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            pageStartedTime = System.currentTimeMillis()
            updateStepButtonEnabled()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            val time = System.currentTimeMillis()
            Logger.d(TAG, "Page loading time: ${time - pageStartedTime}ms")
            updateStepButtonEnabled()
            WebViewManager.raisePageLoadCallback(url)
            super.onPageFinished(view, url)
        }

        /**
         * Both shouldOverrideUrlLoading overloads share handleUrlLoading, so older and newer
         * platform versions route URLs the same way.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            if (handleUrlLoading(view, url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (handleUrlLoading(view, url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        private fun handleUrlLoading(view: WebView, url: String): Boolean {
            if (listener.shouldOverrideUrlLoading(view, url)) {
                return true
            } else if (url.startsWith("intent://")) {
                try {
                    val intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                    // Launch the target app if it is installed, otherwise open its store page
                    if (view.context.packageManager.getLaunchIntentForPackage(intent.`package`!!) != null) {
                        view.context.startActivity(intent)
                    } else {
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.`package`!!)))
                    }
                    return true
                } catch (e: Exception) {
                    Logger.d(TAG, "Exception : ${e.message}")
                    return true
                }
            } else if (url.startsWith("market://")) {
                try {
                    val intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                    if (intent != null) {
                        view.context.startActivity(intent)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    Logger.d(TAG, "URISyntaxException : ${e.message}")
                } catch (e: ActivityNotFoundException) {
                    Logger.d(TAG, "ActivityNotFoundException : ${e.message}")
                    return true
                }
            }

            return false
        }

        /**
         * Adds CATEGORY_BROWSABLE and clears the explicit component and selector, so only
         * activities that accept browsable links can resolve the intent. Clearing the four URI
         * permission grant flags keeps the launched activity from gaining access to URIs through
         * them.
         */
        private fun restrictToBrowsable(intent: Intent): Intent {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            return intent
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            // The new overload logs only on M and later and the deprecated overload only before M,
            // so each error is logged once whichever callback the platform calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.d(TAG, "onReceivedError(url :${request?.url}, errorCode : ${error.errorCode}, description : ${error.description})")
            }
            super.onReceivedError(view, request, error)
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logger.d(TAG, "onReceivedError(Deprecated)(url : $failingUrl, errorCode : $errorCode, description : $description)")
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.d(TAG, "onReceivedHttpError(url : ${request?.url}, code : ${response?.statusCode})")
            }
            super.onReceivedHttpError(view, request, response)
        }
    }

    inner class GpmWebChromeClient : WebChromeClient() {
        /**
         * Holds the dialog of the most recent popup window; inside this class the name refers to
         * this field, not the fragment's dialog.
         */
        var dialog: Dialog? = null

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            updateTitleTextView(title)
        }

        /**
         * Closing dismisses only the latest popup's dialog; its dismiss listener destroys that
         * window's WebView, and the window passed in is destroyed here as well.
         */
        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
            dialog?.dismiss()
            window?.destroy()
        }

        /**
         * Builds a full-size dialog around a new WebView with JavaScript enabled and hands that
         * WebView back through the WebViewTransport in resultMsg. Returning true tells the WebView
         * the window was created; sendToTarget must follow setting the transport so the page's new
         * window loads into windowWebview.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            val windowWebview = WebView(activity).apply {
                settings.javaScriptEnabled = true
            }

            dialog = Dialog(activity).apply {
                setContentView(windowWebview)
                window?.attributes = window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            // Destroys the popup WebView however the dialog is dismissed, whether by onCloseWindow
            // or by the user.
            dialog?.setOnDismissListener {
                windowWebview.destroy()
            }
            dialog?.show()

            (resultMsg?.obj as WebView.WebViewTransport).webView = windowWebview
            resultMsg?.sendToTarget()
            return true
        }
    }
}
