/*
 * Wraps a list of CollectListInfo entries under the singular name page, starting as an empty list.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class CollectionInfo {
    private    List<CollectListInfo> page=new ArrayList<CollectListInfo>();

    public List<CollectListInfo> getPage() {
        return page;
    }

    public void setPage(List<CollectListInfo> page) {
        this.page = page;
    }
}
