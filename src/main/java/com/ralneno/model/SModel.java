package com.ralneno.model;

/**
 * One content block of a post: ContentType "1" is text in Content, "2" is an image path in Content
 * with its caption in Desc.
 */
public class SModel {
    /**
     * Held as a string, so compare with "1" or "2" by value; any other value is neither text nor
     * image.
     */
    private String ContentType;
    private String Content;
    private String Desc;

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
