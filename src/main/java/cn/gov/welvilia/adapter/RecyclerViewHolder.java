/*
 * RecyclerView holder that caches each looked-up child view by id, so findViewById runs once per
 * id for an item view rather than on every bind.
 */
package cn.gov.welvilia.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private final SparseArray<View> mViews;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.mViews = new SparseArray<>();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The cast is unchecked, so a wrong target type fails at the caller. An id that is not found
     * is cached as null, so it is searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);

        if (view == null) {
            view = rootView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        return (T) view;
    }
}
