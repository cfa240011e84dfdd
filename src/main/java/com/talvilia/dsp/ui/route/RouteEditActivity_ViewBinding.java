/*
 * Connects RouteEditActivity's annotated fields and click methods to views in a layout. The
 * constructor looks up each required view by id, casts it into the activity's field and attaches a
 * debouncing click listener that forwards to onCarClick, onClick or onSaveClick. The clickable
 * views are held in the view7f fields so unbind can detach their listeners and clear every
 * reference; unbind works once and throws on a second call.
 */
package com.talvilia.dsp.ui.route;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class RouteEditActivity_ViewBinding implements Unbinder {
  private RouteEditActivity target;

  private View view7f08013c;

  private View view7f08014f;

  private View view7f080141;

  private View view7f08007a;

  /**
   * Lookups start from the window's decor view, so setContentView must run first, as
   * RouteEditActivity.onCreate does before ButterKnife.bind.
   */
  public RouteEditActivity_ViewBinding(RouteEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RouteEditActivity_ViewBinding(final RouteEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.id_car_plate, "field 'mTvPlate' and method 'onCarClick'");
    target.mTvPlate = Utils.castView(view, R.id.id_car_plate, "field 'mTvPlate'", TextView.class);
    view7f08013c = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap on save does
    // not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCarClick();
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.id_name, "field 'mTvName'", TextView.class);
    // Start and end share onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.id_start, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = Utils.castView(view, R.id.id_start, "field 'mTvStart'", TextView.class);
    view7f08014f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_end, "field 'mTvEnd' and method 'onClick'");
    target.mTvEnd = Utils.castView(view, R.id.id_end, "field 'mTvEnd'", TextView.class);
    view7f080141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.id_remark, "field 'mTvRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    view7f08007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    RouteEditActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPlate = null;
    target.mTvName = null;
    target.mTvStart = null;
    target.mTvEnd = null;
    target.mTvRemark = null;

    // Detaching listeners stops the views from calling into the activity after unbinding.
    view7f08013c.setOnClickListener(null);
    view7f08013c = null;
    view7f08014f.setOnClickListener(null);
    view7f08014f = null;
    view7f080141.setOnClickListener(null);
    view7f080141 = null;
    view7f08007a.setOnClickListener(null);
    view7f08007a = null;
  }
}
