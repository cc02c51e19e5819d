/*
 * One result of a member listing: a total, a cursor for the next request, and the member list,
 * which stays null until setMembers is called.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import java.util.List;

public class MemberListInfo {
    private long total;
    private long nextCursor;

    private List<ChatRoomMemberInfo> members;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    public List<ChatRoomMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<ChatRoomMemberInfo> members) {
        this.members = members;
    }
}
