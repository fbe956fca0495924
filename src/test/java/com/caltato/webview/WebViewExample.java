package com.caltato.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Example, not a test: an Activity opens a page with a configuration and prints the listener's
 * events. Robolectric is the Android host, so the page is not fetched; the example reports the
 * page's load and a scheme link to the web view as the browser engine would.
 * Run with: mvn -B -q test -Dtest=WebViewExample
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GpmWebViewListener listener = new GpmWebViewListener() {
            @Override
            public void onOpenEvent(GpmWebViewException error) {
                System.out.println("onOpenEvent: " + (error == null ? "opened" : error));
            }

            @Override
            public void onCloseEvent(GpmWebViewException error) {
                System.out.println("onCloseEvent: " + (error == null ? "closed" : error));
            }

            @Override
            public void onSchemeEvent(String scheme, GpmWebViewException error) {
                System.out.println("onSchemeEvent: " + scheme);
            }

            @Override
            public void onPageLoadEvent(String url) {
                System.out.println("onPageLoadEvent: " + url);
            }
        };
        GpmWebViewConfiguration configuration = new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.POPUP)
                .title("Example")
                .isForwardButtonVisible(true)
                .build();

        GpmWebView.showUrl(activity, "https://example.com/", configuration, Arrays.asList("mygame://close"), listener);
        GpmWebView.showUrl(activity, "https://example.com/again", configuration, null, listener);
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.getFragmentManager().findFragmentByTag("WebViewFragment").getView().findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        System.out.println("loaded: " + page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        GpmWebView.executeJavaScript(activity, "location.href = 'mygame://close';");
        System.out.println("script run: " + page.getLastEvaluatedJavascript());
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "mygame://close");
        GpmWebView.close(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
