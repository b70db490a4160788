/*
 * Shows a list of user comment entries, each with a title, text, cover image, play button, round
 * progress bar and a nested list of comment rows, and links that list to the shared MediaService
 * by registering itself as a media listener. setCommentList swaps remote audio URLs for local ones
 * where the audio has been downloaded, then builds a parallel AudioBean list in the same order, so
 * a row position indexes both lists when it is passed to play. getView marks the row whose adoId
 * matches the service's current media as playing and keeps that row's progress bar, and
 * onMediaPlayProgressUpdate drives that bar. onMediaPlay redraws every row so the marker moves,
 * and clear() unregisters the adapter from the service.
 */
package com.telrorel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.UserCommentBean;
import com.telrorel.global.ImageLoaderOptions;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;
import com.telrorel.service.MediaService;
import com.telrorel.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends BaseAdapter implements MediaService.OnMediaChangeListener {
	
	private final static String TAG = "UserCommentAdapter";
	
	/**
	 * Fetched from the application when the adapter is built; it can still be null then, so
	 * getMediaService retries the fetch each time it is read as null.
	 */
	private MediaService mediaService;
	
	private List<UserCommentBean> commentList;
	/**
	 * Filled only by setCommentList, in the same order as commentList, because play(position,
	 * audioList) relies on a row position naming the same audio in both lists.
	 */
	private List<AudioBean> audioList = new ArrayList<AudioBean>();
	
	
	
	private Activity activity;
	
	/**
	 * Progress bar of the row that was last bound as the current audio; rows are recycled, so this
	 * points at whichever row view last matched in refreshPlayingButtonView.
	 */
	private RoundProgressBar playingRoundProgressBar;
	
	public UserCommentAdapter(Activity activity) {
		super();
		this.activity = activity;
		initMediaService();
	}
	
	public UserCommentAdapter(Activity activity, List<UserCommentBean> commentList) {
		super();
		this.activity = activity;
		this.commentList = commentList;
		initMediaService();
	}
	
	/**
	 * exchangeUrlToLocal changes the beans in place and hands back the same list, and audioList is
	 * then cleared and rebuilt from it. Example: with three comments where only the second is
	 * downloaded, audioList[1] carries the local URL and the other two keep their remote ones. The
	 * caller receives the adapter's own list and must call notifyDataSetChanged itself.
	 */
	public List<AudioBean> setCommentList(List<UserCommentBean> commentList) {
		
		this.commentList = exchangeUrlToLocal(commentList);
		audioList.clear();
		for (UserCommentBean userCommentBean : commentList) {
			AudioBean bean = new AudioBean();
			bean.setAdoContent(userCommentBean.getAdoContent());
			bean.setAdoId(userCommentBean.getAdoId());
			bean.setAdoImgUrl(userCommentBean.getTitlePic());
			bean.setAdoUrl(userCommentBean.getMp3Url());
			bean.setAdoTitle(userCommentBean.getTitle());
			bean.setAdOntime(userCommentBean.getAdoOnlineTime());
			bean.setAdoFrom(userCommentBean.getBefrom());
			audioList.add(bean);
		}
		return audioList;
	}

	@Override
	public void notifyDataSetChanged() {
		Log.d(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}

	/**
	 * Registers the listener at most once per non-null service obtained; a null result leaves the
	 * field null so that a later call can try again.
	 */
	private void initMediaService() {
		if (mediaService == null) {
			mediaService = TelroRelApplication.getApp().getMediaService();
			if(mediaService != null) {
				mediaService.addOnMediaChangeListener(this);
			}
		}
	}
	
	private MediaService getMediaService() {
		if(mediaService == null) {
			initMediaService();
		}
		return mediaService;
	}
	
	/**
	 * Call this when the host is done with the adapter, so the service stops calling back into it;
	 * the mediaService field itself is kept.
	 */
	public void clear() {
		if(mediaService != null) {
			mediaService.removeOnMediaChangeListener(this);
		}
	}

	@Override
	public int getCount() {
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public UserCommentBean getItem(int position) {
		return commentList != null ? commentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView, position=" + position);
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.my_comment_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.user_title);
			holder.content = (TextView) convertView.findViewById(R.id.user_content);
			holder.mRoundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.user_roundProgressBar);
			holder.image = (ImageView) convertView.findViewById(R.id.user_image);
			holder.playing = (ImageView) convertView.findViewById(R.id.user_playing);
			holder.playing.setVisibility(View.VISIBLE);
			holder.playing.setImageResource(R.drawable.play_no);
			holder.comment = (View) convertView.findViewById(R.layout.my_comment_content);
			holder.my_comment_lin = (LinearLayout)convertView.findViewById(R.id.my_comment_lin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder clickHolder = holder;
		// On the current audio the click toggles pause and resume and swaps the icon right away;
		// on any other row it starts that audio, and the icons change later through the
		// onMediaPlay redraw.
		holder.playing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "playing button onClick, position=" + position);
				if(getMediaService() != null) {
					if(isSameAudio(position)) {
						if(getMediaService().isPlaying()) {
							getMediaService().pause();
							clickHolder.playing.setImageResource(R.drawable.play_no);
						} else {
							getMediaService().resume();
							clickHolder.playing.setImageResource(R.drawable.playing);
						}
					} else {
						getMediaService().play(position, audioList);
					}
				}
			}
		});
		// A recycled view still holds the previous item's comment rows, so they are removed first.
		// Each comment then gets a newly inflated row, and the first row hides its separator line.
		holder.my_comment_lin.removeAllViews();
		for (int i = 0; i < commentList.get(position).getCommentList().size(); i++) {
			Log.i(TAG, commentList.get(position).getCommentList().size()+"评论的条数");
			LayoutInflater mInflater = LayoutInflater.from(activity);
			holder.comment = mInflater.inflate(R.layout.my_comment_content, null);
			holder.comment_time = (TextView) holder.comment.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) holder.comment.findViewById(R.id.comment_content);
			holder.comment_line = (View) holder.comment.findViewById(R.id.comment_line);
			if (i==0) {
				holder.comment_line.setVisibility(View.GONE);
				Log.i(TAG, "现在是第"+i+"条，没有横线");
			}
			holder.comment_time.setText(commentList.get(position).getCommentList().get(i).getCreateTime());
			holder.comment_content.setText(commentList.get(position).getCommentList().get(i).getContent());
			holder.my_comment_lin.addView(holder.comment);
		}
		
		refreshPlayingButtonView(holder, position);
		
		holder.title.setText(getItem(position).getTitle());
		holder.content.setText(getItem(position).getAdoContent());
		ImageLoader.getInstance().displayImage(getItem(position).getTitlePic(), holder.image, ImageLoaderOptions.options);
		// Tags the play button with the bound bean.
		holder.playing.setTag(getItem(position));
		
		return convertView;
	}
	
	/**
	 * Matches by adoId against the service's current media and returns false when nothing is
	 * current. It needs a non-null service, which is why both callers check getMediaService first.
	 */
	private boolean isSameAudio(int position) {
		UserCommentBean itemAudio = getItem(position);
		AudioBean playingAudio = getMediaService().getCurrentPlayingMedia();
		return playingAudio != null && itemAudio.getAdoId() == (playingAudio.getAdoId());
	}

	/**
	 * When the service is still null, the icon and progress bar keep whatever state the view
	 * already had from inflation or from an earlier binding.
	 */
	private void refreshPlayingButtonView(ViewHolder holder, int position) {
		Log.d(TAG, "refreshPlayingButtonView, position=" + position);
		if(getMediaService() != null) {
			if(isSameAudio(position)) {
				holder.playing.setImageResource(R.drawable.playing);
				playingRoundProgressBar = holder.mRoundProgressBar;
				playingRoundProgressBar.setVisibility(View.VISIBLE);
			} else {
				holder.playing.setImageResource(R.drawable.play_no);
				holder.mRoundProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	
	public class ViewHolder {
		TextView title;
		TextView content;
		RoundProgressBar mRoundProgressBar;
		ImageView image;
		ImageView playing;
		TextView comment_time;
		TextView comment_content;
		View comment_line;
		LinearLayout my_comment_lin;
		View comment;
	}

	@Override
	public void onMediaPlay(AudioBean audio) {
		Log.d(TAG, "onMediaPlay");
		// Redraws all visible rows so the playing icon and progress bar move to the row of the new
		// audio.
		notifyDataSetChanged();
	}

	@Override
	public void onMediaPause(AudioBean audio) {
		// Only logs; no row is redrawn here, so the icon change on pause comes from the click
		// handler.
		Log.d(TAG, "onMediaPause");
	}

	@Override
	public void onMediaStop(AudioBean audio) {
		Log.d(TAG, "onMediaStop");
	}

	@Override
	public void onMediaPlayingCompletion(AudioBean audio) {
		Log.d(TAG, "onMediaPlayingCompletion");
	}
	
	@Override
	public void onMediaListPlayingCompletion() {
		Log.d(TAG, "onMediaListPlayingCompletion");
		
	}
	
	@Override
	public void onMediaBufferProgressUpdate(AudioBean audio, int percent) {
		
	}

	@Override
	public void onMediaPlayProgressUpdate(AudioBean audio, int currenttime,
			int totalTime) {
		// Max is set before progress on each update; for example totalTime 200 and currenttime 50
		// fill a quarter of the bar.
		if(playingRoundProgressBar != null) {
			playingRoundProgressBar.setMax(totalTime);
			playingRoundProgressBar.setProgress(currenttime);
		}
	}
	
	private List<UserCommentBean> exchangeUrlToLocal(List<UserCommentBean> commentList) {
		//已下载到本地的音频，把网络地址换成本地地址
		List<AudioBean> localAudioList = DataManager.getLocalAudioList(activity);
		// Each comment is checked against every local audio, and every adoId match overwrites
		// mp3Url, so if one adoId appears twice locally the last match wins.
		for(UserCommentBean userCommentBean : commentList) {
			for (AudioBean audio : localAudioList) {
				if(userCommentBean.getAdoId() == audio.getAdoId()) {
					userCommentBean.setMp3Url(audio.getAdoUrl());
				}
			}
		}
		return commentList;
	}
}
