/*
 * Queues operator log entries in a shared static list and hands them to GnLocalService for
 * sending. saveLog adds an entry on a new thread and then calls sendLogImmediately.
 * sendLogImmediately takes a copy of the list and clears it under the list's lock. If the send
 * reports anything but success, the copied entries are put back in the queue.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnLocalService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GnOperatorLogInfoUtil {
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static  List<GnLogInfo> mGNLogInfoList = new ArrayList<GnLogInfo>();
    static GnHttpRequester mGnHttpRequester = new GnHttpRequester();
    static GnLocalService mGnLocalService = GnLocalService.getInstance();
    /** 
     * 方法描述：在新线程中保存日志并立即发送
     * 
     * @param context
     * @param logInfo
     */
    public static void saveLog(Context context,final GnLogInfo logInfo){
        new Thread() {
            public void run() {
                synchronized (mGNLogInfoList) {
                    mGNLogInfoList.add(logInfo);
                    // The size is at least 1 right after the add, so every saved entry triggers a
                    // send along with any entries still queued.
                    if (mGNLogInfoList.size() >= 1) {
                        sendLogImmediately(context);
                    }
                }
            }
        }.start();
    }
     /** 
     * 方法描述：获取当前时间字符串
     * 
     * @return
     */
    public static String getDateTime() {
        return sdf.format(Calendar.getInstance().getTime());
    }
    /** 
     * 方法描述：发送缓存的日志，发送失败时放回缓存
     * 
     * @param context
     */
    public static void sendLogImmediately(Context context){
        synchronized(mGNLogInfoList){
            // When offline nothing is sent and the entries stay queued for the next call.
            if(GnCommonUtil.isConnnected(context)==true){
                final List<GnLogInfo> tempList = new ArrayList<GnLogInfo>(
                        mGNLogInfoList);
                mGNLogInfoList.clear();
                GnCallbackListener callbackListener = new GnCallbackListener<String>() {

                    @Override
                    public void callback(int resultCode, String data) {
                        // On failure the copy is put back; the monitor is reentrant, so this also
                        // works if the callback runs on the thread still holding the lock.
                        if (resultCode != GnResultCode.COM_PLATFORM_SUCCESS) {
                            synchronized (mGNLogInfoList) {
                                mGNLogInfoList.addAll(tempList);
                                tempList.clear();
                            }
                        }
                    }
                };
                mGnLocalService.sendOperatorLog(context, tempList, callbackListener);
            }
        }
    }
}
