/*
 * Subclasses the push SDK's PushService without adding or overriding anything.
 */
package cn.com.jalnorio.xlzx.service;

import com.igexin.sdk.PushService;

public class GTService extends PushService {
}
