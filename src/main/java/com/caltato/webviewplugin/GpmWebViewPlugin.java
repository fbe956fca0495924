/*
 * Connects a Unity-side caller to the native web view. JSON requests arriving through the
 * communicator under one domain are decoded, dispatched by their scheme string, and turned into
 * GpmWebView calls against the current Unity activity. The receiver is added only in the
 * constructor, so an instance must exist before any request is handled. Async requests open, drive
 * or close the view, and sync requests answer navigation queries with "true" or "false". Each show
 * request builds a configuration and a listener that sends open, close, scheme and page-load
 * events back as JSON tagged with the integer callback ids the caller supplied.
 */
package com.caltato.webviewplugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.caltato.communicator.GpmCommunicatorPlugin;
import com.caltato.communicator.Interface.GpmCommunicatorReceiver;
import com.caltato.communicator.vo.GpmCommunicatorMessage;
import com.caltato.webview.GpmWebView;
import com.caltato.webview.GpmWebViewConfiguration;
import com.caltato.webview.GpmWebViewException;
import com.caltato.webview.GpmWebViewListener;
import com.caltato.webview.GpmWebViewStyle;
import com.caltato.webviewplugin.vo.WebViewMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class GpmWebViewPlugin {

    /**
     * Payload of the three show requests, decoded from the request's data string; data is the URL,
     * file path or HTML text depending on which show scheme carried it.
     */
    private class ShowWebView {
        public String data;
        public Configuration configuration;
        /**
         * Passed unchanged to GpmWebView as the schemes whose events come back through
         * onSchemeEvent.
         */
        public List<String> schemeList;
        /**
         * Callback ids are opaque integers echoed back so the caller can match replies; -1 marks
         * an id that was never assigned.
         */
        public int callback;
        public int closeCallback;
        public int schemeEvent;
        public int pageLoadCallback;

        /**
         * Ids start at -1 when built through this constructor, and a value present in the JSON
         * replaces the default.
         */
        public ShowWebView() {
            callback = -1;
            closeCallback = -1;
            schemeEvent = -1;
            pageLoadCallback = -1;
        }
    }

    /**
     * Raw settings as sent by the caller; the show methods convert them to a
     * GpmWebViewConfiguration.
     */
    private class Configuration {
        /**
         * Index into GpmWebViewStyle.values(), so 0 picks the first declared constant and an index
         * at or past the count throws ArrayIndexOutOfBoundsException.
         */
        public int style;
        public boolean isClearCookie;
        public boolean isClearCache;
        public boolean isNavigationBarVisible;
        /**
         * Handed to Color.parseColor, so it must be a form that method accepts, such as "#RRGGBB";
         * otherwise an IllegalArgumentException escapes the show call.
         */
        public String navigationBarColor;
        public String title;
        public boolean isBackButtonVisible;
        public boolean isForwardButtonVisible;
        public boolean supportMultipleWindows;
    }

    private class ExecuteJavaScript {
        public String script;
    }

    /**
     * Request schemes matched by the switch statements; a request whose scheme matches none of
     * them is ignored.
     */
    private class ApiScheme {
        public static final String SHOW_URL = "gpmwebview://showUrl";
        public static final String SHOW_HTML_FILE = "gpmwebview://showHtmlFile";
        public static final String SHOW_HTML_STRING = "gpmwebview://showHtmlString";
        public static final String CLOSE = "gpmwebview://close";
        public static final String EXECUTE_JAVASCRIPT = "gpmwebview://executeJavaScript";
        public static final String CAN_GO_BACK = "gpmwebview://canGoBack";
        public static final String CAN_GO_FORWARD = "gpmwebview://canGoForward";
        public static final String GO_BACK = "gpmwebview://goBack";
        public static final String GO_FORWARD = "gpmwebview://goForward";
        public static final String SET_FILE_DOWNLOAD_PATH = "gpmwebview://setFileDownloadPath";
    }

    /**
     * Schemes stamped on outgoing event messages so the receiver can tell which kind of event each
     * one reports.
     */
    private class CallbackScheme {
        public static final String CALLBACK = "gpmwebview://callback";
        public static final String CLOSE_CALLBACK = "gpmwebview://closeCallback";
        public static final String SCHEME_EVENT_CALLBACK = "gpmwebview://schemeEvent";
        public static final String PAGE_LOAD_CALLBACK = "gpmwebview://pageLoadCallback";
    }

    /**
     * Key under which the receiver is registered, and also the domain of every message this class
     * sends back.
     */
    private final String DOMAIN = "GPM_WEBVIEW";

    /**
     * Registering in the constructor means each new instance adds another receiver for the same
     * domain.
     */
    public GpmWebViewPlugin() {
        GpmCommunicatorPlugin.addReceiver(DOMAIN, new GpmCommunicatorReceiver() {
            @Override
            public void onRequestMessageAsync(GpmCommunicatorMessage message) {
                onAsyncMessage(message);
            }

            @Override
            public GpmCommunicatorMessage onRequestMessageSync(GpmCommunicatorMessage message) {
                return onSyncMessage(message);
            }
        });
    }

    /**
     * Handles blocking requests; only the two navigation queries produce a result, and any other
     * scheme returns null.
     */
    public GpmCommunicatorMessage onSyncMessage(GpmCommunicatorMessage message) {
        GpmCommunicatorMessage retval = null;

        final Gson g = new Gson();
        // Gson returns null for null input, so a request without data makes the switch below throw
        // NullPointerException.
        final WebViewMessage webViewMessage = g.fromJson(message.data, WebViewMessage.class);

        // A switch on a String throws NullPointerException when the scheme is null.
        switch (webViewMessage.scheme) {
            case ApiScheme.CAN_GO_BACK:
                retval = canGoBack();
                break;

            case ApiScheme.CAN_GO_FORWARD:
                retval = canGoForward();
                break;
        }

        return retval;
    }

    /**
     * Handles fire-and-forget requests; nothing is returned, and results arrive later through the
     * listener messages the show methods set up.
     */
    public void onAsyncMessage(GpmCommunicatorMessage message) {
        final Gson g = new Gson();
        final WebViewMessage webViewMessage = g.fromJson(message.data, WebViewMessage.class);

        switch (webViewMessage.scheme) {
            case ApiScheme.SHOW_URL:
                showUrl(webViewMessage);
                break;

            case ApiScheme.SHOW_HTML_FILE:
                showHtmlFile(webViewMessage);
                break;

            case ApiScheme.SHOW_HTML_STRING:
                showHtmlString(webViewMessage);
                break;

            case ApiScheme.CLOSE:
                close();
                break;

            case ApiScheme.EXECUTE_JAVASCRIPT:
                executeJavaScript(webViewMessage);
                break;

            case ApiScheme.SET_FILE_DOWNLOAD_PATH:
                setFileDownloadPath();
                break;

            case ApiScheme.GO_BACK:
                goBack();
                break;

            case ApiScheme.GO_FORWARD:
                goForward();
                break;
        }
    }

    /**
     * Decodes the show payload, builds the view configuration and an event listener, then opens
     * the URL in showWebView.data over the current Unity activity.
     */
    public void showUrl(final WebViewMessage webViewMessage) {
        final Gson g = new Gson();
        // The show payload is a second JSON document nested as a string inside the outer message's
        // data field.
        final ShowWebView showWebView = g.fromJson(webViewMessage.data, ShowWebView.class);
        // Each builder step copies one raw setting across; a missing configuration object makes
        // the first step throw NullPointerException.
        final GpmWebViewConfiguration configuration = new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.values()[showWebView.configuration.style])
                .isClearCookie(showWebView.configuration.isClearCookie)
                .isClearCache(showWebView.configuration.isClearCache)
                .isNavigationBarVisible(showWebView.configuration.isNavigationBarVisible)
                .navigationBarColor(Color.parseColor(showWebView.configuration.navigationBarColor))
                .title(showWebView.configuration.title)
                .isBackButtonVisible(showWebView.configuration.isBackButtonVisible)
                .isForwardButtonVisible(showWebView.configuration.isForwardButtonVisible)
                .supportMultipleWindows(showWebView.configuration.supportMultipleWindows)
                .build();

        // Every event becomes a WebViewMessage serialized with the same Gson instance and sent
        // through sendResponseMessage under DOMAIN.
        final GpmWebViewListener listener = new GpmWebViewListener() {

            @Override
            public void onOpenEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CALLBACK;
                // The open event takes its id from the outer message's callback field, not from
                // the callback field of the show payload.
                message.callback = webViewMessage.callback;
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            // Reports that the view closed, plus the close error if there was one.
            @Override
            public void onCloseEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CLOSE_CALLBACK;
                message.callback = showWebView.closeCallback;
                // The scheme-event id travels as a decimal string in extra, so an id of 7 is sent
                // as "7" and an unset id as "-1".
                message.extra = Integer.toString(showWebView.schemeEvent);
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            // Fired for URLs matching schemeList; the matched scheme string is passed to the
            // caller in data.
            @Override
            public void onSchemeEvent(String scheme, GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                message.callback = showWebView.schemeEvent;
                message.data = scheme;
                // Error text is set only on failure, so a missing error field in the JSON means
                // success.
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            // Sends the loaded URL with the page-load id; this event carries no error.
            @Override
            public void onPageLoadEvent(String url) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                message.callback = showWebView.pageLoadCallback;
                message.data = url;
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }
        };

        // Opening is handed to GpmWebView with the current Unity activity; the listener above is
        // the only path by which the outcome reaches the caller.
        GpmWebView.showUrl(
                UnityPlayer.currentActivity,
                showWebView.data,
                configuration,
                showWebView.schemeList,
                listener);
    }

    /**
     * Same decoding, configuration and listener as showUrl, but data is treated as an HTML file
     * location.
     */
    public void showHtmlFile(final WebViewMessage webViewMessage) {
        final Gson g = new Gson();
        final ShowWebView showWebView = g.fromJson(webViewMessage.data, ShowWebView.class);
        final GpmWebViewConfiguration configuration = new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.values()[showWebView.configuration.style])
                .isClearCookie(showWebView.configuration.isClearCookie)
                .isClearCache(showWebView.configuration.isClearCache)
                .isNavigationBarVisible(showWebView.configuration.isNavigationBarVisible)
                .navigationBarColor(Color.parseColor(showWebView.configuration.navigationBarColor))
                .title(showWebView.configuration.title)
                .isBackButtonVisible(showWebView.configuration.isBackButtonVisible)
                .isForwardButtonVisible(showWebView.configuration.isForwardButtonVisible)
                .supportMultipleWindows(showWebView.configuration.supportMultipleWindows)
                .build();

        final GpmWebViewListener listener = new GpmWebViewListener() {

            @Override
            public void onOpenEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CALLBACK;
                // As in showUrl, the open event echoes the outer message's callback id.
                message.callback = webViewMessage.callback;
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onCloseEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CLOSE_CALLBACK;
                message.callback = showWebView.closeCallback;
                // The scheme-event id is carried as a decimal string here as well.
                message.extra = Integer.toString(showWebView.schemeEvent);
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onSchemeEvent(String scheme, GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                message.callback = showWebView.schemeEvent;
                message.data = scheme;
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onPageLoadEvent(String url) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                message.callback = showWebView.pageLoadCallback;
                message.data = url;
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }
        };

        // The listener is bound to this request's ids, so events from this view report under them.
        GpmWebView.showHtmlFile(
                UnityPlayer.currentActivity,
                showWebView.data,
                configuration,
                showWebView.schemeList,
                listener);
    }

    /**
     * Same flow as showUrl, with data holding the HTML markup to render directly.
     */
    public void showHtmlString(final WebViewMessage webViewMessage) {
        final Gson g = new Gson();
        final ShowWebView showWebView = g.fromJson(webViewMessage.data, ShowWebView.class);
        final GpmWebViewConfiguration configuration = new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.values()[showWebView.configuration.style])
                .isClearCookie(showWebView.configuration.isClearCookie)
                .isClearCache(showWebView.configuration.isClearCache)
                .isNavigationBarVisible(showWebView.configuration.isNavigationBarVisible)
                .navigationBarColor(Color.parseColor(showWebView.configuration.navigationBarColor))
                .title(showWebView.configuration.title)
                .isBackButtonVisible(showWebView.configuration.isBackButtonVisible)
                .isForwardButtonVisible(showWebView.configuration.isForwardButtonVisible)
                .supportMultipleWindows(showWebView.configuration.supportMultipleWindows)
                .build();

        final GpmWebViewListener listener = new GpmWebViewListener() {

            @Override
            public void onOpenEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CALLBACK;
                // The open event again uses the outer message's callback id.
                message.callback = webViewMessage.callback;
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onCloseEvent(GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.CLOSE_CALLBACK;
                message.callback = showWebView.closeCallback;
                // The close message again carries the scheme-event id as text in extra.
                message.extra = Integer.toString(showWebView.schemeEvent);
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onSchemeEvent(String scheme, GpmWebViewException error) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.SCHEME_EVENT_CALLBACK;
                message.callback = showWebView.schemeEvent;
                message.data = scheme;
                if (error != null) {
                    message.error = error.toString();
                }
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }

            @Override
            public void onPageLoadEvent(String url) {
                final WebViewMessage message = new WebViewMessage();
                message.scheme = CallbackScheme.PAGE_LOAD_CALLBACK;
                message.callback = showWebView.pageLoadCallback;
                message.data = url;
                GpmCommunicatorPlugin.sendResponseMessage(new GpmCommunicatorMessage(DOMAIN, g.toJson(message), ""));
            }
        };

        // Renders the HTML string through GpmWebView with the listener built above.
        GpmWebView.showHtmlString(
                UnityPlayer.currentActivity,
                showWebView.data,
                configuration,
                showWebView.schemeList,
                listener);
    }

    /**
     * Asks GpmWebView to close the view on the current activity; the close result reaches the
     * caller through the onCloseEvent listener of the show request.
     */
    public void close() {
        GpmWebView.close(UnityPlayer.currentActivity);
    }

    /**
     * Decodes a nested JSON payload whose script field holds the JavaScript to run in the open
     * view.
     */
    public void executeJavaScript(final WebViewMessage webViewMessage) {
        final Gson g = new Gson();
        final ExecuteJavaScript executeJavaScript = g.fromJson(webViewMessage.data, ExecuteJavaScript.class);

        // No result is sent back, so the caller gets no return value from the script.
        GpmWebView.executeJavaScript(UnityPlayer.currentActivity, executeJavaScript.script);
    }

    public void setFileDownloadPath() {
    }

    /**
     * Returns the answer as the string "true" or "false" in the reply's data, sent under DOMAIN.
     */
    public GpmCommunicatorMessage canGoBack() {
        return new GpmCommunicatorMessage(DOMAIN, Boolean.toString(GpmWebView.canGoBack()), "");
    }

    /**
     * Same reply format as canGoBack, for forward navigation.
     */
    public GpmCommunicatorMessage canGoForward() {
        return new GpmCommunicatorMessage(DOMAIN, Boolean.toString(GpmWebView.canGoForward()), "");
    }

    /**
     * Async counterpart to canGoBack; the caller can query first to learn whether a step back is
     * possible.
     */
    public void goBack() {
        GpmWebView.goBack();
    }

    /**
     * Async counterpart to canGoForward; nothing is reported back once the step is taken.
     */
    public void goForward() {
        GpmWebView.goForward();
    }
}
