/*
 * Maps each registered custom report to its localized name, its localized description and the page
 * that opens it. Reports are identified only by the display name that getAllReportNames returns.
 * The description and URL lookups translate every name key again and compare the result with the
 * given name, so callers must pass a name produced under the same language. An unknown name yields
 * "".
 */
package com.kass.model;

import com.kass.bus.KBus;

/**
 * The registered custom reports, each a page opened in a dialog from the report list. Registered: the file-change
 * report (files created, changed, moved, renamed or deleted in a folder during a period) and the two workflow reports
 * (per user of a scope, the processes of a template launched and the tasks handled in a period, as CSV). Pages to
 * add, edit or delete reports are not part of this program.
 */
public class CustomizeReportModel {

    /** {language key of the name, language key of the description, page URL}. */
    private static final String[][] REPORTS = {
        {"v.filechangereport", "v.filechangereportdesc", "/kass/basic/system/customizereport/filechangereport/page_filechangereport.jsp"},
        {"v.launchworkflow+v.report", "v.launchreportdesc", "/kass/units/workflow/customizereport/page_report.jsp?Tx_Report=launchreport"},
        {"v.task+v.report", "v.taskreportdesc", "/kass/units/workflow/customizereport/page_report.jsp?Tx_Report=taskreport"},
    };

    /** Report names in display order. */
    public String[] getAllReportNames() {
        String[] names = new String[REPORTS.length];
        // Names come out in REPORTS order, so the list shows the file-change report first.
        for (int i = 0; i < names.length; i++) names[i] = KBus.getLang(REPORTS[i][0]);
        return names;
    }

    public String getReportDesc(String reportName) {
        String[] r = find(reportName);
        // An unmatched name gives "" rather than null, so a page can show it directly.
        return r == null ? "" : KBus.getLang(r[1]);
    }

    public String getReportUrl(String reportName) {
        String[] r = find(reportName);
        return r == null ? "" : r[2];
    }

    private static String[] find(String name) {
        for (String[] r : REPORTS) {
            // The first row whose translated name equals the given name wins. If two keys
            // translate to the same text, the later report cannot be reached.
            if (KBus.getLang(r[0]).equals(name)) return r;
        }
        return null;
    }
}
