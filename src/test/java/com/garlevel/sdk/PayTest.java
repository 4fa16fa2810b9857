/*
 * Logs in and opens the pay-mode dialog for one item, then walks each payment path: closing the
 * dialog, Alipay results, the UnionPay launch and the prepaid-card form. PayTask answers are set
 * with setAnswerForTest and reset to null after each test. With no answer set, an Alipay tap ends
 * in the failure toast.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.ui.PayDiolog;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {
    private PayDiolog dialog;

    private View screen() {
        return dialog.getWindow().getDecorView();
    }

    @Before
    public void showPayMode() throws Exception {
        String token = login("13800000002", "654321").getString("token");
        PayInfo item = new PayInfo();
        // A price of 50 and a count of 500 drive the labels checked below.
        item.parseInfo(new JSONObject("{\"code\":\"p50\",\"name\":\"500钻石\",\"price\":50,\"count\":500,"
                + "\"dec\":\"钻石\",\"icon\":\"http://api.example/icon/p50.png\"}"));
        GameSdk.defaultSDK().showPayMode(activity, item, "order-7", "uc", token);
        dialog = GameSdk.defaultSDK().getPayDiolog();
    }

    @After
    public void unpaidAgain() {
        PayTask.setAnswerForTest(null);
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payModeShowsTheItemAndCloses() {
        // The price shows behind a yuan sign, and the name appears as given.
        assertNotNull(viewWithText(screen(), "￥50"));
        assertNotNull(viewWithText(screen(), "500钻石"));
        // The second ImageView holds the item icon, fetched from its address and expected at 48
        // pixels wide.
        ImageView icon = find(screen(), ImageView.class, 1);
        waitFor(() -> icon.getDrawable() != null);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // The first ImageView acts as the close control.
        find(screen(), ImageView.class, 0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alipayToastsByTheResultStatus() {
        // With no answer set the result is failure, and the dialog closes once a mode is chosen.
        tap(screen(), "支付宝");
        waitForToast("支付失败");
        assertFalse(dialog.isShowing());

        // Later taps still reach the views in this dialog's window: status 9000 maps to the
        // success toast and 8000 to the pending one.
        PayTask.setAnswerForTest("resultStatus={9000};memo={};result={success=\"true\"}");
        tap(screen(), "支付宝");
        waitForToast("支付成功");
        PayTask.setAnswerForTest("resultStatus={8000};memo={处理中};result={}");
        tap(screen(), "支付宝");
        waitForToast("支付结果确认中");
    }

    @Test
    public void unionPayStartsThePayActivityWithTheOrdersTn() {
        // UnionPay starts PayActivity with the order's tn from the backend and mode 00, and the
        // dialog closes. The tn is checked only by its prefix.
        tap(screen(), "银联支付");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("tn").startsWith("2026"));
        assertEquals("00", intent.getStringExtra("mode"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardPaymentAsksForEachFieldThenCharges() {
        tap(screen(), "充值卡支付");
        waitFor(() -> viewWithText(screen(), "类型") != null);
        // Until a card type is chosen, both the charge button and the amount picker only show a
        // reminder toast.
        tap(screen(), "充值");
        assertEquals("请先选择卡类型", ShadowToast.getTextOfLatestToast());
        tap(screen(), "金额");
        assertEquals("请先选择卡类型", ShadowToast.getTextOfLatestToast());

        // Choosing a card type limits the amounts offered: this type lists 50 and 100 but not 20.
        tap(screen(), "类型");
        assertNotNull(viewWithText(screen(), "网易一卡通"));
        tap(screen(), "电信充值卡");
        tap(screen(), "充值");
        assertEquals("请选择卡金额", ShadowToast.getTextOfLatestToast());
        tap(screen(), "金额");
        assertNotNull(viewWithText(screen(), "50元"));
        assertNotNull(viewWithText(screen(), "100元"));
        assertNull(viewWithText(screen(), "20元"));
        // Back from the amount list returns to the form, and the picked amount then shows in place
        // of the amount label.
        tap(screen(), "返回");
        tap(screen(), "金额");
        tap(screen(), "100元");
        assertNotNull(viewWithText(screen(), "100元"));

        // Fields are checked in order, card number first and then password, each with its own
        // toast.
        tap(screen(), "充值");
        assertEquals("请输入充值卡号", ShadowToast.getTextOfLatestToast());
        find(screen(), EditText.class, 0).setText("1234567890");
        tap(screen(), "充值");
        assertEquals("请输入充值卡卡密码", ShadowToast.getTextOfLatestToast());
        find(screen(), EditText.class, 1).setText("9876");
        tap(screen(), "充值");
        // The final toast comes after a reply and ends with type 3 and code p100, the values
        // expected for this card type and the 100 amount.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值卡已提交"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("（卡类3，p100）"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardFormBacksToThePayModes() {
        tap(screen(), "充值卡支付");
        waitFor(() -> viewWithText(screen(), "类型") != null);
        // Back from the card form restores the pay-mode list in the same dialog.
        tap(screen(), "返回");
        assertNotNull(viewWithText(screen(), "选择支付方式"));
    }
}
