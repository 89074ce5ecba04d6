package com.zaldevo.base.network;

import com.zaldevo.base.model.MCCommonResult;

/**
 * Gets the outcome of a request (on the main thread) and the body the server sent.
 */
public interface MCNetworkBackListener {
	void onNetworkBackListener(MCCommonResult result, String resultStr);
}
