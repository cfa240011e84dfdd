/*
 * Generic Lombok bean holding one page's items, totals, and first, last and empty flags.
 */
package com.talvilia.dsp.bean;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Paginate<T> {
    private List<T> content;
    private int totalElements;
    private int totalPages;
    private boolean empty;
    private boolean first;
    private boolean last;
}
