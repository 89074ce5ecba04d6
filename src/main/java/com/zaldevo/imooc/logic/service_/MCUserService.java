/*
 * Tells the server the user is logging out by posting to the logout action; the request carries no
 * values of its own, only whatever PreprocessParams adds to an empty map.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.utils.Const;

import java.util.HashMap;
import java.util.Map;

public class MCUserService extends MCBaseService implements MCUserServiceInterface {

	@Override
	public void loginOut(Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = Const.SITE_LOCAL_URL + "/mobile/login_mobileLogout.action";
		Map<String, String> params = new HashMap<String, String>();
		request.requestParams = PreprocessParams(params, context);
		// The reply is ignored: this listener does nothing, and loginOut reports no outcome to its
		// caller.
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult result, String jsonString) {
			}
		};
		MCNetwork.post(request, context);
	}
}
