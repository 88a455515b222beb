/*
 * Contract for an indexed asset list that appends other lists and reads item fields by position.
 */
package com.nornezo.cs.model;

public interface IAssetList {
    void append(IAssetList list);

    int getSize();

    int getRealSize();

    String getTitle(int index);

    String getPicUrl(int index);

    String getPoint(int index);

    String getJsonUrl(int index);
}
