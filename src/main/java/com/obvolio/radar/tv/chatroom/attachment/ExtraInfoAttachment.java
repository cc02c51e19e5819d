/*
 * Plain holder for a nickname, avatar, icon, extra text and a count, each set and read through
 * accessors; it implements CountProvider by returning the count.
 */
package com.obvolio.radar.tv.chatroom.attachment;

public class ExtraInfoAttachment implements CountProvider {

    private String nickname;
    private String avatar;
    private String icon;
    private String extra;
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Returns the same value as getCount, so code that only knows CountProvider reads this
     * object's count; it is 0 until setCount runs.
     */
    @Override
    public int getTotal() {
        return getCount();
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtra() {
        return extra;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
