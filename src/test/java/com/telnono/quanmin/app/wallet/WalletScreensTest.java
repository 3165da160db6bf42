/*
 * Checks the wallet and the screens it leads to. Each test logs in a different number, seeds
 * ledger entries by type and launches one activity. As the assertions read them, type 2 entries
 * are cash in yuan, type 1 are coins and type 5 are diamonds. Lists load asynchronously, so each
 * check first waits for an adapter. The cash and diamond pages each hold two tabbed fragments,
 * whose lists are found through list(), and the bill's two popups are reached by reading fields by
 * reflection.
 */
package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.BillActivity;
import com.telnono.quanmin.app.ui.activity.CashRecordActivity;
import com.telnono.quanmin.app.ui.activity.ChangeMoneyActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeCashActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeDiamondActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeNewActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.fragment.DiamondConsumptionFragment;
import com.telnono.quanmin.app.ui.fragment.DiamondRechargeFragment;
import com.telnono.quanmin.app.ui.fragment.MoneyNewFragment;
import com.telnono.quanmin.app.ui.fragment.PointNewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The wallet (MyIncomeNewActivity), its cash/coin and diamond pages and the monthly bill, all read from the stand-in's ledger. */
public class WalletScreensTest extends WalletTestBase {

    @Test
    public void walletShowsTheFourBalancesAndEachCardOpensItsScreen() throws Exception {
        JSONObject me = loginAs("13900130101");
        ledger(me, 2, 12.5, "阅读奖励");
        ledger(me, 1, 300, "签到");
        ledger(me, 5, 40, "充值");
        MyIncomeNewActivity wallet = Robolectric.buildActivity(MyIncomeNewActivity.class).setup().get();
        ListView list = wallet.findViewById(R.id.listview);
        waitFor("the cards", () -> list.getAdapter() != null);
        // Four cards in a fixed order: cash, coins, diamonds, 碎金; getView with a null convertView
        // builds each card fresh.
        assertEquals(4, list.getAdapter().getCount());
        View[] cards = new View[4];
        for (int i = 0; i < 4; i++) {
            cards[i] = list.getAdapter().getView(i, null, list);
        }
        assertEquals("零钱", text(cards[0], R.id.tv_title));
        // Cash is shown with two decimals, 12.5 as 12.50, while coins and diamonds are whole
        // numbers.
        assertEquals("12.50", text(cards[0], R.id.tv_money));
        assertEquals("300", text(cards[1], R.id.tv_money));
        assertEquals("40", text(cards[2], R.id.tv_money));
        assertEquals("碎金", text(cards[3], R.id.tv_title));

        // On each card the arrow (iv_cash_go) and the card body lead to different screens; the
        // cash arrow passes the balance text on as userPrice.
        cards[0].findViewById(R.id.iv_cash_go).performClick();
        assertEquals("12.50", started(wallet, CashRecordActivity.class).getStringExtra("userPrice"));
        cards[0].findViewById(R.id.rl_cash_go).performClick();
        // The cash body opens the cash page without isShowCoin, while the coin card's detail link
        // sets it.
        assertNull(started(wallet, MyIncomeCashActivity.class).getStringExtra("isShowCoin"));
        cards[1].findViewById(R.id.iv_cash_go).performClick();
        started(wallet, TaskNewActivity.class);
        cards[1].findViewById(R.id.tv_cash_detail).performClick();
        assertEquals("isShowCoin", started(wallet, MyIncomeCashActivity.class).getStringExtra("isShowCoin"));
        cards[2].findViewById(R.id.iv_cash_go).performClick();
        started(wallet, ChangeMoneyActivity.class);
        cards[2].findViewById(R.id.rl_cash_go).performClick();
        started(wallet, MyIncomeDiamondActivity.class);
        // Neither control on the 碎金 card starts an activity.
        cards[3].findViewById(R.id.iv_cash_go).performClick();
        cards[3].findViewById(R.id.rl_cash_go).performClick();
        assertNull(shadowOf(wallet).getNextStartedActivity());

        View bill = wallet.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, bill.getVisibility());
        bill.performClick();
        started(wallet, BillActivity.class);
    }

    @Test
    public void cashPageShowsTheBalanceAndTheCashAndCoinLogs() throws Exception {
        JSONObject me = loginAs("13900130201");
        ledger(me, 2, 8.8, "金币兑换零钱");
        ledger(me, 1, 150, "签到奖励");
        MyIncomeCashActivity page = Robolectric.buildActivity(MyIncomeCashActivity.class).setup().get();
        // Waits on the cash text before checking the other header fields.
        waitFor("the balance", () -> "8.80".equals(text(page, R.id.tv_cash)));
        assertEquals("150", text(page, R.id.tv_today_coin));
        assertEquals("昨日金币不足100，未达到单日结算指标", text(page, R.id.tv_lastProfit));
        assertEquals("昨日金币兑换比例：1000金币=1.20元", text(page, R.id.tv_des));
        // The explanation dialog is found through the framework fragment manager, not the support
        // one, and it is present on this first visit.
        assertNotNull(page.getFragmentManager().findFragmentByTag("IncomeDialog"));
        // the entry beside the balance reads what it opens: the withdrawal screen
        assertEquals(Collections.singletonList("提现"), texts(page.findViewById(R.id.ll_cashRecord), new ArrayList<>()));
        page.findViewById(R.id.ll_cashRecord).performClick();
        assertEquals("8.80", started(page, CashRecordActivity.class).getStringExtra("userPrice"));

        // Both tab fragments exist from the start, but the coin list gets an adapter only once its
        // tab is selected.
        RecyclerView cash = list(page.getSupportFragmentManager().getFragments(), MoneyNewFragment.class);
        RecyclerView coin = list(page.getSupportFragmentManager().getFragments(), PointNewFragment.class);
        waitFor("the cash log", () -> cash.getAdapter() != null);
        assertNull(coin.getAdapter());
        ((ViewPager) page.findViewById(R.id.income_vp)).setCurrentItem(1);
        waitFor("the coin log, once its tab shows", () -> coin.getAdapter() != null);
        // Column 1 is copied from the row itself, so the check does not depend on the time the
        // entry was written.
        assertEquals(Collections.singletonList(Arrays.asList("金币兑换零钱", rows(cash).get(0).get(1), "+8.80元")),
                rows(cash));
        assertEquals(Arrays.asList("签到奖励", "+150.00金币"), Arrays.asList(rows(coin).get(0).get(0), rows(coin).get(0).get(2)));

        // the coin card opens the coin tab; the explanation shows on the first visit only
        Intent coinCard = new Intent().putExtra("isShowCoin", "isShowCoin");
        // Launched with the extra the coin card sends; the page opens on tab 1.
        MyIncomeCashActivity again = Robolectric.buildActivity(MyIncomeCashActivity.class, coinCard).setup().get();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.income_vp)).getCurrentItem());
        assertNull(again.getFragmentManager().findFragmentByTag("IncomeDialog"));
    }

    @Test
    public void diamondPageShowsDiamondsAndItsRecordsAndOpensRecharge() throws Exception {
        JSONObject me = loginAs("13900130301");
        ledger(me, 5, 600, "充值");
        MyIncomeDiamondActivity page = Robolectric.buildActivity(MyIncomeDiamondActivity.class).setup().get();
        waitFor("the diamonds", () -> "600".equals(text(page, R.id.tv_diamond)));
        assertEquals("1元=100钻石", text(page, R.id.tv_proportion));
        List<Fragment> tabs = page.getSupportFragmentManager().getFragments();
        RecyclerView recharge = list(tabs, DiamondRechargeFragment.class);
        RecyclerView spent = list(tabs, DiamondConsumptionFragment.class);
        // On this page the spending tab loads first, and the recharge tab loads only after it is
        // selected.
        waitFor("the spending record", () -> spent.getAdapter() != null);
        ((ViewPager) page.findViewById(R.id.income_vp)).setCurrentItem(1);
        waitFor("the recharge record", () -> recharge.getAdapter() != null);
        // The 600 seeded diamonds appear as a recharge row with two decimals.
        assertEquals("+600.00钻石", rows(recharge).get(0).get(2));
        assertEquals(0, spent.getAdapter().getItemCount());
        // With nothing spent the list is empty, and the empty-state view beside it shows.
        assertEquals(View.VISIBLE, ((View) spent.getParent()).findViewById(R.id.tv_view).getVisibility());

        page.findViewById(R.id.rl_bt_go).performClick();
        started(page, ChangeMoneyActivity.class);
    }

    @Test
    public void billListsThisMonthsEntriesByCategoryAndTheDatePickerSetsTheRange() throws Exception {
        JSONObject me = loginAs("13900130401");
        ledger(me, 1, 50, "阅读奖励");
        ledger(me, 2, 3, "阅读奖励");
        ledger(me, 2, -1, "提现");
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        ListView list = bill.findViewById(R.id.listview);
        // Footer views are subtracted so only bill entries are counted: three entries this month.
        waitFor("the bill", () -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 3);
        View newest = list.getAdapter().getView(0, null, list);
        // Newest first: the -1 withdrawal, then the +3 cash reward.
        assertEquals("提现", text(newest, R.id.tv_title));
        assertEquals("-1.00元", text(newest, R.id.item_income_money));
        assertEquals("+3.00元", text(list.getAdapter().getView(1, null, list), R.id.item_income_money));

        // the category menu: its last row reads as the title reads once it is chosen, and each row lists its own bills
        bill.findViewById(R.id.ll_all_show).performClick();
        // The category menu is read from a field by reflection after the click above has set it.
        java.lang.reflect.Field menu = BillActivity.class.getDeclaredField("popupWindow");
        menu.setAccessible(true);
        View gold = ((PopupWindow) menu.get(bill)).getContentView().findViewById(R.id.rl_show_gold);
        List<String> label = texts(gold, new ArrayList<>());
        gold.performClick();
        assertEquals(Collections.singletonList(text(bill, R.id.show_change)), label);
        // No 碎金 entries were seeded, so that category lists nothing; the cash category then lists
        // the two type-2 entries.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        bill.findViewById(R.id.ll_all_show).performClick();
        ((PopupWindow) menu.get(bill)).getContentView().findViewById(R.id.rl_show_cash).performClick();
        assertEquals(2, list.getCount() - list.getFooterViewsCount());

        bill.findViewById(R.id.iv_time_change).performClick();
        java.lang.reflect.Field f = BillActivity.class.getDeclaredField("popupWindowBillTime");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(bill);
        View picker = popup.getContentView();
        Calendar c = Calendar.getInstance();
        // The start field shows today as year-month-day with no zero padding, and Calendar's
        // zero-based month is raised by one.
        String start = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        assertEquals(start, text(picker, R.id.ed_start));
        View end = picker.findViewById(R.id.ed_end);
        // A touch-down on the end field makes the date picker write into it; January is month 0,
        // so updateDate(2030, 0, 31) reads 2030-1-31.
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2030, 0, 31);
        assertEquals("2030-1-31", text(picker, R.id.ed_end));
        // Dismissing the picker writes the range into the title, joined by 至.
        popup.dismiss();
        assertEquals(start + "至2030-1-31", text(bill, R.id.tv_time));
        // The bill query reached the server.
        assertTrue(server.state.log.stream().anyMatch(l -> l.contains("member/Mywallet/detailsBill/")));
    }

    /**
     * Returns the list of the first fragment of the given class, whose view must already exist, or
     * fails the test with an AssertionError naming the class.
     */
    private static RecyclerView list(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.income_list_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
