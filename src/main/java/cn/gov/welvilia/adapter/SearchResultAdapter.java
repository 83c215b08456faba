/*
 * Binds search results to rows showing title, address, phone and distance. The address and phone
 * compound icons are sized to 24 units scaled by the width ratio. Distance text appears only when
 * a location is known in Constant.sLocation; otherwise it is cleared.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.bean.SearchBean;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.UIUtils;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<SearchBean> {
	public SearchResultAdapter(Context context, List<SearchBean> mDatas) {
		super(context, mDatas, R.layout.item_search_result);
	}

	@Override
	public void convertView(ViewHolder holder, SearchBean data, int position) {
		if (data == null) {
			return;
		}
		TextView tv_title = holder.getView(R.id.tv_title);
		TextView tv_addr = holder.getView(R.id.tv_addr);
		// For example, a width ratio of 1.5 gives 36 px square icons, set as the bounds for both
		// icons below.
		int iconSize = (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 24f);
		UIUtils.setDrawableBounds(tv_addr, iconSize, iconSize, 0);
		TextView tv_mobile = holder.getView(R.id.tv_mobile);
		UIUtils.setDrawableBounds(tv_mobile, iconSize, iconSize, 0);
		TextView tv_distance = holder.getView(R.id.tv_distance);

		tv_title.setText(data.getTitle());
		tv_addr.setText(data.getAddr());
		tv_mobile.setText(data.getMobile());
		if (Constant.sLocation != null) {
			tv_distance.setText(getDistanceStr(data.getDistance()));
		} else {
			tv_distance.setText("");
		}
	}

	/**
	 * Values above 1000 become kilometres with two decimals (1500 gives "1.50km"), while 1000
	 * itself stays "1000m". String.format uses the default locale, so the decimal separator can
	 * vary.
	 */
	private String getDistanceStr(int distance) {
		if (distance > 1000) {
			return String.format("%.2fkm", distance / 1000f);
		}
		return distance + "m";
	}
}
