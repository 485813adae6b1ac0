package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart reply. cart starts empty.
 */
public class ShopCarInfo {
    private List<ShopCarListInfo> cart = new ArrayList<>();

    public List<ShopCarListInfo> getCart() {
        return cart;
    }
}
