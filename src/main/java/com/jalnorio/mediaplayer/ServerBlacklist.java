/*
 * Keeps blocked server addresses with the time each one was blocked, saved as a JSON object under
 * one SharedPreferences key. Entries load at construction, and each change is saved back, trimmed
 * to 100 entries by removing the oldest. isBlocked also runs a cleanup at most every ten minutes,
 * which removes one entry when any is over two hours old.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A persistence backed black list to confirm that server address had been blocked.
 */
class ServerBlacklist {
    SharedPreferences prefs;
    Map entries;
    long lastCleanup = 0;
    ServerBlacklist(SharedPreferences prefs) {
        entries = new TreeMap();
        this.prefs = prefs;
        try {
            JSONObject entriesObj = new JSONObject(prefs.getString("black_server_list", "{}"));
            Iterator keys = entriesObj.keys();
            while (keys.hasNext()) {
                String key = (String)keys.next();
                Long val = entriesObj.getLong(key);
                // A stored time later than now is reduced to now, so the entry still ages out.
                entries.put(key, Math.min(System.currentTimeMillis(), val));
            }
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    synchronized void add(String server) {
        entries.put(server, System.currentTimeMillis());
        save();
    }
    synchronized void remove(String server) {
        // The check goes through isBlocked, so removing a server may also run the expiry cleanup.
        if (isBlocked(server)) {
            entries.remove(server);
            save();
        }
    }
    synchronized void evictOldest() {
        Map.Entry min = null;
        for (Map.Entry<String, Long> e : ((Set<Map.Entry>)entries.entrySet())) {
            // The TreeMap iterates in address order; with >=, a tie goes to the later address.
            if (min == null || ((Long)min.getValue()) >= e.getValue()) {
                min = e;
            }
        }
        if (min != null) {
            entries.remove(min.getKey());
        }
    }
    synchronized void expireEntries() {
        if (lastCleanup + 10 * 60 * 1000 < System.currentTimeMillis()) {
            lastCleanup = System.currentTimeMillis();
            for (Map.Entry<String, Long> e : ((Set<Map.Entry>)entries.entrySet())) {
                if (e.getValue() + 2 * 60 * 60 * 1000 < System.currentTimeMillis()) {
                    // Only one entry goes per cleanup: the oldest, which is at least as old as the
                    // expired one found. The break also stops iterating the map after it has
                    // changed.
                    evictOldest();
                    save();
                    break;
                }
            }
        }
    }
    synchronized boolean isBlocked(String server) {
        expireEntries();
        return entries.containsKey(server);
    }
    synchronized void save() {
        // Example: 101 entries lose the oldest one, leaving 100.
        while (entries.size() > 100) {
            evictOldest();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("black_server_list", new JSONObject(entries).toString());
        editor.apply();
    }
}
