/*
 * Runnable example that plays the Unity side: it sets the activity, creates the plug-in, then
 * sends a show, a sync history query, a script and a close through the communicator. It prints
 * each request and every reply that arrives.
 */
package com.caltato.webviewplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caltato.communicator.GpmCommunicatorPlugin;
import com.caltato.communicator.vo.GpmCommunicatorMessage;
import com.caltato.webviewplugin.vo.WebViewMessage;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Example, not a test: does Unity's part (sets the activity, creates the plug-in, sends requests
 * through the bridge) and prints every reply that comes back.
 * Run with: mvn -B -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    private static final String DOMAIN = "GPM_WEBVIEW";
    /**
     * Count of log replies already printed, so each send prints only the new ones.
     */
    private int printed;

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        new GpmWebViewPlugin();

        // The payload is written with single quotes for readability and turned into JSON by
        // json().
        send("gpmwebview://showUrl", 1, json("{'data':'https://example.com/','schemeList':['mygame://close'],"
                + "'closeCallback':2,'schemeEvent':3,'pageLoadCallback':4,'configuration':{'style':0,"
                + "'navigationBarColor':'#4B96E6','isNavigationBarVisible':true,'isBackButtonVisible':true,'title':'Example'}}"));
        String request = json("{'scheme':'gpmwebview://canGoBack'}");
        System.out.println("request: " + request);
        // A sync request does not wait on the looper; its answer comes back from this call.
        System.out.println("sync reply: " + GpmCommunicatorPlugin.onRequestMessageSync(
                new GpmCommunicatorMessage(DOMAIN, request, "")).data);
        send("gpmwebview://executeJavaScript", 0, json("{'script':'document.title'}"));
        send("gpmwebview://close", 0, null);
    }

    private static String json(String singleQuoted) {
        // Swaps every single quote for a double quote, so the values themselves must not contain
        // apostrophes.
        return singleQuoted.replace('\'', '"');
    }

    private void send(String scheme, int callback, String data) {
        WebViewMessage message = new WebViewMessage();
        message.scheme = scheme;
        message.callback = callback;
        message.data = data;
        String request = new Gson().toJson(message);
        System.out.println("request: " + request);
        GpmCommunicatorPlugin.onRequestMessageAsync(new GpmCommunicatorMessage(DOMAIN, request, ""));
        // Runs the queued UI work, so replies caused by this request are logged before printing.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag(GpmCommunicatorPlugin.TAG);
        for (; printed < replies.size(); printed++) {
            System.out.println("  reply: " + replies.get(printed).msg);
        }
    }
}
