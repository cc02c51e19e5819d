/*
 * Carries an event's start and end times, name, link, icon and score on top of ObvoLioResponse.
 * Data can tell whether the current wall-clock time falls inside the event window, comparing the
 * stored times after scaling them from seconds to milliseconds. parseDate is a separate helper
 * that turns a string into a long and reports failure as -1.
 */
package com.obvolio.radar.tv.bean;

public class EventResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Seconds since the epoch, as the multiplication by 1000 in isEventOn shows; a value of 0
         * or less makes isEventOn return false.
         */
        private long act_starttime;
        private long act_endtime;
        private String act_name;
        private String act_jumpurl;
        private int score;
        private String act_icon;

        public long getAct_starttime() {
            return act_starttime;
        }

        public void setAct_starttime(long act_starttime) {
            this.act_starttime = act_starttime;
        }

        public long getAct_endtime() {
            return act_endtime;
        }

        public void setAct_endtime(long act_endtime) {
            this.act_endtime = act_endtime;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public String getAct_jumpurl() {
            return act_jumpurl;
        }

        public void setAct_jumpurl(String act_jumpurl) {
            this.act_jumpurl = act_jumpurl;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getAct_icon() {
            return act_icon;
        }

        public void setAct_icon(String act_icon) {
            this.act_icon = act_icon;
        }

        /**
         * Returns -1 when the text is not a valid long, including null, because Long.parseLong
         * throws NumberFormatException in both cases; a genuine input of -1 cannot be told apart
         * from a failure.
         */
        public long parseDate(String longDate) {
            long id = -1;
            try {
                id = Long.parseLong(longDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }

        public boolean isEventOn() {
            boolean open = false;
            // Both bounds must be positive or the event counts as off. Example: a start of 100 and
            // an end of 200 give a window from 100000 to 200000 ms, inclusive at both ends.
            if (this.act_starttime > 0 && this.act_endtime > 0) {
                long data = System.currentTimeMillis();
                // 开始时间<=活动当前时间<=结束时间，认为正式开始
                if (this.act_starttime * 1000L <= data && data <= this.act_endtime * 1000L) {
                    open = true;
                }
            }

            return open;
        }
    }
}
