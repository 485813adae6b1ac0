/*
 * Gathers the parts of one order check into a single object: the member, cart token, order items,
 * skuids string, default receiver, cart, receiver, payment method and invoice. No field has an
 * initializer, so each getter returns null until its setter runs.
 */
package com.brinevo.gshop.entites;

public class OrderCheckInfo {
    private MemberInfo member;
    private String cartToken;
    private OrderItemInfo orderItems;
    /**
     * Held as one String rather than a list, and nothing here splits it.
     */
    private String skuids;

    public String getSkuids() {
        return skuids;
    }

    public void setSkuids(String skuids) {
        this.skuids = skuids;
    }

    /**
     * These accessors are named orderItemInfo while the field is orderItems, so the bean property
     * and the field have different names.
     */
    public OrderItemInfo getOrderItemInfo() {
        return orderItems;
    }

    public void setOrderItemInfo(OrderItemInfo orderItemInfo) {
        this.orderItems = orderItemInfo;
    }

    public String getCartToken() {
        return cartToken;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public DefaultReceiveInfo getDefaultReceiver() {
        return defaultReceiver;
    }

    public void setDefaultReceiver(DefaultReceiveInfo defaultReceiver) {
        this.defaultReceiver = defaultReceiver;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour.
     */
    private DefaultReceiveInfo defaultReceiver;

    public MemberInfo getMember() {
        return member;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }

    private CartInfo cart;

    /**
     * Named order but typed ReceiverInfo.
     */
    private ReceiverInfo order;

    /**
     * Holds a single PayMentInfo, whereas PayInfo keeps a list of them.
     */
    private PayMentInfo paymentMethod;

    private InvoiceInfo invoice;

    public CartInfo getCart() {
        return cart;
    }

    public void setCart(CartInfo cart) {
        this.cart = cart;
    }

    public ReceiverInfo getOrder() {
        return order;
    }

    public void setOrder(ReceiverInfo order) {
        this.order = order;
    }

    public PayMentInfo getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PayMentInfo paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public InvoiceInfo getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceInfo invoice) {
        this.invoice = invoice;
    }
}
