package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Card/GetLabels: Data is the list of home labels.
 */
public class BiaoQianModel {

    /**
     * Gson matches this field to the "Data" key by its exact name.
     */
    private List<data> Data;

    public List<data> getData() {
        return Data;
    }
}
