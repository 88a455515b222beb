package com.zalriria.common.base;

/** A view of the game screens' MVP. */
public interface IView {
}
