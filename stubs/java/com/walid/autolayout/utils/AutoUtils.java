// Stand-in for the AutoLayout library (com.walid.autolayout): small working replacement.
// Scales sizes written in px of the design (AutoLayoutConifg, 750 wide) by screen width / design width.
package com.walid.autolayout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.walid.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Two ways of scaling, and a view is scaled by at most one of them, once:
 * <ul>
 * <li>The Auto* layouts made by {@link #genAutoView} read each child's XML attributes while the child is
 * inflated into them, and scale only values written with the {@code px} unit (dp/sp values, match_parent and
 * wrap_content are kept): layout width/height and margins, padding, and a TextView's text size.</li>
 * <li>{@link #autoInitParams} scales a view tree that is already inflated. The units are gone by then, so
 * every positive size of a view not yet scaled is taken as design px.</li>
 * </ul>
 */
public class AutoUtils {
    private static final int NONE = Integer.MIN_VALUE;
    /** Views already scaled (by either way). */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    /** Padding (l, t, r, b) and text size read from a child's XML, applied when it is added to its Auto parent. */
    private static final Map<ViewGroup.LayoutParams, int[]> PENDING = new WeakHashMap<>();

    /** A scaled replacement for the four plain layout tags, else null (normal inflation). */
    public static View genAutoView(String name, Context context, AttributeSet attrs) {
        if (name == null) return null;
        if (name.startsWith("android.widget.")) name = name.substring("android.widget.".length());
        switch (name) {
            case "LinearLayout": return new AutoLinearLayout(context, attrs);
            case "FrameLayout": return new AutoFrameLayout(context, attrs);
            case "RelativeLayout": return new AutoRelativeLayout(context, attrs);
            case "RadioGroup": return new AutoRadioGroup(context, attrs);
            default: return null;
        }
    }

    /** Scales the view and all its descendants that are not scaled yet. */
    public static void autoInitParams(View view) {
        if (view == null) return;
        if (SCALED.add(view)) {
            float r = ratio(view.getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) lp.width = scale(lp.width, r);
                if (lp.height > 0) lp.height = scale(lp.height, r);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                    boolean relative = m.isMarginRelative();
                    int start = m.getMarginStart(), end = m.getMarginEnd();
                    m.setMargins(scale(m.leftMargin, r), scale(m.topMargin, r), scale(m.rightMargin, r), scale(m.bottomMargin, r));
                    if (relative) {
                        m.setMarginStart(scale(start, r));
                        m.setMarginEnd(scale(end, r));
                    }
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(scale(view.getPaddingLeft(), r), scale(view.getPaddingTop(), r),
                    scale(view.getPaddingRight(), r), scale(view.getPaddingBottom(), r));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(tv.getTextSize(), r));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) autoInitParams(group.getChildAt(i));
        }
    }

    static float ratio(Context context) {
        return AutoLayoutConifg.getInstance().getRatio(context);
    }

    /** Design px to screen px; a non-zero size never becomes 0 (negative margins scale too). */
    private static int scale(float px, float r) {
        if (px == 0) return 0;
        int s = Math.max(1, Math.round(Math.abs(px) * r));
        return px < 0 ? -s : s;
    }

    /** Scales the px-valued layout attributes into lp, and keeps the child's px padding/text size for {@link #onAdded}. */
    static <T extends ViewGroup.LayoutParams> T scaleParams(ViewGroup parent, T lp, AttributeSet attrs) {
        Map<String, Float> px = pxAttributes(attrs);
        float r = ratio(parent.getContext());
        int[] pending = {NONE, NONE, NONE, NONE, NONE};
        if (!px.isEmpty()) {
            Integer v;
            if ((v = get(px, "layout_width", r)) != null) lp.width = v;
            if ((v = get(px, "layout_height", r)) != null) lp.height = v;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                int[] s = sides(px, "layout_margin", r);
                if (s[0] != NONE) m.leftMargin = s[0];
                if (s[1] != NONE) m.topMargin = s[1];
                if (s[2] != NONE) m.rightMargin = s[2];
                if (s[3] != NONE) m.bottomMargin = s[3];
                if (s[4] != NONE) m.setMarginStart(s[4]);
                if (s[5] != NONE) m.setMarginEnd(s[5]);
            }
            int[] p = sides(px, "padding", r);
            pending[0] = p[4] != NONE ? p[4] : p[0];
            pending[1] = p[1];
            pending[2] = p[5] != NONE ? p[5] : p[2];
            pending[3] = p[3];
            if ((v = get(px, "textSize", r)) != null) pending[4] = v;
        }
        PENDING.put(lp, pending);
        return lp;
    }

    /** Called by the Auto layouts after a child is added with params from {@link #scaleParams}. */
    static void onAdded(View child, ViewGroup.LayoutParams lp) {
        int[] p = lp == null ? null : PENDING.remove(lp);
        if (p == null || !SCALED.add(child)) return;
        if (p[0] != NONE || p[1] != NONE || p[2] != NONE || p[3] != NONE) {
            child.setPadding(p[0] != NONE ? p[0] : child.getPaddingLeft(), p[1] != NONE ? p[1] : child.getPaddingTop(),
                    p[2] != NONE ? p[2] : child.getPaddingRight(), p[3] != NONE ? p[3] : child.getPaddingBottom());
        }
        if (p[4] != NONE && child instanceof TextView) {
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, p[4]);
        }
    }

    /** Attribute name -> value, for the attributes written as "NNpx" (binary XML gives e.g. "88.0px"). */
    private static Map<String, Float> pxAttributes(AttributeSet attrs) {
        Map<String, Float> out = new HashMap<>();
        if (attrs == null) return out;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.endsWith("px")) continue;
            String name = attrs.getAttributeName(i);
            name = name.substring(name.indexOf(':') + 1);
            try {
                out.put(name, Float.parseFloat(value.substring(0, value.length() - 2)));
            } catch (NumberFormatException ignored) {
                // not a plain px value
            }
        }
        return out;
    }

    private static Integer get(Map<String, Float> px, String name, float r) {
        Float f = px.get(name);
        return f == null ? null : scale(f, r);
    }

    /**
     * Left, top, right, bottom, start, end of base+side, NONE where not given in px. As in Android, the
     * all-sides value wins over Horizontal/Vertical, which win over the single sides.
     */
    private static int[] sides(Map<String, Float> px, String base, float r) {
        Integer all = get(px, base, r), h = get(px, base + "Horizontal", r), v = get(px, base + "Vertical", r);
        Integer[] one = {get(px, base + "Left", r), get(px, base + "Top", r), get(px, base + "Right", r),
                get(px, base + "Bottom", r), get(px, base + "Start", r), get(px, base + "End", r)};
        int[] out = new int[6];
        for (int i = 0; i < 6; i++) {
            Integer group = all != null ? all : (i == 1 || i == 3) ? v : h;
            Integer x = group != null ? (i < 4 ? group : null) : one[i];
            out[i] = x == null ? NONE : x;
        }
        return out;
    }

    private static class AutoLinearLayout extends LinearLayout {
        AutoLinearLayout(Context c, AttributeSet a) { super(c, a); }
        @Override public LayoutParams generateLayoutParams(AttributeSet a) { return scaleParams(this, super.generateLayoutParams(a), a); }
        @Override public void addView(View v, int i, ViewGroup.LayoutParams p) { super.addView(v, i, p); onAdded(v, p); }
    }

    private static class AutoFrameLayout extends FrameLayout {
        AutoFrameLayout(Context c, AttributeSet a) { super(c, a); }
        @Override public LayoutParams generateLayoutParams(AttributeSet a) { return scaleParams(this, super.generateLayoutParams(a), a); }
        @Override public void addView(View v, int i, ViewGroup.LayoutParams p) { super.addView(v, i, p); onAdded(v, p); }
    }

    private static class AutoRelativeLayout extends RelativeLayout {
        AutoRelativeLayout(Context c, AttributeSet a) { super(c, a); }
        @Override public LayoutParams generateLayoutParams(AttributeSet a) { return scaleParams(this, super.generateLayoutParams(a), a); }
        @Override public void addView(View v, int i, ViewGroup.LayoutParams p) { super.addView(v, i, p); onAdded(v, p); }
    }

    private static class AutoRadioGroup extends RadioGroup {
        AutoRadioGroup(Context c, AttributeSet a) { super(c, a); }
        @Override public LayoutParams generateLayoutParams(AttributeSet a) { return scaleParams(this, super.generateLayoutParams(a), a); }
        @Override public void addView(View v, int i, ViewGroup.LayoutParams p) { super.addView(v, i, p); onAdded(v, p); }
    }
}
