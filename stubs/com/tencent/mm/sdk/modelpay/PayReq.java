// Stand-in for the WeChat SDK (not available here): the pay request for an order prepaid on the merchant's site.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String prepayId;
    public String packageValue;

    @Override
    public int getType() {
        return 5;
    }
}
