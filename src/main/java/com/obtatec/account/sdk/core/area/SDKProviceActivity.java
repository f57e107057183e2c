/*
 * First step of the city picker. It lists provinces with icons, and a tap on a province opens
 * SDKCityActivity for a result. The city chosen there, or one picked from search results, goes to
 * the listener that CommonUIManager.ChoiceCity registered. The activity then closes.
 */
package com.obtatec.account.sdk.core.area;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

public class SDKProviceActivity extends AbsSearchCityActivity{

	
	private final static int REQUEST_SELECT_CITY = 100;
	
	@Override
	CityAdapter adapter() {
		return new CityAdapter<>( mContext, true );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	<E> E loadInAsyncLoader() {
		return (E) mProvider.queryprovices();
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, String> city = (Map<String, String>) mSearchAdapter.getItem( position );
		Intent intent = new Intent();
		if (isSearchList) {
			// If no listener was registered, the search pick is dropped and the screen still
			// closes.
			CommonListener commonListener = CommonUIManager.mGioneeAccountBaseListenerMap.get(CommonUIManager.CHOICECITY);
			if (commonListener != null) {
				commonListener.onCompleted(city.get( "cityshanzi" ));
			}
            finish();
		} else {
			// Passes the province id so the city screen can query only that province's cities.
			intent.setClass( mContext, SDKCityActivity.class );
			intent.putExtra("proviceId", city.get( "proviceid" ));
			startActivityForResult( intent, REQUEST_SELECT_CITY);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    CommonListener commonListener = CommonUIManager.mGioneeAccountBaseListenerMap.get(CommonUIManager.CHOICECITY);
        // Only an OK result for this request with a listener present is handled. Backing out of
        // the city list leaves the province list open.
        if(requestCode == REQUEST_SELECT_CITY && resultCode == Activity.RESULT_OK
                        &&commonListener!=null) {
            // SDKCityActivity always attaches an intent with "city" when it returns RESULT_OK.
            commonListener.onCompleted( data.getStringExtra( "city" ));
            finish();
        }
        
    } 
}
