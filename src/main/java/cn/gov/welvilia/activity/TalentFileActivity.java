/*
 * Shows the result of an archive lookup for the current user, either as the basic storage record
 * or, given school, major and graduation time, as a detailed record. initData reads the search
 * type from the launching intent. The basic type hides the detail block and posts the name and ID
 * card to the archive service, while the detail type posts the intent's extras at once. Tapping
 * the more-options text opens DetailFileInfoActivity for a result, and the intent it returns feeds
 * the same detail request. Each response callback switches the shared views between the found and
 * not-found layouts, then copies fields from the first data entry into the text views.
 */
package cn.gov.welvilia.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TalentFileActivity extends BaseActivity {

    /**
     * Intent extra keys; getDetailInfo reads the school, major and graduation time extras from
     * whichever intent reaches it, either the launching one or the one DetailFileInfoActivity
     * returns.
     */
    public static final String KEY_TYPE = "search_type";
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_MAJOR = "major";
    public static final String KEY_GRADUATION_TIME = "graduation_time";

    /**
     * Values of the KEY_TYPE extra; any other value sends neither request, so the screen keeps its
     * layout defaults.
     */
    public static final int TYPE_BASE = 17;//基本信息
    public static final int TYPE_DETAIL = 18;//档案详细信息
    /**
     * Request code for the detail search screen; it reuses the value 17 of TYPE_BASE, and
     * onActivityResult matches only on this value.
     */
    private final int CODE_DETAIL = TYPE_BASE;

    /**
     * Stays TYPE_BASE when the intent carries no KEY_TYPE extra.
     */
    private int mType = TYPE_BASE;

    //查询到结果
    @ViewInject(R.id.scroll_has_info)
    private ScrollView scroll_has_info;
    /**
     * Opens the detailed search; it is hidden after a detailed search fails, so it can't be tapped
     * again from that state.
     */
    @ViewInject(R.id.tv_select_more_way)
    private TextView tv_select_more_way;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_save_place)
    private TextView tv_save_place;
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;
    @ViewInject(R.id.tv_contact_num)
    private TextView tv_contact_num;
    @ViewInject(R.id.tv_detail_address)
    private TextView tv_detail_address;
    //未查询到结果
    @ViewInject(R.id.lin_no_search)
    private LinearLayout lin_no_search;
    //查询到结果 详细信息
    @ViewInject(R.id.lin_file_detail)
    private LinearLayout lin_file_detail;
    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;
    @ViewInject(R.id.tv_birth_date)
    private TextView tv_birth_date;
    @ViewInject(R.id.tv_graduate_school)
    private TextView tv_graduate_school;
    @ViewInject(R.id.tv_graduate_major)
    private TextView tv_graduate_major;
    @ViewInject(R.id.tv_file_no)
    private TextView tv_file_no;
    @ViewInject(R.id.tv_inner_time)
    private TextView tv_inner_time;
    @ViewInject(R.id.tv_outer_time)
    private TextView tv_outer_time;
    @ViewInject(R.id.tv_outer_goto)
    private TextView tv_outer_goto;


    @Override
    protected void initListener() {
        super.initListener();

        // The activity itself is the listener, so onClick has to compare the clicked view against
        // tv_select_more_way.
        tv_select_more_way.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_talent_file);
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleStr("档案查询结果");

        // Without an intent the default TYPE_BASE is kept.
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(KEY_TYPE, TYPE_BASE);
        }
        if (mType == TYPE_BASE) {
            // The basic lookup never fills the detail block, so it is hidden before the request is
            // sent.
            lin_file_detail.setVisibility(View.GONE);
            getBaseInfo();
        } else if (mType == TYPE_DETAIL) {
            // In detail mode the launching intent itself carries school, major and graduation
            // time.
            getDetailInfo(getIntent());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_select_more_way) {
            //详细查询
            JumpActivityForResult(DetailFileInfoActivity.class, CODE_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries data starts a new detail request; cancelling the search
        // screen leaves the current result on screen.
        if (requestCode == CODE_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            getDetailInfo(data);
        }
    }

    private void getBaseInfo() {
        RequestParams params = new RequestParams(Constant.ARCHIVE_URL + "service/wjyapi_archive");
        params.addBodyParameter("name", UserUtils.getUserName());
        params.addBodyParameter("sid", UserUtils.getUserIdCard());
        // Sends the body parameters as a JSON body instead of form fields.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("result:->" + result);
                ToastUtil.debugShow("result:->" + result);
                // A null body is treated like an error and shows the not-found layout; a JSON
                // parse failure only prints the stack trace and leaves the views as they were.
                if (result != null) {
                    try {
                        final JSONObject obj = new JSONObject(result);
                        // getBoolean throws when success is missing or not a boolean, which lands
                        // in the catch with no view change.
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            scroll_has_info.setVisibility(View.VISIBLE);
                            lin_no_search.setVisibility(View.GONE);
                            setBaseInfo(obj);
                        } else {
                            scroll_has_info.setVisibility(View.GONE);
                            lin_no_search.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    scroll_has_info.setVisibility(View.GONE);
                    lin_no_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("onError ex:->" + ex);
                ToastUtil.debugShow("onError ex:->" + ex);
                scroll_has_info.setVisibility(View.GONE);
                lin_no_search.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e("onCancelled ex:->" + cex);
                ToastUtil.debugShow("onCancelled ex:->" + cex);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the basic fields from the first element of data; for example
     * {"success":true,"data":[{...},{...}]} uses only data[0]. The name shown is the stored user
     * name, not a response value. An empty array leaves every field as it was, and a missing key
     * throws partway, so fields set before it keep their new text and the later ones stay unset.
     */
    private void setBaseInfo(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            JSONArray dataArr = obj.getJSONArray("data");
            if (dataArr != null && dataArr.length() > 0) {
                JSONObject infoObj = dataArr.getJSONObject(0);
                tv_name.setText(UserUtils.getUserName());
                tv_save_place.setText(infoObj.getString("档案馆名称"));
                tv_contact.setText(infoObj.getString("联系人"));
                tv_contact_num.setText(infoObj.getString("联系电话"));
                tv_detail_address.setText(infoObj.getString("档案馆具体位置"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's name and ID card plus the three search extras to the talent archive
     * service. The response counts as a hit only when its code is "200"; any other code, or a
     * request error, shows the not-found layout and also hides the more-options entry.
     */
    private void getDetailInfo(Intent data) {
        if (data == null) {
            return;
        }
        String school = data.getStringExtra(KEY_SCHOOL);
        String major = data.getStringExtra(KEY_MAJOR);
        String graduationTime = data.getStringExtra(KEY_GRADUATION_TIME);

        LogUtils.d("name->" + UserUtils.getUserNum() + ",school->" + school +
                ",major->" + major + ",graduation_time->" + graduationTime);

        RequestParams params = new RequestParams(Constant.TALENT_ARCHIVE_URL + "api/query/archives");
        params.addBodyParameter("name", UserUtils.getUserName());
        params.addBodyParameter("idcard", UserUtils.getUserIdCard());
        params.addBodyParameter("academy", school);
        params.addBodyParameter("speciality", major);
        params.addBodyParameter("grauduatetime", graduationTime);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:->" + result);
                ToastUtil.debugShow("result :->" + result);
                try {
                    // A malformed body or a missing code throws into the catch with no view
                    // change; a numeric code 200 still matches, because getString turns a number
                    // into its text "200".
                    final JSONObject object = new JSONObject(result);
                    final String code = object.getString("code");
                    if ("200".equals(code)) {
                        scroll_has_info.setVisibility(View.VISIBLE);
                        // The detail block is shown here as well, because basic mode may have
                        // hidden it earlier on this screen.
                        lin_file_detail.setVisibility(View.VISIBLE);
                        lin_no_search.setVisibility(View.GONE);
                        setDetailInfo(object);
                    } else {
                        scroll_has_info.setVisibility(View.GONE);
                        lin_no_search.setVisibility(View.VISIBLE);
                        tv_select_more_way.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("onError ex:->" + ex);
                ToastUtil.debugShow("onError ex:->" + ex);
                scroll_has_info.setVisibility(View.GONE);
                lin_no_search.setVisibility(View.VISIBLE);
                tv_select_more_way.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e("onCancelled ex:->" + cex);
                ToastUtil.debugShow("onCancelled ex:->" + cex);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Runs only when there is a non-empty data array and a contact object. Storage place and
     * contact details come from contact, and the personal and archive fields come from data[0]; a
     * missing key throws and leaves the remaining fields unset.
     */
    private void setDetailInfo(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            JSONArray archiveArr = object.getJSONArray("data");
            JSONObject addressObj = object.getJSONObject("contact");
            if (archiveArr != null && archiveArr.length() > 0 && addressObj != null) {
                JSONObject obj = archiveArr.getJSONObject(0);
                tv_name.setText(UserUtils.getUserName());
                tv_save_place.setText(addressObj.getString("location"));
                tv_contact.setText(addressObj.getString("location"));
                tv_contact_num.setText(addressObj.getString("contacts"));
                tv_detail_address.setText(addressObj.getString("address"));
                //详细信息
                tv_gender.setText(obj.getString("sex"));
                tv_birth_date.setText(obj.getString("birthday"));
                tv_graduate_school.setText(obj.getString("academy"));
                tv_graduate_major.setText(obj.getString("speciality"));
                tv_file_no.setText(obj.getString("serialnumber"));
                tv_inner_time.setText(obj.getString("foldtime"));
                // Out time and destination are optional: an empty string hides that row and its
                // divider line instead of showing blank text.
                final String outTime = obj.getString("outtime");
                if (!TextUtils.isEmpty(outTime)) {
                    tv_outer_time.setText(outTime);
                } else {
                    findViewById(R.id.view_out_time_line).setVisibility(View.GONE);
                    findViewById(R.id.rl_out_time).setVisibility(View.GONE);
                }
                final String toPlace = obj.getString("toplace");
                if (!TextUtils.isEmpty(toPlace)) {
                    tv_outer_goto.setText(toPlace);
                } else {
                    findViewById(R.id.view_goto_line).setVisibility(View.GONE);
                    findViewById(R.id.rl_out_goto).setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
