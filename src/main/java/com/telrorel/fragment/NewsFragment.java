/*
 * Shows a pull-to-refresh list of audio items with a banner carousel as its header. When the view
 * is created, it displays the cached list and the stored banners, and it asks the server only if
 * no cached list exists. setChildAlbumClassIdAndRefresh reloads both for a new id. Pull-down
 * prepends newer items fetched from the top item's time, and load-more appends items fetched from
 * the last item's time. After each non-empty list load, the first 20 items are cached and handed
 * to the adapter, and the last refresh time is kept in shared preferences for the list header.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.adapter.AudioListAdapter;
import com.telrorel.adapter.BannerImageAdapter;
import com.telrorel.domain.AudioBean;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;
import com.telrorel.tools.StoreUtil;
import com.telrorel.view.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资讯列表页面，包含轮播图和听头条列表
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements XListView.IXListViewListener{
	private static final String TAG = "NewsFragment";
	/**
	 * Id sent with every list and banner request; it stays 0 until setChildAlbumClassIdAndRefresh
	 * sets it.
	 */
	private int childAlbumId;
	private View view;
	private Activity activity;
	/**
	 * Backing list handed to the adapter; a full load replaces it, while refresh and load-more
	 * extend it in place.
	 */
	private List<AudioBean> mAudioBeanList = new ArrayList<AudioBean>();
	private XListView mAudioListView;
	private AudioListAdapter mAudioListAdapter;
	//轮播图相关
	private View headerView;
	private ViewPager bannerViewpager;
	private LinearLayout newslist_head_focus_lin;
	private List<ImageView> dotViewsList;
	/**
	 * Index of the currently focused dot, so that the page listener can blur it when the page
	 * changes.
	 */
	private int oldBannerPosition = 0;
	private TextView bannerTitle;
	private SimpleDateFormat formatter;
	//本地存储上一次更新时间相关
	private SharedPreferences mySharedPreferences = TelroRelApplication.getApp().getSharedPreferences("telroRel_UpdateTime", Activity.MODE_PRIVATE);
		
	/**
	 * 设置当前列表Id(从服务器请求,负责加载网络数据)
	 * 
	 * @param cid
	 */
	public void setChildAlbumClassIdAndRefresh(int cid) {	
		Log.d(TAG, "setChildAlbumClassIdAndRefresh="+cid);
		// Must be set before the loads, because loadBannerListDataFromServer reads the field
		// rather than taking a parameter.
		this.childAlbumId = cid;
		// isNew true with endTime 0 makes the callback replace the whole list instead of
		// appending.
		loadAudioListDataFromServer(true, childAlbumId, 0);
		loadBannerListDataFromServer();
	}
		
	@Override
	public void onRefresh() {
		Log.d(TAG, "onRefresh");
		refreshAudioListDataFromServer(childAlbumId);
		loadBannerListDataFromServer();
	}
		
	@Override
	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");
		if(mAudioBeanList != null && mAudioBeanList.size()>0){
			// The last item's on-time, parsed to epoch milliseconds, is sent so the server can
			// return the items that follow it.
			long endTime = getdaytime(mAudioBeanList.get(mAudioBeanList.size()-1).getAdOntime());
			loadAudioListDataFromServer(false, childAlbumId, endTime);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Shows the stored refresh time, which falls back to 0 (the epoch) if nothing was stored
		// yet, and writes the same value back.
		updateLoadingTime(getStoreLastUpdateTime());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		//清除adapter里的数据
		getAudioListAdapter().clear();
	}
	
	/**
	 * Lazily creates the adapter with the activity captured in onAttach, so the first call must
	 * come after onAttach.
	 */
	private AudioListAdapter getAudioListAdapter(){
		if(mAudioListAdapter == null){
			mAudioListAdapter = new AudioListAdapter(activity);
			
		}
		return mAudioListAdapter;
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "onAttach");
		this.activity = activity;
		super.onAttach(activity);
	}
		
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, "onViewCreated");
		//初始化时间格式
		formatter = new SimpleDateFormat(getResources().getString(R.string.time_format));
		//将数据缓存中listview的数据显示出来(可能是之前已经加载好的或者是更新之前的旧数据)
		if(StoreUtil.readObjectDataFromCache(getActivity(), "catchAudioList") != null){
			// Restores the up-to-20 items cached by storeAudioListCache under the same key.
			mAudioBeanList = (List<AudioBean>) StoreUtil.readObjectDataFromCache(getActivity(), "catchAudioList");
		}
		//显示本地缓存的banner数据
		showBannerViewPager(DataManager.getBannerListFromStore(activity));
		/** 为ListView设置Adapter */
        getAudioListAdapter().setAudioList(mAudioBeanList);
		getAudioListAdapter().notifyDataSetChanged();
        
		// The server is contacted here only when the cache gave nothing; otherwise new data waits
		// for a pull or for setChildAlbumClassIdAndRefresh.
		if(mAudioBeanList == null || mAudioBeanList.size()<=0){
			loadAudioListDataFromServer(true, childAlbumId, 0);
			loadBannerListDataFromServer();
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		Log.d(TAG, "onCreateView");
		
		view = LayoutInflater.from(activity).inflate(R.layout.news_fragment, null);
		mAudioListView = (XListView)view.findViewById(R.id.news_listview);
		mAudioListView.setPullLoadEnable(true);  //可以加载更多
		mAudioListView.setPullRefreshEnable(true);  //可以刷新
		mAudioListView.setXListViewListener(this);
		//设置轮播图
		headerView = LayoutInflater.from(activity).inflate(R.layout.new_list_head, null);
		bannerViewpager  = (ViewPager) headerView.findViewById(R.id.newslist_head_viewpager);
		newslist_head_focus_lin = (LinearLayout) headerView.findViewById(R.id.newslist_head_focus_lin);
		// Alpha 145 out of 255 makes the dot bar's background partly transparent.
		newslist_head_focus_lin.getBackground().setAlpha(145);
		bannerTitle = (TextView) headerView.findViewById(R.id.bannerTitle);
		bannerViewpager.setVisibility(View.VISIBLE); //显示轮播图
    	// The header is added before setAdapter, since older ListView versions reject headers
    	// added after an adapter is set.
    	mAudioListView.addHeaderView(headerView);
		// 为ListView设置Adapter
		mAudioListView.setAdapter(getAudioListAdapter());

		// 为ListView设置选中事件监听器，当点击AudioListView中的某一项时，将会进入相应AudioBean的内容界面
		// 内容界面中播放相应的音频
		mAudioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "mAudioListView.onItemClick, ");
				// The ViewHolder is read from the row's tag; the item is found through it rather
				// than through position, because position counts the header row.
				AudioListAdapter.ViewHolder holder = (AudioListAdapter.ViewHolder) view.getTag();
				if(holder.audio!=null){
					// 显示Audio列表项对应的详细内容界面
					Intent intent = new Intent(activity,
							ContentDetailsActivity.class);
					intent.putExtra("audioList", (Serializable) mAudioBeanList); //将listview中的列表传过去
					// indexOf locates the clicked bean in the list passed as "audioList", giving
					// the detail screen a matching index.
					intent.putExtra("position", mAudioBeanList.indexOf(holder.audio)); //需要动态获取，响应消息的index
					// Request code 1; onActivityResult only logs, so nothing is read back.
					startActivityForResult(intent, 1);
				}
			}

		});
			
		return view;
	}
	
	private long getdaytime(String needTime){
		Log.d(TAG, "getdaytime");
	    // Parses times in "yyyy-MM-dd HH:mm:ss" using the device's default time zone, and returns
	    // epoch milliseconds.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date dt2 = null;
	    try {
	        dt2 = sdf.parse(needTime);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return dt2.getTime();
	}
	
	/**
	 * 显示轮播图view
	 * 
	 * @param bannerBeanList
	 */
	private void showBannerViewPager(final List<AudioBean> bannerBeanList){
		Log.d(TAG, "showBannerViewPager");
		if(bannerBeanList == null || bannerBeanList.size()<=0)
			return;
		
		int lin_views_count = newslist_head_focus_lin.getChildCount();
		// Keeps only the container's first child, removing dots added by an earlier call so that
		// they don't pile up on each reload.
		newslist_head_focus_lin.removeViews(1, lin_views_count - 1);
		//添加轮播图内容
		LayoutInflater inflater_pager = LayoutInflater.from(activity);
		//轮播图数据显示
		List<ImageView> imageViewList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<ImageView>();
		for (int i = 0; i < bannerBeanList.size(); i++) {
			final int index = i;
			ImageView bannerImageView = (ImageView) inflater_pager.inflate(R.layout.banner_item, null);
			ImageLoader.getInstance().displayImage(bannerBeanList.get(i).getAdoImgUrl(), bannerImageView);
			bannerImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ContentDetailsActivity.class);
					intent.putExtra("audioList", (Serializable) bannerBeanList);
					intent.putExtra("position", index);
					activity.startActivity(intent);
				}
			});
			//banner图片列表
			imageViewList.add(bannerImageView);
			// Reset on every pass so that dot 0 starts focused and its title is shown.
			oldBannerPosition = 0;
			//底下的点点列表
			ImageView dotView = new ImageView(activity);
			dotView.setPadding(10, 25, 0, 25);
			if(i==oldBannerPosition){
				dotView.setImageResource(R.drawable.dot_focus);
				bannerTitle.setText(bannerBeanList.get(i).getAdoTitle());
			}else{
				dotView.setImageResource(R.drawable.dot_blur);
			}
			newslist_head_focus_lin.addView(dotView);
			dotViewsList.add(dotView);
		}
		//设置配适器
		bannerViewpager.setAdapter(new BannerImageAdapter(imageViewList));
		bannerViewpager.setCurrentItem(0);
		bannerViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 
			@Override
			public void onPageSelected(int page) {
				// Maps a page number back to a banner index; with 3 banners, page 4 gives 4 % 3 =
				// 1.
				int newPosition = page%(bannerBeanList.size());
				// Blurs the old dot before focusing the new one, so exactly one dot stays
				// highlighted.
				dotViewsList.get(oldBannerPosition).setImageResource(R.drawable.dot_blur);
				dotViewsList.get(newPosition).setImageResource(R.drawable.dot_focus);
				bannerTitle.setText(bannerBeanList.get(newPosition).getAdoTitle());
				oldBannerPosition = newPosition;
			}
			 
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			 
			@Override
			public void onPageScrollStateChanged(int state) {}
		});     
	}
		
	/**
	 * 更新刷新时间
	 */
	private void updateLoadingTime(long lastUpdateTime){
		Log.d(TAG, "updateLoadingTime");
		Date curDate = new Date(lastUpdateTime);
		// Formatted with the time_format resource pattern set up in onViewCreated, so this must
		// run after onViewCreated.
		String str = formatter.format(curDate); 
		mAudioListView.setRefreshTime(str);
		// Persisting here lets onResume show the same time after the fragment is recreated.
		storeLastUpdateTime(lastUpdateTime);
	}	
	
	/**
	 * 获取本地存储的最后更新时间
	 */
	private long getStoreLastUpdateTime(){
		return mySharedPreferences.getLong("lastUpdateTime", 0);
	}
	
	/**
	 * 存储最后更新时间
	 */
	private boolean storeLastUpdateTime(long lastUpdateTime){
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong("lastUpdateTime", lastUpdateTime);
		// commit writes synchronously; its result is ignored and the method returns true in every
		// case.
		editor.commit();
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
	}
		
	/**
	 * 加载banner实体数据(从网络端加载)
	 */
	private void loadBannerListDataFromServer(){
		Log.d(TAG, "loadBannerListDataFromServer");
		DataManager.getBannerList(activity, childAlbumId, new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(List list) {
				// An empty or null response keeps the banners currently shown.
				if (list == null || list.size() == 0) {
					return;
				}
				showBannerViewPager(list);
			}
		});
	}
	
	/**
	 * 加载实体数据（从网络端加载AudioList）
	 * 
	 * @param cid
	 */
	private void loadAudioListDataFromServer(final boolean isNew, int cid, long endTime) {
		Log.d(TAG, "loadAudioListDataFromServer");
		// The first argument is always true, whatever isNew is.
		DataManager.getAudioList(true, activity, cid, endTime,
				new DataManager.GetListCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(List list) {
						//停止数据更新动画
						mAudioListView.stopRefresh();
						mAudioListView.stopLoadMore();
						Log.d(TAG, "loadAudioListDataFromServer, getList, list.size="+(list == null ? 0 : list.size()));
						if (list == null || list.size() == 0) {
							return;
						}
						if(isNew){
							//非增量式，直接用新列表替换旧列表
							mAudioBeanList = list;
							updateLoadingTime(System.currentTimeMillis());
						}else{
							//增量式，将新增列表数据添加到旧列表末尾
							mAudioBeanList.addAll(mAudioBeanList.size(), list);
						}
						//缓存前20条数据
						storeAudioListCache(mAudioBeanList);
						 /** 为ListView设置Adapter */
						getAudioListAdapter().setAudioList(mAudioBeanList);
						getAudioListAdapter().notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * 下拉刷新时，加载实体数据(从网络端加载AudioList)
	 * 
	 * @param cid
	 */
	private void refreshAudioListDataFromServer(int cid) {
		Log.d(TAG, "refreshAudioListDataFromServer");
		long endTime = 0;
		//取当前列表最上面的audio更新时间
		if(mAudioBeanList!=null && mAudioBeanList.size()>0){
			// The newest item's time is sent so the server returns only items newer than it; with
			// an empty list, 0 is sent.
			endTime = getdaytime(mAudioBeanList.get(0).getAdOntime());
		}
		DataManager.getDropDownAudio(activity, cid, endTime,
				new DataManager.GetListCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(List list) {
						//停止数据更新动画
						mAudioListView.stopRefresh();
						// The refresh time is updated even when the result turns out to be empty.
						updateLoadingTime(System.currentTimeMillis());
						Log.d(TAG, "refreshAudioListDataFromServer, getList, list.size="+(list == null ? 0 : list.size()));
						if (list == null || list.size() == 0) {
							return;
						}
						// Newer items are inserted at index 0, keeping the list ordered newest
						// first.
						mAudioBeanList.addAll(0, list);
						//存储数据至本地缓存
						storeAudioListCache(mAudioBeanList);
						 /** 为ListView设置Adapter */
						getAudioListAdapter().setAudioList(mAudioBeanList);
						getAudioListAdapter().notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * 存储AudioList缓存记录
	 * @param mAudioBeanList
	 */
	private void storeAudioListCache(List<AudioBean> mAudioBeanList){
		// At most 20 items are cached; for example, 35 items cache the first 20, while 7 items
		// cache all 7.
		int cacheLength = 20;
		List<AudioBean> cacheAudioList = new ArrayList<AudioBean>();
		if(mAudioBeanList != null){
			if(mAudioBeanList.size() < cacheLength){
				cacheLength = mAudioBeanList.size();
			}
			for(int i=0; i<cacheLength; i++){
				cacheAudioList.add(mAudioBeanList.get(i));
			}
			// Written under "catchAudioList", the key that onViewCreated reads back.
			StoreUtil.writeObjectData(getActivity(), cacheAudioList, "catchAudioList");
		}
	}

}
