/*
 * Renders a process picker dialog that hosts two frames: a template tree on the left and a process
 * list on the right. The tree drives the list by calling S_ListUrl with an address, and it reads
 * the selection mode through S_IsMultiSelect. When select is pressed, doSave asks the list frame
 * for P_GetSelectedProcesses. Which result calls doSave contains is decided on the server from
 * B_IsMultiSelect when the page is rendered. After storing the result, doSave runs the optional
 * Tx_SelectJs in the parent window and closes the dialog.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005fprocess_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	String Tx_SelectJs = JspTools.getCallbackPara(request,"Tx_SelectJs")==null ? "" : JspTools.getCallbackPara(request,"Tx_SelectJs");
	// Multi-select is on only when the parameter equals "true", ignoring case, so "TRUE" counts. A
	// missing value or any other value gives single selection.
	boolean B_IsMultiSelect = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsMultiSelect"));

	/*** host of the picker: the template tree (left) shows the processes of a template in the list (right) ***/
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<html>\r\n<body>\r\n");
	out.write("<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n<tr height=300>\r\n");
	out.write("\t<td width=200 valign=top><iframe id='IFrame_TemplateTree' src='/kass/units/workflow/common/page_select_process_templatetree.jsp' frameborder='0' width='100%' height='100%'></iframe></td>\r\n");
	out.write("\t<td width=5></td>\r\n");
	// This frame starts without an address and stays blank until the tree calls S_ListUrl.
	out.write("\t<td valign=top><iframe id='IFrame_ProcessList' src='' frameborder='0' width='100%' height='100%'></iframe></td>\r\n");
	out.write("</tr>\r\n</table>\r\n");
	out.write("<div style='text-align:right;width:100%;margin-top:10px;'><button onclick='doSave()'>" + KBus.getLang("v.select")
		+ "</button> <button onclick='KWin.Dialog_Close(window);'>" + KBus.getLang("v.cancel") + "</button></div>\r\n");
	out.write("</body>\r\n</html>\r\n<script>\r\n");
	// The localized title is JS-escaped because it is placed inside a double-quoted string
	// literal.
	out.write("$(document).ready(function(){\r\n\tKWin.Dialog_SetTitle(window, \"" + JspTools.jsESC(KBus.getLang("v.select+v.process")) + "\");\r\n});\r\n");
	// The flag is returned as the string "true" or "false", not as a boolean.
	out.write("/** called by the template tree ***/\r\nfunction S_IsMultiSelect(){\r\n\treturn \"" + B_IsMultiSelect + "\";\r\n}\r\n");
	out.write("function S_ListUrl(url){\r\n\t$('#IFrame_ProcessList').attr(\"src\", url.toString());\r\n}\r\n");
	out.write("function doSave(){\r\n\tvar frame = document.getElementById(\"IFrame_ProcessList\").contentWindow;\r\n");
	// The selection stays null if the list frame has no window yet or does not define
	// P_GetSelectedProcesses; doSave then returns and the dialog stays open.
	out.write("\tvar selected = (frame && frame.P_GetSelectedProcesses) ? frame.P_GetSelectedProcesses() : null;\r\n");
	if( B_IsMultiSelect ){
		// In multi mode both results are set: the multi result gets the array, and the single
		// result gets the entries joined with commas, e.g. ["p1","p2"] becomes "p1,p2".
		out.write("\tif(selected==null || selected.length==0) return;\r\n\tKWin.SetResultOfSelectMulti(selected);\r\n\tKWin.SetResultOfSelectOne(selected.join(\",\"));\r\n");
	}else{
		// In single mode the returned value is stored unchanged as the one result; only its length
		// is checked first.
		out.write("\tif(selected==null || selected.length==0) return;\r\n\tKWin.SetResultOfSelectOne(selected);\r\n");
	}
	out.write("\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n");
	// When Tx_SelectJs is empty, no eval line is emitted; otherwise the escaped script runs in the
	// parent window before the dialog closes.
	if( Tx_SelectJs.length()>0 ){
		out.write("\tParentObj.eval(\"" + JspTools.jsESC(Tx_SelectJs) + "\");\r\n");
	}
	out.write("\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; other throwables clear any buffered output and go
      // to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context whether the request succeeded or failed, including when it was
      // never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
