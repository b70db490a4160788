/*
 * Plays audio items one at a time from a list handed to play(), using a single MediaPlayer held by
 * a bound service, and reports every state change to registered OnMediaChangeListener objects.
 * Clients get the service through MediaBinder.getService, add listeners, then call play, pause,
 * resume, stop, seekTo, playNext or playPrevious. play resets the player, sets the data source and
 * prepares it asynchronously. The prepared callback then starts playback, notifies listeners and
 * starts a 100 ms progress loop on the Handler. On completion the service moves to the next index
 * until the last item. The isPreparing flag makes play requests drop while a preparation is
 * running.
 */
package com.telrorel.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.telrorel.domain.AudioBean;

import java.util.ArrayList;
import java.util.List;

public class MediaService extends Service {

	private MediaPlayer mediaPlayer;
	
	/**
	 * Set false by play after prepareAsync and by resume, set true by pause; stop leaves it
	 * unchanged.
	 */
	private boolean isPause;
	
	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * True while prepareAsync is running; further play requests are ignored until the player is prepared.
	 */
	private boolean isPreparing = false;
	
	private MediaBinder mBinder;
	
	private List<OnMediaChangeListener> listeners;
	
	/**
	 * The list reference passed to play, stored as given; it stays null until the first play, so
	 * getCurrentPlayingMedia returns null before then.
	 */
	private List<AudioBean> playingAudioLists;
	
	/** Index of the current item in playingAudioLists
	 */
	private int currentMediaIndex;
	
	private static final String TAG = "MediaService";
	
	/**
	 * new Handler() binds to the looper of the thread that constructs the service, so progress
	 * ticks run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Each run calls startNotifyUpdateProgress, which posts this runnable again, forming a loop
	 * that only stopNotifyUpdateProgress breaks.
	 */
	private Runnable updateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			startNotifyUpdateProgress();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		listeners = new ArrayList<OnMediaChangeListener>();
		mBinder = new MediaBinder();
		initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		Log.d(TAG, "initMediaPlayer");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "OnPreparedListener.onPrepared");
				// Clearing the flag before starting lets a play call made from now on go through
				// instead of being dropped.
				isPreparing = false;
				mediaPlayer.start();
				notifyMediaPlaying(getCurrentPlayingMedia());
				startNotifyUpdateProgress();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "OnCompletionListener.onCompletion");
				notifyMediaPlayingCompletion(getCurrentPlayingMedia());
				// With a list of 3 items, completion at index 0 or 1 plays the next one, while
				// completion at index 2 reports that the whole list is finished.
				if(currentMediaIndex < playingAudioLists.size() - 1){
					playNext();
				}else{
					notifyMediaListPlayingCompletion();
				}
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				notifyMediaBufferProgress(getCurrentPlayingMedia(), percent);
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				Log.d(TAG, "OnSeekCompleteListener.onSeekComplete");
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "OnErrorListener.onError");
				// An error also ends a preparation. Returning false makes MediaPlayer also call the
				// completion listener, which then moves on to the next item.
				isPreparing = false;
				return false;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Removing listeners and the pending progress tick first keeps a queued tick from reading
		// a released player; an exception from stop skips release and is only printed.
		listeners.clear();
		stopNotifyUpdateProgress();
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// Rebroadcasts the start intent's action as a new intent carrying that action alone, with
		// no extras; a null intent or action sends nothing.
		if(intent != null && intent.getAction() != null){
			Intent i = new Intent(intent.getAction());
			sendBroadcast(i);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void startNotifyUpdateProgress(){
		// The next tick is posted before notifying, so the loop keeps running; at 100 ms that
		// gives about ten updates a second, each reading position and duration from the player (-1
		// when it is null).
		handler.postDelayed(updateProgressRunnable, 100);
		for(OnMediaChangeListener l : listeners){
			l.onMediaPlayProgressUpdate(getCurrentPlayingMedia(), getCurrentMediaPosition(), getCurrentMediaDuration());
		}
	}
	private void stopNotifyUpdateProgress(){
		Log.d(TAG, "stopNotifyUpdateProgress");
		handler.removeCallbacks(updateProgressRunnable);
	}
	
	private void notifyMediaPlaying(AudioBean audio){
		Log.d(TAG, "notifyMediaPlaying");
		for(OnMediaChangeListener l : listeners){
			l.onMediaPlay(audio);
		}
	}
	
	private void notifyMediaPause(AudioBean audio){
		Log.d(TAG, "notifyMediaPause");
		for(OnMediaChangeListener l : listeners){
			l.onMediaPause(audio);
		}
	}
	
	private void notifyMediaStop(AudioBean audio){
		Log.d(TAG, "notifyMediaStop");
		for(OnMediaChangeListener l : listeners){
			l.onMediaStop(audio);
		}
	}
	
	private void notifyMediaPlayingCompletion(AudioBean audio){
		Log.d(TAG, "notifyMediaPlayingCompletion");
		for(OnMediaChangeListener l : listeners){
			l.onMediaPlayingCompletion(audio);
		}
	}
	
	private void notifyMediaListPlayingCompletion(){
		Log.d(TAG, "notifyMediaListPlayingCompletion");
		for(OnMediaChangeListener l : listeners){
			l.onMediaListPlayingCompletion();
		}
	}
	
	private void notifyMediaBufferProgress(AudioBean audio, int percent){
		for(OnMediaChangeListener l : listeners){
			l.onMediaBufferProgressUpdate(audio, percent);
		}
	}
	
	public AudioBean getCurrentPlayingMedia(){
		// Returns null only when no list has been given; otherwise currentMediaIndex must be
		// inside the list or get throws.
		return playingAudioLists != null ? playingAudioLists.get(currentMediaIndex) : null;
	}
	
	public void addOnMediaChangeListener(OnMediaChangeListener listener){
		Log.d(TAG, "addOnMediaChangeListener");
		// Null is ignored, but duplicates are not checked, so a listener added twice is notified
		// twice.
		if(listener != null){
			listeners.add(listener);
		}
	}
	
	public void removeOnMediaChangeListener(OnMediaChangeListener listener){
		Log.d(TAG, "removeOnMediaChangeListener");
		if(listener != null){
			listeners.remove(listener);
		}
	}
	
	public void play(int index, List<AudioBean> audioList){
		Log.d(TAG, "play, index=" + index);
		// The request is dropped, not queued, so a caller's index change is lost while a
		// preparation runs.
		if(isPreparing){
			Log.d(TAG, "isPreparing, return");
			return;
		}
		// stop resets the player to the idle state that setDataSource needs, and reports a stop
		// for the previous item (null on the first call).
		stop();
		// Index and list are stored before the lookup; an index outside the list throws from get
		// here, before the try block.
		currentMediaIndex = index;
		playingAudioLists = audioList;
		AudioBean audio = getCurrentPlayingMedia();
		if(audio == null){
			Log.w(TAG, "no media, currentMediaIndex=" + currentMediaIndex);
		}
		else{
			if (mediaPlayer != null) {
				try {
					mediaPlayer.setDataSource(audio.getAdoUrl());
					// The flag is raised only after setDataSource succeeds, so a failing source
					// leaves it false and later play calls still work.
					isPreparing = true;
					mediaPlayer.prepareAsync();
					setPause(false);
				} catch (Exception e) {
					Log.e(TAG, "play, error, index="+index+"url="+((audio==null)?"null":audio.getAdoUrl()), e);
				}
			}
		}
	}
	
	public void pause(){		
		Log.d(TAG, "pause");
		
		if(mediaPlayer != null){
			mediaPlayer.pause();
			setPause(true);
			// Pausing halts the progress loop; resume restarts it.
			stopNotifyUpdateProgress();
			notifyMediaPause(getCurrentPlayingMedia());
		}
	}
	
	public void resume(){
		Log.d(TAG, "resume");
		
		if(mediaPlayer != null){
			mediaPlayer.start();
			isPause = false;
			notifyMediaPlaying(getCurrentPlayingMedia());
			startNotifyUpdateProgress();
		}
	}
	
	public void stop(){
		Log.d(TAG, "stop");
		
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.reset();
			// reset() cancels a preparation still under way.
			isPreparing = false;
			stopNotifyUpdateProgress();
			notifyMediaStop(getCurrentPlayingMedia());
		}
	}
	
	public AudioBean playPrevious(){
		Log.d(TAG, "playPrevious");
		// From index 0 the target is -1, so null is returned and nothing plays; otherwise the
		// target item is returned even if play drops the request during a preparation.
		int previousIndex = currentMediaIndex - 1;
		if(previousIndex < 0){
			return null;
		}else{
			AudioBean audio = playingAudioLists.get(previousIndex);
			play(previousIndex, playingAudioLists);
			return audio;
		}
	}
	
	public AudioBean playNext(){
		Log.d(TAG, "playNext");
		int nextIndex = currentMediaIndex + 1;
		// With 3 items at index 2, nextIndex 3 equals the size, so null is returned; the list must
		// already be set.
		if(nextIndex == playingAudioLists.size()){
			return null;
		}else{
			AudioBean audio = playingAudioLists.get(nextIndex);
			play(nextIndex, playingAudioLists);
			return audio;
		}
	}

	public boolean isPlaying(){
		Log.d(TAG, "isPlaying");
		
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}
	
	public List<AudioBean> getPlayingAudioLists() {
		return playingAudioLists;
	}

	/**
	 * Duration and position use -1 to mean there is no player.
	 */
	public int getCurrentMediaDuration(){
		return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
	}
	
	public int getCurrentMediaPosition(){
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
	}
	
	public void seekTo(int msec){
		Log.d(TAG,"seekTo msec="+msec);
		if(mediaPlayer != null){
			try {
				mediaPlayer.seekTo(msec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the service object itself, so a client bound in the same process calls its methods
	 * directly.
	 */
	public class MediaBinder extends Binder{
		public MediaService getService(){
			return MediaService.this;
		}
	}
	
	public interface OnMediaChangeListener{
		void onMediaPlay(AudioBean audio);
		void onMediaPause(AudioBean audio);
		void onMediaStop(AudioBean audio);
		void onMediaPlayingCompletion(AudioBean audio);
		void onMediaListPlayingCompletion();
		void onMediaBufferProgressUpdate(AudioBean audio, int percent);
		void onMediaPlayProgressUpdate(AudioBean audio, int position, int duration);
	}
	
}
