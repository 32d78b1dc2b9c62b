/*
 * Printing uses the preview's types and conversion; the print URL goes through
 * PreviewModel.publicUrl with print set, which checks bit 16 and logs type 27.
 */
package com.kass.model;

/**
 * Print: the types the preview converts (images; HTML and text as HTML) can be printed; the print page shows the
 * converted output in a viewer that prints it.
 */
public class PrintModel {

    public Boolean canPrint(String path) throws Exception {
        return PreviewModel.kind(path) != null;
    }

    /** The print viewer URL of a version ("" = current) of a repository file; needs bit 16. */
    public String buildPrintUrlOfPublicFile(String path, String version) throws Exception {
        return PreviewModel.publicUrl(path, version, 16, true);
    }
}
