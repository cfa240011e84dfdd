/*
 * Binds each emergency contact item to a row: name and phone text, a type-specific title with a
 * left icon, an edit button that opens CallEditActivity for that item and, when a phone is
 * present, a dial button. Rows with an empty phone show an empty placeholder instead of the
 * contact view.
 */
package com.talvilia.dsp.ui.call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.CallItem;

public class CallAdapter extends BaseQuickAdapter<CallItem, BaseViewHolder> {
    public CallAdapter() {
        // Every row is inflated from this one layout, so all view ids used in convert must exist
        // in it.
        super(R.layout.fragment_call_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CallItem callItem) {
        TextView tvTitle = helper.getView(R.id.call_title);
        helper.setText(R.id.call_name, callItem.getName());
        helper.setText(R.id.call_phone, callItem.getPhone());

        Drawable icon = null;
        // Only types 1, 2 and 3 set a title and icon; any other type leaves icon null, so the
        // drawable step below is skipped.
        switch (callItem.getType()) {
            case 1:
                helper.setText(R.id.call_title, "救援/维修");
                icon = getContext().getDrawable(R.mipmap.ic_call_wx);
                break;
            case 2:
                helper.setText(R.id.call_title, "车险/事故");
                icon = getContext().getDrawable(R.mipmap.ic_call_sg);
                break;
            case 3:
                helper.setText(R.id.call_title, "亲属/好友");
                icon = getContext().getDrawable(R.mipmap.ic_call_hy);
                break;
        }
        if (icon != null) {
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so they
            // are set to its intrinsic size first.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            tvTitle.setCompoundDrawables(icon, null, null, null);
        }
        // A listener is installed on every bind, replacing the previous one, so a recycled row
        // opens the item it currently shows.
        helper.getView(R.id.call_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallEditActivity.startActivity(getContext(), callItem);
            }
        });
        if (TextUtils.isEmpty(callItem.getPhone())) {
            helper.getView(R.id.call_empty_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.call_view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.call_empty_view).setVisibility(View.GONE);
            helper.getView(R.id.call_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.call_tel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in. Any
                        // exception, such as no app handling the intent, is printed instead of
                        // crashing.
                        getContext().startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"+ callItem.getPhone())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
