/*
 * Shows audio entries as list rows with a title, text, listen count, cover image and a play/pause
 * button, and keeps those rows in step with the app's shared media service. The adapter registers
 * itself as a media listener when it is built, or later on first use if the service was not ready
 * yet, and clear() undoes that registration. A button click either toggles pause and resume on the
 * entry already playing or hands the whole list and the position to the service. Play-progress
 * callbacks update the circular progress bar of the row most recently bound to the playing entry.
 */
package com.telrorel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.domain.AudioBean;
import com.telrorel.global.ImageLoaderOptions;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;
import com.telrorel.service.MediaService;
import com.telrorel.view.RoundProgressBar;

import java.util.List;

public class AudioListAdapter extends BaseAdapter implements MediaService.OnMediaChangeListener{
	
	private static final String TAG = "AudioListAdapter";
	
	/**
	 * May be null, in which case getCount returns 0 and no row is built.
	 */
	private List<AudioBean> audioList;
	private Activity activity;
	private MediaService mediaService;
	/**
	 * Set only in refreshPlayingButtonView when a bound row matches the playing entry;
	 * onMediaPlayProgressUpdate writes progress into it.
	 */
	private RoundProgressBar playingRoundProgressBar;
	
	
	public AudioListAdapter(Activity activity) {
		super();
		this.activity = activity;
		initMediaService();
	}

	public AudioListAdapter(Activity activity, List<AudioBean> list) {
		super();
		this.activity = activity;
		this.audioList = list;
		initMediaService();
	}

	
	/**
	 * True after every refresh; the next progress update uses it to run one more refresh. Example:
	 * onMediaPlay refreshes and sets it to true, the next progress tick refreshes again (setting
	 * it true), then resets it to false, so no third refresh happens.
	 */
	private boolean isNotify = false;
	
	@Override
	public void notifyDataSetChanged() {
		Log.d(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
		isNotify = true;
	}

	/**
	 * The null check means the listener is added at most once; if the application has no service
	 * yet, the field stays null and getMediaService tries again later.
	 */
	private void initMediaService(){
		
		if (mediaService == null) {
			mediaService = TelroRelApplication.getApp().getMediaService();
			if (mediaService != null) {
				mediaService.addOnMediaChangeListener(this);	
			}
		}

	}
	
	private MediaService getMediaService(){
		if (mediaService == null) {
			initMediaService();
		}
		return mediaService;
	}
	
	/**
	 * Removes the registration made in initMediaService; call it when the list's screen goes away.
	 */
	public void clear(){
		
		if (mediaService != null) {
			mediaService.removeOnMediaChangeListener(this);
		}
	}
			
	/**
	 * Does not redraw the list, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setAudioList(List<AudioBean> audioList) {
		this.audioList = exchangeUrlToLocal(audioList);
	}


	@Override
	public int getCount() {
		return audioList !=null ? audioList.size() : 0;
	}

	@Override
	public AudioBean getItem(int position) {
		return audioList != null ? audioList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder clickHolder;
		ViewHolder  holder;
	   // Child views are looked up once per inflated row and cached in its tag; the play_no icon
	   // set here is only a default until refreshPlayingButtonView sees a service.
	   if (convertView == null) {
		   convertView = LayoutInflater.from(activity).inflate(R.layout.news_list_item, null);
		   holder = new ViewHolder();
		   holder.title         = (TextView)    convertView.findViewById(R.id.title);
		   holder.content       = (TextView)    convertView.findViewById(R.id.content);
		   holder.ListenedCount = (TextView)    convertView.findViewById(R.id.ListenedCount);
		   holder.mRoundProgressBar = (RoundProgressBar)    convertView.findViewById(R.id.roundProgressBar);
		   holder.image         = (ImageView)   convertView.findViewById(R.id.image);
		   holder.playing       = (ImageView)   convertView.findViewById(R.id.playing);
		   holder.playing.setVisibility(View.VISIBLE);
		   holder.playing.setImageResource(R.drawable.play_no);
		   convertView.setTag(holder);
	   }else{
		   holder =(ViewHolder) convertView.getTag();  
	   }    
	   
	   // Final copy so the click listener can reach the row's views.
	   clickHolder = holder;
	   
	   // Rebound on every bind, so a recycled row's button acts on the position it shows now.
	   holder.playing.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d(TAG, "playing button onClick, position=" + position);

			if(getMediaService() != null){

				// For the entry already loaded, the icon is switched here directly, because
				// onMediaPause does not refresh the list.
				if(isSameAudio(position)){
					if(getMediaService().isPlaying()){
						getMediaService().pause();
						clickHolder.playing.setImageResource(R.drawable.play_no);
					}else{
						getMediaService().resume();
						clickHolder.playing.setImageResource(R.drawable.playing);
					}
				}else{
					// For a different entry, the icons are updated later, when the service reports
					// onMediaPlay and the list is refreshed.
					getMediaService().play(position, audioList);
				}	
			}
		}
	});
	    
	   refreshPlayingButtonView(holder, position);
       holder.ListenedCount.setText(getItem(position).getAdoAmount() + activity.getResources().getString(R.string.listen_count));
	   holder.title.setText(getItem(position).getAdoTitle());
	   holder.content.setText(getItem(position).getAdoContent());
   
	   ImageLoader.getInstance().displayImage(getItem(position).getAdoImgUrl(), holder.image, ImageLoaderOptions.options_audioList);
       // Both tags point at the bound entry so other code can tell which item a row or button
       // holds.
       holder.playing.setTag(getItem(position));
	   holder.audio = getItem(position);
	   
		return convertView;
	}
	

	/**
	 * Matches by id, not by object; returns false when nothing is loaded in the service.
	 */
	private boolean isSameAudio(int position){
		AudioBean listAudio = getItem(position);
		AudioBean playingAudio = getMediaService().getCurrentPlayingMedia();
		return playingAudio != null && listAudio.getAdoId() == playingAudio.getAdoId();
	}
	
	/**
	 * Without a service, the row keeps whatever icon and progress-bar visibility it already had.
	 */
	private void refreshPlayingButtonView(ViewHolder holder, int position){
		if(getMediaService() != null){
			if(isSameAudio(position)){
				holder.playing.setImageResource(R.drawable.playing);
				playingRoundProgressBar = holder.mRoundProgressBar;
				playingRoundProgressBar.setVisibility(View.VISIBLE);
			}else{
				holder.playing.setImageResource(R.drawable.play_no);
				holder.mRoundProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onMediaPlay(AudioBean audio) {
		Log.d(TAG, "onMediaPlay");
		notifyDataSetChanged();
	}

	@Override
	public void onMediaPause(AudioBean audio) {
		Log.d(TAG, "onMediaPause");
		
	}

	@Override
	public void onMediaStop(AudioBean audio) {
		Log.d(TAG, "onMediaStop");
		
	}

	@Override
	public void onMediaBufferProgressUpdate(AudioBean audio, int percent) {
		
	}

	@Override
	public void onMediaPlayingCompletion(AudioBean audio) {
		Log.d(TAG, "onMediaPlayingCompletion");
	}
	

	@Override
	public void onMediaPlayProgressUpdate(AudioBean audio, int currenttime, int totalTime) {
		
		// The max is set before the progress so the value is read against the current track
		// length.
		if(playingRoundProgressBar != null){
			playingRoundProgressBar.setMax(totalTime);
			playingRoundProgressBar.setProgress(currenttime);
		}
		
		
		if(isNotify){
			notifyDataSetChanged();
			isNotify = false;
		}
	      	
	}

	@Override
	public void onMediaListPlayingCompletion() {
		Log.d(TAG, "onMediaListPlayingCompletion");
	}

	
	
	/**
	 * Swaps in local file URLs for entries that are already downloaded: each entry is compared by
	 * id against every local entry, and on a match its URL is overwritten in place. The same list
	 * object is returned, and a null input gives null.
	 */
	private List<AudioBean> exchangeUrlToLocal(List<AudioBean> mAudioList) {
		
		
		
		//把列表中已经下载好的音频地址 换成手机本地已下载文件的地址
		List<AudioBean> localAudioList =DataManager.getLocalAudioList(activity);
		if(mAudioList != null )
		{
			for (int i = 0; i < mAudioList.size(); i++) {
				for (int m = 0; m < localAudioList.size(); m++) {
					if (mAudioList.get(i).getAdoId() == localAudioList.get(m).getAdoId()) {
						mAudioList.get(i).setAdoUrl(localAudioList.get(m).getAdoUrl());
					}
				}
			}
		}
		return mAudioList;
	}
	
	/**
	 * Views of one row plus the entry bound to it last.
	 */
	public class ViewHolder{
		 TextView title;
		 TextView content;
		 TextView ListenedCount;
		 ImageView image;
		 ImageView playing;
		 RoundProgressBar mRoundProgressBar;
		 public AudioBean audio;
	}
}
