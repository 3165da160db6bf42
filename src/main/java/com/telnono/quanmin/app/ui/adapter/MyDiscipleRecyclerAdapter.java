/*
 * Quick-adapter version of the apprentice list, whose tribute flag can change at runtime. convert
 * first draws a state from the item's awake value: wake button, disabled "sent" button, or amount
 * panel. When flag is 3, it then overrides that state to show the total pay and hide the button.
 * The sign-in icon and the registration time follow. Unlike the ListView adapter, it never writes
 * into the bean. setFlat swaps the flag and rebinds all rows, and a tap passes the row's bean to
 * the AwakeGo callback.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyDiscipleBean;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyDiscipleRecyclerAdapter extends BaseQuickAdapter<MyDiscipleBean.DataBean.ApprenticeBean, BaseViewHolder> {
    private final Context context;
    private AwakeGo awakeGo;
    /**
     * Not final, because setFlat replaces it. 1, 2 and 3 select daily, yesterday's and total pay.
     */
    private int flag;

    public MyDiscipleRecyclerAdapter(int layoutResId, @Nullable List<MyDiscipleBean.DataBean.ApprenticeBean> data, Context context, int flag) {
        super(layoutResId, data);
        this.context = context;
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MyDiscipleBean.DataBean.ApprenticeBean dataBean) {
        // 头像
        baseViewHolder.setText(R.id.tv_user_title, dataBean.getAliasress3());
        Glide.with(context).load(dataBean.getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher)
                .into((ImageView) baseViewHolder.getView(R.id.iv_user_photo));

        // For awake 1 and 2 the amount panel is set gone and the button visible, because a
        // recycled holder may come from the amount state.
        if (dataBean.getAwake() == 1) {//唤醒
            baseViewHolder.setGone(R.id.isno_tribute, false);
            baseViewHolder.setVisible(R.id.awake_go, true);

            baseViewHolder.setVisible(R.id.awake_go, true);
            baseViewHolder.setBackgroundRes(R.id.awake_go, R.drawable.disciple_no);
            baseViewHolder.setTextColor(R.id.awake_go, 0xFFFFFFFF);
            baseViewHolder.setText(R.id.awake_go, "唤醒");
            baseViewHolder.setChecked(R.id.awake_go, true);
            baseViewHolder.getView(R.id.awake_go).setEnabled(true);
        } else if (dataBean.getAwake() == 2) {//唤醒已发出
            baseViewHolder.setGone(R.id.isno_tribute, false);
            baseViewHolder.setVisible(R.id.awake_go, true);

            baseViewHolder.setBackgroundRes(R.id.awake_go, R.drawable.disciple_yes);
            baseViewHolder.setTextColor(R.id.awake_go, Color.parseColor("#acacac"));
            baseViewHolder.setText(R.id.awake_go, "唤醒已发出");
            // The sent state disables the button, so the same apprentice cannot be woken twice
            // from this row.
            baseViewHolder.getView(R.id.awake_go).setEnabled(false);
        } else if (dataBean.getAwake() == 3) {//金额
            // In the amount state the button is removed from layout and the panel shows the pay
            // chosen by flag.
            baseViewHolder.setGone(R.id.awake_go, false);
            baseViewHolder.setVisible(R.id.isno_tribute, true);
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
        }
        // This runs after the awake branches, so flag 3 wins. For example, a row with awake 1
        // under flag 3 ends with its button hidden and "+" followed by the total pay, next to
        // "累计进贡".
        if (flag == 3) {
            baseViewHolder.setVisible(R.id.isno_tribute, true);
            baseViewHolder.setVisible(R.id.awake_go, false);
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
        // The listener is attached on every bind, even when flag 3 hides the button. It captures
        // this row's bean.
        baseViewHolder.setOnClickListener(R.id.awake_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awakeGo.setAwakeGo(dataBean);
            }
        });


    }

    public void setAwakeGoButton(AwakeGo awakeGoButton) {
        this.awakeGo = awakeGoButton;
    }

    /**
     * Rebinds every row, so all rows switch together to the new flag's amount and label.
     */
    public void setFlat(int flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    public interface AwakeGo {
        void setAwakeGo(MyDiscipleBean.DataBean.ApprenticeBean apprentice);
    }
}
