/*
 * Runs the home screen: a greeting and status light, a banner carousel that scrolls by itself, a
 * grid of entry icons, the latest news card and an unread-notice dot. Each section loads through
 * its own NetUtils callback, fired from initAfterUI, onResume or onHiddenChanged. The layout
 * switches between a logged-in view and a guest view. The carousel timer, the pager's touch
 * listener and the page-change listener all share mTimer, banners and mImageView, so the indicator
 * dots follow the current page. The static helpers turn an icon action into an SDK page: they
 * first post to Constant.URL_GET_CSB_SIGN for a sign string, then open a Biap URL with that string
 * as its query, and report any bind or unbind result back to the server.
 */
package cn.gov.welvilia.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.DotSearchActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.MyEssCardActivity;
import cn.gov.welvilia.activity.NoticeListActivity;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.activity.SimpleScannerActivity;
import cn.gov.welvilia.activity.search.RootSearchPageActivity;
import cn.gov.welvilia.adapter.BannerViewAdapter;
import cn.gov.welvilia.adapter.IconAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.bean.NoticeBean;
import cn.gov.welvilia.bean.NoticeListBean;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.bean.ProxyListBean;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.httpentity.HomeBannerProxy;
import cn.gov.welvilia.httpentity.HomeEnterProxy;
import cn.gov.welvilia.httpentity.NoticesProxy;
import cn.gov.welvilia.httpentity.ProxiesProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.CommonDialog;
import cn.gov.welvilia.view.FixedSpeedScroller;
import cn.gov.welvilia.view.ScaleViewpagerView;

import com.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.ESSCApp;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description:本类作用：首页
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private TextView tv_username;
    private ImageView iv_qrcode;
    private ImageView iv_scan_code;
    private RelativeLayout rl_notice;
    private ImageView iv_status;
    private GridView grid_icon;
    private TextView tv_more;
    private ImageView iv_card;
    private TextView tv_card_date;
    private TextView tv_card_desc;
    private RelativeLayout ll_home_top;
    private LinearLayout ll_home_top_bar;
    private TextView tv_home_search;
    /**
     * Entry icons from the last non-empty URL_HOME_ENTER response; onItemClick reads the action at
     * the clicked grid position from here.
     */
    private List<IconBean> mIcons;
    private Button btn_goto_login;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private LinearLayout lin_no_login;
    private LinearLayout rl_home_banner;
    private LinearLayout rl_home_top_bar;
    private View view_notice;

    private BannerViewAdapter mAdapter;

    /**
     * Banner list from the last non-empty banner response. Its size is the modulus used to map the
     * pager's virtual page to a real banner and to an indicator dot.
     */
    private List<BannerBean> banners;

    /**
     * One indicator dot per banner, rebuilt in initIndicator. setIndicator indexes it up to
     * banners.size(), so it must be rebuilt whenever banners is replaced.
     */
    private ImageView[] mImageView;
    /**
     * At most one carousel timer runs at a time, because startTimer always cancels the previous
     * one before creating a new one.
     */
    private Timer mTimer;
    /**
     * Created on the thread that builds the fragment, so carousel steps posted from the timer
     * thread run there and can touch the ViewPager.
     */
    private Handler handler = new Handler();
    private Handler mChangePointHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    @Override
    protected void initView(LayoutInflater inflater) {
        // Inflates the layout and looks up every view before the listeners are set and the top bar
        // is sized, since both steps use these fields.
        setContentView(R.layout.fragment_home);
        tv_username = getView(R.id.tv_username);
        iv_qrcode = getView(R.id.iv_qrcode);
        iv_scan_code = getView(R.id.iv_scan_code);
        rl_notice = getView(R.id.rl_news_tips);
        view_notice = getView(R.id.view_notice);
        iv_status = getView(R.id.iv_status);
        grid_icon = getView(R.id.grid_icon);
        tv_more = getView(R.id.tv_more);
        iv_card = getView(R.id.iv_card);
        tv_card_date = getView(R.id.tv_card_date);
        tv_card_desc = getView(R.id.tv_card_desc);
        tv_home_search = getView(R.id.tv_home_search);
        viewPager = getView(R.id.viewpager);
        indicator = getView(R.id.indicator);
        ll_home_top_bar = getView(R.id.ll_home_top_bar);
        ll_home_top = getView(R.id.ll_home_top);
        rl_home_top_bar = getView(R.id.rl_home_top_bar);
        rl_home_banner = getView(R.id.rl_home_banner);
        btn_goto_login = getView(R.id.btn_goto_login);
        lin_no_login = getView(R.id.lin_no_login);
        initTopHeight();
        initListener();
        // ViewPager keeps its scroller in the private field mScroller. Swapping in a
        // FixedSpeedScroller makes each page change animate over 500 ms. If the lookup fails, the
        // exception is caught and the pager keeps its default scroller.
        mAdapter = new BannerViewAdapter(getActivity());
        try {
            Field mField = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity(), new LinearOutSlowInInterpolator());
            scroller.setmDuration(500);
            mField.setAccessible(true);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets a custom page transformer on the pager. setOffscreenPageLimit(3) keeps three pages
        // on each side of the current one alive.
        ScaleViewpagerView scaleViewpagerView = new ScaleViewpagerView();
        viewPager.setPageTransformer(true, scaleViewpagerView);
        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(3);

    }

    private void initLiveStatus() {
        iv_status.setImageResource(getStatusImgRes());
    }

    /**
     * Maps the user's status code to a light icon: "1" gives green, "2" gives yellow and "3" gives
     * red. Any other code falls through to the green default.
     */
    private int getStatusImgRes() {
        int res = R.mipmap.icon_light_green;
        String status_code = UserUtils.getStatus();
        switch (status_code) {
            case "1":
                res = R.mipmap.icon_light_green;
                break;
            case "2":
                res = R.mipmap.icon_light_yellow;
                break;
            case "3":
                res = R.mipmap.icon_light_red;
                break;
        }
        return res;
    }

    private void initListener() {
        // Pauses the carousel while a finger is down and restarts the full 5 s wait on release or
        // cancel. Returning false leaves the touch event to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    //放开时重新计时
                    startTimer();
                    break;
                case MotionEvent.ACTION_DOWN:
                    //按下停止计时
                    cancelTimer();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //取消时重新计时
                    startTimer();
                    break;
            }
            return false;
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Moves the highlighted dot on every page change. The guard skips this before any
            // banners have loaded, when mImageView has not been built yet.
            @Override
            public void onPageSelected(int position) {
                if (banners != null && banners.size() > 0) {
                    setIndicator(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel and drops any pending posts, so no step runs against the pager after
        // the fragment is destroyed.
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Waits 5000 ms, then every 5000 ms advances the pager by one page with animation. TimerTask
     * runs on a background thread, so the page change is posted to handler. Because the banner
     * adapter starts near the middle of a large count, moving forward past the last real banner
     * shows the first one again.
     */
    private void startTimer() {
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    int current_position = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(current_position, true);
                });
            }
        }, 5000, 5000);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Maps the virtual page to a real banner with a modulo. For example, with 5 banners page 12
     * gives 12 % 5 = 2, so dot 2 turns orange and the others turn white.
     */
    private void setIndicator(int position) {
        int current = position % banners.size();
        for (int i = 0; i < banners.size(); i++) {
            mImageView[i].setBackgroundResource(R.drawable.circle_orange);
            if (current != i) {
                mImageView[i].setBackgroundResource(R.drawable.circle_white);
            }
        }
    }

    /**
     * Rebuilds the indicator row from scratch, one 8 dp dot per banner with a 4 dp left gap after
     * the first. Dot 0 starts as the selected one, which matches the start page set in initBanner.
     */
    private void initIndicator() {
        indicator.removeAllViews();
        //加载ImageView数组
        mImageView = new ImageView[banners.size()];
        //新建ImageView对象
        for (int i = 0; i < banners.size(); i++) {
            mImageView[i] = new ImageView(getActivity());
            //设置圆点大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(8), UIUtils.dip2px(8));
            if (i > 0) {
                params.setMargins(UIUtils.dip2px(4), 0, 0, 0);
            }
            //填入LayoutParams
            mImageView[i].setLayoutParams(params);
            //初始化第一个ImageView背景为选中状态
            if (i == 0) {
                mImageView[i].setBackgroundResource(R.drawable.circle_orange);
            } else {
                mImageView[i].setBackgroundResource(R.drawable.circle_white);
            }
            //将数组中的ImageVIew加入到ViewGroup
            indicator.addView(mImageView[i]);
        }
    }


    /**
     * Sizes the top bar as 88 width-scaled units plus the status bar height, with the status bar
     * height as top padding so its content sits below the status bar. For example, a ratio of 1.5
     * and a status bar of 72 px give 132 + 72 = 204 px. The iv_top image is pushed down by the
     * status bar height plus 40 scaled units.
     */
    private void initTopHeight() {
        int statusHeight = ((BaseActivity) getActivity()).getStatusBarHeight();
        int ll_height = (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 88) + statusHeight;
        UIUtils.setViewLayoutParams(ll_home_top_bar, UIUtils.MATCH_PARENT, ll_height, UIUtils.BY_ORIGINAL);
        UIUtils.setViewPadding(ll_home_top_bar, 0, statusHeight, 0, 0, UIUtils.BY_ORIGINAL);
        UIUtils.setViewMargin((ImageView) getView(R.id.iv_top), 0, statusHeight + (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 40), 0, 0, UIUtils.BY_ORIGINAL);
    }

    /**
     * Refreshes the parts that depend on login or on the server each time the fragment resumes.
     * The banner is loaded in initAfterUI and onHiddenChanged instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        showName();
        initNotice();
        initIcons();
        initNews();
        initNotice();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mCommonDialog is static and holds a Context, so it is cancelled when the fragment pauses
        // and is not left showing over another screen.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.cancel();
        }
    }

    /**
     * A fragment swapped by show/hide gets no onResume, so becoming visible again reloads every
     * section, the banner included.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showName();
            initBanner();
            initIcons();
            initNews();
            initNotice();
        }
    }

    /**
     * Asks for the first 100 notices and shows the red dot if any of them is unread. Guests get no
     * request, so the dot keeps its current state. A response with null data also leaves the dot
     * unchanged, while an empty list hides it.
     */
    private void initNotice() {
        //消息界面状态
        if (!UserUtils.isLogin()) {
            return;
        }
        try {
            NetUtils.post(Constant.URL_NOTICE_LIST)
                    .setJsonStr(new JSONObject().put("pageNum", 1).put("pageSize", 100).toString())
                    .setCallback(new NetUtils.HttpCallback<NoticesProxy>() {
                        @Override
                        public void onOk(NoticesProxy proxy) {
                            NoticeListBean data = proxy.getData();
                            if (data != null) {
                                List<NoticeBean> noticeBeans = data.getData();
                                boolean hasUnread = false;
                                if (noticeBeans != null && noticeBeans.size() > 0) {
                                    for (NoticeBean noticeBean : noticeBeans) {
                                        // One unread notice is enough to show the dot, so the loop
                                        // stops at the first one it finds.
                                        if (!noticeBean.isIs_read()) {
                                            hasUnread = true;
                                            break;
                                        }
                                    }
                                    switchNotice(hasUnread);
                                } else {
                                    switchNotice(false);
                                }
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Registers this fragment as the click listener for the header, card, search and scan views
     * and as the item listener for the icon grid, then makes the first data loads.
     */
    @Override
    protected void initAfterUI() {
        iv_qrcode.setOnClickListener(this);
        iv_scan_code.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        tv_card_date.setOnClickListener(this);
        tv_card_desc.setOnClickListener(this);
        btn_goto_login.setOnClickListener(this);
        tv_home_search.setOnClickListener(this);
        getView(R.id.img_scan).setOnClickListener(this);
        getView(R.id.img_scan_code).setOnClickListener(this);
        viewPager.setOnClickListener(this);
        grid_icon.setOnItemClickListener(this);
        initBanner();
        initIcons();
        initNews();
    }

    /**
     * Requests category 2 with a page size of 1, so only the newest article fills the news card.
     * The card container is hidden when the list comes back empty.
     */
    private void initNews() {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("cat", 2);
            reqObj.put("pageNum", 1);
            reqObj.put("pageSize", 1);
            NetUtils.post(Constant.URL_PROXY_LIST)
                    .setJsonStr(reqObj.toString())
                    .setCallback(new NetUtils.HttpCallback<ProxiesProxy>() {
                        @Override
                        public void onOk(ProxiesProxy proxy) {
                            ProxyListBean data = proxy.getData();
                            List<ProxyBean> article_data = data.getArticleData();
                            if (article_data != null && article_data.size() > 0) {
                                ProxyBean proxyBean = article_data.get(0);
                                // The article is stored as the date view's tag. The click handler
                                // for the card image, title and date reads it back to open the
                                // detail page.
                                tv_card_date.setTag(proxyBean);
                                tv_card_desc.setText(proxyBean.getTitle());
                                // Trims the date to its first 10 characters. A longer timestamp
                                // keeps only that prefix, and a string of 10 characters or fewer
                                // is shown as is.
                                if (proxyBean.getDate().length() > 10) {
                                    tv_card_date.setText(proxyBean.getDate().substring(0, 10));
                                } else {
                                    tv_card_date.setText(proxyBean.getDate());
                                }
                                x.image().bind(iv_card, proxyBean.getImgUrl(), new ImageOptions.Builder()
                                        .setCrop(true)
                                        .setRadius(10)
                                        .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                        .setLoadingDrawableId(R.mipmap.img_news_default).setFailureDrawableId(R.mipmap.img_news_default)
                                        .build());
                                getView(R.id.rl_card_out).setVisibility(View.VISIBLE);
                            } else {
                                getView(R.id.rl_card_out).setVisibility(View.GONE);
                            }
                        }

                        // Shows the server's message as a toast when the news request fails.
                        @Override
                        public void onFailed(ProxiesProxy proxy) {
                            super.onFailed(proxy);
                            ToastUtil.show(proxy.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initIcons() {
        // A fresh IconAdapter is installed only when the response holds at least one icon. An
        // empty or null list keeps the grid and mIcons as they were.
        NetUtils.get(Constant.URL_HOME_ENTER).setCallback(new NetUtils.HttpCallback<HomeEnterProxy>() {
            @Override
            public void onOk(HomeEnterProxy proxy) {
                if (proxy.getData() != null && proxy.getData().size() > 0) {
                    mIcons = proxy.getData();
                    IconAdapter iconAdapter = new IconAdapter(getActivity(), mIcons);
                    grid_icon.setAdapter(iconAdapter);
                }
            }
        });
    }

    /**
     * Loads the type "1" banners. It then rebuilds the dots and restarts the carousel timer, so
     * the 5 s wait starts over after each refresh.
     */
    private void initBanner() {
        try {
            NetUtils.post(Constant.URL_HOME_BANNER)
                    .setJsonStr(new JSONObject().put("type", "1").toString())
                    .setCallback(new NetUtils.HttpCallback<HomeBannerProxy>() {
                        @Override
                        public void onOk(HomeBannerProxy proxy) {
                            if (proxy.getData() != null && proxy.getData().size() > 0) {
                                banners = proxy.getData();
                                if (banners != null) {
                                    mAdapter.setData(banners);
                                    initIndicator();
                                    // The start position is set only while the pager is still on
                                    // item 0, so a later refresh does not jump the user back to
                                    // the middle. The start is the middle of the adapter's count,
                                    // rounded down to a multiple of the banner count, so it maps
                                    // to banner 0. For example, a count of 1000 with 3 banners
                                    // gives 1000 / 3 / 2 * 3 = 498, and 498 % 3 = 0.
                                    if (viewPager.getCurrentItem() == 0) {
                                        viewPager.setCurrentItem(mAdapter.getCount() / banners.size() / 2 * banners.size());
                                    }
                                    startTimer();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initAddPoint() {
        float ratio = UIUtils.getParamRatio(UIUtils.BY_WIDTH);
    }

    /**
     * Every click first passes the host activity's light-status check. When that check returns
     * false the click is dropped.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        //检测灯色
        if (!((HomeActivity) getActivity()).checkLightStatus()) return;
        switch (v.getId()) {
            case R.id.btn_goto_login:
                JumpActivity(LoginActivity.class);
                break;
            case R.id.img_scan:
                JumpActivity(SimpleScannerActivity.class);
                break;
            case R.id.img_scan_code:
                // Scanning needs a stored sign number. Without one, a dialog offers to open the
                // social card page through getSocialSign with type 2, and the scan does not start.
                if (TextUtils.isEmpty(UserUtils.getSignNo())) {
                    new CommonDialog(getActivity()).showDialog("提示", "请先申领电子社保卡。",
                            false, new CommonDialog.OnBtnClickListener() {
                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onSureClick() {
                                    getSocialSign(getActivity(), 2);
                                }
                            });
                    return;
                }
                getSignBySignNo(SCAN_CODE_TYPE);
                break;
            case R.id.iv_card:
            case R.id.tv_card_desc:
            case R.id.tv_card_date:
                // The tag is null until initNews has loaded an article, so clicks before then do
                // nothing.
                if (tv_card_date.getTag() != null) {
                    ProxyBean proxyBean = (ProxyBean) tv_card_date.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", proxyBean.getId());
                    JumpActivity(ProxyDetailActivity.class, bundle);
                }
                break;
            case R.id.iv_qrcode:
                // Only guests are taken to the login page from this view. For a logged-in user the
                // click does nothing.
                if (!UserUtils.isLogin()) {
                    JumpActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_news_tips:
                JumpActivity(NoticeListActivity.class);
                break;
            case R.id.tv_home_search:
                JumpActivity(RootSearchPageActivity.class);
                break;
            case R.id.tv_more:
                ((HomeActivity) getActivity()).changeFragment(1);
                break;
        }
    }

    /**
     * Posts the stored sign number, reads the "data" string from the raw response and passes it on
     * according to type. SCAN_CODE_TYPE opens the QR page and FACE_CODE opens face validation. A
     * JSON error in the response is only printed.
     */
    private void getSignBySignNo(int type) {
        try {
            NetUtils.post(Constant.URL_GET_CSB_SIGN)
                    .setJsonStr(new JSONObject().put("signNo", UserUtils.getSignNo()).toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            try {
                                String data = new JSONObject(proxy.getRespStr()).getString("data");
                                ToastUtil.debugShow("signStr=" + data);
                                if (type == SCAN_CODE_TYPE) {
                                    startScanCode(getActivity(), data);
                                } else if (type == FACE_CODE) {
                                    startFaceDetect(getActivity(), data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type codes that getSignBySignNo compares against to pick which SDK page to open.
     */
    public static final int SCAN_CODE_TYPE = 1;
    public static final int DEAL_CODE = 2;
    public static final int FACE_CODE = 3;

    /**
     * Gets a sign string by posting the user's id card number and name as aac002 and aac003, then
     * opens face validation with it.
     */
    private void callFaceDetect(int type) {
        try {
            NetUtils.post(Constant.URL_GET_CSB_SIGN)
                    .setJsonStr(new JSONObject().put("aac002", UserUtils.getUserIdCard()).put("aac003", UserUtils.getUserName()).toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            try {
                                String data = new JSONObject(proxy.getRespStr()).getString("data");
                                ToastUtil.debugShow("signStr=" + data);
                                startFaceDetect(getActivity(), data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the face-validation URL by appending the sign string as the query after "?" and opens
     * it in MyEssCardActivity. Both callbacks only show debug toasts.
     */
    private void startFaceDetect(Context context, String signStr) {
        String url = Biap.getInstance().getFaceValidate() + "?" + signStr;
        LogUtils.d("url:->" + url);
        MyEssCardActivity.start(context, url, new ESSCCallBack() {
            @Override
            public void onResult(String result) {
                ToastUtil.debugShow(result);
            }

            @Override
            public void onSceneResult(String result) {
                ToastUtil.debugShow(result);
            }
        });
    }

    /**
     * Logged-in users see the top bar, banner and greeting with their status light, and the guest
     * prompt is hidden. Guests see only the login prompt. An empty user name leaves the greeting
     * blank rather than showing "·您好" alone.
     */
    private void showName() {
        if (UserUtils.isLogin()) {
            lin_no_login.setVisibility(View.GONE);
            ll_home_top_bar.setVisibility(View.VISIBLE);
            ll_home_top.setVisibility(View.VISIBLE);
            rl_home_banner.setVisibility(View.VISIBLE);
            rl_home_top_bar.setVisibility(View.VISIBLE);
            String userRealName = UserUtils.getUserName();
            tv_username.setText(!TextUtils.isEmpty(userRealName) ? userRealName + "·您好" : "");
            initLiveStatus();
        } else {
            ll_home_top_bar.setVisibility(View.GONE);
            lin_no_login.setVisibility(View.VISIBLE);
            ll_home_top.setVisibility(View.GONE);
            rl_home_banner.setVisibility(View.GONE);
            rl_home_top_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Grid taps also pass the light-status check, and guests are sent to login. The size check
     * ignores a position that mIcons no longer covers, for example after a refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //检测灯色
        if (!((HomeActivity) getActivity()).checkLightStatus()) return;
        if (adapterView == grid_icon) {
            if (!UserUtils.isLogin()) {
                JumpActivity(LoginActivity.class);
                return;
            }
            if (mIcons != null && mIcons.size() > position) {
                String action = mIcons.get(position).getAction();
                dealAction(getActivity(), action);
            }
        }
    }

    /**
     * Shows a confirm dialog with the given tip and the fixed title "提示". The title argument is
     * not used, and both buttons only close the dialog.
     */
    public static void showScanFaceDialog(Context context, String title, String tip) {
        new CommonDialog(context).showDialog("提示", tip,
                false, new CommonDialog.OnBtnClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSureClick() {
                    }
                });
    }

    /**
     * Routes an icon action by its domain path. "social_card" opens the social card SDK page.
     * "dot_query" with valid=1 first verifies the card password. "esscard_manage" asks for
     * confirmation first. Any other action goes straight to UrlTools.processAction.
     */
    public static void dealAction(Context context, String action) {
        Map<String, String> map = UrlTools.getUrlParamMap(action);
        if ("social_card".equals(UrlTools.getDomainPath(action))) {
            getSocialSign(context, 2);
        } else if ("dot_query".equals(UrlTools.getDomainPath(action))) {
            getSignNO(context);
            // For a valid=1 query the sign number saved under key_sign_no must be present. If it
            // is missing, a toast asks the user to bind a card and nothing opens. Otherwise
            // validDot runs the password check before the dot search page is shown.
            if (map != null && map.containsKey("valid") && "1".equals(map.get("valid"))) {
                String signNo = SPUtils.getString("key_sign_no");
                getSignNO(context);
                if (TextUtils.isEmpty(signNo)) {
                    ToastUtil.show("请先绑定社保卡");
                    return;
                }
                validDot(context, signNo);
            } else {
                UrlTools.processAction(action);
            }
        } else if ("esscard_manage".equals(UrlTools.getDomainPath(action))) {
            showTipDialog(context, action, "社保卡管理是针对个人实体社保卡进行挂失、解挂、启用、停用、密码修改、重置等操作，进入需进行扫脸认证。");
        } else {
            UrlTools.processAction(action);
        }
    }

    /**
     * Keeps at most one tip dialog by cancelling and dropping any earlier one first. The action
     * runs only when the user confirms.
     */
    public static void showTipDialog(Context context, String action, String tip) {
        if (mCommonDialog != null) {
            if (mCommonDialog.isShowing()) mCommonDialog.cancel();
            mCommonDialog = null;
        }
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.showDialog("提示", tip,
                false, new CommonDialog.OnBtnClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSureClick() {
                        UrlTools.processAction(action);
                    }
                });
    }

    /**
     * Static, so all instances share a single tip dialog. showTipDialog replaces it and onPause
     * cancels it.
     */
    private static CommonDialog mCommonDialog;

    /**
     * Requests the social sign number. A success response is only logged, and a failure shows the
     * server message.
     */
    public static void getSignNO(Context context) {
        NetUtils.get(Constant.URL_GET_SOCIAL_SIGN_NO)
                .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy proxy) {
                        LogUtils.e(proxy.getRespStr());
                    }

                    @Override
                    public void onFailed(BaseRespProxy proxy) {
                        super.onFailed(proxy);
                        ToastUtil.show(proxy.getMessage());
                    }
                });
    }

    /**
     * Exchanges the sign number for a sign string, which startValid uses to open the password
     * check page.
     */
    public static void validDot(Context context, String signNo) {
        try {
            NetUtils.post(Constant.URL_GET_CSB_SIGN)
                    .setJsonStr(new JSONObject().put("signNo", signNo).toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            try {
                                String data = new JSONObject(proxy.getRespStr()).getString("data");
                                startValid(context, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the password-check page with the sign string as its query. When the scene result
     * arrives, HomeActivity is opened and then DotSearchActivity, so the dot search page ends up
     * on top.
     */
    private static void startValid(Context context, String signStr) {
        String url = Biap.getInstance().getLogoutPwd() + "?" + signStr;
        MyEssCardActivity.start(context, url, new ESSCCallBack() {
            @Override
            public void onResult(String result) {
                ToastUtil.debugShow("吊起SDK成功");
                ToastUtil.debugShow(result);
            }

            @Override
            public void onSceneResult(String result) {
                ToastUtil.debugShow("密码验证,吊起SDK成功");
                ToastUtil.debugShow(result);
                JumpActivity(HomeActivity.class);
                JumpActivity(DotSearchActivity.class);
            }
        });
    }

    /**
     * 点吊起SDK
     */
    public static void getSocialSign(@NonNull Context context, int type) {
        if (UserUtils.isLogin()) {
            try {
                NetUtils.post(Constant.URL_GET_CSB_SIGN)
                        .setJsonStr(new JSONObject().put("aac002", UserUtils.getUserIdCard()).put("aac003", UserUtils.getUserName()).toString())
                        .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                            @Override
                            public void onOk(BaseRespProxy proxy) {
                                try {
                                    String data = new JSONObject(proxy.getRespStr()).getString("data");
                                    switch (type) {
                                        case 2:
                                            startSocial(context, data);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JumpActivity(LoginActivity.class);
        }

    }


    /**
     * Starts the QR-code page directly through ESSCApp rather than MyEssCardActivity, with
     * "#333333" as its last argument. Both callbacks are empty.
     */
    private static void startScanCode(Context context, String signStr) {
        String url = Biap.getInstance().getQrCode() + "?" + signStr;
        ESSCApp.getsInstantes().startSdk(context, url, new ESSCCallBack() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onSceneResult(String result) {

            }
        }, "#333333");

    }

    /**
     * Opens the social card index page and handles the bind result that comes back in onResult as
     * JSON.
     */
    private static void startSocial(Context context, String signStr) {
        String url = Biap.getInstance().getIndexUrl() + "?" + signStr;
        LogUtils.d("url:->" + url);
        MyEssCardActivity.start(context, url, new ESSCCallBack() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("actionType")) {
                        String actionType = jsonObject.getString("actionType");
                        // When actionType is "001", the result is reported through notifyBind and
                        // the returned sign number is saved both in UserUtils and under
                        // key_sign_no. Later scans and dot queries read it from there.
                        if ("001".equals(actionType)) {
                            notifyBind(jsonObject);
                            if (jsonObject.has("signNo")) {
                                String signNo = jsonObject.getString("signNo");
                                ToastUtil.debugShow("signNo:" + signNo);
                                UserUtils.setSignNo(signNo);
                                SPUtils.put("key_sign_no",signNo);
                            }
                        } else if ("003".equals(actionType)){
                            if (jsonObject.has("signNo")) {
                                ToastUtil.debugShow("signNo:" + jsonObject.getString("signNo"));
                                UserUtils.setSignNo("");
                                SPUtils.put("key_sign_no","");
                            }
                            notifyUnBind(jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.debugShow("吊起SDK成功");
                ToastUtil.debugShow(result);
            }

            @Override
            public void onSceneResult(String result) {

            }
        });

    }

    /**
     * Forwards the SDK's JSON result unchanged to the unbind endpoint. Success and failure both
     * show only debug toasts.
     */
    private static void notifyUnBind(JSONObject jsonObject) {
        try {
            NetUtils.post(Constant.URL_ESSCARD_UNBIND)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>(false) {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            LogUtils.d("解除绑定同步到后台");
                            ToastUtil.debugShow("notifyUnBind ok:" + proxy.getRespStr());
                        }

                        @Override
                        public void onFailed(BaseRespProxy proxy) {
                            super.onFailed(proxy);
                            ToastUtil.debugShow("notifyUnBind failed:" + proxy.getRespStr());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the id card number stored under user_id_card_num as esscNo to the SDK's JSON object and
     * posts it to the binding endpoint. JSONObject.put changes that same object, so its caller
     * sees esscNo in it too.
     */
    private static void notifyBind(JSONObject jsonObject) {
        try {
            NetUtils.post(Constant.URL_ESSCARD_BINDING)
                    .setJsonStr(jsonObject.put("esscNo", SPUtils.getString("user_id_card_num")).toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>(false) {
                        @Override
                        public void onOk(BaseRespProxy proxy) {
                            LogUtils.d("绑定信息同步到后台");
                            ToastUtil.debugShow("notifyBind ok:" + proxy.getRespStr());
                        }

                        @Override
                        public void onFailed(BaseRespProxy proxy) {
                            super.onFailed(proxy);
                            ToastUtil.debugShow("notifyBind failed:" + proxy.getRespStr());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * view_notice is null until initView has run, so a notice response that arrives before then is
     * ignored.
     */
    public void switchNotice(boolean showRedDot) {
        if (view_notice != null) {
            if (showRedDot) {
                view_notice.setVisibility(View.VISIBLE);
            } else {
                view_notice.setVisibility(View.GONE);
            }
        }
    }
}
