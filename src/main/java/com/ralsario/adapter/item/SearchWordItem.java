/*
 * Shows one search suggestion row. The icon is picked by the suggestion's Type, and the suggestion
 * word is rendered from HTML.
 */
package com.ralsario.adapter.item;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.models.Suggest;

/**
 * desc: 搜索建议
 */
public class SearchWordItem extends AdapterItem<Suggest> {
    @Bind(R.id.img_suggesticon)
    ImageView imgSuggesticon;
    @Bind(R.id.tv_word)
    TextView tvWord;

    @Override
    protected int getLayoutId() {
        return R.layout.item_searchword;
    }

    @Override
    public void bindView(Suggest suggestEntity, int pos) {
        // TextUtils.equals accepts a null Type. Any Type other than "shop" or "word" sets no
        // image, so the ImageView keeps whatever image it already showed.
        if (TextUtils.equals(suggestEntity.Type, "shop")) {
            imgSuggesticon.setImageResource(R.drawable.ic_fangdian);
        } else if (TextUtils.equals(suggestEntity.Type, "word")) {
            imgSuggesticon.setImageResource(R.drawable.ic_sousuo);
        }
        // Html.fromHtml renders markup in SuggestWord as styling rather than as literal tags.
        tvWord.setText(Html.fromHtml(suggestEntity.SuggestWord));
    }

}
