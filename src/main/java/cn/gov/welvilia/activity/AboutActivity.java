/*
 * About screen: shows the app version and routes three rows to the backend introduction page, the
 * certificate info screen, or certificate adding. The add entry is gated on login.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.utils.UserUtils;

import org.xutils.view.annotation.ViewInject;

public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.lin_introduction)
    private LinearLayout lin_introduction;
    @ViewInject(R.id.lin_query)
    private LinearLayout lin_query;
    @ViewInject(R.id.lin_test)
    private LinearLayout test;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initListener() {
        super.initListener();
        lin_introduction.setOnClickListener(this);
        lin_query.setOnClickListener(this);
        test.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.about_us));
        // The version name is shown with a "V" prefix, so "1.2" is displayed as "V1.2".
        tv_version.setText("V"+ AppUtils.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.lin_introduction:
                // The introduction page (on the backend) is opened by UrlTools rather than by
                // an activity of this app.
                UrlTools.processAction(Constant.BASE_URL + "introduce/index.html");
                break;
            case R.id.lin_query:
                JumpActivity(CertificateInfoActivity.class);
                break;
            // AddCertificateActivity reads the logged-in user's name and ID card, so it is opened
            // only when logged in; otherwise the login screen opens instead.
            case R.id.lin_test:
                if (UserUtils.isLogin()) {
                    JumpActivity(AddCertificateActivity.class);
                } else {
                    JumpActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
