/*
 * Wires RouteListActivity's recyclerView, header_bar and refreshLayout fields to their views and
 * routes clicks on the back and add views to its onClick, which switches on view id. unbind works
 * once: it clears the fields, detaches both listeners, nulls the held views and throws if called
 * again.
 */
package com.talvilia.dsp.ui.route;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RouteListActivity_ViewBinding implements Unbinder {
  private RouteListActivity target;

  private View view7f080229;

  private View view7f080228;

  /**
   * The decor view is the lookup root, so setContentView must come before binding, as it does in
   * onCreate.
   */
  public RouteListActivity_ViewBinding(RouteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RouteListActivity_ViewBinding(final RouteListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // header_bar needs no cast because the field is a plain View.
    target.header_bar = Utils.findRequiredView(source, R.id.header_bar, "field 'header_bar'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.route_back, "method 'onClick'");
    view7f080229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.route_add, "method 'onClick'");
    view7f080228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RouteListActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.header_bar = null;
    target.refreshLayout = null;

    // Detaching listeners stops clicks from reaching the activity after unbinding.
    view7f080229.setOnClickListener(null);
    view7f080229 = null;
    view7f080228.setOnClickListener(null);
    view7f080228 = null;
  }
}
