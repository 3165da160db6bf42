/*
 * Drives a grid of channels split into two sections by each ChannelBean's item type. Types 1 and 3
 * are the header and items of "my" section, and types 2 and 4 are the header and items of the
 * other section. Tapping a "my" item in edit mode, or any other-section item, flips its type,
 * tells an OnChannelDragListener the from and to positions, and slides a bitmap copy there when
 * the destination cell is on screen. Edit mode is one flag, set from the header button or a long
 * press and pushed straight to the visible rows. Outside edit mode, a tap posts a ChannelEvent on
 * RxBus.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.ChannelEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.ChannelBean;
import com.telnono.quanmin.app.utils.listener.OnChannelDragListener;

import java.util.List;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<ChannelBean, BaseViewHolder> {

    /**
     * Duration of the slide animation in milliseconds, passed to setDuration.
     */
    private int ANIM_TIME = 360;
    //标记是否处于编辑状态，默认为false
    private boolean mIsEdit = false;
    //拖动变换的监听器
    private OnChannelDragListener onChannelDragListener;
    /**
     * Holder of the type 1 header. It is kept so that a long press on an item can switch the
     * header button's text to "完成".
     */
    private BaseViewHolder mEditViewHolder;
    /**
     * Captured in onCreateViewHolder. Every helper that measures or walks the grid reads it, so
     * they only work once a view holder has been created.
     */
    private RecyclerView mRecyclerView;
    //点击和长按的间隔时间
    private static final long SPACE_TIME = 100;
    /**
     * Time of the last ACTION_DOWN in edit mode. It is reset to 0 on up or cancel.
     */
    private long startTime;

    /**
     * Both headers share item_channel_title and both item types share item_channel, so the four
     * types differ only in how convert binds them.
     */
    public ChannelAdapter(List<ChannelBean> data) {
        super(data);
        addItemType(1, R.layout.item_channel_title);
        addItemType(3, R.layout.item_channel);
        addItemType(2, R.layout.item_channel_title);
        addItemType(4, R.layout.item_channel);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast to RecyclerView and stored on every call, so the adapter must be
        // attached to a RecyclerView.
        mRecyclerView = (RecyclerView) parent;
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final ChannelBean channel) {
        switch (baseViewHolder.getItemViewType()) {
            //我的频道头布局
            case 1:
                mEditViewHolder = baseViewHolder;
                // The button text tracks mIsEdit: it shows "完成" while editing and "编辑" otherwise.
                baseViewHolder.setText(R.id.tv_add_title, channel.name)
                        .setOnClickListener(R.id.tv_compile_channel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击变换编辑模式（显示可删除/不可删除）
                                if (!mIsEdit) {
                                    //开始编辑状态
                                    startEditMode(true);
                                    //改变字
                                    baseViewHolder.setText(R.id.tv_compile_channel,
                                            "完成");
                                } else {
                                    //完成编辑状态
                                    startEditMode(false);
                                    baseViewHolder.setText(R.id.tv_compile_channel, "编辑");
                                }
                            }
                        });

                break;
            case 3:
                // At bind time, the delete icon's visibility follows mIsEdit. The tag set to true
                // at the end of this chain marks this icon as one that startEditMode may show, and
                // type 4 rows never set it.
                baseViewHolder
                        .setVisible(R.id.ivDelete, mIsEdit)
                        //长按开始拖动
                        .setOnLongClickListener(R.id.rlItemView, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                TextView mTvChannel = v.findViewById(R.id.tvChannel);
                                // A long press on one of the two fixed names, or one made while
                                // already editing, does not enter edit mode. In every case the
                                // drag listener is still asked to start a drag.
                                if (mTvChannel.getText().toString().equals("推荐") || mTvChannel.getText().toString().equals("高价") || mIsEdit) {
                                } else {
                                    //开始编辑状态
                                    startEditMode(true);
                                    //改变字
                                    mEditViewHolder.setText(R.id.tv_compile_channel, "完成");
                                }
                                if (onChannelDragListener != null) {
                                    onChannelDragListener.onStarDrag(baseViewHolder);
                                }
                                return true;
                            }
                        })
                        .setOnTouchListener(R.id.tvChannel, new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touches only count in edit mode. A move more than SPACE_TIME
                                // after the down starts a drag: a down at t=1000 followed by a
                                // move at t=1150 gives 150 > 100, so onStarDrag is called, and
                                // later moves call it again. Returning false lets the click and
                                // long-click listeners still receive the event.
                                if (mIsEdit) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            //判断按住的时间
                                            startTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            //移动的时候，先判断移动的时间间隔，大于定时则开始拖动
                                            if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                                if (onChannelDragListener != null) {
                                                    onChannelDragListener.onStarDrag(baseViewHolder);
                                                }
                                            }
                                            break;
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP:
                                            startTime = 0;
                                            break;
                                    }
                                }
                                return false;
                            }
                        })
                        .getView(R.id.ivDelete).setTag(true);
                // The two fixed names are drawn red and lose their delete icon, which overrides
                // the setVisible call above.
                if (channel.name.equals("推荐") || channel.name.equals("高价")) {
                    baseViewHolder.setTextColor(R.id.tvChannel, mContext.getResources().getColor(R.color.tvRed));
                    baseViewHolder.setVisible(R.id.ivDelete, false);
                } else {
                    baseViewHolder.setTextColor(R.id.tvChannel, mContext.getResources().getColor(R.color.tvBlack));
                }
                setValue(baseViewHolder, channel);
                baseViewHolder.setText(R.id.tvChannel, channel.name)
                        .setOnClickListener(R.id.rlItemView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                TextView mTvChannel = v.findViewById(R.id.tvChannel);
                                //判断是否为编辑状态
                                if (mIsEdit) {
                                    //“推荐”和“高价”不可删除
                                    if (mTvChannel.getText().toString().equals("推荐") || mTvChannel.getText().toString().equals("高价"))
                                        return;

                                    //点击删除或者点击条目都应该弹性滑动到“添加”那里
                                    //找到“其他”的第一个位置
                                    int position = getOtherFirstPosition();
                                    int startPos = baseViewHolder.getLayoutPosition();
                                    View target = mRecyclerView.getLayoutManager().findViewByPosition(position);
                                    View current = mRecyclerView.getLayoutManager().findViewByPosition(startPos);

                                    // The animation runs only when that first other item is
                                    // currently laid out as a child of the RecyclerView.
                                    if (mRecyclerView.indexOfChild(target) >= 0 && position != -1) {
                                        //执行删除效果
                                        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                                        int spanCount = ((GridLayoutManager) manager).getSpanCount();
                                        int targetX;
                                        int targetY = target.getTop();

                                        // getMyChannelSize still counts this item, because its
                                        // type flips afterwards. With spanCount 4 and 5 "my"
                                        // items, 5 % 4 == 1, so the item is alone in its row.
                                        // Removing it collapses that row and lifts the other
                                        // section by one row, so targetY moves up by one cell
                                        // height.
                                        if ((getMyChannelSize() % spanCount) == 1) {
                                            targetX = target.getLeft();
                                            targetY = targetY - target.getHeight();
                                        } else {
                                            targetX = target.getLeft();
                                        }

                                        // The type is flipped before the callback so that later
                                        // counts already place the item in the other section.
                                        channel.setItemType(4);
                                        //删除/添加回调
                                        if (onChannelDragListener != null) {
                                            // The item sits before position, so once it is taken
                                            // out, the first other item moves to position - 1.
                                            // Inserting there puts the moved item first in the
                                            // other section.
                                            onChannelDragListener.onMoveToOtherChannel(startPos,
                                                    position - 1);
                                        }
                                        //播放动画
                                        startAnimation(current, targetX, targetY);
                                    } else {
                                        //目标不在屏幕上，不播放动画直接移动
                                        channel.setItemType(4);
                                        // With no other items, position becomes mData.size(), so
                                        // position - 1 is the last index. For 10 items, the move
                                        // goes to index 9.
                                        if (position == -1) {
                                            position = mData.size();
                                        }
                                        if (onChannelDragListener != null) {
                                            onChannelDragListener.onMoveToOtherChannel(startPos,
                                                    position - 1);
                                        }
                                    }
                                } else {
                                    //非编辑模式，进入item对应的新闻界面
                                    int position = baseViewHolder.getLayoutPosition();
                                    RxBus.getDefault().post(new ChannelEvent("channel", position - 1));
                                }
                            }
                        });
                break;

            case 2:
                // The other section's header hides both tv_hide and the edit toggle, so edit mode
                // is entered only from "my" header.
                baseViewHolder.setText(R.id.tv_add_title, channel.name)
                        .setVisible(R.id.tv_hide, false)
                        .setVisible(R.id.tv_compile_channel, false);
                break;
            case 4:
                // Other-section items show the plus icon instead of the delete icon. A tap moves
                // the item whether or not edit mode is on.
                setValue(baseViewHolder, channel);
                baseViewHolder
                        .setText(R.id.tvChannel, channel.name)
                        .setVisible(R.id.ivDelete, false)
                        .setVisible(R.id.ivPlus, true)
                        .setOnClickListener(R.id.rlItemView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击“其他”条目移动到“我的”
                                //找到我的最后一个位置,将点击Item添加到“我的”最后一个Item后
                                int position = getMyLastPosition();
                                int startPos = baseViewHolder.getLayoutPosition();
                                View target = mRecyclerView.getLayoutManager().findViewByPosition(position);
                                View current = mRecyclerView.getLayoutManager().findViewByPosition(startPos);

                                //这里要考虑2种情况，一种为目标布局在屏幕中显示并需要进行动画，
                                //一种为不在屏幕显示不需要播放动画，
                                //直接进行添加就行了
                                if (mRecyclerView.indexOfChild(target) >= 0 && position != -1) {
                                    RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                                    int spanCount = ((GridLayoutManager) manager).getSpanCount();
                                    // By default the item lands just to the right of the last "my"
                                    // item.
                                    int targetX = target.getLeft() + target.getWidth();
                                    int targetY = target.getTop();

                                    // When the count is a multiple of spanCount, the last row is
                                    // full, so the item starts a new row. Example: "my" items at 1
                                    // to 8 with spanCount 4 give 8 % 4 == 0, and 8 - 3 = 5 is the
                                    // first cell of that full row. The target becomes that cell's
                                    // left edge, one cell height below its top.
                                    if ((getMyChannelSize() % spanCount) == 0) {
                                        target = mRecyclerView.getLayoutManager().findViewByPosition(getMyLastPosition() - 3);
                                        targetX = target.getLeft();
                                        targetY = target.getTop() + target.getHeight();
                                    }

                                    channel.setItemType(3);
                                    if (onChannelDragListener != null) {
                                        // The item sits after position, so nothing before it
                                        // shifts, and position + 1 is the slot right after the
                                        // last "my" item.
                                        onChannelDragListener.onMoveToMyChannel(startPos,
                                                position + 1);
                                    }
                                    startAnimation(current, targetX, targetY);
                                } else {
                                    channel.setItemType(3);
                                    if (position == -1) {
                                        // With no "my" items, the move goes to index 1, directly
                                        // after the header at index 0.
                                        position = 0;
                                    }
                                    if (onChannelDragListener != null) {
                                        onChannelDragListener.onMoveToMyChannel(startPos,
                                                position + 1);
                                    }
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }


    // 名称太长导致显示不全 这里设置字体大小
    private void setValue(BaseViewHolder baseViewHolder, ChannelBean channel) {
        TextView mTvChannel = baseViewHolder.getView(R.id.tvChannel);
        if (channel.name.length() >= 5) {
            mTvChannel.setTextSize(10);
        } else if (channel.name.length() >= 4) {
            mTvChannel.setTextSize(12);
        } else {
            mTvChannel.setTextSize(14);
        }
    }


    /**
     * 拖动变换的监听器
     */
    public void setOnChannelDragListener(OnChannelDragListener onChannelDragListener) {
        this.onChannelDragListener = onChannelDragListener;
    }

    /**
     * 获取“我的”条目数
     *
     * @return “我的”条目数
     */
    public int getMyChannelSize() {
        // Counts type 3 entries across all of mData, not only the rows on screen.
        int myChannelItems = 0;
        for (int i = 0; i < mData.size(); i++) {
            ChannelBean channel = mData.get(i);
            if (channel.getItemType() == 3) {
                myChannelItems++;
            }
        }
        return myChannelItems;
    }

    //---------------------------------RecyclerView Item位置交换----------------------------------------
    /**
     * 点击item后的位移动画
     */
    private void startAnimation(final View current, final int targetX, final int targetY) {

        final ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        //获取要添加移动View的坐标
        final ImageView mirrorView = addMirrorView(parent, current);
        //获取位移动画
        TranslateAnimation translateAnimator = getTranslateAnimator(targetX - current.getLeft(),
                targetY - current.getTop());
        //设置current不可见
        current.setVisibility(View.INVISIBLE);
        //移动镜像
        mirrorView.startAnimation(translateAnimator);
        //添加监听
        translateAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //位移动画播放完成删除镜像并显示current
                parent.removeView(mirrorView);
                // The view is restored only if it is still INVISIBLE, so a visibility set
                // elsewhere in the meantime is not overwritten.
                if (current.getVisibility() == View.INVISIBLE) {
                    current.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 获取镜像View并添加到parent中
     */
    private ImageView addMirrorView(ViewGroup parent, View view) {
        // Destroying the cache first and then enabling it makes getDrawingCache build a fresh
        // snapshot. createBitmap copies that snapshot, so the copy stays valid after the cache is
        // turned off below.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        //根据一个ImageView镜像出一个新的ImageView并返回
        ImageView mirrorView = new ImageView(view.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        //获取在屏幕上的绝对坐标
        view.getLocationOnScreen(locations);

        int[] parenLocations = new int[2];
        mRecyclerView.getLocationOnScreen(parenLocations);
        //从底层向上添加mirrorView
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin uses the view's screen x as it is. The top margin is the view's screen y
        // minus the RecyclerView's screen y.
        layoutParams.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }


    /**
     * 获取位移动画
     */
    private TranslateAnimation getTranslateAnimator(final float targetXValue,
                                                    final float targetYValue) {

        // The animation runs from the copy's own position to absolute offsets. setFillAfter keeps
        // the copy at the end point until onAnimationEnd removes it.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, targetXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE,
                targetYValue);

        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }


    /**
     * 获取“其他”第一个条目位置
     *
     * @return “其他”第一个条目位置
     */
    private int getOtherFirstPosition() {
        // Scans from the start and returns the index of the first type 4 entry, or -1 if there is
        // none.
        for (int i = 0; i < mData.size(); i++) {
            ChannelBean channel = mData.get(i);
            if (4 == channel.getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取“我的”最后一个条目位置
     *
     * @return “我的”最后一个条目位置
     */
    private int getMyLastPosition() {
        // Scans from the end and returns the index of the last type 3 entry, or -1 if there is
        // none.
        for (int i = mData.size() - 1; i > -1; i--) {
            ChannelBean channel = mData.get(i);
            if (3 == channel.getItemType()) {
                return i;
            }
        }
        return -1;
    }
    //---------------------------------RecyclerView Item位置交换----------------------------------------

    /**
     * 开始编辑模式
     */
    private void startEditMode(boolean isEdit) {
        // Only the visible children are updated here. Rows bound later pick up mIsEdit in convert.
        // A delete icon is shown only when its tag is true and editing is on, and otherwise
        // becomes INVISIBLE so it keeps its space. The fixed names are forced red and their icon
        // set to GONE.
        mIsEdit = isEdit;

        int visibleChildCount = mRecyclerView.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            ImageView imgEdit = view.findViewById(R.id.ivDelete);
            TextView mTvChannel = view.findViewById(R.id.tvChannel);
            if (imgEdit != null) {
                boolean isVis = (imgEdit.getTag() == null) ? false : (boolean) imgEdit.getTag();
                imgEdit.setVisibility(isVis && isEdit ? View.VISIBLE : View.INVISIBLE);

                if (mTvChannel.getText().toString().equals("推荐") || mTvChannel.getText().toString().equals("高价")) {
                    mTvChannel.setTextColor(mContext.getResources().getColor(R.color.tvRed));
                    imgEdit.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reapplies the fixed-name styling (red text, delete icon GONE) to visible children without
     * changing the edit flag, and skips rows that lack either view.
     */
    private void viewColor() {
        int visibleChildCount = mRecyclerView.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = mRecyclerView.getChildAt(i);
            ImageView imgEdit = view.findViewById(R.id.ivDelete);
            TextView mTvChannel = view.findViewById(R.id.tvChannel);
            if (imgEdit != null && mTvChannel != null) {
                if (mTvChannel.getText().toString().equals("推荐") || mTvChannel.getText().toString().equals("高价")) {
                    mTvChannel.setTextColor(mContext.getResources().getColor(R.color.tvRed));
                    imgEdit.setVisibility(View.GONE);
                }
            }
        }
    }
}
