/*
 * Stand-in for the vendor's websocket client (com.baijiahulian.common.networkv2_ws, not served):
 * the type only. A replayed room has no socket: its server's callbacks get none.
 */
package com.baijiahulian.common.networkv2_ws;

public class BJWebSocketClient {
}
