/*
 * Logs in as admin, fetches each listed script file by URL, and checks that every request answers
 * 200 and that its body contains a text known to be in that file, mostly a function or method name
 * the file defines.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The page scripts and the plug-in stand-ins copied from stubs/ are served at the URLs the pages include. */
public class ScriptsIT {

    @Test
    public void pageScriptsAndStandInsAreServed() throws Exception {
        KassClient c = KassClient.login("admin", "admin");
        // Each row is a URL path and a text that must occur in the body; the path doubles as the
        // assertion message, so a failure names the file.
        String[][] scripts = {
            {"/common_js/Datagrid.js", "Datagrid_PageBar"}, {"/common_js/Tree.js", "Tree_openFold"},
            {"/common_js/DatePicker.js", "DatePicker_init_time"}, {"/common_js/ProgressBar.js", "ProgressBar_Set"},
            {"/common_js/Timer.js", "oneTime"}, {"/common_js/Time.js", "oneTime"},
            {"/common_js/ParameterTools.js", "ParameterXml2Map"}, {"/common_js/InputSelect.js", "InputSelect"},
            {"/common_js/jquery.rotate.js", "rotateLeft"}, {"/basic/file/explorer/AddressBar.js", "Address_Init"},
            {"/units/mydocument/explorer/AddressBar.js", "Address_Init"}, {"/basic/file/explorer/Thumbnail.js", "Thumbnail_Add"},
            {"/common_js/swfupload/swfupload.js", "SWFUpload.prototype.startUpload"},
            {"/common_js/swfupload/swfupload.swfobject.js", "STAND-IN"}, {"/common_js/deployJava.js", "versionCheck"},
        };
        for (String[] s : scripts) {
            String body = c.get(s[0]);
            assertEquals(s[0], 200, c.status);
            assertTrue(s[0], body.contains(s[1]));
        }
    }
}
