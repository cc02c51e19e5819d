/*
 * Inflates each listed layout into a fresh FrameLayout and checks that each listed id is found
 * under it as an instance of the listed type. For cells with a second type, it also checks that
 * the view's image or background is that kind of drawable. The activity is only constructed, never
 * created, and serves as the inflating context and as the source of resources and theme. typeNamed
 * turns the table's short type names into classes, with its own shortcuts for two support-library
 * views.
 */
package com.obvolio.radar.tv.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each layout of a fragment, list item, dialog or view, inflated as its code inflates it, holds the
 * views that code looks up, of the type it casts them to: "id=Type", found from the layout's root
 * in the order findViewById walks it ("." names the layout's own root). "id=Type+DrawableType"
 * also checks the drawable the code casts (an ImageView's image, else the background).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewLayoutsTest {

    /**
     * Rows written over several lines are joined with "+", so each piece after the first starts
     * with a space, which keeps the cells apart when the row is split.
     * "left_turbine=ImageView+AnimationDrawable" wants an ImageView whose image is an
     * AnimationDrawable. ".=TextView" in "chatlist_item" means the layout's root is itself a
     * TextView. A row with only a name, such as "activity_pop", checks only that the layout exists
     * and inflates.
     */
    private static final String[] LAYOUTS = {
            "action_bar_layout app_action_left_icon=ImageView app_action_center_icon=ImageView"
                    + " app_action_right_icon=ImageView main_action_bar_bg=View",
            "activity_pop",
            "anchor_avatar_and_online_users_layout anchor_avatar=ImageView live_title=TextView"
                    + " live_onLine_count=TextView follow=ImageView anchor_root=View",
            "anchor_pearl_number_view_layout anchorpearnumberview_icon=ImageView"
                    + " anchorpearnumberview_text=TextView anchorpearnumberview_arrow=ImageView",
            "battar_view_layout time=TextView",
            "chatlist_item .=TextView",
            "custom_dialog_1 title=TextView message=TextView customdialog_1_button_1=TextView",
            "custom_dialog_2 title=TextView message=TextView customdialog_2_button_1=TextView"
                    + " customdialog_2_button_2=TextView",
            "dialog_no_title message=TextView customdialog_2_button_1=TextView"
                    + " customdialog_2_button_2=TextView",
            "dialog_rating_prompt rating_one_click=TextView rating_two_click=TextView"
                    + " rating_three_click=TextView",
            "dialog_send_free_gift free_gift_title=TextView free_gift_content=TextView"
                    + " free_gift_star_iv=ImageView free_gift_send=TextView",
            "favorite_recyclerview_online_offline_item online_offline_layout=LinearLayout"
                    + " recyclerview_online=RecyclerView recyclerview_offline=RecyclerView"
                    + " not_login_nofavorites_layout=LinearLayout"
                    + " not_login_nofavorites_categorytitle=ui.view.RecommendIconTextView"
                    + " not_login_nofavorites_reason_text=TextView"
                    + " not_login_nofavorites_operator=TextView",
            "feature_item_banner_layout banner=ViewPager"
                    + " banner_inidcator=ui.view.CirclePageIndicator",
            "feature_item_recycler_layout special_banner=ImageView"
                    + " feaured_recycler_item_anchor_avatar=ImageView"
                    + " feaured_recycler_item_anchor_level=ImageView"
                    + " feaured_recycler_item_local_icon=ImageView"
                    + " feaured_recycler_item_local_text=TextView"
                    + " feaured_recycler_item_online_icon=ImageView"
                    + " feaured_recycler_item_live_room_front_cover=ImageView"
                    + " feaured_recycler_item_anchor_nike=TextView"
                    + " feaured_recycler_item_anchor_live_description=TextView"
                    + " feaured_recycler_item_live_text=TextView"
                    + " feaured_recycler_item_online_text=TextView feature_message=View",
            "fragment_contribution_list contribution_list=RecyclerView"
                    + " recyclerview_contribute_refresh=ui.view.refresh.PullRefreshLayout",
            "fragment_control control_title=EditText control_location=TextView"
                    + " control_share=ui.view.ShareButton stream_begin=View back=View",
            "fragment_featured_layout .=FrameLayout recyclerView_featured_stream=RecyclerView"
                    + " recyclerView_featured_swipeRefreshLayout=ui.view.refresh.PullRefreshLayout"
                    + " no_data_tips=LinearLayout",
            "fragment_gift gv_gift=GridView",
            "fragment_mini_card mini_user_head_portrait=ImageView mini_info_report=ImageView"
                    + " mini_info_nick_name=TextView mini_card_id=TextView"
                    + " mini_info_location_layout=LinearLayout mini_info_location=TextView"
                    + " follow_info_layout=ViewGroup"
                    + " mini_card_info_likes=ui.view.MiniCardFollowAndFavoritesView"
                    + " mini_card_info_follows=ui.view.MiniCardFollowAndFavoritesView"
                    + " mini_card_info_favorites=ui.view.MiniCardFollowAndFavoritesView"
                    + " at_user_text=TextView mini_info_follow_button=ImageView"
                    + " mini_card_info_follow_text=TextView"
                    + " fragment_mini_info_card_report_layout=LinearLayout"
                    + " fragment_mini_info_card_report_layout_block=TextView"
                    + " fragment_mini_info_card_report_layout_report=TextView"
                    + " fragment_mini_info_card_report_layout_cancel=TextView level_icon=ImageView"
                    + " fragment_mini_card_root=FrameLayout mini_card_signature=TextView"
                    + " mini_card_star_bucks_value=TextView at_user=View"
                    + " mini_card_fragment_follow=View mini_card_info_view=View",
            "fragment_pull_stream"
                    + " anchoravatarandonlineusers=ui.view.AnchorAvatarAndOnlineUsersView"
                    + " recyclerView_online=RecyclerView chat_layout=LinearLayout"
                    + " chat=ui.view.PushAndplayerActionItem"
                    + " follow=ui.view.PushAndplayerActionItem"
                    + " push_stream_frgment_action_layout=LinearLayout"
                    + " gift=ui.view.PushAndplayerActionItem share=ui.view.PushAndplayerActionItem"
                    + " stop=ui.view.PushAndplayerActionItem chatlist=ListView"
                    + " pull_stream_messageeditview=ui.view.MessageEditView"
                    + " pull_stream_frgment_anchorpearnumberview=ui.view.AnchorPearNumberView"
                    + " light=ui.view.light.PeriscopeLayout like_count_text=TextView"
                    + " like_count_label=ImageView watermark_lid=TextView watermark_date=TextView"
                    + " danmakuView=master.flame.danmaku.a.f"
                    + " continuousgiftsview_1=ui.view.ContinuousGiftsView"
                    + " continuousgiftsview_2=ui.view.ContinuousGiftsView"
                    + " pull_stream_fragment_root_view=View",
            "fragment_pull_stream_gifts gift_viewpager=ViewPager"
                    + " inidcator=ui.view.CirclePageIndicator btn_gift_send=TextView"
                    + " gifr_list_balance=TextView battar=ui.view.BattarView"
                    + " fragment_gift_zhanwei=View gift_ll_balance=View"
                    + " gift_balance_send_layout=View",
            "fragment_push_stream"
                    + " anchoravatarandonlineusers=ui.view.AnchorAvatarAndOnlineUsersView"
                    + " recyclerView_online=RecyclerView chat_layout=LinearLayout"
                    + " chat=ui.view.PushAndplayerActionItem"
                    + " switch_camera=ui.view.PushAndplayerActionItem"
                    + " filter=ui.view.PushAndplayerActionItem"
                    + " share=ui.view.PushAndplayerActionItem"
                    + " enable_audio=ui.view.PushAndplayerActionItem"
                    + " stop=ui.view.PushAndplayerActionItem"
                    + " push_stream_frgment_anchorpearnumberview=ui.view.AnchorPearNumberView"
                    + " light=ui.view.light.PeriscopeLayout like_count_text=TextView"
                    + " like_count_layout=FrameLayout like_count_label=ImageView chatlist=ListView"
                    + " push_stream_messageeditview=ui.view.MessageEditView watermark_lid=TextView"
                    + " watermark_date=TextView danmakuView=master.flame.danmaku.a.f"
                    + " continuousgiftsview_1=ui.view.ContinuousGiftsView"
                    + " continuousgiftsview_2=ui.view.ContinuousGiftsView"
                    + " push_stream_fragment_root_view=View push_Stream_action_layout=View",
            "fragment_ranks rank_recyclerview=RecyclerView"
                    + " recyclerView_periodrank_swipeRefreshLayout=ui.view.refresh.PullRefreshLayout",
            "fragment_tab_live live_viewpager=ViewPager live_indicator=ui.view.TabIndicator",
            "fragment_tab_me me_main_listview=ListView progressbar_tab_me=ProgressBar"
                    + " tab_me_tips=TextView",
            "fragment_tab_search search_et=EditText search_bt=Button",
            "gift_notice_label head_portrait=ImageView title=TextView sender_name=TextView",
            "item_chat_other_send_message_image iv_avatar=ImageView tv_send_time=TextView"
                    + " iv_image=ImageView",
            "item_chat_other_send_message_text iv_avatar=ImageView tv_send_time=TextView"
                    + " tv_message=TextView",
            "item_contribution_high rank=TextView+GradientDrawable user_img=ImageView"
                    + " range_img=ImageView nick_name=TextView shell_value=TextView"
                    + " contribution_gender_img=ImageView hornor_img=ImageView"
                    + " contribute_item_bg=FrameLayout",
            "item_contribution_low rank=TextView user_img=ImageView range_img=ImageView"
                    + " nick_name=TextView shell_value=TextView contribution_gender_img=ImageView"
                    + " contribute_item_bg=LinearLayout",
            "item_conversation tv_name=TextView tv_message=TextView tv_time=TextView"
                    + " iv_icon=ImageView view_unread_hint=View",
            "item_country tv_country=TextView",
            "item_country_label tv_label=TextView",
            "item_face_book_share_image_view tv_name=TextView tv_uid=TextView iv_avatar=ImageView",
            "item_gift iv_gift=ImageView tv_flow_coin_value=TextView tv_exp_value=TextView"
                    + " iv_gift_double_hit=ImageView",
            "item_in_share_image_view tv_name=TextView tv_uid=TextView iv_avatar=ImageView",
            "item_lff headImage=ImageView range=ImageView nick_name=TextView signature=TextView"
                    + " follow=ImageView gender=ImageView index=TextView live_state=TextView",
            "item_me iv=ImageView me_tv_item=TextView me_tv_value=TextView",
            "item_rank rank_honor_img=ImageView rank_user_img=ImageView rank_nick_name=TextView"
                    + " rank_coin_value=TextView rank_num=TextView rank_follow=ImageView"
                    + " rank_user_level=ImageView only_rank_num=TextView"
                    + " imgeNumRank_ll=LinearLayout rank_gender_img=ImageView",
            "item_recharge_history recharge_star_coin=TextView recharge_date=TextView"
                    + " recharge_status=TextView",
            "item_recommend_streamer portrait=ImageView anchor_level=ImageView"
                    + " anchor_name=TextView gender=ImageView signature=TextView"
                    + " checkbox=ImageView",
            "item_region tv_region_item=TextView tv_region_selected=TextView view_line=View",
            "item_search user_img=ImageView range_img=ImageView nick_name=TextView"
                    + " signature=TextView follow=ImageView search_live_state=TextView"
                    + " search_fans=TextView search_gender_img=ImageView",
            "item_special_user head_image=ImageView range=ImageView nick_name=TextView"
                    + " unblock=TextView gender_iv=ImageView",
            "item_star_coin_recharge recharge_star_coin=TextView recharge_money=TextView"
                    + " recharge_star_coin_icon=ImageView",
            "item_tw_share_image_view tv_name=TextView tv_uid=TextView iv_avatar=ImageView",
            "letf_icon_right_text_view_layout icon=ImageView text=TextView",
            "little_gift_accumulation_layout head_portrait=ImageView gift_iv=ImageView"
                    + " nickname=TextView gift_description=TextView gift_count=TextView ll=View",
            "login_register_edit_text_layout login_register_left_icon=ImageView"
                    + " login_register_edit_text=EditText login_register_right_icon=ImageView",
            "login_register_submit_view_layout login_register_submit_text=TextView"
                    + " login_register_submit_progress=ProgressBar",
            "me_head nick_name=TextView signature=TextView user_id=TextView me_iv_photo=ImageView"
                    + " me_header_range_img=ImageView login_tv=TextView me_header_likes=TextView"
                    + " me_header_followers=TextView me_header_favorites=TextView"
                    + " me_header_star_coin=TextView me_header_pearl=TextView ll_user=View"
                    + " iv_message=View v_message_red=View me_login=View me_unlogin=View"
                    + " me_records_iv=View me_likes=View me_follower=View me_favorites=View"
                    + " me_star_coin=View me_pearl=View",
            "message_edit_view_layout message_edit_text=EditText message_edit_danmu=View"
                    + " message_edit_send=View",
            "mini_card_follow_and_favorites_view_layout mini_card_up_text=TextView"
                    + " mini_card_down_text=TextView",
            "navigation_view_layout navigation_left=ImageView navigation_title=TextView"
                    + " navigation_right_text=TextView",
            "no_title_one_button_dialog message=TextView customdialog_1_button_1=TextView",
            "push_play_online_item_recycler_layout item_tv=ImageView item_tv_level=ImageView",
            "share_content share_dialog_title=TextView share_btn=ui.view.ShareButton"
                    + " share_cancel=TextView",
            "signupindicator_layout num_1=ImageView num_2=ImageView num_3=ImageView"
                    + " num_4=ImageView num_5=ImageView num_6=ImageView",
            "tab_item_layout tab_item_layout_icon=ImageView tab_item_layout_text=TextView"
                    + " iv_hint=ImageView",
            "widget_dynamic_gift front_cloud=ImageView back_cloud=ImageView plane_layout=View"
                    + " iv_aeroplane=ImageView left_turbine=ImageView+AnimationDrawable"
                    + " right_turbine=ImageView+AnimationDrawable",
            "widget_dynamic_gift_h front_cloud=ImageView back_cloud=ImageView plane_layout=View"
                    + " iv_aeroplane=ImageView left_turbine=ImageView+AnimationDrawable"
                    + " right_turbine=ImageView+AnimationDrawable",
            "widget_rocket rocket_body=ImageView dust=ImageView count_down=ImageView"
                    + " particle_left=ImageView+AnimationDrawable"
                    + " particle_right=ImageView+AnimationDrawable"
                    + " gas_left=ImageView+AnimationDrawable gas_right=ImageView+AnimationDrawable"
                    + " gas_left_init=ImageView gas_right_init=ImageView light_group=ViewGroup"
                    + " light_left=ImageView light_right=ImageView light_center=ImageView"
                    + " light_arc_left=ImageView light_arc_right=ImageView body=View",
    };

    /**
     * All rows run in table order in one test, so the first failing row stops the run and hides
     * any later failures.
     */
    @Test
    public void eachLayoutHoldsTheViewsItsCodeLooksUp() throws Exception {
        // get() constructs the activity without running its lifecycle; the test only needs it as a
        // context for resources and inflation, so no content view is ever set.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Set before any inflation so that theme attributes in the layouts resolve against
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
        Resources resources = activity.getResources();
        for (String row : LAYOUTS) {
            // cells[0] is the layout name; each later cell is one "name=Types" check.
            String[] cells = row.split(" ");
            int layout = resources.getIdentifier(cells[0], "layout", activity.getPackageName());
            // A missing layout fails here with its name, before inflation is attempted.
            assertNotEquals("no layout " + cells[0], 0, layout);
            // A fresh root for each row keeps ids from earlier layouts out of the search, and
            // gives the layout a parent whose layout params it is inflated with.
            FrameLayout root = new FrameLayout(activity);
            // With attachToRoot true, the inflated tree is added as the root's child, so a layout
            // with a single root view has that view as child 0. For a merge layout, the children
            // are added directly and child 0 is the first of them.
            LayoutInflater.from(activity).inflate(layout, root, true);
            // Cells are checked left to right, each one searched from the same root and
            // independent of the others.
            for (int i = 1; i < cells.length; i++) {
                String name = cells[i].split("=")[0];
                // The regex needs the backslashes because "+" is a quantifier;
                // "rank=TextView+GradientDrawable" gives the types ["TextView",
                // "GradientDrawable"].
                String[] types = cells[i].split("=")[1].split("\\+");
                // getIdentifier gives 0 for a name with no id resource, as it does for ".".
                int id = resources.getIdentifier(name, "id", activity.getPackageName());
                // "." has no resource id, so 0 is accepted only for it; any other name with id 0
                // fails, naming the layout and the id.
                assertTrue(cells[0] + ": no id " + name, id != 0 || name.equals("."));
                // findViewById checks the view itself and then its descendants depth-first and
                // returns the first match, so a repeated id resolves to its first occurrence in
                // that walk.
                View found = name.equals(".") ? root.getChildAt(0) : root.findViewById(id);
                // null means no view with that id anywhere under the root, or, for ".", that the
                // root received no child.
                assertNotNull(cells[0] + ": no " + name, found);
                // The found view must be an instance of the first type, which a subclass also
                // passes; the message names the class that was actually found.
                assertTrue(cells[0] + ": " + cells[i] + " is " + found.getClass().getName(),
                        typeNamed(types[0]).isInstance(found));
                if (types.length > 1) {
                    // An ImageView is judged by its image and any other view by its background. So
                    // "rank=TextView+GradientDrawable" tests the TextView's background, while
                    // "left_turbine=ImageView+AnimationDrawable" tests the image, not the
                    // background.
                    Drawable drawable = found instanceof ImageView
                            ? ((ImageView) found).getDrawable() : found.getBackground();
                    // The drawable type is always looked up in android.graphics.drawable, so only
                    // framework drawable classes can be named in the table.
                    Class<?> drawableType = Class.forName("android.graphics.drawable." + types[1]);
                    // isInstance is false for null, so a view with no drawable fails here and the
                    // message reads "draws null".
                    assertTrue(cells[0] + ": " + cells[i] + " draws " + drawable,
                            drawableType.isInstance(drawable));
                }
            }
        }
    }

    /**
     * Dotted names follow the same rule as in the activity test. A bare "RecyclerView" or
     * "ViewPager" maps to the support-library class, since the bare-name lookup below would not
     * find either one.
     */
    private static Class<?> typeNamed(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            // "ui." names get the app package in front, so "ui.view.CirclePageIndicator" becomes
            // "com.obvolio.radar.tv.ui.view.CirclePageIndicator"; any other dotted name is loaded
            // as written.
            return Class.forName(name.startsWith("ui.") ? "com.obvolio.radar.tv." + name : name);
        }
        if (name.equals("RecyclerView")) {
            return Class.forName("android.support.v7.widget.RecyclerView");
        }
        if (name.equals("ViewPager")) {
            return Class.forName("android.support.v4.view.ViewPager");
        }
        // Other bare names are tried in android.widget first, then android.view. "ImageView" loads
        // from android.widget, while "ViewGroup" misses there and loads as android.view.ViewGroup.
        // A name in neither package throws ClassNotFoundException from the second lookup, which
        // fails the test.
        try {
            return Class.forName("android.widget." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.view." + name);
        }
    }
}
