package com.velvato.game.push;

/**
 * One pulled message; time is when it is due, in ms. Items sort by time, earliest first.
 */
public class PushItem implements Comparable<PushItem> {
    public long Id;
    public String title;
    public String content;
    public long time;

    @Override
    public int compareTo(PushItem other) {
        return Long.compare(time, other.time);
    }
}
