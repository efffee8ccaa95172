// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback: result of the registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
