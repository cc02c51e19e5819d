package com.obvolio.radar.tv.bean;

import android.text.TextUtils;

/**
 * A generated share image and the profile it shows; cached as JSON. Two entries are equal when
 * they show the same avatar, uid and name, whatever file they point to.
 */
public class ShareImage {
    private String avatar;
    private String uid;
    private String name;
    private String imagePath;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShareImage)) {
            return false;
        }
        ShareImage other = (ShareImage) o;
        // If a field is added or removed here, change hashCode the same way.
        return TextUtils.equals(avatar, other.avatar) && TextUtils.equals(uid, other.uid)
                && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // This hashes exactly the fields that equals compares, so equal entries hash alike. A null
        // field hashes as "null", which agrees with TextUtils.equals treating two nulls as equal.
        return (avatar + "|" + uid + "|" + name).hashCode();
    }
}
