package com.nornezo.statistics;

import java.io.Serializable;

/**
 * Properties that addPageElem attaches to the current page's events.
 */
public class PageInfo implements Serializable {
}
