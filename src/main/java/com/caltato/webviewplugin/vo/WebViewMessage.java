package com.caltato.webviewplugin.vo;

/**
 * Request and reply of the GPM_WEBVIEW domain, carried as JSON in GpmCommunicatorMessage.data.
 */
public class WebViewMessage {
    public String scheme;
    public String data;
    public int callback;
    public String extra;
    public String error;
}
