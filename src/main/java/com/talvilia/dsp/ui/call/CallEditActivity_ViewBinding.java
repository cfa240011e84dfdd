/*
 * Connects CallEditActivity's two text fields and save button to views found by id, and undoes
 * those links on unbind.
 */
package com.talvilia.dsp.ui.call;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class CallEditActivity_ViewBinding implements Unbinder {
  private CallEditActivity target;

  private View view7f08007a;

  public CallEditActivity_ViewBinding(CallEditActivity target) {
    // For an activity the decor view is the search root, so ids anywhere in its content are found.
    this(target, target.getWindow().getDecorView());
  }

  public CallEditActivity_ViewBinding(final CallEditActivity target, View source) {
    this.target = target;

    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.id_name, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.id_phone, "field 'mTvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    view7f08007a = view;
    // Clicks go through a debouncing listener, so a rapid second tap is dropped rather than
    // calling onSaveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    CallEditActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvPhone = null;

    // Removing the listener drops its reference to the activity.
    view7f08007a.setOnClickListener(null);
    view7f08007a = null;
  }
}
