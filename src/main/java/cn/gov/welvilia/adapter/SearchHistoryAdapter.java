/*
 * Binds each search-history entry's search word to the shared single-text layout, styled as a list
 * row. The row and text are centred vertically, the text fills its parent, and 30 units of
 * vertical padding are scaled by screen width.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.SearchHistoryBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<SearchHistoryBean> {
	public SearchHistoryAdapter(Context context, List<SearchHistoryBean> mDatas) {
		super(context, mDatas, R.layout.item_single_text);
	}

	@Override
	public void convertView(ViewHolder holder, SearchHistoryBean data, int position) {
		if (data == null) {
			return;
		}
		// lin_out is the layout's outer container, and its gravity is reapplied on every bind.
		LinearLayout lin_out = holder.getView(R.id.lin_out);
		lin_out.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv_text = holder.getView(R.id.tv_text);
		UIUtils.setViewPadding(tv_text, 0, 30, 0, 30, UIUtils.BY_WIDTH);
		tv_text.setGravity(Gravity.CENTER_VERTICAL);
		// The match-parent sizes are passed with BY_ORIGINAL, while the padding above uses
		// BY_WIDTH.
		UIUtils.setViewLayoutParams(tv_text, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.BY_ORIGINAL);

		tv_text.setText(data.getSearchWord());
	}
}
