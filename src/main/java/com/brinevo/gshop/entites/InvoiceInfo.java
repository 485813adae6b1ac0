package com.brinevo.gshop.entites;

/**
 * The invoice part of an order check.
 */
public class InvoiceInfo {
    private String content;

    public String getContent() {
        return content;
    }
}
