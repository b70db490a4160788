/*
 * Adapts a list of AlbumListBean to grid cells that show each album's cover and name. The cover is
 * loaded by Universal Image Loader with the shared ImageLoaderOptions. setList swaps the backing
 * list, and getCount treats a null list as empty, so the grid shows nothing until a list is set.
 * Cells are recycled through a ViewHolder kept in each cell's tag.
 */
package com.telrorel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.global.ImageLoaderOptions;

import java.util.List;

/**
 * An anchor's albums (UserListFragment page 4): cover and name, with the special_grid_item layout.
 */
public class AnchorAlbumAdapter extends BaseAdapter {

	private Activity activity;
	private List<AlbumListBean> list;

	public AnchorAlbumAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The view is not refreshed here; the caller must call notifyDataSetChanged().
	 */
	public void setList(List<AlbumListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AlbumListBean getItem(int position) {
		// Null only before a list is set. A position outside the list throws from List.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.special_grid_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.special_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.special_item_title);
			// The tag lets a recycled cell skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only asked for positions below getCount, so list is non-null here.
		ImageLoader.getInstance().displayImage(list.get(position).getcUrl(), holder.image, ImageLoaderOptions.options);
		holder.title.setText(list.get(position).getcName());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}

}
