/*
 * Renders the result page of a file-operation log query as HTML with embedded JavaScript.
 * _jspService reads the filter parameters and normalizes them, checks every listed user ID through
 * KBus, then asks FileLogModel for a total count and one page of rows using the same filters. It
 * writes a page whose script builds a Datagrid, adds one row per log entry, and adds a page bar.
 * The page bar's callbacks reload this page with the original filters, and the export and back
 * buttons go to other pages. htmlText and jsString escape request values and row values before
 * they are placed inside JavaScript string literals.
 */
package org.apache.jsp.basic.system.logs.filereport.log;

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

public final class page_005ffilelog_005fresult_jsp
  extends HttpJspBase
  implements JspSourceDependent
{
  /**
   * One shared factory supplies the page context for every request and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
  
  /**
   * This field is never assigned here, so getDependants returns null.
   */
  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;
  
  public Object getDependants()
  {
    return _jspx_dependants;
  }
  
  public void _jspInit()
  {
    // The expression factory comes from the JSP application context of this servlet's context. It
    // is fetched once, when the page is initialized.
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The processor is looked up from a servlet-context attribute keyed by the class name, so it
    // is null when no such attribute is set. Nothing else in this class reads it.
    this._jsp_annotationprocessor = ((AnnotationProcessor)getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName()));
  }
  
  /**
   * Nothing is allocated at init that needs releasing.
   */
  public void _jspDestroy() {}
  
  /** Encodes plain text for display as HTML content. */
  private static String htmlText(String value)
  {
    // A null value stays null here, unlike jsString, which maps null to an empty string. So
    // jsString(htmlText(null)) yields "".
    if (value == null) {
      return null;
    }
    // Each of the five characters that matter in HTML becomes an entity, and all other characters
    // are copied unchanged. For example, a<b becomes a&lt;b.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String jsString(String value)
  {
    // Null becomes an empty string, so the emitted literal is "" rather than the text null.
    if (value == null) {
      return "";
    }
    // Backslash and both quote kinds are escaped so the value cannot end the literal early. Angle
    // brackets become \x3c and \x3e, so a value containing </script> cannot close the surrounding
    // script element. Line breaks become \r and \n so the literal stays on one line.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    
    try
    {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-character buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      
      out.write("\r\n\r\n");
      
      // A missing or empty parameter is stored as "" so that later length checks and KBus calls
      // never see null.
      String Pk_UserListId = JspTools.getPara(request, "Pk_UserListId");
      if ((Pk_UserListId == null) || (Pk_UserListId.length() == 0)) {
        Pk_UserListId = "";
      }
      String Tx_ParentFold = JspTools.getPara(request, "Tx_ParentFold");
      if ((Tx_ParentFold == null) || (Tx_ParentFold.length() == 0)) {
        // Only a non-empty path is checked with isDir. A directory gets a trailing slash before
        // every path, empty or not, goes through KStringTools.parsePath.
        Tx_ParentFold = "";
      } else if (((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[] { Tx_ParentFold })).booleanValue()) {
        Tx_ParentFold = Tx_ParentFold + "/";
      }
      Tx_ParentFold = KStringTools.parsePath(Tx_ParentFold);
      

      String I_OperaType = JspTools.getPara(request, "I_OperaType");
      if ((I_OperaType == null) || (I_OperaType.length() == 0)) {
        I_OperaType = "";
      }
      // The raw text is kept for the reload URLs, and the integer goes to the queries. The integer
      // is -1 when the parameter is absent or cannot be parsed.
      int operatype = KStringTools.toInt(I_OperaType, -1);
      
      String Dt_StartTime = JspTools.getPara(request, "Dt_StartTime");
      String Dt_StartTime2 = "";
      if ((Dt_StartTime != null) && (Dt_StartTime.length() > 0))
      {
        // The date-only start parameter gets midnight appended and is round-tripped through
        // KTimeTools, which turns it into the string form used by the queries.
        Dt_StartTime2 = Dt_StartTime + " 00:00:00";
        Dt_StartTime2 = KTimeTools.Long2String(KTimeTools.String2Long(Dt_StartTime2));
      }
      String Dt_EndTime = JspTools.getPara(request, "Dt_EndTime");
      String Dt_EndTime2 = "";
      if ((Dt_EndTime != null) && (Dt_EndTime.length() > 0))
      {
        Dt_EndTime2 = Dt_EndTime + " 00:00:00";
        // The end bound is moved forward by 86,400,000 ms, one day, so the whole end date is
        // covered. If String2Long returns epoch milliseconds, a date D yields midnight of D+1.
        Dt_EndTime2 = KTimeTools.Long2String(KTimeTools.String2Long(Dt_EndTime2) + 86400000L);
      }
      // getPara is read twice. An absent parameter gives 1, and otherwise KStringTools.toInt gets
      // 1 as its fallback. The page size works the same way with a fallback of 20.
      int I_PageIndex = JspTools.getPara(request, "I_PageIndex") == null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
      int I_PageLimit = JspTools.getPara(request, "I_PageLimit") == null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
      
      if ((Pk_UserListId != null) && (Pk_UserListId.length() > 0))
      {
        // Every comma-separated ID must be a user, a group or a role. split drops trailing empty
        // pieces, but an empty piece between two commas is still checked.
        String[] Pk_UserIds = Pk_UserListId.split(",");
        if ((Pk_UserIds != null) && (Pk_UserIds.length > 0))
        {
          for (int i = 0; i < Pk_UserIds.length; i++)
          {
            boolean isuser = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[] { Pk_UserIds[i] })).booleanValue();
            boolean isgroup = ((Boolean)KBus.invoke("UserModel", "isGroup", new Object[] { Pk_UserIds[i] })).booleanValue();
            boolean isrole = ((Boolean)KBus.invoke("UserModel", "isRole", new Object[] { Pk_UserIds[i] })).booleanValue();
            if ((!isuser) && (!isgroup) && (!isrole))
            {
              // On the first unknown ID a warning with that ID is written and the method returns.
              // No grid is rendered, and the finally block still releases the page context.
              JspTools.warn(out, new StringBuilder().append(KBus.getLang("e.100611")).append(": ").append(Pk_UserIds[i]).toString());
              return;
            }
          }
        }
      }
      

      String[][] rows = (String[][])null;
      // The count and the page use the same five filters. The count feeds the page bar, while the
      // page call also takes a row offset and the page size.
      int TotalCount = ((Integer)KBus.invoke("FileLogModel", "getFileLogCount", new Object[] { Pk_UserListId, Tx_ParentFold, Dt_StartTime2, Dt_EndTime2, Integer.valueOf(operatype) })).intValue();
      // The offset is (pageIndex - 1) * pageLimit. For example, page 3 with 20 rows per page
      // starts at offset 40.
      Object[] array = (String[][])KBus.invoke("FileLogModel", "getFileLog", new Object[] { Pk_UserListId, Tx_ParentFold, Dt_StartTime2, Dt_EndTime2, Integer.valueOf(operatype), Integer.valueOf((I_PageIndex - 1) * I_PageLimit), Integer.valueOf(I_PageLimit) });
      String[][] result = (String[][])array;
      
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:100%;'>\r\n\t<table width=100% align=center valign=top >\t\r\n\t\t<tr>\t\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.filelog+v.query+v.result"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n<br>\r\n\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.reportrecord"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // Five column headers are defined, and their widths (10, 30, 15, 15 and 30 percent) add up
      // to 100.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.operator"));
      out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.file"));
      out.write("/");
      out.print(KBus.getLang("v.fold"));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.msgoperationtime"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.desc"));
      // The page bar gets the total count, the page size and the current page. It also gets the
      // names of the two callbacks written just below.
      out.write("\", \"30%\", \"\");\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", '");
      out.print(TotalCount);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // The reload URL carries the raw date parameters, not the converted bounds, so each reload
      // derives the bounds again.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_ParentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(Dt_EndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(I_OperaType));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // This callback sends no I_PageIndex, so the server falls back to page 1 whenever the page
      // size changes.
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_ParentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(Dt_EndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(I_OperaType));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");
      // When the model returns null, the ready handler is written with no rows, leaving an empty
      // grid.
      if (result != null)
      {
        out.write("\t\t\r\n\t");
        
        String Img_Path_DirType = "";
        
        // Row layout as used here: column 0 is the operator, 1 the file or folder, 2 the time, 3
        // the operation code and 4 the description.
        for (int i = 0; i < result.length; i++)
        {
          // A null operator is replaced with "" before it reaches JspTools.getUserHtml.
          if (result[i][0] == null) {
            result[i][0] = "";
          }
          // map the operation type code to its label
          String operatorstr = "";
          // Each code is compared as a decimal string. Code 31 is tested between 12 and 13, and
          // codes not listed here, such as 18, fall through to the last branch. That branch uses
          // the same label as code 0.
          if (result[i][3].equals(String.valueOf(0)))
          {
            operatorstr = KBus.getLang("v.other");
          }
          else if (result[i][3].equals(String.valueOf(1)))
          {
            operatorstr = KBus.getLang("v.create+v.file");
          }
          else if (result[i][3].equals(String.valueOf(2)))
          {
            operatorstr = KBus.getLang("v.create+v.fold");
          }
          else if (result[i][3].equals(String.valueOf(3)))
          {
            operatorstr = KBus.getLang("v.delete+v.file");
          }
          else if (result[i][3].equals(String.valueOf(4)))
          {
            operatorstr = KBus.getLang("v.delete+v.fold");
          }
          else if (result[i][3].equals(String.valueOf(5)))
          {
            operatorstr = KBus.getLang("v.msgcreateversion");
          }
          else if (result[i][3].equals(String.valueOf(6)))
          {
            operatorstr = KBus.getLang("v.download+v.file");
          }
          else if (result[i][3].equals(String.valueOf(7)))
          {
            operatorstr = KBus.getLang("v.move+v.file");
          }
          else if (result[i][3].equals(String.valueOf(8)))
          {
            operatorstr = KBus.getLang("v.rename+v.file");
          }
          else if (result[i][3].equals(String.valueOf(9)))
          {
            operatorstr = KBus.getLang("v.rename+v.fold");
          }
          else if (result[i][3].equals(String.valueOf(10)))
          {
            operatorstr = KBus.getLang("v.download+v.historyversion");
          }
          else if (result[i][3].equals(String.valueOf(11)))
          {
            operatorstr = KBus.getLang("v.msgmodifyfile");
          }
          else if (result[i][3].equals(String.valueOf(12)))
          {
            operatorstr = KBus.getLang("v.rollbackversion");
          }
          else if (result[i][3].equals(String.valueOf(31)))
          {
            operatorstr = KBus.getLang("v.deletehistoryversion");
          }
          else if (result[i][3].equals(String.valueOf(13)))
          {
            operatorstr = KBus.getLang("v.add+v.permission");
          }
          else if (result[i][3].equals(String.valueOf(14)))
          {
            operatorstr = KBus.getLang("v.modify+v.permission");
          }
          else if (result[i][3].equals(String.valueOf(15)))
          {
            operatorstr = KBus.getLang("v.delete+v.permission");
          }
          else if (result[i][3].equals(String.valueOf(16)))
          {
            operatorstr = KBus.getLang("v.file+v.checkout");
          }
          else if (result[i][3].equals(String.valueOf(17)))
          {
            operatorstr = KBus.getLang("v.file+v.checkin");
          }
          else if (result[i][3].equals(String.valueOf(19)))
          {
            operatorstr = KBus.getLang("v.release");
          }
          else if (result[i][3].equals(String.valueOf(21)))
          {
            operatorstr = KBus.getLang("v.logsetmeta");
          }
          else if (result[i][3].equals(String.valueOf(22)))
          {
            operatorstr = KBus.getLang("v.logsetversiondesc");
          }
          else if (result[i][3].equals(String.valueOf(23)))
          {
            operatorstr = KBus.getLang("v.flagfilestatus");
          }
          else if (result[i][3].equals(String.valueOf(20)))
          {
            operatorstr = KBus.getLang("v.sign");
          }
          else
          {
            operatorstr = KBus.getLang("v.other");
          }
          

          out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
          out.print(JspTools.getUserHtml(result[i][0]));
          out.write("\", \"");
          // htmlText runs first and jsString second. htmlText already turns quotes into entities,
          // so jsString mainly handles backslashes, angle-bracket-free line breaks and newlines in
          // the path. For example, O'Neil becomes O&#39;Neil.
          out.print(jsString(htmlText(result[i][1])));
          out.write("\", \"");
          out.print(KTimeTools.parseTime(result[i][2]));
          out.write("\", \"");
          out.print(operatorstr);
          out.write("\", \"");
          out.print(jsString(htmlText(result[i][4])));
          out.write("\");\r\n\t ");
        }
      }
      // The export URL repeats the filters but not the paging values. This page does not show
      // which rows the report covers.
      out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n\r\n/**  导出结果 ***/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/filereport/log/page_report_filelog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_ParentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(Dt_EndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(I_OperaType));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_filelog.jsp\";\r\n}\r\n</script>");
    }
    catch (Throwable t)
    {
      // A SkipPageException ends the page quietly. Any other exception first discards the buffered
      // output, so partial HTML is not sent, and is then passed to handlePageException.
      if (!(t instanceof SkipPageException))
      {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0)) {
          try
          {
            // An IOException from clearing is ignored so that the original exception still reaches
            // the handler.
            out.clearBuffer();
          }
          catch (IOException e) {}
        }
        if (pageContext != null) {
          pageContext.handlePageException(t);
        }
      }
    }
    finally
    {
      // The page context is released on every path, including the early return after a failed ID
      // check.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
