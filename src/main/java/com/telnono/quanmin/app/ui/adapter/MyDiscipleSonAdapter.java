/*
 * ListView adapter for disciple entries. Each row shows a nickname, a circular avatar, and one
 * tribute amount with its label, chosen by a flag fixed at construction. Rows are inflated once,
 * and their children are cached in a ViewHolder tag for reuse. Rows have no click handling.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyDiscipleSonBean;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyDiscipleSonAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyDiscipleSonBean.DataBean.DiscipleBean> list;
    private final int flag;

    public MyDiscipleSonAdapter(Context context, List<MyDiscipleSonBean.DataBean.DiscipleBean> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // The list is used directly here, so the adapter needs a non-null list.
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The id is the row position.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflate and look up children only for a new row. Recycled rows take the holder from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_disciple_son, null);
            vh = new ViewHolder();
            vh.mItemUserPhoto = (ImageView) convertView.findViewById(R.id.iv_user_photo);
            vh.mItemUserTitle = (TextView) convertView.findViewById(R.id.tv_user_title);
            vh.mItemAllmoney = (TextView) convertView.findViewById(R.id.tv_allMoney);
            vh.mTvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.mItemUserTitle.setText(list.get(position).getAliasress3());
        // Glide loads the avatar asynchronously as a circle, with the launcher icon as its
        // placeholder.
        Glide.with(context).load(list.get(position).getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher)
                .into(vh.mItemUserPhoto);

        // Flag 1 shows daily pay, 2 shows yesterday's and 3 shows the total. For example, a total
        // of 12 with flag 3 reads "+12" and "累计进贡".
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

        return convertView;
    }

    /**
     * Holds the four child views of one row.
     */
    class ViewHolder {
        ImageView mItemUserPhoto;
        TextView mItemUserTitle;
        TextView mItemAllmoney;
        TextView mTvState;
    }


}
