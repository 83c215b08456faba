/*
 * Collects graduation school, major and date for an archive query and hands them back to the
 * calling activity instead of querying itself. The user's name comes from UserUtils, the date is
 * picked through a DatePickerDialog, and the search button checks that all three fields are
 * filled, then finishes with RESULT_OK and the values as extras.
 */
package cn.gov.welvilia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 档案查询
 */

public class DetailFileInfoActivity extends BaseActivity {

    @ViewInject(R.id.cet_school)
    private ClearEditText cet_school;
    @ViewInject(R.id.cet_major)
    private ClearEditText cet_major;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_graduate_time)
    private TextView tv_graduate_time;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_file_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("个人档案查询");
        tv_name.setText(UserUtils.getUserName());
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_graduate_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_graduate_time:
                showTimeSelect();
                break;
            case R.id.tv_search:
                //档案查询
                gotoSearch();
                break;
        }
    }

    private void showTimeSelect() {
        // The picker opens on the current date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            LogUtils.i("年" + year1 + "月" + monthOfYear + "日" + dayOfMonth);
            //设置时间
            String timeStr = String.format("%d-%02d-%02d", year1, monthOfYear+1, dayOfMonth);
            tv_graduate_time.setText(timeStr);
        }, year, month, day);
        dialog.show();
    }

    /**
     * Fields are checked in order: school, major, date. The first empty one shows a toast and
     * stops. The date text is empty until a date has been picked.
     */
    private void gotoSearch() {
        if (TextUtils.isEmpty(cet_school.getTextStr())) {
            ToastUtil.show("请输入毕业学校");
            return;
        }
        if (TextUtils.isEmpty(cet_major.getTextStr())) {
            ToastUtil.show("请输入毕业专业");
            return;
        }
        if (TextUtils.isEmpty(tv_graduate_time.getText().toString())) {
            ToastUtil.show("请输入毕业时间");
            return;
        }
        //返回上一页面并携带数据
        Intent intent = new Intent();
        intent.putExtra("school", cet_school.getTextStr());
        intent.putExtra("major", cet_major.getTextStr());
        intent.putExtra("graduation_time", tv_graduate_time.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
