/*
 * Binds each AreaBean's name to the shared single-text layout as a centred, single-line,
 * end-ellipsized label on a grey rounded background, sizing and padding it through UIUtils by
 * screen width on every bind.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.AreaBean;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

public class RecommendAdapter extends CommonAdapter<AreaBean> {
	public RecommendAdapter(Context context, List<AreaBean> mDatas) {
		super(context, mDatas, R.layout.item_single_text);
	}

	@Override
	public void convertView(ViewHolder holder, AreaBean data, int position) {
		// A null item returns before any styling, so the recycled cell keeps whatever it showed
		// before.
		if (data == null) {
			return;
		}
		TextView tv_text = holder.getView(R.id.tv_text);
		UIUtils.setTextSize(tv_text, 24f, UIUtils.BY_WIDTH);
		UIUtils.setViewPadding(tv_text, 10, 10, 10, 10, UIUtils.BY_WIDTH);
		UIUtils.setViewLayoutParams(tv_text, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				UIUtils.BY_WIDTH);
		tv_text.setSingleLine();
		tv_text.setTextSize(12f);
		tv_text.setEllipsize(TextUtils.TruncateAt.END);
		tv_text.setGravity(Gravity.CENTER);
		tv_text.setTextColor(getColor(R.color.text_black));
		tv_text.setBackgroundResource(R.drawable.btn_gray_f0f0f0_corner);
		tv_text.setText(data.getName());
	}
}
