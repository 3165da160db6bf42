/*
 * Binds MoneyDetailBean entries into money-detail rows through BaseQuickAdapter's convert
 * callback. Each row shows the amount with a sign and two decimals, followed by a unit word chosen
 * by the type given to the constructor. The amount is red when the balance rose and black
 * otherwise. The row also shows the entry's type, its extra text and its formatted creation time.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MoneyDetailBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyMoneyDetailAdapterRecycler extends BaseQuickAdapter<MoneyDetailBean.DataBean, BaseViewHolder> {
    /**
     * Type codes 1, 2, 4, 5 and 6 are mapped to units, and 5 and 6 share the same unit.
     */
    private final int type;
    private String typeMoney;
    private DecimalFormat df;

    public MyMoneyDetailAdapterRecycler(int layoutResId, @Nullable List<MoneyDetailBean.DataBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MoneyDetailBean.DataBean dataBean) {
        if (type == 1) {
            typeMoney = "金币";
        } else if (type == 2) {
            typeMoney = "元";
        } else if (type == 4) {
            typeMoney = "碎金";
        } else if (type == 5) {
            typeMoney = "钻石";
        } else if (type == 6) {
            typeMoney = "钻石";
        }
        // The pattern gives at least one integer digit and exactly two decimals: 0.5 becomes
        // "0.50" and 3.456 becomes "3.46".
        df = new DecimalFormat("######0.00");
        // The sign comes from the balance after minus the balance before, not from the amount, and
        // equal balances get "-". Example: before "10", after "15" and amount "5" give "+5.00"
        // followed by the unit, in red. All three strings must parse as doubles, or parseDouble
        // throws.
        if (Double.parseDouble(dataBean.getAfterAmont()) - Double.parseDouble(dataBean.getBeforeAmont()) > 0) {
            baseViewHolder.setText(R.id.item_income_money, "+" + df.format(Double.parseDouble(dataBean.getAmont())) + typeMoney);
            // Both colors are opaque ARGB values: 0xffff0000 is red and 0xff000000 is black.
            baseViewHolder.setTextColor(R.id.item_income_money, 0xffff0000);
        } else {
            baseViewHolder.setText(R.id.item_income_money, "-" + df.format(Double.parseDouble(dataBean.getAmont())) + typeMoney);
            baseViewHolder.setTextColor(R.id.item_income_money, 0xff000000);
        }
        baseViewHolder.setText(R.id.item_income_info, dataBean.getType());
        baseViewHolder.setText(R.id.item_income_detail, dataBean.getExtra());
        // The creation time is turned into a string before it is passed to DateUtil with an empty
        // format argument.
        String dateStrToString = DateUtil.timeStamp2Date(String.valueOf(dataBean.getCreateTime()), "");
        baseViewHolder.setText(R.id.item_income_time, dateStrToString);
    }
}
