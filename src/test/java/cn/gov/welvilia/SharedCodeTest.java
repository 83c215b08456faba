/*
 * Robolectric tests of shared helpers, each building its object directly, with the StubServer
 * booted and a QRCodeActivity as the context. They cover BaseRecyclerAdapter with an empty list,
 * the JSON parsing of the response proxies and JsonResponseParser, a POST through NetUtils with
 * body params, and the UIUtils and ClearEditText sizing rules. Each test checks a single rule that
 * a screen using the helper would rely on.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.activity.QRCodeActivity;
import cn.gov.welvilia.adapter.BaseRecyclerAdapter;
import cn.gov.welvilia.adapter.RecyclerViewHolder;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.bean.UpdateBean;
import cn.gov.welvilia.httpentity.HomeBannerProxy;
import cn.gov.welvilia.httpentity.HttpResp;
import cn.gov.welvilia.httpentity.HttpRespList;
import cn.gov.welvilia.httpentity.JsonResponseParser;
import cn.gov.welvilia.httpentity.UpdateProxy;
import cn.gov.welvilia.httpentity.UserInforProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.ClearEditText;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shared code that no screen reaches yet: the rules a screen that uses it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppHost.boot();
        // A live activity for inflating layouts and building views, made fresh for each test.
        activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
    }

    @Test
    public void anEmptyListWithAFooterShowsTheFooter() {
        // With no items, position 0 must take the view type of include_no_data, whose root id is
        // lin_no_data, not the row layout's.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, new ArrayList<>(),
                new int[]{0, R.layout.item_single_text, R.layout.include_no_data}) {
            @Override
            public void converItemView(RecyclerViewHolder holder, String s, int position) {
                ((TextView) holder.getView(R.id.tv_text)).setText(s);
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Creates and binds the holder by hand, as RecyclerView would, so no layout pass is
        // needed.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(R.id.lin_no_data, row.itemView.getId());
    }

    @Test
    public void proxiesReadTheirOwnJson() {
        // Each proxy reads the success/data envelope into its own type: an object for UpdateProxy,
        // a list of beans for HomeBannerProxy.
        HttpResp<UpdateBean> update = new UpdateProxy().fromJson("{\"success\":true,\"data\":{\"appUrl\":\"http://h/app.apk\"}}");
        assertEquals("http://h/app.apk", update.getData().getAppUrl());
        HttpRespList<BannerBean> banners = new HomeBannerProxy().fromJson("{\"success\":true,\"data\":[{\"imgUrl\":\"/img/b.png\"}]}");
        assertEquals("/img/b.png", banners.getData().get(0).getImgUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aListAnswerIsReadAsAList() throws Throwable {
        // A JSON array parsed with a List<UpdateProxy> type must come back as a list whose
        // elements are parsed proxies.
        Object answer = new JsonResponseParser().parse(new TypeToken<List<UpdateProxy>>() {}.getType(), List.class,
                "[{\"success\":true,\"data\":{\"appUrl\":\"http://h/app.apk\"}}]");
        assertEquals("http://h/app.apk", ((List<UpdateProxy>) answer).get(0).getData().getAppUrl());
    }

    @Test
    public void bodyParamsOfAPostReachTheServer() {
        // One-slot array so the anonymous callback can hand back its result; onFailed prefixes
        // "failed: " so a failure shows up in the assert message.
        String[] outcome = new String[1];
        NetUtils.post(Constant.URL_LOGIN)
                .setBodyParams(new String[][]{{"idcardNo", "110101199001010011"}, {"loginPwd", "abc123456"}})
                .setCallback(new NetUtils.HttpCallback<UserInforProxy>() {
                    @Override
                    public void onOk(UserInforProxy entity) {
                        outcome[0] = entity.getMessage();
                    }

                    @Override
                    public void onFailed(UserInforProxy entity) {
                        outcome[0] = "failed: " + entity.getMessage();
                    }
                });
        // Polls for up to 5 s; the expected text is the login success message, so idcardNo and
        // loginPwd must have reached the server in the body.
        AppHost.waitFor(() -> outcome[0] != null, 5000);
        assertEquals("登录成功", outcome[0]);
    }

    @Test
    public void anEmptyListWithADividerHasNoHeight() {
        ListView list = new ListView(activity);
        list.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.MATCH_PARENT, UIUtils.WRAP_CONTENT));
        // With zero rows a divider height of 1 must add nothing, so the computed height is 0.
        list.setDividerHeight(1);
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_single_text, R.id.tv_text, new ArrayList<>()));
        UIUtils.setListViewHeightBasedOnChildren(list);
        assertEquals(0, list.getLayoutParams().height);
    }

    @Test
    public void aNewTextViewKeepsItsSizeWhenOnlyTextAndMarginsAreSet() {
        TextView tv = new TextView(activity);
        // Setting text size 28 and zero margins must leave the width and height at WRAP_CONTENT.
        UIUtils.setTextViewMargin(tv, 28, 0, 0, 0, 0, UIUtils.BY_WIDTH);
        assertEquals(UIUtils.WRAP_CONTENT, tv.getLayoutParams().width);
        assertEquals(UIUtils.WRAP_CONTENT, tv.getLayoutParams().height);
    }

    /** 1080 px wide: a design px is 1.44 px, so the default 30 design px of text are 43.2 px. */
    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void aClearEditTextWithoutSizeTakesTheDefaultScaledOnce() {
        // An empty attribute set, so the text size comes from the default rather than from an
        // attribute.
        ClearEditText edit = new ClearEditText(activity, Robolectric.buildAttributeSet().build());
        assertEquals(43.2f, edit.getEditext().getTextSize(), 0.01f);
    }
}
