package com.ralsario.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.Dishes;
import com.ralsario.models.SectionListItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>The is the universal adapter which supports specialized views for the
 * heading. This is basically a decorator for any ordinary list adapters.</p>
 * <p>There is one exception : the view types of the linked adapter must start
 * with 0 and continuously use the integers up to<code>viewTypeCount - 1</code>
 * <p>The challenge is to support the original onItemClick(...) method from a
 * ListView.<br />
 * To avoid this a specialized click listeners which get fired in the case
 * of clicks on sections or the linked list items</p>
 * <p>Whenever the underlying adapter changes, the internal mapping cache is
 * updated</p>
 * 
 */
public class SectionListAdapter extends BaseAdapter implements ListAdapter,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateSessionCache();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateSessionCache();
            notifyDataSetInvalidated();
        }

    };
    /**
     * 格式  标题位置 - SectionListItem
     */
    private final Map<Integer, SectionListItem> sectionPositions = new LinkedHashMap<Integer, SectionListItem>();
    /**
     * Maps list positions of ordinary rows to positions in the linked adapter. Like
     * sectionPositions, it is filled in ascending position order.
     */
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<Integer, Integer>();
    /**
     * Holds each section view handed out by getSectionView, with the section it currently shows.
     * Used to hide the row under the floating header.
     */
    private final Map<View, String> currentViewSections = new HashMap<View, String>();
    private final ListAdapter linkedAdapter;// 原始的BaseAdapter

    protected final LayoutInflater inflater;

    /**
     * The adapter maintains its own listener and decorates the given linked one.
     */
    private AdapterView.OnItemClickListener linkedListener;
    private OnSectionClickListener sectionListener;

    /** The view type count is the linked adapter view type count plus 1 because of the section view type. */
    private int viewTypeCount;

    private View transparentSectionView;
    public boolean isChange = false;
    /* Whether or not this adapter always shows the section items. */
    private boolean withSection, collapse;
    private Dishes food;

    /**
     * @param inflater
     * @param linkedAdapter <p>Must have view type ids starting with 0 and reaching the viewTypeCount-1</p>
     * @param withSection If true, section titles will show up in the list
     */
    public SectionListAdapter(LayoutInflater inflater,
            ListAdapter linkedAdapter, boolean withSection, boolean collapse, Dishes Food) {
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;
        this.withSection = withSection;
        this.collapse = collapse;
        this.food = Food;

        linkedAdapter.registerDataSetObserver(dataSetObserver);
        updateSessionCache();
    }

    private boolean isTheSame(String previousSection, String newSection) {
        return previousSection == null ? newSection == null : previousSection.equals(newSection);
    }

    /**
     * (Re-)initializes the session positions and the linked list stitching
     */
    private synchronized void updateSessionCache() {
        // Every linked item must be a SectionListItem. A header is inserted whenever an item's
        // section differs from the previous item's, so the linked data must be grouped by section,
        // and a section that reappears later gets a second header. Example: sections A, A, B give
        // header 0, items 1→0 and 2→1, header 3 and item 4→2, so the count is 5. With collapse
        // only the headers remain, at 0 and 1. Without withSection the positions map one to one.
        int currentPosition = 0;
        sectionPositions.clear();
        itemPositions.clear();
        // Section rows use the extra type viewTypeCount - 1. It only stays distinct if the linked
        // types run from 0 to their count - 1.
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
        String currentSection = null;
        int count = linkedAdapter.getCount();
        for (int i = 0; i < count; i++) {
            SectionListItem item = (SectionListItem) linkedAdapter.getItem(i);
            if (withSection && !isTheSame(currentSection, item.section)) {
                sectionPositions.put(currentPosition, item);
                currentSection = item.section;
                currentPosition++;
            }
            if (!collapse) {
                itemPositions.put(currentPosition, i);
                currentPosition++;
            }
        }
    }

    // JavaDoc from interface
    @Override
    public synchronized int getCount() {
        return sectionPositions.size() + itemPositions.size();
    }

    // JavaDoc from interface
    @Override
    public synchronized Object getItem(int position) {
        // For a section row this returns the section name string, not the SectionListItem.
        return isSection(position) ? sectionPositions.get(position)
                .section : linkedAdapter
                .getItem(getLinkedPosition(position));
    }

    /**
     * Tells whether an item in the list at a specific position is a section.
     * 
     * @param position
     */
    public synchronized boolean isSection(int position) {
        return sectionPositions.containsKey(position);
    }

    /**
     * Gets the section name.
     * 
     * @param position The list view position
     * @return The name of the section, if present
     */
    public synchronized String
    getSectionName(int position) {
        return isSection(position) ? sectionPositions.get(position)
                .section : null;
    }

    // JavaDoc from interface
    @Override
    public long getItemId(int position) {
        // Section rows use the hash of their name as id (0 for a header without a name), so two
        // headers with the same name share an id.
        return isSection(position) ? (sectionPositions.get(position).section == null ? 0
                : sectionPositions.get(position).section.hashCode()) : linkedAdapter
                .getItemId(getLinkedPosition(position));
    }

    /**
     * Gets the linked position for an item from the current ListView position
     * 
     * @param position
     * @return The corresponding real position or null if no mapping is present.
     */
    protected Integer getLinkedPosition(int position) {
        // Returns null for section positions and for positions outside the map.
        return itemPositions.get(position);
    }

    // JavaDoc from interface
    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? viewTypeCount - 1 : linkedAdapter
                .getItemViewType(getLinkedPosition(position));
    }

    /**
     * Get a specialized view for section items.
     * 
     * @param convertView the recycled view, may be null
     * @param section the section containing the item
     * @param label the label to be shown as the text
     */
    private View getSectionView(View convertView, String section, String label) {
        View theView = convertView;

        if (null == theView) {
            theView = createNewSectionView();
        }

        setSectionText(section, label, theView);
        replaceSectionViewsInMaps(section, theView);

        return theView;
    }

    /**
     * Default implementation for applying the section text to the section view.
     * Subclasses should overwrite this
     * 
     * @param section
     * @param label
     * @param sectionView
     */
    protected void setSectionText(String section, String label, View sectionView) {
        // Overrides must still write the section name into R.id.classify_name, because onClick
        // reads the clicked section from there.
        TextView classify_name = ((TextView)sectionView.findViewById(R.id.classify_name));
        classify_name.setText(section);
        TextView labelTextv = ((TextView)sectionView.findViewById(R.id.label));
        labelTextv.setText(label);
    }

    /**
     * replace the section title into a new view
     * @param section
     * @param theView
     */
    protected synchronized void replaceSectionViewsInMaps(String section,
            View theView) {
        // A recycled section view keeps a single entry, now tied to the section it was rebound to.
        if (currentViewSections.containsKey(theView)) {
            currentViewSections.remove(theView);
        }
        currentViewSections.put(theView, section);
    }

    /**
     * Override this to construct a new custom view for your integrated sections.
     * 
     * @return The view that represents the list sections.
     */
    protected View createNewSectionView() {
        return inflater.inflate(R.layout.frame_food_list_section, null);
    }

    // JavaDoc from interface
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View sectionView;
        if (withSection && isSection(position)) {
            SectionListItem item = sectionPositions.get(position);
            if(!TextUtils.isEmpty(item.section)){
                Log.e("dev","111111111111111------position--------"+item.section+"position----"+position);

            }
            sectionView = getSectionView(convertView, item.section,
                    item.label);
        } else {
            sectionView = linkedAdapter.getView(getLinkedPosition(position),
                    convertView, parent);
        }
        return sectionView;
    }

    // JavaDoc from interface
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    // JavaDoc from interface
    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    // JavaDoc from interface
    @Override
    public boolean isEmpty() {
        // Follows the linked adapter even when collapse leaves only headers in the list.
        return linkedAdapter.isEmpty();
    }

    // JavaDoc from interface
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on this adapter, which notifies them once a change of the
        // linked adapter has rebuilt the cache.
        super.registerDataSetObserver(observer);
    }

    // JavaDoc from interface
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    // JavaDoc from interface
    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    // JavaDoc from interface
    @Override
    public boolean isEnabled(int position) {
        // Sections are always enabled, so taps on them reach onItemClick and then the section
        // listener.
        return isSection(position) ? true : linkedAdapter
                .isEnabled(getLinkedPosition(position));
    }

    /**
     * 让section view在屏幕中显示不同
     * @param firstVisibleItem 返回第一个显示的View的位置
     */
    public void makeSectionInvisibleIfFirstInList(int firstVisibleItem) {
        // Hides the first tracked section view showing the same section as the top visible row,
        // since the floating transparent header covers that place. All other section views are
        // made visible again. In collapse mode nothing is hidden. If the top row is not a section,
        // section is null and every view is shown.
        String section = getSectionName(firstVisibleItem);// 获得当前显示的第一个view的种类名字
        if (withSection) {
            boolean alreadySetFirstSectionIvisible = false;
            for (Map.Entry<View, String> itemView : currentViewSections
                    .entrySet()) { //让其中一个View被覆盖
                if (section != null && section.equals(itemView.getValue())
                        && !alreadySetFirstSectionIvisible) {
                            if(!collapse){
                                itemView.getKey().setVisibility(View.INVISIBLE);
                            }
                            // 让第一类View隐藏
                            alreadySetFirstSectionIvisible = true;
                        }
                else {
                    itemView.getKey().setVisibility(View.VISIBLE);
                }
            }
            
            // Relies on sectionPositions iterating in ascending position order. The header ends up
            // showing the last section that starts at or before firstVisibleItem + 1. Example:
            // with sections at 0 and 5, firstVisibleItem 4 gives the second section, so the header
            // switches one row early.
            for (Map.Entry<Integer, SectionListItem> entry : sectionPositions
                    .entrySet()) {
                if (entry.getKey() <= firstVisibleItem + 1) {
                    setSectionText(entry.getValue().section, entry
                            .getValue().label,
                            getTransparentSectionView());
                } else {
                    return;
                }
            }
        }
    }

    /**
     * 返回存放section的view
     */
    public synchronized View getTransparentSectionView() {
        // Created once and reused. Its clicks go to onClick, which reads the name from
        // R.id.classify_name.
        if (transparentSectionView == null) {
            transparentSectionView = createNewSectionView();
            transparentSectionView.setOnClickListener(this);
        }
        return transparentSectionView;
    }

    /**
     * Global onSectionClick handling.
     * Override for custom dispatching.
     * 
     * @param sectionName
     */
    protected void sectionClicked(String sectionName) {
        if (sectionListener != null) {
            sectionListener.onSectionClick(sectionName);
        }
    }

    @Override
    public void onClick(View v) {
        sectionClicked(((TextView)v.findViewById(R.id.classify_name))
                .getText().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (isSection(position)) {
            sectionClicked(getSectionName(position));
        } else if (linkedListener != null) {
            // The click position is translated to the linked adapter's position. The id is passed
            // on unchanged, which for item rows is already the linked adapter's id.
            linkedListener.onItemClick(parent, view,
                    getLinkedPosition(position), id);
        }
    }

    /**
     * Sets the given listener for callbacks on item clicks on the list.
     * Note that there additional callbacks on header clicks.
     * 
     * @param linkedListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
        this.linkedListener = linkedListener;
    }

    /**
     * Sets a section specific click listener which gets called whenever a headed
     * item get called.
     * Note another listener for the other items
     * 
     * @param sectionListener
     */
    public void setOnSectionClickListener(OnSectionClickListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public boolean isSupportSection() {
        return withSection;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public static interface OnSectionClickListener {
        public void onSectionClick(String sectionName);
    }

}
