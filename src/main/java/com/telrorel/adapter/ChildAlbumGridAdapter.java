/*
 * Fills a grid with one TextView per AlbumListBean, showing only its name. The list can be
 * replaced with setList and counts as empty while null. Recycled cells are reused directly as
 * TextViews, with no holder.
 */
package com.telrorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.domain.AlbumListBean;

import java.util.List;

/**
 * Names of the child albums in HomeFragment's popup grid; the caller puts "全部" first.
 */
public class ChildAlbumGridAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumListBean> list;

	public ChildAlbumGridAdapter(Context context) {
		this.context = context;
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
		// Returns the whole bean, so callers can read fields other than the name for the chosen
		// cell.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item layout is a single TextView, so it is its own holder.
		TextView name = (TextView) convertView;
		if (name == null) {
			// Inflated only for a fresh cell. A recycled one just gets new text below.
			name = (TextView) LayoutInflater.from(context).inflate(R.layout.child_album_item, null);
		}
		name.setText(list.get(position).getcName());
		return name;
	}

}
