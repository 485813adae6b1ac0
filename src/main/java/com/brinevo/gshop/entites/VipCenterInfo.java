/*
 * Collects counts and member data for one summary view: three counts held as Strings, four held as
 * ints, plus a MemberInfo. The two groups behave differently when unset. The String counts and the
 * member start as null, while the int counts start at 0, so a missing int value reads as zero and
 * cannot be told apart from a real zero.
 */
package com.brinevo.gshop.entites;

public class VipCenterInfo {
    /**
     * These three counts are Strings, so callers must parse them before comparing them with, or
     * adding them to, the int counts below.
     */
    private String  couponCodeCount;//优惠券
    private String  favoriteCount;//收藏
    private String  messageCount;//消息
    private MemberInfo  member;//会员
    /**
     * These four counts are primitive ints, and the setters do no range check, so negative values
     * are stored as given.
     */
    private int pendingReviewCount;//待评价
    private int memberPendingPaymentOrderCount;//待付款
    private int memberPendingShipmentOrderCount;//待发货
    private int memberReceivedOrderCount;//待收货

    public int getMemberPendingPaymentOrderCount() {
        return memberPendingPaymentOrderCount;
    }

    public void setMemberPendingPaymentOrderCount(int memberPendingPaymentOrderCount) {
        this.memberPendingPaymentOrderCount = memberPendingPaymentOrderCount;
    }

    public int getMemberPendingShipmentOrderCount() {
        return memberPendingShipmentOrderCount;
    }

    public void setMemberPendingShipmentOrderCount(int memberPendingShipmentOrderCount) {
        this.memberPendingShipmentOrderCount = memberPendingShipmentOrderCount;
    }

    public int getMemberReceivedOrderCount() {
        return memberReceivedOrderCount;
    }

    public void setMemberReceivedOrderCount(int memberReceivedOrderCount) {
        this.memberReceivedOrderCount = memberReceivedOrderCount;
    }

    public int getPendingReviewCount() {
        return pendingReviewCount;
    }

    public void setPendingReviewCount(int pendingReviewCount) {
        this.pendingReviewCount = pendingReviewCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getCouponCodeCount() {
        return couponCodeCount;
    }

    public void setCouponCodeCount(String couponCodeCount) {
        this.couponCodeCount = couponCodeCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public MemberInfo getMember() {
        return member;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }
}
