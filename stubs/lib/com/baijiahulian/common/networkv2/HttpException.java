/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

/** A request that got no answer. */
public class HttpException extends Exception {

    public HttpException(IOException cause) {
        super(cause.toString(), cause);
    }
}
