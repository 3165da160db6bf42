/*
 * Binds each share-income entry to one list row: title, a description coloured red when the
 * entry's tuijian value is "11" and grey otherwise, a formatted time and the piece income. A tap
 * on the row's ll_found_item view hands the bound entry to the ShareMoneyGo listener registered
 * through setShareMoneyGo. Taps made before any listener is registered are ignored.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ShareHighIncomeBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.util.List;

public class MyShareMoneyRecyclerAdapter extends BaseQuickAdapter<ShareHighIncomeBean.DataBean.ShareIncomeBean,BaseViewHolder>{

    /**
     * Held only to look up colour resources while binding.
     */
    private final Context context;
    private ShareMoneyGo shareMoneyGo;

    public MyShareMoneyRecyclerAdapter(int layoutResId, List<ShareHighIncomeBean.DataBean.ShareIncomeBean> data, Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ShareHighIncomeBean.DataBean.ShareIncomeBean dataBean) {
        baseViewHolder.setText(R.id.tv_title,dataBean.getTitle());
        // Both branches set the colour, so a recycled row never keeps the red from an entry bound
        // to it earlier.
        if (dataBean.getTuijian()!=null && dataBean.getTuijian().equals("11")){
            baseViewHolder.setTextColor(R.id.tv_what_money,context.getResources().getColor(R.color.tvRedNoChange));
        }else {
            baseViewHolder.setTextColor(R.id.tv_what_money,context.getResources().getColor(R.color.color_8d8d8d));
        }
        baseViewHolder.setText(R.id.tv_what_money,dataBean.getQuota_des());
        // for_time is parsed as seconds and scaled to milliseconds, so "1700000000" becomes
        // 1700000000000; a null or non-numeric value makes Long.parseLong throw.
        baseViewHolder.setText(R.id.tv_time, DateUtil.stampToDateTwo(1000*Long.parseLong(dataBean.getFor_time())));
        baseViewHolder.setText(R.id.tv_share_money,dataBean.getPiece_income());

        baseViewHolder.setOnClickListener(R.id.ll_found_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (shareMoneyGo!=null){
                   shareMoneyGo.setShareMoneyGo(dataBean);
               }
            }
        });
    }

    public void setShareMoneyGo(ShareMoneyGo shareMoneyGo){
        this.shareMoneyGo=shareMoneyGo;
    }

    /**
     * Receives the exact entry object bound to the tapped row.
     */
    public interface ShareMoneyGo{
        void setShareMoneyGo(ShareHighIncomeBean.DataBean.ShareIncomeBean dataBean);
    }

}
