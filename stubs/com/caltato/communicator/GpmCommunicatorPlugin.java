// Stand-in for the message bridge between Unity and Android plug-ins (outside code, not shipped
// with this project). Receivers are kept by domain; a request from the Unity side goes to the
// receiver of its domain, and a reply to the Unity side is written to the Android log under TAG.
package com.caltato.communicator;

import android.util.Log;

import com.caltato.communicator.Interface.GpmCommunicatorReceiver;
import com.caltato.communicator.vo.GpmCommunicatorMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GpmCommunicatorPlugin {
    public static final String TAG = "GpmCommunicator";

    private static final Map<String, GpmCommunicatorReceiver> receivers = new HashMap<>();

    public static void addReceiver(String domain, GpmCommunicatorReceiver receiver) {
        receivers.put(domain, receiver);
    }

    /**
     * Unity side: a request that gets no direct answer.
     */
    public static void onRequestMessageAsync(GpmCommunicatorMessage message) {
        GpmCommunicatorReceiver receiver = receivers.get(message.domain);
        if (receiver != null) {
            receiver.onRequestMessageAsync(message);
        }
    }

    /**
     * Unity side: a request answered at once; null when no receiver has the domain.
     */
    public static GpmCommunicatorMessage onRequestMessageSync(GpmCommunicatorMessage message) {
        GpmCommunicatorReceiver receiver = receivers.get(message.domain);
        return receiver != null ? receiver.onRequestMessageSync(message) : null;
    }

    /**
     * Hands a reply to the Unity side: here, one log line holding the message as JSON.
     */
    public static void sendResponseMessage(GpmCommunicatorMessage message) {
        Log.i(TAG, new Gson().toJson(message));
    }
}
