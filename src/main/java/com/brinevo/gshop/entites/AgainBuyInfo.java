package com.brinevo.gshop.entites;

/**
 * One line of a buy-again request. It is only written to JSON, so it has setters alone.
 */
public class AgainBuyInfo {
    private String quantity;
    private String productId;

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
