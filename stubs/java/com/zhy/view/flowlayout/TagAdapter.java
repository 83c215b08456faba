// Stand-in for TagAdapter (com.zhy:flowlayout-lib): small working replacement.
// Keeps the caller's list (not a copy) and makes one view per item; notifyDataChanged re-renders the layout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        this.data = datas != null ? datas : new ArrayList<T>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChangedListener != null) onDataChangedListener.onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }
}
