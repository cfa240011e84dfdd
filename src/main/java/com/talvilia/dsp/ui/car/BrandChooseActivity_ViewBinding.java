/*
 * Binds the activity's recycler view and refresh layout to their fields by view id. unbind clears
 * them again and can run only once.
 */
package com.talvilia.dsp.ui.car;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BrandChooseActivity_ViewBinding implements Unbinder {
  private BrandChooseActivity target;

  @UiThread
  public BrandChooseActivity_ViewBinding(BrandChooseActivity target) {
    // Uses the window's decor view as the source, so the ids are searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrandChooseActivity_ViewBinding(BrandChooseActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandChooseActivity target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
