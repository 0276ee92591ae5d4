package com.ralsario.widget.pullrefreshlayout;

/**
 * 刷新内容View的接口
 */
public interface ILoadingLayout {

    /**
     * 正常显示状态, 收缩回去
     */
    void normal();

    /**
     * 可以松手刷新
     */
    void releaseToRefresh();

    /**
     * 正在刷新
     */
    void refreshing();

    /**
     * 下拉刷新状态
     */
    void pullToRefresh();
}
