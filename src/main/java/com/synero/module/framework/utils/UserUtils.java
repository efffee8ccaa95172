/*
 * Keeps the signed-in user's profile in the private "user_info" SharedPreferences file and exposes
 * it through a single enum instance. Each getter opens the file and reads its key on every call,
 * with no in-memory cache. Most setters write only a non-empty value and commit synchronously.
 * updateInfo maps a server JSON object onto these keys, and openid2uid and uid2openid convert
 * between the two identifiers using an offset derived from the configured city id. getUserInfo
 * gathers everything into one map, and clearInfo wipes this file and the app's token file.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The single constant INSTANCE serves as the shared object for the instance methods, while
 * openid2uid and uid2openid are static and need no instance.
 */
public enum UserUtils {
    INSTANCE;

    /**
     * Replaced by a new map on every getUserInfo call, so a later call does not change maps
     * already returned to callers.
     */
    private HashMap<String, Object> mUserInfo;

    /**
     * Builds a fresh snapshot of the stored profile. Missing strings come back empty, and
     * login_type comes back as text, with "0" when it was never set. groups and extra are parsed
     * by JSONUtils from their stored JSON text into a list and a map. Some map keys differ from
     * the stored keys: the phone is stored as phoneNum but returned under phoneNumber.
     */
    public HashMap<String, Object> getUserInfo() {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mUserInfo = new HashMap<>();
        String uid = userSpf.getString("uid", "");
        String openid = userSpf.getString("openid", "");
        String userName = userSpf.getString("userName", "");
        String phoneNumber = userSpf.getString("phoneNum", "");
        String userGender = userSpf.getString("userGender", "");
        String avatar = userSpf.getString("avatar", "");
        String nickName = userSpf.getString("nickName", "");
        // The access token is taken from the AppCenter configuration, not from the user_info file.
        String access_token = AppCenter.INSTANCE.appConfig().getAccessToken();
        String extra = userSpf.getString("extra", "");
        String groups = userSpf.getString("groups", "");
        int login_type = userSpf.getInt("login_type", 0);

        mUserInfo.put("uid", uid);
        mUserInfo.put("openid", openid);
        mUserInfo.put("userName", userName);
        mUserInfo.put("nickName", nickName);
        mUserInfo.put("phoneNumber", phoneNumber);
        mUserInfo.put("userGender", userGender);
        mUserInfo.put("avatar", avatar);
        // Concatenating with "" turns the int into text, so 2 becomes "2" and every scalar value
        // in the map is a String.
        mUserInfo.put("login_type", "" + login_type);
        mUserInfo.put("access_token", access_token);
        mUserInfo.put("groups", JSONUtils.fromJson(groups, new TypeToken<ArrayList<Object>>() {}.getType()));
        mUserInfo.put("extra", JSONUtils.fromJson(extra, new TypeToken<Map<String, Object>>() {}.getType()));
        return mUserInfo;
    }

    /**
     * Derives a uid by subtracting the city id shifted left 32 bits from the numeric openid, using
     * BigInteger so the openid may exceed the long range. Example: city id "3" gives 3 << 32 =
     * 12884901888, so openid "12884901893" yields uid "5". Empty input, a non-numeric openid or an
     * unparsable city id all return "". The exception is printed first, and updateInfo and
     * setOpenid take the empty result as a reason not to overwrite the uid.
     */
    public static String openid2uid(String s) {
        String result = "";
        if (!TextUtils.isEmpty(s)) {
            try {
                BigInteger n1 = new BigInteger(s);
                // The shift is done in long arithmetic, and the result is then turned into a
                // BigInteger from its decimal text.
                BigInteger n2 = new BigInteger("" + (Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId()) << 32));
                result = n1.subtract(n2).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reverses openid2uid by adding the same city-id offset. With city id "3", uid "5" becomes
     * openid "12884901893". Failures return "" in the same cases as openid2uid.
     */
    public static String uid2openid(String s) {
        String result = "";
        if (!TextUtils.isEmpty(s)) {
            try {
                BigInteger n1 = new BigInteger(s);
                BigInteger n2 = new BigInteger("" + (Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId()) << 32));
                result = n1.add(n2).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void main(String[] args) {
    }

    private static String StrToHexstr(double bigint) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < 16; i++) {
            int temp = (int) (bigint % 16);
            bigint = bigint / 16;
            switch (temp) {
                case 10:
                    result.insert(0, "A");
                    break;
                case 11:
                    result.insert(0, "B");
                    break;
                case 12:
                    result.insert(0, "C");
                    break;
                case 13:
                    result.insert(0, "D");
                    break;
                case 14:
                    result.insert(0, "E");
                    break;
                case 15:
                    result.insert(0, "F");
                    break;
                default:
                    result.insert(0, "" + temp);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Falls back to "0" rather than "" when no uid is stored, and isLogin relies on that value.
     */
    public String getUid() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String uid = userSPF.getString("uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return uid;
    }

    /**
     * Uses the same "0" fallback as getUid when no openid is stored.
     */
    public String getOpenid() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String openid = userSPF.getString("openid", "");
        if (TextUtils.isEmpty(openid)) {
            openid = "0";
        }
        return openid;
    }

    /**
     * A user counts as signed in when getUid returns something other than "0". Because getUid
     * already replaces an empty uid with "0", the first test decides the usual case. Each call
     * reads the preference file twice.
     */
    public boolean isLogin() {
        return !("0".equals(getUid()) || getUid().length() <= 0);
    }

    /**
     * Returns "" when the key is absent. The isEmpty branch only repeats that default, because
     * getString already falls back to "". The getters below follow the same pattern, each for its
     * own key.
     */
    public String getUserName() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userName = userSPF.getString("userName", "");
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        return userName;
    }

    public String getNickName() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String nickName = userSPF.getString("nickName", "");
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        return nickName;
    }

    /**
     * Reads the userGender key, which updateInfo fills from the JSON field named gender.
     */
    public String getUserGender() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGender = userSPF.getString("userGender", "");
        if (TextUtils.isEmpty(userGender)) {
            userGender = "";
        }
        return userGender;
    }

    /**
     * Reads the phoneNum key, which updateInfo fills from the JSON field named mobile.
     */
    public String getPhoneNumber() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String phoneNumber = userSPF.getString("phoneNum", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public String getAvatar() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("avatar", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getRealName() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("realname", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getIdCard() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("idcard", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getVocationId() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("vocation_id", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getMobileCheck() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("mobilecheck", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getBirthday() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("birthday", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getInviteCode() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("invite_code", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getFromInviteCode() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("from_invite_code", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    /**
     * Returns the raw stored JSON text, whereas getUserInfo returns the same value parsed into a
     * map.
     */
    public String getExtra() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("extra", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    public String getHasGroup() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("has_group", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    /**
     * Returns the raw text written by updateInfo or setGroups, whereas getUserInfo parses it into
     * a list.
     */
    public String getGroups() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userHead = userSPF.getString("groups", "");
        if (TextUtils.isEmpty(userHead)) {
            userHead = "";
        }
        return userHead;
    }

    /**
     * Copies fields from a JSON object into user_info. A key is written only when it is present
     * and non-empty, so fields missing from the JSON keep their old stored values. All writes go
     * through one editor and are committed together at the end.
     */
    public void updateInfo(String jsonData) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        try {
            // If jsonData is not valid JSON, nothing is written. If a later getInt or getString
            // throws, the fields queued before it are still committed, because commit runs after
            // the catch.
            JSONObject jo = new JSONObject(jsonData);
            if (jo.has("login_type")) {
                // getInt throws when login_type cannot be read as a number, and that stops the
                // copy of every field after it.
                editor.putInt("login_type", jo.getInt("login_type"));
            }
            if (jo.has("openid")) {
                String openid = jo.getString("openid");
                if (!TextUtils.isEmpty(openid)) {
                    editor.putString("openid", openid);
                }
                // A uid is derived even when the openid is empty. In that case openid2uid returns
                // "" and no uid is queued.
                String uid = openid2uid(openid);
                if (!TextUtils.isEmpty(uid)) {
                    editor.putString("uid", uid);
                }
            }
            // Runs after the openid block on the same editor, so an explicit uid in the JSON
            // replaces the one derived from openid. Example: with city id 3,
            // {"openid":"12884901893","uid":"7"} stores uid "7", not "5".
            if (jo.has("uid")) {
                String uid = jo.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    editor.putString("uid", uid);
                }
            }
            if (jo.has("userName") && !TextUtils.isEmpty(jo.getString("userName"))) {
                editor.putString("userName", jo.getString("userName"));
            }
            if (jo.has("nickName") && !TextUtils.isEmpty(jo.getString("nickName"))) {
                editor.putString("nickName", jo.getString("nickName"));
            }
            // The JSON field gender is stored under userGender, and mobile under phoneNum,
            // matching the keys the getters read.
            if (jo.has("gender") && !TextUtils.isEmpty(jo.getString("gender"))) {
                editor.putString("userGender", jo.getString("gender"));
            }
            if (jo.has("mobile") && !TextUtils.isEmpty(jo.getString("mobile"))) {
                editor.putString("phoneNum", jo.getString("mobile"));
            }
            if (jo.has("avatar") && !TextUtils.isEmpty(jo.getString("avatar"))) {
                editor.putString("avatar", jo.getString("avatar"));
            }
            if (jo.has("realname") && !TextUtils.isEmpty(jo.getString("realname"))) {
                editor.putString("realname", jo.getString("realname"));
            }
            if (jo.has("idcard") && !TextUtils.isEmpty(jo.getString("idcard"))) {
                editor.putString("idcard", jo.getString("idcard"));
            }
            if (jo.has("vocation_id") && !TextUtils.isEmpty(jo.getString("vocation_id"))) {
                editor.putString("vocation_id", jo.getString("vocation_id"));
            }
            if (jo.has("mobilecheck") && !TextUtils.isEmpty(jo.getString("mobilecheck"))) {
                editor.putString("mobilecheck", jo.getString("mobilecheck"));
            }
            if (jo.has("birthday") && !TextUtils.isEmpty(jo.getString("birthday"))) {
                editor.putString("birthday", jo.getString("birthday"));
            }
            if (jo.has("invite_code") && !TextUtils.isEmpty(jo.getString("invite_code"))) {
                editor.putString("invite_code", jo.getString("invite_code"));
            }
            if (jo.has("from_invite_code") && !TextUtils.isEmpty(jo.getString("from_invite_code"))) {
                editor.putString("from_invite_code", jo.getString("from_invite_code"));
            }
            if (jo.has("has_group") && !TextUtils.isEmpty(jo.getString("has_group"))) {
                editor.putString("has_group", jo.getString("has_group"));
            }
            // Stored as text, which getUserInfo later parses into a list.
            if (jo.has("groups") && !TextUtils.isEmpty(jo.getString("groups"))) {
                editor.putString("groups", jo.getString("groups"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes before returning, so a getter called right afterwards sees the new values.
        editor.commit();
    }

    /**
     * A null or empty uid leaves the stored value untouched. Only clearInfo removes the key.
     */
    public void setUid(String uid) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(uid)) {
            editor.putString("uid", uid);
        }
        editor.commit();
    }

    /**
     * Also stores the uid derived from the openid, keeping both identifiers in step. If openid2uid
     * cannot convert the value, the stored uid stays as it was.
     */
    public void setOpenid(String openid) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(openid)) {
            editor.putString("openid", openid);
        }
        String uid = openid2uid(openid);
        if (!TextUtils.isEmpty(uid)) {
            editor.putString("uid", uid);
        }
        editor.commit();
    }

    public void setNickName(String nickName) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(nickName)) {
            editor.putString("nickName", nickName);
        }
        editor.commit();
    }

    public void setUserName(String userName) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(userName)) {
            editor.putString("userName", userName);
        }
        editor.commit();
    }

    public void setUserGender(String gender) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(gender)) {
            editor.putString("userGender", gender);
        }
        editor.commit();
    }

    public void setPhoneNumber(String phone) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(phone)) {
            editor.putString("phoneNum", phone);
        }
        editor.commit();
    }

    public void setAvatar(String avatar) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(avatar)) {
            editor.putString("avatar", avatar);
        }
        editor.commit();
    }

    public void setRealName(String realname) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(realname)) {
            editor.putString("realname", realname);
        }
        editor.commit();
    }

    public void setIdCard(String idcard) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(idcard)) {
            editor.putString("idcard", idcard);
        }
        editor.commit();
    }

    public void setBirthday(String birthday) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(birthday)) {
            editor.putString("birthday", birthday);
        }
        editor.commit();
    }

    public void setVocationId(String vocationId) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(vocationId)) {
            editor.putString("vocation_id", vocationId);
        }
        editor.commit();
    }

    public void setMobileCheck(String mobilecheck) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(mobilecheck)) {
            editor.putString("mobilecheck", mobilecheck);
        }
        editor.commit();
    }

    /**
     * Unlike the string setters, this writes the value unconditionally, including 0, which is also
     * the default getUserInfo uses when the key is missing.
     */
    public void setLoginType(int type) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        editor.putInt("login_type", type);
        editor.commit();
    }

    public void setInviteCode(String inviteCode) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(inviteCode)) {
            editor.putString("invite_code", inviteCode);
        }
        editor.commit();
    }

    public void setFromInviteCode(String fromInviteCode) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(fromInviteCode)) {
            editor.putString("from_invite_code", fromInviteCode);
        }
        editor.commit();
    }

    /**
     * The value should be JSON text for an object, because getUserInfo parses the stored extra
     * into a map.
     */
    public void setExtra(String extra) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(extra)) {
            editor.putString("extra", extra);
        }
        editor.commit();
    }

    /**
     * Serialises the map with JSONUtils so getUserInfo can parse it back. A null map keeps the old
     * value, but an empty map is still written.
     */
    public void setExtra(Map<String, Object> mapExtra) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (mapExtra != null) {
            editor.putString("extra", JSONUtils.toJson(mapExtra));
        }
        editor.commit();
    }

    public void setHasGroup(String hasGroup) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(hasGroup)) {
            editor.putString("has_group", hasGroup);
        }
        editor.commit();
    }

    /**
     * The value should be JSON text for a list, because getUserInfo parses it back into one.
     */
    public void setGroups(String groups) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(groups)) {
            editor.putString("groups", groups);
        }
        editor.commit();
    }


    /**
     * Removes every key from user_info, including the saved account and password hash. It then
     * clears the preference file named by the app key plus "_token". Afterwards getUid returns "0"
     * and isLogin is false.
     */
    public void clearInfo() {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        editor.clear();
        editor.commit();

        SharedPreferences tokenSpf = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokeneditor = tokenSpf.edit();
        tokeneditor.clear();
        tokeneditor.commit();
    }

    /**
     * Stores the account and the caller-supplied hash under separate keys. An empty argument
     * leaves that key's old value in place.
     */
    public void saveAccountAndPwd(String account, String pwdmd5) {
        SharedPreferences userSpf = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSpf.edit();
        if (!TextUtils.isEmpty(account)) {
            editor.putString("login_Account", account);
        }
        if (!TextUtils.isEmpty(pwdmd5)) {
            editor.putString("login_Password_MD5", pwdmd5);
        }
        editor.commit();
    }

    /**
     * Both login keys live in user_info, so clearInfo erases them along with the profile.
     */
    public String getLoginAccount() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String account = userSPF.getString("login_Account", "");
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        return account;
    }

    public String getLoginPwdMD5() {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String pwdmd5 = userSPF.getString("login_Password_MD5", "");
        if (TextUtils.isEmpty(pwdmd5)) {
            pwdmd5 = "";
        }
        return pwdmd5;
    }

    /**
     * Applies the same empty check as saveAccountAndPwd, for the account alone.
     */
    public void setLoginAccount(String account) {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSPF.edit();
        if (!TextUtils.isEmpty(account)) {
            editor.putString("login_Account", account);
        }
        editor.commit();
    }

    public void setLoginPwdMD5(String md5) {
        SharedPreferences userSPF = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSPF.edit();
        if (!TextUtils.isEmpty(md5)) {
            editor.putString("login_Password_MD5", md5);
        }
        editor.commit();
    }
}
