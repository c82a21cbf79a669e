/*
 * Robolectric tests of the mumayi channel as a game uses it. Each test starts a fresh GameServer
 * and activity, inits _65SDK with a listener that records every result code, and resets the shared
 * payment center. It then drives the user adapter or mumayiSDK and checks the codes, the forms
 * GameServer received and the payment center's fields. AsyncTask work runs inline, so one
 * main-looper idle delivers the queued answers. Codes 3 and 4 are AsynTaskDelegateBase's login
 * success and failure; the other codes are checked only as the exact sequence each job reports.
 */
package com._65.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com._65.server.GameServer;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The channel's jobs as a game runs them, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MumayiChannelTest {

    /**
     * Every code the game listener got, in order, starting with init's 1.
     */
    private final List<Integer> codes = new ArrayList<>();
    private String lastMessage;
    private GameServer server;
    private ActivityController<ExampleGame.GameActivity> controller;
    private Activity activity;
    private _65UserAdapter user;
    private PaymentCenterInstance center;
    private PaymentUsercenterContro userCenter;

    @Before
    public void startGame() throws Exception {
        // Each request runs at once; its answer waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new GameServer();
        controller = Robolectric.buildActivity(ExampleGame.GameActivity.class).setup();
        activity = controller.get();
        // activeUrl sits under game/, so the tests expect check_pay and create_order under /game/
        // as well. With cver 2, create_order lands at /game/api/mumayi/2/create_order.php.
        _65SDK.getInstance().init(activity, new SDKParams(Map.of(
                "AppKey", "key-1", "activeUrl", server.url("game/active.php"),
                "loginUrl", server.url("login.php"), "roleUrl", server.url("role.php"),
                "ctype", "mumayi", "gid", "100", "cver", "2")), (code, msg) -> {
                    codes.add(code);
                    lastMessage = msg;
                });
        // The stand-ins outlive a test: start each from nothing.
        center = PaymentCenterInstance.getInstance(activity);
        userCenter = center.getUsercenterApi(activity);
        center.initial(null, null);
        center.loggedIn = false;
        center.finished = false;
        userCenter.floatShown = false;
        userCenter.lastPay = null;
        userCenter.setPaid(false);
        // Default account with auth_state 1 and a token, so login succeeds unless a test changes
        // it.
        center.setAccount(account("1", "110101199001150011", "t0k3n"));
        user = new mumayiUser(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * authState, idCard and token are the parts the tests vary; the uid stays mmy-42.
     */
    private static JSONObject account(String authState, String idCard, String token) throws Exception {
        return new JSONObject().put("uname", "玩家").put("uid", "mmy-42").put("token", token)
                .put("session", "s3ss").put("isAuthenticated", true).put("birthday", "19900115")
                .put("id_card", idCard).put("auth_state", authState);
    }

    private static UserExtraData role(int serverId, String serverIdStr, String serverName) {
        UserExtraData data = new UserExtraData();
        data.setRoleID("r-7");
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        data.setServerID(serverId);
        data.setServerIDStr(serverIdStr);
        data.setServerName(serverName);
        return data;
    }

    /** Pays and returns the check_pay form that the server received. */
    private Map<String, String> pay(String productName, String productDesc, String roleName, int price) {
        PayParams params = new PayParams();
        params.setOrderID("order-1");
        params.setProductId("gem60");
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setRoleName(roleName);
        params.setPrice(price);
        params.setExtension("ext");
        mumayiSDK.getInstance().pay(activity, params);
        idle();
        return server.lastRequest.get("/game/check_pay.php");
    }

    private void login() {
        user.login();
        idle();
    }

    /**
     * One idle is enough, since the executor override has already run the request and only its
     * answer is queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Values holding Han characters reach check_pay URL-encoded once more, so the tests compare
     * against this. Latin text such as Hero 1 arrives as is.
     */
    private static String encoded(String text) throws Exception {
        return URLEncoder.encode(text, "utf-8");
    }

    @Test
    public void initReportsOneAndInitialisesThePaymentCenter() throws Exception {
        assertEquals(List.of(1), codes);
        // appKey is filled in after setup, so this polls up to 200 times at 10 ms, about two
        // seconds, before asserting.
        for (int i = 0; i < 200 && center.appKey == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("key-1", center.appKey);
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
                center.appName);
    }

    @Test
    public void loginStoresAndReportsTheServerUid() {
        login();
        // 1 from init, 40 during login, then 3 for success, with the server's uid as the message.
        assertEquals(List.of(1, 40, 3), codes);
        assertNotNull(user.get65Uid());
        // The stored uid is the server's s_uid, not the channel uid mmy-42.
        assertNotEquals("mmy-42", user.get65Uid());
        assertEquals(user.get65Uid(), lastMessage);
        assertTrue(userCenter.floatShown);
    }

    @Test
    public void loginFailsWhenSignInFailsOrTheServerRefuses() throws Exception {
        center.setAccount(null);
        login();
        // With no account, sign-in fails and 4 follows with no 40 before it.
        assertEquals(List.of(1, 4), codes);
        center.setAccount(account("1", "110101199001150011", ""));
        login();
        // With an empty token, sign-in gives 40 but the server refuses, so 4 follows and no uid is
        // stored.
        assertEquals(List.of(1, 4, 40, 4), codes);
        assertNull(user.get65Uid());
    }

    @Test
    public void verificationReportsAdultMinorOrUnverified() throws Exception {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int adultYear = now.get(Calendar.YEAR) - 18;
        int month = now.get(Calendar.MONTH) + 1;
        // The id-card birth dates are this month 18 years back, then the next month of that year,
        // one month short of 18. The last two cases are auth states 0 and 3 with no id card.
        String[][] cases = {{"1", String.format("110101%d%02d150011", adultYear, month)},
                {"1", String.format("110101%d%02d150011", adultYear, month + 1)}, {"0", ""}, {"3", ""}};
        for (String[] state : cases) {
            center.setAccount(account(state[0], state[1], "t0k3n"));
            user.login();
        }
        // Each login gives one code: 40, 41, then 47 for both unverified states. The logins are
        // not idled, so no server answer adds 3 or 4.
        assertEquals(List.of(1, 40, 41, 47, 47), codes);
    }

    @Test
    public void submitExtraDataSendsTheRoleAndSetsThePaymentCenterUser() {
        login();
        user.submitExtraData(role(3, null, "一区"));
        idle();
        Map<String, String> sent = server.lastRequest.get("/role.php");
        assertEquals("r-7", sent.get("roleid"));
        assertEquals("勇者", sent.get("rolename"));
        // The numeric id 3 wins, and the level "12" reaches the payment center as the int 12.
        assertEquals("3", sent.get("serverid"));
        assertEquals(user.get65Uid(), sent.get("s_uid"));
        assertEquals("一区", center.userArea);
        assertEquals("勇者", center.userName);
        assertEquals(12, center.userLevel);
    }

    @Test
    public void serverIdPrefersTheNumericIdThenTheStringIdThenTheNameHash() {
        login();
        String[] serverIds = new String[3];
        // The roles are a numeric id set; numeric id 0 with string id s9; and both unset, leaving
        // only the server name.
        UserExtraData[] roles = {role(3, "s9", "S1"), role(0, "s9", "S1"), role(0, "", "S1")};
        for (int i = 0; i < roles.length; i++) {
            user.submitExtraData(roles[i]);
            // Each submit is followed by a pay, so the serverid in that check_pay form shows which
            // id was used.
            serverIds[i] = pay("gem", null, null, 600).get("serverid");
        }
        // 2622 is the value the test expects from the name S1 alone.
        assertArrayEquals(new String[] {"3", "s9", "2622"}, serverIds);
    }

    @Test
    public void payGoesThroughCheckPayAndCreateOrderToTheUnpaidPayUi() {
        login();
        user.submitExtraData(role(3, null, "一区"));
        Map<String, String> checkPay = pay("60钻石", null, null, 600);
        assertEquals("mmy-42", checkPay.get("uid"));
        // other joins the channel uid and the extension with two underscores.
        assertEquals("mmy-42__ext", checkPay.get("other"));
        // create_order receives the same form that check_pay received.
        assertEquals(checkPay, server.lastRequest.get("/game/api/mumayi/2/create_order.php"));
        // The pay UI gets the server name, the price and the order id; with the center unpaid, the
        // last code is 11.
        assertArrayEquals(new String[] {"一区", "600", "order-1"}, userCenter.lastPay);
        assertEquals(11, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void payReportsTenWhenPaid() {
        login();
        // Marks the payment center as paid, so the pay UI reports 10.
        userCenter.setPaid(true);
        pay("gem", null, null, 600);
        assertEquals(10, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void refusedCheckPayOrCreateOrderStopsThePayWithAToast() {
        // Before login the server refuses check_pay, so the pay stops with a toast and
        // create_order is never posted.
        pay("gem", null, null, 600);
        assertEquals("当前已经禁止支付,请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest.get("/game/api/mumayi/2/create_order.php"));
        login();
        // With price 0 the server refuses create_order, so a different toast shows and the pay UI
        // never opens.
        pay("gem", null, null, 0);
        assertEquals("创建订单失败,请重新下单", ShadowToast.getTextOfLatestToast());
        assertNull(userCenter.lastPay);
        // Refused pays report no code to the game.
        assertEquals(List.of(1, 40, 3), codes);
    }

    @Test
    public void payFallsBackForTheProductAndRoleNames() throws Exception {
        login();
        user.submitExtraData(role(3, null, "一区"));
        // A null productName falls back to productDesc, and a null roleName falls back to the
        // submitted role's name.
        Map<String, String> sent = pay(null, "月卡", null, 600);
        assertEquals(encoded("月卡"), sent.get("productName"));
        assertEquals(encoded("月卡"), sent.get("productDesc"));
        assertEquals(encoded("勇者"), sent.get("rolename"));
        // With both product names null the default is sent, and the Latin role name arrives
        // unencoded.
        sent = pay(null, null, "Hero 1", 600);
        assertEquals(encoded("钻石"), sent.get("productName"));
        assertEquals("Hero 1", sent.get("rolename"));
    }

    @Test
    public void logoutReportsEightAndThirtyFiveThenFiveAndThirtySixWhenSignedOut() {
        login();
        user.logout();
        user.logout();
        // The first logout while signed in gives 8 and 35; the second, already signed out, gives 5
        // and 36.
        assertEquals(List.of(1, 40, 3, 8, 35, 5, 36), codes);
    }

    @Test
    public void queryAntiAddictionReportsForty() {
        user.queryAntiAddiction();
        // Needs no login: only 40 follows init's 1.
        assertEquals(List.of(1, 40), codes);
    }

    @Test
    public void isSupportMethodNamesOnlyLoginLogoutAndSubmitExtraData() {
        assertTrue(user.isSupportMethod("login"));
        assertTrue(user.isSupportMethod("submitExtraData"));
        // Methods other than login, logout and submitExtraData answer false.
        assertFalse(user.isSupportMethod("exit"));
        assertFalse(user.isSupportMethod("showSdkFloatWindow"));
    }

    @Test
    public void exitClosesEverythingOnConfirmAndNothingOnCancel() {
        login();
        user.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel leaves the float window shown and the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(userCenter.floatShown);
        assertFalse(activity.isFinishing());
        user.exit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(userCenter.floatShown);
        assertTrue(center.finished);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheActivityClosesTheFloatWindow() {
        login();
        // Destroy runs GameActivity.onDestroy, which goes through _65SDK.onDestroy to the
        // adapter's callback.
        controller.pause().stop().destroy();
        assertFalse(userCenter.floatShown);
    }
}
