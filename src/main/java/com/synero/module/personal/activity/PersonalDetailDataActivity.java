/*
 * Edits the signed-in user's profile. load reads it through HttpPersonalService into data and the
 * views. The avatar row opens an image picker whose result is decoded and uploaded, and the area
 * row opens the tag screen; each of these ends in a partial reload. The save button sends
 * nickname, gender and birthday together with the real name, ID card, vocation and invite code
 * carried over from data. Every request shows the progress dialog and dismisses it in both
 * callbacks.
 */
package com.synero.module.personal.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.http.HttpPersonalService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 个人资料: avatar (picked image, uploaded at once), nickname, sex and birthday (saved with
 * "保存"), and the community tags (chosen and saved by PersonalSelectAreaActivity). The profile is
 * read from the server when the screen opens and after each upload or tag change.
 */
public class PersonalDetailDataActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the image picker's result from the tag
     * screen's.
     */
    private static final int PICK_AVATAR = 1;
    private static final int PICK_AREA = 2;
    /** gender "0" 保密, "1" 男, "2" 女 */
    private static final String[] GENDERS = {"保密", "男", "女"};

    private ImageView avatar;
    private EditText nickname;
    private TextView gender, birthday, area;
    /**
     * Last profile read; null until the first load succeeds, which keeps 保存 from sending anything.
     */
    private UserData data;
    /**
     * Gender code sent on save; "0" until loaded or picked.
     */
    private String genderValue = "0";
    /**
     * Parallel lists of tag ids and names in server order, rebuilt on each load and passed
     * comma-joined to the tag screen.
     */
    private final List<String> groupIds = new ArrayList<>(), groupNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_data);
        setTitleView("个人资料");
        avatar = (ImageView) findViewById(R.id.personal_detail_avatar);
        nickname = (EditText) findViewById(R.id.personal_detail_nickname);
        gender = (TextView) findViewById(R.id.personal_detail_gender);
        birthday = (TextView) findViewById(R.id.personal_detail_birthday);
        area = (TextView) findViewById(R.id.personal_detail_area);
        setText((TextView) findViewById(R.id.personal_detail_mobile), UserUtils.INSTANCE.getPhoneNumber());
        for (int id : new int[]{R.id.personal_detail_avatar_row, R.id.personal_detail_gender, R.id.personal_detail_birthday,
                R.id.personal_detail_area, R.id.personal_detail_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The full load on open fills every field.
        load(true);
    }

    /** Reads the profile; all = false refreshes only the avatar and the tags, keeping unsaved edits. */
    private void load(final boolean all) {
        showDialog();
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                dismissDialog();
                data = result;
                // Partial reloads skip the editable fields, so typed but unsaved values survive.
                if (all) {
                    nickname.setText(result.getNick_name());
                    genderValue = TextUtils.isEmpty(result.getGender()) ? "0" : result.getGender();
                    // "1" and "2" index GENDERS directly; "0" and values such as "5" show 保密,
                    // while genderValue keeps the server's code.
                    gender.setText(GENDERS["12".contains(genderValue) ? Integer.parseInt(genderValue) : 0]);
                    setText(birthday, result.getBirthday());
                }
                ImageUtil.getInstance().displayImage(getContext(), avatar, result.getAvatar(), R.drawable.personal_signup);
                groupIds.clear();
                groupNames.clear();
                // Each group is read as a map, and its id and name go into the two lists at the
                // same index, so the lists stay aligned.
                if (result.groups != null) {
                    for (Object g : result.groups) {
                        groupIds.add(String.valueOf(((Map) g).get("id")));
                        groupNames.add(String.valueOf(((Map) g).get("name")));
                    }
                }
                setText(area, TextUtils.join(",", groupNames));
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_detail_avatar_row) {
            // Accepts any image type; the result arrives in onActivityResult as PICK_AVATAR.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
        } else if (id == R.id.personal_detail_gender) {
            new AlertDialog.Builder(this).setTitle("性别").setItems(GENDERS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The item index is the code sent on save, since GENDERS is ordered by code.
                    genderValue = String.valueOf(which);
                    gender.setText(GENDERS[which]);
                }
            }).show();
        } else if (id == R.id.personal_detail_birthday) {
            Calendar c = Calendar.getInstance();
            // The picker opens on 1 January twenty years before the current year, not on the
            // stored birthday.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are 0-based, hence month + 1: 5 March 2000 arrives as
                    // (2000, 2, 5) and becomes 2000-03-05.
                    birthday.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                }
            }, c.get(Calendar.YEAR) - 20, 0, 1).show();
        } else if (id == R.id.personal_detail_area) {
            // From "MainActivity" the tag screen saves the choice itself.
            Intent intent = new Intent(this, PersonalSelectAreaActivity.class);
            // Current tag ids and names are passed comma-joined, in the same order.
            intent.putExtra("select_group_id", TextUtils.join(",", groupIds));
            intent.putExtra("select_group_name", TextUtils.join(",", groupNames));
            intent.putExtra("from", "MainActivity");
            startActivityForResult(intent, PICK_AREA);
        } else if (id == R.id.personal_detail_save && data != null) {
            showDialog();
            // Fields not edited here are sent back from data unchanged, and the vocation id
            // becomes a string by concatenation. Birthday goes as displayed: the server's text or
            // the picker's yyyy-MM-dd.
            new HttpPersonalService().updateProfile(TAG, nickname.getText().toString().trim(), data.getReal_name(), genderValue,
                    birthday.getText().toString(), data.getIdcard(), data.getVocation_id() + "", data.getFrom_invite_code(), new CallBack<DataResult>() {
                        @Override
                        public void onSuccess(DataResult result) {
                            dismissDialog();
                            // The local nickname changes only after the server accepts, using the
                            // field's current text.
                            UserUtils.INSTANCE.setNickName(nickname.getText().toString().trim());
                            showToast("保存成功");
                        }

                        @Override
                        public void onFailure(ErrorMsg error) {
                            dismissDialog();
                            showToast(error.msg);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads the tags for any result code, cancel included, while keeping unsaved edits.
        if (requestCode == PICK_AREA) {
            load(false);
        } else if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Bitmap bitmap = null;
            InputStream in = null;
            // Decode failures are only logged; a null bitmap is handled below.
            try {
                in = getContentResolver().openInputStream(intent.getData());
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // bitmap stays null if opening the stream threw, and decodeStream returns null for
            // data it cannot decode.
            if (bitmap == null) {
                showToast("无法读取图片");
                return;
            }
            showDialog();
            new HttpPersonalService().postAvatar(TAG, bitmap, new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    dismissDialog();
                    showToast("头像已更新");
                    // A partial reload shows the new avatar without discarding unsaved edits.
                    load(false);
                }

                @Override
                public void onFailure(ErrorMsg error) {
                    dismissDialog();
                    showToast(error.msg);
                }
            });
        }
    }
}
