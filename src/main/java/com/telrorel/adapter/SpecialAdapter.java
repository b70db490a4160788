/*
 * Binds a list of albums to grid cells that each show a cover image fetched by URL and the album
 * name; the list comes from setSpecialList and is held without copying.
 */
package com.telrorel.adapter;

import android.content.Context;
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

public class SpecialAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumListBean> specialList;

	public SpecialAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return specialList == null ? 0 : specialList.size();
	}

	/**
	 * Assigning a new list does not refresh the grid by itself; notifyDataSetChanged must follow.
	 */
	public void setSpecialList(List<AlbumListBean> specialList) {
		this.specialList = specialList;
	}

	@Override
	public AlbumListBean getItem(int position) {
		// A null or empty list gives null instead of an exception; any other position is passed
		// straight to List.get.
		return specialList == null || specialList.size() == 0 ? null : specialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;

		// A recycled cell already carries its holder in the tag, so findViewById runs once per
		// inflated cell.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.special_grid_item, null);
			mHolder.image = (ImageView) convertView.findViewById(R.id.special_item_image);
			mHolder.title = (TextView) convertView.findViewById(R.id.special_item_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Called only for positions below getCount, so the list is non-null here.
		ImageLoader.getInstance().displayImage(specialList.get(position).getcUrl(), mHolder.image, ImageLoaderOptions.options);
		mHolder.title.setText(specialList.get(position).getcName());
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		TextView title;
	}

}
