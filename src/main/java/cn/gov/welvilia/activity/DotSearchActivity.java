/*
 * Shows a menu of four site categories. Each row click puts the matching SearchPageActivity type
 * under the "search_type" key and opens SwitchPageActivity. DotDetailActivity reads the type under
 * that same key.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class DotSearchActivity extends BaseActivity {

    @ViewInject(R.id.lin_create_card_dot)
    private LinearLayout lin_create_card_dot; //制卡网点
    @ViewInject(R.id.lin_card_agency_dot)
    private LinearLayout lin_card_agency_dot; //发卡网点
    @ViewInject(R.id.lin_professional_skills_dot)
    private LinearLayout lin_professional_skills_dot; //职业技能评价网点
    @ViewInject(R.id.lin_private_job_training_dot)
    private LinearLayout lin_private_job_training_dot; //民办职业培训网点

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dot_search);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.org_search);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All four rows share this activity's onClick, which tells them apart by view id.
        lin_create_card_dot.setOnClickListener(this);
        lin_card_agency_dot.setOnClickListener(this);
        lin_professional_skills_dot.setOnClickListener(this);
        lin_private_job_training_dot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //回退按钮或者返回主页按钮
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_goto_home)
            return;
        Bundle bundle = new Bundle();
        // A click on any other id leaves the bundle empty, and the jump still happens without a
        // "search_type" value.
        switch (v.getId()) {
            case R.id.lin_create_card_dot: //制卡网点
                bundle.putInt("search_type", SearchPageActivity.TYPE_CREATE);
                break;
            case R.id.lin_card_agency_dot: //发卡网点
                bundle.putInt("search_type", SearchPageActivity.TYPE_AGENCY);
                break;
            case R.id.lin_professional_skills_dot: //职业技能评价网点
                bundle.putInt("search_type", SearchPageActivity.TYPE_SKILLS_APPRAISAL);
                break;
            case R.id.lin_private_job_training_dot: //民办职业培训网点
                bundle.putInt("search_type", SearchPageActivity.TYPE_TRAINING);
                break;
        }
        // The bundle is handed to JumpActivity together with the target class.
        JumpActivity(SwitchPageActivity.class, bundle);
    }
}
