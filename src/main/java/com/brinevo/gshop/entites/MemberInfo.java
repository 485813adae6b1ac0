/*
 * Read-only profile holder; nothing here sets a field, so strings read null and getBalance 0.0
 * until filled, and an unset balance cannot be told from a zero one.
 */
package com.brinevo.gshop.entites;

/**
 * The member's profile. point is text, balance a number.
 */
public class MemberInfo {
    private String nickname;
    private String username;
    private String member_rank_name;//会员等级
    private String point;//积分
    private double balance;//余额
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getMember_rank_name() {
        return member_rank_name;
    }

    public String getPoint() {
        return point;
    }

    public double getBalance() {
        return balance;
    }

    public String getAvatar() {
        return avatar;
    }
}
