/*
 * Groups the POI system choice with one around-search bean and one keyword-search bean, so a
 * single object carries both search configurations. The nested beans are held by reference: a
 * getter returns the very object that was set, so edits made through it show here. Either bean is
 * null until set.
 */
package com.ralsario.models.response.body;

public class GetPoiSystemConfigBody$ConfigItemsBean {

    // 系统选择
    private int POISystem;
    /**
     * 搜索周边
     */
    private GetPoiSystemConfigBody$ConfigItemsBean$AroundSearchBean AroundSearch;
    /**
     * 关键字搜索
     */
    private GetPoiSystemConfigBody$ConfigItemsBean$KeyWordsSearchBean KeyWordsSearch;

    public void setPOISystem(int POISystem) {
        this.POISystem = POISystem;
    }

    public void setAroundSearch(GetPoiSystemConfigBody$ConfigItemsBean$AroundSearchBean AroundSearch) {
        this.AroundSearch = AroundSearch;
    }

    public void setKeyWordsSearch(GetPoiSystemConfigBody$ConfigItemsBean$KeyWordsSearchBean KeyWordsSearch) {
        this.KeyWordsSearch = KeyWordsSearch;
    }

    public int getPOISystem() {
        return POISystem;
    }

    public GetPoiSystemConfigBody$ConfigItemsBean$AroundSearchBean getAroundSearch() {
        return AroundSearch;
    }

    public GetPoiSystemConfigBody$ConfigItemsBean$KeyWordsSearchBean getKeyWordsSearch() {
        return KeyWordsSearch;
    }
}
