/*
 * Lets the user pick one of seven gender labels and returns the choice to the caller. The current
 * choice arrives as the "gender_number" extra, and GenderAdapter draws it as a check mark. A tap
 * maps the list position to a gender code, redraws the list, puts the code back under the same key
 * with RESULT_OK and finishes. Codes run 1 to 6 for the first six labels and 0 for the last, while
 * -1 means nothing is chosen. The two mappings in onItemClick and getView must stay inverse to
 * each other and match the order of the genders array.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Gender设置界面
 */
public class GenderActivity extends BaseActivity {

    private NavigationView navigationView;
    private ListView listView;
    /**
     * Gender code shared with GenderAdapter: -1 when the caller sent none, otherwise 0 to 6.
     */
    public int selectedGender = -1;
    /**
     * Order matters: each index is the list position that onItemClick maps to a code and getView
     * maps back.
     */
    private String[] genders = {"Male", "Female", "MTF", "FTM", "Nonbinary", "Gender Fluid", "Secret"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);

        Intent intent = getIntent();
        selectedGender = intent.getIntExtra("gender_number",-1);
        LogUtil.logDebug("debug_log", "GenderActivity-->onCreate()  genderNum =" + selectedGender);

        initViews();
        List<String> genderList = Arrays.asList(genders);
        initData();
        GenderAdapter adapter = new GenderAdapter(this, genderList);
        listView.setAdapter(adapter);
        setListeners();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.gender));

        listView = (ListView)findViewById(R.id.lv_gender);


    }

    private void initData() {

    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 5 become code position + 1, and position 6 becomes 0; for
                // example, tapping "Secret" returns 0.
                if(position==0){
                    selectedGender = 1;
                }
                else if(position==1){
                    selectedGender = 2;
                }
                else if(position==2){
                    selectedGender = 3;
                }
                else if(position==3){
                    selectedGender = 4;
                }
                else if(position==4){
                    selectedGender = 5;
                }
                else if(position==5){
                    selectedGender = 6;
                }
                else if(position==6){
                    selectedGender = 0;
                }

                ((GenderAdapter)parent.getAdapter()).notifyDataSetChanged();

                LogUtil.logDebug("me", "GenderActivity-->onItemClick position=" + position
                        +" genderNum =" + selectedGender);



                // The result uses the same extra key the caller passed in, so the caller reads it
                // back under "gender_number".
                Intent date = new Intent();
                date.putExtra("gender_number",selectedGender);
                setResult(RESULT_OK, date);   //设置返回数据
                finish();
            }
        });

    }


    class GenderAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;

        public GenderAdapter(Context context, List<String> list) {
            items = list;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so a check
            // mark never carries over from another row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gender, null);

            String gender = items.get(position);
            TextView genderView = (TextView) convertView.findViewById(R.id.tv_gender_select);
            ImageView genderSelectView = (ImageView) convertView.findViewById(R.id.iv_gender_select);

            // Inverse of the tap mapping: a code c from 1 to 6 gives index c - 1, code 0 gives 6,
            // and -1 or any other code matches no row.
            int currentSelectedIndex =-1;   // 默认没有一个被选中
            if(selectedGender ==1){
                currentSelectedIndex =0;
            }
            else if(selectedGender ==2){
                currentSelectedIndex =1;
            }
            else if(selectedGender ==3){
                currentSelectedIndex =2;
            }
            else if(selectedGender ==4){
                currentSelectedIndex =3;
            }
            else if(selectedGender ==5){
                currentSelectedIndex =4;
            }
            else if(selectedGender ==6){
                currentSelectedIndex =5;
            }
            else if(selectedGender ==0){
                currentSelectedIndex =6;
            }

            if( currentSelectedIndex == position) {
                genderSelectView.setVisibility(View.VISIBLE);
                LogUtil.logDebug("debug_log", "GenderActivity-->显示 所勾选的性格图标 genderNum=" + selectedGender);
            }
            else{
                genderSelectView.setVisibility(View.GONE);
            }

            genderView.setText(gender);

            return convertView;
        }
    }

}
