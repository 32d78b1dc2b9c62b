/*
 * Exports the current user's cached search results as a CSV download. It reads the search
 * conditions stored under the user ID plus "__SearchLimit" and asks SearchModel how many rows
 * match. It fetches the Tx_Path column for that many rows, then writes one CSV row for each path
 * the user holds permission 1 on into a temporary file. Finally it streams that file to the
 * response as an attachment and deletes it. The conditions must first be stored by
 * ajax_005fput_005fsearch_005flimit_jsp; without them the file holds only the header.
 */
package org.apache.jsp.basic.file.search;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class action_005freport_005fsearch_005fresult_jsp extends HttpJspBase implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
				.getAttribute(AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		javax.servlet.http.HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		JspWriter out = null;
		final Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html; charset=utf-8");
			// Obtains a page context with session support and an 8192-byte auto-flushing buffer;
			// it is handed back in the finally block.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			String UserID = KBus.getThreadUserId();
			String[] AllPathes = null;
			String[][] SearchData = (String[][]) null;
			String[][] AllSearchData = (String[][]) null;
			int nSearchMaxAmount = 0;
			try {
				// The same key under which ajax_005fput_005fsearch_005flimit_jsp stores the user's
				// conditions, so both pages must build it identically.
				String SearchLimitCacheID = UserID + "__SearchLimit";
				SearchData = (String[][]) (String[][]) KBus.invoke("CacheModel", "get", new Object[] { null,
						SearchLimitCacheID });
				// With no cached conditions the count stays 0, no paths are fetched and the export
				// holds only the header row.
				if (SearchData != null)
					nSearchMaxAmount = ((Integer) KBus.invoke("SearchModel", "getSearchCount", new Object[] { SearchData }))
							.intValue();
				if (nSearchMaxAmount > 0) {
					String[] ColumnNames = new String[] { "Tx_Path" };
					String filter = "";
					String SortField = (String) KBus.invoke("UserModel", "getPersonalParameter", new Object[] {
							KBus.getThreadUserId(), "Search.SortField" });
					// Fetches just the Tx_Path column, ordered by the user's Search.SortField
					// setting, from row 0 for nSearchMaxAmount rows, and keeps the first column as
					// the path list.
					AllPathes = KStringTools.getFirstCol((String[][]) (String[][]) KBus.invoke("SearchModel", "getSearch",
							new Object[] { SearchData, ColumnNames, filter, SortField, Boolean.valueOf(false),
									Integer.valueOf(0), Integer.valueOf(nSearchMaxAmount) }));
				}
			} catch (Exception ex) {
				// A failure while reading the cache or searching renders an error and ends the
				// request before any file is created.
				JspTools.error(out, ex);
				return;
			}

			// Header row of localized labels, in the same order as the fields each data row writes
			// below.
			String strSearchResult = KBus.getLang("v.name") + ','

					+ KBus.getLang("v.location") + ','

					+ KBus.getLang("v.createuser") + ','

					+ KBus.getLang("v.modifytime") + ','

					+ KBus.getLang("v.version");
			// Temporary file in the JVM temp directory, named by the current time in milliseconds.
			String strSearchResultCvsFile = System.getProperty("java.io.tmpdir") + "/" + System.currentTimeMillis()
					+ ".csv";
			String CsvFileName = null;
			try {
				OutputStreamWriter searchCvs = new OutputStreamWriter(new FileOutputStream(strSearchResultCvsFile, false));
				searchCvs.write(strSearchResult + "\r\n");
				if (AllPathes != null) {
					for (int i = 0; i < AllPathes.length; i++) {
						// A row is written only when PermissionModel grants permission level 1 on
						// the path to this user, so the row count can be below nSearchMaxAmount.
						if (((Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] { UserID, AllPathes[i],
								Integer.valueOf(1) })).booleanValue()) {
							strSearchResult = "";
							strSearchResult += KStringTools.getName(AllPathes[i]) + ",";
							strSearchResult += KStringTools.getParentPath(AllPathes[i]) + ",";
							strSearchResult += ((String) KBus.invoke("PublicFileModel", "getCreateUser",
									new Object[] { AllPathes[i] }))
									+ ",";
							// The modify time comes back as a Long and is turned into text through
							// Long2String and then parseTime.
							strSearchResult += KTimeTools.parseTime(KTimeTools
									.Long2String(((Long) KBus.invoke("PublicFileModel", "getModifyTime",
											new Object[] { AllPathes[i] })).longValue()))
									+ ",";
							strSearchResult += ((String) KBus.invoke("PublicFileModel", "getVersion",
									new Object[] { AllPathes[i] }))
									+ ",";
							searchCvs.write(strSearchResult + "\r\n");
						}
					}
				}
				searchCvs.close();
			} catch (Exception e) {
				// Removes the partly written file so a failed export leaves nothing behind in the
				// temp directory.
				new File(strSearchResultCvsFile).delete();
				JspTools.error(out, e);
				return;
			}

			// Switches the response to a binary attachment named SearchResult.csv before any body
			// bytes are written.
			response.setContentType("bin");
			response.setHeader("Location", "SearchResult.csv");
			response.setHeader("Content-Disposition", "attachment; filename=" + "SearchResult.csv");
			OutputStream searchOutCvs = response.getOutputStream();
			InputStream result = new FileInputStream(strSearchResultCvsFile);
			byte[] b = new byte[1024];
			int len = -1;
			// Copies the temp file to the response in 1024-byte chunks until read returns -1 at
			// end of file.
			while ((len = result.read(b)) != -1) {
				searchOutCvs.write(b, 0, len);
			}
			searchOutCvs.flush();
			searchOutCvs.close();
			result.close();
			// The temp file is deleted only after the whole copy has finished.
			new File(strSearchResultCvsFile).delete();

		} catch (Throwable t) {
			// SkipPageException ends the page quietly; any other throwable clears buffered output
			// and goes to the page's error handling.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
