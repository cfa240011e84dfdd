/*
 * Lets the user search places by keyword and returns the tapped one to the activity that started
 * it. onCreate wires a list adapter, the search button and the keyboard's search action, and the
 * last two both call search(). search() starts an asynchronous search that calls onPoiSearched,
 * which fills the list. A tap puts that row's PoiItem into the result under "DATA_POI_ITEM" and
 * finishes, so the caller must start this screen through startActivityForResult.
 */
package com.talvilia.dsp.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.R;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.ToastKit;

/**
 * Searches places by keyword; a tap returns the chosen PoiItem under DATA_POI_ITEM with RESULT_OK.
 */
public class PoiSelectActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    EditText mEtKeyword;

    BaseQuickAdapter<PoiItem, BaseViewHolder> poiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_select);
        setTitle("选择地点");
        mEtKeyword = findViewById(R.id.poi_keyword);
        // Each row shows the place's title, with its snippet as the address line.
        poiAdapter = new BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.activity_poi_select_item) {
            @Override
            protected void convert(BaseViewHolder holder, PoiItem item) {
                holder.setText(R.id.poi_title, item.getTitle());
                holder.setText(R.id.poi_address, item.getSnippet());
            }
        };
        RecyclerView recyclerView = findViewById(R.id.poi_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(poiAdapter);
        // position indexes the list that the latest onPoiSearched installed, so the returned item
        // is the one the user saw in that row.
        poiAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent data = new Intent();
            data.putExtra("DATA_POI_ITEM", poiAdapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.poi_search).setOnClickListener(v -> search());
        // Other editor actions return false so the keyboard's default handling still runs; only
        // the search action is consumed.
        mEtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search();
            return true;
        });
    }

    private void search() {
        // Each search builds a new PoiSearch from the current text, with empty category and city
        // arguments.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(mEtKeyword.getText().toString(), "", ""));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 1000 is AMap's success code; the list is replaced with the places found.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode != 1000) {
            ToastKit.show("搜索失败");
            return;
        }
        // Replaces the previous rows rather than appending, so every search starts a fresh list.
        poiAdapter.setNewInstance(result.getPois());
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    /**
     * The caller reads the chosen place in onActivityResult under this requestCode, with RESULT_OK
     * and the "DATA_POI_ITEM" extra.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PoiSelectActivity.class), requestCode);
    }
}
