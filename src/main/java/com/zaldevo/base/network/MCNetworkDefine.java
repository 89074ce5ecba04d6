/*
 * Names the three kinds of connection a network status can take.
 */
package com.zaldevo.base.network;

public class MCNetworkDefine {
	public enum MCNetworkStatus {
		MC_NETWORK_STATUS_NONE, // 无网络
		MC_NETWORK_STATUS_WIFI, // WIFI
		MC_NETWORK_STATUS_WWAN // 2G/3G
	}
}
