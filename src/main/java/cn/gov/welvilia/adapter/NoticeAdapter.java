package cn.gov.welvilia.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.NoticeBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<NoticeBean> {

    public NoticeAdapter(Context context, List<NoticeBean> datas) {
        super(context, datas, R.layout.item_notice);
    }

    @Override
    public void convertView(ViewHolder holder, NoticeBean item, int position) {
        if(item == null){
            return;
        }
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_read = holder.getView(R.id.tv_read);
        TextView tv_new_title = holder.getView(R.id.tv_new_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        // Extra top space for the first row and bottom space for the last. A single row gets only
        // the top space, since position 0 is checked first. A recycled row first gets the layout's
        // margins back, as it may have been the first or last row.
        UIUtils.setViewMargin(tv_date, 0 ,20 ,0, 0, UIUtils.BY_WIDTH);
        UIUtils.setViewMargin(holder.getView(R.id.lin_notice_desc), 0 ,16 ,0, 0, UIUtils.BY_WIDTH);
        if(position == 0){
            UIUtils.setViewMargin(tv_date, 0 ,34 ,0, 0, UIUtils.BY_WIDTH);
        }else if(position == getCount()-1){
            UIUtils.setViewMargin(holder.getView(R.id.lin_notice_desc), 0 ,0 ,0, 34, UIUtils.BY_WIDTH);
        }

        // Unread notices show an empty label; the view itself stays visible.
        tv_read.setText(item.isIs_read() ? "已读" : "");
        tv_date.setText(item.getDate());
        tv_new_title.setText(item.getTitle());
        tv_content.setText(item.getDesc());
    }
}
