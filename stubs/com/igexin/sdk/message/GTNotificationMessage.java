/* Stand-in for the Getui push SDK (not to be had here): a notification message; the app reads none of its members. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
