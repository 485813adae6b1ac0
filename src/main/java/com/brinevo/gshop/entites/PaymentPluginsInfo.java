/*
 * Carries a paid flag, an orderSn string and a list of PluginsListInfo entries.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class PaymentPluginsInfo {
    /**
     * Defaults to false and is read through is_pay() rather than a getX or isX accessor.
     */
    private boolean is_pay;
    private String orderSn;
    /**
     * Starts empty, and setPaymentPlugins replaces it by reference.
     */
    private List<PluginsListInfo> paymentPlugins=new ArrayList<>();

    public boolean is_pay() {
        return is_pay;
    }

    public void setIs_pay(boolean is_pay) {
        this.is_pay = is_pay;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public List<PluginsListInfo> getPaymentPlugins() {
        return paymentPlugins;
    }

    public void setPaymentPlugins(List<PluginsListInfo> paymentPlugins) {
        this.paymentPlugins = paymentPlugins;
    }
}
