/*
 * Serializable value holder for one weather report, with every field kept as a string; Lombok's
 * @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.talvilia.dsp.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class Weather implements Serializable {
    private String city;
    private String citycode;
    private String day;
    private String duration;
    private String periodTime;
    private String periodTimeString;
    private String temperature;
    private String weather;
    private String weatherImg;
    private String weatherType;
    private String wind;
    private String windpower;
}
