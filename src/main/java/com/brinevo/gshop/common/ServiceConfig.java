/*
 * Returns the server root from the gshop.root.url system property, falling back to a local default
 * when the property is absent.
 */
package com.brinevo.gshop.common;

/**
 *  服务器地址配置
 */
public class ServiceConfig {

    /**
     * 服务器根地址，末尾不带 "/"
     */
    public static String getRootUrl() {
        return System.getProperty("gshop.root.url", "http://127.0.0.1:8090");
    }
}
