package com.brinevo.gshop.entites;

/**
 * Date holder for a coupon's first day: time is the epoch milliseconds.
 */
public class BeginDateInfo {
    private long time;

    public long getTime() {
        return time;
    }
}
