package com.tencent.mm.sdk.openapi;

/** Test code only: makes the WeChat stand-in answer pay requests as paid (it answers unpaid otherwise). */
public final class WeChatPaid {

    private WeChatPaid() {
    }

    public static void set(boolean paid) {
        WXApiStandIn.payAnswer = paid ? 0 : -1;
    }
}
