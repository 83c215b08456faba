/*
 * Lets a logged-in user add a certificate of the type passed in the KEY_CERT_TYPE extra. It shows
 * the user's masked name and ID card and enables Next only while the certificate-number field is
 * non-empty. Next starts a two-step chain: a lookup by number and ID card at a type-specific URL,
 * then, if a record comes back, an add request whose fields are picked per type. On success the
 * screen finishes with RESULT_OK. Next is disabled while a request runs and re-enabled on every
 * failure path.
 */
package cn.gov.welvilia.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.TalentBean;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.httpentity.CertDetailProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class AddCertificateActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_id_num)
    private TextView tv_id_num;
    @ViewInject(R.id.et_cert_num)
    private EditText et_cert_num;
    @ViewInject(R.id.btn_next)
    private TextView tv_next;


    /**
     * Certificate category code from CertHomeActivity; it chooses both the lookup and add URLs and
     * which record fields are sent.
     */
    private int mType = CertHomeActivity.TYPE_JOB_CERT;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_certificate);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("添加证书");
        if(getIntent() != null) {
            mType = getIntent().getIntExtra(CertHomeActivity.KEY_CERT_TYPE, CertHomeActivity.TYPE_JOB_CERT);
        }

        String name = UserUtils.getUserName();
        // Keeps only the first character and appends "**", so the name needs at least one
        // character or substring throws.
        name = name.substring(0, 1) + "**";
        tv_name.setText(name);
        String id = UserUtils.getUserIdCard();
        // Keeps the first and last four characters around twelve asterisks; an 18-character ID
        // such as "ABCD0000000000WXYZ" becomes "ABCD************WXYZ". At least four characters
        // are required.
        id = id.substring(0, 4) +"************" + id.substring(id.length() - 4, id.length());
        tv_id_num.setText(id);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_next.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it as soon as the field has text.
        tv_next.setEnabled(false);
        et_cert_num.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is closed for any click, before the view is checked.
        UIUtils.closeKeybord(et_cert_num, this);
        if(view == tv_next) {
            String number = getTextStr(et_cert_num);
            if(TextUtils.isEmpty(number)) {
                ToastUtil.show("请输入证书号");
            } else {
                // Disabled before the request so repeated taps can't send duplicate lookups; the
                // callbacks re-enable it when the flow stops.
                tv_next.setEnabled(false);
                checkCertNum();
            }
        }
    }

    private void checkCertNum(){
        // The job-certificate URL is also the fallback, so a type with no case here, such as
        // TYPE_TALENT_NAME, looks up against it.
        String url = Constant.URL_QUALI_GET;
        switch (mType) {
            case CertHomeActivity.TYPE_JOB_CERT:
                url = Constant.URL_QUALI_GET;
                break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                url = Constant.URL_PROFESSIONAL_GET;
                break;
            case CertHomeActivity.TYPE_LEARNING:
                url = Constant.URL_EDUCATION_GET;
                break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                url = Constant.URL_STUDENT_GET;
                break;
            default:
                break;
        }
        try {
            JSONObject object = new JSONObject()
                    .put("certificateNo", getTextStr(et_cert_num))
                    .put("idcardNo", UserUtils.getUserIdCard());
            NetUtils.post(url).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<CertDetailProxy>() {
                @Override
                public void onOk(CertDetailProxy data) {
                    // A successful response without data means no matching certificate: the server
                    // message is shown and Next is re-enabled.
                    if(data.getData() != null) {
                        addCert(data.getData());
                    } else {
                        ToastUtil.show(data.getMessage());
                        tv_next.setEnabled(true);
                    }
                }

                @Override
                public void onFailed(CertDetailProxy data) {
                    super.onFailed(data);
                    ToastUtil.show(data.getMessage());
                    tv_next.setEnabled(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the found record to the type's add URL. Job certificates send certificatNo and
     * careerName; professional skill sends bh and zg; learning sends zsbh and zg; skill school
     * sends byzh and jdzy. Unknown types keep the job-certificate values.
     */
    private void addCert(TalentBean data) {
        String url = Constant.URL_QUALI_ADD;
        String code = data.getCertificatNo();
        String name = data.getCareerName();
        switch (mType) {
            case CertHomeActivity.TYPE_JOB_CERT:
                url = Constant.URL_QUALI_ADD;
                code = data.getCertificatNo();
                name = data.getCareerName();
                break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                url = Constant.URL_PROFESSIONAL_ADD;
                code = data.getBh();
                name = data.getZg();
                break;
            case CertHomeActivity.TYPE_LEARNING:
                url = Constant.URL_EDUCATION_ADD;
                code = data.getZsbh();
                name = data.getZg();
                break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                url = Constant.URL_STUDENT_ADD;
                code = data.getByzh();
                name = data.getJdzy();
                break;
            default:
                break;
        }
        try {
            JSONObject object = new JSONObject()
                    .put("certificateCode", code)
                    .put("certificateName", name)
                    .put("sourceId", data.getId())
                    .put("idcardNo", UserUtils.getUserIdCard());
            NetUtils.post(url).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy data) {
                    // RESULT_OK tells CertListActivity to reload its list; any other result makes
                    // that screen close.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(BaseRespProxy data) {
                    super.onFailed(data);
                    ToastUtil.show(data.getMessage());
                    tv_next.setEnabled(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Next is enabled exactly when the field holds at least one character.
        if(editable.length() >0) {
            tv_next.setEnabled(true);
        } else {
            tv_next.setEnabled(false);
        }
    }
}
