/*
 * Shows one coin record per row as the signed change between its after and before amounts,
 * coloured by direction, with its type text and creation time.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.CoinBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PointRecyclerAdapter extends BaseQuickAdapter<CoinBean.DataBean, BaseViewHolder> {

    private DecimalFormat df;

    public PointRecyclerAdapter(int layoutResId, @Nullable List<CoinBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CoinBean.DataBean dataBean) {
        // The pattern keeps no fraction digits, so a change of 12.6 is shown as 13.
        df = new DecimalFormat("######0");
        // beforeAmont is a string parsed here, while afterAmont is already numeric. A gain gets an
        // explicit "+" and red text. Zero or a loss takes the else branch: after 80 and before
        // "100" shows "-20金币" in black, and no change shows "0金币".
        if ((dataBean.getAfterAmont()-Double.parseDouble(dataBean.getBeforeAmont()))>0){
            baseViewHolder.setText(R.id.item_income_money, "+" + df.format(dataBean.getAfterAmont()-Double.parseDouble(dataBean.getBeforeAmont()))+"金币");
            baseViewHolder.setTextColor(R.id.item_income_money, Color.RED);
        }else {
            baseViewHolder.setText(R.id.item_income_money, df.format(dataBean.getAfterAmont()-Double.parseDouble(dataBean.getBeforeAmont()))+"金币");
            baseViewHolder.setTextColor(R.id.item_income_money, Color.BLACK);
        }
        baseViewHolder.setText(R.id.item_income_info, dataBean.getType());
        String time = dataBean.getCreateTime()+"";
        String dateStrToString = DateUtil.timeStamp2Date(String.valueOf(time),"");
        baseViewHolder.setText(R.id.item_income_time,dateStrToString);
    }
}
