/*
 * Lists SIM entries for selection, each row showing a name and an icon read from a per-entry map
 * under the "simName" and "simIcon" keys at draw time. The adapter keeps the caller's list itself
 * rather than a copy of it.
 */
package com.obtatec.account.sdk.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectSimAdapter extends BaseAdapter {
	private static final String SIM_NAME = "simName";

	private Context mContext;

	List<? extends Map<String, ?>> mEntries = new ArrayList<Map<String, ?>>();

	public static final class ViewHolder {
		public TextView tvName;
		public ImageView ivmark;
	}

	public SelectSimAdapter(Context context, List<? extends Map<String, ?>> mEntries) {
		mContext = context;
		this.mEntries = mEntries;
	}

	@Override
	public int getCount() {

		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {

		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId("gn_account_sdk_select_sim"), null);
			holder = new ViewHolder();
			holder.ivmark = (ImageView) convertView
					.findViewById(ResourceUtil.getId("select_sim_imageview"));
			holder.tvName = (TextView) convertView
					.findViewById(ResourceUtil.getId("select_sim_textview"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String sim = null;
		try {
			// When the "simName" key is missing, toString throws, and the catch builds a fallback
			// label from the SIM card string plus the one-based row number. For example, position
			// 0 shows that label followed by 1.
			sim = mEntries.get(position).get(SIM_NAME).toString();
			holder.tvName.setText(sim);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("SelectSimAdapter", e);
			sim = mContext.getString(ResourceUtil.getStringId("gn_account_sim_card")) + (position + 1);
			LogUtil.e("SelectSimAdapter", sim);
			holder.tvName.setText(sim);
		}
		Object bitmap = mEntries.get(position).get("simIcon");
		try {
			// An Integer is used as a drawable resource id, and a Bitmap is wrapped in a
			// BitmapDrawable. Any other value, or no value, leaves the background unchanged, so a
			// recycled row keeps its last icon.
			if (bitmap instanceof Integer) {				
				holder.ivmark.setBackgroundResource((Integer) bitmap);
			} else if (bitmap instanceof Bitmap) {
				BitmapDrawable bd = new BitmapDrawable((Bitmap) bitmap);
				holder.ivmark.setBackgroundDrawable(bd);
			}
		} catch (Exception E) {
			LogUtil.e("注册时显示双sim卡获取图片异常");
		}
		return convertView;
	}
}
