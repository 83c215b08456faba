package cn.gov.welvilia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字密码输入框，输满6位时回调
 */
@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {
    private static final int PWD_LENGTH = 6;

    private PasswordListener mListener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
    }

    public void setListener(PasswordListener listener) {
        mListener = listener;
    }

    /**
     * The length filter caps the text at six digits, so reaching six means the PIN was just
     * completed. Also runs from the EditText constructor, before mListener is set.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mListener != null && text != null && text.length() == PWD_LENGTH) {
            mListener.onInputFinish(text.toString());
        }
    }

    public interface PasswordListener {
        void onInputFinish(String password);
    }
}
