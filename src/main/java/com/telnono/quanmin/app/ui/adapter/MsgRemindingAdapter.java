/*
 * Lists message notices, one row per MsgRemindingBean.DataBean. Each row shows a title, content, a
 * formatted time and a link description. An unread marker appears when the status is 0. Tapping
 * the go area opens the screen that matches the notice type.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MsgRemindingBean;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeNewActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.HelpFeedBackActivity;
import com.telnono.quanmin.app.utils.DateUtil;

import java.util.List;

public class MsgRemindingAdapter extends BaseAdapter {
    //上下文
    Context context;
    /**
     * Backs every row. The adapter keeps this reference, so the caller edits it and then asks the
     * adapter to refresh.
     */
    List<MsgRemindingBean.DataBean> moneyList;


    public MsgRemindingAdapter(Context context, List<MsgRemindingBean.DataBean> moneyList) {
        this.context = context;
        this.moneyList = moneyList;
    }

    @Override
    public int getCount() {
        // The row count follows the list size directly.
        return moneyList.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through the adapter; rows read straight from moneyList by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Classic holder pattern: inflate and look up views once, keep them in the view's tag, and
        // reuse them when convertView comes back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_remingding, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemNotif = (TextView) convertView.findViewById(R.id.item_tv_msg_notif);
            viewHolder.mItemContent = (TextView) convertView.findViewById(R.id.item_tv_msg_content);
            viewHolder.mItemTime = (TextView) convertView.findViewById(R.id.item_tv_msg_time);
            viewHolder.mItemLetter = (ImageView) convertView.findViewById(R.id.iv_red_letter);
            viewHolder.mItemType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.mItemGo = (RelativeLayout) convertView.findViewById(R.id.rl_go);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Status 0 shows the red letter; any other status hides it. Both cases are set because the
        // view may be reused.
        if (moneyList.get(position).getStatus() == 0) {
            viewHolder.mItemLetter.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mItemLetter.setVisibility(View.GONE);
        }
        viewHolder.mItemNotif.setText(moneyList.get(position).getTitle());
        viewHolder.mItemContent.setText(moneyList.get(position).getContent());
        // The numeric time is turned into a string before DateUtil formats it for display.
        viewHolder.mItemTime.setText(DateUtil.DatetimeDisplay(moneyList.get(position).getTime() + ""));
        viewHolder.mItemType.setText(moneyList.get(position).getUrlDes());

        viewHolder.mItemGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is read again at click time, so it reflects the list as it is then.
                // Type 1 opens income, 2 tasks, 3 and 4 both open the disciple list, and 6 help
                // and feedback. Any other type, such as 5, does nothing.
                if (moneyList.get(position).getType() == 1) {
                    context.startActivity(new Intent(context, MyIncomeNewActivity.class));
                } else if (moneyList.get(position).getType() == 2) {
                    context.startActivity(new Intent(context, TaskNewActivity.class));
                } else if (moneyList.get(position).getType() == 3) {
                    context.startActivity(new Intent(context, MyDiscipleActivity.class));
                } else if (moneyList.get(position).getType() == 4) {
                    context.startActivity(new Intent(context, MyDiscipleActivity.class));
                } else if (moneyList.get(position).getType() == 6) {
                    context.startActivity(new Intent(context, HelpFeedBackActivity.class));
                }
            }
        });

        return convertView;
    }

    /**
     * Caches this row's views so getView does not repeat findViewById for reused rows.
     */
    class ViewHolder {
        TextView mItemNotif;

        TextView mItemContent;

        TextView mItemTime;

        RelativeLayout mItemGo;

        ImageView mItemLetter;

        TextView mItemType;
    }
}
