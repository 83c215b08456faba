/*
 * Lists the certificate entries of one category chosen with setType. The category decides which
 * TalentBean field is shown and which background the name cell gets. An entry whose type is -1 is
 * an add slot, so its name is hidden and the add view is shown. Tapping a name opens
 * CertificateQueryActivity with the category and the entry id. Tapping the add view opens
 * AddCertificateActivity with only the category. Both are started for a result with request codes
 * from CertListActivity.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.AddCertificateActivity;
import cn.gov.welvilia.activity.CertHomeActivity;
import cn.gov.welvilia.activity.CertListActivity;
import cn.gov.welvilia.activity.CertificateQueryActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.TalentBean;

import java.util.List;

public class CertContentAdapter extends CommonAdapter<TalentBean> {

    /**
     * Set through setType before binding. A value that matches no case leaves the name text and
     * background as the recycled cell had them.
     */
    private int type;
    public CertContentAdapter(Context context, List<TalentBean> datas) {
        super(context, datas, R.layout.item_talent_file_content);
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    public void convertView(ViewHolder holder, TalentBean item, int position) {
        if(item == null){
            return;
        }
        TextView tv_cert_name = holder.getView(R.id.tv_cert_name);
        LinearLayout addView = holder.getView(R.id.lin_add);

        switch (type){
            //执业资格证
            case CertHomeActivity.TYPE_JOB_CERT:
                tv_cert_name.setText(item.getCareerName());
                tv_cert_name.setBackgroundResource(R.drawable.talent_file_content_1);
                break;
            //专技资格证
            case CertHomeActivity.TYPE_PROFOSER_SKILL:
                tv_cert_name.setText(item.getZg());
                tv_cert_name.setBackgroundResource(R.drawable.talent_file_content_2);
                break;
            //继续教育
            case CertHomeActivity.TYPE_LEARNING:
                tv_cert_name.setText(item.getZg());
                tv_cert_name.setBackgroundResource(R.drawable.talent_file_content_3);
                break;
            //专家称号
            case CertHomeActivity.TYPE_SKILL_SCHOOL:
                tv_cert_name.setText(item.getZsmc());
                tv_cert_name.setBackgroundResource(R.drawable.talent_file_content_4);
                break;
            //专项授权证
            case CertHomeActivity.TYPE_TALENT_NAME:
                tv_cert_name.setText(item.getTitle());
                tv_cert_name.setBackgroundResource(R.drawable.talent_file_content_5);
                break;
        }
        // Both views have their visibility set on each bind, so a recycled cell never shows both
        // the name and the add view.
        if(item.getType() == -1){
            tv_cert_name.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
        }else {
            tv_cert_name.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
        }

        // type is read at click time, not at bind time, so a later setType changes what an
        // existing cell opens. Taps on talent-name entries are ignored.
        tv_cert_name.setOnClickListener((View v)->{
            if(type == CertHomeActivity.TYPE_TALENT_NAME) {
                return;
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt("cert_type", type);
                bundle.putString("id", item.getId());
                BaseActivity.JumpActivityForResult(CertificateQueryActivity.class, CertListActivity.CODE_GO_CERT, bundle);
            }
        });
        // The add screen gets the category only, with no entry id.
        addView.setOnClickListener((View v)->{
            Bundle bundle = new Bundle();
            bundle.putInt("cert_type", type);
            BaseActivity.JumpActivityForResult(AddCertificateActivity.class, CertListActivity.CODE_ADD_CERT, bundle);
        });
    }
}
