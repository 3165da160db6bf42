/*
 * ListView adapter over a list of apprentices. A flag fixed at construction chooses which tribute
 * amount a row shows. getView inflates a row once, caches its children in a ViewHolder tag, and
 * then draws one of three states from the item's awake value: an enabled wake button, a disabled
 * "sent" button, or an amount panel. With flag 3 it writes awake 3 into each item it binds, so
 * those items keep that state afterwards. A button tap reports the row position, not the bean, to
 * the AwakeGo callback.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyDiscipleBean;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyDiscipleAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyDiscipleBean.DataBean.ApprenticeBean> list;
    /**
     * 1, 2 and 3 select daily, yesterday's and total pay for the amount state.
     */
    private final int flag;
    private AwakeGo awakeGo;

    public MyDiscipleAdapter(Context context, List<MyDiscipleBean.DataBean.ApprenticeBean> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return list != null ? list.size() : 0;
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable across data changes.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // Children are looked up only when a row is first inflated. Recycled rows reuse the holder
        // kept in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_disciple, null);
            vh = new ViewHolder();
            vh.mItemUserPhoto = (ImageView) convertView.findViewById(R.id.iv_user_photo);
            vh.mItemUserTitle = (TextView) convertView.findViewById(R.id.tv_user_title);
            vh.mItemAwakeGo = (Button) convertView.findViewById(R.id.awake_go);
            vh.mItemIsnoTribute = (RelativeLayout) convertView.findViewById(R.id.isno_tribute);
            vh.mItemAllmoney = (TextView) convertView.findViewById(R.id.tv_allMoney);
            vh.mTvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.mItemUserTitle.setText(list.get(position).getAliasress3());
        Glide.with(context).load(list.get(position).getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher)
                .into(vh.mItemUserPhoto);
        // This changes the bean, not just the view. Under flag 3 an item with awake 1 is stored as
        // 3 and falls into the amount branch below, both now and on every later bind.
        if (flag == 3) {
            list.get(position).setAwake(3);
        }
        // Each branch sets the visibility of both the panel and the button, because a recycled row
        // may have been drawn in another state.
        if (list.get(position).getAwake() == 1) {//唤醒
            vh.mItemIsnoTribute.setVisibility(View.GONE);
            vh.mItemAwakeGo.setVisibility(View.VISIBLE);
            vh.mItemAwakeGo.setBackgroundResource(R.drawable.disciple_no);
            vh.mItemAwakeGo.setTextColor(0xFFFFFFFF);
            vh.mItemAwakeGo.setText("唤醒");
            vh.mItemAwakeGo.setEnabled(true);
        } else if (list.get(position).getAwake() == 2) {//唤醒已发出
            vh.mItemIsnoTribute.setVisibility(View.GONE);
            vh.mItemAwakeGo.setVisibility(View.VISIBLE);
            vh.mItemAwakeGo.setBackgroundResource(R.drawable.disciple_yes);
            vh.mItemAwakeGo.setTextColor(Color.parseColor("#acacac"));
            vh.mItemAwakeGo.setText("唤醒已发出");
            // Disabling the button keeps a row whose wake was already sent from being tapped
            // again.
            vh.mItemAwakeGo.setEnabled(false);
        } else if (list.get(position).getAwake() == 3) {//金额
            vh.mItemIsnoTribute.setVisibility(View.VISIBLE);
            vh.mItemAwakeGo.setVisibility(View.GONE);
            // For example, flag 2 with a yesterday pay of 5 shows "+5" above "昨日进贡".
            if (flag == 1) {
                vh.mItemAllmoney.setText("+" + list.get(position).getDailyPay());
                vh.mTvState.setText("今日进贡");
            } else if (flag == 2) {
                vh.mItemAllmoney.setText("+" + list.get(position).getYesterdayPay());
                vh.mTvState.setText("昨日进贡");
            } else if (flag == 3) {
                vh.mItemAllmoney.setText("+" + list.get(position).getTotolPay());
                vh.mTvState.setText("累计进贡");
            }
        }

        // The listener is replaced on each bind and captures this call's position. The host
        // resolves the index against its own list.
        vh.mItemAwakeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                awakeGo.setAwakeGo(position);
            }
        });
        return convertView;
    }

    public void setAwakeGoButton(AwakeGo setAwakeGo) {
        this.awakeGo = setAwakeGo;
    }

    /**
     * Receives the list position of the tapped wake button.
     */
    public interface AwakeGo {
        void setAwakeGo(int position);
    }


    /**
     * Caches a row's child views, so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        ImageView mItemUserPhoto;
        TextView mItemUserTitle;
        Button mItemAwakeGo;
        RelativeLayout mItemIsnoTribute;
        TextView mItemAllmoney;
        TextView mTvState;


    }


}
