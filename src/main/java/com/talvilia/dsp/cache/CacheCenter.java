/*
 * Keeps the signed-in user, account, car plate and last location in preferences as Gson JSON
 * strings, under fixed keys, and reads them back into objects. Each setter writes an empty string
 * on null and each getter turns an empty or absent value into null, so passing null clears an
 * entry. Plate entries are kept per user: their key depends on the cached user, so setUser must
 * run before setPlate or getPlate can work.
 */
package com.talvilia.dsp.cache;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvilia.dsp.application.MyApplication;
import com.talvilia.dsp.bean.Account;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.utils.PreferenceKit;

public class CacheCenter {

    public static final String CACHE_USER = "CACHE_USER";
    public static final String CACHE_ACCOUNT = "CACHE_ACCOUNT";
    public static final String CACHE_PLATE = "CACHE_PLATE";
    public static final String CACHE_LOCATION = "CACHE_LOCATION";

    public static final String ALERT_CHANGE_PASSWORD = "ALERT_CHANGE_PASSWORD";

    /**
     * Always returns true; a null user clears the entry rather than removing the key.
     */
    public static boolean setUser(User user) {
        if (user == null) {
            PreferenceKit.putString(MyApplication.getInstance(), CACHE_USER, "");
            return true;
        }
        Gson gson = new Gson();
        String json = gson.toJson(user);
        PreferenceKit.putString(MyApplication.getInstance(), CACHE_USER, json);
        return true;
    }

    public static User getUser() {
        // An empty string means cleared and null means never written, and both give null through
        // isEmpty.
        String json = PreferenceKit.getString(MyApplication.getInstance(), CACHE_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, User.class);
    }

    public static boolean setAccount(Account account) {
        if (account == null) {
            PreferenceKit.putString(MyApplication.getInstance(), CACHE_ACCOUNT, "");
            return true;
        }
        Gson gson = new Gson();
        String json = gson.toJson(account);
        PreferenceKit.putString(MyApplication.getInstance(), CACHE_ACCOUNT, json);
        return true;
    }

    public static Account getAccount() {
        String json = PreferenceKit.getString(MyApplication.getInstance(), CACHE_ACCOUNT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Account.class);
    }

    /**
     * Returns false without writing when no user is cached, because the key needs that user's id.
     */
    public static boolean setPlate(Car plate) {
        if (getUser() == null) {
            return false;
        }
        if (plate == null) {
            // The key is the constant plus the user id, so a user id of 42 gives "CACHE_PLATE42"
            // and each user keeps a separate plate.
            PreferenceKit.putString(MyApplication.getInstance(), CACHE_PLATE + getUser().getId(), "");
            return true;
        }
        Gson gson = new Gson();
        String json = gson.toJson(plate);
        PreferenceKit.putString(MyApplication.getInstance(), CACHE_PLATE + getUser().getId(), json);
        return true;
    }

    public static Car getPlate() {
        // Reads the user again on each call, so the plate follows whichever user is cached at call
        // time.
        if (getUser() == null) {
            return null;
        }
        String json = PreferenceKit.getString(MyApplication.getInstance(), CACHE_PLATE + getUser().getId(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Car.class);
    }

    /**
     * The Location is stored through Gson's reflective field serialization, so the stored JSON
     * holds that object's fields.
     */
    public static boolean setLocation(Location location) {
        if (location == null) {
            PreferenceKit.putString(MyApplication.getInstance(), CACHE_LOCATION, "");
            return true;
        }
        Gson gson = new Gson();
        String json = gson.toJson(location);
        PreferenceKit.putString(MyApplication.getInstance(), CACHE_LOCATION, json);
        return true;
    }

    public static Location getLocation() {
        String json = PreferenceKit.getString(MyApplication.getInstance(), CACHE_LOCATION, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Location.class);
    }

}
