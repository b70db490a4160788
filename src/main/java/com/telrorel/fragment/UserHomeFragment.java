/*
 * Builds the signed-in user's home screen: a title bar with back and logout actions, the stored
 * user's name, photo and sex icon, a count label filled by a server call, and three tabs backed by
 * a pager of child fragments. onActivityCreated runs the setup in a fixed order, and every view is
 * found through the activity kept in onAttach. Tab label clicks move the pager. The page-change
 * listener then recolors the labels and slides the bottom line from the previous page, tracked in
 * currIndex, to the new one. Title bar clicks go back, clear the stored login and go back, or open
 * another fragment.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.domain.UserFind;
import com.telrorel.global.ImageLoaderOptions;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.view.CustomViewPager;

import java.util.ArrayList;

/**
 * The constructor takes the host HomeActivity as an argument, which the ValidFragment lint check
 * flags; this annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class UserHomeFragment extends FlingRightGestureFragment implements View.OnClickListener {
	private final static String TAG = "UserHomeFragment"; 

	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private CustomViewPager pager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView ivBottomLine;
	private TextView myComment, myCollection, myDownload;
	/**
	 * Holds the last selected page (0 to 2). It starts at 0 and is read by onPageSelected to
	 * choose where the bottom line starts.
	 */
	private int currIndex = 0;
	/**
	 * Left edges, in pixels, of the second and third tabs, each a third of the screen width; for a
	 * 1080-pixel screen they are 360 and 720.
	 */
	private int position_one, position_two;
	/**
	 * Set in onAttach, which runs before onActivityCreated, so it is ready when any view lookup
	 * below runs.
	 */
	private Activity activity;
	private TextView tv_count;
	/**
	 * Margin that would center the line inside one tab; for a 1080-pixel screen and a 120-pixel
	 * line it is (360 - 120) / 2 = 120.
	 */
	private int offset = 0;
	public UserHomeFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// The callbacks wired later read fields filled here: the count callback writes tv_count,
		// and the page listener uses the positions from InitWidth and the labels from
		// InitTextView, so these calls keep this order.
		initView();
		InitWidth();
		InitTextView();
		InitViewPager();
		getCountCareAnchorFromService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Passes false so the inflater does not attach the view; the fragment manager attaches the
		// returned view to the container.
		return inflater.inflate(R.layout.activity_user, container, false);
	}
	
	private void initView() {
		ImageButton btn_title_left = (ImageButton) activity.findViewById(R.id.btn_title_left);
		btn_title_left.setImageResource(R.drawable.back);
		btn_title_left.setOnClickListener(this);
		
		TextView text_title_right = (TextView) activity.findViewById(R.id.text_title_right);
		text_title_right.setText(getResources().getString(R.string.user_exit));
		text_title_right.setOnClickListener(this);
		
		TextView txt_title = (TextView) activity.findViewById(R.id.txt_title);
		txt_title.setText(activity.getString(R.string.user_info));
		
		ImageView user_sex = (ImageView) activity.findViewById(R.id.user_sex);
		LinearLayout user_data = (LinearLayout) activity.findViewById(R.id.user_data);
		user_data.setOnClickListener(this);
		
		tv_count = (TextView) activity.findViewById(R.id.tv_count);
		tv_count.setOnClickListener(this);
		
		// 显示用户头像
		ImageView headPhoto = (ImageView) activity.findViewById(R.id.user_photo);
		TextView userNickName = (TextView) activity.findViewById(R.id.txt_name);
		UserFind user = UserManager.getStoredUserBean();
		// Only users of type 0 get the entry that opens the profile editor; with no stored user it
		// is hidden as well.
		if (user != null && user.getType() == 0) {
			user_data.setVisibility(View.VISIBLE);
		} else {
			user_data.setVisibility(View.GONE);
		}
		
		if (user != null) {
			userNickName.setText(user.getNickName());
			ImageLoader.getInstance().displayImage(user.getHeadUrl(), headPhoto, ImageLoaderOptions.options);
			// The sex icon is set only for type 0 users, with 0 giving the woman icon and 1 the
			// man icon. Any other value leaves the layout's default image, and other user types
			// hide the icon.
			if(user.getType()==0){
				switch (user.getSex()) {
				case 0:
					user_sex.setImageResource(R.drawable.sex_woman);
					break;

				case 1:
					user_sex.setImageResource(R.drawable.sex_man);
					break;
				}
			}else{
				user_sex.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		Log.d(TAG, "InitTextView");
		myComment = (TextView) activity.findViewById(R.id.user_my_comment);
		myCollection = (TextView) activity.findViewById(R.id.user_my_collection);
		myDownload = (TextView) activity.findViewById(R.id.user_my_download);

		myComment.setOnClickListener(new MyOnClickListener(0));
		myCollection.setOnClickListener(new MyOnClickListener(1));
		myDownload.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 初始化滑动界面，绑定动画事件等,添加ViewPager
	 */
	private void InitViewPager() {
		Log.d(TAG, "InitViewPager");
		pager = (CustomViewPager) activity.findViewById(R.id.user_pager);
		// Three new page fragments are built each time this runs. Their list order fixes the page
		// indexes 0, 1 and 2 that the tab listeners use.
		Fragment commentFragment = new UserCommentFragment(getHomeActivity());
		Fragment collFragment = new UserCollectionFragment(getHomeActivity());
		Fragment downloadFragment = new UserDownloadFragment(getHomeActivity());
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(commentFragment);
		fragmentsList.add(collFragment);
		fragmentsList.add(downloadFragment);
		
		// The child fragment manager nests the pages under this fragment rather than the activity.
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
		pager.setAdapter(myFragmentPagerAdapter);
		myFragmentPagerAdapter.notifyDataSetChanged();
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		Log.d(TAG, "InitViewPager, setCurrentItem, currIndex=" + currIndex);
		// Returns to the page kept in currIndex, which survives while this fragment object lives
		// even if its views are rebuilt.
		pager.setCurrentItem(currIndex);
	}

	/**
	 * 根据屏幕宽度(三个Tab)计算滑动条的偏移量和各Tab的位置
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) activity.findViewById(R.id.iv_bottom_line);
		
		// This is the declared layout width in pixels. The match or wrap constants would give a
		// negative value here, so the line needs a fixed width.
		int w = ivBottomLine.getLayoutParams().width;
		Log.d(TAG , "InitWidth, cursor imageview width=" + w);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Dividing by 3.0 keeps the fraction until the final cast truncates; a 1081-pixel screen
		// gives a tab width of 360.33, which becomes 360.
		offset = (int) ((screenW / 3.0 - w) / 2);
		Log.d(TAG, "InitWidth, offset=" + offset);
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
	}

	/**
	 * Serves pages straight from the given list, so getItem returns the same instance for a
	 * position each time it is asked.
	 */
	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Log.d(TAG, "getItem, position=" + position);

			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			Log.d(TAG, "getItemPosition");

			// The base class returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the
			// existing page fragments in place.
			return super.getItemPosition(object);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int pageIndex) {
			Log.d(TAG, "onPageSelected, pageIndex=" + pageIndex + ", currIndex=" + currIndex);
			Animation animation = null;
			switch (pageIndex) {
			// Each case picks its start from the previous page in currIndex, which is only updated
			// after the switch. A start of 0 means the line is under the first tab. The current page
			// is selected again only when this page is rebuilt, its line back under the first tab.
			case 0:
				if (currIndex == 1) { // 1 --> 0
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (currIndex == 2) { // 2 --> 0
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				}

				// Only the selected tab's label turns red, and the other two are set gray.
				myDownload.setTextColor(getResources().getColor(R.color.color_gray));
				myCollection.setTextColor(getResources().getColor(R.color.color_gray));
				myComment.setTextColor(getResources().getColor(R.color.red));
				break;
			case 1:
				if (currIndex == 0) { // 0 --> 1
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} else if (currIndex == 1) { // 1 --> 1
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} else if (currIndex == 2) { // 2 --> 1
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
				}

				myComment.setTextColor(getResources().getColor(R.color.color_gray));
				myDownload.setTextColor(getResources().getColor(R.color.color_gray));
				myCollection.setTextColor(getResources().getColor(R.color.red));
				break;
			case 2:
				if (currIndex == 0) { // 0 --> 2
					animation = new TranslateAnimation(0, position_two, 0, 0);
				} else if (currIndex == 1) { // 1 --> 2
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
				} else if (currIndex == 2) { // 2 --> 2
					animation = new TranslateAnimation(0, position_two, 0, 0);
				}

				myComment.setTextColor(getResources().getColor(R.color.color_gray));
				myCollection.setTextColor(getResources().getColor(R.color.color_gray));
				myDownload.setTextColor(getResources().getColor(R.color.red));
				break;
			}

			currIndex = pageIndex;
			// Animation stays null only for a move from page 0 to page 0, where the line is
			// already at the first tab.
			if (animation != null) {
				// Fill-after keeps the line at its end position after the 300 ms slide; for
				// example, 2 to 1 on a 1080-pixel screen moves it from 720 to 360.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		}
	}

	/**
	 * Moves the pager to a fixed tab index; the pager's page-change listener then handles
	 * recoloring and the slide.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Sets the label to the prefix plus 0 before the request, then to the prefix plus the returned
	 * text. An empty result leaves the 0 in place. The request uses the stored user id.
	 */
	private void getCountCareAnchorFromService() {
		DataManager.countCareAnchor(activity, UserManager.getStoredUserId(), new DataManager.GetCodeCallback() {

			@Override
			public void onPreExecute() {
				tv_count.setText(activity.getResources().getString(R.string.user_obout)+"0");
			}

			@Override
			public void onPostExecute(String result) {
				if (!result.equals("")) {
					Log.d(TAG, "getCountCareAnchorFromService, onPostExecute" + result);
					tv_count.setText(activity.getResources().getString(R.string.user_obout)+result);

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.drawable.back: {
			backStack();
		}
			break;
		case R.id.btn_title_left: {
			backStack();
		}
			break;
		case R.id.text_title_right: {
			// Clears the stored user id and user before leaving this page.
			UserManager.storeUserId("");
			UserManager.storeUserBean(null);
			backStack();
		}
			break;
		// Opens the profile editor, reachable only when user_data is visible, which needs a type 0
		// user.
		case R.id.user_data: {
			Fragment modifiedUserDataFragment = new ModifiedUserDataFragment(getHomeActivity());
			toFragment(modifiedUserDataFragment);
		}
			break;
		// Opens the list fragment reached from the count label.
		case R.id.tv_count: {
			Fragment mUserAnchorFragment = new UserAnchorFragment(getHomeActivity());
			toFragment(mUserAnchorFragment);
		}
			break;
		}
	}

	@Override
	public View getGestureView() {
		// Returns the layout's user_total view, found through the activity like the other views.
		return activity.findViewById(R.id.user_total);
	}
}
