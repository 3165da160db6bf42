package com.telnono.quanmin.app.others.rxbus;

/**
 * A channel picked in the channel dialog: the event kind and the page position to show.
 */
public class ChannelEvent {

    private final String type;
    private final int position;

    public ChannelEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
