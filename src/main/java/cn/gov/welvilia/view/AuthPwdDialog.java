/*
 * Full-width, centred dialog that collects a password through a PasswordEditText. When entry
 * completes it shows a toast, hands the password to the optional InputListener, and closes.
 * showInput is the entry point: it shows the dialog and then styles its window.
 */
package cn.gov.welvilia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * 交易密码输入对话框
 * <p>
 *
 */

public class AuthPwdDialog extends Dialog implements GridPasswordView.OnPasswordChangedListener {
	


	private PasswordEditText pswView;
	
	public AuthPwdDialog(@NonNull Context context) {
		super(context, R.style.Custom_Dialog);
	}


	private ImageView iv_close;
	
	private InputListener inputListener;
	
	public void setInputListener(InputListener inputListener){
		this.inputListener = inputListener;
	}
	
	public interface InputListener{
		void onFinish(String pwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auth_pwd);
		pswView = (PasswordEditText) findViewById(R.id.pswView);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		// Closing by the icon cancels without calling inputListener.
		iv_close.setOnClickListener(v -> cancel());
		// The listener is called before cancel(), so the caller gets the password while the dialog
		// is still open.
		pswView.setListener(password -> {
			ToastUtil.show("密码输入完成");
			if (inputListener != null)
				inputListener.onFinish(password);
			cancel();
		});

	}

	public void showInput() {
		// show() comes first so the dialog is created before its window attributes are changed.
		show();
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.y = 0; // 新位置Y坐标
		p.dimAmount = 0.8f; // 设置背景昏暗度
		p.width = UIUtils.getScreenWidth();//屏幕宽度
		dialogWindow.setAttributes(p);

	}

	@Override
	public void onTextChanged(String text) {
	}

	/**
	 * This GridPasswordView callback toasts and closes but does not forward the password to
	 * inputListener.
	 */
	@Override
	public void onInputFinish(String psw) {
		ToastUtil.show("密码输入完成");
		cancel();
	}


}
