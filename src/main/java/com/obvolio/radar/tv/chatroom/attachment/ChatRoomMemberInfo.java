/*
 * Holds one chat room member's profile and room data, filled through setters. It satisfies
 * CountProvider by reporting its status, which stays -1 until setStatus is called. isSameUser
 * compares the member's id with a second id that is set separately. Equality rests on user id,
 * room tag and icon only, so two entries for the same user in the same room with the same icon are
 * equal even when their other fields differ.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import android.text.TextUtils;

public class ChatRoomMemberInfo implements CountProvider{
    private String userId;
    private String nickname;
    private int role;
    private String sessionId;
    private String avatar;
    private String roomTag;
    private String icon;
    private String ext;
    private String cover;
    String title;
    private String otherUserId;
    private int sort;
    /**
     * -1 marks an unset status, and getTotal passes it through unchanged, so a reader going
     * through CountProvider sees -1 for a member whose status was never set.
     */
    private int status = -1;

    long createTime;
    private long expireTime;


    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public String getIcon() {
        return icon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getTotal() {
        return getStatus();
    }

    public void setOtherUserId(String otherUserId){
        this.otherUserId = otherUserId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * False whenever either id is null or empty; for example userId "a" with otherUserId "a" gives
     * true, but "" with "" gives false.
     */
    public boolean isSameUser(){
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(otherUserId)){
            return false;
        }
        return userId.equals(otherUserId);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof ChatRoomMemberInfo) {
            ChatRoomMemberInfo memberInfo = (ChatRoomMemberInfo) obj;
            String userId = memberInfo.getUserId();
            String roomTag = memberInfo.getRoomTag();
            String icon = memberInfo.getIcon();
            boolean sameUser = this.userId.equals(userId);
            boolean sameTag = this.roomTag.equals(roomTag);
            // A null icon on this side matches only a null icon on the other side.
            boolean sameIcon = this.icon != null ? this.icon.equals(icon) : icon == null;

            return sameUser && sameTag && sameIcon;
        } else {
            // The argument is not a ChatRoomMemberInfo, so Object's identity check applies, and it
            // cannot match this instance.
            return super.equals(obj);
        }
    }
}
