/*
 * Serves an HTML page where a user lists file paths and builds a grid of actions, then sends both
 * to action_run_action.jsp to be run. _jspService writes the markup and scripts in a fixed order
 * and fills each visible label through KBus.getLang. The embedded scripts do the rest in the
 * browser: dialog callbacks fill the textarea and grid, and doRun packs paths and grid rows into
 * "#@#"-joined query parameters. The only state kept across requests is the pair of fields set in
 * _jspInit; each request gets its own page context, released in the finally block.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * The container calls _jspInit once through HttpJspBase, then _jspService for each request.
 */
public final class page_005frun_005faction_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned in this class, so getDependants returns whatever this static field holds, null by
   * default.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up from a servlet context attribute keyed by the class name; the field is null when
    // that attribute is absent.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context and its writer exist, because a charset set after the response
      // writer is obtained has no effect.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean no error page, a session is required, an 8192-character buffer and
      // auto-flush on, so longer output is flushed as it grows.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// Static markup and script includes; each localized label between the writes is resolved by key
// through KBus.getLang.
out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n<html>\r\n<body>\r\n\r\n\r\n\r\n<center style='width:100%'>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t<tr>\r\n\t\t<td width=\"20%\" align=\"left\" valign=top>\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.file+v.list"));
      out.write(":</div>\r\n\t\t\t<div>(");
      out.print(KBus.getLang("m.000215"));
      // The add file button opens a multi-file picker whose callback, addFileToTextArea, appends
      // the chosen paths.
      out.write(")</div>  <!-- m.000215=请在每行中输入一个文件的完整路径 -->\r\n\t\t</td>\r\n\t\t<td width=\"80%\" align=\"left\">\r\n\t\t\t<textarea id='FileList' name='FileList' style='width:100%; height:120px;'></textarea>\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td colspan='2' align='right'>\r\n\t\t\t<button onclick=\"KWin.OpenSelectMultiFile(window,'addFileToTextArea();')\">");
      out.print(KBus.getLang("v.add+v.file"));
      out.write("</button>\r\n\t\t</td>\r\n\t</tr>\r\n\t<!-- 动作设置 -->\r\n\t<tr height=10><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("v.selectaction"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<div id=\"Div_Action_DataGrid\" style=\"width:100%; height:100;\"></div>\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td colspan='2' align='right'>\r\n\t\t\t<button onclick=\"doSelectAction()\">");
      out.print(KBus.getLang("v.addaction"));
      out.write("</button>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Run' onclick=\"doRun()\">");
      out.print(KBus.getLang("v.runaction"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick='KWin.Page_Close(window)'>");
      out.print(KBus.getLang("v.close"));
      // On document ready the grid gets three columns: action type, action value and a narrow one
      // holding the delete icon.
      out.write("</button>\r\n</div>\r\n</center>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Div_Action_DataGrid\").Datagrid_init();\t\r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.actiontype"));
      out.write("\", \"45%\", \"\"); \r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.actionvalue"));
      out.write("\", \"45%\", \"\");\r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(3, \"\", \"10%\", \"\");\r\n});\r\n\r\nfunction doSelectAction(){\r\n\tvar url = new KUrl(\"/kass/units/action/common/page_select_action.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"AfterActionSelect()\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select"));
      // AfterActionSelect decodes the selected parameter XML and takes Tx_ActionType out as the
      // action id. It removes that entry so only the remaining parameters are re-encoded as the
      // row's arguments.
      out.write("',url.toString(), 400, 150);\r\n}\r\n\r\nfunction AfterActionSelect(){\r\n\tvar SelectAction = KWin.GetResultOfSelectOne();\r\n\tif(SelectAction==null || SelectAction.length==0)\r\n\t\treturn;\r\n\t\r\n\t/*** 将缓存中的xml格式的字符串转换为map格式 *******/\r\n\tvar mapData = ParameterXml2Map(SelectAction);\t\r\n\r\n\t/*** 从map里面获取动作ID ******/\r\n\tvar actionId = mapData.get(\"");
      out.print("Tx_ActionType");
      out.write("\");\r\n\t/*** 移除map里面的动作ID属性 ****/\r\n\tmapData.remove(\"");
      out.print("Tx_ActionType");
      // addAction fetches its new row by the grid size, which assumes rows are numbered from 1
      // with the new row last. The ActionType and ActionArgs row attributes keep the raw values
      // that datagridToActionTerms reads back.
      out.write("\");\t\r\n\taddAction(actionId, Map2ParameterXml(mapData));\r\n\t\r\n}\r\n\r\nfunction addAction(actionId , ParamesXmlString){\t\r\n\tvar data_1 = $(document).parseActionType(actionId);\r\n\tvar data_2 = $(document).parseActionParameter(ParamesXmlString);\t\r\n\tvar data_3 = \"<img src='/kass/units/action/image/delete.gif' onclick='removeActionItem(this);' style='cursor:hand;'>\";\r\n\t$('#Div_Action_DataGrid').Datagrid_AddRow(data_1,data_2,data_3);\r\n\tvar rowNumber = $('#Div_Action_DataGrid').Datagrid_GetSize();\r\n\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(rowNumber);\r\n\trowObj.attr(\"ActionType\", actionId);\r\n\trowObj.attr(\"ActionArgs\", ParamesXmlString);\t\r\n}\r\n\r\nfunction removeActionItem(obj){\r\n\tvar rowNum = $('#Div_Action_DataGrid').Datagrid_GetRowNum( $(obj) );\r\n\tif(rowNum>0)\r\n\t\t$('#Div_Action_DataGrid').Datagrid_DeleteRow(rowNum);\r\n}\r\n\r\nfunction datagridToActionTerms(){\r\n\tvar result = \"\";\r\n\tvar rowNumber = $('#Div_Action_DataGrid').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(i);\r\n");
      // Rows A with args x and B with args y give "A=x#@#B=y#@#", cut by three characters to
      // "A=x#@#B=y"; an empty grid yields "". In doRun, a textarea " a \n\nb " splits and trims to
      // ["a","","b"]. Blank entries skip the existence check but are still joined, giving
      // "a#@##@#b". Nothing is sent when the grid or the textarea is empty, and the first missing
      // file raises an alert and stops. Disabling Btn_Run keeps a second click from firing while
      // the page navigates.
      out.write("\t\tresult+=rowObj.attr(\"ActionType\")+\"=\"+rowObj.attr(\"ActionArgs\")+\"#@#\";\r\n\t}\r\n\tif(result.length>0)\r\n\t\tresult = result.substring(0,result.length-3);\r\n\treturn result;\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doRun(){\r\n\t/*** 获取输入的参数 ***/\t\r\n\tvar files = $.trim( $('#FileList').val() );\r\n\tvar filelist = files.split(\"\\n\");\r\n\tfor(var i=0; i<filelist.length; i++){\r\n\t\tfilelist[i] = $.trim(filelist[i]);\r\n\t}\r\n\t\r\n\tvar Tx_ActionParameters =  datagridToActionTerms();\r\n\t\r\n\t/*** 检查参数 ****/\r\n\tif(Tx_ActionParameters==null || Tx_ActionParameters.length==0)\r\n\t\treturn;\r\n\tif(files.length==0 || filelist.length==0)\r\n\t\treturn;\r\n\tfor(var i=0; i<filelist.length; i++){\r\n\t\t/*** 检查文件路径是否存在 ***/\r\n\t\tif( filelist[i].length>0 && !KWin.isFile(filelist[i]) ){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.filenotexist"));
      // addFileToTextArea re-reads the textarea on each pass, so every selected path is added
      // after the existing text with its own newline. doSelectFold and doSelectCategory save the
      // target input id in a page-level variable that their callback later uses to write the
      // result.
      out.write(": \"+filelist[i]);\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\t\r\n\t$('#Btn_Run').attr(\"disabled\", true);\r\n\t\r\n\t/** 递交表单 ***/\r\n\tvar url = new KUrl(\"action_run_action.jsp\");\r\n\turl.put(\"Tx_FileList\", filelist.join(\"#@#\"));\r\n\turl.put(\"Tx_ActionParameters\", Tx_ActionParameters);\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**** 点击选择文件夹按钮 *********/\r\nvar SelectFold = '';\r\nfunction doSelectFold(inputID){\r\n\tSelectFold = inputID;\r\n\tKWin.OpenSelectOneFold(window, \"doSelectFold_AfterSelect()\");\t\r\n}\r\nfunction doSelectFold_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectOne();\r\n\t$(\"#\"+SelectFold).val( SelectId );\r\n}\r\n\r\nfunction addFileToTextArea(){\r\n\tvar SelectFile = KWin.GetResultOfSelectMulti();\t\r\n\tif(SelectFile.length>0){\r\n\t\tfor(var i=0;i<SelectFile.length;i++){\r\n\t\t\tvar files = $(\"#FileList\").val();\r\n\t\t\t$(\"#FileList\").val(files+SelectFile[i]+\"\\n\");\r\n\t\t}\t\r\n\t}\r\n}\r\n\r\n/**** 点击选择分类的按钮 *****/\r\nvar SelectCategory = '';\r\nfunction doSelectCategory(inputID){\r\n\tSelectCategory = inputID;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n");
      out.write("\turl.put(\"Tx_SelectJs\", \"doSelectCategory_AfterSelect()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select"));
      out.write("', url.toString(), 300, 300);\r\n}\r\nfunction doSelectCategory_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectOne();\r\n\t$(\"#\"+SelectCategory).val( SelectId );\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page early without error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards the partly written page so the error output is not mixed into it; an
        // IOException from clearing is ignored so error handling still runs.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The context is null only when getPageContext itself failed, and then nothing further is
        // done with the error.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error, returning the per-request page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
