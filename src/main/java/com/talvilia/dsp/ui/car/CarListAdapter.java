/*
 * Draws each Car as one row of activity_car_list_item showing only its plate in tv_plate, and
 * CarListActivity supplies the data and the click handlers.
 */
package com.talvilia.dsp.ui.car;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Car;

public class CarListAdapter extends BaseQuickAdapter<Car, BaseViewHolder> {

    public CarListAdapter() {
        super(R.layout.activity_car_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Car car) {
        holder.setText(R.id.tv_plate, car.getPlate());
    }
}
