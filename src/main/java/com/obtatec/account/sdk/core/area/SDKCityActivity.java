/*
 * Second step of the city picker. It lists the cities of the province id passed in the "proviceId"
 * extra. A tap on a normal row returns that city's name to the caller as a result. A tap on a
 * search row opens the personal data screen with the city name.
 */
package com.obtatec.account.sdk.core.area;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obtatec.account.sdk.core.activity.SDKPersonalDataActivity;

import java.util.Map;

public class SDKCityActivity extends AbsSearchCityActivity{
	private String mProviceId;
	
	@Override
    protected void preInitView(){
        // This extra is set by SDKProviceActivity from the tapped row's "proviceid".
        mProviceId = getIntent().getStringExtra("proviceId");
        super.preInitView();
    }
	
	@Override
	CityAdapter adapter() {
		return new CityAdapter<>( mContext );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	<E> E loadInAsyncLoader() {
		return (E) mProvider.queryCityByProviceId(mProviceId);
	}

	@SuppressWarnings("unchecked" )
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, String> city = (Map<String, String>) mSearchAdapter.getItem( position );
		Intent intent = new Intent();
		if (isSearchList) {
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.setClass( mContext, SDKPersonalDataActivity.class );
			// Search rows carry the name under "cityshanzi", while normal rows use "hanzi".
			intent.putExtra("city", city.get( "cityshanzi" ));
			startActivity( intent );
		} else {
			intent.putExtra("city", city.get( "hanzi" ));
			// SDKProviceActivity receives this result in onActivityResult, under request code 100.
			setResult(Activity.RESULT_OK, intent);
			finish();
		} 
	}
}
