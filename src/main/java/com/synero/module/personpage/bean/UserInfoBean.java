package com.synero.module.personpage.bean;

import com.synero.module.personal.bean.UserInfo;

/**
 * 本地保存的用户资料, as the personal module keeps it (UserUtils.updateInfo reads its JSON).
 */
public class UserInfoBean extends UserInfo {
}
