/*
 * Serializable type, name and phone record; Lombok @Data generates accessors, equals and hashCode.
 */
package com.talvilia.dsp.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class CallItem implements Serializable {
    private int type;
    private String name;
    private String phone;
}
