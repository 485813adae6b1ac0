package com.brinevo.gshop.entites;

/**
 * One line of the balance history. create_date is plain text.
 */
public class HistoryInfo {
    private String type;
    private String create_date;
    private double amount;

    public String getType() {
        return type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public double getAmount() {
        return amount;
    }
}
