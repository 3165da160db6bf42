/*
 * Binds each apprentice bean into one row of a quick-adapter list: nickname, circular avatar, an
 * always-enabled "唤醒" button, a sign-in icon and the registration time. A tap on the button is not
 * handled here. It is handed, with that row's bean, to the AwakeGo callback stored by
 * setAwakeGoButton, so the callback has to be set before any row can be tapped. setFlat changes no
 * data and only asks the list to rebind every visible row.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyAwakenDiscipleBean;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyAwakenDiscipleRecyclerAdapter extends BaseQuickAdapter<MyAwakenDiscipleBean.DataBean.ApprenticeBean, BaseViewHolder> {
    private final Context context;
    private AwakeGo awakeGo;

    public MyAwakenDiscipleRecyclerAdapter(int layoutResId, @Nullable List<MyAwakenDiscipleBean.DataBean.ApprenticeBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MyAwakenDiscipleBean.DataBean.ApprenticeBean dataBean) {
        // 头像
        baseViewHolder.setText(R.id.tv_user_title, dataBean.getAliasress3());
        // Glide loads the avatar asynchronously, crops it to a circle and shows the launcher icon
        // until the image arrives.
        Glide.with(context).load(dataBean.getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher)
                .into((ImageView) baseViewHolder.getView(R.id.iv_user_photo));

        // 唤醒按钮
        baseViewHolder.setBackgroundRes(R.id.awake_go, R.drawable.disciple_no);
        baseViewHolder.setTextColor(R.id.awake_go, 0xFFFFFFFF);
        baseViewHolder.setText(R.id.awake_go, "唤醒");
        // A new listener is made on each bind and captures this row's bean, so a reused holder
        // reports the bean it currently shows.
        baseViewHolder.setOnClickListener(R.id.awake_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awakeGo.setAwakeGo(dataBean);
            }
        });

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

    public void setAwakeGoButton(AwakeGo awakeGoButton) {
        this.awakeGo = awakeGoButton;
    }

    public void setFlat() {
        notifyDataSetChanged();
    }

    /**
     * Receives the apprentice whose wake button was tapped.
     */
    public interface AwakeGo {
        void setAwakeGo(MyAwakenDiscipleBean.DataBean.ApprenticeBean apprentice);
    }
}
