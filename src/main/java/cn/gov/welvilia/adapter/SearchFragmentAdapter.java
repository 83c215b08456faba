/*
 * Pager adapter over a fixed list of fragments, where page i is list element i.
 */
package cn.gov.welvilia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SearchFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> dataList;

	public SearchFragmentAdapter(FragmentManager fm, List<Fragment> dataList) {
		super(fm);
		this.dataList = dataList;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null list the count is 0, so the pager should never request an item.
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}
}
