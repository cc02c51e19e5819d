/*
 * Holds noValue, a static int starting at -1 that stays reassignable.
 */
package com.obvolio.radar.tv.constants;

public class Defaults {
    public static int noValue = -1;
}
