/*
 * Turns a JSON response string into a result object carrying a numeric error code, a result code
 * mapped from it, a description, an optional auth value, a timestamp and an optional extra result
 * with its own timestamp. resultWithData(String) first settles the error code from "errorCode",
 * falling back to "loginStatus" and "loginTip". It then maps a few codes onto MCResultCode values
 * and fills the other fields, each from its own optional key. isExposedToUser and isReNickName
 * read the stored error code afterwards. Two static instances give ready-made success and failure
 * results.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCAdditionalData;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCExtraResult;
import com.zaldevo.base.type.MCDate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MCServiceResult extends MCCommonResult implements Serializable {
    //返回结果对应的数据
    private MCExtraResult extraResult;
    /**
     * These static results are shared objects with public setters, so a change made through one
     * caller is seen by every other caller.
     */
    public static MCServiceResult RESULT_SUCCESS = MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_SUCCESS, "成功！");
    public static MCServiceResult RESULT_FAIL = MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_FAILURE, "失败！");
    private MCDate timestamp;//时间戳
    private int errorcode;//返回码
    private MCAdditionalData addtionalData;
    private Object tag;


    public int getErrorcode() {
        return errorcode;
    }

    public MCExtraResult getExtraResult() {
        return extraResult;
    }

    public MCDate getTimestamp() {
        return timestamp;
    }
    public static MCServiceResult resultWithData(MCResultCode resultCode, String resultDesc) {
        MCServiceResult result = new MCServiceResult();
        result.setResultCode(resultCode);
        result.setResultDesc(resultDesc);

        return result;
    }
    /**
     * 是否为可呈现给用户的消息
     */
    public boolean isExposedToUser() {
        // The range is inclusive, so 2000 and 4000 both count and 1005 does not. Results built by
        // resultWithData(code, desc) keep the default error code 0, so they return false.
        return getErrorcode() >= 2000 && getErrorcode() <= 4000;
    }

    /**
     * 是否需要重新录入昵称
     */

    public boolean isReNickName() {
        // 4009 gets no result code in resultWithData(String), so only this check picks it out.
        return getErrorcode() == 4009;
    }

    /**
     * Each key is read inside its own try, so a missing or badly typed field leaves that field
     * unset instead of failing the whole parse. Example: "{}" gives error code 0, FAILURE and the
     * fixed description "登陆错误", because no description key exists.
     */
    public static  MCServiceResult resultWithData(String responseObject) {
        MCServiceResult result = new MCServiceResult();
        JSONObject obj;
        try {
            obj = new JSONObject(responseObject);
            // Starts at 1, so a body with neither "errorCode" nor "loginStatus" nor a matching
            // "loginTip" ends up as success.
            int errorCode = 1;
            // This is an exact text match, so "{ }" with a space skips this branch and goes
            // through the key lookups.
            if ("{}".equals(responseObject)) {
                errorCode = 0;
            } else {
                try {
                    // A missing key throws here and moves on to the login fields below.
                    String temp = obj.getString("errorCode");
                    if ("unknow".equals(temp)) {
                        //返回unknow 当做errorcode 0 处理
                        errorCode = 0;
                    } else {
                        errorCode = obj.getInt("errorCode");
                    }
                } catch (Exception e) {

                    try {
                        if (!obj.isNull("loginStatus")) {
                            errorCode = obj.getInt("loginStatus");
                        }
                        // "loginTip" is read after "loginStatus", so this tip text sets the code
                        // back to 1 even when loginStatus held another value.
                        if (!obj.isNull("loginTip")){
                            String loginTip = obj.getString("loginTip");
                            if (loginTip!=null&&"本用户名有多个站点".equals(loginTip)){
                                errorCode = 1;
                            }
                        }
                    } catch (Exception e1) {
                        // Any failure while reading the login fields turns the result into a
                        // failure code.
                        errorCode = 0;
                    }
                }
            }

            result.setErrorcode(errorCode);

            // Only 1, 1000, 1005 and 0 set a result code here; any other code, such as 4009, keeps
            // only the numeric error code.
            if (errorCode==1){
                result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }else if (errorCode == 1005){
                result.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
            }else if (errorCode == 0){
                result.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
            }else if (errorCode == 1000){
                result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
            }

            try {
                // "authVerify" is optional, and a missing key is ignored.
                result.setAuthVerify(obj.getString("authVerify"));
            } catch (Exception e) {
            }
            String errInfo;
            try {
                // The description is taken from the first key present in this order: errorDesc,
                // errorMsg, errorMessage, loginTip. If none is present it gets a fixed login-error
                // text.
                errInfo = obj.getString("errorDesc");
                result.setResultDesc(errInfo);
            } catch (Exception e) {
                try {
                    if (!obj.isNull("errorMsg")) {
                        errInfo = obj.getString("errorMsg");
                        result.setResultDesc(errInfo);
                    } else if (!obj.isNull("errorMessage")) {
                        errInfo = obj.getString("errorMessage");
                        result.setResultDesc(errInfo);
                    }else  if (!obj.isNull("loginTip")){
                        errInfo = obj.getString("loginTip");
                        result.setResultDesc(errInfo);
                    } else {
                        result.setResultDesc("登陆错误");
                    }
                } catch (Exception e1) {
                    // If reading the fallback keys fails, the description is left empty.
                    result.setResultDesc("");
                }
            }
            try {
                long timestamp = obj.getLong("timestamp");
                // The value is treated as milliseconds.
                result.setTimestamp(MCDate.dateWithMilliseconds(timestamp));
            } catch (Exception e) {
            }

            if (obj.has("ext")) {
                // "ext" is parsed again from its string value. If that text is not valid JSON, the
                // outer catch ends parsing and keeps whatever was set so far.
                JSONObject ext = new JSONObject(obj.getString("ext"));
                if (ext.has("timestamp")) {
                    long mcResultTimestamp;
                    try {
                        mcResultTimestamp = ext.getLong("timestamp");
                    } catch (Exception e) {
                        // If the extra timestamp can't be read as a long, it becomes the current
                        // time minus two seconds.
                        mcResultTimestamp = System.currentTimeMillis()-2000;
                    }
                    MCExtraResult eResult = new MCExtraResult();
                    eResult.setTimestamp(mcResultTimestamp);
                    result.setExtraResult(eResult);
                }
            }
        } catch (JSONException e) {
            // If the response itself is not valid JSON, the new result comes back with error code
            // 0 and nothing else set.
            e.printStackTrace();
        }
        return result;
    }



    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setExtraResult(MCExtraResult extraResult) {
        this.extraResult = extraResult;
    }

    public MCAdditionalData getAddtionalData() {
        return addtionalData;
    }

    public void setAddtionalData(MCAdditionalData addtionalData) {
        this.addtionalData = addtionalData;
    }

    public void setTimestamp(MCDate timestamp) {
        this.timestamp = timestamp;
    }
    public void show(){}
    public void show(String test){}

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
