// Stand-in for the BeeCloud payment SDK's BCReqParams: only the payment channel names.
package cn.beecloud.entity;

public class BCReqParams {

    public enum BCChannelTypes {
        ALI_APP,
        WX_APP
    }
}
