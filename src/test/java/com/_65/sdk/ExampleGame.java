/*
 * Runnable walk-through of the SDK under Robolectric. It starts GameServer, builds GameActivity
 * and calls _65SDK.init with the server's URLs. It then drives the mumayi user adapter and
 * mumayiSDK through login, role submit, pay, anti-addiction query, logout, exit and activity
 * destruction. After each step it prints what the game listener received and what the server and
 * payment center recorded; it asserts nothing and is read by eye. Requests here run on real
 * background threads, so each network step ends in idle.
 */
package com._65.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com._65.server.GameServer;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example game: starts the game-server stand-in, starts the SDK on a game activity and plays
 * each job once, printing what the game receives and what the stand-ins were sent. Run it with
 * mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's activity hands its end on to the SDK. */
    public static class GameActivity extends Activity {
        @Override
        protected void onDestroy() {
            super.onDestroy();
            // This forward is the path by which the adapter's activity callback hears of the end;
            // the last step prints the float window closed by it.
            _65SDK.getInstance().onDestroy(this);
        }
    }

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer();
        // setup runs create, start and resume, so the activity is live before init receives it.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity activity = controller.get();
        // init comes first so the singleton holds the activity, params and listener that every
        // later result goes through.
        _65SDK.getInstance().init(activity, new SDKParams(Map.of(
                "AppKey", "demo-app-key", "activeUrl", server.url("active.php"),
                "loginUrl", server.url("login.php"), "roleUrl", server.url("role.php"),
                "ctype", "mumayi", "gid", "100", "cver", "1")),
                (code, msg) -> System.out.println("game received: " + code + " " + msg));

        _65UserAdapter user = new mumayiUser(activity);
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(activity);
        // Gives the payment center's setup time to finish before its appKey and appName are
        // printed.
        idle();
        System.out.println("payment center initialised with: " + center.appKey + ", " + center.appName);
        PaymentUsercenterContro userCenter = center.getUsercenterApi(activity);
        // The account login signs in with; its uid mmy-42 is the channel uid, unlike the server's
        // uid that get65Uid prints.
        center.setAccount(new JSONObject().put("uname", "玩家一").put("uid", "mmy-42")
                .put("token", "t0k3n").put("session", "s3ss").put("isAuthenticated", true)
                .put("birthday", "19900115").put("real_name", "张三")
                .put("id_card", "110101199001150011").put("auth_state", "1"));

        System.out.println("-- login");
        user.login();
        idle();
        System.out.println("get65Uid: " + user.get65Uid() + "; float shown: " + userCenter.floatShown);

        System.out.println("-- submitExtraData");
        UserExtraData role = new UserExtraData();
        role.setRoleID("r-7");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        // A nonzero numeric server id, so subRoleMsg sends "3" rather than any string id.
        role.setServerID(3);
        role.setServerName("一区");
        user.submitExtraData(role);
        idle();
        System.out.println("server got role: " + server.lastRequest.get("/role.php"));
        System.out.println("payment center user: " + center.userArea + " " + center.userName + " " + center.userLevel);

        System.out.println("-- pay");
        PayParams pay = new PayParams();
        pay.setOrderID("order-1");
        pay.setProductId("gem60");
        pay.setProductName("60钻石");
        pay.setPrice(600);
        pay.setExtension("ext");
        // Pay goes through the mumayiSDK singleton, not the user adapter; with ctype mumayi and
        // cver 1 the order is created at /api/mumayi/1/create_order.php.
        mumayiSDK.getInstance().pay(activity, pay);
        idle();
        System.out.println("server got check_pay: " + server.lastRequest.get("/check_pay.php"));
        System.out.println("server got create_order: " + server.lastRequest.get("/api/mumayi/1/create_order.php"));
        System.out.println("pay UI opened with: " + String.join(", ", userCenter.lastPay)
                + "; toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("-- queryAntiAddiction");
        user.queryAntiAddiction();
        System.out.println("isSupportMethod login: " + user.isSupportMethod("login")
                + ", exit: " + user.isSupportMethod("exit"));

        System.out.println("-- logout");
        user.logout();

        System.out.println("-- exit");
        user.exit();
        // exit shows a confirmation dialog, and its positive button closes the float window, the
        // payment center and the activity.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("after confirm: float shown " + userCenter.floatShown + ", payment center finished "
                + center.finished + ", activity finishing " + activity.isFinishing());

        System.out.println("-- activity destroyed");
        userCenter.showFloat(); // shown again, to see onDestroy close it
        // Destroying runs GameActivity.onDestroy, which passes through _65SDK to the adapter's
        // callback.
        controller.pause().stop().destroy();
        System.out.println("float shown: " + userCenter.floatShown);
        server.stop();
    }

    /** Waits for each request the SDK sent and runs its answer on the main thread. */
    private static void idle() throws InterruptedException {
        // Fifty rounds of 20 ms give background requests about a second in all to answer, and each
        // round runs whatever answers have reached the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
