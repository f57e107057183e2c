/*
 * Backs a seven-row personal profile list in which each row pairs a fixed label from prompts with
 * the value at the same index in mContentList. The constructor fills every slot with a
 * placeholder, except the portrait slot, which gets a local image, and the account slot, which
 * gets a masked display name. Callers then swap values in by index, either one at a time with
 * updateContent or from a profile record with updateMd, which batches its writes and refreshes the
 * list once. getView draws text rows and image rows from one row layout by switching which child
 * views are visible.
 */
package com.obtatec.account.sdk.core.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtil;
import com.obtatec.account.sdk.core.utils.GetPhotoUtil;
import com.obtatec.account.sdk.core.utils.ProfileUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.vo.Md;

import java.util.ArrayList;

public class PersonalDataListviewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Field initializers run before the constructor body, so these labels are read through the
     * application singleton's context while mContext is still null. Their order fixes the row
     * index of every field used elsewhere: 1 nickname, 3 birth date, 4 gender, 5 area, 6
     * profession.
     */
    private String[] prompts = new String[] {
            getString(ResourceUtil.getStringId("gn_account_portrait")),
            getString(ResourceUtil.getStringId("gn_account_nickname")),
            getString(ResourceUtil.getStringId("gn_account_amigo_account")),
            getString(ResourceUtil.getStringId("gn_account_date_of_birth")),
            getString(ResourceUtil.getStringId("gn_account_gender")),
            getString(ResourceUtil.getStringId("gn_account_area")),
            getString(ResourceUtil.getStringId("gn_account_profession")) };
    /**
     * Holds one value per row, in prompts order; String entries are drawn as text and any other
     * entry goes through the image branch of getView.
     */
    private ArrayList<Object> mContentList=new ArrayList<Object>(); 
    
    private String getString(int resId) {
		return GNAccountSDKApplication.getInstance().getContext().getString(resId);
	}

	/**
	 * Replaces the value at postion in place. Removing and then adding at the same index keeps the
	 * list size and the other rows' positions. postion must be below the list size, or an
	 * IndexOutOfBoundsException is thrown.
	 */
	public void updateContent(int postion,Object content){
    	mContentList.remove(postion);
    	mContentList.add(postion, content);
    	notifyDataSetChanged();
    }
	/**
	 * Does the same replacement without notifying the view, so updateMd can make several writes
	 * and then refresh once.
	 */
	public void updateList(int postion,Object content){
    	mContentList.remove(postion);
    	mContentList.add(postion, content);
    }

	
	public PersonalDataListviewAdapter(Context context) {
		mContext = context;
		mContentList.clear();
        mContentList.add(GetPhotoUtil.getPriorityLocalPortrait());
        mContentList.add(getString(ResourceUtil.getStringId("gn_account_not_filled")));
        mContentList.add(CommonUtil.getMaskedName(GNAccountSDKApplication.getInstance().getUrPriDisplayName()));
        mContentList.add(getString(ResourceUtil.getStringId("gn_account_not_filled")));
        mContentList.add(getString(ResourceUtil.getStringId("gn_account_not_filled")));
        mContentList.add(getString(ResourceUtil.getStringId("gn_account_not_filled")));
        mContentList.add(getString(ResourceUtil.getStringId("gn_account_not_filled")));
	}

	/**
	 * The row count comes from the labels, so mContentList must hold at least as many entries; the
	 * constructor adds seven to match.
	 */
	public int getCount() {
		return prompts.length;
	}

	public Object getItem(int position) {
		return mContentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHodler holder = null;
		if (convertView == null) {
			holder = new ListViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId("gn_account_sdk_personal_data_listview_item"), null);
			holder.mContent = (TextView) convertView
					.findViewById(ResourceUtil.getId("content"));
			holder.mPrompt = (TextView) convertView
					.findViewById(ResourceUtil.getId("prompt"));
			holder.mImageView = (ImageView) convertView
					.findViewById(ResourceUtil.getId("image"));
			holder.mRightArrow = (ImageView) convertView
					.findViewById(ResourceUtil.getId("arrows_right"));
			holder.mBackgroudImageView = (ImageView) convertView
					.findViewById(ResourceUtil.getId("image_backgroud"));
			convertView.setTag(holder);
		} else {
			holder = (ListViewHodler) convertView.getTag();
		}
		holder.mPrompt.setText(prompts[position]);
		// Only the row whose index equals ProfileUtil.ACCOUNT hides its arrow. INVISIBLE keeps the
		// arrow's space, so this row's content lines up with the other rows.
		if (position == ProfileUtil.ACCOUNT) {
			holder.mRightArrow.setVisibility(View.INVISIBLE);
		} else {
			holder.mRightArrow.setVisibility(View.VISIBLE);
		}
		// A null entry is not an instance of String, so it falls to the image branch below, which
		// shows the image views without setting a new image.
		if (mContentList.get(position) instanceof String) {			
			if (mContentList.get(position) != null) {				
				holder.mContent.setText(((String) mContentList.get(position)));
			}
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mImageView.setVisibility(View.GONE);
			holder.mBackgroudImageView.setVisibility(View.GONE);
		} else {
			// Values that are neither Drawable nor Bitmap, and null values, set no image, so a
			// recycled row view keeps whatever image it last showed.
			if (mContentList.get(position) != null) {
				if (mContentList.get(position) instanceof Drawable) {
					holder.mImageView.setImageDrawable((Drawable) mContentList.get(position));
		        } else if (mContentList.get(position) instanceof Bitmap) {
		                holder.mImageView.setImageBitmap((Bitmap) mContentList.get(position));
		        } 
			}
			holder.mImageView.setVisibility(View.VISIBLE);
			holder.mBackgroudImageView.setVisibility(View.VISIBLE);
			holder.mContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static final class ListViewHodler {
		public TextView mContent;
		public TextView mPrompt;
		public ImageView mImageView;
		public ImageView mBackgroudImageView;
		public ImageView mRightArrow;
	}
	
	/**
	 * Empty or null text fields leave their row's current value untouched, so a partial record
	 * does not overwrite earlier values. The gender row is always written, and a null gender gets
	 * the male label.
	 */
	public void updateMd(Md md) {
		if(!TextUtils.isEmpty(md.getNim())){
			updateList(1, md.getNim());
		}
		if(!TextUtils.isEmpty(md.getBid())){
			updateList(3, md.getBid());
		}
		if(md.getGnd()==null){
			updateList(4, mContext.getString(ResourceUtil.getStringId("gn_account_male")));
		}else{			
			updateList(4, (md.getGnd()==0)?mContext.getString(ResourceUtil.getStringId("gn_account_male")):((md.getGnd()==1)?mContext.getString(ResourceUtil.getStringId("gn_account_male")):mContext.getString(ResourceUtil.getStringId("gn_account_female"))));
		}
		if(!TextUtils.isEmpty(md.getLoc())){
			updateList(5, md.getLoc());
		}
		if(!TextUtils.isEmpty(md.getJob())){
			updateList(6, md.getJob());
		}
		notifyDataSetChanged();
	}
}
