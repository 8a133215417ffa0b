/*
 * Holds the SDK context passed at construction and hands it to subclasses through a final getter.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;

public class LPBaseViewModel {

    private LPSDKContext sdkContext;

    LPBaseViewModel(LPSDKContext sdkContext){
        this.sdkContext = sdkContext;
    }


    protected final LPSDKContext getLPSDKContext(){
        return sdkContext;
    }
}
