/*
 * Bridges _65SDKAdapter2 to the Mumayi payment SDK. It sets up the SDK, runs login, payment,
 * logout and exit, and turns Mumayi callbacks into result codes for _65SDK. parseSDKParams
 * supplies the key and the server base address. initSDK must run before login, pay, logout or
 * exit, because it creates mInstance and mUserCenter, which those methods use without null checks.
 * Login success posts the user's credentials to the server. Pay first asks the server whether
 * paying is allowed, then creates an order, and only then opens the Mumayi payment screen, using
 * role and server details stored by submitExtraData wherever a PayParams field is empty.
 */
package com._65.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com._65.sdk.utils.OtherUtil;
import com._65.sdk.utils.ParamsUtil;
import com._65.sdk.utils.Phoneuitl;
import com._65.sdk.utils.ReqTask;
import com._65.sdk.utils.SharedPreferencesHelper;
import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A single shared instance reached through getInstance; its fields hold the SDK handles and the
 * last reported role so that later calls can reuse them.
 */
public class mumayiSDK extends _65SDKAdapter2 {

    private final String TAG = getClass().getSimpleName();
    private static mumayiSDK instance;
    private String appKey;
    private String appId;
    private String hostUrl;// 联网请求地址
    /**
     * Role and server values from the last submitExtraData call; pay falls back to them when
     * PayParams leaves a field empty, and they stay null until that call.
     */
    private String mRoleName;
    private String mRoleLevel;
    private String mRoleID;
    private String mServerName;
    private String mServerID;
    /**
     * The activity passed to initSDK; pay uses it for toasts and stored-user lookups, and exit
     * finishes it.
     */
    private Activity mActivity;
    /**
     * The Mumayi SDK entry point set by initSDK; login, pay, exit and submitExtraData call it
     * without a null check, so initSDK must have run first.
     */
    private PaymentCenterInstance mInstance = null;
    private PaymentUsercenterContro mUserCenter = null; // 用户中心详细功能接口


    private mumayiSDK() {

    }

    /**
     * Registers the logout, verification and login callbacks on mInstance before opening the login
     * screen, so that each result of this login reaches this class.
     */
    @Override
    public void login(final Activity context) {
        mInstance.setLogoutCallback(onlogoutlistener);
        mInstance.setVerificationCallback(mVerificationCallback);
        mInstance.setLoginCallBack(mLoginCallback);
        Log.e(TAG, "login");
        mInstance.go2Login(context);
    }

    /**
     * Handles the login result, which the SDK passes as a JSON string; its login_state field
     * decides whether anything happens.
     */
    ILoginCallback mLoginCallback = new ILoginCallback() {
        @Override
        public void onLoginSuccess(String LoginSuccess) {
            // An empty string is ignored, and any JSON error, such as a missing uname, uid, token
            // or session, is logged and dropped without reporting a result.
            if (!TextUtils.isEmpty(LoginSuccess)) {
                try {
                    JSONObject loginobject = new JSONObject(LoginSuccess);
                    String loginState = loginobject.getString("login_state");
                    Log.e(TAG, "login staste" + loginState);
                    if (loginState != null) {
                        // Only the exact value "success" proceeds; other states produce no
                        // callback here.
                        if (loginState.equals("success")) {
                            String uname = loginobject.getString("uname");
                            String uid = loginobject.getString("uid");
                            String token = loginobject.getString("token");
                            String session = loginobject.getString("session");

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", uid);
                            jsonObject.put("token", token);
                            jsonObject.put("session", session);
                            // The user name is URL-encoded as UTF-8 so that non-ASCII names
                            // survive being sent as a form value.
                            jsonObject.put("username", URLEncoder.encode(uname, "utf-8"));
                            // The credentials go to loginUrl as one JSON string through
                            // ParamsUtil.loginMap; the float window is shown as soon as execute
                            // returns, without waiting for the server reply.
                            ReqTask reqTask = new ReqTask(new AsynTaskDelegateBase(),
                                    ParamsUtil.loginMap(jsonObject.toString()),
                                    loginUrl);
                            reqTask.execute();
                            mUserCenter.showFloat();
                            boolean isAuthenticated = loginobject.getBoolean("isAuthenticated");
                            String birthday = loginobject.getString("birthday");
                        }

                    }
                } catch (Exception e) {
                    Log.d("解析登陆回调异常", e.toString());
                    e.printStackTrace();
                }
            }
        }

        // Reports code 4 to _65SDK with the fixed text "login failed"; the SDK's fail code and
        // message are only logged.
        @Override
        public void onLoginFail(String failCode, String failMsg) {
            Log.e(TAG, "login failed" + failCode + failMsg);
            _65SDK.getInstance().onLoginResult(4, "login failed");
        }
    };

    /**
     * Handles the payment result: requestType 1 reports 10, requestType 0 reports 11, and
     * onTradeFail also reports 11; other requestType values report nothing.
     */
    ITradeCallback mTradeCallback = new ITradeCallback() {

        @Override
        public void onTradeSuccess(String tradeTag, int requestType, Intent intent) {
            if (requestType == 1) {
                try {
                    Log.e(TAG, "pay Success");
                    // A null intent or missing extras throws here and is caught, so no pay result
                    // is sent in that case; the order fields are read only for logging.
                    Bundle bundle = intent.getExtras();
                    String orderId = bundle.getString("orderId");
                    String productName = bundle.getString("productName");
                    String productPrice = bundle.getString("productPrice");
                    String productDesc = bundle.getString("productDesc");
                    Log.e(TAG, "这是orderid-->" + orderId);
                    Log.e(TAG, "这是productName-->" + productName);
                    Log.e(TAG, "这是productPrice-->" + productPrice);
                    Log.e(TAG, "这是productDesc-->" + productDesc);
                    Log.e(TAG, "这是tradeType-->" + tradeTag);
                    // Refreshes the user state through the user center before the success code is
                    // reported.
                    mUserCenter.checkUserState(mActivity);
                    _65SDK.getInstance().onPayResult(10, "mi sdk pay success!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType == 0) {
                Log.e(TAG, "pay failed");
                _65SDK.getInstance().onPayResult(11, "mi sdk pay success!");
            }
        }

        @Override
        public void onTradeFail(String tradeTag, int requestType, Intent intent) {
            Log.e(TAG, "pay failed");
            _65SDK.getInstance().onPayResult(11, "mi sdk pay canceled!");
        }
    };

    private long exitTime = 0;

    /**
     * Builds one parameter map and sends it in two chained requests. check_pay.php must answer
     * code "0", then create_order.php must answer code "0", and only then does mUserCenter.pay
     * open the payment screen. The trade callback is set first so that the SDK result reaches
     * mTradeCallback.
     */
    @Override
    public void pay(final Activity context, final PayParams params) {
        mInstance.setTradeCallback(mTradeCallback);

        // The id given to mUserCenter.pay prefers the order id and falls back to the extension;
        // for example, an empty order id with extension "ext1" gives "ext1".
        String orderIdStr = params.getExtension();
        if (!TextUtils.isEmpty(params.getOrderID())) {
            orderIdStr = params.getOrderID();
        }

        // A non-empty server name in params wins over the one stored by submitExtraData; it is
        // final so that the nested callbacks can use it.
        final String serverName = !TextUtils.isEmpty(params.getServerName()) ? params.getServerName() : mServerName;

        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("ctype", ctype);//渠道号
        infoMap.put("gid", gid);// 游戏gid
        // The map's orderId is always params.getOrderID(), even when it is empty, whereas the id
        // handed to mUserCenter.pay may be the extension.
        infoMap.put("orderId", params.getOrderID());// 游戏方订单号
        // "other" is "<channel uid>__<extension>", for example "123__abc".
        infoMap.put("other", SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension());// 额外参数
        infoMap.put("productID", params.getProductId());// 商品ID
        infoMap.put("price", params.getPrice() + "");// 价格
        // s_uid and uid are values stored through SharedPreferencesHelper, read with mActivity
        // rather than the context argument.
        infoMap.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(mActivity));// sdkuid
        infoMap.put("uid", SharedPreferencesHelper.getInstance().getUserChannelId(mActivity));// 渠道uid

        try {
            // Product name falls back from name to description to a fixed default, for
            // productName and productDesc alike.
            if (!TextUtils.isEmpty(params.getProductName())) {
                infoMap.put("productName", URLEncoder.encode(params.getProductName(), "utf-8"));// 商品名
                infoMap.put("productDesc", URLEncoder.encode(params.getProductName(), "utf-8"));// 商品描述
            } else if (!TextUtils.isEmpty(params.getProductDesc())) {
                infoMap.put("productName", URLEncoder.encode(params.getProductDesc(), "utf-8"));
                infoMap.put("productDesc", URLEncoder.encode(params.getProductDesc(), "utf-8"));
            } else {
                infoMap.put("productName", URLEncoder.encode("钻石", "utf-8"));// 商品名
                infoMap.put("productDesc", URLEncoder.encode("钻石", "utf-8"));// 商品描述
            }

            // The server id falls back to mServerID; if submitExtraData never ran, "" + null puts
            // the text "null" in the map.
            if (!TextUtils.isEmpty(params.getServerId())) {
                infoMap.put("serverid", params.getServerId());// 服务器ID　
            } else {
                infoMap.put("serverid", "" + mServerID);// 服务器ID　
            }

            // The server name is URL-encoded only when OtherUtil.isChinese reports Chinese text;
            // otherwise it is sent as is. The role name below follows the same rule.
            if (!TextUtils.isEmpty(params.getServerName())) {
                if (OtherUtil.isChinese(params.getServerName())) {
                    infoMap.put("servername", URLEncoder.encode(params.getServerName(), "utf-8"));// 服务器名
                } else {
                    infoMap.put("servername", params.getServerName());// 服务器名
                }

            } else {
                if (OtherUtil.isChinese(mServerName)) {
                    infoMap.put("servername", URLEncoder.encode(mServerName, "utf-8"));// 服务器名
                } else {
                    infoMap.put("servername", "" + mServerName);// 服务器名
                }

            }

        } catch (Exception e) {
            // An encoding failure leaves the remaining fields of this block unset, yet the
            // requests below are still sent.
            e.printStackTrace();
        }

        // The role id uses the same fallback as the server id, to mRoleID from submitExtraData.
        if (!TextUtils.isEmpty(params.getRoleId())) {
            infoMap.put("roleid", params.getRoleId());// 角色ID　
        } else {
            infoMap.put("roleid", "" + mRoleID);// 角色ID　
        }

        try {
            if (!TextUtils.isEmpty(params.getRoleName())) {
                if (OtherUtil.isChinese(params.getRoleName())) {//是否是中文
                    infoMap.put("rolename", URLEncoder.encode(params.getRoleName(), "utf-8"));// 角色
                } else {
                    infoMap.put("rolename", params.getRoleName());// 角色
                }

            } else {
                if (OtherUtil.isChinese(mRoleName)) {
                    infoMap.put("rolename", URLEncoder.encode(mRoleName, "utf-8"));// 角色
                } else {
                    infoMap.put("rolename", "" + mRoleName);// 角色
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Copied into a final local because anonymous classes can capture only effectively final
        // variables, and orderIdStr is reassigned above.
        final String finalOrderID = orderIdStr;
        // Runs once the check_pay.php reply arrives and starts the create-order request itself, so
        // the two requests always go out in that order.
        AsynTaskDelegate checkPayDelegate = new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optString("code");
                    // Any code other than "0", including a missing one (optString gives ""), shows
                    // the payment-blocked toast and stops; unparseable JSON also stops, without a
                    // message.
                    if (!"0".equals(code)) {
                        Toast.makeText(context, "当前已经禁止支付,请联系客服", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                try {
                    // Handles the create_order.php reply. Code "0" opens the payment screen with
                    // the server name, the price as text and finalOrderID; any other code shows
                    // the order-failed toast.
                    AsynTaskDelegate createOrderDelegate = new AsynTaskDelegate() {
                        @Override
                        public void execute(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String order_status = jsonObject.optString("code");
                                if (TextUtils.equals("0", order_status)) {
                                    mUserCenter.pay(context, serverName, "" + params.getPrice(), finalOrderID);
                                } else {
                                    Toast.makeText(mActivity, "创建订单失败,请重新下单", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The order endpoint is built from hostUrl and cver; for example, "h/" and
                    // "v2" give "h/api/mumayi/v2/create_order.php". It reuses infoMap, so it
                    // receives the same fields as the check.
                    String requestUrl = hostUrl + "api/mumayi/" + cver + "/create_order.php";
                    ReqTask createOrderTask = new ReqTask(createOrderDelegate, infoMap, requestUrl);
                    createOrderTask.execute();
                } catch (Exception e1) {
                }
            }
        };


        // check_pay.php sits directly under hostUrl, which parseSDKParams trimmed so that it ends
        // with "/".
        String checkPayUrl = hostUrl + "check_pay.php";
        ReqTask checkPayTask = new ReqTask(checkPayDelegate, infoMap, checkPayUrl);
        checkPayTask.execute();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static mumayiSDK getInstance() {
        if (instance == null) {
            instance = new mumayiSDK();
        }
        return instance;
    }

    /**
     * Only asks the user center to log out; the outcome reaches onlogoutlistener, which login
     * registered.
     */
    @Override
    public void logout(Activity activity) {
        Log.e("logout", "click logout");
        mUserCenter.loginout(activity, null);

    }

    /**
     * Shows a confirm dialog built on the inherited context. Cancel just dismisses it. Confirm
     * closes the float window, finishes the SDK and mActivity, then kills the process, so nothing
     * after that runs.
     */
    @Override
    public void exit() {
        new AlertDialog.Builder(context)
                .setMessage("是否退出游戏!")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUserCenter.closeFloat();
                        mInstance.finish();
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create()
                .show();
    }

    /**
     * Only logs; the onSwitchAccount codes are sent from the logout callbacks.
     */
    @Override
    public void switchLogin() {
        Log.e("switch", "click switch");
    }


    /**
     * Passes the data to subRoleMsg, stores role and server details for pay, and forwards area,
     * name and level to the SDK.
     */
    @Override
    public void submitExtraData(UserExtraData extraData) {
        subRoleMsg(extraData);
        mRoleID = extraData.getRoleID();
        mRoleName = extraData.getRoleName();
        mServerName = extraData.getServerName();
        // The server id takes a non-zero numeric id first, then the string id, then the server
        // name's hash; for example, id 0, an empty string id and the name "S1" give the text of
        // "S1".hashCode().
        if (extraData.getServerID() != 0) {
            mServerID = "" + extraData.getServerID();
        } else if (!TextUtils.isEmpty(extraData.getServerIDStr())) {
            mServerID = extraData.getServerIDStr();
        } else {
            mServerID = "" + mServerName.hashCode();
        }


        mRoleLevel = extraData.getRoleLevel();
        // A non-numeric level makes parseInt throw after area and name are already set; the error
        // is caught and the level is left unset.
        try {
            mInstance.setUserArea(mServerName);
            mInstance.setUserName(mRoleName);
            mInstance.setUserLevel(Integer.parseInt(mRoleLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置用户验证回调接口
     */
    IVerificationCallback mVerificationCallback = new IVerificationCallback() {
        // Receives the real-name status. State "1" compares the age taken from realId with 18
        // years, states "0", "2" and "3" report 47, and other states report nothing.
        @Override
        public void onVerification(String type, String realId,
                                   String realName, String RealState) {
            switch (RealState) {
                case "1":
                    //已实名
                    Calendar calendars = Calendar.getInstance();
                    calendars.setTimeZone(TimeZone
                            .getTimeZone("GMT+8:00"));
                    String year = String.valueOf(calendars
                            .get(Calendar.YEAR));
                    // 获取到目前的年份
                    String month = String.valueOf(calendars
                            .get(Calendar.MONTH) + 1);
                    // 获取到目前的月数，因为月份是从0开始算的，所以要+1
                    String userBirthYear = realId.substring(6,
                            10);
                    // substring needs realId to have at least 12 characters; a shorter value
                    // throws StringIndexOutOfBoundsException out of this callback.
                    String userBirthMonth = realId.substring(
                            10, 12);
                    // 获取到用户出生的年份和月份

                    int userAgeInMonths = (Integer
                            .valueOf(year) - Integer
                            .valueOf(userBirthYear))
                            * 12
                            + (Integer
                            .valueOf(month) - Integer
                            .valueOf(userBirthMonth));
                    // 将传进来的用户年份和月份跟当前的年份和月份做对比，转换成月数来比较大小
                    int adultAgeInMonths = 18 * 12;
                    // 切换成月数

                    if (userAgeInMonths - adultAgeInMonths >= 0) {
                        // Only months are compared, not days. With the current month 5 and birth
                        // month 7 exactly 18 years earlier, the result is 216 - 2 = 214 months,
                        // which is below 216, so 41 is reported; from month 7 on, the value
                        // reaches 216 and 40 is reported.
                        _65SDK.getInstance().onAntiAddiction(40,
                                "已成年");
                    } else {
                        _65SDK.getInstance().onAntiAddiction(
                                41,
                                "未成年");
                    }
                    break;
                case "0":
                case "2":
                case "3":
                    //未实名
                    _65SDK.getInstance().onAntiAddiction(47,
                            "未实名");
                    break;
                default:
                    break;
            }
        }
    };


    //实现回调
    private ILogoutCallback onlogoutlistener = new ILogoutCallback() {
        // Logout success reports 8 to onLogoutResult and 35 to onSwitchAccount; failure reports 5
        // and 36. All four calls pass the same fixed message text.
        @Override
        public void onLogoutSuccess(String LogoutSuccess) {
            Log.e(TAG, "logoutSuccess=");
            _65SDK.getInstance().onLogoutResult(8, "init success");
            _65SDK.getInstance().onSwitchAccount(35, "init success");
        }

        @Override
        public void onLogoutFail(String LogoutFail) {
            Log.e(TAG, "logoutError=");
            _65SDK.getInstance().onLogoutResult(5, "init success");
            _65SDK.getInstance().onSwitchAccount(36, "init success");
        }
    };

    @Override
    public void showSdkFloatWindow() {
    }

    @Override
    public void hideSdkFloatWindow() {
    }

    /**
     * Reads AppKey and activeUrl; either one stays null if it is absent, and initSDK passes appKey
     * to the SDK.
     */
    @Override
    protected void parseSDKParams(SDKParams params) {
        if (params.contains("AppKey")) {
            appKey = params.getString("AppKey");
        }
        // Trims activeUrl to its directory: "a/b/c.php" becomes "a/b/", and a value with no "/"
        // becomes empty, since lastIndexOf returns -1.
        if (params.contains("activeUrl")) {
            hostUrl = params.getString("activeUrl");
            // 去除相对地址
            hostUrl = hostUrl.substring(0,hostUrl.lastIndexOf("/")+1);
        }
    }

    /**
     * Reports init success to _65SDK before the SDK is set up. It then creates mInstance and
     * mUserCenter, sets the modes, starts the user queries and registers the activity callbacks.
     */
    @Override
    protected void initSDK(final Activity activity) {
        mActivity = activity;
        Log.e(TAG, "initSdk=1");
        _65SDK.getInstance().onInitResult(1, "init success");
        Log.e(TAG, "initSdk=2");
        mInstance = PaymentCenterInstance.getInstance(activity);
        Log.e(TAG, "initSdk=3");
        // initial runs on a new thread, and the calls after it do not wait for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "initSdk=333333");
                mInstance.initial(appKey, "" + Phoneuitl.getAppName(activity,activity.getPackageName()));// 初始化第三方sdk
            }
        }).start();
        Log.e(TAG, "initSdk=4");
        // The user center has to be fetched here, because login, pay, logout, exit and onDestroy
        // all use mUserCenter.
        mUserCenter = mInstance.getUsercenterApi(activity);
        Log.e(TAG, "initSdk=5");
        mInstance.setTestMode(false);// 关闭测试模式
        Log.e(TAG, "initSdk=6");
        mUserCenter.getForumInfo();// 获取用户论坛帐号信息
        Log.e(TAG, "initSdk=7");
        mInstance.setChangeAccountAutoToLogin(false);// 切换账号后是否自动弹出登录界面
        Log.e(TAG, "initSdk=8");
        mInstance.findUserInfo();// 查询用户信息及是否防沉迷信息
        Log.e(TAG, "initSdk=9");
        mInstance.checkFloatPermission();// 检测该应用是否具有悬浮窗权限
        Log.e(TAG, "initSdk=10");


        // Of these lifecycle hooks, only onDestroy acts, by closing the float window.
        _65SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onRestart(Activity activity) {
            }

            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void onNewIntent(Intent intent, Activity activity) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig, Activity activity) {
            }

            @Override
            public void onCreate(Bundle savedInstanceState, Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
                mUserCenter.closeFloat();
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onBackPressed(Activity activity) {
            }
        });
    }

    /**
     * Delegates to _65SDK.getUid rather than asking the Mumayi SDK.
     */
    public String get65Uid() {
        return _65SDK.getInstance().getUid();
    }


    /**
     * Always reports code 40 with the adult text, without querying the SDK; the real-name result
     * arrives separately through mVerificationCallback.
     */
    @Override
    public void onAntiAddiction() {
        _65SDK.getInstance().onAntiAddiction(40,
                "已成年");

    }
}
