/*
 * Lets the user pick one of three installed map apps and hands the stored destination to it for a
 * route. showSelectMap checks and stores the coordinate, then shows the dialog pinned to the
 * bottom at full screen width; onCreate, which runs on the first show, wires the three rows to
 * onClick. Each click checks by package name that the app is installed. If it is, the click
 * launches the app with a URI built from the stored latitude and longitude; if not, it shows a
 * toast saying the app must be installed.
 */
package cn.gov.welvilia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;

import com.amap.api.maps2d.model.LatLng;
import com.walid.autolayout.utils.AutoUtils;

public class SelectMapDialog extends Dialog implements View.OnClickListener {

    private TextView tv_gaode;
    private TextView tv_baidu;
    private TextView tv_tencent;
    /**
     * Set by showSelectMap before show(), so the click handlers read a point that has passed its
     * check.
     */
    private LatLng lngLat;

    public SelectMapDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_map, null);
        AutoUtils.autoInitParams(v);
        setContentView(v);

        tv_gaode = (TextView) v.findViewById(R.id.tv_gaode);
        tv_baidu = (TextView) v.findViewById(R.id.tv_baidu);
        tv_tencent = (TextView) v.findViewById(R.id.tv_tencent);
        tv_gaode.setOnClickListener(this);
        tv_baidu.setOnClickListener(this);
        tv_tencent.setOnClickListener(this);
    }

    public void showSelectMap(LatLng lngLat) {
        // Both values must be strictly positive: null, (0, 116.4) and (-33.8, 151.2) all end in a
        // toast and no dialog.
        if (lngLat == null || lngLat.latitude <= 0 || lngLat.longitude <= 0) {
            ToastUtil.show("没有获取到目的地的坐标");
            return;
        }
        this.lngLat = lngLat;
        this.show();
        setCanceledOnTouchOutside(true);

        // The window exists and onCreate has run only after show(), so placement is applied
        // afterwards; here the dialog sits at the bottom at full screen width.
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.y = 0;// y位置的调整
        lp.dimAmount = 0.8f;// 透明度
        lp.width = UIUtils.getScreenWidth();
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Every branch leaves the dialog open after launching or toasting.
        switch (v.getId()) {
            case R.id.tv_gaode:
                boolean gao = AppUtils.isAvilible(getContext(), "com.autonavi.minimap");
                if (gao) {
                    ToastUtil.show("即将打开高德地图");
                    // An explicit package plus the VIEW action and default category means only
                    // that app receives the route request; the URI carries the destination as dlat
                    // and dlon.
                    Intent intent = new Intent();
                    intent.setPackage("com.autonavi.minimap");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://route?sourceApplication=" +
                            "示例应用&dlat=" + lngLat.latitude
                            + "&dlon=" + lngLat.longitude
                            + "&dname=目的地&dev=0&t=4"));
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show("请先安装高德地图");
                }
                break;
            case R.id.tv_baidu:
                boolean baidu = AppUtils.isAvilible(getContext(), "com.baidu.BaiduMap");
                if (baidu) {
                    // No package is set here, so the system resolves the intent by the URI scheme
                    // alone; the destination goes as latitude,longitude in gcj02 with walking
                    // mode.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + lngLat.latitude
                            + "," + lngLat.longitude + "&mode=walking"
                            + "&coord_type=gcj02"));
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show("请先安装百度地图");
                }
                break;
            case R.id.tv_tencent:
                boolean tencent = AppUtils.isAvilible(getContext(), "com.tencent.map");
                if (tencent) {
                    // Same implicit pattern as the branch above, with walking route planning and
                    // the point passed in tocoord.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=walk" +
                            "&to=目的地&tocoord=" + lngLat.latitude + "," + lngLat.longitude + "&policy=1" +
                            "&referer=myapp"));
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show("请先安装腾讯地图");
                }
                break;
        }
    }
}
