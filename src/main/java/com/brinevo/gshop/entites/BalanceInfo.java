package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's balance and one page of its history. balance is boxed, so it is null when the reply
 * has none.
 */
public class BalanceInfo {
    private Double balance;
    private List<HistoryInfo> pages = new ArrayList<>();

    public Double getBalance() {
        return balance;
    }

    public List<HistoryInfo> getPages() {
        return pages;
    }
}
