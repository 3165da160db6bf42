/*
 * Checks exchanging 碎金 for diamonds. Each test logs a user in, seeds 碎金 into the server ledger and
 * opens the card wallet, then follows its gold button to the exchange screen, picks an option and
 * presses exchange. openFromWallet returns only once the wallet shows the expected balance and the
 * grid holds its two options, so the tests act on a loaded screen. exchange always selects an
 * option before pressing. Results are read from the user's JSON record and from the latest toast.
 */
package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ExChangeDiamondActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeActivityText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 碎金 for diamonds on ExChangeDiamondActivity, started from the card wallet (MyIncomeActivityText). */
public class ExchangeDiamondTest extends WalletTestBase {

    /**
     * Waits for the expected balance text before pressing bt_gold, so the exchange screen is
     * opened from a wallet that has finished loading.
     */
    private static ExChangeDiamondActivity openFromWallet(String balance) throws Exception {
        MyIncomeActivityText wallet = Robolectric.buildActivity(MyIncomeActivityText.class).setup().get();
        waitFor("the 碎金 balance", () -> balance.equals(text(wallet, R.id.tv_money_gold)));
        wallet.findViewById(R.id.bt_gold).performClick();
        ExChangeDiamondActivity page = open(started(wallet, ExChangeDiamondActivity.class));
        GridView options = page.findViewById(R.id.gv_exchange_diamond);
        waitFor("the options", () -> options.getCount() == 2);
        return page;
    }

    /**
     * performItemClick with a null view still records the chosen position; the id passed is the
     * same number as the position.
     */
    private static void exchange(ExChangeDiamondActivity page, int option) {
        ((GridView) page.findViewById(R.id.gv_exchange_diamond)).performItemClick(null, option, option);
        page.findViewById(R.id.bt_exchange_diamond).performClick();
    }

    @Test
    public void exchangeTurnsGoldIntoDiamonds() throws Exception {
        JSONObject me = loginAs("13900130901");
        ledger(me, 4, 150, "阅读奖励");
        ExChangeDiamondActivity page = openFromWallet("150");
        assertEquals("100碎金", text(((GridView) page.findViewById(R.id.gv_exchange_diamond)).getAdapter()
                .getView(0, null, null), R.id.tv_wd_money));
        // Option 0 costs 100 of the 150 seeded, so the balance falls to 50, 10 diamonds are
        // credited and the screen finishes.
        exchange(page, 0);
        waitFor("the exchange", page::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(50, me.getIntValue("gold"));
        assertEquals(10, me.getIntValue("diamond"));
    }

    @Test
    public void exchangeNeedsAChoiceAndEnoughGold() throws Exception {
        JSONObject me = loginAs("13900131001");
        ledger(me, 4, 150, "阅读奖励");
        ExChangeDiamondActivity page = openFromWallet("150");
        page.findViewById(R.id.bt_exchange_diamond).performClick();
        assertEquals("请选择兑换数量", ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock by 1100 ms, running any work posted within that time,
        // before the second exchange is tried.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        exchange(page, 1);
        // A 150 balance is refused for option 1, and the log check below shows the exchange
        // request was still sent to the server.
        waitFor("the refusal", () -> "碎金不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(150, me.getIntValue("gold"));
        assertEquals(0, me.getIntValue("diamond"));
        assertTrue(server.state.log.stream().anyMatch(l -> l.contains("member/diamond/exchange/")));
    }
}
