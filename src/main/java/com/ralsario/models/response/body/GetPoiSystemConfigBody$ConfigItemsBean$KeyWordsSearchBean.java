/*
 * Holds the parameters for a keyword search: the same types, paging, sort rule and flags as the
 * around-search bean, but with no radius. Values pass through the setters and getters unchanged,
 * so Page and Offset can be zero or negative if set that way. Unset fields keep Java defaults.
 */
package com.ralsario.models.response.body;

/*
 * 关键字搜索的配置
 */
public class GetPoiSystemConfigBody$ConfigItemsBean$KeyWordsSearchBean {

    // POI分类
    private String Types;
    // 第几页
    private int Page;
    // 每页记录数
    private int Offset;
    // 是否返回扩展信息
    private boolean RequireExtension;
    // 是否返回子POI
    private boolean RequireSubPOIs;
    // 排序规则
    private int SortRule;

    public void setTypes(String Types) {
        this.Types = Types;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public void setRequireExtension(boolean RequireExtension) {
        this.RequireExtension = RequireExtension;
    }

    public void setRequireSubPOIs(boolean RequireSubPOIs) {
        this.RequireSubPOIs = RequireSubPOIs;
    }

    public void setSortRule(int SortRule) {
        this.SortRule = SortRule;
    }

    public String getTypes() {
        return Types;
    }

    public int getPage() {
        return Page;
    }

    public int getOffset() {
        return Offset;
    }

    /**
     * Both flags read false until their setters are called.
     */
    public boolean isRequireExtension() {
        return RequireExtension;
    }

    public boolean isRequireSubPOIs() {
        return RequireSubPOIs;
    }

    public int getSortRule() {
        return SortRule;
    }
}
