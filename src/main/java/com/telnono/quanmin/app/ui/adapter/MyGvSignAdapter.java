/*
 * Draws the grid of sign-in days. Each ListBean shows either its signed layout with a "+" before
 * the coin amount, or its unsigned layout with the plain amount, along with its day explanation. A
 * gift icon appears only on the seventh cell, and only when the smallIcons flag equals "1".
 */
package com.telnono.quanmin.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.SignInBean;

import java.util.List;

public class MyGvSignAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignInBean.DataBean.ListBean> signList;
    /**
     * This is a flag string: only "1" turns on the gift icon, and null counts as off.
     */
    private String smallIcons;

    public MyGvSignAdapter(Context context, List<SignInBean.DataBean.ListBean> listBeanList, String smallIcons) {
        this.mContext = context;
        this.signList = listBeanList;
        this.smallIcons = smallIcons;
    }

    @Override
    public int getCount() {
        // signList must not be null, because size() is called without a check.
        return signList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stops lint from warning about the string built for setText.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView==null){
            convertView = View.inflate(mContext, R.layout.item_sign,null);
            viewHolder=new ViewHolder();

            viewHolder.mLlSignEd = (LinearLayout) convertView.findViewById(R.id.ll_signed);
            viewHolder.mLlSign = (LinearLayout) convertView.findViewById(R.id.ll_sign);
            viewHolder.mIvSignGift = (ImageView) convertView.findViewById(R.id.iv_sign_gift);
            viewHolder.mTvSignEdMoney = (TextView) convertView.findViewById(R.id.tv_singed_money);
            viewHolder.mTvSignMoney = (TextView) convertView.findViewById(R.id.tv_sing_money);
            viewHolder.mTvDayExplain = (TextView) convertView.findViewById(R.id.tv_day_explain);

            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // A dayState of "2" selects the signed layout, and any other value selects the unsigned
        // one. Example: a dayCoin of "10" displays as "+10" when signed and as "10" when not.
        if (signList.get(position).getDayState().equals("2")) {
            viewHolder.mLlSignEd.setVisibility(View.VISIBLE);
            viewHolder.mLlSign.setVisibility(View.GONE);
            viewHolder.mTvSignEdMoney.setText("+"+signList.get(position).getDayCoin());
        } else {
            viewHolder.mLlSignEd.setVisibility(View.GONE);
            viewHolder.mLlSign.setVisibility(View.VISIBLE);
            viewHolder.mTvSignMoney.setText(signList.get(position).getDayCoin());
        }

        // Position 6 is the seventh cell, counting from zero. The null check comes first so equals
        // is never called on null. With the flag set to "1", positions 0 to 5 hide the icon,
        // position 6 shows it, and any later cells hide it.
        if (smallIcons!=null && position == 6 &&  smallIcons.equals("1")){
            viewHolder.mIvSignGift.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIvSignGift.setVisibility(View.GONE);
        }

        viewHolder.mTvDayExplain.setText(signList.get(position).getDayExplain());

        return convertView;
    }
    class ViewHolder{
        LinearLayout mLlSignEd,mLlSign;
        ImageView mIvSignGift;
        TextView mTvSignEdMoney,mTvSignMoney,mTvDayExplain;
    }
}
