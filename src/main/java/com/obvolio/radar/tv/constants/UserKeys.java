/*
 * Holds the key strings "uid" and "email" as static, reassignable fields.
 */
package com.obvolio.radar.tv.constants;

public class UserKeys {
    public static String uidKey = "uid";
    public static String emailKey = "email";
}
