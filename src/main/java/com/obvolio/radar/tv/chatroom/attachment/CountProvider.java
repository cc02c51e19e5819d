/*
 * Common way to read a single integer total across attachment and member types.
 */
package com.obvolio.radar.tv.chatroom.attachment;

public interface CountProvider {
    int getTotal();
}
