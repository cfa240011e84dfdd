/*
 * Lombok data bean holding one coin record's fields, with generated toString.
 */
package com.talvilia.dsp.bean;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class CoinRecord {
    private String id;
    private String description;
    private int number;
    private String createTime;
}
