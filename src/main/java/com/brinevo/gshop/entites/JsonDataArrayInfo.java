/*
 * Wraps a list of ProvinceInfoModel entries in a field named JSONDataArea, and the accessors keep
 * that exact capitalised spelling.
 */
package com.brinevo.gshop.entites;

import java.util.ArrayList;
import java.util.List;

public class JsonDataArrayInfo {
    private List<ProvinceInfoModel> JSONDataArea=new ArrayList<>();

    public List<ProvinceInfoModel> getJSONDataArea() {
        return JSONDataArea;
    }

    public void setJSONDataArea(List<ProvinceInfoModel> JSONDataArea) {
        this.JSONDataArea = JSONDataArea;
    }
}
