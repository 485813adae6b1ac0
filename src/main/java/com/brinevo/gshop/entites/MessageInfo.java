/*
 * Read-only holder of one message; getCreate_date returns the held Date itself, so changing that
 * Date changes this message.
 */
package com.brinevo.gshop.entites;

import java.util.Date;

/**
 * One message to the member.
 */
public class MessageInfo {
    private String id;
    private Date create_date;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
