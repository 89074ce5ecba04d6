/* Stand-in for the obfuscated player engine's sample source (the engine cannot be had). */
package com.a.a.a;

public interface ab {

    /** Registers a holder and returns the reader. */
    a a();

    /** The reader: prepare, tracks, enable/disable, read, seek, buffered position, release. */
    interface a {
        boolean a(long positionUs);

        void b();

        int c();

        x a(int track);

        void a(int track, long positionUs);

        void b(int track);

        boolean b(int track, long positionUs);

        /** -5 discontinuity, -4 format, -3 sample, -2 nothing yet, -1 end of stream. */
        int a(int track, long positionUs, y formatHolder, aa sampleHolder, boolean formatOnly);

        void b(long positionUs);

        long d();

        void e();
    }
}
