/*
 * Shows a list of rows (maps keyed "hanzi" and "pinyin") as text items, each with an optional
 * icon, and supports fast-scroll sections grouped by the first letter of "pinyin". setData swaps
 * in the row list and refreshes the view. Every SectionIndexer method rebuilds the section list
 * from the current rows, so sections always match the data. Rows whose "pinyin" is null or empty
 * are grouped under "#".
 */
package com.obtatec.account.sdk.core.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityAdapter<E extends Utils.CityList.City> extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<Map<String, String>> mData;
	/**
	 * Stays false when the one-argument constructor is used, so rows show no icon.
	 */
	private boolean mHasIcon = false;

	CityAdapter ( Context context, boolean hasIcon ) {
		this.mContext = context;
		this.mHasIcon = hasIcon;
	}
	
	CityAdapter ( Context context ) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Map<String, String> getItem ( int position ) {
		return mData != null ? mData.get( position ) : null;
	}

	@Override
	public long getItemId ( int position ) {
		return position;
	}

	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		if( convertView == null ) {
			convertView = LayoutInflater.from( mContext ).inflate( ResourceUtil.getLayoutId( "gn_account_sdk_service_outlets_city_item" ), null );
		}
		TextView cityView = get( convertView, ResourceUtil.getId( "mts_service_outlets_city_item_tv" ) );
		ImageView iconView = get( convertView, ResourceUtil.getId( "mts_service_outlets_city_item_icon" ) );
		// The icon is hidden but never shown again here. This works because mHasIcon is fixed for
		// each adapter, so recycled rows already have the right state.
		if (mHasIcon == false) {
		    iconView.setVisibility(View.INVISIBLE);
		}
		// getCount returns 0 while mData is null, so the list does not call getView before
		// setData.
		Map<String, String> data = mData.get( position );
		String cityHanzi = data.get( "hanzi" );
		cityView.setText( cityHanzi );
		return convertView;
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		if( mData != null && mData.size() > 0 ) {
			for( Map<String, String> map : mData ) {
				String pinyin = map.get( "pinyin" );
				if( TextUtils.isEmpty( pinyin ) ) {
					pinyin = "#";
				}
				// Sections keep the order in which letters first appear, and matching ignores
				// case. For example, pinyin "beijing", "Baoding", "anhui" gives ["b", "a"].
				pinyin = pinyin.substring( 0, 1 );
				boolean isExit = false;
				for( String s : sections ) {
					if( s.equalsIgnoreCase( pinyin ) ) {
						isExit = true;
						break;
					}
				}
				if( isExit == false ) {
					sections.add( pinyin );
				}
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection( int sectionIndex ) {
		// An index past the last section returns -1. Otherwise the result is the first row whose
		// pinyin starts with that section's letter.
		if ( getSections().length <= sectionIndex ) {
			return -1;
		}
		String section = (String) getSections()[sectionIndex];
		int position = 0;
		for ( Map<String, String> map : mData ) {
			String pinyin = map.get( "pinyin" );
			if ( TextUtils.isEmpty( pinyin ) ) {
				pinyin = "#";
			}
			if ( section.equalsIgnoreCase( pinyin.substring(0, 1) ) ) {
				LogUtil.d( "sectionIndex=" + sectionIndex + ";getPositionForSection=" + position );
				return position;
			}
			position++;
		}
		
		return 1;
	}

	@Override
	public int getSectionForPosition( int position ) {
		if ( mData == null ) {
			return -1;
		}

		// A position past the end returns -1. Otherwise the row's first letter, or "#", is looked
		// up in the rebuilt sections.
		if ( getCount() <= position) {
			return -1;
		}
		Map<String, String> cityMap = mData.get( position );
		String pinyin = cityMap.get( "pinyin" );
		if ( TextUtils.isEmpty(pinyin) ) {
			pinyin = "#";
		}
		Object[] sections = getSections();
		for ( int i = 0; i < sections.length; i++ ) {
			if ( ((String) sections[i]).equalsIgnoreCase(  pinyin.substring(0, 1) ) ) {
				LogUtil.d( "position=" + position + ";getSectionForPosition=" + i );
				return i;
			}
		}
		return -1;
	}

	public void setData ( List<Map<String, String>> data ) {
		mData = data;
		notifyDataSetChanged();
	}

	
	@SuppressWarnings( "unchecked" )
	<T extends View> T get ( View convertView, int id ) {
		// The cache of child views lives in the row view's tag as a SparseArray keyed by view id.
		// Each id is found with findViewById only once for each recycled row view.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if ( viewHolder == null ) {
			viewHolder = new SparseArray<View>();
		} 
		View t = viewHolder.get( id );
		if ( t == null ) {
			t = convertView.findViewById( id );
			viewHolder.put( id, t );
			convertView.setTag( viewHolder );
		}
		return (T) t;
	}
}
