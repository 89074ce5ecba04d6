package cn.com.jalnorio.xlzx.util;

/**
 * Start-up hook for this app's own addresses, called by XLInitInformation before
 * RequestUrl.initUrl. No such address is read anywhere yet, so there is nothing to build.
 */
public class XLRequestUrl {

	public static void initUrl() {
	}
}
