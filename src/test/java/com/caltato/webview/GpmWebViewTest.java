/*
 * Robolectric tests call the public GpmWebView entry points on a real Activity, then inspect the
 * dialog fragment tagged "WebViewFragment", its views and the shadow WebView. Show and close only
 * take effect once the main looper runs, so tests idle it before checking results. The Events
 * listener turns every callback into one text line, and assertions compare the whole ordered list.
 * The tests cover input checks, rejection of a second open, configuration effects, history,
 * scripts, scheme and store links, page-load reports and the exception's JSON form.
 */
package com.caltato.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpmWebViewTest {
    /**
     * Page that the showUrl helper opens; several tests compare the WebView's last loaded URL
     * against it.
     */
    private static final String URL = "https://example.com/";

    /** Records each event as one line, such as "open:null" or "open:1". */
    static class Events implements GpmWebViewListener {
        /**
         * Events in the order the listener received them; comparing the full list makes any extra
         * or missing callback fail.
         */
        final List<String> log = new ArrayList<>();

        @Override
        public void onOpenEvent(GpmWebViewException error) {
            // The error is reduced to its numeric JSON code, so a rejected open logs "open:1" for
            // INVALID_URL and a success logs "open:null".
            log.add("open:" + (error == null ? null : error.toJson().optInt("code")));
        }

        @Override
        public void onCloseEvent(GpmWebViewException error) {
            // String concatenation of a null error gives "close:null" for a normal close.
            log.add("close:" + error);
        }

        @Override
        public void onSchemeEvent(String scheme, GpmWebViewException error) {
            // Only the scheme URL is logged; the error argument is ignored.
            log.add("scheme:" + scheme);
        }

        @Override
        public void onPageLoadEvent(String url) {
            log.add("page:" + url);
        }
    }

    private Activity activity;
    /**
     * A fresh log for each test, because JUnit creates a new instance for every test method.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so its fragment manager can
        // host the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that already closed or never opened anything, so
        // close must tolerate having nothing open.
        GpmWebView.close(activity);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper; shows, closes and fragment transactions are
        // applied only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment fragment() {
        // The library adds its dialog under this tag; null means no web view is showing.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("WebViewFragment");
    }

    private View view(int id) {
        // Throws if no fragment is present, so call it only while a view is open.
        return fragment().getView().findViewById(id);
    }

    private WebView webView() {
        return (WebView) view(R.id.webview);
    }

    private ShadowWebView shadowWebView() {
        // The shadow records the last loaded URL, data and script, and exposes the installed
        // clients so tests can invoke them directly.
        return shadowOf(webView());
    }

    private void showUrl(GpmWebViewConfiguration configuration, List<String> schemes) {
        // Uses the shared listener and idles, so the dialog exists when the helper returns.
        GpmWebView.showUrl(activity, URL, configuration, schemes, events);
        idle();
    }

    @Test
    public void showUrlWithoutConfigurationOpensWithBuilderDefaults() {
        // A null configuration and a null scheme list fall back to the builder defaults that the
        // asserts below pin down.
        showUrl(null, null);

        assertEquals(Arrays.asList("open:null"), events.log);
        assertEquals(URL, shadowWebView().getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
        // By default JavaScript is allowed and mixed HTTP content is never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView().getSettings().getMixedContentMode());
        View bar = view(R.id.navigation_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0xFF4B96E6, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, view(R.id.back_button).getVisibility());
        assertEquals(View.GONE, view(R.id.forward_button).getVisibility());
        // The fullscreen default leaves no margin on the root's first child, in contrast to 50
        // under POPUP.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) ((ViewGroup) fragment().getView()).getChildAt(0).getLayoutParams()).leftMargin);
    }

    @Test
    public void showHtmlFileLoadsTheAsset() {
        GpmWebView.showHtmlFile(activity, "file:///android_asset/index.html", null, null, events);
        idle();

        assertEquals(Arrays.asList("open:null"), events.log);
        assertEquals("file:///android_asset/index.html", shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void showHtmlStringLoadsTheText() {
        GpmWebView.showHtmlString(activity, "<p>hi</p>", null, null, events);
        idle();

        assertEquals(Arrays.asList("open:null"), events.log);
        // The string is loaded as data, so no loaded URL is recorded.
        assertEquals("<p>hi</p>", shadowWebView().getLastLoadData().data);
        assertNull(shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void invalidInputsGiveInvalidUrlAndOpenNothing() {
        // Rejected forms: a non-http(s) scheme, a URL with no host, a non-asset file path and
        // empty HTML.
        GpmWebView.showUrl(activity, "ftp://example.com/", null, null, events);
        GpmWebView.showUrl(activity, "http://", null, null, events);
        GpmWebView.showHtmlFile(activity, "file:///sdcard/index.html", null, null, events);
        GpmWebView.showHtmlString(activity, "", null, null, events);
        // Each rejection is still reported through onOpenEvent, and no fragment is added.
        idle();

        // The expected line is "open:1", because INVALID_URL carries the value 1.
        String invalid = "open:" + GpmWebViewErrorCode.INVALID_URL.getValue();
        assertEquals(Arrays.asList(invalid, invalid, invalid, invalid), events.log);
        assertNull(fragment());
    }

    @Test
    public void secondOpenGivesAlreadyOpenAndKeepsTheFirstListener() {
        showUrl(null, null);
        Events second = new Events();
        // The second request is told ALREADY_OPEN, and the first view keeps its URL.
        GpmWebView.showUrl(activity, "https://other.example/", null, null, second);
        idle();

        assertEquals(Arrays.asList("open:" + GpmWebViewErrorCode.ALREADY_OPEN.getValue()), second.log);
        assertEquals(URL, shadowWebView().getLastLoadedUrl());
        GpmWebView.close(activity);
        idle();
        // Only the first listener gets the close, so the rejected request did not replace it.
        assertEquals(Arrays.asList("open:null", "close:null"), events.log);
    }

    @Test
    public void popupConfigurationIsApplied() {
        // Every visual option differs from its default, so each assert below checks one setting.
        showUrl(new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.POPUP)
                .isNavigationBarVisible(false)
                .navigationBarColor(0xFF00AA00)
                .title("Fixed")
                .isBackButtonVisible(false)
                .isForwardButtonVisible(true)
                .build(), null);

        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)
                ((ViewGroup) fragment().getView()).getChildAt(0).getLayoutParams();
        // POPUP insets the content by 50; left and bottom are checked here, top in the plug-in
        // test.
        assertEquals(50, margins.leftMargin);
        assertEquals(50, margins.bottomMargin);
        View bar = view(R.id.navigation_bar);
        // The bar is hidden but still takes the configured colour, so colour and visibility are
        // applied separately.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0xFF00AA00, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.GONE, view(R.id.back_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.forward_button).getVisibility());
        // A fixed title stays in place even when the chrome client reports a page title.
        shadowWebView().getWebChromeClient().onReceivedTitle(webView(), "Page title");
        assertEquals("Fixed", ((TextView) view(R.id.title_view)).getText().toString());
    }

    @Test
    public void withoutFixedTitleThePageTitleIsShown() {
        showUrl(null, null);
        // With no configured title, the title the page reports is shown.
        shadowWebView().getWebChromeClient().onReceivedTitle(webView(), "Page title");

        assertEquals("Page title", ((TextView) view(R.id.title_view)).getText().toString());
    }

    @Test
    public void clearCookieAndCacheAreHonoured() {
        // A cookie is set before the show so that its clearing can be observed.
        CookieManager.getInstance().setCookie(URL, "a=b");
        showUrl(new GpmWebViewConfiguration.Builder().isClearCookie(true).isClearCache(true).build(), null);

        // isClearCache leads to both clearCache and clearHistory on the WebView.
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowWebView().wasClearCacheCalled());
        assertTrue(shadowWebView().wasClearHistoryCalled());
    }

    @Test
    public void multipleWindowsOpenInADialog() {
        showUrl(new GpmWebViewConfiguration.Builder().supportMultipleWindows(true).build(), null);
        assertTrue(webView().getSettings().supportMultipleWindows());

        // The transport and message mimic what the engine passes when a page opens a window;
        // onCreateWindow must return true, put a child WebView into the transport and show it in a
        // dialog.
        WebView.WebViewTransport transport = webView().new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowWebView().getWebChromeClient().onCreateWindow(webView(), false, true, message));

        assertNotNull(transport.getWebView());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismiss the child dialog so that it does not outlive the test.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void closeReportsAndAllowsANewOpen() {
        showUrl(null, null);
        GpmWebView.close(activity);
        idle();

        assertNull(fragment());
        assertEquals(Arrays.asList("open:null", "close:null"), events.log);
        // The new show succeeds, so the close cleared the open state.
        showUrl(null, null);
        assertEquals(Arrays.asList("open:null", "close:null", "open:null"), events.log);
    }

    @Test
    public void closeButtonAndBackKeyWithoutHistoryClose() {
        showUrl(null, null);
        // The close button takes the same close path and reports close:null.
        view(R.id.close_button).performClick();
        idle();
        assertNull(fragment());

        showUrl(null, null);
        // BACK with no history closes the view instead of navigating.
        fragment().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(fragment());
        assertEquals(Arrays.asList("open:null", "close:null", "open:null", "close:null"), events.log);
    }

    @Test
    public void historyMovesBackAndForward() {
        showUrl(new GpmWebViewConfiguration.Builder().isForwardButtonVisible(true).build(), null);
        // The shadow keeps no history for the loaded page until entries are pushed by hand.
        assertFalse(GpmWebView.canGoBack());
        // Two entries leave the index on the second, so one step back is possible.
        shadowWebView().pushEntryToHistory(URL);
        shadowWebView().pushEntryToHistory("https://example.com/2");

        assertTrue(GpmWebView.canGoBack());
        assertFalse(GpmWebView.canGoForward());
        // goBack moves to the first entry, so back is no longer possible and forward is.
        GpmWebView.goBack();
        assertTrue(GpmWebView.canGoForward());
        assertFalse(GpmWebView.canGoBack());
        GpmWebView.goForward();
        assertTrue(GpmWebView.canGoBack());

        // The buttons follow the history when a page finishes, and the back button steps back.
        shadowWebView().getWebViewClient().onPageFinished(webView(), "https://example.com/2");
        // When a page finishes, the buttons are enabled from the current history; at the last
        // entry, back is on and forward is off.
        View back = view(R.id.back_button);
        assertTrue(back.isEnabled());
        assertFalse(view(R.id.forward_button).isEnabled());
        // The back button calls goBack, and the forward button then undoes it.
        back.performClick();
        assertTrue(GpmWebView.canGoForward());
        view(R.id.forward_button).performClick();
        assertFalse(GpmWebView.canGoForward());
    }

    @Test
    public void historyCallsWithoutOpenViewAreHarmless() {
        // With no view open, queries return false and commands do nothing, without throwing.
        assertFalse(GpmWebView.canGoBack());
        assertFalse(GpmWebView.canGoForward());
        GpmWebView.goBack();
        GpmWebView.goForward();
        GpmWebView.executeJavaScript(activity, "1");
        assertNull(fragment());

        // Right after a show, before the dialog's view is made.
        GpmWebView.showUrl(activity, URL, null, null, events);
        // Before idling, the dialog's views do not exist yet, so these calls must still be no-ops.
        assertFalse(GpmWebView.canGoBack());
        assertFalse(GpmWebView.canGoForward());
        GpmWebView.goBack();
        GpmWebView.goForward();
        GpmWebView.executeJavaScript(activity, "1");
        idle();
        // The queued show still completes and loads the URL afterwards.
        assertEquals(URL, shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void executeJavaScriptRunsInThePage() {
        showUrl(null, null);
        // The assert runs without idling, so the script must reach the WebView during this call.
        GpmWebView.executeJavaScript(activity, "document.title = 'x';");

        assertEquals("document.title = 'x';", shadowWebView().getLastEvaluatedJavascript());
    }

    @Test
    public void openWebBrowserStartsViewIntent() {
        // Hands the URL to an external ACTION_VIEW intent instead of the in-app view.
        GpmWebView.openWebBrowser(activity, URL);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }

    @Test
    public void customSchemeIsReportedAndNotLoaded() {
        // Scheme matching ignores case and trailing query text, and the listener receives the URL
        // as it was loaded.
        showUrl(null, Arrays.asList("mygame://close"));
        WebView webView = webView();

        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, "MyGame://close?reason=done"));
        // Ordinary https links are left to the WebView and produce no event.
        assertFalse(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals(Arrays.asList("open:null", "scheme:MyGame://close?reason=done"), events.log);

        // Without a listener the scheme link is still kept from loading.
        GpmWebView.close(activity);
        idle();
        // With a null listener there is no one to notify, but the scheme must still be kept from
        // loading.
        GpmWebView.showUrl(activity, URL, null, Arrays.asList("mygame://close"), null);
        idle();
        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView(), "mygame://close"));
    }

    @Test
    public void intentAndMarketLinksStartTheStoreOrApp() {
        showUrl(null, null);
        WebView webView = webView();

        // Here the intent link ends as a store intent for the package named after package=.
        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;package=com.example.app;end"));
        // The intent is started from the application rather than the activity, so the
        // application's shadow is read.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", store.getDataString());

        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.other"));
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.other", market.getDataString());
        // Market links are started with the BROWSABLE category.
        assertTrue(market.hasCategory(Intent.CATEGORY_BROWSABLE));

        // With no store app to take it, the link is dropped rather than crashing the app.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowWebView().getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.other"));
    }

    @Test
    public void finishedPagesAreReported() {
        showUrl(null, null);
        shadowWebView().getWebViewClient().onPageFinished(webView(), URL);
        // An empty URL is not reported, so only one page line is logged.
        shadowWebView().getWebViewClient().onPageFinished(webView(), "");

        assertEquals(Arrays.asList("open:null", "page:" + URL), events.log);
    }

    @Test
    public void exceptionJsonCarriesTheCauseChain() throws Exception {
        // Two nested exceptions over a plain IllegalStateException check how the cause chain is
        // serialised.
        GpmWebViewException inner = new GpmWebViewException("Inner", GpmWebViewErrorCode.ALREADY_OPEN, "inner",
                new IllegalStateException("root"));
        GpmWebViewException outer = new GpmWebViewException("Outer", GpmWebViewErrorCode.INVALID_URL, "outer", inner);

        // toString gives the JSON form, and each cause nests under "error".
        JSONObject json = new JSONObject(outer.toString());
        assertEquals("Outer", json.getString("domain"));
        assertEquals(GpmWebViewErrorCode.INVALID_URL.getValue(), json.getInt("code"));
        assertEquals("outer", json.getString("message"));
        JSONObject cause = json.getJSONObject("error");
        assertEquals("Inner", cause.getString("domain"));
        assertEquals(GpmWebViewErrorCode.ALREADY_OPEN.getValue(), cause.getInt("code"));
        JSONObject root = cause.getJSONObject("error");
        // A cause of another type is described by its class, with code -1.
        assertEquals("class java.lang.IllegalStateException", root.getString("domain"));
        assertEquals(-1, root.getInt("code"));
        assertEquals("root", root.getString("message"));

        // Detail getters read the immediate cause only when it is a GpmWebViewException; inner's
        // cause is not one, so it gives null and 0.
        assertEquals("Inner", outer.getDetailDomain());
        assertEquals(GpmWebViewErrorCode.ALREADY_OPEN.getValue(), outer.getDetailCode());
        assertEquals("inner", outer.getDetailMessage());
        assertNull(inner.getDetailDomain());
        assertEquals(0, inner.getDetailCode());
        // The message is a format string filled from the trailing arguments: "code %d" with 3
        // gives "code 3".
        assertEquals("code 3", new GpmWebViewException("D", GpmWebViewErrorCode.INVALID_URL, "code %d", 3).getMessage());
    }
}
