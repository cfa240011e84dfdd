/*
 * Adds three helpers to BaseActivity for form screens: hiding the soft keyboard, a date picker,
 * and a province/city/district picker. The region picker loads assets/city.json with Gson into
 * Province and City objects, flattens them into the three nested name lists the picker library
 * takes, and turns the picked indexes back into names for OnCitySelectListener. No state is kept
 * between calls.
 */
package com.talvilia.dsp.ui.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * BaseActivity with a date picker and a province/city/district picker (data in assets/city.json).
 */
public class BaseCityActivity extends BaseActivity {

    /**
     * Only the view's window token is used, so any view attached to this window will do.
     */
    public void hideInputKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Date picker preset to the given day.
     */
    public void showTimePickerView(Calendar date, OnTimeSelectListener listener) {
        new TimePickerBuilder(this, listener).setDate(date).build().show();
    }

    /**
     * Three-level picker; the listener gets the three indexes and the names joined by spaces, for
     * example "浙江省 杭州市 西湖区".
     */
    public void showCityPickerView(final OnCitySelectListener listener) {
        List<Province> provinces;
        // The asset is read and parsed again on every call; try-with-resources closes the reader
        // even when parsing throws.
        try (Reader reader = new InputStreamReader(getAssets().open("city.json"), StandardCharsets.UTF_8)) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so no picker is shown.
            throw new IllegalStateException(e);
        }
        // Index i in provinceNames lines up with index i in cityNames and districtNames, and each
        // city's index lines up with its district list; the picker relies on this.
        final List<String> provinceNames = new ArrayList<>();
        final List<List<String>> cityNames = new ArrayList<>();
        final List<List<List<String>>> districtNames = new ArrayList<>();
        for (Province province : provinces) {
            provinceNames.add(province.name);
            List<String> cities = new ArrayList<>();
            List<List<String>> districts = new ArrayList<>();
            for (City city : province.city) {
                cities.add(city.name);
                districts.add(city.area);
            }
            cityNames.add(cities);
            districtNames.add(districts);
        }
        // The picker returns indexes only; for example 0, 2, 1 gives province 0's name, its third
        // city and that city's second district, joined by spaces.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                listener.onCitySelect(options1, options2, options3, provinceNames.get(options1) + " "
                        + cityNames.get(options1).get(options2) + " "
                        + districtNames.get(options1).get(options2).get(options3))).build();
        pickerView.setPicker(provinceNames, cityNames, districtNames);
        pickerView.show();
    }

    public interface OnCitySelectListener {
        void onCitySelect(int provinceIdx, int cityIdx, int districtIdx, String text);
    }

    /**
     * Gson fills these by field name, so the JSON keys must be name and city here, and name and
     * area in City.
     */
    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }
}
