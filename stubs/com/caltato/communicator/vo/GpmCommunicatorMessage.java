// Stand-in for the message bridge's message class (outside code, not shipped with this project).
package com.caltato.communicator.vo;

public class GpmCommunicatorMessage {
    public String domain;
    public String data;
    public String extra;

    public GpmCommunicatorMessage(String domain, String data, String extra) {
        this.domain = domain;
        this.data = data;
        this.extra = extra;
    }
}
