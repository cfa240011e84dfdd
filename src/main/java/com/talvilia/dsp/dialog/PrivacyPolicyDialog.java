/*
 * Asks the user to accept the privacy policy before the app goes on, and records the answer. Two
 * links open the privacy and agreement pages in WebActivity. Accepting stores a preference flag,
 * reports both "shown" and "agreed" to the AMap navigation SDK, dismisses the dialog and then
 * calls onSubmitClick. Rejecting only dismisses and calls onCancelClick, and stores nothing, so
 * hasAgree stays false and callers can show the dialog again.
 */
package com.talvilia.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.navi.NaviSetting;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.ui.WebActivity;
import com.talvilia.dsp.utils.PreferenceKit;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Preference key for the stored acceptance, read back by hasAgree.
     */
    public static final String PREFERENCE_AGREE_PRIMACY = "PREFERENCE_AGREE_PRIMACY";

    View mTvTitle;
    View mTvContent;
    View mTvYinsi;
    View mTvXieyi;
    View mBtnReject;
    View mBtnAccept;

    /**
     * Optional; when it is null, both buttons only dismiss.
     */
    OnButtonClickListener onButtonClickListener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.AppDialog);
        // Neither the back key nor a touch outside closes the dialog, so only the two buttons can
        // end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);

        mTvTitle = findViewById(R.id.privacy_title);
        mTvContent = findViewById(R.id.privacy_content);
        mTvYinsi = findViewById(R.id.privacy_yinsi);
        mTvXieyi = findViewById(R.id.privacy_xieyi);
        mBtnReject = findViewById(R.id.tv_cancel);
        mBtnAccept = findViewById(R.id.tv_confirm);

        mTvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getContext(), OkServiceFactory.H5_URL_PRIVACY);
            }
        });
        mTvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getContext(), OkServiceFactory.H5_URL_AGREEMENT);
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCancelClick(v);
                }
            }
        });
        mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the SDK calls and the callback, so a later hasAgree
                // already returns true inside onSubmitClick.
                PreferenceKit.putBoolean(getContext(), PREFERENCE_AGREE_PRIMACY, true);
                // The AMap SDK expects these privacy calls to be made before its navigation
                // features are used.
                NaviSetting.updatePrivacyShow(getContext(), true, true);
                NaviSetting.updatePrivacyAgree(getContext(), true);
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onSubmitClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean hasAgree(Context context) {
        return PreferenceKit.getBoolean(context, PREFERENCE_AGREE_PRIMACY, false);
    }

    public interface OnButtonClickListener {
        void onSubmitClick(View v);

        void onCancelClick(View v);
    }

}
