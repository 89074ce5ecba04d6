/*
 * Feeds the player's track from a download task's segment files, reading only bytes the runner
 * reports as written. While buffered data is below the limit, the loop reads up to BLOCK_SIZE from
 * the current segment. Once a finished segment is fully read it moves to the next; otherwise it
 * calls pause and ends when pause returns false.
 */
package com.jalnorio.mediaplayer;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the segments of a download task from its files, waiting for bytes a running download has not written yet. */
class LocalChunkLoaderThread extends ChunkLoaderThread {

	LocalChunkLoaderThread(Mp4SampleStream stream, MediaPlayerImpl player, long positionMs) {
		super(stream, player, positionMs, false);
	}

	@Override
	public void run() {
		JalnorioSegDownloadTaskRunner runner = player.downloadTaskRunner;
		if (segments == null || runner == null || runner.meta == null) {
			finished = true;
			return;
		}
		sid = segmentAt(positionMs);
		byte[] buffer = new byte[BLOCK_SIZE];
		while (!cancelled && sid < segments.length) {
			long available = runner.getLoadedBytes(sid);
			if (offset < available && bufferedBytesBelowLimit()) {
				try (RandomAccessFile file = new RandomAccessFile(runner.getSegmentFile(sid), "r")) {
					file.seek(offset);
					int length = file.read(buffer, 0, (int) Math.min(buffer.length, available - offset));
					if (length > 0) {
						offset += length;
						tracker.feed(buffer, 0, length);
					}
				} catch (IOException e) {
					if (!pause()) {
						return;
					}
				}
			} else if (offset >= available && sid < runner.taskInfo.segmentIndex) {
				onSegmentEnd();
			} else if (!pause()) {
				return;
			}
		}
		finished = !cancelled;
	}
}
