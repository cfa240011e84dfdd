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

        // Glide is called only when the brand has a non-empty image value.
        if (!TextUtils.isEmpty(item.getImage())) {
            ImageView imageView = (ImageView)holder.getView(R.id.iv_brand_image);
            Glide.with(getContext()).load(item.getImage()).into(imageView);
        }
    }
}
