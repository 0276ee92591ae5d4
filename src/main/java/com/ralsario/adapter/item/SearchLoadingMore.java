/*
 * A search results row that supplies its layout and exposes a progress bar, a text view and a
 * linear layout for binding.
 */
package com.ralsario.adapter.item;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.models.SearchBusinessDetails;

public class SearchLoadingMore extends AdapterItem<SearchBusinessDetails> {

    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_loadingMore)
    TextView tvLoadingMore;
    @Bind(R.id.lin_loadingmore)
    LinearLayout linLoadingmore;

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_loading_more;
    }

    @Override
    public void bindView(SearchBusinessDetails mlist, int pos) {

    }
}
