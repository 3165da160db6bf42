/*
 * Drives the cash-withdrawal page under Robolectric. Each test logs a user in, credits the balance
 * through the ledger helper, and opens CashRecordActivity with that balance as the "userPrice"
 * extra. It then picks a grid amount and presses the withdraw button. The first test binds an
 * Alipay account and withdraws, then checks the confirmation screen, the cash left on the user
 * record and the record list. The second test walks the refusals in order: no account, no amount,
 * no phone, a balance spent since the page opened, and a balance too small to withdraw. Direct
 * edits to the user record are made under server.state's lock, as the ledger helper does.
 */
package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.BindingAlipayActivity;
import com.telnono.quanmin.app.ui.activity.CashRecordActivity;
import com.telnono.quanmin.app.ui.activity.WithDrawalDetailActivity;
import com.telnono.quanmin.app.ui.activity.WithdrawCashActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Withdrawing cash on CashRecordActivity, opened with the balance the wallet shows ("userPrice"). */
public class WithdrawTest extends WalletTestBase {

    /**
     * Passes only the balance extra. It then waits until the amount grid has an adapter, because
     * choose() clicks grid positions and needs the amounts loaded first.
     */
    private static CashRecordActivity openWithdrawal(String userPrice) {
        Intent fromWallet = new Intent().putExtra("userPrice", userPrice);
        CashRecordActivity page = Robolectric.buildActivity(CashRecordActivity.class, fromWallet).setup().get();
        GridView amounts = page.findViewById(R.id.gv_withdrawal);
        waitFor("the amounts", () -> amounts.getAdapter() != null);
        return page;
    }

    /**
     * The number is a grid position, not a sum. Position 1 gives a total of ￥10 in the first test.
     */
    private static void choose(CashRecordActivity page, int amount) {
        ((GridView) page.findViewById(R.id.gv_withdrawal)).performItemClick(null, amount, amount);
    }

    private static void submit(CashRecordActivity page) {
        // Lets 1.1 seconds of main-looper time pass first, so any delayed work the page has posted
        // runs before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        page.findViewById(R.id.bt_withdrawal).performClick();
    }

    @Test
    public void boundAlipayWithdrawsTheChosenAmountAndListsTheRecord() throws Exception {
        JSONObject me = loginAs("13900130701");
        // Credits 12.5 to cash type 2. After the 10 withdrawal below, this leaves "2.50" (12.5 -
        // 10).
        ledger(me, 2, 12.5, "金币兑换零钱");
        CashRecordActivity page = openWithdrawal("12.50");
        assertEquals("当前余额:  ￥12.50零钱", text(page, R.id.tv_balance));
        // Picks position 2 before binding, so the check after the account result can show that the
        // reloaded page forgot this pick.
        choose(page, 2);

        page.findViewById(R.id.user_zhifubao).performClick();
        BindingAlipayActivity bind = open(started(page, BindingAlipayActivity.class));
        ((EditText) bind.findViewById(R.id.et_alipay_name)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_alipay_account)).setText("zhangsan@example.com");
        bind.findViewById(R.id.bt_alipay_save).performClick();
        // The binding screen finishes once saved. Robolectric does not pass results between
        // activities built on their own, so its result code and intent are handed to the page by
        // receiveResult.
        waitFor("the bound account", bind::isFinishing);
        shadowOf(page).receiveResult(new Intent(page, BindingAlipayActivity.class), shadowOf(bind).getResultCode(),
                shadowOf(bind).getResultIntent());
        // The page shows the name and the account separated by two spaces.
        waitFor("the account on the page", () -> "张三  zhangsan@example.com".equals(text(page, R.id.user_pay_treasure)));
        // the reloaded page clears the pick made before
        assertEquals("总计：￥0零钱", text(page, R.id.total_price));
        submit(page);
        // With an account but no amount picked, submitting only shows this toast.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        choose(page, 1);
        assertEquals("总计：￥10零钱", text(page, R.id.total_price));
        submit(page);
        WithdrawCashActivity sent = open(started(page, WithdrawCashActivity.class));
        assertEquals("10", text(sent, R.id.withdrawal_price));
        assertEquals("支付宝账户", text(sent, R.id.withdrawal_user));
        // The user object is read directly, so the server-side deduction shows here: 12.5 - 10 =
        // 2.50.
        assertEquals("2.50", me.getString("cash"));

        page.fClick(R.id.tv_right);
        WithDrawalDetailActivity records = open(started(page, WithDrawalDetailActivity.class));
        ListView list = records.findViewById(R.id.lv_wd_detail);
        // Builds the first row straight from the adapter without laying out the list. It shows the
        // 10 just withdrawn as still pending.
        waitFor("the record", () -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10元", text(row, R.id.tv_item_wdmoney));
        assertEquals("提现处理中", text(row, R.id.tv_item_wdstatus));
    }

    @Test
    public void withdrawalRefusalsShowAndTakeNothing() throws Exception {
        JSONObject me = loginAs("13900130801");
        ledger(me, 2, 12.5, "金币兑换零钱");
        CashRecordActivity page = openWithdrawal("12.50");
        submit(page);
        // With no Alipay account on the user, this toast is the first refusal, before any amount
        // is checked.
        assertEquals("请先设置支付宝账户", ShadowToast.getTextOfLatestToast());

        synchronized (server.state) {
            // Writes the account onto the user record under the same lock the ledger helper takes.
            me.put("alipay", new JSONObject().fluentPut("realName", "李四").fluentPut("account", "lisi@example.com"));
        }
        // Reopens the page so it loads the account just written.
        page = openWithdrawal("12.50");
        submit(page);
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        choose(page, 1);
        // An empty phone makes the submit raise the bind-phone dialog instead of withdrawing.
        SetData.setUserPhone("");
        submit(page);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_yesBindPhone) != null);

        // the balance shown was spent meanwhile: the stand-in refuses from its ledger
        SetData.setUserPhone("13900130801");
        // Spends 10 of the 12.5, leaving 2.50, while the page still shows 12.50 with ￥10 picked.
        // So only the server's own ledger can refuse.
        ledger(me, 2, -10, "充值钻石");
        submit(page);
        waitFor("the stand-in's refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
        // No confirmation screen was started, and the cash stays at 2.50, so the refusal took
        // nothing.
        assertEquals("2.50", me.getString("cash"));

        // a balance below the smallest amount: the button says so
        CashRecordActivity poor = openWithdrawal("0.50");
        Button button = poor.findViewById(R.id.bt_withdrawal);
        // A balance of 0.50 relabels the button and makes it unclickable instead of waiting for a
        // submit.
        assertEquals("金额不足", button.getText().toString());
        assertFalse(button.isClickable());
    }
}
