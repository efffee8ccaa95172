/*
 * Builds signed HTTP requests for the user account endpoints and turns each reply into a call on
 * the caller's CallBack. Each method fills a new MyParams, usually adds the access token read from
 * AppCenter at call time, and passes it to GETSignature, POSTSignature or DELETESignature along
 * with an anonymous PalauCallback. In most methods that callback reports a null envelope as
 * ERROR.DATA, and a transport failure as ERROR.PARSE when its cause is a JsonSyntaxException or as
 * ERROR.NET otherwise. A parsed reply is judged by its code: 0, sometimes together with non-null
 * data, goes to onSuccess with either the envelope or its data, and other codes go to onFailure
 * with the code as a string and the server's message. The class has no instance fields. Its shared
 * state is the static URL strings built from BASE_URL, and login and registerUser also save
 * credentials through UserUtils.
 */
package com.synero.module.personal.http;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardDetailBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.bean.GroupBean;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.bean.PassportBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.personal.constant.PersonalHostConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class has no instance fields, its instance and static methods behave the same way,
 * and an instance is only a handle for calling the instance methods. No method returns a result
 * directly. Each outcome reaches the caller only through the CallBack it passed in, and no call
 * order between methods is enforced here.
 */
public class HttpPersonalService {

    /**
     * BASE_URL is read once, when the class initializes, and each URL field below joins it with a
     * path at that same moment. Assigning a new value to BASE_URL later would therefore leave
     * every URL built from the old value unchanged.
     */
    private static String BASE_URL = PersonalHostConstant.Personal_Host;

    /**
     * These three oauth paths take different inputs. LOGIN_URL takes an account and password,
     * REFRESH_URL takes a refresh token, and LOGIN_THREE_URL takes a third-party openid and token.
     * The methods below send all three with GETSignature.
     */
    private static String LOGIN_URL = BASE_URL + "v4/oauth/token";
    private static String REFRESH_URL = BASE_URL + "v4/oauth/refreshtoken";
    private static String LOGIN_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";
    /**
     * This holds the same path as LOGIN_THREE_URL. registerThree sends it with POSTSignature and
     * loginThree with GETSignature, so the two calls differ only in HTTP method and parameters.
     */
    private static String REGISTER_THREE_URL = BASE_URL + "v4/oauth/thirdtoken";
    /**
     * Both sendCode and verifyCode use GETSignature and add no access token. Of the two, only
     * verifyCode can carry an invite_code.
     */
    private static String SEND_CODE_URL = BASE_URL + "v4/sendcode";
    private static String VERIFY_CODE_URL = BASE_URL + "v4/verifycode";

    private static String REGISTER_URL= BASE_URL+"v4/users";
    /**
     * UESR_DATA and USER_PROFILE hold the same path. getUserInfo reads it with GET and
     * updateProfile writes it with POST.
     */
    private static String UESR_STATUS = BASE_URL + "v4/users/status";
    private static String UESR_DATA = BASE_URL + "v4/users/profile";
    private static String BIND_MOBILE = BASE_URL + "v4/users/bindmobile";
    private static String USER_PROFILE = BASE_URL + "v4/users/profile";
    private static String CHANGE_MOBILE = BASE_URL + "v4/users/changemobile";
    private static String CHANGE_PSW = BASE_URL + "v4/users/changepassword";
    /**
     * RECOVERY_PSW and RESET_PSW hold the same path. recovery_psw posts a token with one
     * confirm_password, while reset_psw posts no token but both new_password and confirm_password.
     */
    private static String RECOVERY_PSW = BASE_URL + "v4/users/recoverypassword";
    /**
     * PAY_PSW, CHANGE_PAY_PSW and RESET_PAY_PSW each have their own path, and each of them
     * receives pay passwords only in PasswordUtil form.
     */
    private static String PAY_PSW= BASE_URL + "v4/users/paypassword";
    private static String CHANGE_PAY_PSW = BASE_URL + "v4/users/changepaypassword";
    private static String RESET_PAY_PSW = BASE_URL + "v4/users/resetpaypassword";
    private static String RESET_PSW = BASE_URL + "v4/users/recoverypassword";

    /**
     * get_Secret_Qa reads SECRET_QA. verify_Secret_Qa posts three question and answer pairs to
     * VERIFY_SECRET_QA.
     */
    private static String SECRET_QA =BASE_URL + "v4/users/secretqa";
    private static String VERIFY_SECRET_QA = BASE_URL + "v4/users/verifysecretqa";

    private static String USER_AVATAR = BASE_URL + "v4/users/avatar";

    // 我的订单
    private static String GET_ORDERLIST = BASE_URL + "v4/pay/order/getorderlist";
    /**
     * getMyDiscount reads the card list and getCardDetail reads one card. Of the balance paths,
     * getRecharge posts to the first, while getUserBalance and getUserBalanceLog read the other
     * two.
     */
    private static String GET_CARDLIST = BASE_URL + "v4/cards";
    private static String GET_CARD_DETAIL = BASE_URL + "v4/cards/users/detail";
    private static String GET_RECHARGE = BASE_URL + "v4/balance/recharge";
    private static String GET_USER_BALANCE = BASE_URL + "v4/balance/user_balance";
    private static String GET_USER_BALANCE_LOG = BASE_URL + "v4/balance/log";

    /**
     * putFeedBack posts to USER_FEEDBACK. GET_FEEDBACK, near the end of the class, holds the same
     * path and is read by getFeedBackMessage.
     */
    private static String USER_FEEDBACK = BASE_URL + "v4/feedback";

    private static String GET_FAQ = BASE_URL + "v4/faq";
    /**
     * GET_PASSPORTS and POST_PASSPORTS hold one path, and the two uses are told apart only by GET
     * versus POST.
     */
    private static String GET_PASSPORTS = BASE_URL + "v4/users/passports";
    private static String POST_PASSPORTS = BASE_URL + "v4/users/passports";
    /**
     * GET_NEW_ADDRESS and ADD_ADDRESS hold the same list path. getAddress reads it and addAddress
     * posts to it.
     */
    private static String GET_NEW_ADDRESS = BASE_URL + "v4/users/address";
    /**
     * GET_ADDRESS_DETAIL, CHAGE_ADDRESS_DETAIL and DELETE_ADDRESS hold one detail path. The
     * operation is chosen only by whether GETSignature, POSTSignature or DELETESignature is
     * called, so the request method is what tells them apart.
     */
    private static String GET_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail";
    private static String ADD_ADDRESS = BASE_URL + "v4/users/address";
    private static String CHAGE_ADDRESS_DETAIL = BASE_URL + "v4/users/address/detail";
    private static String DELETE_ADDRESS = BASE_URL + "v4/users/address/detail";

    /**
     * getCredit reads the summary and getCreditLog pages through the log. Both always send the
     * access token.
     */
    private static String GET_MY_CREDIT = BASE_URL + "v4/credit/mine";
    private static String GET_CREDIT_LOG = BASE_URL + "v4/credit/details/page";

    /**
     * getRecommendInvitation reads this path and adds the token only when a user is logged in.
     */
    private static String RECOMMEND_INVITATION = BASE_URL + "v4/users/invitation";

    /**
     * getGroups reads GET_GROUPS. The two relation fields hold one path, which getGroupsRelation
     * reads and postGroupsRelation posts to.
     */
    private static String GET_GROUPS = BASE_URL + "v4/groups";

    private static String GET_GROUPS_RELATION = BASE_URL + "v4/groups/relation";

    private static String POST_GROUPS_RELATION = BASE_URL + "v4/groups/relation";

    /**
     * GET_USER_MESSAGE and DELETE_MESSAGE hold one path, told apart by GETSignature versus
     * DELETESignature. GET_READ_MESSAGE is sent as a GET with a message id.
     */
    private static String GET_USER_MESSAGE = BASE_URL + "v4/users/messages";
    private static String GET_READ_MESSAGE = BASE_URL + "v4/users/readmessages";
    private static String DELETE_MESSAGE = BASE_URL + "v4/users/messages";

    /**
     * 帐号加密登录
     *
     * @param TAG           请求Tag
     * @param callBack      回调接口
     */
    public void login(String TAG, final String account, final String password, final CallBack<DataResult<LoginData>> callBack) {
        // passport_type is fixed to the string 10 for account login. The password is put twice,
        // once through PasswordUtil.encrypt and once through AESUtils.encrypt under
        // password_encode. The request goes through GETSignature, and the caller receives the
        // whole DataResult envelope rather than just the LoginData.
        MyParams params = new MyParams();
        params.put("passport_name", account);
        params.put("passport_type", "10");
        params.put("password", PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));
        // The anonymous PalauCallback turns the transport outcome into the caller's CallBack. Its
        // onSuccess handles a parsed envelope and its onFailure handles a request or parse error.
        NetworkUtils.GETSignature(TAG, LOGIN_URL, params, new PalauCallback<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                // A null envelope skips the try block and reaches the ERROR.DATA failure at the
                // end of this method.
                if (result != null) {
                    // This try also wraps the caller's own onSuccess. If that callback throws, the
                    // exception is only printed, so one request reaches one callback. An exception
                    // before the callback ends in onFailure with ERROR.DATA. The other methods
                    // that use try around the callback also call back only once.
                    boolean called = false;
                    try {
                        // The credentials are stored only when the code is 0, before the caller
                        // has checked anything. What is stored is the PasswordUtil form of
                        // the password, not the plain text. The caller receives the full envelope
                        // and must check getCode itself.
                        if (result.getCode() == 0) {
                            UserUtils.INSTANCE.saveAccountAndPwd(account, PasswordUtil.encrypt(password));
                        }
                        called = true;
                        callBack.onSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (called) {
                            return;
                        }
                    }
                }
                // This line is reached for a null envelope, or when an exception is thrown before
                // called is set. The ErrorMsg code is the string -1 in both cases.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Transport failures are told apart only by the type of the exception held in the
                // RespondBean. A JsonSyntaxException maps to ERROR.PARSE. Anything else, including
                // a null exception (for which instanceof is false), maps to ERROR.NET. Every
                // onFailure in this class splits the same way except those of getUserInfo,
                // getInviteCode, bindInviteCode and getFeedBackMessage.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * 用户注册
     */
    public void registerUser(String TAG,final String username, final String mobile,
                             final String password,String verifycode,String invite_code, final CallBack<LoginData> callBack) {
        // Registration sends the same PasswordUtil value as both password and confirm_password, so
        // the two always match, plus the AES form under password_encode. Unlike login, it uses
        // POSTSignature, and the caller receives only the LoginData, not the envelope.
        MyParams params = new MyParams();
        params.put("passport_name",username);
        params.put("passport_type", "10");
        params.put("password", PasswordUtil.encrypt(password));
        params.put("confirm_password",PasswordUtil.encrypt(password));
        params.put("password_encode", AESUtils.encrypt(password));
        params.put("mobile",mobile);
        params.put("verify_code",verifycode);
        // A null invite_code is sent as an empty string, so the key is always present. An empty
        // string passes through unchanged, while verifyCode leaves the key out in both cases.
        params.put("invite_code",invite_code==null?"":invite_code);
        NetworkUtils.POSTSignature(TAG, REGISTER_URL, params, new PalauCallback<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    boolean called = false;
                    try {
                        // Success needs both code 0 and non-null data. A reply with code 0 but no
                        // data falls through to the onFailure below it, as an ErrorMsg with code
                        // "0" and the server's message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            // Here the credentials are stored only after both checks pass;
                            // login stores them for code 0 alone.
                            UserUtils.INSTANCE.saveAccountAndPwd(username, PasswordUtil.encrypt(password));
                            called = true;
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        called = true;
                        // The server code is turned into a string for ErrorMsg, so a code of 1001
                        // arrives as "1001" alongside the server's message.
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (called) {
                            return;
                        }
                    }
                }
                // This line is reached for a null envelope, or for an exception thrown before
                // either callback ran.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 第三方绑定注册
     */
    public void registerThree(String TAG, String third_openid,String third_token,String mobile,
                              String verify_code,String nick_name,int type, final CallBack<LoginData> callBack) {
        // Sends the third-party openid, the access token, mobile, verify_code and nick_name
        // together through POSTSignature, to the path that loginThree reads with GET. Nothing is
        // saved through UserUtils here.
        MyParams params = new MyParams();
        params.put("third_openid", third_openid);
        params.put("third_access_token", third_token);
        params.put("mobile",mobile);
        params.put("verify_code",verify_code);
        params.put("nick_name",nick_name);
        // Only types 1, 7 and 6 set passport_type, each to its own number as a string. Any other
        // type sends the request with no passport_type key at all.
        if (type==1){
            params.put("passport_type", "1");
        }else if (type==7){
            params.put("passport_type", "7");
        }else if (type==6){
            params.put("passport_type", "6");
        }
        NetworkUtils.POSTSignature(TAG, REGISTER_THREE_URL, params, new PalauCallback<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    // There is no called flag here, so the catch returns whether the exception
                    // came before the caller's callback or from inside it. Either way, this path
                    // does not reach the ERROR.DATA line below.
                    try {
                        // Code 0 together with non-null data passes the LoginData on. Any other
                        // combination reports the server's code and message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 刷新token
     */
    public void refreshToken(String TAG, String refresh_token, final CallBack<DataResult<UserInfo>> callBack) {
        // Only refresh_token is sent, with no access token. The reply is handed on as the whole
        // envelope whatever its code, so the caller must read getCode and getData itself.
        MyParams params = new MyParams();
        params.put("refresh_token", refresh_token);
        NetworkUtils.GETSignature(TAG, REFRESH_URL, params, new PalauCallback<DataResult<UserInfo>>() {

            @Override
            public void onSuccess(DataResult<UserInfo> result) {
                if (result != null) {
                    try {
                        // There is no code check here, so a reply with a non-zero code still
                        // arrives through onSuccess.
                        callBack.onSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Only a null envelope reaches this failure.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 第三方加密登录
     *
     * @param TAG           请求Tag
     * @param callBack      回调接口
     */
    public void loginThree(String TAG, String third_openid,String token, int type, final CallBack<DataResult<LoginData>> callBack) {
        // passport_type is set first, using the same 1, 7 and 6 mapping as registerThree, and
        // other type values leave it out. The openid and token are then put under third_openid and
        // third_access_token.
        MyParams params = new MyParams();
        if (type == 1) {
            params.put("passport_type", "1");
        } else if (type == 7) {
            params.put("passport_type", "7");
        } else if (type == 6) {
            params.put("passport_type", "6");
        }
        params.put("third_openid",third_openid);
        params.put("third_access_token",token);
        // This uses GETSignature on the path that registerThree posts to. Unlike login, it saves
        // nothing through UserUtils, even on code 0.
        NetworkUtils.GETSignature(TAG, LOGIN_THREE_URL, params, new PalauCallback<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                if (result != null) {
                    try {
                        // As in refreshToken, the envelope is passed on without a code check, so
                        // testing the code and data is left to the caller.
                        callBack.onSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取用户资料
     * @param TAG
     * @param callBack
     */
    public static void getUserInfo(String TAG, final CallBack<UserData> callBack) {
        // The method is static, so it needs no instance. The token is read from AppCenter when the
        // call is made, so it is fixed into this request and a token set afterwards does not
        // change it.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, UESR_DATA, params, new PalauCallback<DataResult<UserData>>() {

            @Override
            public void onSuccess(DataResult<UserData> result) {
                if (result != null) {
                    try {
                        // Only the UserData is passed on, and only when the code is 0 and the data
                        // is non-null.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    // This is the only onFailure that uses the RespondBean's own message. If the
                    // failure is not a JsonSyntaxException and the message is non-empty, that text
                    // is sent. A null or empty message falls back to ERROR.NET.
                    callBack.onFailure(new ErrorMsg("-1", TextUtils.isEmpty(respond.getMessage()) ? ERROR.NET.value() : respond.getMessage()));
                }
            }
        });
    }
    /**
     * 发送验证码
     */
    public void sendCode(String TAG, String mobile, String type, final CallBack<DataResult> callBack) {
        // mobile and type are put exactly as given and no token is added. type is a string, so its
        // allowed values are whatever the server accepts.
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("type", type);
        NetworkUtils.GETSignature(TAG, SEND_CODE_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        // The envelope goes back without a code check, so the caller must read its
                        // code to learn whether the request worked.
                        callBack.onSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 验证验证码
     */
    public void verifyCode(String TAG, String mobile, String verify_code,String invite_code, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        // invite_code is added only when it is non-empty, so both null and "" leave the key out.
        // registerUser, by contrast, always sends the key.
        if (!TextUtils.isEmpty(invite_code)){
            params.put("invite_code", invite_code);
        }
        NetworkUtils.GETSignature(TAG, VERIFY_CODE_URL, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        // As in sendCode, the envelope reaches onSuccess whatever its code.
                        callBack.onSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取用户关联手机
     */
    public void getUserStatus(String TAG,final CallBack<UserStatus> callBack) {
        // Reads the state linked to the current access token. Success needs code 0 and non-null
        // data, and only the UserStatus object is then passed on.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, UESR_STATUS, params, new PalauCallback<DataResult<UserStatus>>() {

            @Override
            public void onSuccess(DataResult<UserStatus> result) {
                if (result != null) {
                        // No try surrounds these calls, so an exception thrown by the caller's
                        // callback propagates out of this onSuccess instead of being printed and
                        // swallowed.
                        if (result.getCode()==0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        }else {
                            callBack.onFailure(new ErrorMsg(result.getCode()+"", result.getMessage()));
                        }
                }else{
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 编辑用户头像
     */
    public  void postAvatar(String TAG, Bitmap bit, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // The bitmap is turned into Base64 JPEG text before the request is built. A null bitmap
        // makes bitmapToBase64 return null, and that null is put under file unchanged.
        params.put("file", bitmapToBase64(bit));
        NetworkUtils.POSTSignature(TAG, USER_AVATAR, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    // Only the code is checked. Data may be null on success, and the caller
                    // receives the whole envelope.
                    if (result.getCode()== 0) {
                        callBack.onSuccess(result);
                    }else {
                        callBack.onFailure(new ErrorMsg(result.getCode()+ "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // result stays null when the bitmap is null or when an IOException is caught, so every
        // caller must allow for a null return.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the top of the 0 to 100 JPEG scale, giving the least loss and the
                // largest output. JPEG has no alpha channel, so any transparency in the bitmap is
                // not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect on its buffer, so the toByteArray
                // call after close still returns every byte written.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts a line break every 76 characters of output, so a large
                // image becomes a string that contains newline characters.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block flushes and closes again, which does nothing on a
            // ByteArrayOutputStream that is already closed. baos is still null when the bitmap was
            // null, and the check skips that case.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 绑定手机
     * @param TAG
     * @param mobile
     * @param verify_code
     * @param callBack
     */
    public void bindMobile(String TAG, String mobile, String verify_code, final CallBack<DataResult> callBack) {
        // Posts the current token with mobile and verify_code. The verification code is sent as
        // given, with no check made here.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        NetworkUtils.POSTSignature(TAG, BIND_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    // Only code 0 counts as success, and data is not inspected. As in the other
                    // methods without a try, an exception from the callback is not caught here.
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 用户修改资料
     * @param TAG
     * @param nick_name
     * @param real_name
     * @param gender
     * @param birthday
     * @param idcard
     * @param vocation
     * @param callBack
     */
    public void updateProfile(String TAG, String nick_name,
                              String real_name, String gender, String birthday,
                              String idcard, String vocation,
                              String from_invite_code,final CallBack<DataResult> callBack) {
        // Each profile field is put exactly as passed in, with no trimming and no check for empty
        // values. Only from_invite_code is normalized.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("nick_name", nick_name);
        params.put("real_name", real_name);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("idcard", idcard);
        params.put("vocation", vocation);
        // A null or empty from_invite_code becomes "", so the key is always sent. Any other value
        // is sent unchanged.
        params.put("from_invite_code", TextUtils.isEmpty(from_invite_code)?"":from_invite_code);

        // Posts to the same path that getUserInfo reads, and judges the reply by its code alone.
        NetworkUtils.POSTSignature(TAG, USER_PROFILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    //更换手机号
    public void change_mobile(String TAG, String old_mobile, String new_mobile, String verify_code, final CallBack<DataResult> callBack) {
        // Sends the old and new mobile with a single verify_code and the current token. Code 0
        // alone means success.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_mobile", old_mobile);
        params.put("new_mobile", new_mobile);
        params.put("verify_code", verify_code);
        NetworkUtils.POSTSignature(TAG, CHANGE_MOBILE, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    //改密
    public void change_psw(String TAG, String old_password, String new_password, String confirm_password, final CallBack<DataResult> callBack) {
        // The password change sends the current token along with the three password values.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // The same three keys are put again below with their PasswordUtil forms. Because the
        // encrypted puts come last, map-style replacement makes them the values that are sent, so
        // their order relative to these lines must be kept.
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        params.put("confirm_password", confirm_password);

        params.put("old_password", PasswordUtil.encrypt(old_password));
        params.put("new_password", PasswordUtil.encrypt(new_password));
        params.put("confirm_password", PasswordUtil.encrypt(confirm_password));
        // new_password and confirm_password are not compared here; both go to the server as they
        // are.
        NetworkUtils.POSTSignature(TAG, CHANGE_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    //恢复密码
    public void recovery_psw(String TAG, String mobile, String verify_code, String confirm_password, final CallBack<DataResult> callBack) {
        // Sends mobile, verify_code and the current token with a single password value,
        // confirm_password in PasswordUtil form. No new_password key is put.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        params.put("confirm_password", PasswordUtil.encrypt(confirm_password));
        // RECOVERY_PSW holds the same path that reset_psw posts to, but with a different set of
        // keys.
        NetworkUtils.POSTSignature(TAG, RECOVERY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    //设置支付密码
    public void set_pay_psw(String TAG, String paypassword, String confirm_paypassword, String q1,String a1,String q2,String a2,String q3,String a3, final CallBack<DataResult> callBack) {
        // The two pay passwords are encrypted with PasswordUtil. The three question and answer
        // pairs are put unchanged under q1 to q3 and a1 to a3.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("paypassword", PasswordUtil.encrypt(paypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirm_paypassword));
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);

        NetworkUtils.POSTSignature(TAG, PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    //修改支付密码
    public void change_pay_psw(String TAG, String old_paypassword, String new_paypassword, String confirm_paypassword,String mobile,String verify_code, final CallBack<DataResult> callBack) {
        // Needs the old pay password as well as a mobile verify_code. All three pay password
        // values go through PasswordUtil.encrypt before they are put.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("old_paypassword", PasswordUtil.encrypt(old_paypassword));
        params.put("new_paypassword", PasswordUtil.encrypt(new_paypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirm_paypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);

        NetworkUtils.POSTSignature(TAG, CHANGE_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //修改密码
    public void reset_psw(String TAG, String new_paypassword, String confirm_paypassword,String mobile,String verify_code, final CallBack<DataResult> callBack) {
        // The values of parameters named for pay passwords are sent under new_password and
        // confirm_password, to the same path as recovery_psw. No access token is added, so the
        // request carries only mobile, verify_code and the two PasswordUtil values.
        MyParams params = new MyParams();
        params.put("new_password", PasswordUtil.encrypt(new_paypassword));
        params.put("confirm_password", PasswordUtil.encrypt(confirm_paypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        NetworkUtils.POSTSignature(TAG, RESET_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * Resets the pay password without the old one. The token, the two PasswordUtil values, mobile,
     * verify_code and the three question and answer pairs are all posted together, and code 0
     * alone means success.
     */
    public void reset_pay_psw(String TAG, String new_paypassword, String confirm_paypassword,String mobile,String verify_code,
                               String q1,String a1,String q2,String a2,String q3,String a3, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("new_paypassword", PasswordUtil.encrypt(new_paypassword));
        params.put("confirm_paypassword", PasswordUtil.encrypt(confirm_paypassword));
        params.put("mobile", mobile);
        params.put("verify_code", verify_code);
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);
        NetworkUtils.POSTSignature(TAG, RESET_PAY_PSW, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    //验证密保密码
    public void verify_Secret_Qa(String TAG, String q1, String a1, String q2, String a2, String q3, String a3, final CallBack<DataResult> callBack) {
        // Posts the three question and answer pairs unchanged with the current token. Success
        // means code 0, and data is not inspected.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("q1", q1);
        params.put("a1", a1);
        params.put("q2", q2);
        params.put("a2", a2);
        params.put("q3", q3);
        params.put("a3", a3);
        NetworkUtils.POSTSignature(TAG, VERIFY_SECRET_QA, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /*
    get密保问题*/
    public void get_Secret_Qa(String TAG, String type, final CallBack<SecretQaData> callBack) {
        // The token is added only when type equals "1"; any other value sends an empty MyParams.
        // type must not be null, because equals is called on it.
        MyParams params = new MyParams();
        if (type.equals("1")){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(TAG, SECRET_QA, params, new PalauCallback<DataResult<SecretQaData>>() {
            @Override
            public void onSuccess(DataResult<SecretQaData> result) {
                if (result != null) {
                    // Code 0 alone passes getData on, so the caller can receive a null
                    // SecretQaData and has to check for it.
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result.getData());
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * 获取折扣
     *
     * @param TAG           请求Tag
     * @param page
     * @param type
     * @param callBack      回调接口
     */
    public void getMyDiscount(String TAG, int page, String type, final CallBack<CardListData<CardBean>> callBack) {

        // page_size is fixed at 20, and page is sent as the decimal text of the int, so page 3
        // goes out as "3".
        MyParams params = new MyParams();
        params.put("page", "" + page);
        params.put("page_size", "20");
        // Joining with "" turns a null type into the text "null" instead of leaving the value
        // null.
        params.put("type","" + type);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_CARDLIST, params, new PalauCallback<DataResult<CardListData<CardBean>>>() {

            @Override
            public void onSuccess(DataResult responseInfo) {
                if (responseInfo != null) {
                    try {

                        DataResult<CardListData<CardBean>> mResult = responseInfo;

                        // mResult is already known to be non-null here. Code 0 passes getData on
                        // even when it is null, and other codes report the server's code and
                        // message.
                        if (mResult != null && mResult.getCode() == 0) {
                            callBack.onSuccess(mResult.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /*
    折扣详情
     */
    public void getCardDetail(String TAG, String id, final CallBack<CardDetailBean> callBack) {

        // Looks up one card by id with the current token. The reply handling matches
        // getMyDiscount, so a code 0 reply passes its CardDetailBean on even when it is null.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_CARD_DETAIL, params, new PalauCallback<DataResult<CardDetailBean>>() {

            @Override
            public void onSuccess(DataResult responseInfo) {
                if (responseInfo != null) {
                    try {

                        DataResult<CardDetailBean> mResult = responseInfo;

                        if (mResult != null && mResult.getCode() == 0) {
                            callBack.onSuccess(mResult.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 我的订单
     */
    public void getorderlist(String TAG, int page, final CallBack<ListData<MyBillBean>> callBack){
        // Only page and the token are sent. No page size is given, so the server's default
        // applies.
        MyParams params = new MyParams();
        params.put("page", "" + page);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_ORDERLIST, params, new PalauCallback<DataResult<ListData<MyBillBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<MyBillBean>> responseInfo) {
                if (responseInfo != null) {
                    boolean called = false;
                    try {

                        // The code is taken from the inner ListData, not the outer DataResult, so
                        // the envelope's own code is never read in this method.
                        ListData<MyBillBean> mResult = responseInfo.getData();

                        // When getData returns null, the else branch calls getCode on null. The
                        // NullPointerException is caught while called is still false, so the
                        // caller gets ERROR.DATA from the line after the try. When data is
                        // present, its own code chooses between onSuccess and onFailure.
                        if (mResult != null && mResult.getCode() == 0) {
                            called = true;
                            callBack.onSuccess(mResult);
                            return;
                        } else {
                            // The ErrorMsg is built before called is set, so an exception while
                            // building it still ends in ERROR.DATA rather than in no callback at
                            // all.
                            ErrorMsg errorMsg = new ErrorMsg(mResult.getCode() + "", mResult.getMessage());
                            called = true;
                            callBack.onFailure(errorMsg);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (called) {
                            return;
                        }
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 充值
     */

    public void getRecharge(String TAG,String amount, final CallBack<PaySn> callBack){
        // The amount string is put as given, together with the device id from DeviceUtils and the
        // token. The request is sent with POSTSignature.
        MyParams params = new MyParams();
        params.put("amount", amount);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.POSTSignature(TAG, GET_RECHARGE, params, new PalauCallback<DataResult<PaySn>>() {

            @Override
            public void onSuccess(DataResult<PaySn> responseInfo) {
                if (responseInfo != null) {
                    try {

                        DataResult<PaySn> mResult = responseInfo;

                        // A PaySn reaches the caller only for code 0 with non-null data. A code 0
                        // reply without a PaySn is reported as a failure with code "0" and the
                        // server's message.
                        if (mResult != null && mResult.getCode() == 0 && mResult.getData()!=null) {
                            callBack.onSuccess(mResult.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 钱包
     */

    public void getUserBalance(String TAG, final CallBack<BalanceBean> callBack){
        // Reads the balance with only the token. Success needs code 0 and a non-null BalanceBean.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_USER_BALANCE, params, new PalauCallback<DataResult<BalanceBean>>() {

            @Override
            public void onSuccess(DataResult<BalanceBean> responseInfo) {
                if (responseInfo != null) {
                    try {

                        DataResult<BalanceBean> mResult = responseInfo;

                        if (mResult != null && mResult.getCode() == 0 && mResult.getData()!=null) {
                            callBack.onSuccess(mResult.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    public void getUserBalanceLog(String TAG,String page, final CallBack<ListData<BalanceDetailBean>> callBack){
        // page is a String here and is put unchanged, unlike the int page that getMyDiscount and
        // getorderlist convert.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("page", page);

        NetworkUtils.GETSignature(TAG, GET_USER_BALANCE_LOG, params, new PalauCallback<DataResult<ListData<BalanceDetailBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<BalanceDetailBean>> result) {
                if (result != null) {
                    try {
                        // The ListData of balance details is passed on only for code 0 with
                        // non-null data. Any other reply reports the server's code and message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 反馈意见
     */

    public void putFeedBack(String TAG,String mobile,String content, final CallBack<DataResult> callBack){
        MyParams params = new MyParams();
        // Feedback can also be sent when no one is logged in, because the token is added only when
        // UserUtils reports a login.
        if (UserUtils.INSTANCE.isLogin())
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // mobile is optional and is left out when it is null or empty. os_ver from DeviceUtils and
        // content are always put.
        if (!TextUtils.isEmpty(mobile))
        params.put("mobile",mobile);
        params.put("os_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("content", content);

        NetworkUtils.POSTSignature(TAG, USER_FEEDBACK, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        // Success needs non-null data as well as code 0, even though the caller
                        // receives the whole envelope. A code 0 reply without data reaches
                        // onFailure with code "0".
                        if (result.getCode() == 0 && result.getData()!=null) {
                            callBack.onSuccess(result);
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 常见问题
     */
    public void getfaq(String TAG,final CallBack<ArrayList<FaqBean>> callBack){
        // Sends an empty MyParams, with no token and no paging.
        MyParams params = new MyParams();

        NetworkUtils.GETSignature(TAG, GET_FAQ, params, new PalauCallback<DataResult<ArrayList<FaqBean>>>() {

            @Override
            public void onSuccess(DataResult<ArrayList<FaqBean>> result) {
                if (result != null) {
                    try {
                        // The list of FaqBean goes to the caller only for code 0 with a non-null
                        // list. An empty list still counts as success.
                        if (result.getCode() == 0 && result.getData()!=null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 用户通行证
     */
    public void getPassports(String TAG,final CallBack<ArrayList<PassportBean>> callBack){
        // The token is added only when a user is logged in. The list of PassportBean is passed on
        // for code 0 with non-null data.
        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin())
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_PASSPORTS, params, new PalauCallback<DataResult<ArrayList<PassportBean>>>() {

            @Override
            public void onSuccess(DataResult<ArrayList<PassportBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData()!=null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 新增/绑定用户通行证
     */
    public void postPassports(String TAG,String type,String third_openid ,String  passport_type,final CallBack<DataResult> callBack){
        // The token is added only when a user is logged in. third_openid, passport_type and type
        // are put as given, and code 0 alone means success.
        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin())
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("third_openid",third_openid);
        params.put("passport_type",passport_type);
        params.put("type",type);
        NetworkUtils.POSTSignature(TAG, POST_PASSPORTS, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 ) {
                            callBack.onSuccess(result);
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     *地址列表
     */
    public void getAddress(String TAG,String page, final CallBack<ListData<NewAddressBean>> callBack){
        // Pages the address list with the token, and page is a string put unchanged.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("page", page);

        NetworkUtils.GETSignature(TAG, GET_NEW_ADDRESS, params, new PalauCallback<DataResult<ListData<NewAddressBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<NewAddressBean>> result) {
                if (result != null) {
                    try {
                        // The ListData reaches the caller only when the code is 0 and the ListData
                        // is non-null.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 地址详情
     */
    public void getAddressDetail(String TAG,String id, final CallBack<GetAddressDetailBean> callBack){
        // Fetches one address by id through GETSignature, on the same detail path that
        // changeAddress posts to and deleteAddress sends a DELETE to.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);

        NetworkUtils.GETSignature(TAG, GET_ADDRESS_DETAIL, params, new PalauCallback<DataResult<GetAddressDetailBean>>() {

            @Override
            public void onSuccess(DataResult<GetAddressDetailBean> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData()!=null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 新增地址
     */
    public void addAddress(String TAG,String name, String phone,String zip,String province_id, String city_id,String country_id,String province_name,
                           String city_name,String country_name,String address, String is_default,
                           final CallBack<DataResult> callBack){
        // Posts eleven fields plus the token. The region is sent twice, once as ids and once as
        // names, and nothing here checks that the two agree. is_default is put as the string the
        // caller passes.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id",province_id);
        params.put("city_id", city_id);
        params.put("country_id", country_id);
        params.put("province_name",province_name);
        params.put("city_name", city_name);
        params.put("country_name", country_name);
        params.put("address", address);
        params.put("is_default", is_default);

        NetworkUtils.POSTSignature(TAG, ADD_ADDRESS, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                        // Code 0 alone means success, and the caller receives the envelope. There
                        // is no try, so an exception from the callback is not caught.
                        if (result.getCode() == 0 ) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 修改地址
     */
    public void changeAddress(String TAG,String id,String name, String phone,String zip,String province_id, String city_id,String country_id,String province_name,
                              String city_name,String country_name,String address, String is_default,
                              final CallBack<DataResult> callBack){
        // Sends the same eleven fields as addAddress plus id, posted to the detail path instead of
        // the list path.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("zip", zip);
        params.put("province_id",province_id);
        params.put("city_id", city_id);
        params.put("country_id", country_id);
        params.put("province_name",province_name);
        params.put("city_name", city_name);
        params.put("country_name", country_name);
        params.put("address", address);
        params.put("is_default", is_default);

        NetworkUtils.POSTSignature(TAG, CHAGE_ADDRESS_DETAIL, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                        if (result.getCode() == 0 ) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 删除地址
     */
    public void deleteAddress(String TAG,String id, final CallBack<DataResult> callBack){
        // Sends the token and id with DELETESignature. The reply is judged by code alone and the
        // envelope is passed on.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("id", id);

        NetworkUtils.DELETESignature(TAG, DELETE_ADDRESS, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {

                        if (result.getCode() == 0 ) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     *积分首页
     */
    public void getCredit(String TAG,final CallBack<CreditHomeData> callBack){
        // Reads the credit summary with the token. The CreditHomeData is passed on only for code 0
        // with non-null data.
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_MY_CREDIT, params, new PalauCallback<DataResult<CreditHomeData>>() {
            @Override
            public void onSuccess(DataResult<CreditHomeData> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 积分明细
     */
    public void getCreditLog(String TAG,String type,String page, final CallBack<CreditLogData<CreditLogBean,CreditLogMonthBean>> callBack){
        // type and page are strings put unchanged, before the token. The reply's data has two type
        // arguments, CreditLogBean and CreditLogMonthBean, and is passed on whole.
        MyParams params = new MyParams();
        params.put("page",page);
        params.put("type",type);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_CREDIT_LOG, params, new PalauCallback<DataResult<CreditLogData<CreditLogBean,CreditLogMonthBean>>>() {

            @Override
            public void onSuccess(DataResult<CreditLogData<CreditLogBean,CreditLogMonthBean>> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     *推荐有奖首页
     * @param TAG
     * @param callBack
     */
    public static  void getRecommendInvitation(String TAG, final CallBack<RecommendInviteBean> callBack){
        // The method is static and works without a login, because the token is added only when
        // UserUtils reports one.
        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(TAG, RECOMMEND_INVITATION, params, new PalauCallback<DataResult<RecommendInviteBean>>() {

            @Override
            public void onSuccess(DataResult<RecommendInviteBean> result) {
                if (result != null) {
                    // There is no try here. A code 0 reply with data returns right after
                    // onSuccess, and any other non-null envelope reports the server's code and
                    // message.
                    if (result.getCode() == 0 && result.getData() != null) {
                        callBack.onSuccess(result.getData());
                        return;
                    }
                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取分组列表
     * @param TAG
     * @param type  类型
     * @param callBack
     */
    public static  void getGroups(String TAG, String type, final CallBack<List<GroupSelectBean>> callBack){
        // type is always sent, and the token is added only for a logged-in user.
        MyParams params = new MyParams();
        params.put("type",type);
        if (UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        // The reply is parsed as ListData<GroupSelectBean>, but the caller's CallBack takes a
        // List, so only getList is handed on.
        NetworkUtils.GETSignature(TAG, GET_GROUPS, params, new PalauCallback<DataResult<ListData<GroupSelectBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<GroupSelectBean>> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        // getList itself is not checked, so a null list can reach onSuccess.
                        // getGroupsRelation adds that check.
                        callBack.onSuccess(result.getData().getList());
                        return;
                    }
                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 获取我的分组列表
     * @param TAG
     * @param type
     * @param callBack
     */
    public static  void getGroupsRelation(String TAG, String type, final CallBack<List<GroupBean>> callBack){
        // Uses the same parameters as getGroups, sent to the relation path.
        MyParams params = new MyParams();
        params.put("type",type);
        if (UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(TAG, GET_GROUPS_RELATION, params, new PalauCallback<DataResult<ListData<GroupBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<GroupBean>> result) {
                if (result != null) {
                    // Success needs all three conditions: code 0, a non-null ListData and a
                    // non-null list. Otherwise onFailure carries the server's code, so code 0 with
                    // a null list arrives as code "0".
                    if (result.getCode() == 0 && result.getData() != null && result.getData().getList() != null) {
                        callBack.onSuccess(result.getData().getList());
                        return;
                    }
                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * gid is always put and the token only when a user is logged in. The request goes through
     * POSTSignature, and code 0 alone means success.
     */
    public static  void postGroupsRelation(String TAG, String gid, final CallBack<DataResult> callBack){
        MyParams params = new MyParams();
        params.put("gid",gid);
        if (UserUtils.INSTANCE.isLogin()){
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.POSTSignature(TAG, POST_GROUPS_RELATION, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                    }
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 我的消息(推送消息)
     */
    public static void getMessageList(String TAG, int page, String sys_msg,final CallBack<ListData<MessageItemBean>> callBack) {
        // page is turned into text with "" + page. sys_msg and the token are put as given.
        MyParams params = new MyParams();
        params.put("page", "" + page);
        params.put("sys_msg",sys_msg);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_USER_MESSAGE, params, new PalauCallback<DataResult<ListData<MessageItemBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<MessageItemBean>> responseInfo) {
                if (responseInfo != null) {
                    try {

                        // responseInfo is already non-null here because of the outer check. Code 0
                        // passes getData on even when it is null.
                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess(responseInfo.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 我的已读
     */
    public static void getReadMessage(String TAG,  String id,final CallBack<String> callBack) {
        // Sends the message id and the token with GETSignature. The String data of a code 0 reply
        // goes to the caller and may be null.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.GETSignature(TAG, GET_READ_MESSAGE, params, new PalauCallback<DataResult<String>>() {

            @Override
            public void onSuccess(DataResult<String> responseInfo) {
                if (responseInfo != null) {
                    try {

                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            callBack.onSuccess(responseInfo.getData());
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 我的删除
     */
    public static void deleteMessage(String TAG,  String id,final CallBack<String> callBack) {
        // Sends the id and the token with DELETESignature. The callback uses the raw DataResult
        // type because only the code is read.
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.DELETESignature(TAG, DELETE_MESSAGE, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult responseInfo) {
                if (responseInfo != null) {
                    try {

                        if (responseInfo != null && responseInfo.getCode() == 0) {
                            // On success the caller receives the fixed string "1", not any data
                            // from the server.
                            callBack.onSuccess("1");
                            return;
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
    /**
     * These two URL fields are public static final, unlike the private ones above, but they are
     * also built from BASE_URL when the class initializes.
     */
    public static final String GET_INVITECODE = BASE_URL + "v4/invitecodes/sp/record";
    public static final String BIND_INVITECODE = BASE_URL + "v4/invitecodes/sp/bind";
    /**
     * 邀请码获取
     *
     * @param TAG
     * @param callBack
     */
    public static void getInviteCode(String TAG, final CallBack<InviteCodeBean> callBack) {
        // Sends an empty MyParams, with no token and no paging. The failure messages in this
        // method are literal strings, not ERROR values.
        MyParams params = new MyParams();
        NetworkUtils.GETSignature(TAG, GET_INVITECODE, params, new PalauCallback<DataResult<InviteCodeBean>>() {

            @Override
            public void onSuccess(DataResult<InviteCodeBean> mResult) {
                // A null envelope and any non-zero code both produce the same fixed failure with
                // code -1, so the server's code and message are not passed on. Code 0 passes
                // getData on even when it is null.
                if (mResult != null && mResult.getCode() == 0) {
                    callBack.onSuccess(mResult.getData());
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // A JsonSyntaxException and every other transport failure each get a fixed literal
                // message. RespondBean's own message is not used.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * 绑定邀请码
     *
     * @param TAG
     * @param origin   邀请码来源
     * @param code     被邀请人提供的邀请码
     * @param callBack
     */
    public static void bindInviteCode(String TAG, String origin, String code, final CallBack<DataResult> callBack) {
        // origin and code are put as given. device joins Android, a semicolon and Build.MODEL, so
        // a model string X1 produces Android;X1. No token is added.
        MyParams params = new MyParams();
        params.put("origin", origin);
        params.put("code", code);
        params.put("device", "Android;" + Build.MODEL);
        NetworkUtils.POSTSignature(TAG, BIND_INVITECODE, params, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult mResult) {
                // Success needs code 0 and non-null data, and the caller then receives the whole
                // envelope.
                if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                    callBack.onSuccess(mResult);
                } else {
                    callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }
    /**
     * Holds the same path as USER_FEEDBACK: putFeedBack posts to it and getFeedBackMessage reads
     * it.
     */
    public static final String GET_FEEDBACK = BASE_URL + "v4/feedback";

    /**
     * 反馈对话列表
     * @param TAG
     * @param page
     * @param callBack
     */
    public static void getFeedBackMessage(String TAG, String page, final CallBack<ListData<FeedbackTalkBean>> callBack) {
        // The token is added only when a user is logged in, and the page string is always sent.
        MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin())
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("page", page);
        NetworkUtils.GETSignature(TAG, GET_FEEDBACK, params, new PalauCallback<DataResult<ListData<FeedbackTalkBean>>>() {

            @Override
            public void onSuccess(DataResult<ListData<FeedbackTalkBean>> mResult) {
                // The ListData of FeedbackTalkBean reaches the caller only for code 0 with
                // non-null data. Other non-null replies report the server's code and message.
                if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                    callBack.onSuccess(mResult.getData());
                } else {
                    callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }
}
