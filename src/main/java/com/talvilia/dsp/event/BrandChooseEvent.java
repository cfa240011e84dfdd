package com.talvilia.dsp.event;

import com.talvilia.dsp.bean.CarOption;

/**
 * Posted when a brand is picked in BrandChooseActivity.
 */
public class BrandChooseEvent {
    private CarOption carOption;

    public BrandChooseEvent(CarOption carOption) {
        this.carOption = carOption;
    }

    public CarOption getCarOption() {
        return carOption;
    }
}
