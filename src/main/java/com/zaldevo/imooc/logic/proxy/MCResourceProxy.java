/*
 * Lazily creates one shared instance on the first getInstance call; lock and unlock accept a file
 * path but have empty bodies.
 */
package com.zaldevo.imooc.logic.proxy;

public class MCResourceProxy {
	private static MCResourceProxy instance = null;

	public static MCResourceProxy getInstance() {
		if (instance == null)
			instance = new MCResourceProxy();
		return instance;
	}

	public void lock(String filePath) {
	}

	public void unlock(String filePath) {
	}

	private static final int DECODE_TYPE = 1;
}
