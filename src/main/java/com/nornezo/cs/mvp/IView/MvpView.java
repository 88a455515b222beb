/*
 * Marker interface with no methods; every view interface here extends it.
 */
package com.nornezo.cs.mvp.IView;

public interface MvpView {
}
