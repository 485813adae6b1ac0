package com.brinevo.gshop.entites;

/**
 * Date holder for a coupon's last day: time is the epoch milliseconds.
 */
public class EndDateInfo {
    private long time;

    public long getTime() {
        return time;
    }
}
