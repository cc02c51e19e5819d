package com.obvolio.radar.tv.bean;

/**
 * A message of the user's inbox: text with an optional link or image. Times are seconds as
 * decimal text; read_time "0" means unread and is_del "0" means not deleted.
 */
public class Message {
    /**
     * Numbers such as times arrive as strings and must be parsed before any arithmetic.
     */
    private String id;
    private String type;
    private String content;
    private String url;
    private String url_text;
    private String image;
    /**
     * img_width and img_height are 0 when the JSON leaves them out.
     */
    private int img_width;
    private int img_height;
    private String send_time;
    private String read_time;
    /**
     * A string, so compare it with "0" using equals, not ==.
     */
    private String is_del;
    /**
     * The content with its link styled, made by RoomMessagePresenter; not part of the server JSON.
     */
    private transient CharSequence contentSpannable;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_text() {
        return url_text;
    }

    public String getImage() {
        return image;
    }

    public int getImg_width() {
        return img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getRead_time() {
        return read_time;
    }

    /**
     * Any value other than "0" marks the message read locally.
     */
    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public CharSequence getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(CharSequence contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
