/*
 * Plays video through a JalnorioMediaPlayer and draws it onto a SurfaceView supplied by the
 * caller, exposing it through the JalnorioMediaPlayerView API. The constructor creates the player,
 * registers this view as its listener and binds the surface holder as the display. setVideoPath
 * sets the source and starts asynchronous preparation. Player state changes come back through
 * onPlaybackStateChange, which turns them into calls on the inherited mPlayerViewListener. Apart
 * from start and setVideoPath, the control methods call mPlayer directly, so they need the
 * constructor to have created the player.
 */
package com.jalnorio.view;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;

public class JalnorioJSONPlayerView extends JalnorioMediaPlayerView implements JalnorioMediaPlayer.Listener{ 
	
	private static final String TAG = "JalnorioJSONPlayerView";
	private JalnorioMediaPlayer mPlayer;
	private SurfaceView json_surface_view;
	public JalnorioJSONPlayerView(){
		
	}
	//构造播放器
	public JalnorioJSONPlayerView(Activity activity,SurfaceView surface_view){
		this.json_surface_view = surface_view;
		// If the factory throws, the trace is printed and mPlayer stays null, so the display
		// binding below is skipped.
		try {
			mPlayer = JalnorioMediaPlayer.Factory.newInstance(activity);
			mPlayer.addListener(this); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mPlayer!=null){
			mPlayer.setDisplay(json_surface_view.getHolder());
		}
	}
	
	

	public void release() {
		mPlayer.release();
	}

	public void setVideoPath(String path) {
		if(mPlayer!=null){ 
		mPlayer.setDataSource(path); 
		// prepareAsync returns at once; readiness arrives later as the Prepared state, which is
		// forwarded as onPrepared.
		mPlayer.prepareAsync();
		}
	}

	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	public void pause() {
		mPlayer.pause();
	}

	public void start() {
		if(mPlayer == null){
			return;
		}
		mPlayer.start();
	}

	public void stop() {
		mPlayer.stop();
	}

	public View getCurrentView() { 
		return json_surface_view;
	}

	public void suspend() {
		
	}

	public void resume() {
		
	}

	public int getDuration() {
		return (int)mPlayer.getDuration();
	}

	public int getCurrentPosition() { 
		return (int)mPlayer.getCurrentPosition();
	}
 
	public boolean isPlaying() {  
		return mPlayer.isPlaying();
	}
	@Override
	public void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer) {  
		Log.d(TAG, mPlayer.getPlaybackState().toString());
		// The state is read from mPlayer, not the mediaPlayer argument. The mapping is Prepared to
		// onPrepared, Preparing or Buffering to onBuffering, PlaybackCompleted to onCompletion,
		// and PLAYING to onBufferComplete. Nothing is forwarded while mPlayerViewListener is null.
		if(mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.Prepared && mPlayerViewListener!=null){
			mPlayerViewListener.onPrepared(); 
		}  
		if((mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.Buffering || mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.Preparing )&& mPlayerViewListener!=null){ 
			mPlayerViewListener.onBuffering();  
		} 

		if(mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.PlaybackCompleted && mPlayerViewListener!=null){
			mPlayerViewListener.onCompletion();  
		} 
		if(mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.PLAYING && mPlayerViewListener!=null){
			mPlayerViewListener.onBufferComplete(); 
		} 
	} 
	@Override
	public void setZOrderMediaOverlay(boolean flag) { 
	}

	@Override
	public void onVideoSizeChanged(JalnorioMediaPlayer mediaPlayer) { 
	} 
	@Override
	public void onSubtitle(JalnorioMediaPlayer mediaPlayer, String sub) {
	}
}
