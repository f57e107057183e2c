/*
 * Keeps the user's profile (Md) in step between the server and a local SharedPreferences cache of
 * five profile_ keys. getProfileFromServer and setProfile run HTTP task handlers on a new thread,
 * update the cache, and post listener callbacks to the context's main looper. The saveProfile and
 * saveProfileRunnable variants only write the cache, some of them on a new thread. getMdFromSp and
 * saveMd2Sp are the only readers and writers of those keys, and saveMd2Sp writes only non-null
 * fields and a non-zero gender.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.GetUserProfileParTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.SetUserPropertiesTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.GetUserProfileParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.SetUserPropertiesParVo;
import com.obtatec.account.sdk.itf.listener.GnAccountListener;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.Md;

import org.json.JSONObject;

public class ProfileUtil {

	/**
	 * These codes are the values passed as the type argument of saveProfileRunnable.
	 */
	public static final int PORTRAIT = 0;

	public static final int NICKNAME = 1;

	public static final int ACCOUNT = 2;

	public static final int BIRTHDAY = 3;

	public static final int GENDER = 4;

	public static final int AREA = 5;

	public static final int PROFESSION = 6;

	public static void getProfileFromServer(final Context context,
			final GnAccountListener listener) {
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// The request uses the appid, user id and pass key held by the application
					// singleton when the thread runs.
					GetUserProfileParTaskHandler gh = new GetUserProfileParTaskHandler(
							new HttpTaskCommand(
									new HttpTaskCommandAssistInfo(),
									new GetUserProfileParVo(GNAccountSDKApplication.getInstance().getAppid(), GNAccountSDKApplication.getInstance()
											.getUser_id(), GNAccountSDKApplication.getInstance().getPass_key())));
					// A null result is reported as onError(null) on the main thread.
					String result = (String) gh.excute();
					if (result != null) {
						JSONObject json = new JSONObject(result);
						// The response must carry an "md" entry; without it a JSONException is
						// thrown and ends in onError through the catch.
						final Md md = JackonUtil.readValue(json.get("md")
								.toString(), Md.class);
						// A serialized copy is also kept under "md" through CommonUtil, apart from
						// the per-field profile_ keys that saveProfile writes.
						CommonUtil.putString2Sp("md", JackonUtil.serialize(md));
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								// The cache write runs on the main thread inside the posted
								// runnable, before the listener receives md.
								saveProfile(md);
								listener.onComplete(md);
							}
						});
					} else {
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								listener.onError(null);
							}
						});
					}
				} catch (Exception e) {
					LogUtil.e(e);
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onError(null);
						}
					});
				}
			}
		}).start();
	}
	
	public static void setProfile(final Context context, final Md md, final GnAccountListener listener) {
		new Thread(new Runnable() {
			public void run() {
				
				try {
					// The cache is written before the server call, so the local profile changes
					// even when the server then rejects the update.
					saveProfile(md);
					SetUserPropertiesParVo successVo = new SetUserPropertiesParVo(GNAccountSDKApplication.getInstance().getAppid(), GNAccountSDKApplication.getInstance()
							.getUser_id(), GNAccountSDKApplication.getInstance().getPass_key());
					successVo.setMd(md);
					SetUserPropertiesTaskHandler st = new SetUserPropertiesTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo(), successVo));
					// Unboxing a null result throws a NullPointerException, which the catch
					// reports as onError.
					boolean ret = (Boolean) st.excute();
					if (ret) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								listener.onComplete(null);
							}
						});
						
					} else {
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								listener.onError(null);
							}
						});
					}
				} catch (Exception e) {
					LogUtil.e(e);
					new Handler(context.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onError(null);
						};
					});
				}
			}
		}).start();
	}
	
	public static void saveProfile(final Md md, final GnAccountListener gnAccountListener) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Unlike getProfileFromServer and setProfile, the callback runs on this worker
				// thread, not the main thread.
				if (saveMd2Sp(md)) {
					gnAccountListener.onComplete(null);
				} else {
					gnAccountListener.onError(null);
				}
			}
		}).start();
	}
	
	public static boolean saveProfile(final Md md) {
		return saveMd2Sp(md);
	}
	
	public static void saveProfileRunnable( final Md md) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The commit result is discarded, so a failed write goes unreported.
				saveMd2Sp(md);
			}
		}).start();
	}
	
	/**
	 * Read-modify-write of the cache, under the class lock that saveMd2Sp takes too: only NICKNAME,
	 * BIRTHDAY, GENDER and PROFESSION are copied from md, so any other type saves the cached
	 * profile unchanged.
	 */
	public static void saveProfileRunnable( final Md md, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Holding the lock across getMdFromSp and saveMd2Sp keeps two typed updates from
				// each reading the old cache, which would drop one update's field.
				synchronized (ProfileUtil.class) {
					Md mdTmp = getMdFromSp();
					if (mdTmp == null) {
						// With an empty cache, the saved profile holds only the chosen field.
						mdTmp = new Md();
					}
					switch (type) {
					case ProfileUtil.NICKNAME:
						mdTmp.setNim(md.getNim());
						break;
					case ProfileUtil.BIRTHDAY:
						mdTmp.setBid(md.getBid());
						break;
					case ProfileUtil.GENDER:
						mdTmp.setGnd(md.getGnd());
						break;
					case ProfileUtil.PROFESSION:
						mdTmp.setJob(md.getJob());
						break;
					default:
						break;
					}
					saveMd2Sp(mdTmp);
				}
			}
		}).start();
	}

	public static Md getProfileFromSP() {
		return getMdFromSp();
	}

	/**
	 * The listener is called synchronously on the calling thread.
	 */
	public static void getProfileFromSP(Context context,
			GnAccountListener listener) {
		Md md = getMdFromSp();
		if (null != md) {
			listener.onComplete(md);
		} else {
			listener.onError(null);
		}
	}

	private static Md getMdFromSp() {
		Md md;
		String nickName = GNAccountSDKApplication.getSp().getString("profile_nickname", null);
		String birthDay = GNAccountSDKApplication.getSp().getString("profile_birthday", null);
		String location = GNAccountSDKApplication.getSp().getString("profile_location", null);
		String job = GNAccountSDKApplication.getSp().getString("profile_job", null);
		int gender = GNAccountSDKApplication.getSp().getInt("profile_gender", 0);
		// All five at their defaults reads as no cached profile. Because 0 is both the default and
		// the unset gender, a profile holding nothing but gender 0 also reads as null.
		if ((null == nickName) && (null == birthDay) && (null == location)
				&& (null == job) && 0 == gender) {
			md = null;
		} else {
			md = new Md();
			md.setBid(birthDay);
			md.setJob(job);
			md.setGnd(gender);
			md.setLoc(location);
			md.setNim(nickName);
		}
		return md;
	}

	/**
	 * A null md throws. Null fields are skipped, not cleared: with a cached nickname "A", saving
	 * an Md whose nim is null and bid is "1990" keeps "A" and sets the birthday to "1990".
	 */
	private static synchronized Boolean saveMd2Sp(Md md) {
		String nickName = md.getNim();
		String birthDay = md.getBid();
		String location = md.getLoc();
		String job = md.getJob();
		int gender = md.getGnd();
		SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
		if (null != nickName) {
			editor.putString("profile_nickname", nickName);
		}
		if (null != birthDay) {
			editor.putString("profile_birthday", birthDay);
		}
		if (null != location) {
			editor.putString("profile_location", location);
		}
		if (null != job) {
			editor.putString("profile_job", job);
		}
		if (0 != gender) {
			editor.putInt("profile_gender", gender);
		}
		// commit returns whether the write reached storage, and that result becomes the method's
		// answer.
		if (editor.commit()) {
			return true;
		} else {
			return false;
		}
	}

}
