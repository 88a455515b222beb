package com.yunos.tvbuyview.util;

/** Kind of a picture handed to the picture search. */
public enum PictureType {
    JPG, PNG, OTHER
}
