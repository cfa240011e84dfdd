/*
 * Builds a modal confirm dialog with a title, a message and confirm and cancel buttons, set up
 * through chained setters. The setters only store values; onCreate, which Dialog runs when the
 * dialog is first shown, copies them into the views. Setters should therefore be called before
 * show, because later calls change the fields but not the views already created. Either button
 * runs its optional listener and then always dismisses the dialog.
 */
package com.talvilia.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvilia.dsp.R;

/**
 * 统一的提示确认框
 */
public class CommonDialog extends Dialog {

    TextView mTvTitle;
    TextView mTvMessage;
    TextView mTvConfirm;
    TextView mTvCancel;

    /**
     * A null title or message keeps whatever text the layout already defines.
     */
    String title = null;
    String message = null;
    String confirm = "确定";
    String cancel = "取消";

    /**
     * Both listeners may stay null, in which case the buttons only dismiss.
     */
    View.OnClickListener confirmListener;         //确认点击事件
    View.OnClickListener cancelListener;          //取消点击事件

    public CommonDialog(Context context) {
        super(context, R.style.AppDialog);
        // Turns off back-key cancelling, so the dialog only closes through its two buttons or a
        // dismiss call.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        mTvTitle = findViewById(R.id.tv_title);
        mTvMessage = findViewById(R.id.tv_message);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancel = findViewById(R.id.tv_cancel);
        if (title != null) {
            mTvTitle.setText(title);
        }
        if (message != null) {
            mTvMessage.setText(message);
        }
        mTvConfirm.setText(confirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog as
                // showing.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        mTvCancel.setText(cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Resolves the string resource at call time through the dialog's context.
     */
    public CommonDialog setMessage(int resId) {
        this.message = getContext().getString(resId);
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public CommonDialog setCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * This overload also replaces the default button label.
     */
    public CommonDialog setConfirmClickListener(String text, View.OnClickListener listener) {
        this.confirm = text;
        this.confirmListener = listener;
        return this;
    }

    public CommonDialog setCancelClickListener(String text, View.OnClickListener listener) {
        this.cancel = text;
        this.cancelListener = listener;
        return this;
    }

}
