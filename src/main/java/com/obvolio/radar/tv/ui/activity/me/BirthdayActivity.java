/*
 * Lets the user pick a birthday and submits it to the profile service, but allows the save only
 * when the chosen date is at least 13 years in the past. The picker's start date comes from the
 * birthday stored in SharedPreferences under profile_birthday, parsed into the year, month and day
 * fields. The date picker's listener keeps those fields in step with the user's choice. Saving
 * sends the date as an eight-digit yyyyMMdd string through FollowController, whose replies arrive
 * on the handler; on message 505 the same date is written back to preferences and the screen
 * closes.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.BirthdaySelector;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import ics.datepicker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BirthdayActivity extends BaseActivity{

    private NavigationView navigationView;
    private ProgressBar progressBar;
    private TextView birthdayText;
    /**
     * Indexed by Calendar's zero-based month, so index 0 is January and index 11 is December.
     */
    private String[] monthNames = {"January ", "February ", "March",
            "April", "May", "June", "July", "August", "September",
            "October", "November","December"};
    private String birthdayToSubmit;
    private String birthdayFromProfile;
    private String savedBirthday;
    /**
     * month holds Calendar's zero-based value, 0 to 11. All three fields stay 0 until
     * parseBirthday or the picker sets them, and 0/0/0 is read as no stored date.
     */
    private int year,month,day;
    private BirthdaySelector birthdaySelector;
    /**
     * Parses strings in the form written by the 505 branch, for example "1990-5-7 00:00:00".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private FollowController profileService;
    private DatePicker datePicker;

    private Handler handler =  new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 502 only hides the progress bar that the save click showed.
                case 502:
                    progressBar.setVisibility(View.GONE);

                    break;
                // The month is saved plus one and without padding; for example, year 1990, month 4
                // and day 7 are saved as "1990-5-7 00:00:00", which dateFormat parses back on the
                // next visit.
                case 505:
                    showTip(getString(R.string.modify_success),handler);
                    SharedPrefsUtil.putString(BirthdayActivity.this,"profile_birthday",
                            year+"-"+(month+1)+"-"+day+" 00:00:00");
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught and printed, so a failure leaves the activity open
        // instead of crashing it.
        try {
            // requestWindowFeature has to come before setContentView; Android throws if it is
            // called after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_birthday);
            birthdayFromProfile = getIntent().getStringExtra("profile_birthday");
            LogUtil.logDebug("debug_log","BirthdayActivity-->ProfileActivity 传来的 birthday="+birthdayFromProfile);
            initViews();
            initListeners();
            // The controller is created at the end of onCreate, so it exists before any save click
            // can be handled on the main thread.
            profileService = new FollowController(this,handler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        initTipView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.birthday_title));
        navigationView.setRightText(getString(R.string.save));
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayText.setText(birthdayFromProfile);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        birthdaySelector = (BirthdaySelector) findViewById(R.id.birthday_selector);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // The latest date the picker allows is one year after today.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR,1);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        savedBirthday = SharedPrefsUtil.getString(BirthdayActivity.this,"profile_birthday");
        // A stored value of "0" skips parsing and leaves the fields at 0; initListeners then
        // replaces them with today's date.
        parseBirthday(savedBirthday);
    }

    private void initListeners() {
        navigationView.setClickCallback(new NavigationView.NavigationClickCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                String birthdayStr = birthdayText.getText().toString();
                if(TextUtils.isEmpty(birthdayStr)){

                }
                // The age check uses the picker's year, month and day fields, not the text on
                // screen.
                boolean agreeKeepUser13 = isAtLeast13(year,month,day);

                if(agreeKeepUser13){
                    Intent intent = new Intent();
                    intent.putExtra("birthday",birthdayStr);
                    // The result intent is set before the request, so the caller receives the
                    // displayed text when this screen finishes.
                    setResult(RESULT_OK,intent);
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        JSONObject object = new JSONObject();
                        // For example, year 2001, month 2 (March) and day 9 become "20010309".
                        birthdayToSubmit = year+padTwoDigits((month+1))+padTwoDigits(day);
                        LogUtil.logDebug("debug_log","BirthdayActivity-->修改生日 ="+birthdayToSubmit);
                        object.put("birthday",birthdayToSubmit);
                        profileService.updateUserInfo(object);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    showTip(getString(R.string.low_13_year),handler);
                }
            }
        });
        birthdaySelector.setBirethdaySelectListener(new BirthdaySelector.OnBirthdaySelectListener() {
            @Override
            public void onBirthdaySelected(String birthday) {
                birthdayText.setText(birthday);
            }
        });

        savedBirthday = SharedPrefsUtil.getString(BirthdayActivity.this,"profile_birthday");
        LogUtil.logDebug("debug_log","BirthdayActivity-->从sp中拿到的数据 yearBir="+year+"  " +
                "monthOfYearBir ="+month+" dayOfMonthBir="+day);
        // 0/0/0 means no date was parsed, so the picker starts on today's date.
        if (year == 0 && month == 0 && day == 0) {
            // 获取当前的日期
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // init sets the starting date; the listener then copies each change into the fields and
        // writes the text from formatDate.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                BirthdayActivity.this.year = year;
                BirthdayActivity.this.month = monthOfYear;
                BirthdayActivity.this.day = dayOfMonth;
                String dateStr = formatDate(BirthdayActivity.this.year, BirthdayActivity.this.month, BirthdayActivity.this.day);
                birthdayText.setText(dateStr);
            }
        });
    }


    /**
     * For example, month 2, day 5 and year 2000 give "March 05, 2000"; only the day is
     * zero-padded.
     */
    private String formatDate(int year,int month,int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(monthNames[month]).append(" ");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day).append(", ").append(year);
        return sb.toString();
    }

    /**
     * A parse failure is printed and leaves the fields as they were.
     */
    private void parseBirthday(String birthdayStr) {
        if(!birthdayStr.equals("0")){
            try {
                Date date = dateFormat.parse(birthdayStr);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 判断是否至少是13岁
     * @param year
     * @param month
     * @param day
     * @return
     */
    private boolean isAtLeast13(int year,int month,int day){
        // The cutoff is now minus 13 years. The chosen date keeps today's time of day, so a birth
        // date exactly 13 years before today passes, and one day later fails.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR,-13);
        long time13age = c.getTimeInMillis();
        c.set(Calendar.YEAR,year);
        c.set(Calendar.MONTH,month);
        c.set(Calendar.DATE,day);
        long chooseTime = c.getTimeInMillis();
        return chooseTime <= time13age;

    }

    /**
     * For example, 7 becomes "07" and 12 stays "12".
     */
    private String padTwoDigits(int num){
        return num<10?"0"+num:(""+num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar each time the screen resumes, including after the save has shown
        // it.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller that was given this activity's handler.
        profileService.release();
    }
}
