package com.brinevo.gshop.entites;

import java.util.Date;

/**
 * One question of the member about a goods, with the goods' name, caption and image.
 */
public class ConsultInfo {
    private Date create_date;
    private String content;
    private String name;
    private String caption;
    private String image;
    private String goods_id;

    public Date getCreate_date() {
        return create_date;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getImage() {
        return image;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
