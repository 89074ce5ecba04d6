/*
 * Fetches playlist files and byte ranges of media segments over HTTP from a rotating set of stream
 * servers. Callers fetch whole files through fetchWithRetry, or load segments by calling
 * loadSegment repeatedly with a ChunkReader. Both create serverPool lazily through initServers,
 * using either the fixed fallback pool or a list fetched by fetchServerList, and move to another
 * server through switchServer after failures. Outcomes go to the shared ServerBlacklist, so later
 * pools try unblocked servers first. The volatile cancelled and paused flags are polled between
 * steps so another thread can stop work.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StreamLoader {
  /**
   * Written by other threads through cancel and setPaused and read between network steps; volatile
   * so the loops see changes without locking.
   */
  volatile boolean cancelled = false;
  volatile boolean paused = false;
  ServerListSource playlist;
  ServerPool fallbackServers;
  ServerBlacklist tracker;
  /**
   * Pool in use; null means the next fetchWithRetry or loadSegment call first builds one through
   * initServers.
   */
  ServerPool serverPool;

  StreamLoader(ServerListSource _playlist, ServerPool _fallbackServers, ServerBlacklist _tracker, boolean _paused) {
    playlist = _playlist;
    fallbackServers = _fallbackServers;
    tracker = _tracker;
    paused = _paused;
  }

  /**
   * Resolves "." and ".." using items as a stack (push and pop work at the front), so a ".." with
   * nothing left to remove makes pop throw NoSuchElementException. Empty parts are dropped, so
   * leading, trailing and doubled slashes vanish; for example, "a/./b/../c" leaves the stack [c,
   * a] and returns "a/c".
   */
  public static String normalizePath(String p) {
    String[] pathItems = p.split("/");
    LinkedList<String> items = new LinkedList();
    for (String item : pathItems) {
      if (item.isEmpty() || item.equals(".")) {//do nothing with empty items and "."
      } else if (item.equals("..")) {
        items.pop();
      } else {
        items.push(item);
      }
    }
    if (items.size() == 0) {
      return "";
    }
    // toArray lists the stack top first, so walking from the end rebuilds the path in its original
    // order.
    String[] arr = items.toArray(new String[items.size()]);
    String str = arr[arr.length - 1];
    for (int i = arr.length - 2; i >= 0; i--) {
      str += "/" + arr[i];
    }
    return str;
  }

  static enum LoadState {
    Success,
    SuccessAndCurrentSegFinished,
    LoadFailed,
    LoadCancel,
    LoadTooSlow,
    NotFound,
    TooManyFailTimes
  }

  static class LoadResult {
    final LoadState state;
    final byte[] data;
    /**
     * Stays 0 unless download got a non-200 status, which fetchWithRetry checks for 404.
     */
    int responseCode = 0;

    LoadResult(LoadState s, byte[] d) {
      state = s;
      data = d;
    }

    LoadResult(LoadState s, byte[] d, int code) {
      state = s;
      data = d;
      responseCode = code;
    }

  }

  // Rethrows a checked exception without declaring it, so an interrupt reaches the caller.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  //loadTimeout: total time allowed for reading the body, in milliseconds
  LoadResult download(String url, int loadTimeout) {
    // Cancel and pause are checked before connecting, after the headers and after each chunk, so
    // the body stops within one read.
    if (cancelled || paused) {
      return new LoadResult(LoadState.LoadCancel, null);
    }
    HttpURLConnection urlc = null;
    InputStream in = null;

    try {
      urlc = (HttpURLConnection) (new URL(url).openConnection());
      // The loadTimeout budget is only checked between reads, so a stalled read is ended by
      // this 1s read timeout as an IOException.
      urlc.setConnectTimeout(1000);
      urlc.setReadTimeout(1000);

      int resCode = urlc.getResponseCode();
      if (resCode != 200) {
        return new LoadResult(LoadState.LoadFailed, null, resCode);
      }

      in = urlc.getInputStream();
      if (cancelled || paused) {
        return new LoadResult(LoadState.LoadCancel, null);
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      long bt = System.currentTimeMillis();
      while (true) {
        int len = in.read(buffer);
        if (len == -1) {
          break;
        }
        out.write(buffer, 0, len);

        if (cancelled || paused) {
          return new LoadResult(LoadState.LoadCancel, null);
        }
        // Bodies over 1 MiB (1048576 bytes) are abandoned as a failure rather than buffered
        // further.
        if (out.size() > 1024 * 1024) {
          Log.d("JalnorioMediaPlayer", "Too Large:" + url);
          return new LoadResult(LoadState.LoadFailed, null);
        }
        // The clock starts once the body stream is open, so connect and header time do not count
        // toward loadTimeout.
        if (System.currentTimeMillis() - bt > loadTimeout) {
          Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
          return new LoadResult(LoadState.LoadTooSlow, null);
        }
      }

      return new LoadResult(LoadState.Success, out.toByteArray());
    } catch (IOException e) {
      Log.d("JalnorioMediaPlayer", "IOException:" + url);
      return new LoadResult(LoadState.LoadFailed, null);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
      if (urlc != null) {
        urlc.disconnect();
      }
    }
  }

  void fetchServerList(String path) {
    if (cancelled || paused) {
      return;
    }
    LoadResult res;
    String listPath = playlist.resolveUrl(StreamLoader.normalizePath(path));
    res = download(listPath, 2000);
    if (cancelled || paused) {
      return;
    }
    if (res.data != null) {
      try {
        JSONObject jo = new JSONObject(new String(res.data));
        JSONArray jsonArr = jo.getJSONArray("servers");
        String fallbackUrls[] = new String[jsonArr.length()];
        for (int j = 0; j < jsonArr.length(); j++) {
          fallbackUrls[j] = "http://stream." + jsonArr.getString(j) + "/";
        }

        serverPool = new ServerPool(tracker, fallbackUrls);

        return;
      } catch (JSONException e) {
        Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
        playlist.switchHost();
      }

    } else {
      playlist.switchHost();
    }

    if (cancelled || paused) {
      return;
    }

    try {
      // A too-slow download has already spent its time budget, so only other failures wait one
      // second before the caller retries.
      if (res.state != LoadState.LoadTooSlow) {Thread.sleep(1000);}
    } catch (InterruptedException e) {
      throw rethrowUnchecked(e);
    }
  }

  /**
   * A fallback pool is reused as the same object, so its index and order carry over each time
   * serverPool is reset.
   */
  void initServers(String path) {
    if (fallbackServers != null) {
      serverPool = fallbackServers;
    } else {
      fetchServerList(path);
    }
  }

  /**
   * Loops until the file is fetched, cancelled or found missing, polling once a second while
   * paused. A 404 does not blame the server but is counted, and the fourth 404 returns NotFound.
   * Other failures are reported to the blacklist and followed by a one-second wait unless too
   * slow, then switchServer.
   */
  LoadResult fetchWithRetry(String path) {
    int errorCount = 0;
    while (true) {
      if (cancelled) {
        return new LoadResult(LoadState.LoadCancel, null);
      }

      try {
        if (paused) {
          Thread.sleep(1000);
          continue;
        }
        if (serverPool == null) {
          initServers(path);
          continue;
        }
        String url = serverPool.buildUrl(StreamLoader.normalizePath(path));
        LoadResult res = download(url, 2000);
        if (cancelled) {
          return new LoadResult(LoadState.LoadCancel, null);
        }
        if (paused) {
          continue;
        }
        if (res.data != null) {
          serverPool.reportSuccess();
          // Clearing the pool makes the next call build a new one, refetching the server list
          // unless a fallback pool exists.
          serverPool = null;
          try {
            return new LoadResult(LoadState.Success, res.data);
          } catch (Exception e) {
            Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
          }
        } else {
          if (res.responseCode == 404) {
            errorCount++;
            if (errorCount > 3) {
              return new LoadResult(LoadState.NotFound, null);
            }
          } else {
            serverPool.reportFailure();
            if (cancelled) {
              return new LoadResult(LoadState.LoadCancel, null);
            }
            if (paused) {
              continue;
            }
            if (res.state != LoadState.LoadTooSlow) {Thread.sleep(1000);}
          }
          switchServer();
        }
      } catch (InterruptedException e) {
        // An interrupt during a wait is logged and the loop goes on; only cancel ends it.
        Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
      }
    }
  }

  /**
   * read returns the byte count it took from the stream, or -1 at its end; shouldContinue
   * returning false aborts the range with LoadCancel.
   */
  static interface ChunkReader {
    boolean shouldContinue();

    int read(InputStream in);

    void onSegmentEnd();
  }


  /**
   * Requests bytes start through end inclusive and feeds the body to reader. Returns Success when
   * the whole range arrived and more of the stream remains, SuccessAndCurrentSegFinished when the
   * stream ran out, LoadTooSlow when the time budget or projected rate fails, and LoadFailed on
   * other status codes or I/O errors.
   */
  LoadState downloadRange(ChunkReader reader, MediaInfo meta, int levelIndex, int index, String url, long start, long end) {
    if (cancelled || paused) {
      return LoadState.LoadCancel;
    }
    HttpURLConnection urlc = null;
    InputStream in = null;

    try {
      urlc = (HttpURLConnection) ((new URL(url + "?PlayerVersion=android_1.4.5")).openConnection());
      urlc.setConnectTimeout(1000);
      urlc.setReadTimeout(1000);
      urlc.setRequestProperty("Range", "bytes=" + start + "-" + end);

      int resCode = urlc.getResponseCode();
      // 416 means start lies beyond the resource, so the segment is treated as fully loaded.
      if (resCode == 416) {
        return LoadState.SuccessAndCurrentSegFinished;
      }

      String rspStr = urlc.getHeaderField("Content-Range");
      if (rspStr != null) {
        try {
          // Takes the total after the last slash in "bytes a-b/total" as the stream's totalBytes;
          // a value that does not parse, such as "*", leaves it unchanged.
          meta.qualities[levelIndex].streams[index].totalBytes = Integer.parseInt(rspStr.substring(rspStr.lastIndexOf("/") + 1));
        } catch (Exception e) {
        }
      }

      if (resCode != 200 && resCode != 206) {
        return LoadState.LoadFailed;
      } else {

        if (cancelled || paused) {
          return LoadState.LoadCancel;
        }

        in = urlc.getInputStream();

        if (cancelled || paused) {
          return LoadState.LoadCancel;
        }

        long mds = 0;
        long tout = 10000;
        if (meta.duration > 0) {
          // The budget scales with the share of the quality's bytes this range holds: range bytes
          // times duration times 1000, over the quality's size, clamped to 3000 to 10000 ms. For
          // example, 100000 bytes of a 60000000-byte quality with duration 600 gives 1000, raised
          // to 3000.
          tout = meta.qualities[levelIndex].size > 0 ? Math.max(3000, Math.min(10000, (end - start + 1) * ((long) meta.duration * 1000) / meta.qualities[levelIndex].size)) : 10000;
        }
        long bt = System.currentTimeMillis();
        while (true) {
          int len = reader.read(in);
          if (len == -1) {
            // A full range that does not end at the last byte means more data follows. With
            // totalBytes 5000, range 0-999 returns Success, while 4000-4999 or any short read
            // returns SuccessAndCurrentSegFinished.
            if (mds == end - start + 1 && end + 1 != meta.qualities[levelIndex].streams[index].totalBytes) {
              return LoadState.Success;
            }
            return LoadState.SuccessAndCurrentSegFinished;
          }
          mds += len;
          if (!reader.shouldContinue()) {
            return LoadState.LoadCancel;
          }

          if (cancelled || paused) {
            return LoadState.LoadCancel;
          }

          if (System.currentTimeMillis() - bt > tout) {
            Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
            return LoadState.LoadTooSlow;
          }

          // After 5 seconds the download must keep pace to finish within tout. With tout 10000, a
          // 100000-byte range and 6000 ms elapsed, fewer than 60000 bytes received counts as too
          // slow.
          if (System.currentTimeMillis() - bt > 5000) {
            if (mds * tout < (end - start + 1) * (System.currentTimeMillis() - bt)) {
              Log.d("JalnorioMediaPlayer", "LoadTimeout:" + url);
              return LoadState.LoadTooSlow;
            }
          }
        }
      }
    } catch (IOException e) {
      Log.d("JalnorioMediaPlayer", "IOException:" + url);
      return LoadState.LoadFailed;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
      if (urlc != null) {
        urlc.disconnect();
      }
    }

  }

  /**
   * Loads one range of segment sid of quality qid, resolving its path against the parent of base.
   * When no pool exists it only builds one and returns, so callers must call again to load data. A
   * finished segment triggers onSegmentEnd and drops the pool, while a partial Success keeps the
   * same server. Slow or failed loads blame the server and switch, with a one-second wait only
   * after LoadFailed.
   */
  void loadSegment(ChunkReader reader, MediaInfo meta, int qid, int sid, String base, long start, long end) throws InterruptedException {
    // For example, base "a/b/list" and path "seg1.ts" give "a/b/seg1.ts".
    String cpath = normalizePath(base + "/../" + meta.qualities[qid].streams[sid].path);

    if (serverPool == null) {
      initServers(cpath);
    } else {
      LoadState state = downloadRange(reader, meta, qid, sid, serverPool.buildUrl(cpath), start, end);
      if (cancelled || paused) {return;}
      switch (state) {
        case Success:
          serverPool.reportSuccess();
          break;
        case SuccessAndCurrentSegFinished:
          reader.onSegmentEnd();
          serverPool.reportSuccess();
          serverPool = null;
          break;
        case LoadTooSlow:
        case LoadFailed:
          serverPool.reportFailure();
          switchServer();
          break;
      }
      if (cancelled || paused) {return;}
      try {
        if (state == LoadState.LoadFailed) {Thread.sleep(1000);}
      } catch (InterruptedException e) {
        throw rethrowUnchecked(e);
      }
    }
  }

  /**
   * Needs a non-null serverPool. With a fetched list, reaching the last server clears the pool so
   * the next call fetches a fresh list; a fallback pool, or no playlist, wraps back to the first
   * server instead.
   */
  void switchServer() {
    if (fallbackServers == null && playlist != null && serverPool.isLastServer()) {
      //all servers failed, fetch a fresh server list
      serverPool = null;
    } else {
      serverPool.nextServer();
    }
  }

  /**
   * Permanent, unlike setPaused; fetchWithRetry and downloadRange return LoadCancel at their next
   * check.
   */
  public void cancel() {
    cancelled = true;
  }

  public void setPaused(boolean p) {
    paused = p;
  }
}
