/*
 * Binds each CarOption to a row that shows the brand's name and, when one is set, its image loaded
 * with Glide.
 */
package com.talvilia.dsp.ui.car;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.CarOption;

public class BrandChooseAdapter extends BaseQuickAdapter<CarOption, BaseViewHolder> {

    public BrandChooseAdapter() {
        super(R.layout.activity_brand_choose_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CarOption item) {
        holder.setText(R.id.tv_brand_name, item.getName());

        // A brand without an image clears the row, which may still show another brand's image.
        ImageView imageView = holder.getView(R.id.iv_brand_image);
        if (!TextUtils.isEmpty(item.getImage())) {
            // Loading into the same ImageView replaces any earlier request, so a recycled row does
            // not later show a stale image.
            Glide.with(getContext()).load(item.getImage()).into(imageView);
        } else {
            Glide.with(getContext()).clear(imageView);
        }
    }
}
