/* Stand-in for the obfuscated player engine's implementation (the engine cannot be had): pulls samples through the readers without decoding and moves its clock in real time while ready and playing. */
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs a daemon thread that, about every 5 ms while not idle, takes the shared lock and steps the
 * renderers: it prepares each reader, picks the first track the renderer handles, drains the
 * samples due by the clock, and derives the buffered position and the state (2 preparing, 3
 * buffering, 4 ready, 5 ended). Calls from the app take the same lock. Listener events are posted
 * to the looper of the thread that built the player, or to the main looper, and only when the
 * state or the play flag has changed since the last post. A runtime error in a step releases every
 * reader, returns the player to idle and is posted to each listener.
 */
final class e implements f, Runnable {
    private final Object lock = new Object();
    private final Handler handler;
    private final CopyOnWriteArraySet<c> listeners = new CopyOnWriteArraySet<>();
    private final y formatHolder = new y();
    private af[] renderers = new af[0];
    private int state = 1;
    private boolean playWhenReady;
    private long clockUs;
    private long bufferedUs;
    private long lastTickNs;
    private int notifiedState = 1;
    private boolean notifiedPlayWhenReady;
    private volatile boolean released;

    /**
     * The count argument is ignored in this stub; the renderer array is whatever is later passed
     * to prepare.
     */
    e(int count) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        Thread thread = new Thread(this, "engine");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void a(c listener) {
        listeners.add(listener);
    }

    @Override
    public void a(af... list) {
        synchronized (lock) {
            releaseReaders();
            renderers = list;
            for (af renderer : renderers) {
                renderer.reset();
            }
            bufferedUs = clockUs;
            state = 2;
        }
        notifyListeners();
    }

    @Override
    public void a(af renderer, int what, Object object) {
        synchronized (lock) {
            renderer.handleMessage(what, object);
        }
    }

    @Override
    public void b(af renderer, int what, Object object) {
        a(renderer, what, object);
    }

    @Override
    public void a(boolean play) {
        synchronized (lock) {
            playWhenReady = play;
            lastTickNs = System.nanoTime();
        }
        notifyListeners();
    }

    @Override
    public boolean b() {
        return playWhenReady;
    }

    @Override
    public int a() {
        return state;
    }

    @Override
    public void a(long positionMs) {
        synchronized (lock) {
            clockUs = positionMs * 1000L;
            bufferedUs = clockUs;
            if (state != 1) {
                for (af renderer : renderers) {
                    if (renderer.prepared && renderer.track >= 0) {
                        renderer.reader.b(clockUs);
                        renderer.ended = false;
                    }
                    renderer.pending = false;
                }
                state = 2;
            }
        }
        notifyListeners();
    }

    @Override
    public void c() {
        synchronized (lock) {
            releaseReaders();
            renderers = new af[0];
            state = 1;
        }
        notifyListeners();
    }

    @Override
    public void d() {
        c();
        released = true;
    }

    @Override
    public long e() {
        return clockUs / 1000L;
    }

    @Override
    public long f() {
        return Math.max(bufferedUs, clockUs) / 1000L;
    }

    private void releaseReaders() {
        for (af renderer : renderers) {
            if (renderer.reader != null) {
                renderer.reader.e();
            }
            renderer.reset();
        }
    }

    @Override
    public void run() {
        while (!released) {
            boolean changed = false;
            try {
                synchronized (lock) {
                    if (state != 1) {
                        step();
                    }
                }
            } catch (final RuntimeException error) {
                synchronized (lock) {
                    releaseReaders();
                    renderers = new af[0];
                    state = 1;
                }
                for (final c listener : listeners) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(error);
                        }
                    });
                }
            }
            notifyListeners();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One turn: prepare the readers, take the samples that are due, then move the clock. */
    private void step() {
        for (af renderer : renderers) {
            if (!renderer.prepared) {
                if (renderer.reader == null) {
                    renderer.reader = renderer.source.a();
                }
                if (!renderer.reader.a(clockUs)) {
                    return;
                }
                for (int i = 0; i < renderer.reader.c(); i++) {
                    if (renderer.handles(renderer.reader.a(i))) {
                        renderer.track = i;
                        break;
                    }
                }
                if (renderer.track >= 0) {
                    renderer.reader.a(renderer.track, clockUs);
                } else {
                    renderer.ended = true;
                }
                renderer.prepared = true;
            }
        }
        boolean ready = true;
        boolean ended = renderers.length > 0;
        long buffered = Long.MAX_VALUE;
        for (af renderer : renderers) {
            renderer.onPosition(clockUs);
            if (renderer.ended) {
                continue;
            }
            while (true) {
                if (renderer.pending) {
                    if (renderer.holder.e > clockUs) {
                        break;
                    }
                    renderer.onSample(renderer.holder);
                    renderer.pending = false;
                }
                renderer.holder.clear();
                int result = renderer.reader.a(renderer.track, clockUs, formatHolder, renderer.holder, false);
                if (result == -4) {
                    renderer.onFormat(formatHolder.a);
                } else if (result == -3) {
                    renderer.pending = true;
                } else if (result == -1) {
                    renderer.ended = true;
                    break;
                } else if (result == -2) {
                    break;
                }
            }
            if (!renderer.ended) {
                ended = false;
                if (!renderer.pending) {
                    ready = false;
                }
                long readerBuffered = renderer.reader.d();
                if (readerBuffered != -3) {
                    buffered = Math.min(buffered, readerBuffered);
                }
            }
        }
        if (buffered != Long.MAX_VALUE) {
            bufferedUs = Math.max(bufferedUs, buffered);
        }
        long now = System.nanoTime();
        if (ended) {
            state = 5;
        } else if (ready) {
            if (state == 4 && playWhenReady) {
                clockUs += (now - lastTickNs) / 1000L;
            }
            state = 4;
        } else if (state == 4) {
            state = 3;
        }
        lastTickNs = now;
    }

    private void notifyListeners() {
        final boolean play;
        final int current;
        synchronized (lock) {
            if (notifiedState == state && notifiedPlayWhenReady == playWhenReady) {
                return;
            }
            notifiedState = state;
            notifiedPlayWhenReady = playWhenReady;
            play = playWhenReady;
            current = state;
        }
        for (final c listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(play, current);
                }
            });
        }
    }
}
