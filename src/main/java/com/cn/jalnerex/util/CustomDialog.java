/*
 * Builds a titled dialog from the choose_dialog layout, with an optional OK button and a
 * replaceable content area. Builder setters store values and return the builder for chaining.
 * create() inflates a fresh layout on each call, fills in the title, shows or hides the button and
 * puts contentView into the content container.
 */
package com.cn.jalnerex.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Values stay in the builder, so one builder can create several dialogs. They share the same
	 * contentView instance, though, and a view that already has a parent cannot be added to a
	 * second one.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * getText returns a CharSequence; the String cast throws ClassCastException when the
		 * resource holds styled text.
		 */
		public Builder setTitle(int title) {
			this.title = (String)context.getText(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		@SuppressLint("InflateParams")
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, R.style.test_subject_content_dialog);
			View layout = inflater.inflate(R.layout.choose_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView t = (TextView) layout.findViewById(R.id.choose_dialog_title);
			t.setText(title);
			// A null button text hides the OK button, and any listener passed with it is then
			// ignored.
			if(positiveButtonText != null){
				((Button)layout.findViewById(R.id.choose_dialog_ok)).setText(positiveButtonText);
				if(positiveButtonClickListener!=null){
					((Button)layout.findViewById(R.id.choose_dialog_ok)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click passes this dialog and BUTTON_POSITIVE to the listener but
							// does not dismiss; the listener must close the dialog itself.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}else{
				layout.findViewById(R.id.choose_dialog_ok).setVisibility(View.GONE);
			}

			// Any placeholder views in choose_dialog_content are removed first, so only
			// contentView appears there.
			if (contentView != null) {
				((LinearLayout)layout.findViewById(R.id.choose_dialog_content)).removeAllViews();
				((LinearLayout)layout.findViewById(R.id.choose_dialog_content)).addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
