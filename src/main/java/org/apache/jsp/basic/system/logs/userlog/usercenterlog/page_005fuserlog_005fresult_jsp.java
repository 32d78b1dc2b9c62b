/*
 * Renders one page of the user-center operation log as a table that client-side script builds. The
 * page reads the same filters as the CSV export, plus a page index and a page size. It checks
 * every listed id against UserModel, then asks UserLogModel for the total count and for one page
 * of rows. Each row becomes a Datagrid_AddRow call in the emitted script. The page bar, the paging
 * callbacks and the export link rebuild request URLs from the original filter text, so the next
 * request recomputes the same range. escapeJs keeps request and row text inside the script's
 * quoted strings.
 */
package org.apache.jsp.basic.system.logs.userlog.usercenterlog;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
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

public final class page_005fuserlog_005fresult_jsp extends HttpJspBase
  implements JspSourceDependent
{
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants()
  {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance; it caches the EL expression factory and the annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    this._jsp_annotationprocessor = ((AnnotationProcessor)getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName()));
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      // Written before validation, so a warning from the id check below follows these blank lines.
      out.write("\r\n\r\n\r\n\r\n");

      String pk_userlistids = JspTools.getPara(request, "Pk_UserListId");
      if ((pk_userlistids == null) || (pk_userlistids.length() == 0)) {
        pk_userlistids = "";
      }
      String dt_start = JspTools.getPara(request, "Dt_StartTime");
      String starttime = "";
      if ((dt_start != null) && (dt_start.length() > 0))
        starttime = KTimeTools.Long2String(KTimeTools.String2Long(dt_start + " 00:00:00"));
      // 86400000 ms is 24 hours, so an end day D becomes midnight at the start of D+1. A missing
      // date leaves its bound as the empty string.
      String dt_end = JspTools.getPara(request, "Dt_EndTime");
      String endtime = "";
      if ((dt_end != null) && (dt_end.length() > 0)) {
        // end of range is midnight of the following day
        endtime = KTimeTools.Long2String(KTimeTools.String2Long(dt_end + " 00:00:00") + 86400000L);
      }

      String operatetypes = JspTools.getPara(request, "I_OperateType");
      int operatetype;
      // An absent or empty type becomes 0. This parsed number, not the raw text, is later written
      // into the paging and export URLs.
      if ((operatetypes == null) || (operatetypes.length() == 0)) {
        operatetype = 0;
      }
      else {
        operatetype = KStringTools.toInt(operatetypes);
      }
      int pageindex;
      // Page indexes count from 1. An absent index means 1, and 1 is also passed to toInt as its
      // second argument when the parameter is present.
      if (JspTools.getPara(request, "I_PageIndex") == null) {
        pageindex = 1;
      }
      else {
        pageindex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
      }

      int pagelimit = 0;
      // The page size follows the same pattern, with 20 for an absent parameter and as the second
      // argument to toInt.
      if (JspTools.getPara(request, "I_PageLimit") == null)
        pagelimit = 20;
      else {
        pagelimit = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
      }
      // every listed id must be a known user, group or role
      if ((pk_userlistids != null) && (pk_userlistids.length() > 0)) {
        // split does no trimming, so a space beside a comma stays part of the id. Trailing empty
        // parts are dropped: "a,b," gives two ids, while ",a" gives an empty first id that is
        // checked too.
        String[] aKey = pk_userlistids.split(",");

        if ((aKey != null) && (aKey.length > 0)) {
          for (int i = 0; i < aKey.length; i++) {
            // All three lookups run for each id, and the id passes if any of them is true.
            boolean isUser = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[] { aKey[i] })).booleanValue();
            boolean isGroup = ((Boolean)KBus.invoke("UserModel", "isGroup", new Object[] { aKey[i] })).booleanValue();
            boolean isRole = ((Boolean)KBus.invoke("UserModel", "isRole", new Object[] { aKey[i] })).booleanValue();
            if ((!isUser) && (!isGroup) && (!isRole)) {
              // The first unknown id stops the page. The warning is written, and return skips both
              // log queries and the table, while finally still releases the page context.
              JspTools.warn(out, KBus.getLang("e.100611") + ": " + aKey[i]);
              return;
            }
          }
        }
      }
      // The total uses the same filters without paging; it feeds the page bar, so the bar's count
      // stays the same across pages.
      int b_size = ((Integer)KBus.invoke("UserLogModel", 
          "getUserLogCount", new Object[] { 
          pk_userlistids, 
          Integer.valueOf(operatetype), 
          starttime, 
          endtime })).intValue();

      // The offset is (pageindex - 1) * pagelimit, so page 3 with 20 rows per page starts at row
      // 40. Rows use the same layout as the export: name, type code, time, description and
      // operator at indexes 0 to 4.
      String[][] b_result = (String[][])KBus.invoke("UserLogModel", 
          "getUserLog", new Object[] { 
          pk_userlistids, 
          Integer.valueOf(operatetype), 
          starttime, 
          endtime, 
          Integer.valueOf((pageindex - 1) * pagelimit), 
          Integer.valueOf(pagelimit) });

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n\r\n<div class='BodyDiv' style='width: 100%;'>\r\n\t<table width=100% align=center valign=top border=0>\t\r\n\t\t<tr>\t\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<label>");
      out.print(KBus.getLang("v.usercenter+v.operation+v.log+v.query+v.result"));
      out.write(":</label>\r\n\t\t\t\t</td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\t\t\t\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n\r\n\t<br>\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.reportrecord"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n\t</div>\r\n\r\n\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格, 载入数据 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      // The header order and widths (15, 15, 15, 40 and 20 percent, a total of 100) must match the
      // argument order of Datagrid_AddRow below.
      out.print(KBus.getLang("v.userscope"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.operationtype"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.operator"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.desc"));
      out.write("\", \"40%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.time"));
      out.write("\", \"20%\", \"\");\r\n\t\r\n\t");

      String operatename = "";

      if (b_result != null) { for (int i = 0; i < b_result.length; i++) {
          operatename = "";

          // This uses the same code-to-label mapping as the export: 1, 3 and 2 for a user, 11, 13
          // and 12 for a group, and 21, 23 and 22 for a role. Any other code is labelled v.other.
          int type = KStringTools.toInt(b_result[i][1]);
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

          // Emits a Datagrid_AddRow call with five double-quoted arguments; write(34) and
          // write(44) put out the double-quote and comma characters between them.
          out.write("\r\n\t\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(\"");
          // The username and description pass through escapeJs. The operator is formatted by
          // JspTools.getUserHtml and the time by KTimeTools.parseTime.
          out.print(escapeJs(b_result[i][0]));
          out.write(34);
          out.write(44);
          out.write(34);
          out.print(operatename);
          out.write(34);
          out.write(44);
          out.write(34);
          out.print(JspTools.getUserHtml(b_result[i][4]));
          out.write(34);
          out.write(44);
          out.write(34);
          out.print(escapeJs(b_result[i][3]));
          out.write(34);
          out.write(44);
          out.write(34);
          out.print(KTimeTools.parseTime(b_result[i][2]));
          out.write("\");\r\n\t");
        }
      }

      out.write("\r\n\t\r\n\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", ");
      // Datagrid_PageBar receives, in order: two labels, the total row count, the page size, the
      // current page and the names of the two script callbacks defined next.
      out.print(b_size);
      out.write(", \"");
      out.print(pagelimit);
      out.write("\", \"");
      out.print(pageindex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_userlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      // doSelectPageIndex carries the raw date strings rather than the computed times, so the next
      // request applies the same midnight conversion.
      out.print(escapeJs(pk_userlistids));
      out.write("\");\r\n\t url.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(dt_start));
      out.write("\");\r\n\t url.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(dt_end));
      out.write("\");\r\n\t url.put(\"I_OperateType\",\"");
      out.print(operatetype);
      out.write("\");\r\n\t \r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(pagelimit);
      // doSelectPageLimit sends no I_PageIndex, so the reload falls back to page 1 when the page
      // size changes.
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_userlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(escapeJs(pk_userlistids));
      out.write("\");\r\n\t url.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(dt_start));
      out.write("\");\r\n\t url.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(dt_end));
      out.write("\");\r\n\t url.put(\"I_OperateType\",\"");
      out.print(operatetype);
      out.write("\");\r\n\t \r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_userlog.jsp\";\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/**  导出结果   **/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"page_report_userlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      // reportrecode opens the export page with the same filters and no paging values; doBack
      // returns to page_userlog.jsp with no parameters.
      out.print(escapeJs(pk_userlistids));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(dt_start));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(dt_end));
      out.write("\");\r\n\turl.put(\"I_OperateType\",\"");
      out.print(operatetype);
      out.write("\");\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>");
    }
    catch (Throwable t)
    {
      // A SkipPageException ends the page silently. Any other failure clears buffered output and
      // is passed to handlePageException, and the finally block releases the page context.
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
