package com.talvilia.dsp.ui.base;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.talvilia.dsp.R;

import java.util.List;

/**
 * Puts the screen's layout below a title bar with a back button, the title and a right-hand text
 * (hidden until a screen shows it). Subclasses bind ButterKnife and register with EventBus
 * themselves.
 */
public class BaseActivity extends AnalysisActivity {

    private TextView tvTitle;
    private TextView tvRight;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.layout_base);
        tvTitle = findViewById(R.id.base_title);
        tvRight = findViewById(R.id.base_right);
        findViewById(R.id.base_back).setOnClickListener(v -> finish());
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content));
    }

    /**
     * Also shows the title in the bar; setTitle(int) comes here too. Call after setContentView.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        tvTitle.setText(title);
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * One-level picker over the items; the listener gets the chosen index as options1.
     */
    public <T> void showOptionPickerView(List<T> items, OnOptionsSelectListener listener) {
        OptionsPickerView<T> pickerView = new OptionsPickerBuilder(this, listener).build();
        pickerView.setPicker(items);
        pickerView.show();
    }
}
