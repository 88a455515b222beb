/*
 * Extends a column model with grid spans, a parent layout and title, an external recommend flag
 * and a corner icon chosen from a map. from() lets the superclass parse first and reads position
 * and aliRecommend only when that succeeds.
 */
package com.nornezo.cs.model;

import com.nornezo.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeColumnModel extends SpecialColumnModel {

    /**
     * 首页栏目实体
     */
    private static final long serialVersionUID = 1L;

    private int aliRecommend;

    private int rowspan;
    private int colspan;
    private int carouselTime;
    private String parentLayout;
    private String parentTitle;


    public int getAliRecommend() {
        return aliRecommend;
    }

    public void setAliRecommend(int aliRecommend) {
        this.aliRecommend = aliRecommend;
    }

    public String getParentLayout() {
        return parentLayout;
    }

    public void setParentLayout(String parentLayout) {
        this.parentLayout = parentLayout;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    @Override
    public boolean from(JSONObject json) {
        boolean result = super.from(json);
        if (result) {
            String position = json.optString("position", "");
            // position has the form rows*cols, so "2*3" gives rowspan 2 and colspan 3. With "2*"
            // split drops the trailing empty piece and only rowspan is set; a non-numeric piece,
            // as in "*3", makes parseInt throw NumberFormatException.
            if (!StringUtils.isBlank(position) && position.contains("*")) {
                String[] array = position.split("\\*");
                if (array != null && array.length > 0) {
                    rowspan = Integer.parseInt(array[0]);
                }
                if (array != null && array.length > 1) {
                    colspan = Integer.parseInt(array[1]);
                }
            }

            // Defaults to 0 when the key is absent.
            aliRecommend = json.optInt("aliRecommend", 0);//兼容阿里的推荐标识
        }
        return result;
    }

    public int getRowspan() {
        return rowspan;
    }

    public void setRowspan(int rowspan) {
        this.rowspan = rowspan;
    }

    public int getColspan() {
        return colspan;
    }

    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    /**
     * from() does not read carouselTime; only the setter changes it.
     */
    public int getCarouselTime() {
        return carouselTime;
    }

    public void setCarouselTime(int carouselTime) {
        this.carouselTime = carouselTime;
    }

    private Map<String, String> cornerIconMap = new HashMap<String, String>();

    private String cornerIcon;

    public String getCornerIcon() {
        return cornerIcon;
    }


    public Map<String, String> getCornerIconMap() {
        return cornerIconMap;
    }

    /**
     * cornerIcon is looked up with the current getCmark() at the moment the map is set, so it does
     * not follow later changes to the map or the mark; the map must be non-null.
     */
    public void setCornerIconMap(Map<String, String> cornerIconMap) {
        cornerIcon = cornerIconMap.get(getCmark());
        this.cornerIconMap = cornerIconMap;
    }


}
