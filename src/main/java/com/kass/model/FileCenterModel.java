package com.kass.model;

/**
 * The personal file centre: its presence shows the desktop tree's "related files" group (my operated files,
 * my checked-out files). The per-user picker and editor settings are added by the pages that use them.
 */
public class FileCenterModel {

    /** Whether the online Office editor opens documents writable: no setting restricts it (saving still needs bit 64). */
    public Boolean canCopyOfEditOffice() {
        return true;
    }
}
