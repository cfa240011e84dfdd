/*
 * Fills one list row per Weather item with its city, wind force, temperature, condition text and
 * an icon loaded through Glide. Icon paths that are not absolute http or https URLs get the static
 * host prefix before loading.
 */
package com.talvilia.dsp.ui.route;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Weather;

public class WeatherAdapter extends BaseQuickAdapter<Weather, BaseViewHolder> {

    public WeatherAdapter() {
        super(R.layout.activity_weather_page_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Weather item) {
        helper.setText(R.id.weather_city,item.getCity());
        // The wind power gets the suffix 级 and the temperature gets ℃, each appended to the raw
        // value as it is.
        helper.setText(R.id.weather_wind,item.getWindpower()+"级");
        helper.setText(R.id.weather_temp,item.getTemperature()+"℃");
        String weatherImg = item.getWeatherImg();
        ImageView imageView = helper.getView(R.id.weather_icon);
        if (!TextUtils.isEmpty(weatherImg)){
            String img = weatherImg;
            // 相对路径的图片地址补全为服务器地址
            if (!img.toLowerCase().startsWith("http://") && !img.toLowerCase().startsWith("https://")){
                img = OkServiceFactory.HOST_STATIC + item.getWeatherImg();
            }
            Glide.with(getContext())
                    .load(img)
                    .into(imageView);
        }else{
            // Rows are recycled, so clearing the drawable keeps an icon from an earlier item from
            // showing on an item that has none.
            imageView.setImageDrawable(null);
        }

        helper.setText(R.id.weather_txt,item.getWeather());
    }
}
