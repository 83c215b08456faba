/*
 * Shows every entry icon in three grids: card management, talent services and work services.
 * initData gives each grid an empty adapter, then one request fetches all categories. Each
 * category is routed to a grid by exact match on its Chinese category name. Tapping an icon hands
 * that icon's action to HomeFragment.dealAction.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.home.HomeFragment;
import cn.gov.welvilia.adapter.IconAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.bean.SortIconBean;
import cn.gov.welvilia.httpentity.AllProdListProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 类说明：查看全部
 */
public class AllProdActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.grid_cert_card)
    private GridView grid_cert_card;
    @ViewInject(R.id.grid_work_service)
    private GridView grid_work_service;
    @ViewInject(R.id.grid_talent_service)
    private GridView grid_talent_service;

    private List<IconBean> certList;
    private IconAdapter certAdapter;
    private List<IconBean> workList;
    private IconAdapter workAdapter;
    private List<IconBean> talentList;
    private IconAdapter talentAdapter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_prod);
    }

    @Override
    protected void initListener() {
        super.initListener();
        grid_cert_card.setOnItemClickListener(this);
        grid_work_service.setOnItemClickListener(this);
        grid_talent_service.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("查看全部");
        // Twenty design units converted to real pixels on the width basis, used as the vertical
        // spacing of all three grids.
        int margin = (int) UIUtils.getRealSize(20, UIUtils.BY_WIDTH);
        certList = new ArrayList<>();
        // Each adapter starts with no data and is filled later through updateDatas once the
        // request returns.
        certAdapter = new IconAdapter(this, null);
        grid_cert_card.setVerticalSpacing(margin);
        grid_cert_card.setAdapter(certAdapter);

        workList = new ArrayList<>();
        workAdapter = new IconAdapter(this, null);
        grid_work_service.setVerticalSpacing(margin);
        grid_work_service.setAdapter(workAdapter);

        talentList = new ArrayList<>();
        talentAdapter = new IconAdapter(this, null);
        grid_talent_service.setVerticalSpacing(margin);
        grid_talent_service.setAdapter(talentAdapter);

        getAllProd();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){

        }
    }

    /**
     * 获取所有标签列表
     */
    private void getAllProd() {
        try {
            JSONObject object = new JSONObject().put("name", "");
            NetUtils.post(Constant.URL_HOME_ENTE_ALL).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<AllProdListProxy>() {
                @Override
                public void onOk(AllProdListProxy data) {
                    List<SortIconBean> list = data.getData();
                    // A null or empty response leaves all three grids empty without any message.
                    if(list != null && list.size() > 0) {
                        for(SortIconBean iconBean : list) {
                            List<IconBean> items = iconBean.getList();
                            // Categories whose name matches none of the three strings are ignored.
                            // If two categories share a name, the later one replaces the earlier,
                            // because the list is cleared before each fill.
                            if("证卡管理".equals(iconBean.getCatName())) {
                                certList.clear();
                                certList.addAll(items);
                                certAdapter.updateDatas(certList);
                            } else if("人才服务".equals(iconBean.getCatName())) {
                                talentList.clear();
                                talentList.addAll(items);
                                talentAdapter.updateDatas(talentList);
                            } else if("办事服务".equals(iconBean.getCatName())) {
                                workList.clear();
                                workList.addAll(items);
                                workAdapter.updateDatas(workList);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(AllProdListProxy data) {
                    super.onFailed(data);
                    ToastUtil.show(data.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter type and the position bound are both checked before reading an item, so a
        // stale position does nothing.
        if(adapterView.getAdapter() instanceof IconAdapter) {
            IconAdapter iconAdapter = (IconAdapter) adapterView.getAdapter();
            if(iconAdapter.getCount() > i) {
                HomeFragment.dealAction(this, iconAdapter.getItem(i).getAction());
            }
        }
    }
}
