package com.brinevo.gshop.entites;

/**
 * One shipping method. The fee key is spelt feight.
 */
public class DispatchInfo {
    private String id;
    private String name;
    private String feight;//运费

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFeight() {
        return feight;
    }
}
