package com.ralneno.model;

/**
 * One home label of BiaoQianModel.
 */
public class data {

    /**
     * Top-level class of this package, separate from the nested data classes of the other models.
     */
    private String LabelName;

    public String getLabelName() {
        return LabelName;
    }
}
