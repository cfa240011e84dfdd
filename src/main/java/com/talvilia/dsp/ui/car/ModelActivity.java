/*
 * Lets the user enter a brand and model and hands it back to the caller. The title-bar save button
 * trims the text, rejects empty input with a toast, and otherwise finishes with RESULT_OK and the
 * text under the "data" extra. The result reaches a caller only when the screen was opened with
 * startActivityForResult.
 */
package com.talvilia.dsp.ui.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvilia.dsp.R;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.ToastKit;

public class ModelActivity extends BaseActivity {

    @BindView(R.id.car_model)
    TextView mTvModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        ButterKnife.bind(this);
        setTitle(R.string.title_car_model);
        getTvRight().setText("保存");
        getTvRight().setVisibility(View.VISIBLE);
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "  " becomes "" and
                // shows the toast.
                String model = mTvModel.getText().toString().trim();
                if (TextUtils.isEmpty(model)) {
                    ToastKit.show("请输入品牌型号");
                    return;
                }
                Intent intent = new Intent();
                // Callers must read the result under this same "data" key.
                intent.putExtra("data", model);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Opens the screen without a request code, so the result set on save is delivered to no
     * caller.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ModelActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null activity is ignored. Otherwise the requestCode comes back to that activity's
     * onActivityResult along with the entered text.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ModelActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
