package com.obtatec.account.sdk.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.InputStream;

/**
 * The portrait: the one saved on the phone, and a new one the user picks from the phone's images.
 */
public class GetPhotoUtil {
    public static final int REQUEST_PICK_PHOTO = 3011;

    private final Activity mActivity;

    public GetPhotoUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * The portrait saved on the phone for the logged-in account, or null.
     */
    public static Bitmap getPriorityLocalPortrait() {
        return CommonUtil.getCurrentPortrait();
    }

    /**
     * Asks for an image; it comes back to the activity's onActivityResult as REQUEST_PICK_PHOTO.
     */
    public void pickPhoto() {
        mActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                REQUEST_PICK_PHOTO);
    }

    /**
     * The image picked, or null when the result is not one.
     */
    public Bitmap getPickedPhoto(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
