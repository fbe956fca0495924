// Stand-in for the message bridge's receiver interface (outside code, not shipped with this project).
package com.caltato.communicator.Interface;

import com.caltato.communicator.vo.GpmCommunicatorMessage;

public interface GpmCommunicatorReceiver {
    void onRequestMessageAsync(GpmCommunicatorMessage message);

    GpmCommunicatorMessage onRequestMessageSync(GpmCommunicatorMessage message);
}
