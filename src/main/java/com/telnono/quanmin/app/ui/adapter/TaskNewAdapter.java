/*
 * Binds a list of task groups, each shown as a title over a nested list of task entries built by
 * the inner NewItemTaskAdapter from the group's ListaBean list. Each entry row sets its tip area,
 * label badge, detail text, state image and action button from string codes on the bean. A tap on
 * the row expands or collapses the detail and writes the new state back into the bean, so a later
 * rebind restores it. The action button opens the entry's URL through FoundWebViewActivity when
 * ac_type is "1" and a URL exists; otherwise it passes the entry to the TaskBtOnClick set through
 * setTaskBtOnClick. That callback is read when the button is clicked, so it may be set after
 * binding.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.NewTaskBean;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.widget.MyListView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class TaskNewAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show after the
     * adapter is told its data changed; a null list makes getCount throw.
     */
    List<NewTaskBean.DataBean> taskBeanData;
    /**
     * Optional; while it is null, taps on buttons that do not open a URL do nothing.
     */
    TaskBtOnClick taskBtOnClick;


    public TaskNewAdapter(Context context, List<NewTaskBean.DataBean> taskBeans) {
        mContext = context;
        taskBeanData = taskBeans;
    }

    public void setTaskBtOnClick(TaskBtOnClick taskBtOnClick) {
        this.taskBtOnClick = taskBtOnClick;
    }

    @Override
    public int getCount() {
        return taskBeanData.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read straight from taskBeanData by position, so this and getItemId carry no
        // per-row data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // View-holder pattern: child views are looked up once when a row is inflated and cached in
        // the tag, so a recycled convertView skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_task_new, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvTaskTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
            viewHolder.mItemLv = (MyListView) convertView.findViewById(R.id.item_task_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvTaskTitle.setText(taskBeanData.get(i).getTitlea());
        // A group with a null or empty entry list has its inner adapter removed on this bind.
        List<NewTaskBean.DataBean.ListaBean> lists = taskBeanData.get(i).getLista();
        if(lists!=null && lists.size()>0){
            // A fresh inner adapter is made on every bind; it wraps the bean's own list, so
            // expand/collapse state written by its click handler lands in taskBeanData.
            viewHolder.mItemLv.setAdapter(new NewItemTaskAdapter(lists));
        } else {
            viewHolder.mItemLv.setAdapter(null);
        }

        return convertView;
    }

    class ItemViewHolder {
        TextView tv_task_item_title;
        LinearLayout ll_item_task;   //根布局
        ImageView iv_item_close; //展开收拾
        TextView tv_item_detail;  //任务详情
        Button bt_task_go;
        RelativeLayout rl_item_explain;   //说明父布局
        ImageView iv_item_explain;  //金币
        TextView tv_item_explain;  //任务定义
        GifImageView iv_notification_gif;  //gif
        LinearLayout ll_item_lable;  //标签父布局
        ImageView iv_item_lable;   //标签图
        View view_line;
        ImageView iv_item_state;
    }

    /**
     * Inner class, so it shares the outer mContext for inflation and the outer taskBtOnClick for
     * button taps.
     */
    class NewItemTaskAdapter extends BaseAdapter {
        List<NewTaskBean.DataBean.ListaBean> listItem;

        NewItemTaskAdapter(List<NewTaskBean.DataBean.ListaBean> lists) {
            listItem = lists;
        }

        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_task_new_listivew, null);
                viewHolder = new ItemViewHolder();
                viewHolder.tv_task_item_title = (TextView) convertView.findViewById(R.id.tv_task_item_title);
                viewHolder.tv_item_explain = (TextView) convertView.findViewById(R.id.tv_item_explain);
                viewHolder.iv_item_close = (ImageView) convertView.findViewById(R.id.iv_item_close);
                viewHolder.iv_item_explain = (ImageView) convertView.findViewById(R.id.iv_item_explain);
                viewHolder.iv_item_state = (ImageView) convertView.findViewById(R.id.iv_item_state);
                viewHolder.ll_item_lable = (LinearLayout) convertView.findViewById(R.id.ll_item_lable);
                viewHolder.iv_notification_gif = (GifImageView) convertView.findViewById(R.id.iv_notification_gif);
                viewHolder.rl_item_explain = (RelativeLayout) convertView.findViewById(R.id.rl_item_explain);
                viewHolder.bt_task_go = (Button) convertView.findViewById(R.id.bt_task_go);
                viewHolder.iv_item_lable = (ImageView) convertView.findViewById(R.id.iv_item_lable);
                viewHolder.tv_item_detail = (TextView) convertView.findViewById(R.id.tv_item_detail);
                viewHolder.ll_item_task = (LinearLayout) convertView.findViewById(R.id.ll_item_task);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            // Final copy so the click listener below can reach this row's views; position is final
            // for the same reason, and both listeners are replaced on each bind.
            final ItemViewHolder holder = viewHolder;
            viewHolder.tv_task_item_title.setText(listItem.get(position).getTitle());
            // Switching on a String throws NullPointerException if getTip_state is null. Codes 1
            // and 2 show the tip text only, grey or red; 4 and 5 also show the coin image with a
            // grey or red background; 3 shows only the gif; 0 hides the tip area and the gif. Any
            // other code changes nothing.
            switch (listItem.get(position).getTip_state()) {
                case "0":
                    viewHolder.rl_item_explain.setVisibility(View.GONE);
                    viewHolder.iv_notification_gif.setVisibility(View.GONE);
                    break;
                case "1":
                    viewHolder.rl_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_explain.setVisibility(View.GONE);
                    viewHolder.iv_notification_gif.setVisibility(View.GONE);
                    viewHolder.iv_item_explain.setVisibility(View.GONE);
                    viewHolder.tv_item_explain.setText(listItem.get(position).getTip());
                    viewHolder.tv_item_explain.setTextColor(Color.parseColor("#969696"));
                    break;
                case "2":
                    viewHolder.rl_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_explain.setVisibility(View.GONE);
                    viewHolder.iv_notification_gif.setVisibility(View.GONE);
                    viewHolder.iv_item_explain.setVisibility(View.GONE);
                    viewHolder.tv_item_explain.setText(listItem.get(position).getTip());
                    viewHolder.tv_item_explain.setTextColor(Color.parseColor("#e53836"));
                    break;
                // Only the tip area and gif are set here; the coin image keeps the visibility it
                // already had.
                case "3":
                    viewHolder.rl_item_explain.setVisibility(View.GONE);
                    viewHolder.iv_notification_gif.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    viewHolder.rl_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_notification_gif.setVisibility(View.GONE);
                    viewHolder.iv_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.tv_item_explain.setText(listItem.get(position).getTip());
                    viewHolder.tv_item_explain.setTextColor(Color.parseColor("#969696"));
                    viewHolder.iv_item_explain.setBackgroundResource(R.drawable.task_coin_gray_bg);
                    break;
                case "5":
                    viewHolder.rl_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_notification_gif.setVisibility(View.GONE);
                    viewHolder.iv_item_explain.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_explain.setBackgroundResource(R.drawable.task_coin_red_bg);
                    viewHolder.tv_item_explain.setText(listItem.get(position).getTip());
                    viewHolder.tv_item_explain.setTextColor(Color.parseColor("#e53836"));
                    break;

            }

            // Code 0 uses INVISIBLE rather than GONE, so the badge area still takes up space and
            // the row layout keeps its width; codes 1 to 3 pick the badge image.
            switch (listItem.get(position).getLabel()) {
                case "0":
                    viewHolder.ll_item_lable.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    viewHolder.ll_item_lable.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_lable.setBackgroundResource(R.drawable.iv_make_money);
                    break;
                case "2":
                    viewHolder.ll_item_lable.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_lable.setBackgroundResource(R.drawable.iv_earnings);
                    break;
                case "3":
                    viewHolder.ll_item_lable.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_lable.setBackgroundResource(R.drawable.iv_hot);
                    break;
            }
            viewHolder.bt_task_go.setText(listItem.get(position).getJump_desc());
            // Setting "" for an empty description clears text a recycled row may still hold from
            // another entry.
            if (!TextUtils.isEmpty(listItem.get(position).getDescription())) {
                viewHolder.tv_item_detail.setText(listItem.get(position).getDescription());
            } else {
                viewHolder.tv_item_detail.setText("");
            }
            // "0" means collapsed (detail hidden, task_top arrow) and "1" means expanded (detail
            // shown, task_down arrow); the click handler below flips between exactly these two.
            switch (listItem.get(position).getDescription_state()) {
                case "0":
                    viewHolder.tv_item_detail.setVisibility(View.GONE);
                    viewHolder.iv_item_close.setBackgroundResource(R.drawable.task_top);
                    break;
                case "1":
                    viewHolder.tv_item_detail.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_close.setBackgroundResource(R.drawable.task_down);
                    break;

            }

            if (listItem.get(position).getPicture_state().equals("1")) {
                viewHolder.iv_item_state.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_item_state.setVisibility(View.GONE);
            }

            // Toggles the detail and saves the new state in the bean; for example, a tap on a
            // collapsed entry ("0") sets "1", shows the detail with the come-in animation and
            // swaps the arrow to task_down. Any value other than "0" counts as expanded and goes
            // to "0".
            viewHolder.ll_item_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItem.get(position).getDescription_state().equals("0")) {
                        holder.iv_item_close.setBackgroundResource(R.drawable.task_down);
                        listItem.get(position).setDescription_state("1");
                        holder.tv_item_detail.setVisibility(View.VISIBLE);
                        Animation come = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.anim_come_in);
                        holder.tv_item_detail.setAnimation(come);
                    } else {
                        holder.iv_item_close.setBackgroundResource(R.drawable.task_top);
                        listItem.get(position).setDescription_state("0");
                        holder.tv_item_detail.setVisibility(View.GONE);
                        Animation go = android.view.animation.AnimationUtils.loadAnimation(mContext, R.anim.anim_get_out);
                        holder.tv_item_detail.setAnimation(go);
                    }
                }
            });
            // ac_type "1" with a non-null ac_url goes to the web view with an empty third
            // argument; every other entry goes to the callback, if one is set.
            viewHolder.bt_task_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItem.get(position).getAc_type().equals("1") && listItem.get(position).getAc_url() != null) {
                        FoundWebViewActivity.goFoundWebView(mContext, listItem.get(position).getAc_url(), "");
                    } else if (taskBtOnClick != null) {
                        taskBtOnClick.taskBtOnClick(listItem.get(position));
                    }
                }
            });
            // The divider is hidden only for the last entry while its detail is showing; with 3
            // entries, position 2 expanded hides it, while position 2 collapsed or position 1
            // expanded keeps it. The check reads visibility set above, so it must stay after the
            // description_state switch.
            if (viewHolder.tv_item_detail.getVisibility() == View.VISIBLE && position == (listItem.size() - 1)) {
                viewHolder.view_line.setVisibility(View.GONE);
            } else {
                viewHolder.view_line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }


    class ViewHolder {
        TextView mTvTaskTitle;
        MyListView mItemLv;
    }

    /**
     * Receives the whole tapped entry for buttons that do not open a web page.
     */
    public interface TaskBtOnClick {
        void taskBtOnClick(NewTaskBean.DataBean.ListaBean listaBean);
    }
}
