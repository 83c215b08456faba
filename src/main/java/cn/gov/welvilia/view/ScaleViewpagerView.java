package cn.gov.welvilia.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片式banner的缩放效果：当前页原大小，两侧的页缩小
 */
public class ScaleViewpagerView implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    /**
     * position is 0 for the centred page and -1 / 1 for its left / right neighbour. The scale
     * goes linearly from 1 at 0 to MIN_SCALE at ±1; pages further out keep MIN_SCALE. For example,
     * position 0.5 gives 0.925.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        float scale = MIN_SCALE;
        if (position >= -1 && position <= 1) {
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
