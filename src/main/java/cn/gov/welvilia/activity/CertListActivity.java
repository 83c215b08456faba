/*
 * Lists the user's certificates of the type passed in, fetched by ID card and real name from a
 * type-specific URL. For the four certificate types, a marker item with type -1 is appended after
 * the results. When none come back, the list shows only that marker and AddCertificateActivity
 * opens immediately for a result. The talent-name type gets no marker and switches between the
 * list and a no-data view instead. A RESULT_OK return reloads the list; any other result closes
 * the screen.
 */
package cn.gov.welvilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.CertContentAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.TalentBean;
import cn.gov.welvilia.httpentity.CertListProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 类说明：人才证书列表
 */
public class CertListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code used when opening AddCertificateActivity for a result.
     */
    public static final int CODE_ADD_CERT = 0x862;
    public static final int CODE_GO_CERT = 0x863;
    @ViewInject(R.id.talent_file_content_lv)
    private ListView talent_file_content_lv;
    private CertContentAdapter adapter;
    private List<TalentBean> mTalents;
    private int mType = CertHomeActivity.TYPE_JOB_CERT;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_cert_list);
    }

    @Override
    protected void initData() {
        super.initData();
        if(getIntent() != null) {
            mType = getIntent().getIntExtra(CertHomeActivity.KEY_CERT_TYPE, CertHomeActivity.TYPE_JOB_CERT);
        }
        setTitleStr("人才证书");
        // The request is asynchronous. The adapter is created right after it with the current
        // mTalents, which is null on first load, and the callback later swaps in data through
        // updateDatas.
        getList(getUrl());
        adapter = new CertContentAdapter(this, mTalents);
        adapter.setType(mType);
        talent_file_content_lv.setAdapter(adapter);
        // Thirty design units on the width basis, converted to pixels for the gap between list
        // rows.
        talent_file_content_lv.setDividerHeight((int) UIUtils.getRealSize(30, UIUtils.BY_WIDTH));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Maps the type to its list endpoint; unknown types fall back to the job-certificate list.
     */
    private String getUrl() {
        String url = Constant.URL_QUALI_LIST;
        switch (mType) {
            case CertHomeActivity.TYPE_JOB_CERT:
                url = Constant.URL_QUALI_LIST;
                break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                url = Constant.URL_PROFESSIONAL_LIST;
                break;
            case CertHomeActivity.TYPE_LEARNING:
                url = Constant.URL_EDUCATION_LIST;
                break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                url = Constant.URL_STUDENT_LIST;
                break;
            case CertHomeActivity.TYPE_TALENT_NAME:
                url = Constant.URL_TALENT_PROJECT_LIST;
                break;
            default:
                break;
        }
        return url;
    }
    private void getList(String url) {
        try {
            JSONObject object = new JSONObject().put("idcardNo", UserUtils.getUserIdCard())
                    .put("realName", UserUtils.getUserName());
            NetUtils.post(url).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<CertListProxy>() {
                @Override
                public void onOk(CertListProxy data) {
                    mTalents = data.getData();
                    // Talent-name entries can't be added from here, so no marker is appended and
                    // checkData picks between the list and the no-data view.
                    if(mType == CertHomeActivity.TYPE_TALENT_NAME) {
                        adapter.updateDatas(mTalents);
                        checkData();
                    } else {
                        // Marker item with type -1, always placed last in the list for the
                        // certificate types.
                        TalentBean talentBean = new TalentBean();
                        talentBean.setType(-1);
                        if(mTalents != null && mTalents.size() > 0) {
                            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                            mTalents.add(talentBean);
                            adapter.updateDatas(mTalents);
                        } else {
                            mTalents = new ArrayList<>();
                            mTalents.add(talentBean);
                            adapter.updateDatas(mTalents);
                            Bundle bundle = new Bundle();
                            bundle.putInt(CertHomeActivity.KEY_CERT_TYPE, mType);
                            // With no certificates, the add screen opens at once; its result
                            // decides in onActivityResult whether to reload or close.
                            JumpActivityForResult(AddCertificateActivity.class, CODE_ADD_CERT, bundle);
                        }
                    }
                }

                @Override
                public void onFailed(CertListProxy data) {
                    super.onFailed(data);
                    ToastUtil.show(data.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list and tips when there is at least one entry; otherwise shows only the no-data
     * view.
     */
    private void checkData() {
        if(mTalents != null && mTalents.size() > 0) {
            findViewById(R.id.lin_no_data).setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            talent_file_content_lv.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lin_no_data).setVisibility(View.VISIBLE);
            talent_file_content_lv.setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode is not checked: any RESULT_OK reloads via a fresh request, and any other
        // result, including backing out of the add screen, finishes this activity.
        if(resultCode == RESULT_OK) {
            getList(getUrl());
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position is not used; every item opens the same query screen.
        JumpActivity(CertificateQueryActivity.class);
    }
}
