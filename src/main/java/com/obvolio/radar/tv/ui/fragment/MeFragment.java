/*
 * Shows the user's profile header, counters and wallet above a menu list, and routes taps to other
 * screens. On each resume it first fills name, signature and avatar from values cached in shared
 * preferences, then asks the FollowController to load the profile and coin balance. Those results
 * come back as handler messages, which render the header, publish the profile to App.sAppHelper
 * and write it back to preferences. A MessagePresenter, created in onViewCreated, checks for new
 * messages by toggling the red dot through showLoading and hideLoading, and fetches a cash-out
 * URL. The controller is created in onCreate and released, together with the presenter, in
 * onDestroy.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.presenter.user.MessagePresenter;
import com.obvolio.radar.tv.account.view.CashOutView;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.featured.StarCoinPealBean;
import com.obvolio.radar.tv.ui.activity.LoginActivity;
import com.obvolio.radar.tv.ui.activity.me.AboutActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.ConversationActivity;
import com.obvolio.radar.tv.ui.activity.me.ExpActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.HeadPortraitActvity;
import com.obvolio.radar.tv.ui.activity.me.ProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.ui.adapter.MeMenuAdapter;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.NewMessageIconUtil;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

/**
 * "我"界面 / 个人中心界面
 */
public class MeFragment extends TokenExpiredFragment implements View.OnClickListener, CashOutView {

	private static final String TAG = MeFragment.class.getName();

	/**
	 * Set in onAttach; refreshProfile reads it on resume, which the fragment lifecycle always runs
	 * after attach.
	 */
	private Context context;
	// 资料布局
	/**
	 * 登录昵称
	 */
	private TextView nickName;
	/**
	 * 签名
	 */
	private TextView signature;
	private TextView userId;
	private ImageView photo;
	// 数值布局
	private TextView likes;
	private TextView followers;
	private TextView favorites;
	private TextView starCoin;
	private TextView pearl;

	private ProgressBar progressBar;

	// 无资料布局
	private TextView loginText;

	/**
	 * 功能列表
	 */
	private ListView listView;
	private MeMenuAdapter adapter;

	private String defaultText = "";

	/**
	 * flag for isLogined
	 */
	private boolean loggedIn = true;

	/**
	 * Last profile stored by the handler; the menu positions 2 and 4 and the avatar click read it,
	 * and the avatar click does nothing while it is null.
	 */
	private UserProfile userInfo;
	/**
	 * Last non-null wallet passed to showWallet; its star coin total is sent to the recharge
	 * screen.
	 */
	private StarCoinPealBean walletInfo;

	// 展示无法获取信息的提示
	private TextView tipsView;
	/**
	 * Every message first hides the progress bar, whatever its code, and then the case decides
	 * what else to show.
	 */
	private BaseHandler handler = new BaseHandler(this.getActivity()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {

			case 342:
				if (msg.obj instanceof ResultData && msg.obj != null) {
					ResultData data = (ResultData) msg.obj;
					// userInfo is replaced before the state check, so an unsuccessful response
					// still overwrites the previously stored profile.
					userInfo = data.getData();
					if (data.isState() && userInfo != null) {
						showUserInfo(userInfo);
						App.sAppHelper = userInfo;
						listView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 114:
				// Hides the menu list and shows the network timeout toast.
				listView.setVisibility(View.INVISIBLE);
				ToastUtil.showToast(getActivity(), getString(R.string.network_time_out));
				break;
			case 100000:
				// displayTip posts this code three seconds after showing a tip.
				hideTip();
				break;
			case 343:
				// showWallet ignores a null object, so the previous wallet values stay on screen.
				StarCoinPealBean walletInfo = (StarCoinPealBean) msg.obj;
				showWallet(walletInfo);
				break;
			default:
				break;
			}

		}

	};
	private FollowController controller;
	private View unloginLayout;
	private View loginLayout;
	private View redDot;

	public MeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with this fragment's handler, so the controller's results arrive as the messages
		// handled above.
		controller = new FollowController(getActivity().getApplicationContext(), handler);
		LogUtil.logInfo("debug_log", TAG + "-->onCreate()" + "  new  UserInfoController=" + controller);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LogUtil.logDebug("debug_log", TAG + "-->onAttach context=" + context);
		this.context = context;
		// The handler is created during field initialisation, before the fragment is attached, so
		// it receives its context here.
		handler.setContext(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_me, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// 功能的List
		listView = (ListView) view.findViewById(R.id.me_main_listview);
		adapter = new MeMenuAdapter(getActivity(), defaultText);

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_tab_me);
		// 头部资料
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the ListView adds it as a header row.
		View headerView = inflater.inflate(R.layout.me_head, null, false);
		// The background is chosen only once, from the session state at the time the views are
		// created.
		if(UserStateUtil.isSessionValid()) {
			headerView.findViewById(R.id.ll_user).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.h_nav_bg_color));
		}
		nickName = (TextView) headerView.findViewById(R.id.nick_name);
		signature = (TextView) headerView.findViewById(R.id.signature);
		userId = (TextView) headerView.findViewById(R.id.user_id);
        headerView.findViewById(R.id.iv_message).setOnClickListener(this);
        redDot = headerView.findViewById(R.id.v_message_red);
        redDot.setBackgroundResource(NewMessageIconUtil.getNewMessageHintResId());
		photo = (ImageView) headerView.findViewById(R.id.me_iv_photo);
		// The header is added before setAdapter; ListView on platform versions below API 19
		// rejects headers added after an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		// Receives the level icon that showUserInfo loads through ImageLoader.
		rangeImage = (ImageView)headerView.findViewById(R.id.me_header_range_img);
		loginLayout = headerView.findViewById(R.id.me_login);
		unloginLayout = headerView.findViewById(R.id.me_unlogin);
		loginText = (TextView) headerView.findViewById(R.id.login_tv);
		// 头部数字标签
		likes = (TextView) headerView.findViewById(R.id.me_header_likes);
		followers = (TextView) headerView.findViewById(R.id.me_header_followers);
		favorites = (TextView) headerView.findViewById(R.id.me_header_favorites);
		starCoin = (TextView) headerView.findViewById(R.id.me_header_star_coin);
		pearl = (TextView) headerView.findViewById(R.id.me_header_pearl);
		// 监听事件初始化
		bindListeners(headerView);
		tipsView = (TextView) view.findViewById(R.id.tab_me_tips);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.logDebug("debug_log", TAG + " onViewCreated");
		// Created here and used later by onHiddenChanged, requestCashOut and onDestroy.
		presenter = new MessagePresenter(this);
		presenter.checkNewMessage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public void onStart() {
        super.onStart();
		LogUtil.logDebug("debug_log", TAG + "--> onStart()-->UserInfoControl  loadData()");
    }

    @Override
    public void onResume() {
    	super.onResume();
		LogUtil.logDebug("debug_log", TAG + "--> onResume()-->UserInfoControl  loadData()");
		// Cached values are shown right away; the network results then overwrite them when the
		// handler receives them.
		refreshProfile();
    	loadUserInfo();
	}

    @Override
    public void onStop() {
    	super.onStop();
		LogUtil.logDebug("debug_log", TAG + "--> onStop()");
    }
    /**
     * 启动线程获取用户信息
     */
    private void loadUserInfo() {
    	// The stored uid is the id whose profile the controller fetches.
    	String userId = SharedPrefsUtil.getString(getActivity(), "uid");
		controller.loadUserInfo(userId);
		controller.loadCoinBalance();
    }

    /**
     * 显示信息
     *
     * @param userInfo
     */
    private void showUserInfo(UserProfile userInfo) {
    	// Keep the same pairing used when the prefs are written below, because refreshProfile
    	// reads those prefs back into the same views.
    	if(loggedIn && userInfo != null) {

            nickName.setText(userInfo.getName());
            signature.setText(userInfo.getSignature());
            userId.setText(userInfo.getUserId());
            likes.setText(TextFormatUtil.formatLargeNumber(userInfo.getLikes()));
            followers.setText(TextFormatUtil.formatLargeNumber(userInfo.getFollowerCount()));
            // The favorites counter shows the following count.
            favorites.setText(TextFormatUtil.formatLargeNumber(userInfo.getFollowingCount()));
            final String imageUrl = userInfo.getAvatarUrl();
    		// A result can arrive after the fragment has detached, and Glide needs a live
    		// activity.
    		if(this != null && getActivity() != null) {
	            try {
					Glide.with(getActivity()).load(imageUrl)
							.placeholder(R.drawable.icon_user_round_default)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photo);

				} catch (Exception e) {e.printStackTrace();}

				ImageLoader.loadLevelIcon(getActivity(), userInfo.getLevel(), rangeImage);
    		}
            // 保存信息至preferenceImageUrl
           if(getActivity() != null) {
	           SharedPrefsUtil.putString(getActivity(), "profile_user_image", imageUrl);
	    	   LogUtil.logDebug("debug_log", TAG + "-->保存用户信息到本地");
	    	   SharedPrefsUtil.putString(getActivity(), "profile_user_name", userInfo.getName());
	           SharedPrefsUtil.putString(getActivity(), "profile_signature", userInfo.getSignature());
	           SharedPrefsUtil.putInt(getActivity(), "profile_gender", userInfo.getSex());
	           // A birthday of "0" is not written, so any birthday stored earlier stays in place.
	           if(!userInfo.getBirthday().equals("0")) {
					SharedPrefsUtil.putString(getActivity(), "profile_birthday", userInfo.getBirthday());
				}

	           SharedPrefsUtil.putString(getActivity(), "profile_user_image", userInfo.getAvatarUrl());
           }
			// 对比头像
			if (PhotoCaptureUtil.getCropFile() != null && PhotoCaptureUtil.getCropFile().length() <= 0) {
				new Thread(){
					public void run() {
						try {
							// Glide's get() blocks until the bitmap is ready, which is why this
							// call runs on a separate thread.
							Bitmap bm = Glide.with(getActivity().getApplicationContext()).load(imageUrl).asBitmap().into(500,500).get();
							PhotoCaptureUtil.saveCropBitmap(bm);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
    	}
	}
    /**
     * 显示星币和钻石
     * @param wallet
     */
    private void showWallet(StarCoinPealBean wallet) {
		if (wallet != null) {
			walletInfo = wallet;
			starCoin.setText(NumberFormatUtil.formatNumber(walletInfo.getStarCoin()));
			pearl.setText(NumberFormatUtil.formatNumber(walletInfo.getPeal()));
		}
	}

	/**
	 * 创建点击事件
	 *
	 * @param headerView
	 */
	private void bindListeners(View headerView) {
		// list item 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Position 0 is the header row, so the first menu item is position 1; a position
				// equal to the adapter count plus one is treated as a footer and ignored.
				if (position == 0 || position == parent.getAdapter().getCount() + 1) {
					// headerView or footerView
				} else {
					Intent intent = null;
					if (position == 1) {
						// Positions 1 and 2 go through createIntent, so a user without a valid
						// session is sent to the login screen instead.
						intent = createIntent(ProfileActivity.class);
					} else if (position == 2) {
						intent = createIntent(ExpActivity.class);
						intent.putExtra("user_info",userInfo);
					} else if (position == 3) {
						intent = new Intent(getActivity(), SettingActivity.class);
						// The environment is initialised before the settings screen starts.
						EnvSwitcher.initEnv(getActivity());
					} else if (position == 4) {
                        // Without a loaded profile no intent is built, and the tap does nothing.
                        if (userInfo != null) {
                            intent = AccountSettingActivity.createIntent(getActivity(), userInfo.getUserId());
                        }
                    } else if (position == 5) {
						intent = new Intent(getActivity(), AboutActivity.class);
					}
					if (intent != null) {
						// The list position also serves as the request code.
						startActivityForResult(intent, position);
					}
				}
			}
		});

		// 点击事件
		headerView.findViewById(R.id.me_records_iv).setOnClickListener(this);
		headerView.findViewById(R.id.me_likes).setOnClickListener(this);
		headerView.findViewById(R.id.me_follower).setOnClickListener(this);
		headerView.findViewById(R.id.me_favorites).setOnClickListener(this);
		headerView.findViewById(R.id.me_star_coin).setOnClickListener(this);
		headerView.findViewById(R.id.me_pearl).setOnClickListener(this);
		photo.setOnClickListener(this);
		loginText.setOnClickListener(this);

	}

	/**
	 * 根据是否登录，创建Intent
	 *
	 * @param cls
	 * @return
	 */
	private Intent createIntent(Class<?> cls) {
		// As a side effect this refreshes loggedIn, so showUserInfo renders nothing after the
		// session has stopped being valid.
		loggedIn = UserStateUtil.isSessionValid();
		return loggedIn ? new Intent(getActivity(), cls) : new Intent(getActivity(),
				LoginActivity.class);
	}

	@Override
	public void onClick(View v) {
		if (this != null) {
			switch (v.getId()) {
				case R.id.me_records_iv:
					// 录像
					Intent intent = new Intent(getActivity(), RecordsActivity.class);
					// Opens the records screen for the user's own id.
					intent.putExtra("records_get_anchorid",SharedPrefsUtil.getString(getActivity(), "uid"));
					startActivity(intent);
					break;
				case R.id.me_iv_photo:
					//编辑用户头像
					if (userInfo != null){
						// Uses request code 100, which is separate from the menu positions 1 to 5.
						startActivityForResult(new Intent(getActivity(), HeadPortraitActvity.class), 100);
					}
					break;
				case R.id.login_tv:
					// 登录
					startActivity(new Intent(getActivity(), LoginActivity.class));
					break;
				case R.id.me_follower:
					startActivity(createIntent(FollowersActivity.class));
					break;
				case R.id.me_favorites:
					startActivity(createIntent(FavoritesActivity.class));
					break;
				case R.id.me_star_coin:
					// 星币
					Intent exchangeIntent = createIntent(RechargeStarCoinActivity.class);
					// The total is added only once a wallet has been received.
					if (walletInfo != null) {
						exchangeIntent.putExtra("total_coin", walletInfo.getStarCoin());
					}
					startActivity(exchangeIntent);
					break;
				case R.id.me_pearl:
					// 查看提现记录
					requestCashOut();
					break;
                case R.id.iv_message:
                    startActivity(new Intent(getActivity(), ConversationActivity.class));
                default:
					break;
			}

		}
	}

	private ImageView rangeImage;

	private MessagePresenter presenter;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Checks for new messages again each time the fragment becomes visible after being hidden.
		if (!isHidden()) {
			LogUtil.logDebug("debug_log", TAG + "-->not hidden");
			presenter.checkNewMessage();
		}
	}

	/**
	 * 主播资料维护
	 *
	 * 在onResume()方法中调用
	 */
	private void refreshProfile() {
		// Reads the keys that showUserInfo writes, so the header shows the last profile saved on
		// this device.
		Context ctx = context.getApplicationContext();
		String userName = SharedPrefsUtil.getString(ctx, "profile_user_name");
		String signTag = SharedPrefsUtil.getString(ctx, "profile_signature");
		String imageUrl = SharedPrefsUtil.getString(ctx, "profile_user_image");
		nickName.setText(userName);
		signature.setText(signTag);
		Glide.with(context).load(imageUrl).placeholder(R.drawable.icon_user_round_default).into(photo);
	}

	private void requestCashOut() {
		presenter.checkCashOut();
	}

	@Override public void showCashOutInfo(CheckCashOutResponse checkCashOutResponse) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// The URL from the response is opened with ACTION_VIEW by whichever app handles it.
		String url = checkCashOutResponse.getData().getUrl();
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override public void showError(String message) {
		displayTip(message);
	}

	@Override public void setLoading(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override public void showLoading() {
		// The red dot is shown or hidden through these two loading callbacks.
		redDot.setVisibility(View.VISIBLE);
	}

	@Override public void hideLoading() {
		redDot.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logInfo("debug_log", TAG + "--> controller.destroy()");
		// Releases the controller created in onCreate, and then the presenter.
		controller.release();
		presenter.destroy();
	}

	private void displayTip(String tips) {
		if (tipsView != null) {
			// Any pending hide is dropped first, so each new tip stays up for a full three
			// seconds; for example, tips shown at 0 s and 2 s are hidden at 5 s.
			handler.removeMessages(100000);
			tipsView.setText(tips);
			tipsView.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(100000,
					3000L);
		}
	}
	private void hideTip() {
		if (tipsView != null) {
			tipsView.setText("");
			tipsView.setVisibility(View.GONE);
		}
	}
}
