/*
 * Holds one list of SModel objects behind a getter and setter; it stays null until set.
 */
package com.ralneno.model;

import java.util.List;

public class ContentModel {
    private List<SModel> ContentModel;


    public List<SModel> getContentModel() {
        return this.ContentModel;
    }

    public void setContentModel(List<SModel> ContentModel) {
        this.ContentModel = ContentModel;
    }


}
