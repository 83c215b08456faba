/*
 * Binds each ProxyBean into an item_proxy card with a cropped, rounded image, a title and a date
 * cut to its first ten characters. Every row gets the same top and bottom padding, scaled by
 * width.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

import org.xutils.x;

public class NewsAdapter extends CommonAdapter<ProxyBean> {

    public NewsAdapter(Context context, List<ProxyBean> datas) {
        super(context, datas, R.layout.item_proxy);
    }

    @Override
    public void convertView(ViewHolder holder, ProxyBean bean, int position) {
        if(bean == null){
            return;
        }
        View rl_out = holder.getView(R.id.rl_out);

        UIUtils.setViewPadding(rl_out, 0, 20, 0, 20, UIUtils.BY_WIDTH);
        ImageView img = holder.getView(R.id.iv_card);
        TextView tvDesc = holder.getView(R.id.tv_card_desc);
        TextView tvDate = holder.getView(R.id.tv_card_date);

        // The shared builder is changed here before build, so crop, radius and scale types stay
        // set for later rows.
        x.image().bind(img, bean.getImgUrl(), mImgOp.setCrop(true).
                setRadius(10).setImageScaleType(ImageView.ScaleType.FIT_CENTER).
                setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).
                setLoadingDrawableId(R.mipmap.img_news_default).
                setFailureDrawableId(R.mipmap.img_news_default).build());

        tvDesc.setText(bean.getTitle());
        // A longer value is cut to its first ten characters; a 19-character date and time, for
        // example, keeps only 10. Shorter values are shown as they are.
        if(bean.getDate().length() > 10) {
            tvDate.setText(bean.getDate().substring(0, 10));
        }else{
            tvDate.setText(bean.getDate());
        }
    }
}
