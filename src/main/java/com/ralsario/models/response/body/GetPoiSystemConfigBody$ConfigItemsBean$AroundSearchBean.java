/*
 * Holds the parameters for an around (nearby) search: POI types, sort rule, paging, radius and two
 * flags for extension data and sub-POIs. Every setter stores its value unchanged and every getter
 * returns it, so no range or null check happens here. Until set, the ints are 0, the booleans
 * false and Types null.
 */
package com.ralsario.models.response.body;

/*
 * 搜索周边的配置
 */
public class GetPoiSystemConfigBody$ConfigItemsBean$AroundSearchBean {

    // POI分类
    private String Types;
    // 排序规则
    private int SortRule;
    // 第几页
    private int Page;
    // 每页数据的数量
    private int Offset;
    // 搜索半径
    private int Radius;
    // 是否返回扩展信息
    private boolean RequireExtension;
    // 是否返回子POI
    private boolean RequireSubPOIs;

    public void setTypes(String Types) {
        this.Types = Types;
    }

    public void setSortRule(int SortRule) {
        this.SortRule = SortRule;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public void setRadius(int Radius) {
        this.Radius = Radius;
    }

    public void setRequireExtension(boolean RequireExtension) {
        this.RequireExtension = RequireExtension;
    }

    public void setRequireSubPOIs(boolean RequireSubPOIs) {
        this.RequireSubPOIs = RequireSubPOIs;
    }

    public String getTypes() {
        return Types;
    }

    public int getSortRule() {
        return SortRule;
    }

    public int getPage() {
        return Page;
    }

    public int getOffset() {
        return Offset;
    }

    public int getRadius() {
        return Radius;
    }

    /**
     * The boolean getters use the is prefix, while the int and String getters use get.
     */
    public boolean isRequireExtension() {
        return RequireExtension;
    }

    public boolean isRequireSubPOIs() {
        return RequireSubPOIs;
    }
}
