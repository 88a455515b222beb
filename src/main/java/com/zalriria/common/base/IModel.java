package com.zalriria.common.base;

/** A model of the game screens' MVP. */
public interface IModel {
}
