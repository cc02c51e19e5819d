package com.obvolio.radar.tv.service.anchor.model;

/**
 * One row of an anchor's contribution ranking: the contributor, the score given and the levels.
 * Score and levels are kept as the strings the server sent.
 */
public class ContributionItem {
    private String uid;
    /**
     * score and the levels are strings. Comparing them as text puts "10" before "9".
     */
    private String score;
    private String name;
    private String headImg;
    private String anchorLevel;
    private String consumeLevel;
    private int isLive;
    private int sex;

    public ContributionItem(String uid, String score, String name, String headImg, String anchorLevel,
            String consumeLevel, int isLive) {
        this.uid = uid;
        this.score = score;
        this.name = name;
        this.headImg = headImg;
        this.anchorLevel = anchorLevel;
        this.consumeLevel = consumeLevel;
        // sex is not a constructor argument. It stays 0 until setSex is called.
        this.isLive = isLive;
    }

    public String getScore() {
        return score;
    }

    /**
     * The score, shown as the shells this user gave.
     */
    public String getShellValue() {
        // This reads the same field as getScore.
        return score;
    }

    public String getNickname() {
        return name;
    }

    public String getAvatarUrl() {
        return headImg;
    }

    /**
     * The avatar, opened full size when it is tapped.
     */
    public String getImageUrl() {
        return headImg;
    }

    /**
     * The contributor's own level, the consume level.
     */
    public String getLevel() {
        // This returns the consume level, not anchorLevel.
        return consumeLevel;
    }

    public int getGender() {
        return sex;
    }

    /**
     * getGender and getGenderType both read sex.
     */
    public int getGenderType() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
