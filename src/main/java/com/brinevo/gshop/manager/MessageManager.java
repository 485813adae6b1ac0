/*
 * Event object carrying one int code; only the constructor assigns it, so a posted event's code
 * cannot change.
 */
package com.brinevo.gshop.manager;

/**
 *  EventBus 消息
 *  1025 订单状态改变, 1026 支付结果, 1027 显示分类页, 1028 显示我的页
 */
public class MessageManager {

    private int messageCode;

    public MessageManager(int messageCode) {
        this.messageCode = messageCode;
    }

    public int getMessageCode() {
        return messageCode;
    }
}
