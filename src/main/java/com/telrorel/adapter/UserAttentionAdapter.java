/*
 * Lists the authors the stored user follows, each with an avatar, name, introduction and a delete
 * button. Pressing delete asks DataManager to remove that follow; on success the whole list is
 * fetched again and the rows are redrawn. Both requests show a loading dialog in onPreExecute and
 * close it in onPostExecute.
 */
package com.telrorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.domain.AuthorInfoBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.ToastUtil;

import java.util.List;

public class UserAttentionAdapter extends BaseAdapter {

	private static final String TAG = "UserAttentionAdapter";
	private Context context;
	/**
	 * Shared across getView calls but used only inside one call, so it holds the row bound last.
	 */
	private ViewHolder holder;
	/**
	 * Read once when the adapter is created; a later change of stored user is not picked up.
	 */
	private String userId = UserManager.getStoredUserId();
	private List<AuthorInfoBean> list;

	public UserAttentionAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<AuthorInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list also yields 0, the same as size() would.
		return list == null || list.size() == 0? 0: list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  list == null || list.size() == 0 ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			holder.anchor_image = (ImageView) convertView.findViewById(R.id.anchor_image);
			holder.anchor_name = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.anchor_tro = (TextView) convertView.findViewById(R.id.anchor_tro);
			holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.anchor_name.setText(list.get(position).getaName());
		// An empty introduction shows a placeholder text; the introduction must not be null, since
		// equals is called on it.
		if (list.get(position).getAnTro().equals("")) {
			holder.anchor_tro.setText(context.getResources().getString(R.string.no_introduce));
		} else {
			holder.anchor_tro.setText(list.get(position).getAnTro());
		}

		// An empty avatar URL shows the default drawable instead of asking the image loader.
		if (list.get(position).getAnHeadurl().equals("")) {
			holder.anchor_image.setImageResource(R.drawable.touxiang_normal);
		} else {
			ImageLoader.getInstance().displayImage(list.get(position).getAnHeadurl(), holder.anchor_image);
		}

		// Rebound on every bind so a recycled row deletes the author at its current position.
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delAnchorAttention(position);
			}
		});
		return convertView;
	}

	private void delAnchorAttention(final int position) {
		// Result "1" reloads the list and shows a success toast, "0" shows a failure toast, and
		// any other value, including an empty string, only closes the dialog.
		DataManager.delAnchorAttention(context, userId, list.get(position).getId(), new DataManager.GetCodeCallback() {

			@Override
			public void onPostExecute(String result) {
				DialogUtil.closeLoadingDialog();
				if (!result.equals("")) {
					if (result.equals("1")) {
						// The reload runs asynchronously, so the toast appears before the new rows
						// arrive.
						getUserAttentionList();								
						ToastUtil.showToast(context.getResources().getString(R.string.cancel_attention_success));
					} else if (result.equals("0")) {
						ToastUtil.showToast(context.getResources().getString(R.string.cancel_attention_fail));
					}
				}
			}

			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(context);
			}
		});
	}

	/**
	 * A null result keeps the rows already shown; otherwise the list is replaced and the view
	 * refreshed.
	 */
	private void getUserAttentionList() {
		DataManager.getUserAttentionList(context, userId, new DataManager.GetListCallback() {
			
			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(context);
			}
			
			@Override
			public void onPostExecute(List list) {
				DialogUtil.closeLoadingDialog();
				if (list != null) {
					setList(list);
					notifyDataSetChanged();
				}			
			}
		});
	}

	public class ViewHolder {
		ImageView anchor_image;
		TextView anchor_name;
		TextView anchor_tro;
      	TextView ListenedCount;
		Button delete_btn;
	}
}
