package com.brinevo.gshop.entites;

/**
 * One banner or ad picture. url is the link it opens; empty or "#" means no link.
 */
public class ADInfo {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
