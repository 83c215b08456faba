/*
 * Shows the details of one bound certificate and lets the user unbind it. initData reads the
 * certificate type and id from the intent and closes at once if the id is empty; otherwise it
 * calls showInfo. showInfo relabels the rows for the type and posts the id to the matching show
 * endpoint, then hands the response's TalentBean to showData, which fills the rows using getters
 * chosen by type. The more icon opens a SelectDialog whose first item calls unbindCert, which
 * posts the displayed certificate number, the user's id card and the id to the matching delete
 * endpoint. mType and cert_id are set once in initData and read by all three request paths.
 */
package cn.gov.welvilia.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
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
import cn.gov.welvilia.view.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CertificateQueryActivity extends BaseActivity{
    //Intent
    public static final String KEY_ID  = "id";
    //UI
    @ViewInject(R.id.take_picture)             private ImageView take_picture;
    @ViewInject(R.id.save)                     private TextView  takephoto;
    @ViewInject(R.id.iv_right)                 private ImageView more;
    @ViewInject(R.id.certificate_picture)      private ImageView certificate_picture;
    @ViewInject(R.id.double_click_text)        private TextView  double_click_text;
    @ViewInject(R.id.certificate_picture_text) private TextView  certificate_picture_text;
    @ViewInject(R.id.save_img_gv)              private GridView  imgGridView;
    @ViewInject(R.id.certificate_number)       private TextView  certificate_number;


    /**
     * Sent as id to the show endpoint and as sourceId to the delete endpoint.
     */
    private String cert_id = "";
    /**
     * Taken from the cert_type extra. No switch on it has a default, so a value outside the four
     * CertHomeActivity types keeps the qualification endpoints and the layout's captions, and
     * showData fills nothing.
     */
    private int mType = CertHomeActivity.TYPE_JOB_CERT;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_certificate_query);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("证书查询");


        // Both extras are read before the empty check; the type falls back to TYPE_JOB_CERT when
        // cert_type is absent.
        if(getIntent()!=null){
            mType = getIntent().getIntExtra("cert_type", CertHomeActivity.TYPE_JOB_CERT);
            cert_id = getIntent().getStringExtra(KEY_ID);
        }
        if(TextUtils.isEmpty(cert_id)){
            // Returning here keeps the request and view setup below from running on an activity
            // that is already closing.
            finish();
            return;
        }
        // 1.发起网络请求，显示信息
        showInfo();

        certificate_picture_text.setText("为了能更好的体验电子证书，需请您拍照上传证件（如下图所示）");
        more.setVisibility(View.VISIBLE);
        more.setImageResource(R.drawable.ico_more_);
        // Resizes the more icon through UIUtils while keeping its height at match-parent.
        UIUtils.setViewLayoutParams(more, 99, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.BY_WIDTH);
        // Hides the grid, camera button, certificate picture and double-click hint, so only the
        // detail rows and the photo prompt remain.
        imgGridView.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
        certificate_picture.setVisibility(View.GONE);
        double_click_text.setVisibility(View.GONE);
        // The save view acts as the photo-upload button on this screen.
        takephoto.setText("拍照上传");


    }

    /**
     * Sets the row captions for the current type, then requests its detail. The job and
     * professional types hide the grade row, and the learning type keeps the layout's captions.
     * The student type reuses the grade caption for the length of schooling. The captions change
     * synchronously, before any response arrives.
     */
    private void showInfo() {

        final TextView certificateDataTv = (TextView) findViewById(R.id.certificate_data_tv);
        final TextView learnFormTv = (TextView) findViewById(R.id.learn_form_tv);
        final TextView learnContentTv = (TextView) findViewById(R.id.learn_content_tv);
        final TextView learnTimeTv = (TextView) findViewById(R.id.learn_time_tv);
        final TextView examineGradeTv = (TextView) findViewById(R.id.examine_grade_tv);
        final TextView examineGrade = (TextView) findViewById(R.id.examine_grade);

        // Kept when mType matches none of the cases below.
        String url = Constant.URL_QUALI_SHOW;

        switch (mType){//17-资格证,18-专业技术证,19-继续教育证书,20-学生证
            case CertHomeActivity.TYPE_JOB_CERT:
                learnFormTv.setText("职业名称：");
                learnContentTv.setText("鉴定级别：");
                learnTimeTv.setText("评定成绩：");
                examineGradeTv.setVisibility(View.GONE);
                examineGrade.setVisibility(View.GONE);

                url = Constant.URL_QUALI_SHOW;
                break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                learnFormTv.setText("专业名称：");
                learnContentTv.setText("资格名称：");
                learnTimeTv.setText("级别：");
                examineGradeTv.setVisibility(View.GONE);
                examineGrade.setVisibility(View.GONE);

                url = Constant.URL_PROFESSIONAL_SHOW;

                break;
            case CertHomeActivity.TYPE_LEARNING:
                url = Constant.URL_EDUCATION_SHOW;
                break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                certificateDataTv.setText("入学时间：");
                learnFormTv.setText("毕业时间：");
                learnContentTv.setText("毕业学校：");
                learnTimeTv.setText("专业：");
                examineGradeTv.setText("学制：");
                url = Constant.URL_STUDENT_SHOW;

                break;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries only the certificate id; for example, a cert_id of 42 gives
            // {"id":"42"}.
            jsonObject.put("id",cert_id);

            NetUtils.post(url)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.
                            HttpCallback<CertDetailProxy>() {
                        @Override
                        public void onOk(CertDetailProxy bean) {

                            // The data goes straight to showData, which calls getters on it for
                            // the current type.
                            TalentBean data = bean.getData();
                            showData(data);

                        }

                        @Override
                        public void onFailed(CertDetailProxy bean) {
                            super.onFailed(bean);
                            // On failure, the toast shows the message from the response bean.
                            ToastUtil.show(bean.getMessage());

                        }
                    });


        } catch (JSONException e) {
            // If building the JSON fails, the error is printed and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Writes the response into the value views, using a different set of TalentBean getters for
     * each type. The text placed in certificate_number is also what unbindCert sends as
     * certificateCode, so unbinding relies on this having run.
     */
    private void showData(TalentBean data) {

        TextView  name                    = (TextView) findViewById(R.id.name);
        TextView  sex                    = (TextView) findViewById(R.id.sex);
        TextView  certificateData      = (TextView) findViewById(R.id.certificate_data);
        TextView  learnForm   = (TextView) findViewById(R.id.learn_form);
        TextView  learnContent = (TextView) findViewById(R.id.learn_content);
        TextView  learnTime = (TextView) findViewById(R.id.learn_time);
        TextView  examineGrade = (TextView) findViewById(R.id.examine_grade);

        switch (mType){//17-资格证,18-专业技术证,19-继续教育证书,20-学生证
            case CertHomeActivity.TYPE_JOB_CERT:
                name.setText(data.getName());
                sex.setText(data.getSex());
                certificate_number.setText(data.getCertificatNo());
                // Keeps the first ten characters of the issuing date, so that string must be at
                // least ten characters long.
                certificateData.setText(data.getIssuingDate().substring(0,10));
                learnForm.setText(data.getCareerName());
                learnContent.setText(data.getIdentificationLevel());
                learnTime.setText(data.getEvaluateScore());
              break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                name.setText(data.getXm());
                sex.setText(data.getXb());
                certificate_number.setText(data.getBh());
                certificateData.setText(data.getRq());
                learnForm.setText(data.getZy());
                learnContent.setText(data.getZg());
                learnTime.setText(data.getJb());
              break;
            case CertHomeActivity.TYPE_LEARNING:
                name.setText(data.getXm());
                sex.setText(data.getXb());
                certificate_number.setText(data.getZsbh());
                // The learning date gets the same ten-character cut.
                certificateData.setText(data.getJysj().substring(0,10));
                learnForm.setText(data.getXxxs());
                learnContent.setText(data.getXxnr());
                // Hours are shown with a 小时 suffix, and this type also fills the grade row.
                learnTime.setText( data.getXs() + "小时");
                examineGrade.setText(data.getJycj());
              break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                name.setText(data.getXm());
                sex.setText(data.getXb());
                certificate_number.setText(data.getByzh());
                // Student dates are built from separate year and month getters; a year Y and a
                // month M become Y年M月. The length of schooling later gets a 年 suffix.
                certificateData.setText(data.getRxn()+"年"+data.getRxy()+"月");
                learnForm.setText(data.getByn()+"年"+data.getByy()+"月");
                learnContent.setText(data.getByxx());
                learnTime.setText(data.getJdzy());
                examineGrade.setText(data.getXz()+"年");
              break;

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both views send clicks to this activity's onClick, which handles only the more icon
        // itself and passes every click to the base class first.
        takephoto.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == more) {
            showSelectDialog();
        }
    }

    /**
     * 显示证书操作选择对话框，第一项解除绑定
     */
    private void showSelectDialog() {
        // Only the first option does work; the second and third just dismiss the dialog.
        final SelectDialog dialog = new SelectDialog(CertificateQueryActivity.this);
        dialog.setListener(new SelectDialog.onItemClickListener() {
            @Override
            public void firstClick() {

                unbindCert(dialog);
            }

            @Override
            public void secondClick() {
                dialog.cancel();
            }

            @Override
            public void thirdClick() {
                dialog.cancel();
            }
        });
        dialog.showSelect();
    }


    /**
     * Dismisses the dialog, then picks the delete endpoint for mType, falling back to the
     * qualification one. It posts the shown certificate number, the id card from UserUtils and
     * cert_id as sourceId. Only success is handled here: it sets RESULT_OK and closes.
     */
    private void unbindCert(final SelectDialog dialog) {
        dialog.cancel();
        String url = Constant.URL_QUALI_DEL;
        switch (mType){//17-资格证,18-专业技术证,19-继续教育证书,20-学生证
            case CertHomeActivity.TYPE_JOB_CERT:
                url = Constant.URL_QUALI_DEL;
                break;
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                url = Constant.URL_PROFESSIONAL_DEL;
                break;
            case CertHomeActivity.TYPE_LEARNING:
                url = Constant.URL_EDUCATION_DEL;
                break;
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                url = Constant.URL_STUDENT_DEL;
                break;
        }

        try {
            JSONObject params = new JSONObject();
            // Reads the number currently displayed, which showData filled from the response.
            params.put("certificateCode", getTextStr(certificate_number));
            params.put("idcardNo",UserUtils.getUserIdCard());
            params.put("sourceId",cert_id);
            NetUtils.post(url)
                    .setJsonStr(params.toString())
                    .setCallback(new NetUtils.
                            HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy bean) {
                            // The result is set before finish so it is delivered along with the
                            // close.
                            setResult(RESULT_OK);
                            finish();

                        }

                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
