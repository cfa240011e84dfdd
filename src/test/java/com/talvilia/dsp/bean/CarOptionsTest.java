/*
 * Unit test of CarOptions.findOption over lists of CarOption built only with an id.
 */
package com.talvilia.dsp.bean;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** CarOptions.findOption, which matches a stored id back to its option. */
public class CarOptionsTest {

    private static CarOption option(String id) {
        CarOption option = new CarOption();
        option.setId(id);
        return option;
    }

    @Test
    public void findOptionMatchesOnlyAGivenIdInAGivenList() {
        CarOptions options = new CarOptions();
        // Two options share id "2" and one has a null id placed first. The first match in list
        // order must be returned, and the null-id entry must not stop the search.
        CarOption nameless = option(null), first = option("2"), second = option("2");
        List<CarOption> list = Arrays.asList(nameless, option("1"), first, second);

        assertSame(first, options.findOption(list, "2"));
        assertNull(options.findOption(list, "9"));
        // A null id, an empty id, a null list and an empty list each give null.
        assertNull(options.findOption(list, null));
        assertNull(options.findOption(list, ""));
        assertNull(options.findOption(null, "1"));
        assertNull(options.findOption(Collections.emptyList(), "1"));
    }
}
