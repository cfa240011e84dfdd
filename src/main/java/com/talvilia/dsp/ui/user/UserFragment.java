/*
 * Shows the cached user's display name and avatar and opens the profile, car list and route list
 * screens. The click handlers are set once in onViewCreated, and the user's data is read again on
 * every onResume, so edits made on the profile screen appear when the user returns.
 */
package com.talvilia.dsp.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.base.BaseFragment;
import com.talvilia.dsp.ui.car.CarListActivity;
import com.talvilia.dsp.ui.route.RouteListActivity;

/**
 * "Mine" tab: the cached user's name and avatar, and entries to the profile, cars and routes.
 */
public class UserFragment extends BaseFragment {

    ImageView mIvAvatar;
    TextView mTvName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvAvatar = view.findViewById(R.id.user_avatar);
        mTvName = view.findViewById(R.id.user_name);
        view.findViewById(R.id.user_info).setOnClickListener(v -> UserInfoEditActivity.startActivity(getContext()));
        view.findViewById(R.id.user_cars).setOnClickListener(v -> CarListActivity.startActivity(getContext()));
        view.findViewById(R.id.user_routes).setOnClickListener(v -> RouteListActivity.startActivity(getContext()));
    }

    /**
     * Reads the cache again after UserInfoEditActivity has saved a new name or avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no cached user the views keep what they last showed, or their layout defaults.
        User user = CacheCenter.getUser();
        if (user == null) {
            return;
        }
        // Name falls back to nickname, then to account. For example, an empty name with a null
        // nickname shows the account.
        String name = user.getName();
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(user.getNickName()) ? user.getAccount() : user.getNickName();
        }
        mTvName.setText(name);
        // The avatar is a path relative to HOST_STATIC. The same icon serves as placeholder and
        // error image, and an empty path leaves the image view untouched.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            RequestOptions options = RequestOptions.placeholderOf(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar);
            Glide.with(this).load(OkServiceFactory.HOST_STATIC + user.getAvatar()).apply(options).into(mIvAvatar);
        }
    }
}
