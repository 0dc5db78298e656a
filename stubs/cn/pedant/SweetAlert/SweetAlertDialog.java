/*
 * Stand-in for SweetAlertDialog: the served builds lack the (Context, int, boolean) constructor
 * and setCenterClickListener. A plain dialog: a mark for the type (android.R.id.icon, the
 * "center", a spinner for PROGRESS_TYPE), title, content, and cancel (android.R.id.button2) and
 * confirm (android.R.id.button1) buttons shown once their text is set. A button without a
 * listener dismisses the dialog.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
	public static final int NORMAL_TYPE = 0;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final TextView mTitle;
	private final TextView mContent;
	private final Button mCancel;
	private final Button mConfirm;
	private OnSweetClickListener mCancelListener;
	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCenterListener;

	public SweetAlertDialog(Context context, int alertType) {
		this(context, alertType, true);
	}

	public SweetAlertDialog(Context context, int alertType, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(40, 40, 40, 40);
		root.setBackgroundColor(Color.WHITE);
		View mark;
		if (alertType == PROGRESS_TYPE) {
			mark = new ProgressBar(context);
		} else {
			TextView sign = new TextView(context);
			sign.setText(alertType == SUCCESS_TYPE ? "\u2713" : alertType == NORMAL_TYPE ? "i" : "!");
			sign.setTextSize(32);
			sign.setTextColor(alertType == SUCCESS_TYPE ? Color.rgb(0x2e, 0x7d, 0x32)
					: alertType == NORMAL_TYPE ? Color.rgb(0x15, 0x65, 0xc0) : Color.rgb(0xc6, 0x28, 0x28));
			mark = sign;
		}
		mark.setId(android.R.id.icon);
		mark.setOnClickListener(v -> {
			if (mCenterListener != null) {
				mCenterListener.onClick(this);
			}
		});
		root.addView(mark);
		mTitle = addText(root, android.R.id.title, 20);
		mContent = addText(root, android.R.id.message, 16);
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons);
		mCancel = addButton(buttons, android.R.id.button2, () -> mCancelListener);
		mConfirm = addButton(buttons, android.R.id.button1, () -> mConfirmListener);
		setContentView(root);
	}

	private TextView addText(LinearLayout root, int id, int size) {
		TextView text = new TextView(getContext());
		text.setId(id);
		text.setTextSize(size);
		text.setTextColor(Color.BLACK);
		text.setVisibility(View.GONE);
		root.addView(text);
		return text;
	}

	private Button addButton(LinearLayout row, int id, java.util.function.Supplier<OnSweetClickListener> listener) {
		Button button = new Button(getContext());
		button.setId(id);
		// Buttons start hidden here, so confirm stays absent until setConfirmText is called,
		// unlike the library, which shows its confirm button with a default OK text from the
		// start.
		button.setVisibility(View.GONE);
		button.setOnClickListener(v -> {
			if (listener.get() != null) {
				listener.get().onClick(this);
			} else {
				// With no listener set, this stub dismisses at once, whereas the library dismisses
				// through its animated dismissWithAnimation.
				dismiss();
			}
		});
		row.addView(button);
		return button;
	}

	private static void show(TextView view, String text) {
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public SweetAlertDialog setTitleText(String text) {
		show(mTitle, text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		show(mContent, text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		show(mCancel, text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		show(mConfirm, text);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCenterClickListener(OnSweetClickListener listener) {
		mCenterListener = listener;
		return this;
	}
}
