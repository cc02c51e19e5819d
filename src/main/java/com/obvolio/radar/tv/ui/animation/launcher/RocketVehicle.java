package com.obvolio.radar.tv.ui.animation.launcher;

/**
 * 表示火箭动画
 */
public interface RocketVehicle extends Vehicle{
}
