package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import shopserver.Model.*;

/**
 * Stand-in for the shop back end: the state (seeded from seed.json, kept in memory) and one
 * handler per OPT code. Replies are flat maps whose keys are the app's entity field names.
 */
public class Shop {

    /** A refused request: the reply is {"code":0,"message":reason}. */
    static class Fail extends RuntimeException {
        Fail(String reason) {
            super(reason);
        }
    }

    private static final String[][] STATUS = {{"pendingPayment", "等待付款"}, {"pendingShipment", "等待发货"},
            {"shipped", "已发货"}, {"received", "已收货"}, {"completed", "已完成"}, {"canceled", "已取消"}};
    private static final int PAGE = 10;
    private static final String MOBILE = "1\\d{10}";

    private final Seed s;
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new HashMap<>();
    private final Map<Integer, Order> itemOrder = new HashMap<>();
    private final Map<Integer, CartLine> buyNow = new HashMap<>();
    private final Map<String, Check> checks = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<String> notifies = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 100;

    Shop(Path seedFile) throws Exception {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Seed.class);
        }
        for (Goods g : s.goods) {
            goods.put(g.id, g);
            for (Product p : g.products) {
                p.goods = g;
                products.put(p.id, p);
            }
        }
        for (Order o : s.orders) {
            Address a = find(s.addresses, x -> x.id == o.addressId);
            o.consignee = a.consignee;
            o.phone = a.phone;
            o.areaName = a.areaName;
            o.address = a.address;
            for (Item i : o.items) {
                i.price = products.get(i.productId).price;
                itemOrder.put(i.id, o);
            }
            o.goodsPrice = goodsPrice(o.items);
            o.freight = fee(shipping("" + o.shippingId), weight(o.items));
            o.amount = money(o.goodsPrice + o.freight);
            o.paid = o.amount;
        }
        s.reviews.forEach(v -> item(v.itemId).reviewId = v.id);
        for (Return t : s.returns) {
            item(t.itemId).returned = true;
            t.amount = money(item(t.itemId).price * item(t.itemId).quantity);
        }
    }

    /** The back office ships a paid order: it gets a tracking number and the state shipped. */
    public synchronized void ship(String sn) {
        Order o = find(s.orders, x -> x.sn.equals(sn));
        require(o != null && "pendingShipment".equals(o.status), "订单不是待发货状态");
        o.status = "shipped";
        o.shipDate = now();
        o.trackingNo = "SF" + (1000000000L + random.nextInt(900000000));
    }

    /** The payments asked for by 574 and 576 (sn, type, orderSn, amount, status "wait"), oldest first. */
    public synchronized List<Map<String, Object>> payments() {
        return view(payments, p -> map("sn", p.sn, "type", p.type, "orderSn", p.orderSn, "amount", p.amount,
                "status", p.status));
    }

    /** The requests made to the payment notify path ("METHOD uri body"), oldest first. */
    public synchronized List<String> notifies() {
        return new ArrayList<>(notifies);
    }

    synchronized void notified(String request) {
        notifies.add(request);
    }

    /** Answers one API request; the map holds the query parameters, OPT among them. */
    public synchronized Map<String, Object> call(Map<String, String> q) {
        try {
            return dispatch(q);
        } catch (Fail f) {
            return map("code", 0, "message", f.getMessage());
        }
    }

    private Map<String, Object> dispatch(Map<String, String> q) {
        switch (p(q, "OPT")) {
            case "123": return login(q);
            case "511": return index();
            case "512": return goodsDetail(q);
            case "513": return search(q);
            case "514": return categories();
            case "515": return categoryGoods(q);
            case "516": return cart(q);
            case "517": return addToCart(q);
            case "518": return register(q);
            case "519": return favorite(q, true);
            case "520": return favorites(q);
            case "522": return coupons(q);
            case "523": return messages(q);
            case "524": return readMessage(q);
            case "525": return orders(q);
            case "526": return ok("", "order", orderDetail(myOrder(q)));
            case "527": return cancel(q);
            case "528": return trace(q);
            case "529": return confirm(q);
            case "530": return ok("", "paymentPlugins", s.paymentPlugins);
            case "531": return balance(q);
            case "532": return memberCenter(q);
            case "535": return changeMobile(q);
            case "536": return sendSms(q, false);
            case "538": return changePassword(q);
            case "540":
            case "550": return addresses(q);
            case "541":
            case "543": return saveAddress(q);
            case "544": return deleteAddress(q);
            case "547": return reviewItem(q);
            case "551": return ok("", "paymentMethod", s.paymentMethods);
            case "552":
            case "555": return check(q);
            case "553": return createOrder(q);
            case "556": return favorite(q, false);
            case "558": return consults(q);
            case "560": return ask(q);
            case "561": return returns(q);
            case "563": return applyReturn(q);
            case "568": return sendSms(q, true);
            case "571": return review(q);
            case "572": return reviewItems(q);
            case "573": return showReview(q);
            case "574": return pay(q);
            case "576": return recharge(q);
            case "580": return usableCoupons(q);
            case "581": return applyCoupon(q);
            case "590": return ok("", "level", s.version, "url", s.apk);
            case "591": return shippingMethods(q);
            default: throw new Fail("不支持的操作");
        }
    }

    // ---------------------------------------------------------------- goods

    private Map<String, Object> index() {
        List<Goods> recommend = sorted(new ArrayList<>(goods.values()), "salesDesc");
        return ok("", "adPosition", s.banners, "adPositionMiddle", s.ads,
                "tagList", view(s.hotGoods, id -> indexGoods(goods.get(id))),
                "goodsList", view(recommend.subList(0, Math.min(PAGE, recommend.size())), this::indexGoods));
    }

    /** favoriteNums carries the member's cart quantity: the app shows it on the cart badge. */
    private Map<String, Object> goodsDetail(Map<String, String> q) {
        Goods g = goods(p(q, "id"));
        g.hits++;
        Member m = optMember(q);
        int inCart = m == null ? 0 : filter(s.carts, c -> c.memberId == m.id).stream().mapToInt(c -> c.quantity).sum();
        boolean favorite = m != null && find(s.favorites, f -> f.memberId == m.id && f.goodsId == g.id) != null;
        return ok("", "favoriteNums", inCart, "favorite", favorite, "detail", "/goods/content/" + g.id + ".html",
                "title", g.name, "goods", goodsInfo(g));
    }

    private Map<String, Object> search(Map<String, String> q) {
        String key = p(q, "keyword").toLowerCase(Locale.ROOT);
        List<Goods> found = filter(goods.values(), g -> (g.name + " " + g.caption).toLowerCase(Locale.ROOT).contains(key));
        return ok("", "list", view(page(sorted(found, p(q, "orderType")), p(q, "pageNumber"), PAGE), g -> {
            Map<String, Object> m = indexGoods(g);
            m.put("productImage", Collections.singletonList(map("thumbnail", g.image)));
            return m;
        }));
    }

    private Map<String, Object> categories() {
        return ok("", "rootProductCategories", view(s.categories, c -> map("id", "" + c.id, "name", c.name,
                "productCategoryList", view(c.children, k -> map("id", "" + k.id, "name", k.name)))));
    }

    /** A root category lists the goods of its children too. */
    private Map<String, Object> categoryGoods(Map<String, String> q) {
        List<Integer> ids = new ArrayList<>();
        for (Category c : s.categories) {
            for (Category k : c.children) {
                if (p(q, "productCategoryId").equals("" + c.id) || p(q, "productCategoryId").equals("" + k.id)) {
                    ids.add(k.id);
                }
            }
        }
        require(!ids.isEmpty(), "分类不存在");
        List<Goods> found = sorted(filter(goods.values(), g -> ids.contains(g.category)), p(q, "orderType"));
        int size = p(q, "pageSize").matches("\\d{1,3}") ? Integer.parseInt(p(q, "pageSize")) : PAGE;
        return ok("", "pages", view(page(found, p(q, "pageNumber").isEmpty() ? "1" : p(q, "pageNumber"), size),
                this::indexGoods));
    }

    /** orderType: "" by id, salesDesc, priceAsc, topDesc (hits). */
    private static List<Goods> sorted(List<Goods> list, String orderType) {
        Comparator<Goods> by = Comparator.comparingInt(g -> g.id);
        if ("salesDesc".equals(orderType)) {
            by = Comparator.<Goods>comparingInt(g -> -g.sales).thenComparing(by);
        } else if ("priceAsc".equals(orderType)) {
            by = Comparator.<Goods>comparingDouble(g -> g.defaultProduct().price).thenComparing(by);
        } else if ("topDesc".equals(orderType)) {
            by = Comparator.<Goods>comparingInt(g -> -g.hits).thenComparing(by);
        }
        list.sort(by);
        return list;
    }

    private Map<String, Object> indexGoods(Goods g) {
        return map("id", "" + g.id, "name", g.name, "caption", g.caption, "image", g.image,
                "price", g.defaultProduct().price);
    }

    private Map<String, Object> goodsInfo(Goods g) {
        return map("id", "" + g.id, "name", g.name, "image", g.image, "price", g.defaultProduct().price,
                "products", view(g.products, p -> map("id", "" + p.id, "price", p.price, "stock", "" + p.stock,
                        "is_default", p.isDefault, "specification_values", specs(p))));
    }

    private static List<Map<String, Object>> specs(Product p) {
        return view(p.specs, v -> map("value", v));
    }

    // ---------------------------------------------------------------- cart and favourites

    private Map<String, Object> cart(Map<String, String> q) {
        Member m = member(q);
        return ok("", "cart", Collections.singletonList(map("productList", view(filter(s.carts, c -> c.memberId == m.id),
                c -> {
                    Product p = products.get(c.productId);
                    return map("id", p.id, "goods_id", "" + p.goods.id, "name", p.goods.name, "thumbnail",
                            p.goods.image, "specifications", p.specs, "price", p.price, "quantity", c.quantity,
                            "choosed", false);
                }))));
    }

    /** Adds to the cart; with buy_now=true it only remembers the product for the next 552. */
    private Map<String, Object> addToCart(Map<String, String> q) {
        Member m = member(q);
        Product p = product(p(q, "skuids"));
        int quantity = count(p(q, "quantity"));
        CartLine line = find(s.carts, c -> c.memberId == m.id && c.productId == p.id);
        boolean now = "true".equals(p(q, "buy_now"));
        require(quantity + (line == null || now ? 0 : line.quantity) <= p.stock, "商品库存不足");
        if (now) {
            buyNow.put(m.id, line(m, p, quantity));
            return ok("");
        }
        if (line == null) {
            s.carts.add(line = line(m, p, 0));
        }
        line.quantity += quantity;
        return ok("加入购物车成功");
    }

    private static CartLine line(Member m, Product p, int quantity) {
        CartLine l = new CartLine();
        l.memberId = m.id;
        l.productId = p.id;
        l.quantity = quantity;
        return l;
    }

    /** 519 / 556: sku_id carries the goods id. */
    private Map<String, Object> favorite(Map<String, String> q, boolean add) {
        Member m = member(q);
        Goods g = goods(p(q, "sku_id"));
        Favorite f = find(s.favorites, x -> x.memberId == m.id && x.goodsId == g.id);
        if (!add) {
            require(f != null, "该商品未收藏");
            s.favorites.remove(f);
            return ok("取消收藏成功");
        }
        require(f == null, "该商品已收藏");
        f = new Favorite();
        f.memberId = m.id;
        f.goodsId = g.id;
        s.favorites.add(f);
        return ok("收藏成功");
    }

    private Map<String, Object> favorites(Map<String, String> q) {
        Member m = member(q);
        return ok("", "page", view(page(newest(filter(s.favorites, f -> f.memberId == m.id)), p(q, "pageNumber"), PAGE),
                f -> {
                    Goods g = goods.get(f.goodsId);
                    return map("id", "" + g.id, "name", g.name, "image", g.image, "price", g.defaultProduct().price);
                }));
    }

    // ---------------------------------------------------------------- member

    private Map<String, Object> login(Map<String, String> q) {
        String name = p(q, "username");
        Member m = find(s.members, x -> name.equals(x.username) || name.equals(x.mobile));
        require(!name.isEmpty() && m != null && m.password.equals(p(q, "password")), "用户名或密码错误");
        return ok("登录成功", "userId", "" + m.id);
    }

    /** 568 (register) and 536 (new phone): a random 6-digit code, printed as the SMS would send it. */
    private Map<String, Object> sendSms(Map<String, String> q, boolean register) {
        String mobile = p(q, "mobile");
        require(mobile.matches(MOBILE), "请输入正确的手机号码");
        require(find(s.members, x -> mobile.equals(x.mobile) || mobile.equals(x.username)) == null,
                register ? "该手机号码已注册" : "该手机号码已被使用");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        ShopServer.LAST_SMS.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return ok("验证码已发送");
    }

    private void checkSms(String mobile, String code) {
        require(!code.isEmpty() && code.equals(smsCodes.get(mobile)), "验证码错误");
        smsCodes.remove(mobile);
    }

    private Map<String, Object> register(Map<String, String> q) {
        String mobile = p(q, "mobile");
        require(mobile.matches(MOBILE), "请输入正确的手机号码");
        require(!p(q, "password").isEmpty() && p(q, "password").equals(p(q, "pwdconfirm")), "两次密码必须一致");
        require(find(s.members, x -> mobile.equals(x.mobile) || mobile.equals(x.username)) == null, "该手机号码已注册");
        require(p(q, "referee").isEmpty() || find(s.members, x -> p(q, "referee").equals(x.mobile)) != null,
                "推荐人不存在");
        checkSms(mobile, p(q, "vcode"));
        Member m = new Member();
        m.id = s.members.stream().mapToInt(x -> x.id + 1).max().orElse(1);
        m.username = mobile;
        m.mobile = mobile;
        m.password = p(q, "password");
        m.nickname = "";
        m.rank = "普通会员";
        m.avatar = "";
        s.members.add(m);
        return ok("注册成功", "userId", "" + m.id);
    }

    private Map<String, Object> changePassword(Map<String, String> q) {
        Member m = member(q);
        require(m.password.equals(p(q, "oldpassword")), "原密码错误");
        require(!p(q, "newpassword").isEmpty() && p(q, "newpassword").equals(p(q, "newpassword1")), "两次新密码必须一致");
        m.password = p(q, "newpassword");
        return ok("密码修改成功");
    }

    private Map<String, Object> changeMobile(Map<String, String> q) {
        Member m = member(q);
        String mobile = p(q, "mobile");
        require(mobile.matches(MOBILE), "请输入正确的手机号码");
        require(find(s.members, x -> x != m && (mobile.equals(x.mobile) || mobile.equals(x.username))) == null,
                "该手机号码已被使用");
        checkSms(mobile, p(q, "vcode"));
        if (m.username.equals(m.mobile)) {
            m.username = mobile;
        }
        m.mobile = mobile;
        return ok("手机号码修改成功");
    }

    private Map<String, Object> memberCenter(Map<String, String> q) {
        Member m = member(q);
        List<Order> mine = filter(s.orders, o -> o.memberId == m.id);
        return ok("", "couponCodeCount", "" + filter(s.coupons, c -> c.memberId == m.id && !c.used && !expired(c)).size(),
                "favoriteCount", "" + filter(s.favorites, f -> f.memberId == m.id).size(),
                "messageCount", "" + filter(s.messages, x -> x.memberId == m.id && !x.read).size(),
                "pendingReviewCount", filter(mine, Shop::reviewable).stream()
                        .mapToLong(o -> o.items.stream().filter(i -> i.reviewId == 0).count()).sum(),
                "memberPendingPaymentOrderCount", filter(mine, o -> "pendingPayment".equals(o.status) && !expired(o)).size(),
                "memberPendingShipmentOrderCount", filter(mine, o -> "pendingShipment".equals(o.status)).size(),
                "memberReceivedOrderCount", filter(mine, o -> "shipped".equals(o.status)).size(),
                "member", memberInfo(m));
    }

    private static Map<String, Object> memberInfo(Member m) {
        return map("nickname", m.nickname, "username", m.username, "member_rank_name", m.rank,
                "point", "" + m.point, "balance", m.balance, "avatar", m.avatar);
    }

    private Map<String, Object> balance(Map<String, String> q) {
        Member m = member(q);
        return ok("", "balance", m.balance, "pages", view(page(newest(filter(s.history, h -> h.memberId == m.id)),
                p(q, "pageNumber"), PAGE), h -> map("type", h.type, "create_date", h.date, "amount", h.amount)));
    }

    private void addHistory(Member m, String type, double amount) {
        History h = new History();
        h.memberId = m.id;
        h.type = type;
        h.amount = money(amount);
        h.date = now();
        s.history.add(h);
        m.balance = money(m.balance + amount);
    }

    /** isUsed: "" all, "false", "true". */
    private Map<String, Object> coupons(Map<String, String> q) {
        Member m = member(q);
        String used = p(q, "isUsed");
        return ok("", "pages", view(page(filter(s.coupons, c -> c.memberId == m.id
                && (used.isEmpty() || used.equals("" + c.used))), p(q, "pageNumber"), PAGE),
                c -> map("id", "" + c.id, "name", c.name, "is_used", c.used,
                        "begin_date", map("time", time(c.begin)), "end_date", map("time", time(c.end)))));
    }

    /** read: "" all, "false" unread, "true" read; newest first. */
    private Map<String, Object> messages(Map<String, String> q) {
        Member m = member(q);
        String read = p(q, "read");
        return ok("", "pages", view(page(newest(filter(s.messages, x -> x.memberId == m.id
                && (read.isEmpty() || read.equals("" + x.read)))), p(q, "pageNumber"), PAGE),
                x -> map("id", "" + x.id, "title", x.title, "content", x.content, "create_date", gsonDate(x.date),
                        "read", x.read)));
    }

    /** Marks the member's message "id" read; without an id, all the member's messages. */
    private Map<String, Object> readMessage(Map<String, String> q) {
        Member m = member(q);
        filter(s.messages, x -> x.memberId == m.id && (p(q, "id").isEmpty() || p(q, "id").equals("" + x.id)))
                .forEach(x -> x.read = true);
        return ok("");
    }

    // ---------------------------------------------------------------- addresses

    private Map<String, Object> addresses(Map<String, String> q) {
        Member m = member(q);
        return ok("", "pages", view(page(filter(s.addresses, a -> a.memberId == m.id), p(q, "pageNumber"), PAGE),
                a -> map("id", "" + a.id, "consignee", a.consignee, "phone", a.phone, "area_name", a.areaName,
                        "address", a.address, "area_id", a.areaId, "is_default", a.isDefault)));
    }

    /** 541 adds, 543 (with id) updates; areaId is a district value of the app's province_data.json. */
    private Map<String, Object> saveAddress(Map<String, String> q) {
        Member m = member(q);
        Address a = "543".equals(p(q, "OPT")) ? address(m, p(q, "id")) : new Address();
        require(!p(q, "consignee").isEmpty(), "收货人不能为空");
        require(!p(q, "phone").isEmpty(), "联系电话不能为空");
        String area = s.areas.get(p(q, "areaId"));
        require(area != null, "请选择所在地区");
        require(!p(q, "address").isEmpty(), "详细地址不能为空");
        a.consignee = p(q, "consignee");
        a.phone = p(q, "phone");
        a.areaId = p(q, "areaId");
        a.areaName = area;
        a.address = p(q, "address");
        if (a.id == 0) {
            a.id = s.addresses.stream().mapToInt(x -> x.id + 1).max().orElse(1);
            a.memberId = m.id;
            a.isDefault = find(s.addresses, x -> x.memberId == m.id) == null;
            s.addresses.add(a);
        }
        return ok("保存成功", "id", "" + a.id);
    }

    private Map<String, Object> deleteAddress(Map<String, String> q) {
        Member m = member(q);
        Address a = address(m, p(q, "receiverId"));
        s.addresses.remove(a);
        Address next = find(s.addresses, x -> x.memberId == m.id);
        if (a.isDefault && next != null) {
            next.isDefault = true;
        }
        return ok("删除成功");
    }

    private Address address(Member m, String id) {
        Address a = find(s.addresses, x -> x.memberId == m.id && id.equals("" + x.id));
        require(a != null, "收货地址不存在");
        return a;
    }

    // ---------------------------------------------------------------- order check and orders

    /** 552 (skuids: ticked cart products, or the product just sent with buy now) and 555 (buy again). */
    private Map<String, Object> check(Map<String, String> q) {
        Member m = member(q);
        Check c = new Check();
        c.memberId = m.id;
        if ("555".equals(p(q, "OPT"))) {
            List<Map<String, String>> again;
            try {
                again = new Gson().fromJson(p(q, "params"), new TypeToken<List<Map<String, String>>>() { }.getType());
            } catch (RuntimeException e) {
                again = null;
            }
            require(again != null && !again.isEmpty(), "没有可购买的商品");
            for (Map<String, String> a : again) {
                c.lines.add(line(m, product(a.get("productId")), count(a.get("quantity"))));
            }
        } else {
            String[] ids = p(q, "skuids").split(",");
            CartLine now = buyNow.get(m.id);
            if (now != null && ids.length == 1 && ids[0].equals("" + now.productId)) {
                c.lines.add(now);
            } else {
                c.fromCart = true;
                for (String id : ids) {
                    CartLine line = find(s.carts, x -> x.memberId == m.id && id.trim().equals("" + x.productId));
                    require(line != null, "购物车中没有该商品");
                    c.lines.add(line);
                }
            }
        }
        String token = "T" + (++seq) + random.nextInt(1000);
        checks.put(token, c);
        Address a = find(s.addresses, x -> x.memberId == m.id && x.isDefault);
        Map<String, Object> order = map("id", a == null ? "" : "" + a.id, "consignee", a == null ? "" : a.consignee,
                "address", a == null ? "" : a.areaName + " " + a.address, "phone", a == null ? "" : a.phone,
                "freight", 0, "price", money(c.lines.stream().mapToDouble(l -> products.get(l.productId).price * l.quantity).sum()),
                "quantity", "" + c.lines.stream().mapToInt(l -> l.quantity).sum(),
                "weight", "" + c.lines.stream().mapToInt(l -> products.get(l.productId).goods.weight * l.quantity).sum());
        List<Map<String, Object>> items = view(c.lines, l -> {
            Product p = products.get(l.productId);
            return map("productName", p.goods.name, "productThumbnail", p.goods.image, "price", p.price,
                    "quantity", "" + l.quantity, "specification_values", specs(p));
        });
        return ok("", "member", memberInfo(m), "cartToken", token, "orderItems", map("orderItems", items),
                "skuids", c.lines.stream().map(l -> "" + l.productId).collect(Collectors.joining(",")),
                "defaultReceiver", map(), "cart", map(), "order", order, "paymentMethod", s.paymentMethods.get(0),
                "invoice", map("content", "不开发票"));
    }

    /**
     * Creates the order of a check (cartToken, once): prices from the products, coupon (code),
     * freight of the shipping method, the balance first when is_balance=true. Fully paid from the
     * balance it waits for shipment and is_pay is true.
     */
    private Map<String, Object> createOrder(Map<String, String> q) {
        Member m = member(q);
        Check c = checks.get(p(q, "cartToken"));
        require(c != null && c.memberId == m.id, "订单信息已失效，请重新下单");
        Address a = find(s.addresses, x -> x.memberId == m.id && p(q, "receiverId").equals("" + x.id));
        require(a != null, "请选择收货地址");
        Named pay = find(s.paymentMethods, x -> x.id.equals(p(q, "paymentMethodId")));
        require(pay != null, "请选择支付方式");
        Shipping ship = shipping(p(q, "shippingMethodId"));
        Order o = new Order();
        for (CartLine l : c.lines) {
            Product p = products.get(l.productId);
            require(p.stock >= l.quantity, "商品库存不足：" + p.goods.name);
            Item i = new Item();
            i.id = ++seq;
            i.productId = p.id;
            i.quantity = l.quantity;
            i.price = p.price;
            o.items.add(i);
        }
        o.goodsPrice = goodsPrice(o.items);
        if (!p(q, "code").isEmpty()) {
            Coupon coupon = find(s.coupons, x -> x.memberId == m.id
                    && (p(q, "code").equals(x.code) || p(q, "code").equals("" + x.id)));
            require(coupon != null && usable(coupon, o.goodsPrice), "优惠券不可用");
            coupon.used = true;
            o.couponId = coupon.id;
            o.discount = Math.min(coupon.discount, o.goodsPrice);
        }
        o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++seq);
        o.memberId = m.id;
        o.status = "pendingPayment";
        o.create = now();
        o.expire = format(time(o.create) + TimeUnit.DAYS.toMillis(1));
        o.shippingId = ship.id;
        o.paymentId = pay.id;
        o.addressId = a.id;
        o.consignee = a.consignee;
        o.phone = a.phone;
        o.areaName = a.areaName;
        o.address = a.address;
        o.memo = p(q, "memo");
        o.invoiceTitle = p(q, "invoiceTitle");
        o.invoiceContent = p(q, "invoiceContent").isEmpty() ? "不开发票" : p(q, "invoiceContent");
        o.freight = fee(ship, weight(o.items));
        o.amount = money(o.goodsPrice - o.discount + o.freight);
        for (Item i : o.items) {
            Product p = products.get(i.productId);
            p.stock -= i.quantity;
            p.goods.sales += i.quantity;
            itemOrder.put(i.id, o);
        }
        if ("true".equals(p(q, "is_balance")) && m.balance > 0) {
            o.paid = Math.min(m.balance, o.amount);
            addHistory(m, "消费", -o.paid);
        }
        paidUp(o);
        s.orders.add(o);
        if (c.fromCart) {
            s.carts.removeAll(c.lines);
        } else {
            buyNow.remove(m.id);
        }
        checks.remove(p(q, "cartToken"));
        return ok("订单提交成功", "is_pay", !"pendingPayment".equals(o.status), "orderSn", o.sn,
                "amount", money(o.amount - o.paid), "paymentPlugins", s.paymentPlugins);
    }

    private static void paidUp(Order o) {
        if (o.paid >= o.amount) {
            o.status = "pendingShipment";
            o.expire = null;
        }
    }

    private double goodsPrice(List<Item> items) {
        return money(items.stream().mapToDouble(i -> i.price * i.quantity).sum());
    }

    private int weight(List<Item> items) {
        return items.stream().mapToInt(i -> products.get(i.productId).goods.weight * i.quantity).sum();
    }

    /** status: "" all, or pendingPayment / pendingShipment / shipped (also "1" / "2" / "3"); newest first. */
    private Map<String, Object> orders(Map<String, String> q) {
        Member m = member(q);
        String[] flags = {"", "pendingPayment", "pendingShipment", "shipped"};
        String status = p(q, "status").matches("[0-3]") ? flags[Integer.parseInt(p(q, "status"))] : p(q, "status");
        List<Order> mine = filter(s.orders, o -> o.memberId == m.id && (status.isEmpty()
                || status.equals(o.status) && !("pendingPayment".equals(status) && expired(o))));
        mine.sort((x, y) -> y.create.compareTo(x.create));
        return ok("", "pages", view(page(mine, p(q, "pageNumber"), PAGE), o -> map("sn", o.sn,
                "quantity", "" + o.items.stream().mapToInt(i -> i.quantity).sum(), "price", o.amount,
                "statusName", statusName(o), "statusEn", o.status, "hasExpired", expired(o), "expire", o.expire,
                "shipping_method_name", shipping("" + o.shippingId).name, "payment_method_name", paymentName(o),
                "orderItemList", items(o))));
    }

    /** price is the goods after the coupon; price + freight is the order amount. */
    private Map<String, Object> orderDetail(Order o) {
        return map("sn", o.sn, "statusName", statusName(o), "statusEn", o.status, "hasExpired", expired(o),
                "memo", o.memo, "invoice_title", o.invoiceTitle, "invoice_content", o.invoiceContent,
                "consignee", o.consignee, "area_name", o.areaName, "address", o.address, "phone", o.phone,
                "shipping_method_name", shipping("" + o.shippingId).name, "payment_method_name", paymentName(o),
                "price", money(o.amount - o.freight), "freight", o.freight, "create_date", gsonDate(o.create),
                "orderItemList", items(o));
    }

    private List<Map<String, Object>> items(Order o) {
        return view(o.items, i -> {
            Product p = products.get(i.productId);
            return map("id", "" + i.id, "product_id", "" + p.id, "name", p.goods.name, "thumbnail", p.goods.image,
                    "price", i.price, "quantity", "" + i.quantity, "is_returned", i.returned);
        });
    }

    private String paymentName(Order o) {
        Named n = find(s.paymentMethods, x -> x.id.equals(o.paymentId));
        return n == null ? "" : n.name;
    }

    private static String statusName(Order o) {
        for (String[] st : STATUS) {
            if (st[0].equals(o.status)) {
                return st[1];
            }
        }
        return o.status;
    }

    private Order myOrder(Map<String, String> q) {
        Member m = member(q);
        Order o = find(s.orders, x -> x.memberId == m.id && x.sn.equals(p(q, "sn")));
        require(o != null, "订单不存在");
        return o;
    }

    /** An unpaid order: stock, sales and coupon are given back, the balance part refunded. */
    private Map<String, Object> cancel(Map<String, String> q) {
        Member m = member(q);
        Order o = myOrder(q);
        require("pendingPayment".equals(o.status), "该订单不能取消");
        o.status = "canceled";
        o.expire = null;
        for (Item i : o.items) {
            Product p = products.get(i.productId);
            p.stock += i.quantity;
            p.goods.sales -= i.quantity;
        }
        Coupon c = find(s.coupons, x -> x.id == o.couponId);
        if (c != null) {
            c.used = false;
        }
        if (o.paid > 0) {
            addHistory(m, "退款", o.paid);
            o.paid = 0;
        }
        return ok("订单已取消");
    }

    private Map<String, Object> confirm(Map<String, String> q) {
        Order o = myOrder(q);
        require("shipped".equals(o.status), "订单尚未发货");
        o.status = "completed";
        return ok("已确认收货");
    }

    /** The parcel trace: the steps of the shipping company that have happened by now, newest first. */
    private Map<String, Object> trace(Map<String, String> q) {
        Order o = find(s.orders, x -> x.sn.equals(p(q, "sn")));
        require(o != null, "订单不存在");
        require(o.shipDate != null, "订单尚未发货");
        String company = "【" + shipping("" + o.shippingId).name + "】";
        String[] steps = {company + "已揽收，运单号 " + o.trackingNo, company + "快件运输中，正发往" + o.areaName,
                company + "快件已到达" + o.areaName + "，派送员正在派送", company + "快件已签收，感谢您的使用"};
        long[] hours = {0, 6, 24, 30};
        boolean done = reviewable(o);
        List<Object> routes = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            long at = time(o.shipDate) + TimeUnit.HOURS.toMillis(hours[i]);
            if (i == 3 ? done : done || at <= System.currentTimeMillis()) {
                routes.add(0, map("acceptTime", format(at), "remark", steps[i], "mailNo", o.trackingNo));
            }
        }
        return ok("", "mailNo", o.trackingNo, "routeRespDtos", routes);
    }

    // ---------------------------------------------------------------- payment

    /** Asks for a payment of what the order still owes; it stays "wait" (the notify changes nothing). */
    private Map<String, Object> pay(Map<String, String> q) {
        Member m = member(q);
        Order o = myOrder(q);
        require("pendingPayment".equals(o.status), "该订单不需要支付");
        require(!expired(o), "订单已过期");
        double due = money(o.amount - o.paid);
        Payment p = payment(m, "payment", p(q, "paymentPluginId"), due);
        p.orderSn = o.sn;
        return ok("", "is_pay", false, "sn", p.sn, "amount", String.format("%.2f", due));
    }

    /** A pending recharge: the balance changes only once it is paid. */
    private Map<String, Object> recharge(Map<String, String> q) {
        Member m = member(q);
        double amount = money(number(p(q, "amount")));
        require(amount > 0, "请输入正确的充值金额");
        Payment p = payment(m, "recharge", p(q, "paymentPluginId"), amount);
        return ok("", "sn", p.sn, "amount", String.format("%.2f", amount));
    }

    private Payment payment(Member m, String type, String plugin, double amount) {
        require(find(s.paymentPlugins, x -> x.id.equals(plugin)) != null, "支付方式不存在");
        Payment p = new Payment();
        p.sn = "P" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++seq);
        p.memberId = m.id;
        p.type = type;
        p.pluginId = plugin;
        p.amount = amount;
        p.status = "wait";
        p.date = now();
        payments.add(p);
        return p;
    }

    private Map<String, Object> usableCoupons(Map<String, String> q) {
        Member m = member(q);
        double amount = number(p(q, "amount"));
        return ok("", "usables", view(filter(s.coupons, c -> c.memberId == m.id && usable(c, amount)),
                c -> map("id", "" + c.id, "name", c.name)));
    }

    /** The coupon id applied to the price: its name, its code (sent on as 553 code) and the new price. */
    private Map<String, Object> applyCoupon(Map<String, String> q) {
        Coupon c = find(s.coupons, x -> p(q, "id").equals("" + x.id));
        double price = number(p(q, "price"));
        require(c != null && usable(c, price), "优惠券不可用");
        return ok("", "couponCodeName", c.name, "couponCode", c.code, "amount", money(Math.max(0, price - c.discount)));
    }

    /** Unused, within its dates, and the amount reaches its minimum. */
    private static boolean usable(Coupon c, double amount) {
        return !c.used && !expired(c) && time(c.begin) <= System.currentTimeMillis() && amount >= c.minAmount;
    }

    private static boolean expired(Coupon c) {
        return time(c.end) < System.currentTimeMillis();
    }

    private Map<String, Object> shippingMethods(Map<String, String> q) {
        int weight = (int) number(p(q, "weight"));
        return ok("", "list", view(s.shippingMethods, sh -> map("id", "" + sh.id, "name", sh.name,
                "feight", String.format("%.2f", fee(sh, weight)))));
    }

    /** Weight in grams: the first kilogram at firstFee, each further started kilogram at extraFee. */
    private static double fee(Shipping sh, int grams) {
        return money(sh.firstFee + sh.extraFee * (Math.max(1, (grams + 999) / 1000) - 1));
    }

    private Shipping shipping(String id) {
        Shipping sh = find(s.shippingMethods, x -> id.equals("" + x.id));
        require(sh != null, "请选择配送方式");
        return sh;
    }

    // ---------------------------------------------------------------- reviews, questions, after-sales

    private static boolean reviewable(Order o) {
        return "completed".equals(o.status) || "received".equals(o.status);
    }

    private Map<String, Object> assessInfo(Item i) {
        Product p = products.get(i.productId);
        return map("id", "" + i.id, "name", p.goods.name, "thumbnail", p.goods.image, "specifications", p.specs,
                "is_review", i.reviewId != 0, "review_id", i.reviewId == 0 ? "" : "" + i.reviewId);
    }

    private Item myItem(Member m, String id) {
        Order o = id.matches("\\d{1,9}") ? itemOrder.get(Integer.parseInt(id)) : null;
        require(o != null && o.memberId == m.id, "订单商品不存在");
        return item(Integer.parseInt(id));
    }

    private Item item(int id) {
        return find(itemOrder.get(id).items, i -> i.id == id);
    }

    /** isReview "false": items of completed orders still to review; "true": the reviewed ones. */
    private Map<String, Object> reviewItems(Map<String, String> q) {
        Member m = member(q);
        List<Item> list = new ArrayList<>();
        for (Order o : filter(s.orders, o -> o.memberId == m.id && reviewable(o))) {
            list.addAll(filter(o.items, i -> p(q, "isReview").equals("" + (i.reviewId != 0))));
        }
        return ok("", "orderItems", view(newest(list), this::assessInfo));
    }

    private Map<String, Object> reviewItem(Map<String, String> q) {
        Item i = myItem(member(q), p(q, "id"));
        return ok("", "goods", Collections.singletonList(goodsInfo(products.get(i.productId).goods)),
                "orderItem", assessInfo(i));
    }

    private Map<String, Object> review(Map<String, String> q) {
        Member m = member(q);
        Item i = myItem(m, p(q, "id"));
        require(reviewable(itemOrder.get(i.id)), "订单完成后才能评价");
        require(i.reviewId == 0, "该商品已评价");
        require(p(q, "score").matches("[0-5]"), "请选择评分");
        require(!p(q, "content").trim().isEmpty(), "评价内容不能为空");
        Review v = new Review();
        v.id = s.reviews.size() + 1;
        v.memberId = m.id;
        v.itemId = i.id;
        v.score = Integer.parseInt(p(q, "score"));
        v.content = p(q, "content");
        v.images = strings(p(q, "images"));
        v.date = now();
        s.reviews.add(v);
        i.reviewId = v.id;
        return ok("评价成功");
    }

    private Map<String, Object> showReview(Map<String, String> q) {
        Review v = find(s.reviews, x -> p(q, "id").equals("" + x.id));
        require(v != null, "评价不存在");
        Product p = products.get(item(v.itemId).productId);
        return ok("", "review", map("goods_id", "" + p.goods.id, "product_name", p.goods.name,
                "goodImages", p.goods.image, "content", v.content, "score", v.score, "images", v.images));
    }

    /** My questions, newest first; an answered one carries its answer after the question. */
    private Map<String, Object> consults(Map<String, String> q) {
        Member m = member(q);
        return ok("", "pages", view(page(newest(filter(s.consults, c -> c.memberId == m.id)), p(q, "pageNumber"), PAGE),
                c -> {
                    Goods g = goods.get(c.goodsId);
                    return map("id", "" + c.id, "create_date", gsonDate(c.date),
                            "content", c.question + (c.answer == null ? "" : "\n回复：" + c.answer),
                            "name", g.name, "caption", g.caption, "image", g.image, "goods_id", "" + g.id);
                }));
    }

    private Map<String, Object> ask(Map<String, String> q) {
        Member m = member(q);
        Goods g = goods(p(q, "id"));
        require(!p(q, "question").trim().isEmpty(), "咨询内容不能为空");
        Consult c = new Consult();
        c.id = s.consults.size() + 1;
        c.memberId = m.id;
        c.goodsId = g.id;
        c.question = p(q, "question").trim();
        c.date = now();
        s.consults.add(c);
        return ok("咨询提交成功");
    }

    /** status "1": requests being processed (status 0); "2": the finished ones (2 agreed, 5 done). */
    private Map<String, Object> returns(Map<String, String> q) {
        Member m = member(q);
        String tab = p(q, "status");
        return ok("", "returnsItems", view(newest(filter(s.returns, t -> t.memberId == m.id
                && ("1".equals(tab) ? t.status == 0 : !"2".equals(tab) || t.status != 0))), t -> {
                    Map<String, Object> r = assessInfo(item(t.itemId));
                    r.putAll(map("status", "" + t.status, "type", t.type, "cause", t.cause, "amount", t.amount,
                            "desc", t.desc, "images", t.images));
                    return r;
                }));
    }

    /** type "1" return goods, "2" refund; one request per order item of a paid order. */
    private Map<String, Object> applyReturn(Map<String, String> q) {
        Member m = member(q);
        Item i = myItem(m, p(q, "id"));
        Order o = itemOrder.get(i.id);
        require(!"pendingPayment".equals(o.status) && !"canceled".equals(o.status), "该订单不能申请售后");
        require(!i.returned, "该商品已申请售后");
        require("1".equals(p(q, "type")) || "2".equals(p(q, "type")), "请选择售后类型");
        Return t = new Return();
        t.id = s.returns.size() + 1;
        t.memberId = m.id;
        t.itemId = i.id;
        t.type = p(q, "type");
        t.cause = p(q, "cause");
        t.desc = p(q, "desc");
        t.images = strings(p(q, "images"));
        t.amount = money(i.price * i.quantity);
        t.date = now();
        s.returns.add(t);
        i.returned = true;
        return ok("申请已提交，请等待审核");
    }

    // ---------------------------------------------------------------- pages for the web view

    /**
     * The HTML of /goods/content/<id>.html (the goods, its reviews and questions) and of
     * /goods/consultation/<id>.html (its questions and a form whose GET carries question=, which
     * the app sends on as 560); null for another path. A link with "positive" opens the app's reviews.
     */
    synchronized String page(String path) {
        Matcher mt = Pattern.compile("/goods/(content|consultation)/(\\d{1,9})\\.html").matcher(path);
        Goods g = mt.matches() ? goods.get(Integer.parseInt(mt.group(2))) : null;
        if (g == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + h(g.name) + "</title></head><body>");
        if ("content".equals(mt.group(1))) {
            b.append("<h3>").append(h(g.name)).append("</h3><p>").append(h(g.caption)).append("</p><img src=\"")
                    .append(g.image).append("\" width=\"100%\"><h4>规格</h4>");
            for (Product p : g.products) {
                b.append("<p>").append(h(String.join(" ", p.specs))).append(String.format(" ¥%.2f 库存 %d</p>", p.price, p.stock));
            }
            b.append("<h4>商品介绍</h4><p>").append(h(g.introduction)).append("</p><h4>商品评价</h4>");
            for (Review v : newest(filter(s.reviews, v -> products.get(item(v.itemId).productId).goods == g))) {
                b.append("<p>").append(v.score >= 4 ? "好评" : v.score >= 2 ? "中评" : "差评").append("：")
                        .append(h(v.content)).append(" <small>").append(v.date).append("</small></p>");
            }
            b.append("<p><a href=\"/goods/review/").append(g.id).append(".html?type=positive\">我要评价</a></p>");
        }
        b.append("<h4>商品咨询</h4>");
        for (Consult c : newest(filter(s.consults, c -> c.goodsId == g.id))) {
            b.append("<p>问：").append(h(c.question)).append("<br>答：").append(c.answer == null ? "等待回复" : h(c.answer))
                    .append("</p>");
        }
        b.append("content".equals(mt.group(1)) ? "<p><a href=\"/goods/consultation/" + g.id + ".html\">我要咨询</a></p>"
                : "<form action=\"/goods/consultation/" + g.id + ".html\" method=\"get\"><input name=\"question\">"
                + "<button type=\"submit\">提交咨询</button></form>");
        return b.append("</body></html>").toString();
    }

    private static String h(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    private static void require(boolean condition, String reason) {
        if (!condition) {
            throw new Fail(reason);
        }
    }

    private Member member(Map<String, String> q) {
        Member m = optMember(q);
        require(m != null, "请先登录");
        return m;
    }

    private Member optMember(Map<String, String> q) {
        return find(s.members, x -> p(q, "memberId").equals("" + x.id));
    }

    private Goods goods(String id) {
        Goods g = id.matches("\\d{1,9}") ? goods.get(Integer.parseInt(id)) : null;
        require(g != null, "商品不存在");
        return g;
    }

    private Product product(String id) {
        Product p = id != null && id.trim().matches("\\d{1,9}") ? products.get(Integer.parseInt(id.trim())) : null;
        require(p != null, "商品不存在");
        return p;
    }

    private static int count(String quantity) {
        int n = quantity != null && quantity.trim().matches("\\d{1,6}") ? Integer.parseInt(quantity.trim()) : 0;
        require(n >= 1, "购买数量不正确");
        return n;
    }

    private static boolean expired(Order o) {
        return "pendingPayment".equals(o.status) && o.expire != null && time(o.expire) < System.currentTimeMillis();
    }

    private static List<String> strings(String json) {
        try {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** A parameter, "" when it is missing or the app sent a null ("null"). */
    static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || "null".equals(v) ? "" : v;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page n (from 1) of the list; a list asked for with no page number is sent whole. */
    private static <T> List<T> page(List<T> all, String number, int size) {
        if (number.isEmpty()) {
            return all;
        }
        require(number.matches("\\d{1,6}"), "页码不正确");
        int from = Math.max(0, (Integer.parseInt(number) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static <T> List<T> filter(java.util.Collection<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static <T, R> List<R> view(List<T> list, Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The date as Gson's default java.util.Date format writes it ("Dec 17, 2026 10:00:00 AM"). */
    private static String gsonDate(String date) {
        return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(new Date(time(date)));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String message, Object... payload) {
        Map<String, Object> m = map("code", 1, "message", message);
        m.putAll(map(payload));
        return m;
    }
}
