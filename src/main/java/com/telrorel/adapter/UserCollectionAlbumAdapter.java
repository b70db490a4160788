/*
 * Lists the albums a user has collected, each row showing a cover image, name, introduction and a
 * creation time, with an arrow that opens the album. The arrow builds an AlbumFragment for the
 * row's album and passes it to the HomeActivity given at construction, so this adapter works only
 * inside that activity.
 */
package com.telrorel.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.fragment.AlbumFragment;
import com.telrorel.global.ImageLoaderOptions;

import java.util.List;

public class UserCollectionAlbumAdapter extends BaseAdapter {

	private HomeActivity context;
	private List<AlbumListBean> list;

	public UserCollectionAlbumAdapter(HomeActivity context) {
		super();
		this.context = context;
	}

	/**
	 * Stores the list without redrawing; notifyDataSetChanged must follow.
	 */
	public void setList(List<AlbumListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AlbumListBean getItem(int position) {
		// Null or empty list gives null; other out-of-range positions throw from List.get.
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		// Row views are found once per inflated row and kept in its tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_album, null);
			mHolder.image = (ImageView) convertView.findViewById(R.id.album_image);
			mHolder.arraw = (ImageView) convertView.findViewById(R.id.arraw);
			mHolder.title = (TextView) convertView.findViewById(R.id.title_text);
			mHolder.content = (TextView) convertView.findViewById(R.id.content_text);
			mHolder.listenCount = (TextView) convertView.findViewById(R.id.linstenCount_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).getcUrl(), mHolder.image, ImageLoaderOptions.options);
		mHolder.title.setText(list.get(position).getcName());
		// A null or empty introduction falls back to a placeholder string.
		if (list.get(position).getcIntroduce() == null || list.get(position).getcIntroduce().equals("")) {
			mHolder.content.setText(context.getResources().getString(R.string.no_introduce));
		} else {
			mHolder.content.setText(list.get(position).getcIntroduce());
		}
		// The field named listenCount displays the album's creation time string.
		mHolder.listenCount.setText(list.get(position).getCreateTime());
		
		
		// Rebound each bind; the list is read when the arrow is clicked, so the position indexes
		// whatever list is set at that moment.
		mHolder.arraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new fragment is created on every click.
				Fragment fragment = new AlbumFragment(context, list.get(position));
				context.toFragment(fragment);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView arraw;
		TextView title;
		TextView content;
		TextView listenCount;
	}

}
