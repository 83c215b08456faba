/*
 * Fills each icon cell with one IconBean. The name goes into the text view, and xUtils loads the
 * icon URL, showing icon_shebao while loading and on failure.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.IconBean;

import java.util.List;

import org.xutils.x;

public class IconAdapter extends CommonAdapter<IconBean> {

    public IconAdapter(Context context, List<IconBean> datas) {
        super(context, datas, R.layout.item_home_icon);
    }

    @Override
    public void convertView(ViewHolder holder, IconBean icon, int position) {
        // A null item skips binding, leaving the recycled cell as it was.
        if(icon == null){
            return;
        }
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(icon.getName());

        ImageView img = holder.getView(R.id.iv_icon);
        x.image().bind(img, icon.getUrl(), mImgOp.
                setFailureDrawableId(R.mipmap.icon_shebao).
                setLoadingDrawableId(R.mipmap.icon_shebao).build());
    }
}
