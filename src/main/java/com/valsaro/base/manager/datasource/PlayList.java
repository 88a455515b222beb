package com.valsaro.base.manager.datasource;

import java.util.ArrayList;

/**
 * A list of videos with a play order (index of the current one) and, for lists loaded in pages,
 * the current page, page size and total count on the server.
 */
public class PlayList<T> extends ArrayList<T> {

    /** Videos are played in list order. */
    public static final int ORDER_SEQUENTIAL = 0;

    private int playOrder = 0;
    private int currentPage = 0;
    private int pageSize = DataSource.PAGESIZE;
    private int total = 0;

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public int getPlayOrderType() {
        return ORDER_SEQUENTIAL;
    }

    public T getCurrentItem() {
        return playOrder >= 0 && playOrder < size() ? get(playOrder) : null;
    }

    public boolean hasNext() {
        return playOrder + 1 < size();
    }

    public boolean hasPreviouse() {
        return playOrder > 0 && playOrder <= size();
    }

    /**
     * Moves to the next video and returns it, or null after the last one.
     */
    public T getNextItem() {
        if (!hasNext()) {
            return null;
        }
        playOrder++;
        return get(playOrder);
    }

    public T getPreviousItem() {
        if (!hasPreviouse()) {
            return null;
        }
        playOrder--;
        return get(playOrder);
    }

    /**
     * Videos left after the current one; -1 once the order has passed the end of the list.
     */
    public int leftOver() {
        return size() - 1 - playOrder;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * More videos are on the server than loaded.
     */
    public boolean needLoadMore() {
        return total > size();
    }
}
