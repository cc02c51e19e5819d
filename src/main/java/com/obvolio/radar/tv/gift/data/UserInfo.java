/*
 * Holds a user's account snapshot from a server reply, filled by UserInfoParser, and expands its
 * success field into gift records on demand. The success text is kept raw and parsed again on
 * every call to getSuccessRecords, so nothing is cached.
 */
package com.obvolio.radar.tv.gift.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.obvolio.radar.tv.gift.parser.GiftRecordParser;

public class UserInfo implements Serializable {
    private String userId;
    private String userName;
    private String userImage;
    private long myCoin;
    private long streamerBuck;
    private int lvl;
    private int incExp;
    private int incLvl;
    private int successCnt;
    private int errorCnt;
    private String success;
    private String error;
    private long streamerScore;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setMyCoin(long myCoin) {
        this.myCoin = myCoin;
    }

    public void setStreamerBuck(long streamerBuck) {
        this.streamerBuck = streamerBuck;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setIncExp(int incExp) {
        this.incExp = incExp;
    }

    public void setIncLvl(int incLvl) {
        this.incLvl = incLvl;
    }

    public void setSuccessCnt(int successCnt) {
        this.successCnt = successCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getMyCoin() {
        return myCoin;
    }

    public long getStreamerBuck() {
        return streamerBuck;
    }

    public int getSuccessCnt() {
        return successCnt;
    }

    public void setStreamerScore(long streamerScore) {
        this.streamerScore = streamerScore;
    }

    /**
     * Returns null, not an empty list, when successCnt is 0 or below or success is empty. The
     * count only gates parsing, and the array length sets how many records are read; for example,
     * successCnt 1 with a three-element array gives three records.
     */
    public List<GiftRecord> getSuccessRecords() {
        List<GiftRecord> records = null;
        if (successCnt > 0 && !TextUtils.isEmpty(success)) {
            records = new ArrayList<GiftRecord>();
            try {
                JSONArray array = new JSONArray(success);
                int cnt = array.length();
                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        records.add(GiftRecordParser.parseGiftRecord(array.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                // A malformed array or element ends parsing here and the records read so far are
                // still returned, so the list may be partial; text that is not a JSON array gives
                // an empty list.
                e.printStackTrace();
            }
        }
        return records;
    }

}
