package com.talvilia.dsp.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import com.talvilia.dsp.dialog.LoadingDialog;

/**
 * Base of every activity: the loading dialog. Screens that extend it directly draw their own
 * header.
 */
public class AnalysisActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
