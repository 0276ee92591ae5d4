package com.ralsario.widget.pullrefreshlayout;

/**
 * 能刷新的view都需要实现这个接口
 */
public interface CanRefresh {
    /**
     * 拉伸高度改变
     */
    void onPositionChange(float y);

    /**
     * 刷新完毕
     */
    void onComplete();

    /**
     * 松开成功,开始刷新
     */
    void onRelease();

    /**
     * 准备刷新
     */
    void onPrepare();

    /**
     * 重置状态
     */
    void onReset();

    /**
     * 是否是头部刷新或者底部刷新
     * @param isHeaderOrFooter  true头布局，false尾布局
     */
    void setIsHeaderOrFooter(boolean isHeaderOrFooter);
}
