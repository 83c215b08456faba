/*
 * Draws a row of page-indicator dots, where one dot is highlighted and the rest are plain.
 * addPointView builds one ImageView per page, with a fixed-size spacer between neighbours.
 * setShowPicPoint then paints the matching dot with the focus resource and every other dot with
 * the unfocus resource. Sizes and resources must be set before these calls, because they are read
 * only when the dots are built or repainted.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.UIUtils;

/**
 * 焦点视图
 *
 */
public class AddFocusPointView extends LinearLayout {

    /**
     * Null until addPointView runs, and replaced on each later call, so setShowPicPoint only ever
     * touches the current dots.
     */
    private ImageView[] focus;

    //item选中时颜色
    private int default_focus_resource = R.color.text_gray;

    //item默认颜色
    private int default_unfocus_resource = R.color.white;
    
    /**
     * Default sizes are 30 by 2 per dot and 10 between dots, each scaled by
     * UIUtils.getParamRatio(UIUtils.BY_WIDTH).
     */
    private int viewWidth = (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH)*30);
    
    private int viewHeight = (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH)*2);
    
    private int spaceSize = (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH)*10);
    
    
	public AddFocusPointView(Context context) {
		super(context);
	}


	public AddFocusPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


	public AddFocusPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**设置选中点的资源 */
	public void setDefaultFocusResource(int default_focus_resource) {
		this.default_focus_resource = default_focus_resource;
	}
    
	/**设置未选中点的资源 */
	public void setDefaultUnfocusResource(int default_unfocus_resource) {
		this.default_unfocus_resource = default_unfocus_resource;
	}
	
	/**设置点的大小 */
	public void setViewSize(int viewWidthValue,int viewHeightValue,int spaceSizeValue) {
		// Only takes effect at the next addPointView, because dots that already exist keep the
		// LayoutParams they were built with.
		viewWidth = viewWidthValue;
		viewHeight = viewHeightValue;
		spaceSize = spaceSizeValue;
	}

    /**
     * 添加焦点View
     */
    public void addPointView(int size) {
    	removeAllViews();
    		
    	// One params object is shared by every dot, and weight 1 lets the dots split any leftover
    	// space evenly.
    	LayoutParams params = new LayoutParams(viewWidth, viewHeight, 1);
    	LayoutParams splitparams = new LayoutParams(spaceSize,spaceSize);
        focus = new ImageView[size];
        for (int i = 0; i < size; i++) {
            focus[i] = new ImageView(getContext());
            focus[i].setLayoutParams(params);
            addView(focus[i]);
            // Spacers go only between dots, so 3 dots give 5 children: dot, gap, dot, gap, dot.
            if (i != size - 1) {
                View splitView = new View(getContext());
                splitView.setLayoutParams(splitparams);
                addView(splitView);
            }
        }
    }

    /**
     * 设置当前position显示的图片
     */
    public void setShowPicPoint(int position){
        // Does nothing before addPointView has built the dots.
        if (focus == null) return;
        for (int i = 0; i < focus.length; i++){
            // The position wraps by dot count, so position 7 with 3 dots highlights index 1.
            if (i == position%focus.length){
                focus[i].setImageResource(default_focus_resource);
            }else {
                focus[i].setImageResource(default_unfocus_resource);
            }
        }
    }
}
