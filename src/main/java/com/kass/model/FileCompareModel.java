/*
 * Decides whether a file extension can be version-compared by asking PreviewModel how it would
 * preview such a file.
 */
package com.kass.model;

/** Version comparison: text files (the text types the preview shows, HTML included) can be compared. */
public class FileCompareModel {

    /** ext = the file extension without the dot, in any case. */
    public Boolean isComparableFileType(String ext) throws Exception {
        // The dummy name x. lets kind classify a bare extension; null gives "x.".
        String k = PreviewModel.kind("x." + (ext == null ? "" : ext));
        return "text".equals(k) || "html".equals(k);
    }
}
