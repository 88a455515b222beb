/*
 * Lets a presenter move focus to a position or scroll to the top.
 */
package com.nornezo.cs.mvp.IView;

public  interface IMainMVPView extends  MvpView{
    void firstRequestFocus(int position);
    void scrollToTop();
}
