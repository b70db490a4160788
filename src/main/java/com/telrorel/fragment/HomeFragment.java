/*
 * Runs the home screen: a tab strip and pager of category pages, a settings drop-down with three
 * buttons, and a sub-category grid popup tied to the first tab. onActivityCreated sets up the
 * title buttons and then fills the pager twice: first from the stored title list, then from a
 * fresh DataManager fetch. initTitleClassView binds each list to the ViewPager through
 * TitleListAdapter and the TabPageIndicator. Reselecting tab 0 opens the grid popup, and a pick
 * there passes a class id to the NewsFragment. The popup closes on a tab change away from 0, on an
 * activity touch, on a tap of its linear area, or when the view is destroyed, and each close is
 * reported to the indicator.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.activity.HomeActivity.MyTouchListener;
import com.telrorel.adapter.ChildAlbumGridAdapter;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.TitleClassListBean;
import com.telrorel.interfaces.OnPopUpShowingListener;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.DataManager.GetListCallback;
import com.telrorel.tools.DialogUtil;
import com.telrorel.view.TabPageIndicator;
import com.telrorel.view.TabPageIndicator.OnTabReselectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check that wants fragments to have only a public no-argument constructor,
 * because this one takes a HomeActivity.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnClickListener,
		OnTabReselectedListener, MyTouchListener {
	private final static String TAG = "HomeFragment";
	private RelativeLayout relative_home_fragment;
	private View settingView;
	private ImageButton btn_title_left;
	private ImageButton btn_title_right;
	private TitleListAdapter adapter;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private ImageView time;
	private ImageView alarm;
	private ImageView personal;
	private PopupWindow settingPopupWindow;
	private boolean isShowing = false;

	/**
	 * Last selected tab index, kept across rebinds so initTitleClassView reopens the indicator on
	 * the same tab.
	 */
	private int titlePosition = 0;
	private List<TitleClassListBean> titleList = new ArrayList<TitleClassListBean>();
	private OnHomeFragmentButtonClickListener onHomeFragmentButtonClickListener;

	private ChildAlbumGridAdapter mChildAlbumGridAdapter;
	private GridView childAlbumPopupWindowGrid;
	private NewsFragment newsFragment;

	/**
	 * Sub-categories shown in the grid popup, with the fixed class-id-0 entry from
	 * showChildAlbumPopupWindow at index 0.
	 */
	private List<AlbumListBean> mChildAlbumList;
	/**
	 * Non-null only between showChildAlbumPopupWindow and dismissChildAlbumPopupWindow, which
	 * nulls it, so callers check both null and isShowing.
	 */
	private PopupWindow mChildAlbumPopupWindow;

	/**
	 * Set to the indicator in initTitleClassView and told true or false as the grid popup opens or
	 * closes.
	 */
	private OnPopUpShowingListener mOnPopUpShowingListener;

	/**
	 * Receives the tapped settings popup image (time, alarm or personal) before the popup is
	 * dismissed.
	 */
	public interface OnHomeFragmentButtonClickListener {
		public void onButtonClick(View v);
	}

	public void setOnHomeFragmentButtonClickListener(
			OnHomeFragmentButtonClickListener onHomeFragmentButtonClickListener) {
		this.onHomeFragmentButtonClickListener = onHomeFragmentButtonClickListener;
	}

	/**
	 * Registers with the activity so its touch events reach onTouchEvent, which closes the grid
	 * popup.
	 */
	public HomeFragment(HomeActivity homeActivity) {
		super(homeActivity);
		homeActivity.setMyTouchListener(this);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.activity_home_fragment, container, false);
	}

	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		// The popups' windows go with the view.
		if (null != mChildAlbumPopupWindow && mChildAlbumPopupWindow.isShowing()) {
			dismissChildAlbumPopupWindow();
		}
		if (settingPopupWindow != null) {
			settingPopupWindow.dismiss();
		}
		super.onDestroyView();
	}

	public void onDetach() {
		Log.d(TAG, "onDetach");
		super.onDetach();
	}

	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	public void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");

		// Must run before any title click, since onClick uses the buttons and settings popup built
		// here.
		initView();
		// 从数据库取出数据,有就先显示
		if (DataManager.getTitleListFromStore(getActivity()) != null) {
			titleList = DataManager.getTitleListFromStore(getActivity());
			initTitleClassView(titleList);
		}

		// 获取最新数据,如果有,则更新view; 否则保留已显示的数据
		DataManager.getTitleList(getActivity(), new GetListCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onPostExecute(List list) {
				// Closes any loading dialog; the empty onPreExecute below opens none for this
				// fetch.
				DialogUtil.closeLoadingDialog();
				if (list != null && list.size() != 0) {
					titleList = list;
					initTitleClassView(titleList);
				}
			}

			@Override
			public void onPreExecute() {
			}
		});
	}

	/**
	 * Looks the views up from the activity on every call and binds nothing if the indicator is
	 * absent. The first call creates the adapter; later calls reattach the same adapter and swap
	 * in the new list, so page fragments already cached by position are reused.
	 */
	private void initTitleClassView(List list) {
		Log.d(TAG,
				"initTitleClassView, list.size="
						+ (list == null ? "null" : list.size()));
		relative_home_fragment = (RelativeLayout) getActivity().findViewById(
				R.id.relative_home_fragment);
		pager = (ViewPager) getActivity().findViewById(R.id.pager);
		indicator = (TabPageIndicator) getActivity().findViewById(
				R.id.indicator);
		mOnPopUpShowingListener = indicator;

		if (null != indicator) {
			indicator.setOnTabReselectedListener(this);
			indicator
					.setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageSelected(int position) {
							Log.d(TAG, "initTitleClassView, onPageSelected, position="
											+ position);
							titlePosition = position;
							// The grid popup belongs to page 0, so moving to any other page closes
							// it.
							if (position != 0
									&& null != mChildAlbumPopupWindow
									&& mChildAlbumPopupWindow.isShowing()) {
								dismissChildAlbumPopupWindow();
							}
						}
					});
			if (null == adapter) {
				adapter = new TitleListAdapter(getChildFragmentManager(), list);
				pager.setAdapter(adapter);
				indicator.setViewPager(pager, titlePosition);
			} else {
				pager.setAdapter(adapter);
				indicator.setViewPager(pager, titlePosition);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			Log.d(TAG, "initTitleClassView, titlePosition=" + titlePosition);
		}
	}

	/**
	 * Page 0 is always a NewsFragment; every other page is an AlbumGridFragment for the class id
	 * of the title at that position. Fragments are cached in fragmentMap by position, so a later
	 * list with different ids at a position keeps the fragment made first.
	 */
	class TitleListAdapter extends FragmentPagerAdapter {
		@SuppressLint("UseSparseArrays")
		private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
		private List<TitleClassListBean> list;

		public TitleListAdapter(FragmentManager fm,
				List<TitleClassListBean> list) {
			super(fm);
			this.list = list;
		}

		public void setList(List<TitleClassListBean> list) {
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			Log.d(TAG, "getItem, position=" + position);
			if (null != fragmentMap.get(position)) {
				return fragmentMap.get(position);
			} else {
				if (position == 0) {// 等于0是 资讯页面
					// The popup's item handler calls this field, so page 0 must have been created
					// before a sub-category is picked.
					newsFragment = new NewsFragment();
					fragmentMap.put(position, newsFragment);
					return newsFragment;
				}
				AlbumGridFragment albumGridFragment = new AlbumGridFragment(
						getHomeActivity(), getClassId(position));
				fragmentMap.put(position, albumGridFragment);
				return albumGridFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The index wraps by list size: with 5 titles, position 7 maps to index 2, while
			// positions below getCount map to themselves.
			return list.get(position % list.size()).getcName();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Uses the same wrapping as getPageTitle, so a page's class id and title come from the
		 * same entry.
		 */
		public int getClassId(int position) {
			return list.get(position % list.size()).getcId();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	private void initView() {
		Log.d(TAG, "initView");
		initSettingViewPopupWindow();
		btn_title_left = (ImageButton) getActivity().findViewById(
				R.id.btn_home_title_left);
		btn_title_left.setImageResource(R.drawable.logo);
		btn_title_right = (ImageButton) getActivity().findViewById(
				R.id.btn_home_title_right);
		btn_title_right.setImageResource(R.drawable.setting);
		btn_title_right.setOnClickListener(this);
	}

	/**
	 * Builds a fresh popup and view on each call; onClick calls it before every show. The 200 by
	 * 100 size is replaced by wrap-content, and being focusable and outside-touchable with a
	 * background lets a touch outside close it.
	 */
	private void initSettingViewPopupWindow() {
		Log.d(TAG, "initSettingViewPopupWindow");
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 找到布局文件
		settingView = inflater.inflate(R.layout.home_popupwindow, null);
		// 找到控件 根据需求可以给控件设置不同的事件监听器
		time = (ImageView) settingView.findViewById(R.id.image_time);
		alarm = (ImageView) settingView.findViewById(R.id.image_alarm);
		personal = (ImageView) settingView.findViewById(R.id.image_personal);
		settingPopupWindow = new PopupWindow(settingView, 200, 100);
		settingPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		settingPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		settingPopupWindow.setFocusable(true);
		settingPopupWindow.setOutsideTouchable(true);
		settingPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttoncallBack(v);
			}
		});

		alarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttoncallBack(v);
			}
		});

		// Unlike time and alarm, personal also closes an open grid popup before forwarding the
		// click.
		personal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mChildAlbumPopupWindow
						&& mChildAlbumPopupWindow.isShowing()) {
					dismissChildAlbumPopupWindow();
				}

				buttoncallBack(v);
			}
		});
	}

	/**
	 * The listener is optional, but the settings popup is dismissed after every item tap either
	 * way.
	 */
	private void buttoncallBack(View v) {
		if (null != onHomeFragmentButtonClickListener) {
			onHomeFragmentButtonClickListener.onButtonClick(v);
		}

		settingPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// R.id.linear is the area in the grid popup layout registered in
		// showChildAlbumPopupWindow; tapping it closes that popup.
		switch (v.getId()) {
		case R.id.btn_home_title_right:
			if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
				settingPopupWindow.dismiss();
			} else {
				initSettingViewPopupWindow();
				settingPopupWindow.showAsDropDown(v);
			}
			break;
		case R.id.linear:
			dismissChildAlbumPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabReselected(int position) {
		if (null != mChildAlbumPopupWindow && mChildAlbumPopupWindow.isShowing()) {
			dismissChildAlbumPopupWindow();
		} else {
			if (position == 0) {
				mOnPopUpShowingListener.isShowing(true);
				showChildAlbumPopupWindow();
			}
		}

	}

	/**
	 * Tells the indicator first, then dismisses and nulls the window so the null checks elsewhere
	 * see it as closed.
	 */
	private void dismissChildAlbumPopupWindow() {
		Log.d(TAG, "dismissChildAlbumPopupWindow");
		mOnPopUpShowingListener.isShowing(false);
		mChildAlbumPopupWindow.dismiss();
		mChildAlbumPopupWindow = null;
	}

	/**
	 * Inflates a new grid view each time but reuses the one adapter. It fills the adapter from the
	 * stored list first, then refreshes it from a fetch that shows a loading dialog while it runs.
	 */
	private void showChildAlbumPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.news_pop_grid, null);
		childAlbumPopupWindowGrid = (GridView) view
				.findViewById(R.id.news_pop_grid);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
		linear.setOnClickListener(this);
		// The grid field must be assigned before this getter runs, because on first creation the
		// getter also sets the adapter on that grid.
		childAlbumPopupWindowGrid.setAdapter(getChildAlbumGridAdapter());
		childAlbumPopupWindowGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match this list because the same list is handed to the adapter,
				// so position 0 gives class id 0.
				if (null != mChildAlbumList) {
					newsFragment.setChildAlbumClassIdAndRefresh(mChildAlbumList
							.get(position).getcId());
					dismissChildAlbumPopupWindow();
				}
			}
		});

		// The same entry object is put at the front of both the stored list and the fetched list.
		final AlbumListBean bean = new AlbumListBean();
		bean.setcId(0);
		bean.setcName("全部");
		if (DataManager.getAlbumListFromStore(getActivity(), 1) != null) {
			mChildAlbumList = DataManager.getAlbumListFromStore(getActivity(),
					1);
			mChildAlbumList.add(0, bean);
			getChildAlbumGridAdapter().setList(mChildAlbumList);
			getChildAlbumGridAdapter().notifyDataSetChanged();
		}

		DataManager.getAlbumList(getActivity(), 1, 1,
				new GetListCallback() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onPostExecute(List list) {
						DialogUtil.closeLoadingDialog();
						// An empty or null result keeps the previous list, which may still be null
						// if nothing was stored, and the adapter is reset to it either way.
						if (list != null && list.size() != 0) {
							mChildAlbumList = list;
							mChildAlbumList.add(0, bean);
						}
						getChildAlbumGridAdapter().setList(mChildAlbumList);
						getChildAlbumGridAdapter().notifyDataSetChanged();
					}

					@Override
					public void onPreExecute() {
						DialogUtil.showLoadingDialog(getActivity());
					}

				});
		// The 200 by 100 size is replaced by match-parent, and the popup opens below the
		// indicator.
		mChildAlbumPopupWindow = new PopupWindow(view, 200, 100);
		mChildAlbumPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mChildAlbumPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mChildAlbumPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChildAlbumPopupWindow.showAsDropDown(indicator);
	}

	/**
	 * Created lazily and set on whichever grid is current at that moment; later calls return the
	 * same adapter.
	 */
	private ChildAlbumGridAdapter getChildAlbumGridAdapter() {
		if (null == mChildAlbumGridAdapter) {
			mChildAlbumGridAdapter = new ChildAlbumGridAdapter(getActivity());
			childAlbumPopupWindowGrid.setAdapter(mChildAlbumGridAdapter);
		}
		return mChildAlbumGridAdapter;
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		if (null != mChildAlbumPopupWindow && mChildAlbumPopupWindow.isShowing()) {
			dismissChildAlbumPopupWindow();
		}
	}
}
