/*
 * Holds three values fixed at construction; InstagramEngine.getUserDetails builds one from the
 * sign-in account and passes it as the untyped response object, so callers cast it back to IGUser.
 */
package com.dalnera.instagramapi.objects;

/**
 * An Instagram user's id, user name and profile picture.
 */
public class IGUser {

    private final String id;
    private final String username;
    private final String profilePictureURL;

    public IGUser(String id, String username, String profilePictureURL) {
        this.id = id;
        this.username = username;
        this.profilePictureURL = profilePictureURL;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePictureURL() {
        return profilePictureURL;
    }
}
