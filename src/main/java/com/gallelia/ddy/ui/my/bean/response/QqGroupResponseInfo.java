/*
 * Serializable response holding a title, contents, URL and attachments string. Title, Contents and
 * Url have getter and setter pairs. Attachs has neither, so other classes cannot read or set it
 * directly.
 */
package com.gallelia.ddy.ui.my.bean.response;

import java.io.Serializable;

public class QqGroupResponseInfo implements Serializable {


    private String Title;
    private String Contents;

    private String Url;
    private String Attachs;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
