/*
 * Buffers bytes across feed calls and hands each complete FLV tag to Output. Each call joins the
 * new bytes to the leftover tail and parses the header once. It then consumes whole tags, and a
 * partial tag stays pending until the next call.
 */
package com.jalnorio.flv;

import java.io.ByteArrayOutputStream;

/** Parses an FLV file fed in pieces: the header, then each audio and video tag. Tracks the last tag time. */
public class FlvTagReader {

    public interface Output {
        void onHeader(FlvHeader header);

        void onAudio(AudioSample sample);

        void onVideo(VideoSample sample);
    }

    private final Output output;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean headerRead;
    private volatile long positionUs;

    public FlvTagReader(Output output) {
        this.output = output;
    }

    /** Time of the last tag read, in us. */
    public long getPositionUs() {
        return positionUs;
    }

    public void feed(byte[] bytes, int offset, int length) {
        pending.write(bytes, offset, length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        if (!headerRead) {
            // Nine header bytes plus the four-byte PreviousTagSize0; with fewer bytes it waits for
            // more data.
            if (buf.length < 13) {
                return;
            }
            if (buf[0] != 'F' || buf[1] != 'L' || buf[2] != 'V') {
                throw new IllegalStateException("not an FLV file");
            }
            // The big-endian DataOffset. Tags start after it and a 4-byte previous-tag size, which
            // is normally 9 + 4 = 13.
            int headerSize = ((buf[5] & 0xff) << 24) | ((buf[6] & 0xff) << 16) | ((buf[7] & 0xff) << 8) | (buf[8] & 0xff);
            output.onHeader(new FlvHeader(buf[4]));
            headerRead = true;
            pos = headerSize + 4;
        }
        while (buf.length - pos >= 11) {
            int type = buf[pos] & 0x1f;
            int size = ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
            // A tag needs its 11-byte header, its body and the trailing 4-byte size. Example: a
            // body of 100 waits until 115 bytes are buffered.
            if (buf.length - pos < 11 + size + 4) {
                break;
            }
            // A 24-bit timestamp with the extended byte as its top 8 bits, in milliseconds;
            // positionUs turns it into microseconds.
            long time = ((buf[pos + 4] & 0xff) << 16) | ((buf[pos + 5] & 0xff) << 8) | (buf[pos + 6] & 0xff)
                    | ((long) (buf[pos + 7] & 0xff) << 24);
            byte[] body = new byte[size];
            System.arraycopy(buf, pos + 11, body, 0, size);
            // Only audio (8) and video (9) tags reach Output. Other tags and bodies that are too
            // short are skipped but still advance pos and positionUs.
            if (size > 0 && type == 8) {
                output.onAudio(new AudioSample(body, time));
            } else if (size > 1 && type == 9) {
                output.onVideo(new VideoSample(body, time));
            }
            positionUs = time * 1000L;
            pos += 11 + size + 4;
        }
        // Keeps only the unconsumed tail, so memory holds at most one partial tag.
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }
}
