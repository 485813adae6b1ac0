/*
 * Wraps a list of PayMentInfo entries named paymentMethod, starting empty.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class PayInfo {
    /**
     * Has no access modifier, so it is package-private.
     */
    List<PayMentInfo> paymentMethod = new ArrayList<>();

    public List<PayMentInfo> getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(List<PayMentInfo> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
