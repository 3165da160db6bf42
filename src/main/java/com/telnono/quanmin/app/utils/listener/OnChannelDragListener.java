package com.telnono.quanmin.app.utils.listener;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * ChannelAdapter's requests to its host. Positions are adapter positions; the host moves the data.
 */
public interface OnChannelDragListener {
    /**
     * A drag of the row should start.
     */
    void onStarDrag(BaseViewHolder baseViewHolder);

    /**
     * The other channel at starPos goes to my channels at endPos.
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * My channel at starPos goes to the other channels at endPos.
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
