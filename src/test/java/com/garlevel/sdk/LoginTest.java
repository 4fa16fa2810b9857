/*
 * Drives the login guide dialog and the password form through their buttons under Robolectric,
 * then checks the callbacks a game's listener receives, the activities started and whether the
 * dialog is showing. Each test starts from a fresh SDK with game id 1001 and a fresh activity,
 * both set up by SdkTestBase. Replies come from the backend that SdkTestBase starts, so waitFor
 * runs the main looper wherever a reply or image has to arrive before the assertions.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garlevel.sdk.ui.LoginGuideDiolog;
import com.garlevel.sdk.ui.LoginView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    /**
     * Root for view lookups inside the dialog's own window.
     */
    private View window(LoginGuideDiolog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void guideCardClosesPlaysQuickAndOpensTheDownloadLink() {
        Calls calls = new Calls();
        GameSdk.defaultSDK().showLoginGuideView(activity, calls);
        LoginGuideDiolog dialog = GameSdk.defaultSDK().getLoginGuideDiolog();
        assertTrue(dialog.isShowing());
        // The first ImageButton in the window must close the dialog.
        find(window(dialog), ImageButton.class, 0).performClick();
        assertFalse(dialog.isShowing());

        // Reuses the dialog fetched above, so this relies on a second showLoginGuideView showing
        // the same dialog object again.
        GameSdk.defaultSDK().showLoginGuideView(activity, calls);
        viewWithText(window(dialog), "快速游戏").performClick();
        // Quick play reports state 1 to the listener and closes the dialog.
        assertEquals(1, (int) calls.states.get(0));
        assertFalse(dialog.isShowing());

        GameSdk.defaultSDK().showLoginGuideView(activity, calls);
        View link = viewWithText(window(dialog), "下载&注册悦悦");
        link.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Polls the looper until a start is recorded instead of expecting it as soon as the click
        // returns.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent first = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("http://api.example/download/game1001.apk", first.getDataString());
        // There is no waitFor here, so the second start must already be recorded when performClick
        // returns, and it must carry the same address.
        link.performClick();
        assertEquals(first.getDataString(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void accountLoginStartsTheCompanionAppWhenInstalled() {
        // Registers a package under the companion app's name so that the account button treats it
        // as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = GameSdk.PAGE_NAME_COMM;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GameSdk.PAGE_NAME_COMM;
        shadowOf(activity.getPackageManager()).installPackage(info);
        GameSdk.defaultSDK().setGamePageName("com.huowu.mhxlj.uc");
        GameSdk.defaultSDK().showLoginGuideView(activity, new Calls());
        LoginGuideDiolog dialog = GameSdk.defaultSDK().getLoginGuideDiolog();
        viewWithText(window(dialog), "悦悦帐号登录").performClick();

        assertFalse(dialog.isShowing());
        // The companion's check screen is started for a result with the check request code, the
        // package name set above and the game id 1001 from the base class.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Userconfig.REQUESE_CODE_CHECK, started.requestCode);
        assertEquals(GameSdk.PAGE_NAME_COMM + ".CheckNewActivity", started.intent.getComponent().getClassName());
        assertEquals("com.huowu.mhxlj.uc", started.intent.getStringExtra("packageName"));
        assertEquals(1001, started.intent.getIntExtra("gameId", 0));
    }

    @Test
    public void passwordLoginClosesTheDialogAndHandsOnTheReply() throws Exception {
        // login in the base class fails the test unless state 0 arrives, and after a successful
        // login the SDK no longer holds a guide dialog.
        JSONObject reply = login("13800000002", "654321");
        assertEquals("10002", reply.getString("userId"));
        assertNull(GameSdk.defaultSDK().getLoginGuideDiolog());
    }

    @Test
    public void wrongPasswordAsksForTheCodeUntilItIsGiven() {
        Calls calls = new Calls();
        GameSdk.defaultSDK().showLoginGuideView(activity, calls);
        LoginGuideDiolog dialog = GameSdk.defaultSDK().getLoginGuideDiolog();
        viewWithText(window(dialog), "悦悦帐号登录").performClick();
        LoginView form = find(window(dialog), LoginView.class, 0);
        View login = viewWithText(form, "登录");
        // An empty form only shows a toast and sends no request, so nothing needs to be awaited.
        login.performClick();
        assertEquals("请输入帐号密码", ShadowToast.getTextOfLatestToast());

        find(form, EditText.class, 0).setText("13800000001");
        find(form, EditText.class, 1).setText("wrong");
        // A wrong password gives state -1 and reveals the code row, but the code image loads
        // separately, so the test waits for both.
        login.performClick();
        // The parent of the third EditText is the code row, and its second child is taken as the
        // code image.
        ViewGroup codeRow = (ViewGroup) find(form, EditText.class, 2).getParent();
        ImageView codeImage = (ImageView) codeRow.getChildAt(1);
        waitFor(() -> calls.states.size() == 1 && codeImage.getDrawable() != null);
        assertEquals(-1, (int) calls.states.get(0));
        assertEquals("密码错误", calls.last());
        assertEquals(View.VISIBLE, codeRow.getVisibility());
        Bitmap firstCode = ((BitmapDrawable) codeImage.getDrawable()).getBitmap();
        // The code image must arrive decoded as a bitmap 102 pixels wide.
        assertEquals(102, firstCode.getWidth());

        // Tapping the row requests a fresh code: the bitmap object changes, and the code the
        // backend stores for the account differs from the earlier one.
        String shownCode = backend.account("13800000001").loginCode;
        codeRow.performClick();
        waitFor(() -> ((BitmapDrawable) codeImage.getDrawable()).getBitmap() != firstCode);
        String newCode = backend.account("13800000001").loginCode;
        assertNotEquals(shownCode, newCode);

        // With the right password but the code row still showing, login is refused locally until a
        // code is typed.
        find(form, EditText.class, 1).setText("123456");
        login.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        find(form, EditText.class, 2).setText(newCode);
        login.performClick();
        // Only after the new code is entered does a second callback arrive, this time with state
        // 0.
        waitFor(() -> calls.states.size() == 2);
        assertEquals(0, (int) calls.states.get(1));
    }

    @Test
    public void backFromTheFormShowsTheGuideAgain() {
        GameSdk.defaultSDK().showLoginGuideView(activity, new Calls());
        LoginGuideDiolog dialog = GameSdk.defaultSDK().getLoginGuideDiolog();
        viewWithText(window(dialog), "悦悦帐号登录").performClick();
        // Back from the form returns to the guide inside the same dialog, which stays showing.
        viewWithText(window(dialog), "返回").performClick();
        assertNotNull(viewWithText(window(dialog), "快速游戏"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void activityShowsTheGuideOrTheForm() {
        // The activity hosts the guide and the form in its content view. Its two listeners report
        // states 1 and 2, and only the quick-play one is tapped.
        LoginGuideDiologActivity screen = Robolectric.setupActivity(LoginGuideDiologActivity.class);
        Calls calls = new Calls();
        screen.showDialog(v -> calls.callback(1, null), v -> calls.callback(2, null));
        View content = screen.findViewById(android.R.id.content);
        viewWithText(content, "快速游戏").performClick();
        assertEquals(1, (int) calls.states.get(0));
        // showLoginDialog swaps in the form, and showDialog with no arguments brings the guide
        // back.
        screen.showLoginDialog();
        assertNotNull(viewWithText(screen.findViewById(android.R.id.content), "登录"));
        screen.showDialog();
        assertNotNull(viewWithText(screen.findViewById(android.R.id.content), "快速游戏"));
    }

    @Test
    public void switchAccountClosesEverythingAndClearsThePayState() {
        GameSdk sdk = GameSdk.defaultSDK();
        sdk.showLoginGuideView(activity, new Calls());
        LoginGuideDiolog dialog = sdk.getLoginGuideDiolog();
        sdk.extData = "ext";
        sdk.channel = "uc";
        Calls calls = new Calls();
        // exist closes the dialog, sets extData, channel and the dialog reference to null, and
        // reports state 0 with the sign-out message.
        sdk.exist(calls);
        assertFalse(dialog.isShowing());
        assertNull(sdk.extData);
        assertNull(sdk.channel);
        assertNull(sdk.getLoginGuideDiolog());
        assertEquals("退出成功", calls.last());
        assertEquals(0, (int) calls.states.get(0));
    }
}
