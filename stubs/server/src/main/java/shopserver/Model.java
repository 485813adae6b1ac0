package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop back end: the records it keeps in memory. Seed.json is read into Seed by
 * Gson, so the field names here are the keys of that file.
 */
class Model {

    static class Category {
        int id;
        String name;
        List<Category> children = new ArrayList<>();
    }

    static class Product {
        int id;
        List<String> specs = new ArrayList<>();
        double price;
        int stock;
        boolean isDefault;
        transient Goods goods;
    }

    static class Goods {
        int id, category;
        String name, caption, image, introduction;
        int weight, sales, hits;
        List<Product> products = new ArrayList<>();

        Product defaultProduct() {
            for (Product p : products) {
                if (p.isDefault) {
                    return p;
                }
            }
            return products.get(0);
        }
    }

    static class Ad {
        String path, url;
    }

    static class Member {
        int id;
        String username, mobile, password, nickname, rank;
        int point;
        double balance;
        String avatar;
    }

    static class History {
        int memberId;
        String type;
        double amount;
        String date;
    }

    static class Coupon {
        int id, memberId;
        String code, name;
        double minAmount, discount;
        String begin, end;
        boolean used;
    }

    static class Message {
        int id, memberId;
        String title, content, date;
        boolean read;
    }

    static class Address {
        int id, memberId;
        String consignee, phone, areaId, areaName, address;
        boolean isDefault;
    }

    static class Shipping {
        int id;
        String name;
        double firstFee, extraFee;
    }

    static class Named {
        String id, name;
    }

    static class Item {
        int id, productId, quantity;
        transient double price;
        transient boolean returned;
        transient int reviewId;
    }

    static class Order {
        String sn;
        int memberId;
        String status, create, expire, shipDate, trackingNo;
        int shippingId;
        String paymentId;
        int addressId;
        String memo, invoiceTitle, invoiceContent;
        List<Item> items = new ArrayList<>();
        int couponId;
        transient String consignee, phone, areaName, address;
        transient double goodsPrice, discount, freight, amount, paid;
    }

    static class Review {
        int id, memberId, itemId, score;
        String content;
        List<String> images = new ArrayList<>();
        String date;
    }

    static class Consult {
        int id, memberId, goodsId;
        String question, answer, date;
    }

    static class Return {
        int id, memberId, itemId;
        String type, cause, desc;
        List<String> images = new ArrayList<>();
        double amount;
        int status;
        String date;
    }

    static class CartLine {
        int memberId, productId, quantity;
    }

    static class Favorite {
        int memberId, goodsId;
    }

    static class Payment {
        String sn;
        int memberId;
        String type, orderSn, pluginId;
        double amount;
        String status, date;
    }

    /** One order check (552/555) waiting to be submitted by 553 with its cartToken. */
    static class Check {
        int memberId;
        boolean fromCart;
        List<CartLine> lines = new ArrayList<>();
    }

    static class Seed {
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Integer> hotGoods = new ArrayList<>();
        List<Ad> banners = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Member> members = new ArrayList<>();
        List<History> history = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        Map<String, String> areas = new HashMap<>();
        List<Address> addresses = new ArrayList<>();
        List<Shipping> shippingMethods = new ArrayList<>();
        List<Named> paymentMethods = new ArrayList<>();
        List<Named> paymentPlugins = new ArrayList<>();
        String version, apk;
        List<CartLine> carts = new ArrayList<>();
        List<Favorite> favorites = new ArrayList<>();
        List<Consult> consults = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<Return> returns = new ArrayList<>();
    }
}
