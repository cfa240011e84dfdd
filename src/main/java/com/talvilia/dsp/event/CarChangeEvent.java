package com.talvilia.dsp.event;

import com.talvilia.dsp.bean.Car;

/**
 * Posted when the current car is chosen.
 */
public class CarChangeEvent {
    public Car car;

    public CarChangeEvent(Car car) {
        this.car = car;
    }
}
