/*
 * A RecyclerView adapter that lists search words, one text row per word. addList replaces the
 * whole list, and each row tap hands that row's word name to the listener set through
 * setonSearchWordListener. A listener has to be registered before any row is tapped, because the
 * click handler calls it without a check.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.SearchWord;

import java.util.ArrayList;

public class SearchWordAdapter  extends RecyclerView.Adapter<SearchWordAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_word;
        private LinearLayout lay_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_word = (TextView) itemView.findViewById(R.id.tv_word);
            lay_item = (LinearLayout) itemView.findViewById(R.id.lay_item);
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<SearchWord> SearchWords;

    public SearchWordAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.SearchWords = new ArrayList<>();
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not alter the rows. The existing rows are cleared first, so this replaces the list rather
     * than appending to it.
     */
    public void addList(ArrayList<SearchWord> SearchWords) {
        this.SearchWords.clear();
        this.SearchWords.addAll(SearchWords);
    }

    @Override
    public int getItemCount() {
        return SearchWords.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single layout, so one view type is enough.
        return 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout parameters from the XML, so the next line
        // sets full width and content-sized height itself.
        View view = View.inflate(mContext, R.layout.searchword_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder info, final int position) {
        info.tv_word.setText(SearchWords.get(position).SearchWordName);
        info.lay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and the word is read from the
                // list only when the tap happens.
                onSearch.dosearchWord(SearchWords.get(position).SearchWordName);
            }
        });
    }

    public void setonSearchWordListener(onSearchWordListener onSearch) {
        this.onSearch = onSearch;
    }

    private onSearchWordListener onSearch;

    public interface onSearchWordListener {
        void dosearchWord(String SearchWord);
    }

}
