/*
 * Keeps a single instance around a city.db SQLite file that is copied from a raw resource into the
 * app's files directory. It then offers province queries, city-by-province queries, bulk city
 * inserts, and rows for version and data time. Rebuilding the network data needs a fixed call
 * order: deleteNetworks clears tables and loads the province name-to-id map; insertRowOfXMLToDB
 * then runs once per network and collects each city in mCityMap; finally insertCitiesToDB() writes
 * those cities. Query and city-insert methods are synchronized on the instance.
 */
package com.obtatec.account.sdk.core.area;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NetWorkProvider{
	
	/**
	 * Created on the first getInstance call. Later calls ignore their context argument.
	 */
	private volatile static NetWorkProvider sProvider;
	private Context mContext;
	private SQLiteDatabase mDb;
	/**
	 * Maps a province name (hanzi) to its proviceid. deleteNetworks fills it, and
	 * insertRowOfXMLToDB reads it.
	 */
	private HashMap<String, String> mProviceMap;
	/**
	 * Maps a city name to "longpin-shortpin-proviceid". A repeated city name overwrites the
	 * earlier entry, so each city is written once.
	 */
	private HashMap<String, String> mCityMap;
	
	public static NetWorkProvider getInstance(Context context){
		if(null == sProvider){
			sProvider = new NetWorkProvider(context);
		}
		return sProvider;
	}
	private NetWorkProvider(Context context){
		// Keeps the application context, so the long-lived singleton does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
		mProviceMap = new HashMap<String, String>();
		mCityMap = new HashMap<String, String>();
        // The copy must come before the open. Otherwise openOrCreateDatabase would create an empty
        // database file.
        copyDBFiles(mContext);
		getDB();
	}
	
    private SQLiteDatabase getDB(){
    	File file = mContext.getFileStreamPath( "city.db" );
        LogUtil.d("xxxx = " + file.getPath());
        // The database is opened once and reused by every later call.
        if(null ==mDb){
            mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return mDb;
    }
    
    public synchronized ArrayList<Map<String, String>> queryprovices(){
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if ( mDb == null ) {
        	return list;
        }
    	String[] columns = null;
    	String selection = null;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	
    	Cursor cursor = mDb.query("provices", columns, selection, selectionArgs, groupBy, having, orderBy);
        try
        {
            // Columns are read by index: 1 proviceid, 2 hanzi, 3 pinyin, 4 shortpinyin. On an
            // empty table, moveToFirst leaves the cursor after the last row, so the list comes
            // back empty. An exception is logged and whatever rows were read are still returned.
            cursor.moveToFirst();
            while ( cursor.isAfterLast() == false ) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("proviceid", cursor.getString(1));
                map.put("hanzi", cursor.getString(2));
                map.put("pinyin", cursor.getString(3));
                map.put("shortpinyin", cursor.getString(4));
                list.add(map);
                cursor.moveToNext();
            }
        }
        catch(Exception e ) {
        	LogUtil.e( e );
        }finally {
    	    if ( cursor != null ) {
    	    	cursor.close();
    	    }
    	}
    	return list;
    }
	
    public synchronized ArrayList<Map<String, String>> queryCityByProviceId(String proviceId){
        if ( mDb == null ) {
        	// Returns null here when there is no database, while queryprovices returns an empty
        	// list in that case.
        	return null;
        }
    	String[] columns = null;
    	String selection = "proviceid=?";
    	String[] selectionArgs = { proviceId };
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	
    	ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
    	Cursor cursor = mDb.query("citys", columns, selection, selectionArgs, groupBy, having, orderBy);
        try
        {
            cursor.moveToFirst();
            while ( cursor.isAfterLast() == false ) {
            	Map<String,String> map = new HashMap<String,String>();
            	// In the citys table the province id is read from column 6, not column 1 as in
            	// provices.
            	map.put("proviceid", cursor.getString( 6 ) );
            	map.put("hanzi", cursor.getString( 2 ) );
            	map.put("pinyin", cursor.getString( 3 ) );
            	map.put("shortpinyin", cursor.getString( 4 ) );
            	list.add( map );
            	cursor.moveToNext();
            }
        }
        catch(Exception e )
        {
        	LogUtil.e(e);
        	
        }finally{
    	    if ( cursor != null ) {
    	    	cursor.close();
    	    }
    	}
    	return list;
    }
    
    public void deleteNetworks() {
		if (null == mDb) {
			return;
		}
		LogUtil.d("deleteNetworks !");
		// Clears networks and citys, then reloads mProviceMap so later insertRowOfXMLToDB calls
		// can turn province names into ids.
		mDb.delete("networks", null, null);
		mDb.delete("citys", null, null);
		Cursor cursor = mDb.query("provices", new String[] { "hanzi",
				"proviceid" }, null, null, null, null, null);
		if (null != cursor) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mProviceMap.put(cursor.getString(0), cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
    
    public synchronized void deleteCitys() {
		if (null == mDb) {
			return;
		}
		mDb.delete("citys", null, null);
	}
    
    public void insertRowOfXMLToDB(NetWork network) {
		if (null == mDb) {
			return;
		}

		String cityName = network.getCity();
		// Example: long pin "beijing", short pin "bj" and a province mapped to "1" give
		// "beijing-bj-1". A province missing from mProviceMap adds the text "null".
		String value = network.getLong_pin() + "-" + network.getShort_pin()
				+ "-" + mProviceMap.get(network.getProvice());
		mCityMap.put(cityName, value);
		ContentValues values = new ContentValues();
		values.put("poi_name", network.getName());
		values.put("provice", network.getProvice());
		values.put("city", network.getCity());
		values.put("town", "empty");
		values.put("poi_address", network.getAddr());
		values.put("phone", network.getNum());
	    mDb.insert("networks", null, values);
	}
    
    public void insertCitiesToDB() {
		if (null == mDb) {
			return;
		}
		LogUtil.d("insertCitiesToDB !");
		String spliter = "-";
		ContentValues values = new ContentValues();
		Set<Entry<String, String>> entries = mCityMap.entrySet();
		for (Entry<String, String> entry : entries) {
   	        String hanziStr = entry.getKey();
   	        // Splits the value built in insertRowOfXMLToDB back into pinyin, short pinyin and
   	        // province id, in that order.
   	        String[] temp = entry.getValue().split(spliter);
   	        values.put("hanzi", hanziStr);
   	        values.put("pinyin", temp[0]);
   	        values.put("shortpinyin", temp[1]);
   	        values.put("proviceid", temp[2]);
   	        mDb.insert("citys", null, values);
   	        // One ContentValues is reused, so it is cleared after each insert to keep fields from
   	        // one city out of the next.
   	        values.clear();
		}
	}
    
    public synchronized void insertCitiesToDB(List<ICityInfo> cityList){
    	if(mDb == null){
    		return;
    	}
    	ContentValues values = new ContentValues();
    	try {
    		// All inserts happen in one transaction. If any exception occurs,
    		// setTransactionSuccessful is skipped, and endTransaction rolls back the whole batch.
    		mDb.beginTransaction();
	    	for(ICityInfo city : cityList){
	    		values.put("hanzi", city.getName());
	    		values.put("pinyin", city.getPinYin());
	   	        values.put("shortpinyin", city.getShortPinYin());
	   	        values.put("proviceid", city.getPid());
	   	        mDb.insert("citys", null, values);
	   	        values.clear();
	    	}
	    	mDb.setTransactionSuccessful();
	    	LogUtil.d("insert city infos to db successful!");
    	} catch (Exception e) {
    		LogUtil.d("insert city infos to db fail!");
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
    }
    
    public int getVersion() {
		// Returns 0 when there is no database or no "version" row.
		int version = 0;
		if (null != mDb) {
			LogUtil.d("get version");
			Cursor cursor = mDb.query("version",
					new String[] { "version_value" }, "version_key = ?",
					new String[] { "version" }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					version = cursor.getInt(0);
					LogUtil.d("db version=" + version);
				}
				cursor.close();
			}
		}
		return version;
	}

	public void updateVersion(int version) {
		if (null != mDb) {
			LogUtil.d("update version");
			ContentValues values = new ContentValues();
			values.put("version_value", version);
			// update only changes an existing "version" row. No row is inserted if it is missing.
			mDb.update("version", values, "version_key = ?",
					new String[] { "version" });
		}
	}

	public String getDataTime() {
		// Returns an empty string when there is no database or no "time" row.
		String dataUpdateTime = "";
		if (null != mDb) {
			LogUtil.d("get time");
			Cursor cursor = mDb.query("data_time",
					new String[] { "data_time" }, "data_key = ?",
					new String[] { "time" }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					dataUpdateTime = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return dataUpdateTime;
	}

	public void updateDataTime(String dataUpdateTime) {
		if (null != mDb) {
			LogUtil.d("update time");
			ContentValues values = new ContentValues();
			values.put("data_time", dataUpdateTime);
			// Like updateVersion, this only updates an existing row.
			mDb.update("data_time", values, "data_key = ?",
					new String[] { "time" });
		}
	}
   
    /**
     * 将raw资源中的city.db拷贝到应用的files目录下，以便程序可以访问
     * 
     * @param context
     */
    private synchronized void copyDBFiles(Context context) {
    	File file = context.getFileStreamPath( "city.db" );
    	
    	// The file is copied when it is missing or the flag is unset. The flag is set only after
    	// the whole stream is written, so an interrupted copy is repeated on the next start.
    	SharedPreferences sp = mContext.getSharedPreferences("customer_helper_pref", Context.MODE_PRIVATE);
    	boolean haveCopyed = sp.getBoolean("have_copyed_db", false);
    	LogUtil.d("haveCopyedb=" + haveCopyed);

            if (!file.exists() || !haveCopyed) {

                InputStream is = null;
                FileOutputStream os = null;
                try {
                    LogUtil.d("file city.db exists!!!");
                    os = mContext.openFileOutput(
                            "city.db", Context.MODE_PRIVATE);
                    is = mContext.getResources().openRawResource( ResourceUtil.getRawId( "city" ) );
                    
                    // Copies in 10 KB chunks until read returns -1 at the end of the resource.
                    byte[] buffer = new byte[1024 * 10];  
                    int count = 0;  
                    while ((count = is.read(buffer)) > 0) {  
                        os.write(buffer, 0, count);  
                    }
                    SharedPreferences.Editor spEditor = sp.edit();
            		spEditor.putBoolean("have_copyed_db", true);
            		// commit writes the flag synchronously before the method returns.
            		spEditor.commit();
                    LogUtil.d("copy city.db successful!!!");
                } catch (FileNotFoundException e) {
                    LogUtil.e("FileNotFoundException e");
                } catch (IOException e) {
                    LogUtil.e("IOException e");
                }finally {
                	try {
                		if (is != null) {
                			is.close();
                		}
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
					}
				}
            }
    }
}
