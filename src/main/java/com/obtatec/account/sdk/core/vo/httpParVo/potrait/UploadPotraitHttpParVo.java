/*
 * Turns a Bitmap into the text body of a portrait upload for the logged-in account, all in the
 * constructor, so the image work runs on whichever thread builds the object.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.potrait;

import android.graphics.Bitmap;
import android.util.Base64;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.io.ByteArrayOutputStream;

/**
 * A new portrait of the logged-in account, sent as PNG in Base64 ("pic").
 */
public class UploadPotraitHttpParVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;

    private String pic;

    public UploadPotraitHttpParVo(String a, Bitmap portrait) {
        this.a = a;
        setCurrentAccount();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        portrait.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the text on one line, with none of the line breaks Base64.DEFAULT would
        // add.
        pic = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public String getUrl() {
        return AccountConstants.URL.UPLOAD_PORTRAIT;
    }
}
