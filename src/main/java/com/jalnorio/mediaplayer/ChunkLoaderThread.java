/*
 * Feeds segment bytes into FlvTagReader, whose Output callbacks queue samples and track whether
 * each announced track has seen its config. run() walks the segments from segmentAt(positionMs)
 * onward. Each block comes from the player's cache when it can; otherwise loader.loadSegment
 * fetches the range with this object as the ChunkReader. sid, offset, cacheKey and tracker are
 * shared by these steps and advance together. Loading waits while paused or while bufferedBytes is
 * above MAX_BUFFERED_BYTES.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.flv.AudioSample;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvTagReader;
import com.jalnorio.flv.VideoSample;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the current quality's segments (FLV files) from the segment holding the start position on,
 * by ranges through the player's cache, and queues their audio and video samples for Mp4SampleStream.
 */
class ChunkLoaderThread extends ChunkReaderBase implements StreamLoader.ChunkReader, FlvTagReader.Output {
	static final int BLOCK_SIZE = 256 * 1024;
	static final int MAX_BUFFERED_BYTES = 8 * 1024 * 1024;

	final Mp4SampleStream stream;
	final MediaPlayerImpl player;
	final long positionMs;
	volatile boolean headerLoaded;
	volatile boolean tracksLoaded;
	volatile boolean finished;
	volatile FlvHeader header;
	final ConcurrentLinkedQueue<AudioSample> audioQueue = new ConcurrentLinkedQueue<>();
	final ConcurrentLinkedQueue<VideoSample> videoQueue = new ConcurrentLinkedQueue<>();
	/**
	 * Timestamp of the latest queued sample, in FLV milliseconds.
	 */
	volatile long bufferedUntil;
	FlvTagReader tracker = new FlvTagReader(this);
	final DownloadSpeedMeter speedMeter = new DownloadSpeedMeter();
	private final AtomicInteger bufferedBytes = new AtomicInteger();
	private boolean audioConfigSeen;
	private boolean videoConfigSeen;
	MediaSegment[] segments;
	int sid;
	long offset;
	String cacheKey;

	ChunkLoaderThread(Mp4SampleStream stream, MediaPlayerImpl player, long positionMs, boolean paused) {
		super(player.searchServers, player.servers, player.settings.getServerData(), paused);
		this.stream = stream;
		this.player = player;
		this.positionMs = positionMs;
		this.segments = player.getSegments();
	}

	/** The segment that holds the position: the last one starting at or before it. */
	int segmentAt(long position) {
		int index = 0;
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].startMs <= position) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public void run() {
		MediaInfo meta = player.playInfo;
		int qid = player.currentQualityIndex;
		String base = player.getDataSourceUrl();
		// With no segments, media info or base URL there is nothing to load, so the thread reports
		// finished at once.
		if (segments == null || meta == null || base == null) {
			finished = true;
			return;
		}
		sid = segmentAt(positionMs);
		while (!cancelled && sid < segments.length) {
			// Polls every 50 ms. An interrupt during the wait ends the thread without setting
			// finished.
			if (loader.paused || !bufferedBytesBelowLimit()) {
				if (!pause()) {
					return;
				}
				continue;
			}
			MediaSegment segment = segments[sid];
			cacheKey = StreamLoader.normalizePath(base + "/../" + segment.path);
			// Asks for up to one 256 KiB block starting at offset. hit.offset tells where in the
			// returned data the wanted bytes begin; on a miss, hit.limit tells where cached data
			// starts again.
			CacheLookup hit = player.getBuffer().get(cacheKey, offset, offset + BLOCK_SIZE - 1);
			if (hit.data != null) {
				// a hit is taken out of the cache: put it back for the next pass
				player.getBuffer().put(hit.data, cacheKey, offset - hit.offset, false);
				// Example: a 4096-byte hit with hit.offset 96 advances offset by 4000.
				int length = hit.data.length - hit.offset;
				offset += length;
				tracker.feed(hit.data, hit.offset, length);
				// A totalBytes of zero or less leaves the segment end to onSegmentEnd.
				if (segment.totalBytes > 0 && offset >= segment.totalBytes) {
					onSegmentEnd();
				}
				continue;
			}
			try {
				// cacheKey is already set here, and read() stores bytes under it. Example: offset
				// 0, with cached data again from byte 100000, requests bytes 0 to 100000.
				loader.loadSegment(this, meta, qid, sid, base, offset, Math.min(offset + BLOCK_SIZE - 1, hit.limit));
			} catch (InterruptedException e) {
				return;
			}
		}
		// A cancelled loop is not reported as finished; a loop that runs past the last segment is.
		finished = !cancelled;
	}

	boolean pause() {
		try {
			Thread.sleep(50);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	@Override
	public boolean shouldContinue() {
		return !cancelled;
	}

	@Override
	@lombok.SneakyThrows
	public int read(InputStream in) {
		byte[] buffer = new byte[16 * 1024];
		// Each chunk is cached under cacheKey at the current offset before offset moves on, so the
		// cache and the tracker see the same bytes. A length of 0 or -1 is returned unchanged.
		int length = in.read(buffer);
		if (length > 0) {
			byte[] data = Arrays.copyOf(buffer, length);
			player.getBuffer().put(data, cacheKey, offset, false);
			offset += length;
			speedMeter.addBytes(length);
			tracker.feed(data, 0, length);
		}
		return length;
	}

	@Override
	public void onSegmentEnd() {
		sid++;
		offset = 0;
		// each segment is a whole FLV file with its own header
		tracker = new FlvTagReader(this);
	}

	@Override
	public void onHeader(FlvHeader flvHeader) {
		if (header == null) {
			header = flvHeader;
			headerLoaded = true;
			updateTracksLoaded();
		}
	}

	@Override
	public void onAudio(AudioSample sample) {
		if (cancelled) {
			return;
		}
		// |= keeps the flag set once any sequence header has arrived.
		audioConfigSeen |= sample.isSequenceHeader();
		addBufferedBytes(sample.data.length);
		audioQueue.add(sample);
		bufferedUntil = Math.max(bufferedUntil, sample.getTimestamp());
		updateTracksLoaded();
	}

	@Override
	public void onVideo(VideoSample sample) {
		if (cancelled) {
			return;
		}
		videoConfigSeen |= sample.getPacketType() == 0;
		addBufferedBytes(sample.data.length);
		videoQueue.add(sample);
		bufferedUntil = Math.max(bufferedUntil, sample.getTimestamp());
		updateTracksLoaded();
	}

	private void updateTracksLoaded() {
		FlvHeader h = header;
		// Example: a header announcing both tracks needs an AAC sequence header and an AVC config
		// packet (type 0); a video-only header needs just the latter.
		tracksLoaded = h != null && (!h.hasAudio() || audioConfigSeen) && (!h.hasVideo() || videoConfigSeen);
	}

	boolean bufferedBytesBelowLimit() {
		// The test is inclusive: at exactly 8 MiB the loader still fetches one more block.
		return bufferedBytes.get() <= MAX_BUFFERED_BYTES;
	}

	void addBufferedBytes(int count) {
		bufferedBytes.addAndGet(count);
	}

	void stopLoading() {
		cancel();
	}

	long getDownloadSpeed() {
		return speedMeter.getSpeed();
	}
}
