/*
 * Builds a dialog with a title, a message and up to two buttons. Each button appears only if a
 * non-null click listener was set before show. The constructor inflates the layout and caches the
 * views, so the setters, which all return this for chaining, may run right after construction. The
 * theme argument is ignored and the style is always JUST__Dialog_Simple.
 */
package com.just.basicframework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.just.basicframework.R;

public class SimpleDialog extends Dialog {

    /**
     * 对话框是否显示取消按钮
     */
    private boolean isShowCancel;

    /**
     * 对话框是否显示确定按钮
     */
    private boolean isShowOK;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk, btnCancel;

    private View vSeparatorCancel;

    public SimpleDialog(Context context, int theme) {
        super(context, R.style.JUST__Dialog_Simple);
        setContentView(R.layout.jbf_simple_dialog);

        tvTitle = (TextView) findViewById(R.id.jbf__sd_title);
        tvMessage = (TextView) findViewById(R.id.jbf__sd_message);

        btnOk = (Button) findViewById(R.id.jbf__sd_ok);
        btnCancel = (Button) findViewById(R.id.jbf__sd_cancel);

        vSeparatorCancel = findViewById(R.id.jbf__sd_separator_cancel);
    }

    /**
     * 设置对话框标题
     * @param title
     * @return
     */
    public SimpleDialog setDlgTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置对话框消息
     * @param msg
     * @return
     */
    public SimpleDialog setMessage(CharSequence msg) {
        tvMessage.setText(msg);
        return this;
    }

    /**
     * 设置确定按钮文本
     * @param text
     * @return
     */
    public SimpleDialog setOkText(CharSequence text) {
        btnOk.setText(text);
        return this;
    }

    /**
     * 设置取消按钮文本
     * @param text
     * @return
     */
    public SimpleDialog setCancelText(CharSequence text) {
        btnCancel.setText(text);
        return this;
    }

    /**
     * 确定按钮点击事件监听器
     * @param l
     * @return
     */
    public SimpleDialog setOnOKListener(View.OnClickListener l) {
        // A null listener leaves the flag and any earlier listener unchanged. Clicking does not
        // dismiss the dialog; the listener must call dismiss itself.
        if (l != null) {
            isShowOK = true;
            btnOk.setOnClickListener(l);
        }
        return this;
    }

    /**
     * 取消按钮点击事件监听器
     * @param l
     * @return
     */
    public SimpleDialog setOnCancelListener(View.OnClickListener l) {
        if (l != null) {
            isShowCancel = true;
            btnCancel.setOnClickListener(l);
        }
        return this;
    }

    /**
     * Visibility is decided only here, and show never sets a button back to VISIBLE. A button
     * hidden on one show stays hidden even if a listener is set later. The separator is hidden
     * together with the cancel button only.
     */
    @Override
    public void show() {
        if (!isShowOK) {
            btnOk.setVisibility(View.GONE);
        }
        if (!isShowCancel) {
            btnCancel.setVisibility(View.GONE);
            vSeparatorCancel.setVisibility(View.GONE);
        }
        super.show();
    }
}
