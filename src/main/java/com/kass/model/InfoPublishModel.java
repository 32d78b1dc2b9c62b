package com.kass.model;

import com.kass.bus.KDb;

/** The information portal. */
public class InfoPublishModel {

    public String[] getCategoryList() throws Exception {
        return KDb.column("SELECT category_name FROM kass_info_category ORDER BY show_order, category_name");
    }
}
