/*
 * Shows each AreaBean as a centred text cell with a fixed size scaled by UIUtils.BY_WIDTH and an
 * orange stroke background. The bean's enable flag decides whether the cell is enabled, and its
 * name is the label.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.AreaBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

public class AreaAdapter extends CommonAdapter<AreaBean> {

    public AreaAdapter(Context context, List<AreaBean> datas) {
        super(context, datas, R.layout.item_area);
    }

    @Override
    public void convertView(ViewHolder holder, AreaBean item, int position) {
        // A null item skips binding, leaving the recycled cell as it was.
        if(item == null){
            return;
        }
        TextView tv_text = holder.getView(R.id.tv_text);
        UIUtils.setViewLayoutParams(tv_text, 216, 60, UIUtils.BY_WIDTH);
        tv_text.setGravity(Gravity.CENTER);
        tv_text.setTextColor(getColor(R.color.text_black));
        tv_text.setBackgroundResource(R.drawable.orange_check_stroke);
        tv_text.setEnabled(item.isEnable());
        tv_text.setText(item.getName());
    }
}
