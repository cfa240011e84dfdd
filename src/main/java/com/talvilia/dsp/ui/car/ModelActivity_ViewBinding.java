/*
 * Binds ModelActivity's mTvModel to the car_model TextView in a source view, which defaults to the
 * decor view, and nulls it again on unbind. A second unbind throws IllegalStateException.
 */
package com.talvilia.dsp.ui.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class ModelActivity_ViewBinding implements Unbinder {
  private ModelActivity target;

  public ModelActivity_ViewBinding(ModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModelActivity_ViewBinding(ModelActivity target, View source) {
    this.target = target;

    // Throws if car_model is absent or is not a TextView.
    target.mTvModel = Utils.findRequiredViewAsType(source, R.id.car_model, "field 'mTvModel'", TextView.class);
  }

  @Override
  public void unbind() {
    ModelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvModel = null;
  }
}
