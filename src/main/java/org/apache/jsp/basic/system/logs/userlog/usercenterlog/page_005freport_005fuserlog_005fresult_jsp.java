/*
 * Exports the user-center operation log as a CSV download. Request parameters become a user-id
 * string, an operation-type code and a start/end time range. One query to UserLogModel with paging
 * values of 0 returns the matching rows. The rows are written line by line to a temporary file
 * that begins with a localized header line. The finished file is then copied to the response and
 * deleted. csvField quotes each value so that commas, quotes and line breaks stay inside their
 * cell.
 */
package org.apache.jsp.basic.system.logs.userlog.usercenterlog;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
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
import java.io.Writer;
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

public final class page_005freport_005fuserlog_005fresult_jsp extends HttpJspBase
  implements JspSourceDependent
{
  /**
   * Shared by all instances of the page; it supplies the page context and the JSP application
   * context.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants()
  {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looked up once per servlet instance from the servlet context, before any request is served.
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    this._jsp_annotationprocessor = ((AnnotationProcessor)getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName()));
  }

  public void _jspDestroy() {
  }

  /**
   * Quotes a value only when it holds a comma, double quote, CR or LF, and doubles any inner
   * quotes. For example, "a,b" becomes "\"a,b\"", say "hi" becomes "say ""hi""" wrapped in quotes,
   * and abc is returned as is. A null value becomes the text null through String.valueOf.
   */
  private static String csvField(String s) {
    String v = String.valueOf(s);
    if ((v.indexOf(',') < 0) && (v.indexOf('"') < 0) && (v.indexOf('\r') < 0) && (v.indexOf('\n') < 0)) {
      return v;
    }
    return "\"" + v.replace("\"", "\"\"") + "\"";
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page, a session required, an 8192-character buffer and
      // autoflush on. The context obtained here is released in the finally block on every path.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      String pk_userlistids = JspTools.getPara(request, "Pk_UserListId");
      if ((pk_userlistids == null) || (pk_userlistids.length() == 0)) {
        pk_userlistids = "";
      }
      String dt_start = JspTools.getPara(request, "Dt_StartTime");
      String starttime = "";
      if ((dt_start != null) && (dt_start.length() > 0))
        starttime = KTimeTools.Long2String(KTimeTools.String2Long(dt_start + " 00:00:00"));
      // 86400000 ms is 24 hours, so an end day D is turned into midnight at the start of D+1.
      String dt_end = JspTools.getPara(request, "Dt_EndTime");
      String endtime = "";
      if ((dt_end != null) && (dt_end.length() > 0)) {
        // end of range is midnight of the following day
        endtime = KTimeTools.Long2String(KTimeTools.String2Long(dt_end + " 00:00:00") + 86400000L);
      }

      // the export is not paged
      int pageindex = 0;
      int pagelimit = 0;
      String operatetypes = JspTools.getPara(request, "I_OperateType");
      if ((operatetypes == null) || (operatetypes.length() == 0)) {
        operatetypes = "";
      }

      int operatetype = 0;
      // An absent or empty type stays 0, and 0 is what the query receives.
      if ((operatetypes != null) && (operatetypes.length() > 0))
        operatetype = KStringTools.toInt(operatetypes);
      // Each returned row holds the user name at index 0, the type code at 1, the time at 2, the
      // description at 3 and the operator at 4. A null result leaves the file with only the header
      // line.
      String[][] a_result = (String[][])KBus.invoke("UserLogModel", 
          "getUserLog", new Object[] { 
          pk_userlistids, 
          Integer.valueOf(operatetype), 
          starttime, 
          endtime, 
          Integer.valueOf(pageindex), 
          Integer.valueOf(pagelimit) });

      // The column order here must match the order of each row written below: name, type,
      // operator, description, time.
      String outData = KBus.getLang("v.username") + "," + KBus.getLang("v.type") + "," + KBus.getLang("v.operator") + "," + KBus.getLang("v.desc") + "," + KBus.getLang("v.time");

      String file_name = "UserLog.csv";
      String rootPath = System.getProperty("java.io.tmpdir");
      // createTempFile picks a unique name in the JVM temporary directory, so concurrent exports
      // never share a file. file_name is only the name offered to the browser.
      String destFileName = File.createTempFile("UserLog", ".csv", new File(rootPath)).getPath();
      Writer writer = null;
      try
      {
        // With append=false the new file is truncated and the header is written first; every row
        // below then reopens the file in append mode. OutputStreamWriter without a charset encodes
        // with the platform default.
        writer = new OutputStreamWriter(new FileOutputStream(destFileName, false));
        writer.write(outData + "\r\n");
        writer.close();
      } catch (Exception ex) {
        KLog.error(ex);
      }

      StringBuffer strb = new StringBuffer();

      String operatename = "";

      if (a_result != null) { for (int i = 0; i < a_result.length; i++) {
          String username = a_result[i][0];
          String operationtype = a_result[i][1];
          String operationtime = KTimeTools.parseTime(a_result[i][2]);
          String operationdesc = a_result[i][3];
          String operationuser = a_result[i][4];
          operatename = "";

          // Codes 1, 3 and 2 label new, modify and delete for a user. 11, 13 and 12 do the same
          // for a group, and 21, 23 and 22 for a role. Any other code gets v.other.
          int type = KStringTools.toInt(operationtype);
          if (type == 1) {
            operatename = KBus.getLang("v.new+v.user");
          } else if (type == 3) {
            operatename = KBus.getLang("v.modify+v.user");
          } else if (type == 2)
            operatename = KBus.getLang("v.delete+v.user");
          else if (type == 11) {
            operatename = KBus.getLang("v.new+v.group");
          } else if (type == 13) {
            operatename = KBus.getLang("v.modify+v.group");
          } else if (type == 12)
            operatename = KBus.getLang("v.delete+v.group");
          else if (type == 21) {
            operatename = KBus.getLang("v.new+v.role");
          } else if (type == 23) {
            operatename = KBus.getLang("v.modify+v.role");
          } else if (type == 22) {
            operatename = KBus.getLang("v.delete+v.role");
          }
          else operatename = KBus.getLang("v.other");

          // Columns are reordered to match the header: result index 0, the mapped type label,
          // index 4, index 3, then the time formatted from index 2.
          strb.append(csvField(username) + "," + csvField(operatename) + "," + csvField(operationuser) + "," + csvField(operationdesc) + "," + csvField(operationtime));
          try
          {
            // Each row opens the file in append mode and closes it before the next row, so lines
            // land in result order after the header.
            writer = new OutputStreamWriter(new FileOutputStream(destFileName, true));
            writer.write(strb.toString() + "\r\n");
            writer.close();
          } catch (Exception ex) {
          }
          // Reset so the next row's line does not repeat this row's text.
          strb = new StringBuffer();
        }
      }

      // These headers must be set before the output stream is written; the disposition makes the
      // browser save the body as UserLog.csv.
      response.setContentType("bin");
      response.setHeader("Location", file_name);
      response.setHeader("Content-Disposition", "attachment; filename=" + file_name);
      OutputStream o = response.getOutputStream();
      InputStream is = new FileInputStream(destFileName);
      byte[] buffer = new byte[1024];
      int i = -1;
      // read returns how many bytes it filled, and only that many are written. A 2500-byte file
      // goes out as 1024, 1024 and 452 bytes.
      while ((i = is.read(buffer)) != -1) {
        o.write(buffer, 0, i);
      }
      o.flush();
      o.close();
      is.close();
      // The temporary file is removed only after the copy has finished and both streams are
      // closed.
      new File(destFileName).delete();
    }
    catch (Throwable t)
    {
      // A SkipPageException ends the page silently. Any other failure discards buffered output and
      // goes to handlePageException.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          try { out.clearBuffer(); } catch (IOException localIOException1) {
          }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t); 
      }
    } finally { _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
