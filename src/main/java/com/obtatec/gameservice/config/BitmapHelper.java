/*
 * Maps an image source to a local file and decodes it. A string containing "://" is a URL whose
 * bytes are fetched into the app cache under the MD5 of the URL; any other non-empty string names
 * an avatar file in the app's files folder. loadBitmap picks the branch and decodes the file,
 * download streams the converted URL into the cache file, and toRoundBitmap crops a bitmap to a
 * circle.
 */
package com.obtatec.gameservice.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import com.obnerel.commonsurport.util.Md5Helper;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.url.UrlConverter;
import com.obtatec.gameservice.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Images of the SDK: an image URL is downloaded once into the cache folder; an account name reads
 * that account's saved avatar.
 */
public class BitmapHelper {

    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The name is the MD5 of the URL, so the same URL maps to the same file and is reused
        // while that file exists.
        return new File(GameContext.getInstance().getAppContext().getCacheDir(), Md5Helper.toMd5(url.getBytes()));
    }

    public static File getAvatarFile(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        return new File(GameContext.getInstance().getAppContext().getFilesDir(),
                "avatar_" + Md5Helper.toMd5(accountName.getBytes()));
    }

    /** The image of a URL (downloaded when not cached) or of an account name; null when none. */
    public static Bitmap loadBitmap(String urlOrAccount) {
        if (TextUtils.isEmpty(urlOrAccount)) {
            return null;
        }
        File file;
        if (urlOrAccount.contains("://")) {
            file = getCachedFile(urlOrAccount);
            // A cached file is reused; otherwise a failed download returns null at once.
            if (!file.exists() && !download(urlOrAccount, file)) {
                return null;
            }
        } else {
            file = getAvatarFile(urlOrAccount);
        }
        // Avatar files are never downloaded, so a missing one yields null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private static boolean download(String url, File file) {
        try (InputStream in = new URL(UrlConverter.convert(url)).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            LogUtils.logError("BitmapHelper", LogUtils.getCallerInfo(), e);
            // Deleting the partial file keeps a broken download from being taken as cached next
            // time.
            file.delete();
            return false;
        }
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200x100 bitmap gives a 100-pixel circle cut from its top-left square.
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
