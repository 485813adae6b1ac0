/*
 * Wraps a list of DispatchInfo entries under the name list, starting as an empty ArrayList.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class DispatchListInfo {
    private    List<DispatchInfo> list=new ArrayList<DispatchInfo>();

    public List<DispatchInfo> getList() {
        return list;
    }

    public void setList(List<DispatchInfo> list) {
        this.list = list;
    }
}
