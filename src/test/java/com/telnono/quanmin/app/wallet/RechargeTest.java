/*
 * Checks the diamond recharge screen. openRecharge waits for the pay-type list to load. pay
 * chooses a pay-type row and presses the recharge button but never touches the amount grid, so the
 * amount is whatever the grid holds, which in the first test is its first offer. Paying from cash
 * debits the ledger and opens the finished page. WeChat and Alipay leave unpaid orders on the
 * server and show a cancel toast, and too little cash is refused on the screen before any request.
 * Amounts convert at 100 diamonds per yuan, so 6 yuan gives 600 and 15 gives 1500.
 */
package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ChangeMoneyActivity;
import com.telnono.quanmin.app.ui.activity.ChangeMoneyOverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Buying diamonds on ChangeMoneyActivity: from the cash balance (the stand-in's ledger), or through the payment stand-ins. */
public class RechargeTest extends WalletTestBase {

    /**
     * Returns once the pay-type list has an adapter, which means the offers have arrived.
     */
    private static ChangeMoneyActivity openRecharge() {
        ChangeMoneyActivity page = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();
        ListView payTypes = page.findViewById(R.id.listview);
        waitFor("the recharge offers", () -> payTypes.getAdapter() != null);
        return page;
    }

    /** Picks the pay type row (0 WeChat, 1 Alipay, 2 cash) and presses the recharge button. */
    private static void pay(ChangeMoneyActivity page, int payType) {
        ListView payTypes = page.findViewById(R.id.listview);
        payTypes.performItemClick(null, payType, payType);
        // Runs 1100 ms of the main looper's pending and delayed work between choosing the row and
        // pressing, so anything the selection posts has happened first.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        page.findViewById(R.id.bt_go_money).performClick();
    }

    @Test
    public void payingFromCashBuysDiamondsAndShowsTheFinishedPage() throws Exception {
        JSONObject me = loginAs("13900130501");
        ledger(me, 2, 10, "金币兑换零钱");
        ChangeMoneyActivity page = openRecharge();
        assertEquals("余额：0", text(page, R.id.tv_balance));
        // The first offer in the amount grid is 6 yuan.
        assertEquals("6元", text(((GridView) page.findViewById(R.id.gv_withdrawal)).getAdapter()
                .getView(0, null, null), R.id.tv_wd_money));

        // Cash row with the first offer: 10.00 minus 6 leaves 4.00, and 6 yuan buys 600 diamonds.
        pay(page, 2);
        ChangeMoneyOverActivity over = open(started(page, ChangeMoneyOverActivity.class));
        assertEquals("4.00", me.getString("cash"));
        assertEquals(600, me.getIntValue("diamond"));
        over.findViewById(R.id.bt_over).performClick();
        assertTrue(over.isFinishing());
    }

    @Test
    public void weChatAndAlipayAreNotPaidAndTooLittleCashIsRefused() throws Exception {
        JSONObject me = loginAs("13900130601");
        ledger(me, 2, 10, "金币兑换零钱");
        ChangeMoneyActivity page = openRecharge();
        for (int payType : new int[]{0, 1}) {
            // Clears earlier toasts so each wait sees this pay type's toast, not the one left by
            // the previous pass.
            ShadowToast.reset();
            pay(page, payType);
            waitFor("the cancelled payment", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Holds the server state's lock while reading its order list, which the server may be
        // writing to; there is one unpaid order for this uid per pay type tried.
        synchronized (server.state) {
            assertEquals(2, server.state.list("rechargeOrders").stream()
                    .filter(o -> me.getString("uid").equals(((JSONObject) o).getString("uid"))
                            && !((JSONObject) o).getBooleanValue("paid")).count());
        }

        // 30 yuan from a 10 yuan balance: the screen refuses without asking the stand-in
        ((GridView) page.findViewById(R.id.gv_withdrawal)).performItemClick(null, 1, 1);
        // Counts the requests sent so far; an unchanged count afterwards shows the refusal sent
        // nothing.
        int sent = server.state.log.size();
        pay(page, 2);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.state.log.size());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals("10.00", me.getString("cash"));
        assertEquals(0, me.getIntValue("diamond"));

        // an amount of its own is typed in whole yuan: the field takes no decimal point
        EditText custom = page.findViewById(R.id.et_custom_money);
        // Types "1.5" key by key through the virtual keyboard map so the field's own input
        // handling applies; the point is dropped, leaving 15, which shows as 1500 diamonds.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("1.5".toCharArray())) {
            custom.dispatchKeyEvent(key);
        }
        assertEquals("15", custom.getText().toString());
        assertEquals("=1500钻石", text(page, R.id.tv_money_proportion));
    }
}
