/*
 * Nests the resource ids into holder classes so callers write CommonResources.AppKeys.TEXT_OPEN
 * and the like; each field is an int id to pass to a resource lookup such as
 * CommonUtils.getString, not the text or image itself.
 */
package com.obtatec.gameservice.utils;

import com.obtatec.sdk.R;

/**
 * The game service's resources (gamesdk_* in res) under the names the code uses.
 */
public final class CommonResources {

    public static final class AppKeys {
        public static final int appKey = R.string.gamesdk_app_key;
        public static final int MSG_FILE_NOT_FOUND = R.string.gamesdk_msg_file_not_found;
        public static final int MSG_NO_STORAGE_PERMISSION = R.string.gamesdk_msg_no_storage_permission;
        public static final int MSG_PERMISSION_DENIED = R.string.gamesdk_msg_permission_denied;
        public static final int TEXT_CONTINUE = R.string.gamesdk_text_continue;
        public static final int TEXT_DOWNLOAD = R.string.gamesdk_text_download;
        public static final int TEXT_DOWNLOADING = R.string.gamesdk_text_downloading;
        public static final int TEXT_INSTALL = R.string.gamesdk_text_install;
        public static final int TEXT_OPEN = R.string.gamesdk_text_open;
    }

    public static final class ImageIds {
        public static final int defaultAvatar = R.drawable.gamesdk_default_avatar;
    }

    /**
     * The lower-case class name lets a reference read like R.string, as
     * CommonResources.string.load_data_failed.
     */
    public static final class string {
        public static final int change_bind_title = R.string.gamesdk_change_bind_title;
        public static final int load_data_failed = R.string.gamesdk_load_data_failed;
    }
}
