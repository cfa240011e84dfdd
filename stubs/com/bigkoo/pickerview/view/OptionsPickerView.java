// Stand-in for Android-PickerView's OptionsPickerView: one list dialog per level.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;
import java.util.function.IntConsumer;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /** Lists level 1; with three levels, the pick then lists its level 2, then level 3. */
    public void show() {
        choose(options1, i -> {
            if (options2 == null) {
                listener.onOptionsSelect(i, 0, 0, null);
                return;
            }
            choose(options2.get(i), j -> choose(options3.get(i).get(j),
                    k -> listener.onOptionsSelect(i, j, k, null)));
        });
    }

    private void choose(List<T> items, IntConsumer then) {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int n = 0; n < texts.length; n++) {
            T item = items.get(n);
            texts[n] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // A tap on a row picks it at once and closes the list, whereas the library's wheel picker
        // reports only when its confirm button is pressed.
        new AlertDialog.Builder(context).setItems(texts, (dialog, which) -> then.accept(which)).show();
    }
}
