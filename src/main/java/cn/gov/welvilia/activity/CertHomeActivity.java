/*
 * Menu of five talent-file categories. Each image opens CertListActivity with its type code under
 * KEY_CERT_TYPE. CertListActivity, and AddCertificateActivity after it, switch on that code to
 * choose their endpoints.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 类说明：我的人才档案
 */
public class CertHomeActivity extends BaseActivity {
    /**
     * Codes 17 to 21 travel as intent extras. TYPE_TALENT_NAME is handled only by the list screen;
     * the add screen has no case for it and falls back to job-certificate URLs.
     */
    public static final int TYPE_JOB_CERT = 17;
    public static final int TYPE_PROFOSER_SKILL = 18;
    public static final int TYPE_LEARNING = 19;
    public static final int TYPE_SKILL_SCHOOL = 20;
    public static final int TYPE_TALENT_NAME = 21;
    /**
     * Extra key read by CertListActivity and AddCertificateActivity; they default to TYPE_JOB_CERT
     * when it is absent.
     */
    public static final String KEY_CERT_TYPE = "cert_type";

    @ViewInject(R.id.talent_file_1)
    private ImageView talent_file_1;
    @ViewInject(R.id.talent_file_2)
    private ImageView talent_file_2;
    @ViewInject(R.id.talent_file_3)
    private ImageView talent_file_3;
    @ViewInject(R.id.talent_file_4)
    private ImageView talent_file_4;
    @ViewInject(R.id.talent_file_5)
    private ImageView talent_file_5;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cert_home);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("资质认定");
    }

    @Override
    protected void initListener() {
        super.initListener();
        talent_file_1.setOnClickListener(this);
        talent_file_2.setOnClickListener(this);
        talent_file_3.setOnClickListener(this);
        talent_file_4.setOnClickListener(this);
        talent_file_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.talent_file_1:
                // Declared in the first case and reused by later ones because switch cases share
                // one scope; each case assigns a fresh Bundle before use.
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_CERT_TYPE, TYPE_JOB_CERT);
                JumpActivity(CertListActivity.class, bundle);
                break;
            case R.id.talent_file_2:
                bundle = new Bundle();
                bundle.putInt(KEY_CERT_TYPE, TYPE_PROFOSER_SKILL);
                JumpActivity(CertListActivity.class, bundle);
                break;
            case R.id.talent_file_3:
                bundle = new Bundle();
                bundle.putInt(KEY_CERT_TYPE, TYPE_LEARNING);
                JumpActivity(CertListActivity.class, bundle);
                break;
            case R.id.talent_file_4:
                bundle = new Bundle();
                bundle.putInt(KEY_CERT_TYPE, TYPE_SKILL_SCHOOL);
                JumpActivity(CertListActivity.class, bundle);
                break;
            case R.id.talent_file_5:
                bundle = new Bundle();
                bundle.putInt(KEY_CERT_TYPE, TYPE_TALENT_NAME);
                JumpActivity(CertListActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
