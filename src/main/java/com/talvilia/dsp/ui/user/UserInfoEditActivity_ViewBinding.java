/*
 * Binds the activity's view fields by id from a root view and routes avatar clicks to
 * onAvatarClick through a debounced listener. unbind reverses this by clearing the fields and the
 * listener and dropping the target, so a second unbind throws. The constructor that takes only the
 * activity uses the window's decor view as the root.
 */
package com.talvilia.dsp.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  private UserInfoEditActivity target;

  /**
   * Kept so that unbind can remove the click listener after the avatar field itself is cleared.
   */
  private View avatarView;

  @UiThread
  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target) {
    // The decor view holds the whole window, so every id below is searched there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing, so a layout
    // without the avatar view breaks binding at once.
    view = Utils.findRequiredView(source, R.id.id_avatar, "field 'mIvAvatar' and method 'onAvatarClick'");
    target.mIvAvatar = Utils.castView(view, R.id.id_avatar, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    // Debouncing drops repeat clicks that arrive right after a handled one, so a double tap does
    // not open the gallery twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.id_name, "field 'mTvName'", TextView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.id_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.id_account, "field 'mTvAccount'", TextView.class);
    target.mTvAccountType = Utils.findRequiredViewAsType(source, R.id.id_account_type, "field 'mTvAccountType'", RadioGroup.class);
    target.mTvCompanyNo = Utils.findRequiredViewAsType(source, R.id.id_company_no, "field 'mTvCompanyNo'", TextView.class);
    target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.id_company_name, "field 'mTvCompanyName'", TextView.class);
    target.mRlCompanyNo = Utils.findRequiredView(source, R.id.rl_company_no, "field 'mRlCompanyNo'");
    target.mRLCompanyName = Utils.findRequiredView(source, R.id.rl_company_name, "field 'mRLCompanyName'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoEditActivity target = this.target;
    // target is set to null just below, so this check makes a repeated unbind fail instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvNickname = null;
    target.mTvAccount = null;
    target.mTvAccountType = null;
    target.mTvCompanyNo = null;
    target.mTvCompanyName = null;
    target.mRlCompanyNo = null;
    target.mRLCompanyName = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
