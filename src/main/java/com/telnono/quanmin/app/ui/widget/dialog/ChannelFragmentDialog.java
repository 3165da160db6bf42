/*
 * Builds one flat row list for a four-column grid: a heading, the selected channels, a second
 * heading, then the unselected channels, with headings spanning the full width. Moves reported by
 * ChannelAdapter shift a row between the sections here and pass list indexes, worked out from the
 * heading's place before the move, to OnChannelListener; drags inside the selected section go
 * through ItemTouchHelper and DragCallback. The two lists are held by reference and never changed
 * here, so the listener must update them. The lists are not saved, so a dialog recreated by the
 * system closes itself.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ChannelBean;
import com.telnono.quanmin.app.ui.adapter.ChannelAdapter;
import com.telnono.quanmin.app.utils.listener.OnChannelDragListener;
import com.telnono.quanmin.app.utils.listener.OnChannelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen channel editor around ChannelAdapter: a "我的频道" heading with the user's channels,
 * then a "推荐频道" heading with the other channels. Channels move between the groups by tapping
 * and are reordered by dragging; every change is reported to the OnChannelListener with indexes
 * into the two channel lists, and the listener changes those lists itself.
 */
public class ChannelFragmentDialog extends DialogFragment implements OnChannelDragListener {

    /**
     * Item types stored on each ChannelBean; channels take 1 of SPAN_COUNT columns, headings the
     * whole row.
     */
    private static final int TYPE_MY_TITLE = 1;
    private static final int TYPE_OTHER_TITLE = 2;
    private static final int TYPE_MY = 3;
    private static final int TYPE_OTHER = 4;
    private static final int SPAN_COUNT = 4;
    /**
     * Channels that stay first and cannot be dragged.
     */
    private static final String RECOMMEND_CHANNEL = "推荐";
    private static final String HIGH_PRICE_CHANNEL = "高价";

    /**
     * The adapter's rows; the channel beans are the same objects as in the two lists, so
     * buildData's setItemType changes them there too.
     */
    private final List<ChannelBean> mDatas = new ArrayList<>();
    private List<ChannelBean> mSelectedDatas;
    private List<ChannelBean> mUnSelectedDatas;
    private OnChannelListener mOnChannelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Kept so onStarDrag can start a drag the adapter asks for; null until onCreateView.
     */
    private ItemTouchHelper mHelper;

    /**
     * The lists are kept by reference: the dialog lists them but only the OnChannelListener
     * changes them.
     */
    public static ChannelFragmentDialog newInstance(List<ChannelBean> selectedDatas, List<ChannelBean> unselectedDatas) {
        ChannelFragmentDialog dialog = new ChannelFragmentDialog();
        dialog.mSelectedDatas = selectedDatas;
        dialog.mUnSelectedDatas = unselectedDatas;
        return dialog;
    }

    public void setOnChannelListener(OnChannelListener onChannelListener) {
        this.mOnChannelListener = onChannelListener;
    }

    /**
     * Runs once the dialog has closed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        // The lists live only in memory; a dialog recreated without them closes.
        if (mSelectedDatas == null || mUnSelectedDatas == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_channel_edit, container, false);
        view.findViewById(R.id.tv_channel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Rows are built before the adapter is given mDatas; the moves below edit mDatas and then
        // notify the adapter.
        buildData();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_channel);
        final ChannelAdapter adapter = new ChannelAdapter(mDatas);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mDatas.get(position).getItemType();
                return type == TYPE_MY || type == TYPE_OTHER ? 1 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnChannelDragListener(this);
        mHelper = new ItemTouchHelper(new DragCallback(adapter));
        mHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Adapter rows: my heading, my channels, the other heading, the other channels.
     */
    private void buildData() {
        // Cleared first so a rebuilt view does not repeat rows.
        mDatas.clear();
        if (mSelectedDatas == null || mUnSelectedDatas == null) {
            return;
        }
        // Headings are made here and belong to neither list.
        ChannelBean myTitle = new ChannelBean("", "我的频道", "");
        myTitle.setItemType(TYPE_MY_TITLE);
        mDatas.add(myTitle);
        for (ChannelBean bean : mSelectedDatas) {
            bean.setItemType(TYPE_MY);
            mDatas.add(bean);
        }
        ChannelBean otherTitle = new ChannelBean("", "推荐频道", "");
        otherTitle.setItemType(TYPE_OTHER_TITLE);
        mDatas.add(otherTitle);
        for (ChannelBean bean : mUnSelectedDatas) {
            bean.setItemType(TYPE_OTHER);
            mDatas.add(bean);
        }
    }

    /**
     * The adapter position of the other channels' heading.
     */
    private int otherTitlePosition() {
        // Searched each time because moves shift the heading; returns the size if no heading is
        // found.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getItemType() == TYPE_OTHER_TITLE) {
                return i;
            }
        }
        return mDatas.size();
    }

    @Override
    public void onStarDrag(BaseViewHolder baseViewHolder) {
        if (mHelper != null) {
            mHelper.startDrag(baseViewHolder);
        }
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        int otherTitle = otherTitlePosition();
        // Indexes are taken before moveRow shifts the heading. Example: with three selected
        // channels the heading is at 4; starPos 6 gives unselected index 1, and endPos 4 gives
        // selected index 3, the end of that list.
        int fromIndex = starPos - otherTitle - 1;
        int toIndex = endPos - 1;
        moveRow(starPos, endPos);
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToMyChannel(fromIndex, toIndex);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        int otherTitle = otherTitlePosition();
        // Example: with three selected channels the heading is at 4; starPos 2 gives selected
        // index 1, and endPos 4, just below the heading's new place 3, gives unselected index 0.
        int fromIndex = starPos - 1;
        // After the row leaves my channels the heading sits one place higher, at otherTitle - 1.
        int toIndex = endPos - otherTitle;
        moveRow(starPos, endPos);
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToOtherChannel(fromIndex, toIndex);
        }
    }

    private void moveRow(int from, int to) {
        RecyclerView.Adapter adapter = getAdapter();
        // Edits the rows directly, then notifies the move and rebinds the moved row at its new
        // place; with no view only the rows change.
        ChannelBean bean = mDatas.remove(from);
        mDatas.add(to, bean);
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
            adapter.notifyItemChanged(to);
        }
    }

    private RecyclerView.Adapter getAdapter() {
        // getView is null before onCreateView and after the view is destroyed, so callers get a
        // null adapter then.
        View view = getView();
        if (view == null) {
            return null;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_channel);
        return recyclerView.getAdapter();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The extra listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private static boolean isFixed(ChannelBean bean) {
        // Matched against the fixed titles through the bean's name field.
        return RECOMMEND_CHANNEL.equals(bean.name) || HIGH_PRICE_CHANNEL.equals(bean.name);
    }

    /**
     * Lets my channels be dragged among themselves; the fixed channels neither move nor get passed.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        private final ChannelAdapter adapter;

        DragCallback(ChannelAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // A position of -1 means the holder has no place in the adapter now; such holders get
            // no flags.
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= mDatas.size()) {
                return 0;
            }
            ChannelBean bean = mDatas.get(position);
            // Only movable selected channels can be dragged; the swipe flags are 0, so swiping is
            // off.
            if (bean.getItemType() != TYPE_MY || isFixed(bean)) {
                return 0;
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // to is checked against mDatas because a stale target position could fall past its
            // end.
            if (from < 0 || to < 0 || to >= mDatas.size()) {
                return false;
            }
            ChannelBean targetBean = mDatas.get(to);
            // Refusing headings, unselected channels and fixed channels keeps every drop target a
            // movable selected channel.
            if (targetBean.getItemType() != TYPE_MY || isFixed(targetBean)) {
                return false;
            }
            ChannelBean bean = mDatas.remove(from);
            mDatas.add(to, bean);
            adapter.notifyItemMoved(from, to);
            if (mOnChannelListener != null) {
                // Minus one for the heading at row 0, giving indexes into the selected list; this
                // is called on each step of a drag, not once at its end.
                mOnChannelListener.onItemMove(from - 1, to - 1);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // ChannelAdapter starts drags itself through onStarDrag.
            return false;
        }
    }
}
