/*
 * Holds the car option lists for each category, with Lombok generating their accessors, and finds
 * one option by id within whichever list a caller passes in.
 */
package com.talvilia.dsp.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CarOptions implements Serializable {
    private List<CarOption> load;
    private List<CarOption> horsepower;
    private List<CarOption> level;
    private List<CarOption> fuel;
    private List<CarOption> usage;
    private List<CarOption> emissionLevel;
    private List<CarOption> brand;
    private List<CarOption> productionTime;
    private List<CarOption> gears;
    private List<CarOption> driverType;
    private List<CarOption> mileage;

    /**
     * Returns null for a null or empty list or id; otherwise scans in order and returns the first
     * option whose id equals the given one, so later duplicates are never reached, or null if none
     * match.
     */
    public CarOption findOption(List<CarOption> options, String id) {
        if (options == null || options.size() == 0
                || id == null || id.length() == 0) {
            return null;
        }

        for (CarOption op : options) {
            if (id.equals(op.getId())) {
                return op;
            }
        }

         return null;
    }
}
