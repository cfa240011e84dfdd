/*
 * Holds one named, typed car option with Lombok accessors, shown in a picker by its name.
 */
package com.talvilia.dsp.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

import lombok.Data;

@Data
public class CarOption implements Serializable, IPickerViewData {
    private String id;
    private String name;
    private String type;
    private String typeName;
    private String image;


    @Override
    public String getPickerViewText() {
        return name;
    }
}
