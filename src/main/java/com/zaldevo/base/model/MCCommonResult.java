package com.zaldevo.base.model;

/**
 * Outcome of a network call or of a service: a code, a message for the user, and the
 * authVerify text of the reply.
 */
public class MCCommonResult {

	public enum MCResultCode {
		MC_RESULT_CODE_SUCCESS, // 成功
		MC_RESULT_CODE_FAILURE, // 失败
		MC_RESULT_CODE_NETWORK_FAILURE, // 网络错误
		MC_RESULT_CODE_EMPTY // 没有数据
	}

	private MCResultCode resultCode;
	private String resultDesc;
	private String authVerify;

	/**
	 * Static on purpose: MCServiceResult hides it with its own static resultWithData.
	 */
	public static MCCommonResult resultWithData(MCResultCode resultCode, String resultDesc) {
		MCCommonResult result = new MCCommonResult();
		result.setResultCode(resultCode);
		result.setResultDesc(resultDesc);
		return result;
	}

	public MCResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(MCResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getAuthVerify() {
		return authVerify;
	}

	public void setAuthVerify(String authVerify) {
		this.authVerify = authVerify;
	}
}
