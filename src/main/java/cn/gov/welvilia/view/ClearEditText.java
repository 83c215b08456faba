/*
 * Compound input field made of an EditText plus a clear icon and a visibility icon, configured
 * from XML attributes. init inflates the layout, wires the listeners and applies the styled
 * attributes. afterTextChanged keeps the clear icon visible only while there is text, and clicking
 * the icon empties the field.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.UIUtils;

public class ClearEditText extends LinearLayout implements View.OnClickListener,
        TextWatcher {

    private EditText input;
    private ImageView iv_clear,iv_see_enable;

    public ClearEditText(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls init, and it is the one the XML inflater uses. The other two
     * leave input and both icons null.
     */
    public ClearEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_clear_edit_text, this);
        input = (EditText) findViewById(R.id.et_input);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        // The clear icon is 50 by 50 with 10 of horizontal padding, all scaled by the width ratio.
        UIUtils.setViewLayoutParams(iv_clear, 50, 50, UIUtils.BY_WIDTH);
        UIUtils.setViewPadding(iv_clear, 10, 0, 10, 0, UIUtils.BY_WIDTH);
        iv_see_enable = (ImageView) findViewById(R.id.iv_see_enable);
        input.addTextChangedListener(this);
        iv_clear.setOnClickListener(this);
        iv_see_enable.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);

        // The default is 30 px, which is later multiplied by the width ratio before it is applied.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_cetTextSize, 30);
        int textColor = typedArray.getColor(R.styleable.ClearEditText_cetTextColor, getResources().getColor(R.color.text_black));
        int textHintColor = typedArray.getColor(R.styleable.ClearEditText_cetHintColor, getResources().getColor(R.color.edit_gray));

        // The value 0 keeps the layout's input type. 1 is a text password, 2 is a number, and 3 is
        // a numeric password.
        int textType = typedArray.getInt(R.styleable.ClearEditText_cetTextType, 0);
        // The default of -1 means no length filter. A positive value replaces any filters already
        // on the field.
        int maxLength = typedArray.getInt(R.styleable.ClearEditText_cetMaxLength, -1);
        String mDigits = typedArray.getString(R.styleable.ClearEditText_cetDigits);
        String mText = typedArray.getString(R.styleable.ClearEditText_android_text);
        String mHint = typedArray.getString(R.styleable.ClearEditText_android_hint);

        LogUtils.d("textType = " + textType);
        switch (textType) {
            case 1:
                input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }

        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getParamRatio(UIUtils.BY_WIDTH) * textSize);
        input.setTextColor(textColor);

        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (!TextUtils.isEmpty(mDigits)) {
            // Restricts which characters the field accepts to those in the cetDigits string.
            input.setKeyListener(DigitsKeyListener.getInstance(mDigits));
        }
        if (!TextUtils.isEmpty(mHint)) {
            input.setHint(mHint);
        }
        if (!TextUtils.isEmpty(mText)) {
            // Setting text fires afterTextChanged, so the clear icon is shown for preset text.
            input.setText(mText);
        }
        input.setHintTextColor(textHintColor);

        Drawable clearDrawable = typedArray.getDrawable(R.styleable.ClearEditText_cetClearIcon);
        if (clearDrawable != null)
            iv_clear.setImageDrawable(clearDrawable);

        Drawable visibilityDrawable = typedArray.getDrawable(R.styleable.ClearEditText_cetSeeIcon);
        if (visibilityDrawable != null)
            iv_see_enable.setImageDrawable(visibilityDrawable);

        // Recycled only after every attribute, including both drawables, has been read.
        typedArray.recycle();
    }

    public String getTextStr(){
        // Leading and trailing spaces are trimmed, so an input of only spaces returns an empty
        // string.
        return input.getText().toString().trim();
    }

    public void setTextStr(String text){
        input.setText(text);
    }

    public EditText getEditext() {
        return input;
    }


    public void addTextChangedListener(TextWatcher textWatcher) {
        input.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_clear) {
            // Emptying the text fires afterTextChanged, which hides the clear icon.
            input.setText("");
        } else if (v == iv_see_enable) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The icon is hidden with GONE, so it takes no space while the field is empty.
        if (s.length() > 0) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }

}
