/* Stand-in for the obfuscated player engine (the engine cannot be had): runs the renderers on its own thread, decodes nothing. */
package com.a.a.a;

public interface f {

    /** Player events, delivered on the thread that built the player. */
    interface c {
        /** State: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
        void a(boolean play, int state);

        void a(Exception error);
    }

    final class b {
        private b() {
        }

        public static f a(int count, int minBufferMs, int minRebufferMs) {
            return new e(count);
        }
    }

    void a(c listener);

    /** Prepares with these renderers. */
    void a(af... renderers);

    /** Sends a message to a renderer. */
    void a(af renderer, int what, Object object);

    /** Sends a message to a renderer and waits until it is handled. */
    void b(af renderer, int what, Object object);

    void a(boolean playWhenReady);

    boolean b();

    int a();

    /** Seeks, in ms. */
    void a(long positionMs);

    void c();

    void d();

    long e();

    long f();
}
