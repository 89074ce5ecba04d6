// Stand-in for the WeChat SDK (not available here): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0: done, -1: failed, -2: cancelled by the user. */
    public int errCode;

    /** The kind of request answered (5: pay). */
    public abstract int getType();
}
