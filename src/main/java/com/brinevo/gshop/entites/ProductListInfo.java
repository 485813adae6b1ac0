package com.brinevo.gshop.entites;

/**
 * One line of the cart. choosed is the tick state and is only kept on the client.
 */
public class ProductListInfo {
    private int id;
    private double price;
    private int quantity;
    private boolean choosed;
    private String name;
    private String thumbnail;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
