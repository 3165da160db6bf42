/*
 * Shows balance-change records in a quick list. Each row shows the signed amount, the type text
 * and the creation time.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.CashBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyAdapterRecycler extends BaseQuickAdapter<CashBean.DataBean, BaseViewHolder> {
    /**
     * Rebuilt on every bind and formats with two decimal places.
     */
    private DecimalFormat df;

    public MyAdapterRecycler(int layoutResId, @Nullable List<CashBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CashBean.DataBean dataBean) {
        //保留两位小数
        df = new DecimalFormat("######0.00");
        //判断是收益还是支出
        if ((Double.parseDouble(dataBean.getAfterAmont()) - Double.parseDouble(dataBean.getBeforeAmont())) > 0) {
            baseViewHolder.setText(R.id.item_income_money, "+" + df.format(Double.parseDouble(dataBean.getAfterAmont()) - Double.parseDouble(dataBean.getBeforeAmont())) + "元");
            baseViewHolder.setTextColor(R.id.item_income_money, Color.RED);
        } else {
            baseViewHolder.setText(R.id.item_income_money, df.format(Double.parseDouble(dataBean.getAfterAmont()) - Double.parseDouble(dataBean.getBeforeAmont())) + "元");
            baseViewHolder.setTextColor(R.id.item_income_money, Color.BLACK);
        }
        //类型说明
        baseViewHolder.setText(R.id.item_income_info, dataBean.getType());
        //时间 时间戳转时间格式
        String timeDate = DateUtil.timeStamp2Date(String.valueOf(dataBean.getCreateTime()), "");
        baseViewHolder.setText(R.id.item_income_time, timeDate);

    }
}
