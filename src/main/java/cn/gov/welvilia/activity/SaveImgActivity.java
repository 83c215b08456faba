/*
 * Sets up a save-image screen on its layout. initData shows the more icon in the title bar, hides
 * the certificate picture, its double-click hint and the take-picture view, relabels the save
 * button, and fills the visible grid from a SaveImgAdapter.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.SaveImgAdapter;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class SaveImgActivity extends BaseActivity {

    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.iv_right)
    private ImageView more;
    @ViewInject(R.id.take_picture)
    private ImageView take_picture;
    @ViewInject(R.id.save_img_gv)
    private GridView imgGridView;
    @ViewInject(R.id.certificate_picture)
    private ImageView certificate_picture;
    @ViewInject(R.id.double_click_text)
    private TextView double_click_text;

    private SaveImgAdapter saveImgAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_img);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("保存图片");
        more.setVisibility(View.VISIBLE);
        more.setBackgroundResource(R.drawable.ico_more_);
        // The layout also carries these views; hiding them leaves only the grid, the save button
        // and the more icon in view.
        certificate_picture.setVisibility(View.GONE);
        double_click_text.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
        save.setText("保存退出");

        imgGridView.setVisibility(View.VISIBLE);
        saveImgAdapter = new SaveImgAdapter(this);
        imgGridView.setAdapter(saveImgAdapter);
    }

}
