/*
 * Serializable Lombok bean for a route tied to a car and plate, with start and end addresses and
 * coordinates.
 */
package com.talvilia.dsp.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Route implements Serializable {
    private String id;
    private String carId;
    private String plate;
    private String fromAddress;
    /**
     * Coordinates are stored as strings, so callers must parse them before any numeric use.
     */
    private String fromLatitude;
    private String fromLongitude;
    private String name;
    private String toAddress;
    private String toLatitude;
    private String toLongitude;
    private String remark;
    private String number;
}
