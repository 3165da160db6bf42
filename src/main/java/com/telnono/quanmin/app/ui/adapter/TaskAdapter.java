/*
 * Lists tasks from one TaskBean.DataBean, taking either its novice list or its daily list
 * according to the flag given at construction: 0 selects novice, 1 selects daily, and any other
 * value shows no rows. Each row shows a name, a tip, an icon and a button labelled from the item's
 * info. Before binding, getView restores the tip colour and icon saved from the freshly inflated
 * layout, and then the item's importX code may set a colour and swap the icon, so a reused row
 * never keeps an earlier row's styling. Pressing a row's button passes that item's id to the
 * TaskBtOnClick listener, when one has been set through setTaskBtOnClick.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TaskBean;

public class TaskAdapter extends BaseAdapter{
    Context mContext;
    TaskBean.DataBean dataBean;
    /**
     * Optional, and clicks are ignored while it is null; it is read when a click happens, so a
     * listener set after rows were bound still receives their clicks.
     */
    TaskBtOnClick taskBtOnClick;
    /**
     * Chooses the source list, 0 for novice and 1 for daily; it is set only in the constructor
     * here.
     */
    int flag;
    public TaskAdapter(Context context, TaskBean.DataBean dataBean,int flag) {
        this.mContext=context;
        this.dataBean=dataBean;
        this.flag=flag;
    }
    public void setTaskBtOnClick(TaskBtOnClick taskBtOnClick){
        this.taskBtOnClick=taskBtOnClick;
    }
    @Override
    public int getCount() {
        // Any flag other than 0 or 1 gives zero rows, so getView only ever runs one of its two
        // flag branches.
        return flag==0?dataBean.getNovice().size():flag==1?dataBean.getDaily().size():0;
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
        ViewHolder viewHolder=null;
        if (null==convertView){
            convertView=View.inflate(mContext,R.layout.item_task_listivew,null);
            viewHolder=new ViewHolder();
            viewHolder.mTvTitle=(TextView)convertView.findViewById(R.id.tv_task_title);
            viewHolder.mTvContent=(TextView)convertView.findViewById(R.id.tv_task_content);
            viewHolder.mIvPic=(ImageView)convertView.findViewById(R.id.iv_task_pic);
            viewHolder.mBtGo=(Button)convertView.findViewById(R.id.bt_task_go);
            viewHolder.view_line=convertView.findViewById(R.id.view_line);
            // The layout's own tip colours and icon are saved once per inflated row, before any
            // binding changes them, so they can serve as the defaults restored on every bind.
            viewHolder.defaultContentColors=viewHolder.mTvContent.getTextColors();
            viewHolder.defaultPic=viewHolder.mIvPic.getDrawable();
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Restoring the defaults first matters because a reused row may still show an earlier
        // row's colour or icon, and code "3" or an unrecognised code would otherwise leave that in
        // place.
        viewHolder.mTvContent.setTextColor(viewHolder.defaultContentColors);
        viewHolder.mIvPic.setImageDrawable(viewHolder.defaultPic);
        if (flag==0){
            //新任务
            viewHolder.mTvTitle.setText(dataBean.getNovice().get(position).getName());
            viewHolder.mTvContent.setText(dataBean.getNovice().get(position).getTip());
            viewHolder.mBtGo.setText(dataBean.getNovice().get(position).getInfo());
            // importX picks the tip colour and icon. "1" and "2" each set a colour and an icon.
            // "3" sets only a colour and keeps the layout's default icon. Null or any
            // other value keeps the layout's default colour and icon.
            if (dataBean.getNovice().get(position).getImportX()!= null){
                if (dataBean.getNovice().get(position).getImportX().equals("1")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#E8363C"));
                    viewHolder.mIvPic.setImageResource(R.drawable.task_envelope);
                }else if (dataBean.getNovice().get(position).getImportX().equals("2")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#ACACAC"));
                    viewHolder.mIvPic.setImageResource(R.drawable.task_coins);
                }else if (dataBean.getNovice().get(position).getImportX().equals("3")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#93D43A"));
                }
            }
            // Each bind replaces the button's previous listener; the final position captured here
            // makes a click report the id of the item this row was last bound to.
            viewHolder.mBtGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskBtOnClick!=null){
                        taskBtOnClick.taskBtOnClick(dataBean.getNovice().get(position).getId());
                    }
                }
            });
        }else if (flag==1){
            //每日任务
            viewHolder.mTvTitle.setText(dataBean.getDaily().get(position).getName());
            viewHolder.mTvContent.setText(dataBean.getDaily().get(position).getTip());
            viewHolder.mBtGo.setText(dataBean.getDaily().get(position).getInfo());
            // Same importX mapping as for novice tasks: "1" and "2" set a colour and an icon, "3"
            // sets only a colour.
            if (dataBean.getDaily().get(position).getImportX()!= null){
                if (dataBean.getDaily().get(position).getImportX().equals("1")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#E8363C"));
                    viewHolder.mIvPic.setImageResource(R.drawable.task_envelope);
                }else if (dataBean.getDaily().get(position).getImportX().equals("2")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#ACACAC"));
                    viewHolder.mIvPic.setImageResource(R.drawable.task_coins);
                }else if (dataBean.getDaily().get(position).getImportX().equals("3")){
                    viewHolder.mTvContent.setTextColor(Color.parseColor("#93D43A"));
                }
            }
            // Same listener pattern as for novice tasks, reporting the daily item's id instead.
            viewHolder.mBtGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskBtOnClick!=null){
                        taskBtOnClick.taskBtOnClick(dataBean.getDaily().get(position).getId());
                    }

                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvTitle,mTvContent;
        ImageView mIvPic;
        Button mBtGo;
        View view_line;
        /**
         * The tip colours and icon exactly as the layout inflated them, captured when the row is
         * created.
         */
        ColorStateList defaultContentColors;
        Drawable defaultPic;
    }
    /**
     * Receives button presses from the list; setTaskBtOnClick registers it.
     */
    public interface TaskBtOnClick{
        /**
         * Called with the id of the task whose button was pressed, taken from the novice or daily
         * list according to the flag.
         */
        void taskBtOnClick(String id);
    }
}
