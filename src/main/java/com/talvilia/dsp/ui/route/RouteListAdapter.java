/*
 * Binds each Route to a row showing its name, remark and both addresses, and wires the row's
 * action buttons. Edit opens RouteEditActivity with the route, weather opens WeatherActivity with
 * the route id, and navigate passes the route's stored start and end to the AMap navigation page
 * as a driving route. Each handler catches its own exceptions, so a failed action leaves the list
 * as it is.
 */
package com.talvilia.dsp.ui.route;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Route;

public class RouteListAdapter extends BaseQuickAdapter<Route, BaseViewHolder> {

    public RouteListAdapter() {
        // This layout is inflated for every row.
        super(R.layout.activity_route_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Route route) {
        holder.setText(R.id.route_name, route.getName());
        holder.setText(R.id.route_desc, route.getRemark());
        holder.setText(R.id.route_start, String.valueOf(route.getFromAddress()));
        holder.setText(R.id.route_end, String.valueOf(route.getToAddress()));

        // Listeners are set again on each bind and capture the route, so a recycled row always
        // acts on the route it currently shows.
        holder.getView(R.id.route_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RouteEditActivity.startActivity(getContext(), route);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.getView(R.id.route_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    WeatherActivity.startActivity(getContext(), route.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.getView(R.id.route_ranliao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.getView(R.id.route_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are stored as strings, for example "39.9", which parseDouble turns
                // into 39.9; an empty or non-numeric value throws, and the catch abandons
                // navigation.
                try {
                    //起始点
                    Poi start = new Poi(route.getFromAddress(), new LatLng(Double.parseDouble(route.getFromLatitude()), Double.parseDouble(route.getFromLongitude())), null);
                    //终点
                    Poi end = new Poi(route.getToAddress(), new LatLng(Double.parseDouble(route.getToLatitude()), Double.parseDouble(route.getToLongitude())), null);

                    // Null in the second position leaves out any via points, so the plan goes
                    // straight from start to end in driving mode on the route page.
                    AmapNaviParams amapNaviParams = new AmapNaviParams(start
                            , null
                            , end
                            , AmapNaviType.DRIVER
                            , AmapPageType.ROUTE);
                    AmapNaviPage.getInstance().showRouteActivity(getContext(), amapNaviParams, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
