package com.telnono.quanmin.app.utils.listener;

/**
 * Channel edits made in ChannelFragmentDialog. Positions are indexes into the lists of selected
 * ("my") channels and other channels, not adapter positions.
 */
public interface OnChannelListener {
    /**
     * A selected channel moved from starPos to endPos within the selected list.
     */
    void onItemMove(int starPos, int endPos);

    /**
     * The other channel at starPos moved into the selected list at endPos.
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * The selected channel at starPos moved into the other list at endPos.
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
