/*
 * Serves a two-tab dialog for an activity's settings. The server reads the Tx_ActivityName request
 * parameter, treating a missing value as empty, and writes it through escapeJs into three
 * JavaScript string literals: the URLs of the basic and advanced tab pages, and the
 * oldActivityName used on save. In the browser, doSave collects the fields of both tabs into one
 * Activity object with operation and auto-handle arrays and passes it to the parent window's
 * S_SaveActivity. Captions come from KBus.getLang.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fedit_005factivity_005fmain_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a JavaScript string literal. */
  private static String escapeJs(String value) {
    // Expects a non-null value; the only caller here passes Tx_ActivityName, which the request
    // read turns from null into an empty string. Backslash has its own case, so backslashes
    // already present are doubled rather than combining with the added escapes. For example a"b</x
    // becomes a\"b\x3c/x. Angle brackets become \x3c and \x3e so that a value containing a closing
    // script tag cannot end the enclosing script element.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Raw line breaks would end a JavaScript string literal, so they are written as
        // two-character escapes.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // All other characters, including non-ASCII text, pass through unchanged; the page is sent
        // as UTF-8.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments request a session, an 8192-character buffer and auto-flush, with no error
      // page URL.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");

	/*** 获取传入参数 Tx_ActivityName ***/
	String Tx_ActivityName = JspTools.getPara(request, "Tx_ActivityName") == null ? "" :  JspTools.getPara(request, "Tx_ActivityName");
	// True only when a non-empty Tx_ActivityName arrived; a missing parameter and an empty one
	// both give false.
	boolean B_IsEdit = Tx_ActivityName.length() > 0 ? true : false;

      out.write("\r\n");
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n<html>\r\n<body >\r\n<div id='MainDiv' style='width:100%; height:400;'></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick='doSave()'>");
      out.print( KBus.getLang("v.save") );
      out.write("</button>\r\n\t<button onclick='KWin.Dialog_Close(window);'>");
      out.print( KBus.getLang("v.cancel") );
      // Each tab page gets its own URL with Tx_ActivityName as a parameter. This is the same
      // escaped value that is later stored in oldActivityName.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/*** 初始化选项卡 ***/\r\n\t$(\"#MainDiv\").TabControl_init();\r\n\tvar url = new KUrl(\"page_edit_activity_basic.jsp\");\r\n\turl.put(\"Tx_ActivityName\", \"");
      out.print( escapeJs(Tx_ActivityName) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.basicsetting") );
      // The second var url redeclares the same variable, which JavaScript permits. The advanced
      // tab is built the same way as the basic one.
      out.write("\", url.toString(),true);\r\n\t\r\n\tvar url = new KUrl(\"page_edit_activity_advanced.jsp\");\r\n\turl.put(\"Tx_ActivityName\", \"");
      out.print( escapeJs(Tx_ActivityName) );
      out.write("\");\t\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.advancedset") );
      // doSave calls methods on Page_ActivityBasic and Page_ActivityAdvanced, so both must hold
      // page objects before Save is pressed; this page only ever sets them to null. getMainPage
      // climbs from the dialog's parent window to that window's own parent. doSave stops without
      // saving or closing when the basic tab reports an empty activity name.
      out.write("\", url.toString(),true);\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\nvar Page_ActivityBasic = null;                     /** 活动基本设置 **/\r\nvar Page_ActivityAdvanced = null;                  /** 活动高级设置 **/\r\n</script>\r\n\r\n<script>\r\n/** 获取流程模板的主页面对象 ***/\r\nfunction getMainPage(){\r\n\treturn KWin.Dialog_GetParent(window).parent;\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\tif(Page_ActivityBasic.T_GetActivityName().length==0)\r\n\t\treturn;\r\n\r\n\t/** 构建 Activity 对象(捆绑Activity对象的各种属性) ***/\r\n\tvar Activity = new Object();\r\n\tActivity.Tx_ActivityName = Page_ActivityBasic.T_GetActivityName();\r\n\tActivity.Tx_ActivityType = Page_ActivityAdvanced.T_GetActivityType();\r\n\tActivity.Tx_ActivityDesc = Page_ActivityBasic.T_GetActivityDesc();\r\n\tActivity.Tx_ActivityExecutor = Page_ActivityBasic.T_GetActivityExecutor();\r\n\t\r\n\tActivity.Tx_CheckFinishedActivity = Page_ActivityAdvanced.T_GetActivityProp_CheckFinishedActivity();\r\n\tActivity.Tx_CancelActivity = Page_ActivityAdvanced.T_GetActivityProp_CancelActivity();\r\n\tActivity.Tx_ExpireActivity = Page_ActivityAdvanced.T_GetActivityProp_ExpireActivity();\r\n");
      // Each operation name from the basic tab becomes one OperationArray entry at the same index,
      // and its other fields are fetched from the basic tab by that name. An empty name list
      // leaves the array empty.
      out.write("\tActivity.Tx_RunAction = Page_ActivityAdvanced.T_GetActivityProp_RunAction();\r\n\tActivity.Tx_ProcessStatus = Page_ActivityAdvanced.T_GetActivityProp_ProcessStatus();\r\n\tActivity.Tx_ForbidModifyDatas = Page_ActivityAdvanced.T_GetActivityProp_ForbidModifyDatas();\r\n\r\n\tActivity.OperationArray = new Array();\r\n\tvar operationnames = Page_ActivityBasic.T_GetActivityOperationNames();\r\n\tif(operationnames.length>0){\r\n\t\tfor(var i=0; i<operationnames.length; i++){\r\n\t\t\tActivity.OperationArray[i] = new Object();\r\n\t\t\tActivity.OperationArray[i].Tx_OperationName = operationnames[i];\t\t\t\r\n\t\t\tActivity.OperationArray[i].Tx_OperationDesc = Page_ActivityBasic.T_GetActivityOperation_Desc(operationnames[i]);\r\n\t\t\tActivity.OperationArray[i].Tx_OperationAction = Page_ActivityBasic.T_GetActivityOperation_Action(operationnames[i]);\r\n\t\t\tActivity.OperationArray[i].Tx_OperationNextActivity = Page_ActivityBasic.T_GetActivityOperation_NextActivity(operationnames[i]);\r\n\t\t\tActivity.OperationArray[i].Tx_OperationProcessStatus = Page_ActivityBasic.T_GetActivityOperation_ProcessStatus(operationnames[i]);\r\n");
      // Auto-handle entries are built the same way, except that every field comes from the
      // advanced tab, keyed by each name in autohandlenames.
      out.write("\t\t\tActivity.OperationArray[i].B_OperationIsProcessOver = Page_ActivityBasic.T_GetActivityOperation_IsProcessOver(operationnames[i]);\r\n\t\t\tActivity.OperationArray[i].B_OperationIsDefault = Page_ActivityBasic.T_GetActivityOperation_IsDefault(operationnames[i]);\r\n\t\t\tActivity.OperationArray[i].I_OperationShowOrder = Page_ActivityBasic.T_GetActivityOperation_ShowOrder(operationnames[i]);\r\n\t\t}\r\n\t}\r\n\t\r\n\tActivity.AutoHandleArray = new Array();\r\n\tvar autohandlenames = Page_ActivityAdvanced.T_GetActivityAutoHandleNames();\r\n\t\r\n\tif(autohandlenames.length>0){\r\n\t\tfor(var i=0; i<autohandlenames.length; i++){\r\n\t\t\tActivity.AutoHandleArray[i] = new Object();\r\n\t\t\tActivity.AutoHandleArray[i].Tx_AutoHandleName = autohandlenames[i];\t\t\t\r\n\t\t\tActivity.AutoHandleArray[i].Tx_DataSource = Page_ActivityAdvanced.T_GetActivityAutoHandle_DataSource(autohandlenames[i]);\r\n\t\t\tActivity.AutoHandleArray[i].Tx_DataName = Page_ActivityAdvanced.T_GetActivityAutoHandle_DataName(autohandlenames[i]);\r\n\t\t\tActivity.AutoHandleArray[i].Tx_MatchModel = Page_ActivityAdvanced.T_GetActivityAutoHandle_MatchModel(autohandlenames[i]);\r\n");
      out.write("\t\t\tActivity.AutoHandleArray[i].Tx_Value = Page_ActivityAdvanced.T_GetActivityAutoHandle_MatchValue(autohandlenames[i]);\r\n\t\t\tActivity.AutoHandleArray[i].Tx_OperationName = Page_ActivityAdvanced.T_GetActivityAutoHandle_OperationMame(autohandlenames[i]);\t\r\n\t\t\tActivity.AutoHandleArray[i].I_ShowOrder = Page_ActivityAdvanced.T_GetActivityAutoHandle_ShowOrder(autohandlenames[i]);\t\t\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar oldActivityName = \"");
      // oldActivityName is the name the dialog was opened with, or empty when none was given. It
      // goes to the parent's S_SaveActivity together with the new Activity object, whose name may
      // differ, and the dialog closes right after.
      out.print( escapeJs(Tx_ActivityName) );
      out.write("\";\r\n\tKWin.Dialog_GetParent(window).S_SaveActivity(Activity, oldActivityName);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is left alone. Other errors clear unsent buffered output, ignoring an
      // IOException from clearing, and then go to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
