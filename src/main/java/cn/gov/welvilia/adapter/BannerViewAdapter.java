/*
 * Pager adapter for a looping banner carousel. setData replaces the banner list and notifies the
 * pager, and because getItemPosition returns POSITION_NONE, every page is then rebuilt. The pager
 * reports a fixed 20000 pages, and instantiateItem maps each page onto a banner by modulo, so the
 * banners repeat. Each page inflates banner_item and loads the banner image with rounded corners.
 * On a click it asks HomeActivity.checkLightStatus and then hands the banner's URL to
 * HomeFragment.dealAction.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.home.HomeFragment;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BannerViewAdapter extends PagerAdapter {

    /**
     * Must be a HomeActivity, because the click handler casts it to one.
     */
    Context mContext;
    /**
     * Holds only the card view of the page built last; each instantiateItem overwrites it.
     */
    private CardView mCardView;
    private float baseElevation;
    private List<BannerBean> mDatas;
    private ImageOptions.Builder mImgOp;
    private int defaultLoadDrawRes = R.mipmap.img_news_default_gray;
    private int defaultFailDrawRes = R.mipmap.img_news_default_gray;

    public BannerViewAdapter(Context context){
        mContext = context;
        mDatas = new ArrayList<>();
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }

    /**
     * Replaces the builder. instantiateItem sets its own loading and failure images on it before
     * every bind, so these arguments do not reach banner pages.
     */
    public void initImgOp(int loadDrawRes, int failDrawRes){
        this.mImgOp = new ImageOptions.Builder().
                setImageScaleType(ImageView.ScaleType.FIT_CENTER).
                setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER).
                setLoadingDrawableId(loadDrawRes).
                setFailureDrawableId(failDrawRes);
    }
    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. A null list empties the carousel.
     */
    public void setData(List<BannerBean> datas){
        mDatas.clear();
        if(datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A fixed page count that allows long swiping. With 3 banners, page 10000 shows banner 1,
        // since 10000 % 3 is 1.
        return 20000;
    }

    @Override
    public int getItemPosition(Object object) {
        // After setData every built page is dropped and built again from the new banners.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(mDatas.size() > 0) {
            View view = View.inflate(mContext,R.layout.banner_item,null);
            mCardView = view.findViewById(R.id.cardView);

            ImageView imageView = view.findViewById(R.id.item_img);
            int realPos = position % mDatas.size();
            // Java's % keeps the sign of the dividend, so a negative remainder is moved back into
            // range.
            if (realPos < 0)
                realPos += mDatas.size();
            // The banner is looked up in mDatas when clicked, not when the page is built; setData
            // rebuilds the pages, so the index always fits the current banners.
            final int finalPosition = realPos;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing when checkLightStatus returns false.
                    if(!((HomeActivity)mContext).checkLightStatus()){
                        return;
                    }
                    HomeFragment.dealAction(mContext, mDatas.get(finalPosition).getUrl());
                }
            });
            // The shared builder is changed here and then built. Crop, radius and FIT_XY stay set
            // on it for every later page.
            x.image().bind(imageView,mDatas.get(realPos).getImgUrl(), mImgOp.setCrop(true).
                    setRadius(UIUtils.dip2px(4)).setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.mipmap.img_news_default_gray)
                    .setFailureDrawableId(R.mipmap.img_news_default_gray).build());
            // The page view itself is the key for the page. isViewFromObject compares it by
            // identity, and destroyItem removes it.
            container.addView(view);
            return view;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
