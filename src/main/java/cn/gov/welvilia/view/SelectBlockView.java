/*
 * Tab-like block with a label and a bottom line that restyles itself when selected. setIsSelected
 * dispatches on the current SelectType to set the colours and the line's visibility, and then
 * applies the checked or unchecked text size if one was given. Colours default to blue and
 * gray_light and can be overridden with setColor. Changing the type or colours takes effect only
 * at the next setIsSelected call.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;

public class SelectBlockView extends RelativeLayout {

	/**
	 * TYPE_ALL keeps the line visible and recolours it. The other two types hide it when
	 * unselected, and only TYPE_BOTTOM_HIDE_TEXT also greys the text.
	 */
	public enum SelectType {
		TYPE_ALL,
		
		TYPE_BOTTOM_HIDE,
	
		TYPE_BOTTOM_HIDE_TEXT

	}

	
	private TextView mTvText;
	
	private View mBottomLine;

	private SelectType mCurruntType = SelectType.TYPE_BOTTOM_HIDE_TEXT;
	
	private int checkColor;
	private int uncheckColor; 
	
	/**
	 * These stay 0 until setTextSize is called, and 0 means setIsSelected leaves the text size
	 * alone.
	 */
	private float checkSize;
	private float uncheckSize;
	
	public SelectBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_seclect_block, this);
		mTvText = (TextView) findViewById(R.id.tv_block_name);
		mBottomLine = findViewById(R.id.view_bottom_line);
		checkColor = getResources().getColor(R.color.blue);
		uncheckColor = getResources().getColor(R.color.gray_light);
	}
	
	public SelectBlockView(Context context) {
		this(context, null);
	}

	public SelectBlockView(Context context, AttributeSet attrs ) {
		this(context, attrs, 0);
	}

	public void setIsSelected(boolean isSel){
		
		if(mCurruntType == SelectType.TYPE_ALL){
			allExpect(isSel);
		}else if(mCurruntType == SelectType.TYPE_BOTTOM_HIDE){
			bottomHideExpect(isSel);
		}else if(mCurruntType == SelectType.TYPE_BOTTOM_HIDE_TEXT){
			bottomHideTextExpect(isSel);
		}
		
		if(isSel){
			if(checkSize > 0){
				mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkSize);
			}
		}else{
			if(uncheckSize > 0){
				mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX,uncheckSize);
			}
		}
	
		
	}
	
	private void allExpect(boolean isSel){
		if(isSel){
			mTvText.setTextColor(checkColor);
			mBottomLine.setBackgroundColor(checkColor);
		}else{
			mTvText.setTextColor(uncheckColor);
			mBottomLine.setBackgroundColor(uncheckColor);
		}
	}
	
	private void bottomHideExpect(boolean isSel){
		if(isSel){
			mTvText.setTextColor(checkColor);
			mBottomLine.setBackgroundColor(checkColor);
			mBottomLine.setVisibility(View.VISIBLE);
		}else{
			// The text keeps checkColor when unselected. GONE removes the line's space from the
			// layout.
			mTvText.setTextColor(checkColor);
			mBottomLine.setVisibility(View.GONE);
		}
	}
	
	private void bottomHideTextExpect(boolean isSel){
		if(isSel){
			mTvText.setTextColor(checkColor);
			mBottomLine.setBackgroundColor(checkColor);
			mBottomLine.setVisibility(View.VISIBLE);
		}else{
			mTvText.setTextColor(uncheckColor);
			// INVISIBLE keeps the line's space, so the text does not shift when selection changes.
			mBottomLine.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	public void setText(String text){
		mTvText.setText(text);
	}
	
	public void setText(int txtId){
		mTvText.setText(txtId);
	}
	
	
	public void setColor(@ColorInt int checkColor ,@ColorInt int uncheckColor ){
		// 0 is treated as "keep the current colour", so fully transparent black cannot be set
		// here.
		if(checkColor != 0){
			this.checkColor = checkColor;
		}
		if(uncheckColor != 0){
			this.uncheckColor = uncheckColor;
		}
	}
	
	public void setTextSize(float checkSize, float uncheckSize){
		// A non-positive checkSize ignores the whole call. A non-positive uncheckSize falls back
		// to checkSize, so (40, 0) gives 40 for both.
		if(checkSize <=0)return;  
		this.checkSize = checkSize;
		if(uncheckSize <=0){
			this.uncheckSize = checkSize; 
		}else{
			this.uncheckSize = uncheckSize;
		}
	}


	public View getBottomLine() {
		return mBottomLine;
	}

	public TextView getBlockText() {
		return mTvText;
	}
	
	public void setSwitchType(SelectType type){
		mCurruntType = type;
	}

	
}
