/*
 * Reads a byte array as a stream of bits, taking each byte from its most significant bit down,
 * with bitPos as the running bit offset. Subclasses implement parse, and runSafely runs it,
 * logging any exception instead of throwing it.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

abstract class BitReader {
    byte[] data;
    int bitPos;

    BitReader(byte[] data) {
        this.data = data;
        this.bitPos = 0;
    }
    int readBit() {
        int bitMask = 1 << (7 - (bitPos & 7));
        int posByte = bitPos >> 3;
        bitPos++;
        return ((bitMask & data[posByte]) != 0 ? 1 : 0);
    }
    int readBits(int count) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            // Each earlier bit shifts one place left, so reading bits 1, 0, 1 gives 5.
            result = result * 2 + readBit();
        }
        return result;
    }
    void runSafely() {
        try {
            parse();
        } catch (Exception e) {
            Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
    }
    abstract void parse();
}
