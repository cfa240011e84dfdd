/*
 * Checks that CacheCenter keeps the current car per cached user. Switching users with setUser
 * changes which plate getPlate returns. Before a user is set in this test, setPlate returns false
 * and nothing is stored.
 */
package com.talvilia.dsp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current car is kept per user. */
@RunWith(RobolectricTestRunner.class)
public class CacheCenterTest {
    static final String HOST = Backend.SERVER.url();

    static User user(String id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    static Car car(String plate) {
        Car car = new Car();
        car.setPlate(plate);
        return car;
    }

    @Test
    public void eachUserSeesOnlyTheirOwnPlate() {
        // With no user set yet, setPlate reports false and getPlate stays null.
        assertFalse(CacheCenter.setPlate(car("京A00001")));
        assertNull(CacheCenter.getPlate());

        CacheCenter.setUser(user("1"));
        CacheCenter.setPlate(car("京A00001"));
        CacheCenter.setUser(user("2"));
        // User 2, who has no plate of their own, sees null rather than user 1's car.
        assertNull(CacheCenter.getPlate());
        CacheCenter.setPlate(car("沪B00002"));
        // Switching back to user 1 restores that user's plate; user 2's later plate did not
        // overwrite it.
        CacheCenter.setUser(user("1"));
        assertEquals("京A00001", CacheCenter.getPlate().getPlate());
        CacheCenter.setUser(user("2"));
        assertEquals("沪B00002", CacheCenter.getPlate().getPlate());
    }
}
