package com.obnerel.commonsurport.util;

import android.util.Log;

import com.obnerel.commonsurport.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {
	private static String TAG = "FileUtil";

	public static void createDir(String dirPath) {
		File f = new File(dirPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * The file is renamed to its path plus the current milliseconds, and only that new path is
	 * deleted. If the rename fails, the delete returns false and the original stays. Directories
	 * and missing files return false.
	 */
	public static boolean deleteFile(File file) {
		MLog.d(TAG, "deleteFile ");
		if (null != file && file.exists() && !file.isDirectory()) {

			File renameToFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(renameToFile);

			MLog.d(TAG, "do DeleteFile");
			return renameToFile.delete();
		}
		return false;
	}

	/**
	 * Every line gets a trailing "\n", the last one included. On any error, whatever was read so
	 * far is returned, possibly "".
	 */
	public static String readFile(String filePath) {
		StringBuffer sb = new StringBuffer();
		try (InputStream fis = new FileInputStream(filePath);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}

		} catch (Exception e) {
			MLog.e(TAG, "readFile", e);
		}
		return sb.toString();
	}

	public static void writeFile(String json, String fileName) {
		FileWriter os = null;
		File file = new File(fileName);
		try {
			if (!file.exists()) {
				File parentDirFile = new File(file.getParent());
				if (!parentDirFile.exists()) {
					parentDirFile.mkdirs();
				}
				file.createNewFile();
			}
			// Appends to existing content. Missing parent directories and the file are created
			// first.
			os = new FileWriter(file.getAbsolutePath(), true);
			os.write(json);
		} catch (Exception e) {
			Log.e(TAG, "saveAsFile() ", e);
		} finally {
			try {
				if (null != os) {
					os.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "saveAsFile() colose", e);
			} catch (Exception e) {
				Log.e(TAG, "saveAsFile() colose", e);
			}
		}
	}

	public static void overwriteFile(String json, String fileName) {

		File fileParent = new File(fileName).getParentFile().getAbsoluteFile();
		if (!fileParent.exists()) {
			fileParent.mkdirs();
		}
		FileWriter os = null;
		try {
			// Replaces the whole file content.
			os = new FileWriter(fileName);
			os.write(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the bytes of from into to, replacing its content. Returns false on any error.
	 */
	public static boolean copyFile(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			MLog.e(TAG, "copyFile", e);
			return false;
		}
	}
}
