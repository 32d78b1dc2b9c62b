/*
 * Checks CategoryModel.matches, which takes a field type, a stored value and a filter term and
 * says whether the value passes: number and date types read the term as a range, choice types as
 * whole items, and text types as a part of the value.
 */
package com.kass.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * How a filter term of the category browse page matches a stored value. The browse page takes its filter from the
 * cache key Tx_FilterXML that the client writes through KWin.setCacheValue, whose endpoint is not in this branch.
 */
public class CategoryFilterTest {

    @Test
    public void rangesAreInclusiveAndMayBeOpen() {
        // A range term is low=high with both ends inclusive, so 12 passes 10=12 by equalling the
        // top; an empty side leaves that end open, as in =20.
        assertTrue(CategoryModel.matches("number", "12", "10=12"));
        assertTrue(CategoryModel.matches("number", "12", "=20"));
        assertFalse(CategoryModel.matches("number", "9", "10="));
        // A value that is not a number fails even the fully open term =, and an empty stored value
        // fails any range.
        assertFalse(CategoryModel.matches("number", "x", "="));
        assertFalse(CategoryModel.matches("number", "", "1="));
        assertTrue(CategoryModel.matches("date", "2024-05-31", "2024-05-01=2024-05-31"));
        // A bare end date covers its whole day, so a datetime late in that day still passes, while
        // the following day fails.
        assertTrue(CategoryModel.matches("datetime", "2024-05-31 23:59:59", "=2024-05-31"));
        assertFalse(CategoryModel.matches("date", "2024-06-01", "=2024-05-31"));
    }

    @Test
    public void choicesMatchWholeValuesAndTextMatchesParts() {
        assertTrue(CategoryModel.matches("select", "Internal", "Internal"));
        // Select values must equal the term; a prefix such as Intern is not enough.
        assertFalse(CategoryModel.matches("select", "Internal", "Intern"));
        // Tag and checkbox values are comma lists in any order; one term may match, but a term
        // naming an item the value lacks fails, so Finance alone fails Finance,Quality.
        assertTrue(CategoryModel.matches("tag", "Finance,Quality", "Quality"));
        assertTrue(CategoryModel.matches("checkbox", "Paper,Electronic", "Electronic,Paper"));
        assertFalse(CategoryModel.matches("tag", "Finance", "Finance,Quality"));
        // String and autoincrement values match when the term appears anywhere in them, and for
        // string the case may differ.
        assertTrue(CategoryModel.matches("string", "Annual Report", "report"));
        assertTrue(CategoryModel.matches("autoincrement", "DOC-A-0007", "A-00"));
    }
}
