/*
 * Sets each listed layout in turn as the content view of one AppCompatActivity, and checks that
 * every listed id resolves to a view, or a fragment, of the listed type. The test splits each row
 * of LAYOUTS into a layout name and its cells, then walks each cell's slash path from the window's
 * decor view. Type names are resolved through typeNamed. One activity serves all rows, and each
 * setContentView replaces the previous layout.
 */
package com.obvolio.radar.tv.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Each activity layout, set as an activity's content view, holds the views its activity looks up:
 * "id=Type" (a view found inside another: "parent/id=Type"); a Fragment type is looked up in the
 * fragment manager as the activity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLayoutsTest {

    /**
     * Rows are split on single spaces and cells on "=" and "/", so names and types must hold no
     * spaces. A row with only a layout name, such as "activity_likes", checks only that the layout
     * can be set. Type names without a dot are framework classes, names starting "ui." belong to
     * the app's ui package, and other dotted names are full class names.
     */
    private static final String[] LAYOUTS = {
            "activity_about navigation=ui.view.NavigationView about_version=TextView include_about_us/about_tv_item=TextView include_privacy_policy/about_tv_item=TextView include_termes_service/about_tv_item=TextView include_feedback/about_tv_item=TextView",
            "activity_about_us navigation=ui.view.NavigationView about_version=TextView about_version_describe=TextView",
            "activity_account_setting navigation=ui.view.NavigationView rl_content=View iv_status=View tv_email_value=TextView tv_phone_value=TextView tv_email_status=TextView tv_phone_status=TextView rl_email=View rl_phone=View iv_em_arrow=ImageView iv_ph_arrow=ImageView pb_loading=View",
            "activity_birthday tips_activity=TextView navigation=ui.view.NavigationView tv_birthday=TextView progress_bar=ProgressBar birthday_selector=com.obvolio.radar.tv.util.BirthdaySelector date_picker=ics.datepicker.DatePicker",
            "activity_block_user navigation=ui.view.NavigationView block_refresh=ui.view.refresh.PullRefreshLayout block_recyclerview=android.support.v7.widget.RecyclerView",
            "activity_conversation navigation=ui.view.NavigationView recycler_view=android.support.v7.widget.RecyclerView iv_no_message=View",
            "activity_exp navigation=ui.view.NavigationView exp_current_level=TextView exp_total=TextView exp_next_gap=TextView exp_iv=ImageView",
            "activity_favorites tips_activity=TextView navigation=ui.view.NavigationView favorites=android.support.v7.widget.RecyclerView favorites_refresh=ui.view.refresh.PullRefreshLayout framelayout_load_more=FrameLayout",
            "activity_feedback tips_activity=TextView navigation=ui.view.NavigationView et_feedback=EditText signature_allowed_char=TextView feedback_send=TextView",
            "activity_followers navigation=ui.view.NavigationView follows=android.support.v7.widget.RecyclerView follow_refresh=ui.view.refresh.PullRefreshLayout framelayout_load_more=FrameLayout",
            "activity_gender navigation=ui.view.NavigationView lv_gender=ListView",
            "item_gender tv_gender_select=TextView iv_gender_select=ImageView",
            "activity_h5 navigation=ui.view.NavigationView my_progress_bar=ProgressBar webview=WebView",
            "activity_head_portrait tips_activity=TextView ll_progress=LinearLayout take_photo=TextView chose_photo=TextView iv_photo=ImageView head_protrait_finish=View",
            "activity_image_pre image_view=ImageView",
            "activity_likes",
            "activity_login not_login=LinearLayout facebook_login_bt=ui.view.FacebookLoginButton teitter_login_bt=ui.view.TwitterLoginButton instagram_login_bt=ui.view.InstagramLoginButton",
            "activity_login_layout user_id=ui.view.LoginRegisterEditText password=ui.view.LoginRegisterEditText forget_password=TextView login_submit_bt=ui.view.LoginRegisterSubmitView back_up=ImageView title=TextView register_tip=TextView tips=TextView root=View",
            "activity_message navigation=ui.view.NavigationView recycler_view=android.support.v7.widget.RecyclerView",
            "activity_mini_card navigation=ui.view.NavigationView minicard_layout=View mini_info_card=ViewGroup mini_user_head_portrait=ImageView mini_card_grade=ImageView mini_info_nick_name=TextView mini_card_id=TextView mini_card_signature=TextView follow_info_layout=ViewGroup mini_card_info_likes=ui.view.MiniCardFollowAndFavoritesView mini_card_info_favorites=ui.view.MiniCardFollowAndFavoritesView mini_card_info_follows=ui.view.MiniCardFollowAndFavoritesView mini_info_follow_button=ImageView live_state=TextView mini_card_big_image=View mini_card_big_userimage=ImageView mini_card_big_image_close=TextView mini_card_progress=ProgressBar",
            "activity_muted_user navigation=ui.view.NavigationView muted_refresh=ui.view.refresh.PullRefreshLayout block_recyclerview=android.support.v7.widget.RecyclerView",
            "activity_nick_name tips_activity=TextView et_nickname=EditText navigation=ui.view.NavigationView progress_bar=ProgressBar",
            "activity_pearl",
            "activity_photo tips_activity=TextView photo_iv=ImageView",
            "activity_privacy_policy navigation=ui.view.NavigationView progress_bar=ProgressBar webview=WebView",
            "activity_profile tips_activity=TextView navigation=ui.view.NavigationView nickname=TextView signature=TextView gender=ImageView birthday=TextView headImage=ImageView",
            "profile_take_photo take_photo=View chose_photo=View cancel_action=View",
            "activity_pull_stream_normal_end fragment_pull_stream_normal_end_title=TextView fragment_pull_stream_normal_end_viewers=TextView fragment_pull_stream_normal_end_like=TextView fragment_pull_stream_normal_end_follow=ui.view.RecommendIconTextView fragment_pull_stream_normal_end_return=TextView",
            "activity_push_stream_end fragment_push_stream_end_anchor_avatar=ImageView fragment_push_stream_end_nick_name=TextView fragment_push_stream_end_viewers=TextView fragment_push_stream_end_number_of_pearl=TextView fragment_push_stream_end_number_of_light=TextView fragment_push_stream_end_push_time=TextView fragment_push_stream_end=TextView",
            "activity_rank tips_activity=TextView navigation=ui.view.NavigationView rank_viewpager=android.support.v4.view.ViewPager rank_indicator=ui.view.TabIndicator framelayout_load_more=View rank_big_image_layout=LinearLayout rank_big_userimage=ImageView rank_image_close=TextView",
            "activity_recharge_history navigation=ui.view.NavigationView recharge_recyclerview=android.support.v7.widget.RecyclerView recharge_history_refresh=ui.view.refresh.PullRefreshLayout framelayout_load_more=View",
            "activity_recommend_streamer streamer_list=android.support.v7.widget.RecyclerView submit=View",
            "activity_records navigation=ui.view.NavigationView tab_indicator=ui.view.TabIndicator viewpager=android.support.v4.view.ViewPager",
            "activity_search search_root=View search=View search_back=ImageView search_searchview=SearchView recyclerview=android.support.v7.widget.RecyclerView pullrefreshlayout=ui.view.refresh.PullRefreshLayout progress_bar=ProgressBar tips_activity=TextView search_edittext=EditText search_clear=ImageView framelayout_load_more=FrameLayout",
            "activity_select_country navigation=ui.view.NavigationView tv_no_result=TextView rv_country=android.support.v7.widget.RecyclerView",
            "item_search_head search_edittext=EditText search_clear=ImageView",
            "activity_set_birthday tips_activity=TextView title=TextView sign_up_indicator=ui.view.SignUPIndicator tv_birthday=TextView center_textView=TextView register_tip=TextView submit_bt=ui.view.LoginRegisterSubmitView date_picker=ics.datepicker.DatePicker root=View birthday_layout=View",
            "activity_set_gender tips_activity=TextView title=TextView sign_up_indicator=ui.view.SignUPIndicator gender_male=ImageView gender_female=ImageView register_tip=TextView submit_bt=ui.view.LoginRegisterSubmitView skip_set_info_layout=View gender_mtf=View gender_ftm=View gender_nonbinary=View gender_fluid=View",
            "activity_set_nickname tips_activity=TextView title=TextView sign_up_indicator=ui.view.SignUPIndicator edit=ui.view.LoginRegisterEditText up_textView=TextView center_textView=TextView register_error_tips=TextView submit_bt=ui.view.LoginRegisterSubmitView register_tip=TextView root=View",
            "activity_set_password sign_up_indicator=ui.view.SignUPIndicator edit=ui.view.LoginRegisterEditText up_textView=TextView center_textView=TextView register_error_tips=TextView submit_bt=ui.view.LoginRegisterSubmitView register_tip=TextView back_up=ImageView title=TextView root=View tips=TextView",
            "activity_set_picture title=TextView sign_up_indicator=ui.view.SignUPIndicator pic_camera=ImageView pic_library=ImageView submit_bt=ui.view.LoginRegisterSubmitView",
            "activity_setting navigation=ui.view.NavigationView setting_cache_size=TextView invite_facebook=View invite_twitter=View clear_cache=View block_user=View muted_user=View region=View tv_logout=TextView ll_switch_environment=View",
            "dialog_pick_env env_test=TextView env_pre_publish=TextView env_publish=TextView",
            "activity_sign_up user_id=ui.view.LoginRegisterEditText password=ui.view.LoginRegisterEditText register_submit_bt=ui.view.LoginRegisterSubmitView register_tip=TextView register_error_tips=TextView",
            "activity_signature tips_activity=TextView signature_allowed_char=TextView et_signature=EditText navigation=ui.view.NavigationView progress_bar=ProgressBar signature_save=TextView",
            "activity_star_coin tips_activity=TextView navigation=ui.view.NavigationView tv_total_coins=TextView recyclerview_star_coin=android.support.v7.widget.RecyclerView progress_bar=ProgressBar",
            "activity_stream_end portrait=ImageView anchor_id=TextView anchor_name=TextView level_icon=ImageView follow_layout=RelativeLayout follow_img=ImageView follow_txt=TextView like_count=TextView online_count=TextView bucks=TextView stream_duration=TextView submit=View",
            "activity_terms_of_service navigation=ui.view.NavigationView my_progress_bar=ProgressBar webview=WebView",
            "activity_verify_email tips_activity=TextView navigation=ui.view.NavigationView et_email=TextView btn_submit=Button pb_loading=ProgressBar tv_contact=TextView",
            "activity_verify_phone tips_activity=TextView navigation=ui.view.NavigationView tv_country=TextView et_phone=EditText et_code=EditText btn_submit=Button btn_get_code=Button tv_time_max_hint=View pb_loading=ProgressBar tv_contact=TextView",
            "activity_verify_success tips_activity=TextView navigation=ui.view.NavigationView tv_contact=TextView tv_type=TextView",
            "guide_mainactivity_1 title=TextView description=TextView",
            "guide_mainactivity_2 title=TextView description=TextView",
    };

    @Test
    public void eachLayoutHoldsTheViewsItsActivityLooksUp() throws Exception {
        // buildActivity only constructs the activity; create() is called after setTheme so the
        // theme is in place before onCreate runs.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // Layout attributes that refer to the theme resolve against AppTheme.
        activity.setTheme(R.style.AppTheme);
        controller.create();
        Resources resources = activity.getResources();
        // All rows run in one test in table order, so the first failing assertion stops the run
        // and hides any failures in later rows.
        for (String row : LAYOUTS) {
            // cells[0] is the layout name and the rest are "path=Type" cells; for example,
            // "item_gender tv_gender_select=TextView iv_gender_select=ImageView" gives three
            // cells.
            String[] cells = row.split(" ");
            // getIdentifier returns 0 for a name that has no resource of the layout type.
            activity.setContentView(resources.getIdentifier(cells[0], "layout", activity.getPackageName()));
            for (int i = 1; i < cells.length; i++) {
                // The type is the text after "=", resolved before any lookup, so an unknown type
                // name fails the test with ClassNotFoundException.
                Class<?> type = typeNamed(cells[i].split("=")[1]);
                Object found = null;
                // Each cell starts from the decor view, the whole window, so a cell's lookup never
                // depends on where an earlier cell ended.
                View parent = activity.getWindow().getDecorView();
                // The path is walked one name at a time, each searched inside the view the
                // previous name found. For "include_feedback/about_tv_item", the walk first finds
                // the include_feedback view, then the about_tv_item inside it. A search from the
                // decor view could not tell that view apart from the about_tv_item of the other
                // includes, since findViewById returns the first match.
                for (String name : cells[i].split("=")[0].split("/")) {
                    int id = resources.getIdentifier(name, "id", activity.getPackageName());
                    // An id name unknown to the app's resources gives 0 and fails here, naming
                    // both the layout and the missing id.
                    assertNotEquals(cells[0] + ": no id " + name, 0, id);
                    // For a Fragment type, every name in the path is looked up by id in the
                    // fragment manager, not inside the parent view.
                    found = Fragment.class.isAssignableFrom(type)
                            ? activity.getSupportFragmentManager().findFragmentById(id)
                            : parent.findViewById(id);
                    // null means no view with that id under the current parent, or no fragment
                    // with that id.
                    assertNotNull(cells[0] + ": no " + name, found);
                    // A fragment is not a View, so after finding one the walk keeps the previous
                    // parent for the next name.
                    parent = found instanceof View ? (View) found : parent;
                }
                // Only the last name of a path is checked against the type; earlier names only
                // need to be found, and the message names the class that was actually found.
                assertTrue(cells[0] + ": " + cells[i] + " is " + found.getClass().getName(), type.isInstance(found));
            }
        }
    }

    /**
     * Maps a type name from the table to a class. A dotted name is loaded as a full class name,
     * except that one starting "ui." first gets the app's package in front.
     */
    private static Class<?> typeNamed(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            // "ui.view.NavigationView" becomes "com.obvolio.radar.tv.ui.view.NavigationView",
            // while "android.support.v7.widget.RecyclerView" is loaded as written.
            return Class.forName(name.startsWith("ui.") ? "com.obvolio.radar.tv." + name : name);
        }
        // A bare name is tried in android.widget, android.view and android.webkit, in that order,
        // and the first class that loads wins. "TextView" resolves to android.widget.TextView and
        // "View" to android.view.View, while "WebView" resolves to android.webkit.WebView after
        // two misses.
        for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException notThere) {
                // try the next package
            }
        }
        // Reached only when all three packages miss, which fails the test with the name that was
        // not found.
        throw new ClassNotFoundException(name);
    }
}
