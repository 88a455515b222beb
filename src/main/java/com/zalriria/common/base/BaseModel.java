package com.zalriria.common.base;

/** Base of the game screens' models. */
public class BaseModel implements IModel {
}
