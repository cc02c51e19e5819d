package com.obvolio.radar.tv.ui.animation.launcher;

/**
 * 表示飞机动画
 */
public interface AeroplaneVehicle extends Vehicle{
}
