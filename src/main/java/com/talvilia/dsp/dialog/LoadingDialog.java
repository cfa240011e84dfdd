/*
 * Shows a modal, non-cancelable loading indicator with optional text. The message is read only in
 * onCreate, so setMessage takes effect only when it is called before the first show.
 */
package com.talvilia.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talvilia.dsp.R;

public class LoadingDialog extends Dialog {

    TextView mTvMessage;

    String message = null;

    public LoadingDialog(Context context) {
        super(context, R.style.AppDialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mTvMessage = findViewById(R.id.dialog_message);
        // A null message keeps the layout's default text.
        if (message != null) {
            mTvMessage.setText(message);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(int resId) {
        message = getContext().getString(resId);
    }

}
