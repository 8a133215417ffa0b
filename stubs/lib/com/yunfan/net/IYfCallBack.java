/*
 * Stand-in for the yunfan P2P engine's callback (native SDK; not served): the engine reports each
 * step through it, code 0 for done and -1 for refused.
 */
package com.yunfan.net;

public interface IYfCallBack {
    void CallBack(int code, String message);
}
