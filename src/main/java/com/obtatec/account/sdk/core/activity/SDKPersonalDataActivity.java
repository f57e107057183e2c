/*
 * Shows the account profile in a ListView whose row positions are ProfileUtil's constants. It
 * fills the list first from the preferences cache, then from the server callback. Each edit reads
 * the cached profile, changes one field and passes the whole Md to save(), which updates the list
 * at once and then sends it; a send error shows a toast. A photo picked in onActivityResult is
 * uploaded through CommandManager, and PersonalDataHandler reacts to the command result codes. A
 * "city" extra is saved while the screen is created.
 */
package com.obtatec.account.sdk.core.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obtatec.account.sdk.core.adapter.PersonalDataListviewAdapter;
import com.obtatec.account.sdk.core.area.CommonListener;
import com.obtatec.account.sdk.core.area.CommonUIManager;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.GetPhotoUtil;
import com.obtatec.account.sdk.core.utils.ProfileUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.potrait.GetPotraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.potrait.UploadPotraitHttpParVo;
import com.obtatec.account.sdk.itf.listener.GnAccountListener;
import com.obtatec.account.sdk.itf.vo.Md;

/**
 * The logged-in account's personal data, one row each in ProfileUtil's order: portrait, nickname,
 * account, birthday, gender, area and profession. The cached profile shows first, then the
 * server's; a changed field is saved, and a picked portrait is uploaded (67) and fetched back
 * (68). The area picker's search hit reopens this screen with the extra "city".
 */
public class SDKPersonalDataActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Also used as mActivityName. GnHttpTaskBaseHandler sends command results to the screen by
     * this name, so requests sent with it report to PersonalDataHandler.
     */
    private static final String TAG = "PersonalDataActivity";

    private PersonalDataListviewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and name are set before any request below is sent.
        mHandler = new PersonalDataHandler();
        mActivityName = TAG;
        mGetPhotoUtil = new GetPhotoUtil(this);
        mAdapter = new PersonalDataListviewAdapter(this);
        ListView listView = new ListView(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The cache fills the list first, so it is not empty while the server answers. The server
        // profile replaces it whenever it arrives.
        Md cached = ProfileUtil.getProfileFromSP();
        if (cached != null) {
            mAdapter.updateMd(cached);
        }
        ProfileUtil.getProfileFromServer(this, new GnAccountListener() {
            @Override
            public void onComplete(Object md) {
                mAdapter.updateMd((Md) md);
            }

            // On a server error the list keeps the cached rows, or stays empty.
            @Override
            public void onError(Object error) {
            }
        });
        String city = getIntent().getStringExtra("city");
        // The city goes through save(), so it is both shown and sent right away.
        if (city != null) {
            saveArea(city);
        }
    }

    class PersonalDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 167 sends a portrait download under this screen's name, and 168 shows the local
            // portrait GetPhotoUtil prefers.
            case 167:
                CommandManager.getPortrait(mActivityName, new GetPotraitHttpParVo(mApp.getAppid()));
                break;
            case 168:
                mAdapter.updateContent(ProfileUtil.PORTRAIT, GetPhotoUtil.getPriorityLocalPortrait());
                break;
            // 67 and 68 both show the same generic error toast.
            case 67:
            case 68:
                mApp.showToast(ResourceUtil.getStringId("gn_account_unusual"));
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are compared with ProfileUtil's constants, so the adapter's row order must
        // follow them.
        switch (position) {
        case ProfileUtil.PORTRAIT:
            mGetPhotoUtil.pickPhoto();
            break;
        // These three text fields share one dialog; editText maps the position back to the field.
        case ProfileUtil.NICKNAME:
        case ProfileUtil.BIRTHDAY:
        case ProfileUtil.PROFESSION:
            editText(position);
            break;
        case ProfileUtil.GENDER:
            String[] genders = { getString(ResourceUtil.getStringId("gn_account_male")),
                    getString(ResourceUtil.getStringId("gn_account_female")) };
            new AlertDialog.Builder(this).setItems(genders, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Md md = getMd();
                    // which is 0 for the first item and 1 for the second, so the stored gender is
                    // 1 or 2. For example, tapping the second item stores 2. 0 stays reserved for
                    // none.
                    md.setGnd(which + 1);
                    save(md);
                }
            }).show();
            break;
        case ProfileUtil.AREA:
            CommonUIManager.ChoiceCity(this, new CommonListener() {
                @Override
                public void onCompleted(String area) {
                    saveArea(area);
                }
            });
            break;
        default:
            break;
        }
    }

    private void editText(final int position) {
        final EditText input = new EditText(this);
        // The dialog has only a confirm button; dismissing it saves nothing.
        new AlertDialog.Builder(this).setView(input)
                .setPositiveButton(ResourceUtil.getStringId("gn_account_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is saved as typed with no check, so an empty field saves an
                        // empty value.
                        String text = input.getText().toString();
                        Md md = getMd();
                        if (position == ProfileUtil.NICKNAME) {
                            md.setNim(text);
                        } else if (position == ProfileUtil.BIRTHDAY) {
                            md.setBid(text);
                        } else {
                            md.setJob(text);
                        }
                        save(md);
                    }
                }).show();
    }

    private void saveArea(String area) {
        Md md = getMd();
        md.setLoc(area);
        save(md);
    }

    /**
     * The cached profile, to be changed and saved whole; gender 0 stands for none.
     */
    private Md getMd() {
        // Each edit reads the cache afresh rather than the list's rows.
        Md md = ProfileUtil.getProfileFromSP();
        if (md == null) {
            // With no cache, a new profile starts with gender 0 and only the edited field set.
            md = new Md();
            md.setGnd(0);
        }
        return md;
    }

    private void save(Md md) {
        // The list shows the new value before the server answers; on failure only the toast tells
        // otherwise.
        mAdapter.updateMd(md);
        ProfileUtil.setProfile(this, md, new GnAccountListener() {
            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onError(Object error) {
                mApp.showToast(ResourceUtil.getStringId("gn_account_unusual"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to GetPhotoUtil; the upload runs only when it returns a
        // bitmap.
        Bitmap portrait = mGetPhotoUtil.getPickedPhoto(requestCode, resultCode, data);
        if (portrait != null) {
            // Sent under this screen's name, so the upload's result codes reach
            // PersonalDataHandler.
            CommandManager.uploadPortrait(mActivityName, new UploadPotraitHttpParVo(mApp.getAppid(), portrait));
        }
    }
}
