/*
 * Shows one list on a user page, picked by the countPage given to the constructor: collected
 * albums (1), collected audio (2), downloaded audio (3), an anchor's albums (4) or an anchor's
 * audio (5). onCreateView inflates the layout, adds a swipe delete menu for pages 1 to 3, sets the
 * page's adapter, starts the load and wires item clicks and deletes. Remote loads go through
 * DataManager callbacks. These show a loading dialog first, close it afterwards, then replace
 * mAlbumList or mAudioList and refresh the adapter. A delete calls DataManager and, on a "1"
 * reply, removes the swiped row from the backing list by position.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telrorel.R;
import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.AnchorAlbumAdapter;
import com.telrorel.adapter.AudioListAdapter;
import com.telrorel.adapter.UserCollectionAlbumAdapter;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.AudioBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.swipemenulistview.SwipeMenu;
import com.telrorel.swipemenulistview.SwipeMenuCreator;
import com.telrorel.swipemenulistview.SwipeMenuItem;
import com.telrorel.swipemenulistview.SwipeMenuListView;
import com.telrorel.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.telrorel.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.telrorel.tools.DensityUtil;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该Fragment为用户栏目页面用于显示收藏专辑或者节目列表（扩展右滑删除功能）
 */
@SuppressLint("ValidFragment")
public class UserListFragment extends FlingRightGestureFragment {

	private static final String TAG = "UserListFragment";
	/**
	 * Backing list for pages 2 and 5. A non-empty fetch replaces it, a click hands it to
	 * ContentDetailsActivity, and a delete removes from it by row position.
	 */
	private List<AudioBean> mAudioList = new ArrayList<AudioBean>();
	/**
	 * Downloaded audio for page 3. It is loaded in onCreateView through
	 * DataManager.getLocalAudioList rather than a callback.
	 */
	private List<AudioBean> localAudioList = new ArrayList<AudioBean>();
	/**
	 * Backing list for pages 1 and 4. Clicks read mAlbumList.get(position), so this must be the
	 * same list object the adapter was given through setList.
	 */
	private List<AlbumListBean> mAlbumList = new ArrayList<AlbumListBean>();
	private SwipeMenuListView mListView;
	private UserCollectionAlbumAdapter mUserCollectionAlbumAdapter;
	private AudioListAdapter mAudioListAdapter;
	private AnchorAlbumAdapter mAnchorAlbumAdapter;
	/**
	 * Stored in onAttach and used as the context for adapters, dialogs, swipe items and intents.
	 * It is null until onAttach runs.
	 */
	private Activity activity;
	/**
	 * 1收藏专辑，2收藏节目，3下载节目，4主播专辑，5主播节目
	 */
	private int countPage;
	/**
	 * Read from UserManager in onCreateView and passed to the collection fetches and collection
	 * deletes for pages 1 and 2.
	 */
	private String userId;
	/**
	 * Set only by the three-argument constructor and otherwise 0. Pages 4 and 5 send it to
	 * DataManager.
	 */
	private int anId;
	/**
	 * Not assigned anywhere in this class, so getAuthorAudioList always sends 0.
	 */
	private long endTime;

	/**
	 * Used for pages 1 to 3, which need no anchor id, so anId stays 0.
	 */
	public UserListFragment(HomeActivity homeActivity, int countPage) {
		super(homeActivity);
		this.countPage = countPage;
	}
	
	/**
	 * Used for the anchor pages 4 and 5, which load by anId.
	 */
	public UserListFragment(HomeActivity homeActivity, int countPage, int anId) {
		super(homeActivity);
		this.countPage = countPage;
		this.anId = anId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Creates the adapter on first use with the attached activity, so it must not be called before
	 * onAttach. Pages 2, 3 and 5 each use this one instance.
	 */
	private AudioListAdapter getAudioListAdapter() {
		if (mAudioListAdapter == null) {
			mAudioListAdapter = new AudioListAdapter(activity);
		}
		return mAudioListAdapter;
	}

	/**
	 * Unlike the other two getters, this one builds its adapter from getHomeActivity() rather than
	 * from activity.
	 */
	private UserCollectionAlbumAdapter getUserCollectionAlbumAdapter() {
		if (mUserCollectionAlbumAdapter == null) {
			mUserCollectionAlbumAdapter = new UserCollectionAlbumAdapter(
					getHomeActivity());
		}
		return mUserCollectionAlbumAdapter;
	}
	
	private AnchorAlbumAdapter getAnchorAlbumAdapter() {
		if (mAnchorAlbumAdapter == null) {
			mAnchorAlbumAdapter = new AnchorAlbumAdapter(activity);
		}
		return mAnchorAlbumAdapter;
	}

	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
		// Must be stored before onCreateView, because the adapter getters, the swipe menu creator
		// and the dialogs all read this field.
		this.activity = activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		userId = UserManager.getStoredUserId();
		// Passing a null root means the container's layout params are not applied to the inflated
		// view.
		View view = inflater.inflate(R.layout.user_fragment, null);

		mListView = (SwipeMenuListView) view
				.findViewById(R.id.user_fragment_listview);
		mListView.setCloseInterpolator(new BounceInterpolator());
		// Builds exactly one item per row. That is why the menu click handlers below only treat
		// index 0, as delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(activity, 100));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// The anchor's pages (4 and 5) have nothing to delete.
		if (countPage != 4 && countPage != 5)
			mListView.setMenuCreator(creator);
		// Both callbacks are empty, so swipes trigger nothing beyond the menu itself.
		mListView.setOnSwipeListener(new OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		// The adapter is set before the fetch starts, so the async callback only needs to hand it
		// data and notify it.
		if (countPage == 1) {
			Log.i(TAG, "收藏专辑fragment");
			mListView.setAdapter(getUserCollectionAlbumAdapter());
			getUserCollectAlbumList();
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes mAlbumList, which is the list the adapter
							// shows.
							Fragment albumFragment = new AlbumFragment(
									getHomeActivity(), mAlbumList.get(position));
							toFragment(albumFragment);
						}
					});

			mListView
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(final int position,
								SwipeMenu menu, int index) {
							switch (index) {
							case 0:
								// The album's getcId() value is sent as the id of the collection
								// to delete.
								int abmId = mAlbumList.get(position).getcId();
								DataManager.delUserAlbumCollect(activity,
										userId, abmId,
										new DataManager.GetCodeCallback() {
											@Override
											public void onPreExecute() {
												DialogUtil
														.showLoadingDialog(activity);
											}

											@Override
											public void onPostExecute(
													String str) {
												DialogUtil.closeLoadingDialog();
												// An empty reply does nothing. "0" shows the failure
												// toast, "1" shows success and removes the row, and
												// any other reply does nothing. For example, after
												// "1" for row 2 of 5, four rows remain and the later
												// rows shift up.
												if (!str.equals("")) {
													if (str.equals("0")) { // 失败
														ToastUtil
																.showToast(getResources()
																		.getString(
																				R.string.del_coll_fail));
													} else if (str.equals("1")) { // 成功
														ToastUtil
																.showToast(getResources()
																		.getString(
																				R.string.del_coll_success));
														// Uses the position captured when the menu was
														// tapped. If the list changed while the request was
														// running, this may remove a different row.
														mAlbumList
																.remove(position);
														// The field is non-null here because
														// getUserCollectionAlbumAdapter() was called when
														// this page was set up.
														mUserCollectionAlbumAdapter
																.notifyDataSetChanged();
													}
												}
											}
										});
								break;
							}
							return false;
						}
					});
		} else if (countPage == 3) {
			// Loaded at once and handed to the adapter directly, with no loading dialog.
			localAudioList = DataManager.getLocalAudioList(activity);
			mListView.setAdapter(getAudioListAdapter());
			getAudioListAdapter().setAudioList(localAudioList);
			getAudioListAdapter().notifyDataSetChanged();

			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(activity,
							ContentDetailsActivity.class);
					// Sends the whole list plus the tapped index with request code 1.
					// onActivityResult only forwards to the parent class.
					intent.putExtra("audioList", (Serializable) localAudioList);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				}
			});

			mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position,
						SwipeMenu menu, int index) {
					switch (index) {
					case 0: // 删除
						// The whole AudioBean is passed, not an id, because the delete targets a
						// downloaded item.
						AudioBean bean = localAudioList.get(position);
						DataManager.delDownloadAudio(activity, bean,
								new DataManager.GetCodeCallback() {
									@Override
									public void onPreExecute() {
										DialogUtil.showLoadingDialog(activity);
									}

									@Override
									public void onPostExecute(String str) {
										DialogUtil.closeLoadingDialog();
										if (!str.equals("")) {
											if (str.equals("0")) { // 失败
												ToastUtil
														.showToast(getResources()
																.getString(
																		R.string.del_download_fail));
											} else if (str.equals("1")) { // 成功
												ToastUtil
														.showToast(getResources()
																.getString(
																		R.string.del_download_success));
												localAudioList
														.remove(position);
												// The same reply codes apply as for album deletes.
												// The row comes out of localAudioList, which is the
												// list the adapter holds.
												mAudioListAdapter
														.notifyDataSetChanged();
											}
										}
									}
								});
						break;
					}
					return false;
				}
			});
		} else if (countPage == 2) {
			// Shares the audio adapter with pages 3 and 5, but fills it from the user's collected
			// audio.
			mListView.setAdapter(getAudioListAdapter());
			getUserCollectAudioList();

			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d(TAG, "mAudioListView.onItemClick, ");
					Intent intent = new Intent(activity,
							ContentDetailsActivity.class);
					intent.putExtra("audioList", (Serializable) mAudioList);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				}
			});

			mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position,
						SwipeMenu menu, int index) {
					switch (index) {
					case 0: // 删除
						// Collected audio is deleted by its getAdoId() value together with userId.
						int adoId = mAudioList.get(position).getAdoId();
						Log.i(TAG, adoId + "");
						DataManager.delAudioCollect(activity, userId, adoId,
								new DataManager.GetCodeCallback() {
									@Override
									public void onPreExecute() {
										DialogUtil.showLoadingDialog(activity);
									}

									@Override
									public void onPostExecute(String str) {
										DialogUtil.closeLoadingDialog();
										if (!str.equals("")) {
											if (str.equals("0")) { // 失败
												ToastUtil
														.showToast(getResources()
																.getString(
																		R.string.del_coll_fail));
											} else if (str.equals("1")) { // 成功
												ToastUtil
														.showToast(getResources()
																.getString(
																		R.string.del_coll_success));
												mAudioList.remove(position);
												mAudioListAdapter
														.notifyDataSetChanged();
											}
										}
									}
								});
						break;
					}
					return false;
				}
			});
		} else if (countPage == 4) {
			// No menu creator was set for this page, so rows can be opened but not swiped to
			// delete.
			mListView.setAdapter(getAnchorAlbumAdapter());
			getAuthorAlbmuList();
			
			mListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					Fragment albumFragment = new AlbumFragment(
							getHomeActivity(), mAlbumList.get(position));
					toFragment(albumFragment);
				}
			});
			
		} else if (countPage == 5) {
			// Clicks pass mAudioList, which the fetch callback also hands to the adapter, so
			// positions match.
			mListView.setAdapter(getAudioListAdapter());
			getAuthorAudioList();
			
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d(TAG, "mAudioListView.onItemClick, ");
					Intent intent = new Intent(activity,
							ContentDetailsActivity.class);
					intent.putExtra("audioList", (Serializable) mAudioList);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				}
			});
			
		}

		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the list goes to mGestureDetector, a field this class uses but
				// does not declare. Returning true consumes the event, so the list does not handle
				// it.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		return view;
	}
	
	/**
	 * 根据主播ID获取相关专辑列表
	 */
	private void getAuthorAlbmuList() {
		// A null or empty result leaves the current list and adapter unchanged. The raw list is
		// cast unchecked to album beans.
		DataManager.getAnchorAlbumList(activity, anId, new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(activity);
			}

			@Override
			public void onPostExecute(List list) {
				DialogUtil.closeLoadingDialog();
				if (list != null && list.size() != 0) {
					mAlbumList = (List<AlbumListBean>) list;
					getAnchorAlbumAdapter().setList(mAlbumList);
					getAnchorAlbumAdapter().notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 根据主播ID获取相关节目列表
	 */
	private void getAuthorAudioList() {
		// Sends anId and endTime, which is 0 since nothing sets it, and shows the result only when
		// it is non-empty.
		DataManager.getAuthorAudioList(activity, anId, endTime, new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(activity);
			}

			@Override
			public void onPostExecute(List list) {
				DialogUtil.closeLoadingDialog();
				if (list != null && list.size() != 0) {
					mAudioList = (List<AudioBean>) list;
					getAudioListAdapter().setAudioList(mAudioList);
					getAudioListAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 根据当前登录用户ID，获取用户收藏的专辑列表
	 */
	private void getUserCollectAlbumList() {
		DataManager.getUserCollectAlbumList(activity, userId,
				new DataManager.GetListCallback() {
					@Override
					public void onPreExecute() {
						DialogUtil.showLoadingDialog(activity);
					}

					@Override
					public void onPostExecute(List list) {
						DialogUtil.closeLoadingDialog();
						// As with the other loads, an empty reply keeps whatever list was there
						// before instead of clearing it.
						if (list != null && list.size() != 0) {
							mAlbumList = (List<AlbumListBean>) list;
							getUserCollectionAlbumAdapter().setList(mAlbumList);
							getUserCollectionAlbumAdapter()
									.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 根据当前登录用户ID，获取用户收藏的节目列表
	 */
	private void getUserCollectAudioList() {
		DataManager.getUserCollectAudioList(activity, userId,
				new DataManager.GetListCallback() {
					@Override
					public void onPreExecute() {
						DialogUtil.showLoadingDialog(activity);
					}

					@Override
					public void onPostExecute(List list) {
						DialogUtil.closeLoadingDialog();
						if (list != null && list.size() != 0) {
							// mAudioList is set to the same list object the adapter receives, so
							// clicks and deletes index the rows that are shown.
							mAudioList = (List<AudioBean>) list;
							getAudioListAdapter().setAudioList(
									(List<AudioBean>) list);
							getAudioListAdapter().notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public View getGestureView() {
		// Looks the view up in the whole activity rather than in this fragment's own view. It
		// needs the fragment attached, and findViewById returns null if no view has that id.
		return getActivity().findViewById(R.id.user_fragment_layout);
	}

}
