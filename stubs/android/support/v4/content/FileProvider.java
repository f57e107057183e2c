/*
 * Stand-in for the support library's FileProvider (no served support-v4 holds it): only getUriForFile, which
 * names a file as a content URI under the given authority.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority).path("root" + file.getAbsolutePath()).build();
	}
}
