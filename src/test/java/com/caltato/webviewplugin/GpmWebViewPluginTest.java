/*
 * Robolectric tests drive the plug-in through the communicator bridge the way Unity does, sending
 * WebViewMessage JSON in the GPM_WEBVIEW domain. Async requests are followed by idling the main
 * looper, while sync requests return their answer directly. Replies for Unity are read back from
 * log lines under GpmCommunicatorPlugin.TAG. Each test can therefore check both the screen and the
 * ordered replies with their callback ids.
 */
package com.caltato.webviewplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltato.communicator.GpmCommunicatorPlugin;
import com.caltato.communicator.vo.GpmCommunicatorMessage;
import com.caltato.webview.R;
import com.caltato.webviewplugin.vo.WebViewMessage;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpmWebViewPluginTest {
    private static final String DOMAIN = "GPM_WEBVIEW";
    /**
     * Popup style, index 1 in GpmWebViewStyle, with a bar colour that comes back as 0xFFFF0000, a
     * fixed title and a forward button; every show request reuses it.
     */
    private static final String CONFIGURATION = "{\"style\":1,\"navigationBarColor\":\"#FF0000\",\"title\":\"Shop\","
            + "\"isNavigationBarVisible\":true,\"isBackButtonVisible\":true,\"isForwardButtonVisible\":true}";
    private final Gson gson = new Gson();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static activity is set before the plug-in is created and used by the requests that
        // follow.
        UnityPlayer.currentActivity = activity;
        // The instance is discarded, so construction alone must connect it to the communicator
        // bridge.
        new GpmWebViewPlugin();
    }

    @After
    public void tearDown() {
        // Closes any view a test left open; it also runs when nothing is open.
        send("gpmwebview://close", null, 0);
    }

    /** Sends a request as Unity does, then lets the UI thread run. */
    private void send(String scheme, String data, int callback) {
        WebViewMessage request = new WebViewMessage();
        request.scheme = scheme;
        request.data = data;
        request.callback = callback;
        // The outer message names the domain and carries the request JSON as its data.
        GpmCommunicatorPlugin.onRequestMessageAsync(new GpmCommunicatorMessage(DOMAIN, gson.toJson(request), ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String ask(String scheme) {
        return GpmCommunicatorPlugin.onRequestMessageSync(
                new GpmCommunicatorMessage(DOMAIN, "{\"scheme\":\"" + scheme + "\"}", "")).data;
    }

    private static String show(String data) {
        // Show payload: the target in data, the shared configuration, one custom scheme, and ids
        // 12, 13 and 14 for the close, scheme and page-load replies.
        return "{\"data\":" + JSONObject.quote(data) + ",\"configuration\":" + CONFIGURATION
                + ",\"schemeList\":[\"mygame://close\"],\"closeCallback\":12,\"schemeEvent\":13,\"pageLoadCallback\":14}";
    }

    /** The replies handed to the Unity side so far, in order. */
    private List<WebViewMessage> replies() {
        List<WebViewMessage> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GpmCommunicatorPlugin.TAG)) {
            // Each log line is a whole communicator message, and its data holds the WebViewMessage
            // reply.
            GpmCommunicatorMessage message = gson.fromJson(item.msg, GpmCommunicatorMessage.class);
            assertEquals(DOMAIN, message.domain);
            replies.add(gson.fromJson(message.data, WebViewMessage.class));
        }
        return replies;
    }

    private View view(int id) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WebViewFragment");
        // Returns null instead of throwing once the fragment is gone.
        return fragment == null ? null : fragment.getView().findViewById(id);
    }

    private ShadowWebView webView() {
        return shadowOf((WebView) view(R.id.webview));
    }

    @Test
    public void showUrlOpensWithTheConfigurationAndRepliesCarryTheIds() throws Exception {
        send("gpmwebview://showUrl", show("https://example.com/"), 11);

        assertEquals("https://example.com/", webView().getLastLoadedUrl());
        View bar = view(R.id.navigation_bar);
        assertEquals(0xFFFF0000, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("Shop", ((TextView) view(R.id.title_view)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.forward_button).getVisibility());
        // The POPUP margin also applies at the top: 50 on the bar's parent.
        assertEquals(50, ((ViewGroup.MarginLayoutParams) ((View) bar.getParent()).getLayoutParams()).topMargin);

        WebView page = (WebView) view(R.id.webview);
        webView().getWebViewClient().onPageFinished(page, "https://example.com/next");
        assertTrue(webView().getWebViewClient().shouldOverrideUrlLoading(page, "mygame://close"));
        send("gpmwebview://close", null, 0);

        List<WebViewMessage> replies = replies();
        // One reply each for the open, the page load, the scheme and the close, in that order.
        assertEquals(4, replies.size());
        assertReply(replies.get(0), "gpmwebview://callback", 11, null, null);
        assertNull(replies.get(0).error);
        assertReply(replies.get(1), "gpmwebview://pageLoadCallback", 14, "https://example.com/next", null);
        assertReply(replies.get(2), "gpmwebview://schemeEvent", 13, "mygame://close", null);
        // The close reply uses closeCallback 12 and carries the schemeEvent id 13 as text in
        // extra.
        assertReply(replies.get(3), "gpmwebview://closeCallback", 12, null, "13");
        assertNull(view(R.id.webview));
    }

    private static void assertReply(WebViewMessage reply, String scheme, int callback, String data, String extra) {
        assertEquals(scheme, reply.scheme);
        assertEquals(callback, reply.callback);
        assertEquals(data, reply.data);
        assertEquals(extra, reply.extra);
    }

    @Test
    public void showHtmlFileAndHtmlStringOpenAndReply() throws Exception {
        // A plain path is not an asset URL, so its reply carries INVALID_URL, code 1, in the error
        // JSON.
        send("gpmwebview://showHtmlFile", show("/sdcard/page.html"), 21);
        send("gpmwebview://showHtmlFile", show("file:///android_asset/page.html"), 22);
        assertEquals("file:///android_asset/page.html", webView().getLastLoadedUrl());
        // This close produces replies[2], with the ids from the file request.
        send("gpmwebview://close", null, 0);
        send("gpmwebview://showHtmlString", show("<b>hi</b>"), 23);
        assertEquals("<b>hi</b>", webView().getLastLoadData().data);
        // A show while one is already open gets code 2, ALREADY_OPEN, in replies[4].
        send("gpmwebview://showHtmlString", show("<i>second</i>"), 24);

        List<WebViewMessage> replies = replies();
        assertReply(replies.get(0), "gpmwebview://callback", 21, null, null);
        assertEquals(1, new JSONObject(replies.get(0).error).getInt("code"));
        assertReply(replies.get(1), "gpmwebview://callback", 22, null, null);
        assertReply(replies.get(2), "gpmwebview://closeCallback", 12, null, "13");
        assertReply(replies.get(3), "gpmwebview://callback", 23, null, null);
        assertReply(replies.get(4), "gpmwebview://callback", 24, null, null);
        assertEquals(2, new JSONObject(replies.get(4).error).getInt("code"));
    }

    @Test
    public void historyScriptAndDownloadPathRequests() {
        // Asked before anything is open, the answer is "false" rather than an error.
        assertEquals("false", ask("gpmwebview://canGoBack"));
        send("gpmwebview://showUrl", show("https://example.com/"), 1);
        webView().pushEntryToHistory("https://example.com/");
        webView().pushEntryToHistory("https://example.com/2");

        assertEquals("true", ask("gpmwebview://canGoBack"));
        assertEquals("false", ask("gpmwebview://canGoForward"));
        send("gpmwebview://goBack", null, 0);
        assertEquals("false", ask("gpmwebview://canGoBack"));
        assertEquals("true", ask("gpmwebview://canGoForward"));
        send("gpmwebview://goForward", null, 0);
        assertEquals("true", ask("gpmwebview://canGoBack"));
        // Close gives no sync reply.
        assertNull(GpmCommunicatorPlugin.onRequestMessageSync(
                new GpmCommunicatorMessage(DOMAIN, "{\"scheme\":\"gpmwebview://close\"}", "")));

        send("gpmwebview://executeJavaScript", "{\"script\":\"window.score = 3;\"}", 0);
        assertEquals("window.score = 3;", webView().getLastEvaluatedJavascript());
        // goBack, goForward, executeJavaScript and setFileDownloadPath add no replies, which
        // leaves only the show reply.
        send("gpmwebview://setFileDownloadPath", "{}", 0);
        assertEquals(1, replies().size());
    }
}
