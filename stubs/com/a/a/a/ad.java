/* Stand-in for the obfuscated player engine's single-sample source (the engine cannot be had): one track whose one sample is the whole file at the URI. */
package com.a.a.a;

import android.net.Uri;
import android.util.Log;

public class ad implements ab {
    private final Uri uri;
    private final com.a.a.a.d.f dataSource;
    private final x format;
    private volatile byte[] data;
    private Thread loading;

    public ad(Uri uri, com.a.a.a.d.f dataSource, x format) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.format = format;
    }

    private synchronized boolean load() {
        if (data == null && loading == null) {
            loading = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        data = dataSource.a(uri);
                    } catch (Exception e) {
                        Log.d("engine", "subtitle load failed: " + e);
                        data = new byte[0];
                    }
                }
            });
            loading.setDaemon(true);
            loading.start();
        }
        return data != null;
    }

    @Override
    public ab.a a() {
        return new ab.a() {
            boolean formatSent;
            boolean sampleSent;

            @Override
            public boolean a(long positionUs) {
                return load();
            }

            @Override
            public void b() {
            }

            @Override
            public int c() {
                return 1;
            }

            @Override
            public x a(int track) {
                return format;
            }

            @Override
            public void a(int track, long positionUs) {
            }

            @Override
            public void b(int track) {
            }

            @Override
            public boolean b(int track, long positionUs) {
                return true;
            }

            @Override
            public int a(int track, long positionUs, y formatHolder, aa sampleHolder, boolean formatOnly) {
                if (!formatSent) {
                    formatSent = true;
                    formatHolder.a = format;
                    return -4;
                }
                if (formatOnly) {
                    return -2;
                }
                if (sampleSent) {
                    return -1;
                }
                sampleSent = true;
                sampleHolder.b.put(data);
                sampleHolder.c = data.length;
                sampleHolder.d |= 1;
                sampleHolder.e = 0;
                return -3;
            }

            @Override
            public void b(long positionUs) {
            }

            @Override
            public long d() {
                return -3;
            }

            @Override
            public void e() {
            }
        };
    }
}
