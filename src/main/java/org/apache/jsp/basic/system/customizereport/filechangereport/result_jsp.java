/*
 * Builds a CSV report of file changes under a folder between two dates and sends it as a download.
 * It reads the folder and the two dates, then normalizes them. Rows come from
 * FileLogModel.getFileLog, and only those whose type code appears in changeTypes are kept. The
 * buffered HTML response is then replaced with the UTF-8 bytes of the CSV. If the log query fails,
 * an error is written to the page and the method returns, and finally still releases the page
 * context.
 */
package org.apache.jsp.basic.system.customizereport.filechangereport;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class result_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      /** 文件变更报表: 文件夹范围内在该时间段新建、修改、移动、改名或删除的文件 (CSV) ***/
      String Tx_Path = JspTools.getPara(request, "Tx_Path");
      // A missing or blank path means the root "/". Any other path is trimmed and passed through
      // KStringTools.parsePath.
      Tx_Path = (Tx_Path == null || Tx_Path.trim().length() == 0) ? "/" : KStringTools.parsePath(Tx_Path.trim());
      String Dx_StartTime = JspTools.getPara(request, "Dx_StartTime");
      String Dx_OverTime = JspTools.getPara(request, "Dx_OverTime");
      Dx_StartTime = Dx_StartTime == null ? "" : Dx_StartTime.trim();
      Dx_OverTime = Dx_OverTime == null ? "" : Dx_OverTime.trim();
      // Appending midnight and converting to a long and back turns the start day into a full time
      // string. An empty start stays empty.
      String startTime = Dx_StartTime.length() == 0 ? "" : KTimeTools.Long2String(KTimeTools.String2Long(Dx_StartTime + " 00:00:00"));
      // The end day's midnight plus 86400000 ms (24 hours) gives the following midnight, so
      // changes made at any time on the end day still fall inside the range.
      String overTime = Dx_OverTime.length() == 0 ? "" : KTimeTools.Long2String(KTimeTools.String2Long(Dx_OverTime + " 00:00:00") + 86400000L);
      /** CSV 字段: 含逗号、引号或换行时加引号 ***/
      java.util.function.Function<String, String> csvText = v -> v == null ? ""
        : v.matches("(?s).*[\",\r\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
      String[][] logs;
      try {
        logs = (String[][]) KBus.invoke("FileLogModel", "getFileLog", new Object[] {"", Tx_Path, startTime, overTime, -1, -1, -1});
      } catch (Exception e) {
        // On failure no CSV is sent: the error goes out through the JSP writer, and the return
        // still passes through finally.
        JspTools.error(out, e);
        return;
      }
      /** 变更类型: 新建、删除、新版本、移动、改名、修改、回滚 ***/
      String[][] changeTypes = {{"1", "v.create+v.file"}, {"2", "v.create+v.fold"}, {"3", "v.delete+v.file"}, {"4", "v.delete+v.fold"},
        {"5", "v.msgcreateversion"}, {"7", "v.move+v.file"}, {"8", "v.rename+v.file"}, {"9", "v.rename+v.fold"},
        {"11", "v.msgmodifyfile"}, {"12", "v.rollbackversion"}};
      StringBuilder csv = new StringBuilder();
      // csvText quotes a field only if it holds a comma, quote, CR or LF, doubling any inner
      // quotes. For example, a,b becomes "a,b" and say "hi" becomes "say ""hi""". The (?s) flag
      // lets the match span line breaks, and null becomes empty.
      csv.append(KBus.getLang("v.foldscope")).append(":").append(csvText.apply(Tx_Path)).append("\r\n");
      // Both dates are written as entered after trimming, without csvText.
      csv.append(KBus.getLang("v.starttime")).append(":").append(Dx_StartTime).append("\r\n");
      csv.append(KBus.getLang("v.endtime")).append(":").append(Dx_OverTime).append("\r\n");
      csv.append(KBus.getLang("v.msgoperationtime")).append(",").append(KBus.getLang("v.operator")).append(",")
        .append(KBus.getLang("v.file")).append("/").append(KBus.getLang("v.fold")).append(",").append(KBus.getLang("v.type"))
        .append(",").append(KBus.getLang("v.desc")).append("\r\n");
      // Each row is read by position: 0 operator, 1 file or folder, 2 time, 3 type code, 4
      // description. The output reorders them to match the header.
      for (int i = 0; logs != null && i < logs.length; i++) {
        String label = null;
        for (int j = 0; j < changeTypes.length; j++) {
          // There is no break, but each code appears once, so at most one label is set. A code
          // missing from the table, such as "6", leaves the label null.
          if (changeTypes[j][0].equals(logs[i][3])) label = KBus.getLang(changeTypes[j][1]);
        }
        // Rows with unlisted codes are dropped from the report, not written with a blank type.
        if (label == null) continue;
        csv.append(KTimeTools.parseTime(logs[i][2])).append(",").append(csvText.apply(logs[i][0])).append(",").append(csvText.apply(logs[i][1]))
          .append(",").append(label).append(",").append(csvText.apply(logs[i][4])).append("\r\n");
      }
      /** 以附件形式送出 ***/
      byte[] data = csv.toString().getBytes("UTF-8");
      // reset discards the two buffered line breaks and the text/html type. It works only because
      // the 8192-character buffer has not been committed yet.
      response.reset();
      response.setContentType("bin");
      response.setHeader("Content-Disposition", "attachment; filename=FileChangeReport.csv");
      // The length is the count of UTF-8 bytes, not characters. A Chinese character counts as
      // three bytes, so csv.length() would be too small.
      response.setContentLength(data.length);
      java.io.OutputStream os = response.getOutputStream();
      os.write(data);
      os.flush();
      os.close();

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
