/*
 * Binds banner images into single-image cells, stretched with FIT_XY, with a grey placeholder
 * while loading and on failure.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.BannerBean;

import java.util.List;

import org.xutils.x;

public class BannerAdapter extends CommonAdapter<BannerBean> {

    public BannerAdapter(Context context, List<BannerBean> datas) {
        super(context, datas, R.layout.item_single_img);
    }

    @Override
    public void convertView(ViewHolder holder, BannerBean bean, int position) {
        if(bean == null){
            return;
        }
        ImageView img = holder.getView(R.id.img);
        x.image().bind(img, bean.getImgUrl(), mImgOp.setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.img_news_default_gray)
                .setFailureDrawableId(R.mipmap.img_news_default_gray).build());
    }

    /**
     * Reports Integer.MAX_VALUE cells so the list does not end. CommonAdapter.getItem takes the
     * position modulo the list size, so position 5 with 3 banners shows banner 2.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
