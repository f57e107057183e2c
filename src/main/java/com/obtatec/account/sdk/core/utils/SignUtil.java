package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.obtatec.account.sdk.itf.utils.LogUtil;

/**
 * The signature of an installed package: the MD5, in hex, of its first signing certificate.
 */
public class SignUtil {
    private Context mContext;

    public SignUtil(Context context) {
        mContext = context;
    }

    /**
     * Null when the package is unknown or unsigned.
     */
    public String getSign(String packageName) {
        try {
            Signature[] signatures = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            return MD5.getMessageDigest(signatures[0].toByteArray());
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
