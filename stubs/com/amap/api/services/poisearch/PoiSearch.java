// Stand-in for AMap's search SDK: PoiSearch, a keyword search over the places in pois.json beside it.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    /** AMap's result code for a search that succeeded. */
    private static final int CODE_SUCCESS = 1000;

    public static class Query {
        final String query;
        final String city;

        /** ctgr (the POI category) is not used: the data file has no categories. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** One place in pois.json. */
    private static class Place {
        String id;
        String name;
        String address;
        String city;
        double lat;
        double lon;
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper with every place whose name or address contains the keyword,
     * within the query's city when one is given.
     */
    public void searchPOIAsyn() {
        Place[] places = new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("pois.json"), StandardCharsets.UTF_8), Place[].class);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (Place p : places) {
            boolean keyword = p.name.contains(query.query) || p.address.contains(query.query);
            boolean city = query.city == null || query.city.isEmpty() || p.city.contains(query.city);
            if (keyword && city) {
                found.add(new PoiItem(p.id, new LatLonPoint(p.lat, p.lon), p.name, p.address));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(new PoiResult(found), CODE_SUCCESS));
    }
}
