package com.brinevo.gshop.entites;

import java.io.Serializable;

/**
 * One payment plugin. It is Serializable because plugin lists are passed in an Intent.
 */
public class PluginsListInfo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
