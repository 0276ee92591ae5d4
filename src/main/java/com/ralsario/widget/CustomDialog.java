/*
 * Builds a styled dialog with a title, a message, an optional left icon, an optional extra content
 * view and either one centre button or a left and right pair. The Builder creates the dialog and
 * inflates its layout as soon as it is constructed, the setters edit views inside that layout, and
 * create() attaches the layout to the dialog. Every button runs its listener, if any, and then
 * dismisses the dialog. After Builder.dismiss() the dialog reference is null, so getDialog returns
 * null and setCancelable and setCanceledOnTouchOutside do nothing.
 */
package com.ralsario.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;

public class CustomDialog extends Dialog {
	/**
	 * Holds one dialog and one inflated layout for its whole life; content setters return this for
	 * chaining.
	 */
	public static class Builder {
		private CustomDialog dialog;
		private Context context;
		private View layout;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
			init();
		}

		private void init() {
			// Dialogs start cancelable with the custom style; setCancelable can change this later.
			dialog = new CustomDialog(context, R.style.custom_dialog_style);
			dialog.setCancelable(true);
			layout = LinearLayout.inflate(context,
					R.layout.custom_dialog_layout, null);
		}
		
		
		  public CustomDialog getDialog(){
			  return dialog;
		  }
		
		/**
		 * Sets the title from a string resource and draws it with synthetic bold.
		 */
		public Builder setTitle(int title) {
			((TextView) layout.findViewById(R.id.tv_title)).setText((String) context.getText(title));
			((TextView) layout.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
			return this;
		}
		
		
		public Builder setTitle(String title) {
			((TextView) layout.findViewById(R.id.tv_title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
			return this;
		}

		public Builder setMessage(int message ) {
			((TextView) layout.findViewById(R.id.tv_message)).setText((String) context.getText(message) );
			return this;
		}
		
		public Builder setMessage(String message ) {
			((TextView) layout.findViewById(R.id.tv_message)).setText(message);
			return this;
		}
		
		
		/**
		 * A resource id of 0 clears any icon from the message; see setLeftDrawable.
		 */
		public void setLeftIcon(int leftDrawable) {
			setLeftDrawable(leftDrawable);
		}

		/**
		 * Only stored here; nothing is added to the layout until create().
		 */
		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}

		/**
		 * @param rightBtnText
		 * @param rightListener
		 *            对右边按钮设置文本信息和点击事件
		 * */
		private Builder setRightButton(String rightBtnText,
				final android.view.View.OnClickListener rightListener) {
			
			((Button) layout.findViewById(R.id.rightBtn)).setText(rightBtnText);
			((Button) layout.findViewById(R.id.rightBtn)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The caller's listener runs before the dismiss, so it still sees the
							// dialog open.
							if (rightListener != null) {
								rightListener.onClick(v);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			return this;
		}

		/**
		 * @param text
		 * @param leftListener
		 *            对左边按钮设置文本信息和点击事件
		 * **/
		private Builder setLeftButton(String text,
				final android.view.View.OnClickListener leftListener) {
			
			((Button) layout.findViewById(R.id.leftBtn)).setText(text);
			((Button) layout.findViewById(R.id.leftBtn)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (leftListener != null) {
								leftListener.onClick(v);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			return this;
		}

		/**
		 * Shows the two-button bar and tints the message area #EFEFEF; each button closes the
		 * dialog after its listener.
		 */
		public Builder setTwoButton(String leftBtnText,
				android.view.View.OnClickListener leftListener, String rightBtnText,
				android.view.View.OnClickListener rightListener) {
			setRightButton(rightBtnText, rightListener);
			setLeftButton(leftBtnText, leftListener);
			
			((LinearLayout)(layout.findViewById(R.id.message_layout))).setBackgroundColor(Color.parseColor("#EFEFEF"));
			
			layout.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
			return this;
		}

		
		
		/**
		 * 生成对话框
		 */
		public CustomDialog create() {
			// Call this once per Builder, because the layout can have only one parent and a second
			// add throws. A content view set on the builder goes below the message.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.message_layout)).addView(contentView);
			}
			// FILL_PARENT width with wrap-content height makes the layout span the dialog's width
			// but only as tall as its content.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void setLeftDrawable(int leftDrawable) {
			// A non-zero id draws that drawable left of the message with 10 px padding; zero
			// removes all compound drawables from the message.
			if (isExist(leftDrawable)) {
				Drawable drawable = context.getResources().getDrawable(
						leftDrawable);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				((TextView) layout.findViewById(R.id.tv_message))
						.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
								null, null);
				((TextView) layout.findViewById(R.id.tv_message))
						.setCompoundDrawablePadding(10);
			} else {
				((TextView) layout.findViewById(R.id.tv_message))
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
			}
		}
		
		/**
		 * Shows the single centre-button bar; calling both setOneButton and setTwoButton makes
		 * both bars visible.
		 */
		public Builder setOneButton(String centerBtnText,
				final android.view.View.OnClickListener Listener) {
			
			((LinearLayout)(layout.findViewById(R.id.message_layout))).setBackgroundColor(Color.parseColor("#EFEFEF"));
			
			((Button) layout.findViewById(R.id.centerBtn)).setText(centerBtnText);
			((Button) layout.findViewById(R.id.centerBtn)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Listener != null) {
								Listener.onClick(v);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			
			layout.findViewById(R.id.one_btn_layout).setVisibility(View.VISIBLE);
			return this;
		}
		
		/**
		 * Same as the String overload, with the button text taken from a resource.
		 */
		public Builder setOneButton(int centerBtnText,
				final android.view.View.OnClickListener Listener) {
			
			((LinearLayout)(layout.findViewById(R.id.message_layout))).setBackgroundColor(Color.parseColor("#EFEFEF"));
			
			((Button) layout.findViewById(R.id.centerBtn)).setText((String) context.getText(centerBtnText));
			((Button) layout.findViewById(R.id.centerBtn)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Listener != null) {
								Listener.onClick(v);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			
			layout.findViewById(R.id.one_btn_layout).setVisibility(View.VISIBLE);
			return this;
		}
		
		
		/**
		 * Android never issues 0 as a resource id, so 0 means no icon.
		 */
		public boolean isExist(int src) {
			if (src != 0)
				return true;
			return false;
		}

		/**
		 * Nulls the reference after dismissing, so later calls here and to setCancelable and
		 * setCanceledOnTouchOutside do nothing, and isShowing returns false.
		 */
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}

		public boolean isShowing() {
			return dialog != null && dialog.isShowing();
		}

		public void setCancelable(boolean cancel) {
			if (dialog != null) {
				dialog.setCancelable(cancel);
			}
		}

		public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			}
		}
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * theme is the style resource applied to the dialog window.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
