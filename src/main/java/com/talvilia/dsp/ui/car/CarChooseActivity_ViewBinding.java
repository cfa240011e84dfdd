/*
 * Sets CarChooseActivity's list fields and routes btn_add clicks to onAddClick, all in the
 * constructor. Each lookup fails with the quoted description if the id is missing.
 */
package com.talvilia.dsp.ui.car;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds CarChooseActivity's refresh layout, list and add-button click. unbind() clears them so the
 * activity is not held by the views.
 */
public class CarChooseActivity_ViewBinding implements Unbinder {
  private CarChooseActivity target;

  private View btnAddView;

  public CarChooseActivity_ViewBinding(CarChooseActivity target) {
    // The decor view is the source, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CarChooseActivity_ViewBinding(final CarChooseActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
    btnAddView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap calls onAddClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  public void unbind() {
    CarChooseActivity target = this.target;
    // A second unbind() throws here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
