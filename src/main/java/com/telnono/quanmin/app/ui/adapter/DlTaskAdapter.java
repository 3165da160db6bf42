/*
 * Binds a list of download tasks, one row per bean, and reports button taps through a registered
 * callback. getView fills in the logo, title, reward and button text, then parses the record limit
 * to decide whether a progress strip is shown. When the strip is shown, a nested
 * TaskScheduleAdapter fills a ten-column grid with numbered cells and lights the first "record" of
 * them. The complete state then restyles the button and, for states "1" and "2", hides the strip
 * again. A tap on the button turns the row's complete and download states into two flags and
 * passes them, with the position, to the callback set by setOnOpenCallBack.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.DownLoadTaskBean;
import com.telnono.quanmin.app.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DlTaskAdapter extends BaseAdapter{
    Context mContext;
    private List<DownLoadTaskBean.DataBean> downLoadTaskBeans;
    /**
     * Overwritten on each button tap just before the callback runs; true when the tapped row's
     * complete state is "0".
     */
    private boolean isJump;
    /**
     * Overwritten on each tap; true when the tapped row's download state is anything other than
     * "0".
     */
    private boolean isOpen;
    /**
     * While this is null, taps on the row button do nothing.
     */
    private OnOpenCallBack onOpenCallBack;
    /**
     * The list is kept by reference, so its size at call time decides getCount.
     */
    public DlTaskAdapter(Context context, List<DownLoadTaskBean.DataBean> downLoadTaskBeans) {
        mContext = context;
        this.downLoadTaskBeans = downLoadTaskBeans;
    }
    @Override
    public int getCount() {
        return downLoadTaskBeans.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so getItemAtPosition on the list view gives nothing;
        // the callback reports a position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder stored in its tag and skips the eight findViewById
        // lookups.
        if (view==null) {
            view=View.inflate(mContext, R.layout.kh_dl_item,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_dl_app_logo=view.findViewById(R.id.iv_dl_app_logo);
            viewHolder.tv_dl_app_name=view.findViewById(R.id.tv_dl_app_name);
            viewHolder.tv_dl_app_desc=view.findViewById(R.id.tv_dl_app_desc);
            viewHolder.tv_dl_app_go=view.findViewById(R.id.tv_dl_app_go);
            viewHolder.gv_dl_schedule=view.findViewById(R.id.gv_dl_schedule);
            viewHolder.tv_schedule_desc=view.findViewById(R.id.tv_schedule_desc);
            viewHolder.line_schedule=view.findViewById(R.id.line_schedule);
            viewHolder.ll_dl_schedule=view.findViewById(R.id.ll_dl_schedule);

            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // A null or non-numeric record limit is treated as 0. A null complete state in the switch throws here.
        // The exception is printed, the rest of the binding is skipped, and the row keeps whatever
        // the recycled view last showed.
        try {

            Glide.with(mContext).load(downLoadTaskBeans.get(position).getImage_url())
                    .asBitmap()
                    .placeholder(R.drawable.kh_img_default)
                    .into(viewHolder.iv_dl_app_logo);
            viewHolder.tv_dl_app_name.setText(downLoadTaskBeans.get(position).getTitle());
            viewHolder.tv_dl_app_desc.setText(downLoadTaskBeans.get(position).getMoney());
            viewHolder.tv_dl_app_go.setText(downLoadTaskBeans.get(position).getTip());
            //下载状态
            String downl_state=downLoadTaskBeans.get(position).getDownl_state();

            //完成状态
            String completeState=downLoadTaskBeans.get(position).getComplete();
            //limit不大于0时隐藏周期
            int limit;
            try {
                limit=Integer.parseInt(downLoadTaskBeans.get(position).getRecord_limit());
            } catch (NumberFormatException e) {
                limit=0;
            }
            // Example: a limit of 15 yields cells "1" to "15", laid out as a row of 10 and a row
            // of 5 in the grid.
            if (limit>0){
                viewHolder.ll_dl_schedule.setVisibility(View.VISIBLE);
                viewHolder.line_schedule.setVisibility(View.VISIBLE);
                List<String> listSchedule=new ArrayList<>();
                for (int i=0;i<limit;i++){
                    listSchedule.add(""+(i+1));
                }
                viewHolder.tv_schedule_desc.setText(downLoadTaskBeans.get(position).getDec());
                viewHolder.gv_dl_schedule.setNumColumns(10);
                // A new schedule adapter is made on every bind, so a recycled row never shows
                // another task's record.
                viewHolder.gv_dl_schedule.setAdapter(new TaskScheduleAdapter(listSchedule,downLoadTaskBeans.get(position).getRecord()));
            }else {
                viewHolder.ll_dl_schedule.setVisibility(View.GONE);
                viewHolder.line_schedule.setVisibility(View.GONE);
            }
            // Any state other than the three cases leaves the button background and text colour as
            // the recycled view last had them.
            switch (completeState) {
                case "0":
                    viewHolder.tv_dl_app_go.setBackgroundResource(R.drawable.iv_dl_bg_red);
                    viewHolder.tv_dl_app_go.setTextColor(Color.parseColor("#ffffff"));
                    break;
                // States "1" and "2" hide the strip even when the limit is positive, which
                // overrides the branch above, and they grey out the button.
                case "1":// 置灰
                    viewHolder.ll_dl_schedule.setVisibility(View.GONE);
                    viewHolder.line_schedule.setVisibility(View.GONE);
                    viewHolder.tv_dl_app_go.setBackgroundResource(R.drawable.iv_dl_bg_gray);
                    viewHolder.tv_dl_app_go.setTextColor(Color.parseColor("#acacac"));
                    break;
                case "2":
                    viewHolder.ll_dl_schedule.setVisibility(View.GONE);
                    viewHolder.line_schedule.setVisibility(View.GONE);
                    viewHolder.tv_dl_app_go.setBackgroundResource(R.drawable.iv_dl_bg_gray);
                    viewHolder.tv_dl_app_go.setTextColor(Color.parseColor("#acacac"));
                    break;
            }

            final String targetKey = downLoadTaskBeans.get(position).getAddress_des();
            //监听按钮
            viewHolder.tv_dl_app_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onOpenCallBack!=null) {
                            isJump=downLoadTaskBeans.get(position).getComplete().equals("0");
                            // downl_state is the value read when the row was bound, while the
                            // complete state above is read again from the list at tap time.
                            isOpen=!downl_state.equals("0");
                            onOpenCallBack.OpenCallBack(isOpen,isJump,position);
                        }
                    } catch (Exception e) {
                        // A null state, or a failure inside the callback, is printed here and the
                        // tap is otherwise ignored.
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    public void setOnOpenCallBack(OnOpenCallBack onOpenCallBack){
        this.onOpenCallBack=onOpenCallBack;
    }

    public interface OnOpenCallBack{
        void OpenCallBack(boolean isOpen, boolean isJump, int position);
    }

    /**
     * Holds the row's child views and is stored in the row's tag when the row is inflated.
     */
    class ViewHolder{
        ImageView iv_dl_app_logo;
        TextView tv_dl_app_name;
        TextView tv_dl_app_desc;
        TextView tv_dl_app_go,tv_schedule_desc;
        MyGridView gv_dl_schedule;
        View line_schedule;
        LinearLayout ll_dl_schedule;
    }
    /**
     * Feeds the schedule grid with one cell per label, each either lit or dimmed against the
     * record count.
     */
    class TaskScheduleAdapter extends BaseAdapter{
        List<String> listSchedule;
        String record;
        TaskScheduleAdapter(List<String> listSchedule,String record){
            this.listSchedule=listSchedule;
            this.record=record;
        }

        @Override
        public int getCount() {
            return listSchedule.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemViewHolder viewHolder;

            if (view==null) {
                view=View.inflate(mContext, R.layout.item_task_schedule,null);
                viewHolder=new ItemViewHolder();
                viewHolder.tv_schedule_item=view.findViewById(R.id.tv_schedule_item);
                viewHolder.iv_schedule_item=view.findViewById(R.id.iv_schedule_item);
                view.setTag(viewHolder);
            }else {
                viewHolder= (ItemViewHolder) view.getTag();
            }
            viewHolder.tv_schedule_item.setText(listSchedule.get(position));

            // The record is parsed again for every cell. Example with record "3" and five cells:
            // positions 0 to 2 are lit orange and positions 3 and 4 are dimmed grey.
            int intRecord=Integer.parseInt(record);
            // position > intRecord-1 is the same test as position >= intRecord, so exactly the
            // first intRecord cells are lit; a record of 0 dims them all.
            if (position>intRecord-1){
                viewHolder.iv_schedule_item.setBackgroundResource(R.drawable.iv_sc_dim);
                viewHolder.tv_schedule_item.setTextColor(Color.parseColor("#8d8d8d"));
            }else {
                viewHolder.iv_schedule_item.setBackgroundResource(R.drawable.iv_sc_light);
                viewHolder.tv_schedule_item.setTextColor(Color.parseColor("#ff8604"));
            }
            return view;
        }
    }
    class ItemViewHolder{
        TextView tv_schedule_item;
        ImageView iv_schedule_item;
    }
}
