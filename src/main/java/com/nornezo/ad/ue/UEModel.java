package com.nornezo.ad.ue;

import java.util.ArrayList;
import java.util.List;

/**
 * A UE image ad document: its images in order.
 */
public class UEModel {
    public List<UEImageAdModal> adList = new ArrayList<UEImageAdModal>();
}
