package com.brinevo.gshop.entites;

/**
 * One step of a parcel's route. remark may hold HTML.
 */
public class ExpressListInfo {
    private String acceptTime;
    private String remark;
    private String mailNo;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getMailNo() {
        return mailNo;
    }
}
