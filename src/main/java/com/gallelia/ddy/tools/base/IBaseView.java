package com.gallelia.ddy.tools.base;

/**
 * view 基础接口，T 为对应的 presenter
 */
public interface IBaseView<T> {

    void setPresenter(T presenter);
}
