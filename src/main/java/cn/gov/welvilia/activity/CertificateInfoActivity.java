/*
 * Reuses the save-image layout as a read-only certificate view. initData sets the title and shows
 * the more icon, hides the image grid and camera button, shows the certificate picture and its
 * double-click hint, and relabels the save view as close.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 证书的Info页面
 */

public class CertificateInfoActivity extends BaseActivity{
    @ViewInject(R.id.take_picture)
    private ImageView take_picture;
    @ViewInject(R.id.save)
    private TextView     close;
    @ViewInject(R.id.iv_right)
    private ImageView    more;

    @ViewInject(R.id.save_img_gv)
    private GridView imgGridView;
    @ViewInject(R.id.certificate_picture)
    private ImageView certificate_picture;
    @ViewInject(R.id.double_click_text)
    private TextView  double_click_text;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_img);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("查看证书");
        more.setVisibility(View.VISIBLE);
        more.setBackgroundResource(R.drawable.ico_more_);
        imgGridView.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
        certificate_picture.setVisibility(View.VISIBLE);
        double_click_text.setVisibility(View.VISIBLE);
        close.setText("关闭");
    }
}
