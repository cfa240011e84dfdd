/*
 * Binds CarEditActivity's fields to views in its window and routes clicks to four handlers: the
 * two images to onClick, the selector text views to onSelectClick with the clicked TextView,
 * section_3 and section_4 to onSextionClick, and btn_skip and btn_save to onBtnClick. All of this
 * happens in the constructor. Each view that gets a listener is also kept in one of the private
 * View fields, so unbind() can clear the activity's fields and detach every listener. unbind() may
 * be called only once.
 */
package com.talvilia.dsp.ui.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

/**
 * Binds CarEditActivity's views and click handlers (the same ids and handlers as
 * CarAddActivity_ViewBinding, since both use activity_car_add) and undoes both in unbind().
 */
public class CarEditActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(); that null is how a repeated unbind() is detected.
   */
  private CarEditActivity target;

  /**
   * Each private View field holds one view that got a listener; this one holds car_image. Views
   * that only display text have no such field, since there is no listener to detach.
   */
  private View view7f08009a;

  private View view7f0800f2;

  private View view7f08008c;

  private View view7f08009f;

  private View view7f0800ae;

  private View view7f080095;

  private View view7f080091;

  private View view7f08009b;

  private View view7f080090;

  private View view7f08008b;

  private View view7f08008d;

  private View view7f08009e;

  private View view7f08008e;

  private View view7f0800a5;

  private View view7f0800a6;

  private View view7f0800a7;

  private View view7f0800a8;

  private View view7f0800a9;

  private View view7f08024d;

  private View view7f08024e;

  private View view7f08007b;

  private View view7f08007a;

  /**
   * The window's decor view is the source, so every id below is looked up across the whole
   * activity layout.
   */
  public CarEditActivity_ViewBinding(CarEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are bound in the order written. If a required id is missing, the exception stops the
   * constructor, and fields set before it stay set.
   */
  public CarEditActivity_ViewBinding(final CarEditActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; castView throws with the quoted
    // description if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.car_image, "field 'mIvCarImage' and method 'onClick'");
    target.mIvCarImage = Utils.castView(view, R.id.car_image, "field 'mIvCarImage'", ImageView.class);
    view7f08009a = view;
    // p0 is the view that was clicked, so onClick gets the car_image view itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // driver_image uses the same onClick, and p0 is the driver_image view here.
    view = Utils.findRequiredView(source, R.id.driver_image, "field 'mIvDriverImage' and method 'onClick'");
    target.mIvDriverImage = Utils.castView(view, R.id.driver_image, "field 'mIvDriverImage'", ImageView.class);
    view7f0800f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plate and company only display text, so they get a field but no listener and no private View
    // field.
    target.mTvPlate = Utils.findRequiredViewAsType(source, R.id.car_plate, "field 'mTvPlate'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.car_company, "field 'mTvCompany'", TextView.class);
    // From here on, each selector is both a field and a click target for onSelectClick.
    view = Utils.findRequiredView(source, R.id.car_brand, "field 'mTvBrand' and method 'onSelectClick'");
    target.mTvBrand = Utils.castView(view, R.id.car_brand, "field 'mTvBrand'", TextView.class);
    view7f08008c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView before the call. If the cast fails, the
        // listener and handler names given here go into the exception message.
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // Model, usage, fuel, emission, level and driver type follow the same pattern, and all of them
    // go to the one onSelectClick method.
    view = Utils.findRequiredView(source, R.id.car_model, "field 'mTvModel' and method 'onSelectClick'");
    target.mTvModel = Utils.castView(view, R.id.car_model, "field 'mTvModel'", TextView.class);
    view7f08009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_usage, "field 'mTvUsage' and method 'onSelectClick'");
    target.mTvUsage = Utils.castView(view, R.id.car_usage, "field 'mTvUsage'", TextView.class);
    view7f0800ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_fuel, "field 'mTvFuel' and method 'onSelectClick'");
    target.mTvFuel = Utils.castView(view, R.id.car_fuel, "field 'mTvFuel'", TextView.class);
    view7f080095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_emission, "field 'mTvEmission' and method 'onSelectClick'");
    target.mTvEmission = Utils.castView(view, R.id.car_emission, "field 'mTvEmission'", TextView.class);
    view7f080091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_level, "field 'mTvLevel' and method 'onSelectClick'");
    target.mTvLevel = Utils.castView(view, R.id.car_level, "field 'mTvLevel'", TextView.class);
    view7f08009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // The driver type selector is the last of this run; the fields after it only display text.
    view = Utils.findRequiredView(source, R.id.car_driver_type, "field 'mTvDriverType' and method 'onSelectClick'");
    target.mTvDriverType = Utils.castView(view, R.id.car_driver_type, "field 'mTvDriverType'", TextView.class);
    view7f080090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // A run of display-only fields, each looked up and cast in a single call, with no listener.
    target.mTvHorsePower = Utils.findRequiredViewAsType(source, R.id.car_horse_power, "field 'mTvHorsePower'", TextView.class);
    target.mTvTractionMass = Utils.findRequiredViewAsType(source, R.id.car_traction_mass, "field 'mTvTractionMass'", TextView.class);
    target.mTvGearNum = Utils.findRequiredViewAsType(source, R.id.car_gear_num, "field 'mTvGearNum'", TextView.class);
    target.mTvEngineSpecs = Utils.findRequiredViewAsType(source, R.id.car_engine_specs, "field 'mTvEngineSpecs'", TextView.class);
    target.mTvEngineSpeed = Utils.findRequiredViewAsType(source, R.id.car_engine_speed, "field 'mTvEngineSpeed'", TextView.class);
    target.mTvEngineTorque = Utils.findRequiredViewAsType(source, R.id.car_engine_torque, "field 'mTvEngineTorque'", TextView.class);
    target.mTvRearModel = Utils.findRequiredViewAsType(source, R.id.car_rear_model, "field 'mTvRearModel'", TextView.class);
    target.mTvRearRatio = Utils.findRequiredViewAsType(source, R.id.car_rear_ratio, "field 'mTvRearRatio'", TextView.class);
    target.mTvGearSpecs = Utils.findRequiredViewAsType(source, R.id.car_gear_specs, "field 'mTvGearSpecs'", TextView.class);
    target.mTvGearModel = Utils.findRequiredViewAsType(source, R.id.car_gear_model, "field 'mTvGearModel'", TextView.class);
    target.mTvTyreNum = Utils.findRequiredViewAsType(source, R.id.car_tyre_num, "field 'mTvTyreNum'", TextView.class);
    target.mTvTyreSpecs = Utils.findRequiredViewAsType(source, R.id.car_tyre_specs, "field 'mTvTyreSpecs'", TextView.class);
    // Address is clickable, unlike the text fields around it.
    view = Utils.findRequiredView(source, R.id.car_address, "field 'mTvAddress' and method 'onSelectClick'");
    target.mTvAddress = Utils.castView(view, R.id.car_address, "field 'mTvAddress'", TextView.class);
    view7f08008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.car_price, "field 'mTvPrice'", TextView.class);
    // The buy date selector also goes through onSelectClick.
    view = Utils.findRequiredView(source, R.id.car_buy_date, "field 'mTvBuyDate' and method 'onSelectClick'");
    target.mTvBuyDate = Utils.castView(view, R.id.car_buy_date, "field 'mTvBuyDate'", TextView.class);
    view7f08008d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // mTvMillageNow only displays text, while the mileage-per-year view right after it is
    // clickable.
    target.mTvMillageNow = Utils.findRequiredViewAsType(source, R.id.car_millage_now, "field 'mTvMillageNow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.car_millage_year, "field 'mTvMillageYear' and method 'onSelectClick'");
    target.mTvMillageYear = Utils.castView(view, R.id.car_millage_year, "field 'mTvMillageYear'", TextView.class);
    view7f08009e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // Line, transport and remark fields are display-only.
    target.mTvLine = Utils.findRequiredViewAsType(source, R.id.car_line, "field 'mTvLine'", TextView.class);
    target.mTvTranspot = Utils.findRequiredViewAsType(source, R.id.car_transpot, "field 'mTvTranspot'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.car_remark, "field 'mTvRemark'", TextView.class);
    // Capacity is the last plain selector before the rows below.
    view = Utils.findRequiredView(source, R.id.car_capacity, "field 'mTvCapacity' and method 'onSelectClick'");
    target.mTvCapacity = Utils.castView(view, R.id.car_capacity, "field 'mTvCapacity'", TextView.class);
    view7f08008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // The rl_yy rows are bound as plain View because the fields are typed View, so no cast is
    // needed.
    target.mRlYy1 = Utils.findRequiredView(source, R.id.rl_yy_1, "field 'mRlYy1'");
    target.mRlYy2 = Utils.findRequiredView(source, R.id.rl_yy_2, "field 'mRlYy2'");
    target.mRlYy3 = Utils.findRequiredView(source, R.id.rl_yy_3, "field 'mRlYy3'");
    target.mRlYy4 = Utils.findRequiredView(source, R.id.rl_yy_4, "field 'mRlYy4'");
    target.mRlYy5 = Utils.findRequiredView(source, R.id.rl_yy_5, "field 'mRlYy5'");
    target.mRlYy6 = Utils.findRequiredView(source, R.id.rl_yy_6, "field 'mRlYy6'");
    target.mRlYy7 = Utils.findRequiredView(source, R.id.rl_yy_7, "field 'mRlYy7'");
    // The rl_test rows are likewise plain View fields with no listener.
    target.mRlTest1 = Utils.findRequiredView(source, R.id.rl_test_1, "field 'mRlTest1'");
    target.mRlTest2 = Utils.findRequiredView(source, R.id.rl_test_2, "field 'mRlTest2'");
    target.mRlTest3 = Utils.findRequiredView(source, R.id.rl_test_3, "field 'mRlTest3'");
    target.mRlTest4 = Utils.findRequiredView(source, R.id.rl_test_4, "field 'mRlTest4'");
    target.mRlTest5 = Utils.findRequiredView(source, R.id.rl_test_5, "field 'mRlTest5'");
    // The five car_test views are clickable selectors that also go to onSelectClick.
    view = Utils.findRequiredView(source, R.id.car_test_1, "field 'mTvTest1' and method 'onSelectClick'");
    target.mTvTest1 = Utils.castView(view, R.id.car_test_1, "field 'mTvTest1'", TextView.class);
    view7f0800a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_test_2, "field 'mTvTest2' and method 'onSelectClick'");
    target.mTvTest2 = Utils.castView(view, R.id.car_test_2, "field 'mTvTest2'", TextView.class);
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_test_3, "field 'mTvTest3' and method 'onSelectClick'");
    target.mTvTest3 = Utils.castView(view, R.id.car_test_3, "field 'mTvTest3'", TextView.class);
    view7f0800a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_test_4, "field 'mTvTest4' and method 'onSelectClick'");
    target.mTvTest4 = Utils.castView(view, R.id.car_test_4, "field 'mTvTest4'", TextView.class);
    view7f0800a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.car_test_5, "field 'mTvTest5' and method 'onSelectClick'");
    target.mTvTest5 = Utils.castView(view, R.id.car_test_5, "field 'mTvTest5'", TextView.class);
    view7f0800a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClick(Utils.<TextView>castParam(p0, "doClick", 0, "onSelectClick", 0, TextView.class));
      }
    });
    // section_3 and section_4 only get a listener and no field on the activity; onSextionClick
    // receives the clicked View uncast.
    view = Utils.findRequiredView(source, R.id.section_3, "method 'onSextionClick'");
    view7f08024d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSextionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.section_4, "method 'onSextionClick'");
    view7f08024e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSextionClick(p0);
      }
    });
    // Skip and save share onBtnClick, which gets the clicked button as p0.
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onBtnClick'");
    view7f08007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnClick'");
    view7f08007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: first the activity's fields, then the listeners. Afterwards any
   * activity code that reads these fields sees null.
   */
  @Override
  public void unbind() {
    CarEditActivity target = this.target;
    // A second call throws here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a later call is rejected even though the local
    // copy is still used below.
    this.target = null;

    // Clearing the fields means the activity no longer holds these views after unbind.
    target.mIvCarImage = null;
    target.mIvDriverImage = null;
    target.mTvPlate = null;
    target.mTvCompany = null;
    target.mTvBrand = null;
    target.mTvModel = null;
    target.mTvUsage = null;
    target.mTvFuel = null;
    target.mTvEmission = null;
    target.mTvLevel = null;
    target.mTvDriverType = null;
    target.mTvHorsePower = null;
    target.mTvTractionMass = null;
    target.mTvGearNum = null;
    target.mTvEngineSpecs = null;
    target.mTvEngineSpeed = null;
    target.mTvEngineTorque = null;
    target.mTvRearModel = null;
    target.mTvRearRatio = null;
    target.mTvGearSpecs = null;
    target.mTvGearModel = null;
    target.mTvTyreNum = null;
    target.mTvTyreSpecs = null;
    target.mTvAddress = null;
    target.mTvPrice = null;
    target.mTvBuyDate = null;
    target.mTvMillageNow = null;
    target.mTvMillageYear = null;
    target.mTvLine = null;
    target.mTvTranspot = null;
    target.mTvRemark = null;
    target.mTvCapacity = null;
    // The rl_yy and rl_test rows are cleared along with the text fields.
    target.mRlYy1 = null;
    target.mRlYy2 = null;
    target.mRlYy3 = null;
    target.mRlYy4 = null;
    target.mRlYy5 = null;
    target.mRlYy6 = null;
    target.mRlYy7 = null;
    target.mRlTest1 = null;
    target.mRlTest2 = null;
    target.mRlTest3 = null;
    target.mRlTest4 = null;
    target.mRlTest5 = null;
    target.mTvTest1 = null;
    target.mTvTest2 = null;
    target.mTvTest3 = null;
    target.mTvTest4 = null;
    target.mTvTest5 = null;

    // Each anonymous listener holds the activity, so the listener is removed to keep the view from
    // holding the activity.
    view7f08009a.setOnClickListener(null);
    // The stored view is dropped as well, so this binding object no longer holds it.
    view7f08009a = null;
    view7f0800f2.setOnClickListener(null);
    view7f0800f2 = null;
    // The same remove-then-drop pair repeats for every view that got a listener in the
    // constructor.
    view7f08008c.setOnClickListener(null);
    view7f08008c = null;
    view7f08009f.setOnClickListener(null);
    view7f08009f = null;
    view7f0800ae.setOnClickListener(null);
    view7f0800ae = null;
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f08009b.setOnClickListener(null);
    view7f08009b = null;
    view7f080090.setOnClickListener(null);
    view7f080090 = null;
    view7f08008b.setOnClickListener(null);
    view7f08008b = null;
    view7f08008d.setOnClickListener(null);
    view7f08008d = null;
    view7f08009e.setOnClickListener(null);
    view7f08009e = null;
    view7f08008e.setOnClickListener(null);
    view7f08008e = null;
    // These pairs cover the five car_test selectors.
    view7f0800a5.setOnClickListener(null);
    view7f0800a5 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f0800a7.setOnClickListener(null);
    view7f0800a7 = null;
    view7f0800a8.setOnClickListener(null);
    view7f0800a8 = null;
    view7f0800a9.setOnClickListener(null);
    view7f0800a9 = null;
    // The two section views go through the same pair, though the activity has no fields for them.
    view7f08024d.setOnClickListener(null);
    view7f08024d = null;
    view7f08024e.setOnClickListener(null);
    view7f08024e = null;
    // Skip and save are the last pairs; once they are done, no view in the layout keeps a listener
    // from this binding.
    view7f08007b.setOnClickListener(null);
    view7f08007b = null;
    view7f08007a.setOnClickListener(null);
    view7f08007a = null;
  }
}
