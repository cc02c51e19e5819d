/*
 * Runs the star-coin purchase screen: it loads the product list from the server and fills in
 * prices from billing product details. When the user picks a product, it creates a server order,
 * launches the billing purchase and sends the signed receipt back to the server for verification.
 * Network callbacks, the billing manager and the IM observer report back through one
 * numbered-message handler. There, messages 3 and 123 set the flags that gate the one-time price
 * query in 124; 6, 7, 9 and 10 drive re-verification and the IabRecordDao store of unverified
 * orders; and 8 shows a balance pushed as a custom IM attachment. The purchasing flag ignores
 * further selections while a purchase is under way. On creation, the first stored unverified order
 * is verified again.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.TotalAddAttachment;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.database.dao.IabRecordDao;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.StarCoinPealBean;
import com.obvolio.radar.tv.service.featured.StoreProductBean;
import com.obvolio.radar.tv.service.iab.a.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.a.ProductDetail;
import com.obvolio.radar.tv.service.iab.b.IabCallback;
import com.obvolio.radar.tv.service.iab.b.IabManager;
import com.obvolio.radar.tv.service.iab.util.BillingPurchase;
import com.obvolio.radar.tv.service.iab.util.BillingResult;
import com.obvolio.radar.tv.service.parser.ProductListParser;
import com.obvolio.radar.tv.ui.adapter.OnPageSelectListener;
import com.obvolio.radar.tv.ui.adapter.StarCoinRechargeAdapter;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 星币充值
 * </pre>
 */
public class RechargeStarCoinActivity extends BaseActivity implements OnPageSelectListener {
    public static final String TAG = RechargeStarCoinActivity.class.getName();
    private NavigationView navigation;
    private TextView totalCoinsText;
    private RecyclerView recyclerView;
    private StarCoinRechargeAdapter adapter;
    private IabManager billingHelper = null;
    List<StoreProductBean> products;
    private FollowController rechargeLoader;
    private ProgressBar progressBar;
    /**
     * Product of the current order; set in createOrder and read again when the purchase succeeds.
     */
    private StoreProductBean selectedProduct;
    private IabRecordDao orderStore;
    /**
     * Server order id from the last successful createOrder reply; passed to the billing launch and
     * used when the billing purchase carries no order id.
     */
    private String orderId;
    /**
     * Set by a selection and cleared by a purchase error, a purchase success or a network failure
     * while creating the order; onPageSelected returns early while it is true.
     */
    private boolean purchasing;
    /**
     * 待验证的订单
     */
    private IabSuccessInfo pendingOrder;

    /**
     * onInitResult sets billingAvailable, which onPageSelected checks before buying and onDestroy
     * checks before releasing the manager.
     */
    private IabCallback billingListener = new IabCallback() {
        @Override
        public void onInitResult(boolean result) {
            if (result) {
                billingAvailable = true;
            } else {
                showTip(getString(R.string.billing_not_available), handler);
                billingAvailable = false;
            }
        }

        @Override
        public void onPurchaseError(BillingResult result) {
            purchasing = false;
            if (result != null && result.getResponse() == 7) {
            }
        }

        @Override
        public void onPurchaseSuccess(BillingPurchase purchase) {
            LogUtil.logDebug("debug_log", TAG + "--> Iab 购买成功");
            purchasing = false;
            // Reports the purchase to Answers with a fixed item price of 1.0 in USD and the
            // product id from billing.
            Answers.getInstance().logPurchase(
                    new PurchaseEvent()
                            .putItemPrice(BigDecimal.valueOf(1.0))
                            .putItemName(App.sAppHelper != null ? App.sAppHelper.getName() : "")
                            .putCurrency(Currency.getInstance("USD"))
                            .putItemType("starCoin")
                            .putItemId(purchase.getProductId())
                            .putSuccess(true)
            );

            IabSuccessInfo info = new IabSuccessInfo();
            String purchaseData = purchase.getPurchaseData();
            String signature = purchase.getSignature();
            String orderId = purchase.getOrderId();
            // The local orderId shadows the field; an empty billing order id falls back to the
            // server order id from createOrder.
            orderId = TextUtils.isEmpty(orderId) ? RechargeStarCoinActivity.this.orderId : orderId;
            String productId = purchase.getProductId();
            info.setProductId(productId);
            info.setOrderId(orderId);
            info.setDataSignature(signature);
            info.setOrderJson(purchaseData);
            // The uid stored in shared preferences goes into the receipt sent to the server.
            info.setUid(SharedPrefsUtil.getString(RechargeStarCoinActivity.this, "uid"));
            // Kept in a field so the delayed re-verify (10) and the storing paths (7 and 9) can
            // reach this order later.
            pendingOrder = info;
            verifyOrder(info);

            // If no balance update arrives within 5000 ms, message 10 verifies pendingOrder again;
            // the IM observer removes it once the credit arrives.
            handler.sendEmptyMessageDelayed(10, 5000);
            // selectedProduct.getImageUrl() holds the currency code written into it by message
            // 124.
            AdjustUtil.trackPurchase(productId, selectedProduct.getImageUrl(),
                    SharedPrefsUtil.getString(getApplicationContext(), "uid"));

        }
    };
    private boolean billingAvailable = true;
    /**
     * Set by message 123; together with productsLoaded it gates the product-details query.
     */
    private boolean inventoryLoaded = false;
    private boolean productsLoaded = false;
    private List<String> productIds = null;
    /**
     * Makes the product-details query run at most once per activity.
     */
    private boolean inventoryQueried = false;
    /**
     * Counts re-verifications after server rejections: at most two are made.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_coin);


        // The loader posts to handler, which the field initialiser has already created before
        // onCreate.
        rechargeLoader = new FollowController(this, handler);
        // initBilling also binds the views and starts the balance and product requests, so it must
        // run before replies can reach the handler.
        initBilling();
        observeMessages(true);
        // The store must exist before resendPendingOrders reads it and before any handler message
        // saves or deletes an order.
        orderStore = new IabRecordDao(getApplicationContext());
        resendPendingOrders();



    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 重发第一条未处理的订单
     */
    private void resendPendingOrders() {

        // Stored orders are read on a worker thread; only the first is re-verified each time the
        // screen is created, so a backlog drains one order per visit.
        new Thread() {
            @Override
            public void run() {

                try {
                    List<IabSuccessInfo> orders = orderStore.queryAll();
                    if (orders != null) {
                        if (orders.size() > 0) {
                            IabSuccessInfo info = orders.get(0);
                            verifyOrder(info);
                        }
                    }
                    LogUtil.logDebug(TAG, TAG + "-->Thread name= " + Thread.currentThread().getName());

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }


            }
        }.start();

    }

    private void initBilling() {
        // Views are bound first so replies posted to the handler find totalCoinsText and
        // recyclerView ready.
        initViews();
        loadProducts();
        initListeners();
        // The manager is given the handler, so billing results can also arrive as handler
        // messages.
        billingHelper = new IabManager(handler);

        billingHelper.init(this, billingListener);
    }

    private void initViews() {
        initTipView();

        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getString(R.string.recharge_title));
        navigation.setRightText(getString(R.string.recharge_history));

        totalCoinsText = (TextView) findViewById(R.id.tv_total_coins);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_star_coin);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    private void loadProducts() {
        // The balance reply returns through rechargeLoader; fetchProducts posts the product list
        // as message 3.
        rechargeLoader.loadCoinBalance();
        fetchProducts();
    }

    private void initListeners() {

        navigation.setClickCallback(new NavigationView.NavigationClickCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(RechargeStarCoinActivity.this, RechargeHistoryActivity.class);
                startActivity(intent);
            }
        });



    }


    /**
     * 获取内购商品信息
     */
    private void fetchProducts() {
        // A network failure posts 5 (timeout tip) and a true "state" posts the parsed list as 3; a
        // false state, a null list or bad JSON posts nothing, leaving the product list unloaded.
        NetWorkManager.getInAppProducts(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtil.logDebug("debug_log", TAG + "--> 请求内购商品 结果=" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    boolean success = object.getBoolean("state");
                    if (success) {
                        JSONArray array = object.getJSONArray("data");
                        List<StoreProductBean> products = ProductListParser.parse(array);
                        if (products != null) {
                            handler.obtainMessage(3, products).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


    @Override
    public void onPageSelected(final int position) {
        // A tap during an ongoing purchase is ignored.
        if (purchasing) {
            return;
        }
        // Needs billing set up and the product list loaded; otherwise only a tip is shown.
        if (billingAvailable && products != null) {
            progressBar.setVisibility(View.VISIBLE);
            // With no purchase list or an empty one the order is created at once. Otherwise each
            // purchase is compared with the selected product id: a mismatch creates the order, and
            // a match registers a one-shot BillingReadyCallback that creates it later.
            List<BillingPurchase> purchases = billingHelper.queryInventory();
            if (purchases == null) {
                createOrder(position);
            } else {
                if (purchases.size() > 0) {
                    for (BillingPurchase purchase : purchases) {
                        if (!purchase.equals(products.get(position).getPid())) {
                            createOrder(position);
                        } else {
                            billingHelper.setRechargeCallback(new BillingReadyCallback() {
                                @Override
                                public void onReady() {
                                    billingHelper.setRechargeCallback(null);
                                    createOrder(position);
                                }
                            });
                        }
                    }
                } else {
                    createOrder(position);
                }
            }


        } else {
            showTip(getString(R.string.billing_not_available), handler);
        }
        // Set on every path through this method, including the unavailable-billing tip.
        purchasing = true;

    }

    private void createOrder(int position) {
        selectedProduct = products.get(position);
        final String productId = selectedProduct.getPid();


        NetWorkManager.createOrder(this, SharedPrefsUtil.getString(this, "uid"), productId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", TAG + "-->下单返回 错误 " + e);
                handler.obtainMessage(5).sendToTarget();
                // Only a network failure clears purchasing here; a refused order posts 4, which
                // shows an error tip.
                purchasing = false;

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.logDebug("debug_log", TAG + "-->充值下单 返回结果= " + result);


                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("state");
                    if (success) {
                        JSONObject jsonOrder = jsonObject.getJSONObject("data");
                        // Stored in the field because launchPurchase and onPurchaseSuccess read
                        // this.orderId later.
                        orderId = jsonOrder.getString("orderid");

                        // The manager learns the order and product before the purchase is
                        // launched.
                        billingHelper.setPurchaseInfo(orderId, productId);
                        // The response callback may run off the main thread, so the progress bar
                        // is hidden through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        launchPurchase(productId);
                    } else {
                        handler.obtainMessage(4).sendToTarget();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logDebug("debug_log", TAG + "-->解析充值下单数据错误 e=" + e);

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing manager gets the result first (request code 10001 from launchPurchase); only
        // results it does not consume reach the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 发起内购
     */
    private void launchPurchase(String productId) {
        LogUtil.logDebug("debug_log", TAG + "--> 发起Iab购买");
        // 10001 is the request code that returns to onActivityResult.
        billingHelper.launchPurchase(this, productId, 10001, this.orderId);
    }



    /**
     * 验证订单 向服务端确认
     */
    private void verifyOrder(final IabSuccessInfo dataInfo) {
        // A network failure posts 9 (store pendingOrder), an accepted receipt posts 6 with the
        // order (delete it from the store), and a rejection posts 7 (retry and store); a parse
        // error posts nothing.
        NetWorkManager.postRequest(dataInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(9).sendToTarget();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                LogUtil.logDebug("debug_log", TAG + "-->Android充值成功回调 返回结果 " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("state");
                    if (success) {
                        handler.obtainMessage(6, dataInfo).sendToTarget();
                    } else {
                        object.getString("msg");
                        handler.obtainMessage(7, dataInfo).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private List<ProductDetail> queryInventory(List<String> productIds) {
        List<ProductDetail> productDetailList = null;
        // Returns null until both flags are set. Example: if message 3 arrives first, its 124
        // finds inventoryLoaded false and does nothing, and the later 123 triggers the real query.
        if (inventoryLoaded && productsLoaded && billingHelper != null) {
            if(!inventoryQueried){
                productDetailList = billingHelper.queryProductDetails(productIds);
                inventoryQueried = true;
            }
        }
        return productDetailList;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(TAG, TAG + "-->onDestory()");
        // The manager is released only when its setup succeeded.
        if (billingAvailable) {
            billingHelper.release();
        }
        observeMessages(false);
        rechargeLoader.release();
        // Drops pending messages such as the delayed 10, so no verification starts after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            handleMessages(imMessages);
        }

        public void handleMessages(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;

            } else {
                for (int i = 0; i < messages.size(); i++) {
                    IMMessage message = messages.get(i);
                    // Only custom messages whose attachment is a TotalAddAttachment count as a
                    // balance credit.
                    if (message.getMsgType().getValue() == MsgTypeEnum.custom.getValue()) {
                        MsgAttachment attachment = (MsgAttachment) message.getAttachment();
                        if (attachment instanceof TotalAddAttachment) {
                            TotalAddAttachment totalAdd = (TotalAddAttachment) attachment;
                            int totalCoins = totalAdd.getTotal();
                            int addCoins = totalAdd.getAdd();
                            SharedPrefsUtil.putInt(RechargeStarCoinActivity.this, "user_star_coin", totalCoins);
                            LogUtil.logDebug("debug_log", TAG + "-->totalCoins =" + totalCoins + "  addCoins=" + addCoins);
                            // arg1 carries the new total and arg2 the amount added; message 8
                            // reads only arg1.
                            handler.obtainMessage(8, totalCoins, addCoins).sendToTarget();
                            // The credit has arrived, so the 5-second re-verify from
                            // onPurchaseSuccess is cancelled.
                            handler.removeMessages(10);
                        }
                    }
                }
            }
        }

    };

    private Handler handler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 5:
                    showTip(getString(R.string.network_time_out), handler);
                    break;
                case 3:
                    products = (List<StoreProductBean>) msg.obj;
                    // productIds follows the order of products and is what the details query asks
                    // billing about.
                    productIds = new ArrayList<>();
                    for (StoreProductBean product : products) {
                        productIds.add(product.getPid());
                    }
                    productsLoaded = true;
                    handler.sendEmptyMessage(124);
                    break;

                case 4:
                    showTip(getString(R.string.recharge_error), handler);
                    break;

                case 124:

                    List<ProductDetail> productDetails = queryInventory(productIds);
                    if (productDetails != null) {
                        for (ProductDetail detail : productDetails) {
                            if (products != null) {
                                for (StoreProductBean product : products) {
                                    if (detail.getProductId().equals(product.getPid())) {
                                        product.setPriceDescription(detail.getPrice());
                                        // The currency code is kept in the imageUrl field, where
                                        // onPurchaseSuccess later reads it for tracking.
                                        product.setImageUrl(detail.getPriceCurrencyCode());
                                    }
                                }
                            }

                            String price = detail.getPrice();
                            LogUtil.logDebug("debug_log", TAG + "-->price=" + price);
                        }
                        // Built only after prices are matched, so the list appears with billing
                        // prices; since the query runs once, this happens at most once.
                        adapter = new StarCoinRechargeAdapter(RechargeStarCoinActivity.this, products);
                        recyclerView.setAdapter(adapter);

                    }
                    break;
                case 123:
                    inventoryLoaded = true;
                    handler.sendEmptyMessage(124);

                    break;
                case 8:
                    int updateCoins = msg.arg1;
                    totalCoinsText.setText(NumberFormatUtil.formatNumber(updateCoins));
                    // Scales the balance text horizontally 1 to 2 to 1 over 1000 ms.
                    ObjectAnimator coinsAnimator = ObjectAnimator.ofObject(totalCoinsText, "scaleX", new FloatEvaluator(), 1, 2, 1)
                            .setDuration(1000);
                    coinsAnimator.start();
                    showTip(getString(R.string.recharge_success), handler);

                    Intent rechargeSuccess = new Intent();
                    rechargeSuccess.putExtra("recharge_total_star_coint", updateCoins);
                    // Result code 189 with the total in "recharge_total_star_coint" lets the
                    // caller read the new balance.
                    setResult(189, rechargeSuccess);
                    break;
                case 343:
                    if (msg.obj != null) {
                        StarCoinPealBean bean = (StarCoinPealBean) msg.obj;
                        int totalCoins = bean.getStarCoin();
                        totalCoinsText.setText(NumberFormatUtil.formatNumber(totalCoins));
                        SharedPrefsUtil.putInt(getApplicationContext(), "user_star_coin", totalCoins);
                    }
                    break;
                case 7:
                    if(EnvFlags.isDevEnv){
                        showTip("验证失败，正在重新请求", handler);
                    }

                    if (msg.obj != null) {
                        IabSuccessInfo dataInfo = (IabSuccessInfo) msg.obj;
                        // Example: a first rejection retries and sets retryCount to 1, a second
                        // retries and sets it to 2, and a third only stores the order.
                        if(retryCount < 2){
                            verifyOrder(dataInfo);
                            retryCount++;
                        }
                        // Stored on every rejection, even while retrying, so the order stays in
                        // the store until message 6 deletes it.
                        orderStore.save(pendingOrder);
                    }

                    break;
                case 6:
                    if (msg.obj != null) {
                        IabSuccessInfo dataInfo = (IabSuccessInfo) msg.obj;
                        // An accepted receipt is removed from the store.
                        orderStore.delete(dataInfo);
                    }

                    break;

                case 10:
                    // No balance update came within 5 seconds of the purchase, so the receipt is
                    // sent again.
                    verifyOrder(pendingOrder);
                    break;

                case 9:
                    // A network failure during verification keeps the order in the store for the
                    // next resend on creation.
                    orderStore.save(pendingOrder);
                    break;

            }
        }
    };

    /**
     * 注册或注销消息观察者
     */
    private void observeMessages(boolean register) {
        // Called with true in onCreate and false in onDestroy, so the observer is registered only
        // while the activity lives.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * onPageSelected registers this as a one-shot hook that clears itself and then creates the
     * order when the billing manager calls onReady.
     */
    public interface BillingReadyCallback {
        void onReady();
    }
}
