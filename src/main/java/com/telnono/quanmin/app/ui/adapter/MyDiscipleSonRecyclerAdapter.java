/*
 * Quick-adapter list of disciple entries. Each row shows a nickname, a circular avatar, one
 * tribute amount chosen by the flag, a sign-in icon and the registration time. setFlat changes
 * which amount every row shows and rebinds the whole list. There are no click callbacks.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyDiscipleSonBean;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyDiscipleSonRecyclerAdapter extends BaseQuickAdapter<MyDiscipleSonBean.DataBean.DiscipleBean, BaseViewHolder> {
    private final Context context;
    /**
     * Changed through setFlat. 1, 2 and 3 select daily, yesterday's and total pay.
     */
    private int flag;

    public MyDiscipleSonRecyclerAdapter(int layoutResId, @Nullable List<MyDiscipleSonBean.DataBean.DiscipleBean> data, Context context, int flag) {
        super(layoutResId, data);
        this.context = context;
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyDiscipleSonBean.DataBean.DiscipleBean dataBean) {
        // 头像
        baseViewHolder.setText(R.id.tv_user_title, dataBean.getAliasress3());
        Glide.with(context).load(dataBean.getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher)
                .into((ImageView) baseViewHolder.getView(R.id.iv_user_photo));
        // The amount is prefixed with "+", so a daily pay of 3 under flag 1 shows "+3" with
        // "今日进贡".
        if (flag == 1) {
            baseViewHolder.setText(R.id.tv_allMoney, "+" + dataBean.getDailyPay());
            baseViewHolder.setText(R.id.tv_state, "今日进贡");
        } else if (flag == 2) {
            baseViewHolder.setText(R.id.tv_allMoney, "+" + dataBean.getYesterdayPay());
            baseViewHolder.setText(R.id.tv_state, "昨日进贡");
        } else if (flag == 3) {
            baseViewHolder.setText(R.id.tv_allMoney, "+" + dataBean.getTotolPay());
            baseViewHolder.setText(R.id.tv_state, "累计进贡");
        }
        // 登录标识
        if (dataBean.getLandfallMode() == 1) {
            baseViewHolder.setBackgroundRes(R.id.iv_flag, R.drawable.disciple_phone);
        } else if (dataBean.getLandfallMode() == 2) {
            baseViewHolder.setBackgroundRes(R.id.iv_flag, R.drawable.disciple_wx);
        } else if (dataBean.getLandfallMode() == 3) {
            baseViewHolder.setBackgroundRes(R.id.iv_flag, R.drawable.disciple_qq);
        }

        // 注册时间
        if (dataBean.getRegistrationTime() != 0) {
            baseViewHolder.setText(R.id.tv_user_time, DateUtil.stampToDate(dataBean.getRegistrationTime() * 1000L));
        } else {
            baseViewHolder.setText(R.id.tv_user_time, "");
        }


    }

    /**
     * Stores the new flag and then rebinds all rows, so each row's convert reads the new value.
     */
    public void setFlat(int flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }
}
