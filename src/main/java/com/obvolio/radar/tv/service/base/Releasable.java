/*
 * Contract for objects that free their resources when release is called.
 */
package com.obvolio.radar.tv.service.base;

public interface Releasable {

    /**
     * 释放资源
     */
    void release();
}
