/*
 * Shows the details of one service site whose id arrives in the launching intent. initData picks a
 * detail endpoint from the search type and asks getDotInfo to post the id plus the current
 * location as JSON. The success callback fills the text views and shows the rows for that type via
 * showBottom. It then caches the site's coordinates in targetLat and builds a fixed map with a red
 * marker through init, initMap and addMarkersToMap. mType is shared by the endpoint choice and
 * showBottom, and targetLat by the marker and the route button.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.SearchBean;
import cn.gov.welvilia.httpentity.DotDetailProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.view.SelectMapDialog;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class DotDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the site id; a null or empty value makes initData show a toast and
     * close the activity.
     */
    public static final String KEY_DOT_ID = "dot_id";
    private static final String MAP_FRAGMENT_TAG = "map";
    /**
     * Set in initData from mType; it stays null if mType matches none of the four search types.
     */
    private String url; //网点详情链接
    /**
     * Replaced by the "search_type" extra when present; the same value later selects both the
     * endpoint and the bottom rows.
     */
    private int mType = SearchPageActivity.TYPE_CREATE; //默认是制卡网点地址查询
    /**
     * Null until a detail response succeeds; addMarkersToMap and the route button both depend on
     * it.
     */
    private LatLng targetLat; //缓存目的地经纬度

    /**
     * Created once by init, then reused; aMap is fetched lazily from it in initMap.
     */
    private SupportMapFragment aMapFragment;
    private AMap aMap;

    @ViewInject(R.id.btn_route)
    private TextView btn_route; //路线

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds a map that cannot be zoomed or dragged, opened at the given camera position. The
     * fragment is created and added only on the first call; every call still runs initMap.
     */
    private void init(CameraPosition cameraPosition){
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(false);//禁止通过手势缩放地图
        aOptions.scrollGesturesEnabled(false);//禁止通过手势移动地图
        aOptions.camera(cameraPosition);
        if (aMapFragment == null){
            try {
                // initialize is declared to throw RemoteException; a failure is only printed, and
                // fragment creation goes on.
                MapsInitializer.initialize(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            aMapFragment = SupportMapFragment.newInstance(aOptions);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Places the map inside the frame_map container, tagged with MAP_FRAGMENT_TAG.
            fragmentTransaction.add(R.id.frame_map,aMapFragment,MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        initMap();
    }

    /**
     * Reads targetLat, so it must be called after the response has set it, as happens in onOk
     * before init.
     */
    private void addMarkersToMap() {
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(targetLat).draggable(false);
        aMap.addMarker(options);
    }

    private void initMap() {
        //判断amap是否已经实例化，防止出现空指针
        if (aMap == null) {
            // The map object is fetched only once and kept in aMap for later calls.
            aMap = aMapFragment.getMap();
        }
        aMap.setMapLanguage("zh_cn");
        //地图的类型为普通地图
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // Each call adds one more marker at the current targetLat.
        addMarkersToMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dot_details);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Route button clicks reach this activity's onClick.
        btn_route.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.dot_details);
        String dot_id = "";
        if ( getIntent() != null) {
            // A missing "search_type" extra falls back to TYPE_CREATE.
            mType = getIntent().getIntExtra("search_type", SearchPageActivity.TYPE_CREATE);
            dot_id = getIntent().getStringExtra(KEY_DOT_ID);
        }

        // Stops before any request when no id was supplied; return keeps the rest of initData from
        // running after finish.
        if (TextUtils.isEmpty(dot_id)) {
            ToastUtil.show("没有获取到信息");
            finish();
            return;
        }
        //创建参数选择网点类型
        if (mType == SearchPageActivity.TYPE_CREATE) {
            url = Constant.URL_BANK_DETAIL;
        }else if (mType == SearchPageActivity.TYPE_AGENCY){
            url = Constant.URL_SIN_DETAIL;
        }else if (mType == SearchPageActivity.TYPE_SKILLS_APPRAISAL){
            url = Constant.URL_ORGAN_AUTH_DETAIL;
        }else if(mType == SearchPageActivity.TYPE_TRAINING){
            url = Constant.URL_TRAIN_DETAIL;
        }

        // url must already be chosen here, because getDotInfo posts to it.
        getDotInfo(dot_id); //获取数据
    }

    /**
     * 获取网点详情信息
     * @param id
     */
    private void getDotInfo(String id) {
        // The views are looked up once and captured by the callback below, which fills them when
        // the response arrives.
        TextView tv_title = (TextView) findViewById(R.id.tv_dot_title);
        TextView tv_addr = (TextView) findViewById(R.id.tv_addr);
        TextView tv_mobile = (TextView) findViewById(R.id.tv_mobile); //联系方式
        final TextView tv_distance = (TextView) findViewById(R.id.tv_distance); //距离
        try {
            // Body is {"id", "latitude", "longitude"}; with no known location both coordinates are
            // sent as 0. If building the JSON throws, the exception is printed and no request is
            // sent.
            NetUtils.post(url)
                    .setJsonStr(new JSONObject().put("id", id)
                            .put("latitude", Constant.sLocation != null ? Constant.sLocation.latitude : 0)
                            .put("longitude", Constant.sLocation != null ? Constant.sLocation.longitude : 0)
                            .toString())
                    .setCallback(new NetUtils.HttpCallback<DotDetailProxy>(){

                        @Override
                        public void onOk(DotDetailProxy data) {
                            SearchBean bean = data.getData();
                            tv_title.setText(bean.getTitle());
                            tv_addr.setText(bean.getAddr());
                            tv_mobile.setText(bean.getMobile());
                            showBottom(bean); //根据枚举的类型，显示不同的分类布局
                            // Distance is shown only when a location was known, because otherwise
                            // the request carried 0 for both coordinates.
                            if(Constant.sLocation != null)
                                tv_distance.setText(getDistanceStr(bean.getDistance())); //计算距离
                            else
                                tv_distance.setText("");
                            // Must come before init, since the camera target and the marker both
                            // read targetLat.
                            targetLat = new LatLng(bean.getLatitude(),bean.getLongitude());
                            // Zoom 20 with a 30 degree tilt, facing north (bearing 0).
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(targetLat).zoom(20).bearing(0).tilt(30).build(); //设置缩放与地图位置
                            init(cameraPosition);
                            // Button becomes usable only once coordinates exist; onClick guards
                            // against null as well.
                            btn_route.setEnabled(targetLat != null);//设置路线按钮是否可点;
                        }

                        @Override
                        public void onFailed(DotDetailProxy data) {
                            super.onFailed(data);
                            // The failure message from the response is shown to the user.
                            ToastUtil.show(data.getMessage());
                        }
                    });
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * 设置底部的view布局
     * @param bean 数据实体类
     */
    private void showBottom(SearchBean bean) {
        /**
         *  l. 许可证号/编号:allowNum
          */
        View view_divider_line = findViewById(R.id.view_divider_line); //分割线
        // Rows below are only ever made visible in this method, never hidden. For TYPE_AGENCY
        // nothing is changed, so every row keeps the visibility set in the layout.
        LinearLayout lin_allow_num = (LinearLayout) findViewById(R.id.lin_allow_num); //许可证号布局
        TextView tv_allow_num_title = (TextView) findViewById(R.id.tv_allow_num_title); //根据不同的类型，来显示不同的标题文字
        TextView tv_allow_num = (TextView) findViewById(R.id.tv_allow_num);
        /**
         *  2. 证件编号:certNum
         */
        LinearLayout lin_cert = (LinearLayout) findViewById(R.id.lin_cert);
        TextView tv_cert_title = (TextView) findViewById(R.id.tv_cert_title);
        TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);
        /**
         *  3. 或法定代表人:legalPerson
         */
        LinearLayout lin_legal_person = (LinearLayout) findViewById(R.id.lin_legal_person);
        TextView tv_legal_person_title = (TextView) findViewById(R.id.tv_legal_person_title);
        TextView tv_legal_person = (TextView) findViewById(R.id.tv_legal_representative);
        /**
         *  4. 或校长:schoolLeader
         */
        LinearLayout lin_school_leader = (LinearLayout) findViewById(R.id.lin_school_leader);
        TextView tv_school_leader_title = (TextView) findViewById(R.id.tv_school_leader_title);
        TextView tv_school_leader = (TextView) findViewById(R.id.tv_school_leader);
        /**
         *  6. 状态/批次/录用时间:status
         */
        LinearLayout lin_status = (LinearLayout) findViewById(R.id.lin_status); //状态布局
        TextView tv_status_title = (TextView) findViewById(R.id.tv_status_title);
        TextView tv_status = (TextView) findViewById(R.id.tv_status); //状态/批次/录用时间
        /**
         * 7. 培训项目:trainingJobType
         */
        LinearLayout lin_training_job = (LinearLayout) findViewById(R.id.lin_training_job);
        TextView tv_training_job_title = (TextView) findViewById(R.id.tv_training_job_title);
        TextView tv_training_job_type = (TextView) findViewById(R.id.tv_training_job_type);
        //首先处理bottom是否需要显示
        if (mType == SearchPageActivity.TYPE_CREATE) { //制卡网点
            view_divider_line.setVisibility(View.VISIBLE);
            //制卡网点没有 l. 许可证号/编号:allowNum; 2. 证件编号:certNum; 3. 或法定代表人:legalPerson;4. 或校长:schoolLeader
            lin_allow_num.setVisibility(View.VISIBLE);
            // Card-making sites reuse the permit-number row, relabelled to show weekend opening
            // hours from getOpenTime.
            tv_allow_num_title.setText("周末营业时间");
            tv_allow_num.setText(bean.getOpenTime());
        }else if (mType == SearchPageActivity.TYPE_AGENCY) { //发卡网点
            //发卡网点不显示底部信息
        }else if(mType == SearchPageActivity.TYPE_SKILLS_APPRAISAL){ //职业技能鉴定网点
            //职业技能鉴定网点包含 l. 许可证号/编号:allowNum; 2. 证件编号:certNum; 3. 或法定代表人:legalPerson;4. 或校长:schoolLeader;
            view_divider_line.setVisibility(View.VISIBLE);
            lin_allow_num.setVisibility(View.VISIBLE);
            // Skills appraisal sites relabel every reused row; each title is set next to the value
            // it describes.
            tv_allow_num_title.setText("鉴定站代码");
            tv_allow_num.setText(bean.getPostcode());
            lin_cert.setVisibility(View.VISIBLE);
            tv_cert_title.setText("负责人");
            tv_certificate_num.setText(bean.getPrincipal());
            lin_legal_person.setVisibility(View.VISIBLE);
            tv_legal_person_title.setText("经办人");
            tv_legal_person.setText(bean.getOperator());
            lin_school_leader.setVisibility(View.VISIBLE);
            tv_school_leader_title.setText("鉴定等级");
            tv_school_leader.setText(bean.getLevel());
            //录用时间包含: 6. 状态/批次/录用时间:status
            lin_status.setVisibility(View.VISIBLE);
            tv_status_title.setText("批站时间");
            tv_status.setTextColor(getResources().getColor(R.color.text_gray));
            // An authorisation time such as "2015.06" becomes "2015年06月": each "." is replaced and
            // 月 is appended. A null value leaves the row's text unchanged.
            String strTime = bean.getAuthTime();
            if(strTime != null)
                tv_status.setText(strTime.replace(".","年") + "月");
            //工种包含： 7. 培训项目:trainingJobType
            lin_training_job.setVisibility(View.VISIBLE);
            tv_training_job_title.setText("鉴定工种");
            tv_training_job_type.setText(bean.getContent());

        }else if(mType == SearchPageActivity.TYPE_TRAINING){
            //民办培训机构包含 l. 许可证号/编号:allowNum; 2. 证件编号:certNum; 3. 或法定代表人:legalPerson;4. 或校长:schoolLeader;
            //  培训项目:trainingJobType; 状态/批次/录用时间:beginDate
            view_divider_line.setVisibility(View.VISIBLE);
            // Training institutions set only values, so the row titles stay as given in the
            // layout.
            lin_allow_num.setVisibility(View.VISIBLE);
            tv_allow_num.setText(bean.getApproveNo());
            lin_cert.setVisibility(View.VISIBLE);
            tv_certificate_num.setText(bean.getCertNo());
            lin_legal_person.setVisibility(View.VISIBLE);
            tv_legal_person.setText(bean.getLegalPerson());
            lin_school_leader.setVisibility(View.VISIBLE);
            tv_school_leader.setText(bean.getPresident());
            lin_status.setVisibility(View.VISIBLE);
            // The gray text color is applied only when the status equals the normal-status text.
            // Other statuses keep the color from the layout.
            if ("正常".equals(bean.getTrainStatus()))
                tv_status.setTextColor(getResources().getColor(R.color.text_gray));
            tv_status.setText(bean.getTrainStatus());
            lin_training_job.setVisibility(View.VISIBLE);
            tv_training_job_type.setText(bean.getContent());
        }
    }

    /**
     * 根据距离获取相应的字符串
     * @param distance 距离
     * @return
     */
    private String getDistanceStr(int distance) {
       // Values up to and including 1000 stay in metres, so 1000 gives "1000m". Larger ones are
       // shown in kilometres with two decimals, so 1500 gives "1.50km".
       return distance > 1000 ? String.format("%.2fkm",(float)distance / 1000) : distance + "m";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the route button is handled here. Returning while targetLat is null means no dialog
        // opens before the details have loaded.
        if (btn_route == v) {
            //判断目的地的经纬度是否为空
            if (targetLat == null)
                return;
            new SelectMapDialog(this).showSelectMap(targetLat);
        }
    }

}
