/*
 * Plain holder of two int counts, starCoin and peal; toString prints both, so values 5 and 2 give
 * StarCoinPealBean{starCoin=5, peal=2}.
 */
package com.obvolio.radar.tv.service.featured;

public class StarCoinPealBean {

    int starCoin;
    int peal;

    public int getStarCoin() {
        return starCoin;
    }

    public void setStarCoin(int starCoin) {
        this.starCoin = starCoin;
    }

    public int getPeal() {
        return peal;
    }

    public void setPeal(int peal) {
        this.peal = peal;
    }

    @Override
    public String toString() {
        return "StarCoinPealBean{" +
                "starCoin=" + starCoin +
                ", peal=" + peal +
                '}';
    }
}
