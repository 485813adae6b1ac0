/*
 * Pairs a mailNo string with a list of ExpressListInfo route entries.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfo {
    /**
     * Null until setMailNo is called.
     */
    private String mailNo;
    /**
     * Starts empty, so callers can iterate it without a null check unless setRouteRespDtos was
     * given null.
     */
    private List<ExpressListInfo> routeRespDtos=new ArrayList<>();

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public List<ExpressListInfo> getRouteRespDtos() {
        return routeRespDtos;
    }

    public void setRouteRespDtos(List<ExpressListInfo> routeRespDtos) {
        this.routeRespDtos = routeRespDtos;
    }
}
