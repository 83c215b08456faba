/*
 * Fills each cell of a CommonAdapter list with one IconBean. The cell's outer LinearLayout gets
 * side padding and a fixed height, both scaled with UIUtils.BY_WIDTH. The name goes into the text
 * view, and xUtils loads the icon URL into the image view, showing icon_shebao while loading and
 * on failure.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

import org.xutils.x;

public class AppAdapter extends CommonAdapter<IconBean> {

    public AppAdapter(Context context, List<IconBean> datas) {
        super(context, datas, R.layout.item_app_icon);
    }

    @Override
    public void convertView(ViewHolder holder, IconBean icon, int position) {
        // A null item skips all binding, so a recycled cell keeps whatever the previous item drew.
        if(icon == null){
            return;
        }
        LinearLayout lin_icon_out = holder.getView(R.id.lin_icon_out);
        // Padding and height are set again on every bind, so a recycled cell cannot keep other
        // sizes.
        UIUtils.setViewPadding(lin_icon_out ,32, 0, 32, 0 ,UIUtils.BY_WIDTH);
        UIUtils.setViewLayoutParams(lin_icon_out, UIUtils.MATCH_PARENT, 108 , UIUtils.BY_WIDTH);
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(icon.getName());

        ImageView img = holder.getView(R.id.iv_icon);
        x.image().bind(img, icon.getUrl(), mImgOp.
                setFailureDrawableId(R.mipmap.icon_shebao).
                setLoadingDrawableId(R.mipmap.icon_shebao).build());
    }
}
