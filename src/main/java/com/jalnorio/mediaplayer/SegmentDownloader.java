/*
 * Carries out one segment download task for a JalnorioSegDownloadTaskRunner while holding
 * runner.lock. run prepares the runner and opens its files, then fetches and saves the meta JSON
 * if none is loaded. It then requests data in ranges until the runner reports completion or the
 * task is cancelled, and read writes each chunk into the runner. Whatever happens, the state is
 * saved and the runner is finished and closed at the end.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadStoppedException;

import java.io.IOException;
import java.io.InputStream;

import lombok.val;

import org.json.JSONException;

class SegmentDownloader extends ChunkReaderBase implements StreamLoader.ChunkReader{

    final JalnorioSegDownloadTaskRunner runner;

    SegmentDownloader(JalnorioSegDownloadTaskRunner runner) {
        super(runner.searchServers, runner.servers, runner.serverData, false);
        this.runner = runner;
    }

    void loadMeta() {
        StreamLoader.LoadResult loadResult = loader.fetchWithRetry(runner.taskInfo.url);
        // Any other load state returns without an error report and leaves meta unset.
        switch (loadResult.state) {
            case Success:
                try {
                    runner.parseMeta(loadResult.data);
                    // Meta is saved only after it has parsed.
                    runner.saveMeta(loadResult.data);
                    runner.updateProgress();
                } catch (JSONException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                    runner.onMetaError("meta.json parse error!");
                }
                return;
            case NotFound:
                runner.onMetaError("load meta.json failed!");
                return;
        }
    }

    void loadSegments() {
        while (!cancelled && !runner.completed) {
            long from = runner.taskInfo.offset;
            // request up to the end of the current 1 MiB block
            long block = (long) Math.floor(from / 1048576L);
            long to = (block + 1) * 1048576L - 1;
            try {
                loader.loadSegment(this, runner.meta, runner.taskInfo.qualityIndex, runner.taskInfo.segmentIndex, runner.taskInfo.url, from, to);
            } catch (InterruptedException e) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
            // Progress is updated after each range request, whether it succeeded or not.
            runner.updateProgress();
        }
    }

    @Override
    public void run() {
        synchronized (runner.lock) {
            try {
                // Cancellation is checked between stages, so a cancelled task does not start the
                // next stage.
                if (cancelled) return;
                runner.prepare();
                runner.openFiles();
                if (cancelled) return;
                if (runner.meta == null) loadMeta();
                if (cancelled) return;
                if (!runner.completed) loadSegments();
                if (cancelled) return;
                if (runner.completed) runner.setState(DownloadState.Completed);
            } catch (DownloadStoppedException e) {
                Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                runner.onError("not catch exception " + e.getMessage());
            } finally {
                // This also runs after the early returns above, so a cancelled task still saves
                // its state and closes.
                try {
                    runner.saveState();
                    runner.finish();
                    runner.close();
                } catch (IOException e) {
                    Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public void onSegmentEnd() {
        this.runner.onSegmentLoaded();
    }

    @Override
    public boolean shouldContinue() {
        // Always true; stopping relies on the cancelled flag checked in loadSegments.
        return true;
    }

    @Override
    @lombok.SneakyThrows
    public int read(InputStream inputStream) {
        // Reads at most 100 KiB per call. Only a positive count is written, and -1 at end of
        // stream is returned as is. SneakyThrows lets an IOException escape undeclared.
        val buf = new byte[100 * 1024];
        int read = inputStream.read(buf);
        if (read > 0)
            runner.write(buf, 0, read);
        runner.updateProgress();
        return read;
    }

}
