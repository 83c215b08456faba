// Stand-in for TagFlowLayout (com.zhy:flowlayout-lib): small working replacement.
// A FlowLayout filled from a TagAdapter; a tap on a tag reports (view, position, this) to the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) this.adapter.setOnDataChangedListener(null);
        this.adapter = adapter;
        if (adapter != null) adapter.setOnDataChangedListener(this::render);
        render();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void render() {
        removeAllViews();
        if (adapter == null) return;
        // Tags that bring no layout params of their own get a small gap around them.
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            if (tag == null) continue;
            if (tag.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) tag.getParent()).removeView(tag);
            MarginLayoutParams lp;
            if (tag.getLayoutParams() == null) {
                lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(gap, gap, gap, gap);
            } else {
                lp = (MarginLayoutParams) generateLayoutParams(tag.getLayoutParams());
            }
            final int position = i;
            // A tap only reports the click. The library also toggles the tag's selected state,
            // limited by its max_select attribute, and reports selections to a select listener;
            // this stub keeps no selection.
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
            });
            addView(tag, lp);
        }
    }
}
