/*
 * Binds a list of CommentBean to rows that show the writer's head image, nickname, time and
 * comment text. The list comes in through the constructor or setList and may be null, which counts
 * as no comments. Rows are recycled with a ViewHolder stored in each row's tag. The head image is
 * loaded asynchronously by Universal Image Loader with the shared options.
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
import com.telrorel.domain.CommentBean;
import com.telrorel.global.ImageLoaderOptions;

import java.util.List;

/**
 * Comments on a program: the writer's photo and nickname, the time and the text.
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentBean> list;
	private Context context;

	public CommentAdapter(List<CommentBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * The view is not refreshed here; the caller must call notifyDataSetChanged().
	 */
	public void setList(List<CommentBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CommentBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, so a recycled row never keeps text from the comment it
		// showed before.
		CommentBean comment = list.get(position);
		holder.name.setText(comment.getNickName());
		holder.time.setText(comment.getCreateTime());
		holder.content.setText(comment.getContent());
		// The image is set when loading finishes, not during this call.
		ImageLoader.getInstance().displayImage(comment.getHeadUrl(), holder.head, ImageLoaderOptions.options);
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}

}
