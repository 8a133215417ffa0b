/*
 * Adapts the signal analysis engine to the websocket server base: the constructor registers this
 * object as the engine's listener, and received signals are replayed into the base message handler
 * with no client. Connection callbacks do nothing here.
 */
package com.baijiayun.playback.mockserver;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;

import java.util.List;

public class LPMockWSServer extends LPWSServer implements SAEngine.OnSignalListener {

    private SAEngine mSAEngine;

    public LPMockWSServer(SAEngine mSAEngine) {
        this.mSAEngine = mSAEngine;
        this.mSAEngine.setOnSignalListener(this);
    }

    public final SAEngine getSAEngine() {
        return mSAEngine;
    }

    @Override
    public final void setClientName(String name) {

    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable throwable) {

    }

    @Override
    public final void onReconnect(BJWebSocketClient client) {

    }

    @Override
    public void onSignalRecv(SAEngine saEngine, List<? extends Signal> msgList) {
        for (Signal signal : msgList) {
            // The client is null because there is no socket. Each signal is passed in separately
            // as its string form, so an empty list sends nothing.
            onMessage(null, signal.toString());
        }
    }

    @Override
    public void onSignalRecv(SAEngine saEngine, List<? extends Signal> msgList, String json) {
        onMessage(null, msgList, json);
    }
}
