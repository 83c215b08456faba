/*
 * Lists the apps that match a search word. getAllProd posts the word and flattens the grouped
 * response (each group holds its own list of IconBean) into the single mIcons list that backs
 * AppAdapter. checkDatas then shows either the list or the no-data block, depending on the
 * adapter's count. Tapping a row passes that item's action to HomeFragment.dealAction. mIcons is
 * created once in initAfterUI and shared with the adapter, so each search clears and refills it in
 * place.
 */
package cn.gov.welvilia.activity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.home.HomeFragment;
import cn.gov.welvilia.adapter.AppAdapter;
import cn.gov.welvilia.base.BaseFragment;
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

/**
 * App搜索
 */
public class SearchAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<IconBean> mIcons;
    private ListView list_app;
    private AppAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.view_only_list);
        list_app = (ListView) getView(R.id.list);
        // The list gets a top margin of 20 and zero padding, both sized through UIUtils with
        // BY_WIDTH.
        UIUtils.setViewMargin(list_app, 0, 20, 0, 0, UIUtils.BY_WIDTH);
        UIUtils.setViewPadding(list_app, 0, 0, 0, 0, UIUtils.BY_WIDTH);

    }

    @Override
    protected void initAfterUI() {
        mIcons = new ArrayList<>();
        adapter = new AppAdapter(getActivity(), mIcons);
        list_app.setAdapter(adapter);
        list_app.setOnItemClickListener(this);
    }

    public void getAllProd(String word) {
        try {
            NetUtils.post(Constant.URL_HOME_ENTE_ALL)
                    .setJsonStr(new JSONObject().put("name", word).toString())
                    .setCallback(new NetUtils.HttpCallback<AllProdListProxy>() {
                        @Override
                        public void onOk(AllProdListProxy data) {
                            List<SortIconBean> list = data.getData();
                            // Clearing first makes each answer replace the previous search's rows
                            // instead of adding to them.
                            mIcons.clear();
                            if (list != null && list.size() > 0) {
                                for (SortIconBean bean : list) {
                                    // Null groups and groups with a null or empty list are
                                    // skipped. For example, groups holding 2, 0 and 3 icons yield
                                    // 5 rows, kept in group order.
                                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                                        mIcons.addAll(bean.getList());
                                    }
                                }
                            }
                            adapter.updateDatas(mIcons);
                            checkDatas();
                        }

                        @Override
                        public void onFailed(AllProdListProxy data) {
                            super.onFailed(data);
                            ToastUtil.show(data.getMessage());
                            // A failed request leaves no results of an earlier search in place.
                            mIcons.clear();
                            adapter.updateDatas(mIcons);
                            checkDatas();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否有结果
     */
    private void checkDatas() {
        // The list and the no-data block are always set opposite, so exactly one of them is
        // visible.
        if (adapter.getCount() > 0) {
            list_app.setVisibility(View.VISIBLE);
            getView(R.id.lin_no_data).setVisibility(View.GONE);
        } else {
            list_app.setVisibility(View.GONE);
            getView(R.id.lin_no_data).setVisibility(View.VISIBLE);
        }

        

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The count check ignores a position past the current rows.
        if (adapter.getCount() > position) {
            IconBean bean = adapter.getItem(position);
            HomeFragment.dealAction(getActivity(), bean.getAction());
        }
    }
}
