package com.dalnera.instagramapi.utils;

/**
 * Scope name strings that can be requested at login; the fields are public and not final, so any
 * caller can reassign them.
 */
public class InstagramKitLoginScope {
    // Allows read access to a user's info, as well as the ability to follow a user
    public static String BASIC = "basic";
    // Allow a user's comments to be viewed or deleted as well as commenting on the media itself
    public static String COMMENTS = "comments";
    // Allows the ability to follow, and view the follow status of, a user
    public static String RELATIONSHIP = "relationships";
    // Allows a user's likes to be viewed or deleted
    public static String LIKES = "likes";
    // Allows read access to the public information only
    public static String PUBLIC_ACCESS = "public_content";
    // Allows read access to a user's followers and followed by users
    public static String FOLLOWER_LIST = "follower_list";
}
