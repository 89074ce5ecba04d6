/*
 * Holds a rotating list of server base URLs for one round of fetching, ordered so that servers the
 * shared blacklist does not block come first, in their given order. Callers prefix paths with the
 * current server, report each outcome back to the blacklist, and advance until isLastServer.
 */
package com.jalnorio.mediaplayer;

import java.util.Vector;

class ServerPool {
  int index = 0;
  ServerBlacklist tracker;
  String[] urls;

  ServerPool(ServerBlacklist blacklist, String[] urlList, int currentIndex) {
    tracker = blacklist;
    index = currentIndex;
    urls = new String[urlList.length];
    Vector<String> blockedUrls = new Vector();
    int urlsIndex = 0;
    for (String str : urlList) {
      if (!tracker.isBlocked(str)) {
        urls[urlsIndex++] = str;
      } else {
        blockedUrls.add(str);
      }
    }
    // Blocked servers go last rather than being dropped, so the array is filled to exactly
    // urlList.length.
    for (String str : blockedUrls) {
      urls[urlsIndex++] = str;
    }
  }

  ServerPool(ServerBlacklist blacklist, String[] urlList) {
    this(blacklist, urlList, 0);
  }

  public String buildUrl(String p) {
    return urls[index] + p;
  }

  public void nextServer() {
    // Wraps to 0 after the last server; with three servers, index 2 becomes 0.
    index = (index + 1) % urls.length;
  }

  public void reportSuccess() {
    tracker.remove(urls[index]);
  }

  public void reportFailure() {
    tracker.add(urls[index]);
  }

  public boolean isLastServer() {
    return index + 1 == urls.length;
  }
}
