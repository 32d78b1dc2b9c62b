/*
 * Renders one workflow date field inside an iframe. In edit model it writes a text box and, when
 * the field is editable, attaches the picker from DatePicker.js to it. Otherwise it writes the
 * value as escaped text. The script trims the entered value, requires the year-month-day shape
 * when the value is not empty, and asks the parent page to size the frame to its content.
 */
package org.apache.jsp.units.workflow.data;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class iframe_005feditdata_005fdate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance, before any request. Caches the EL expression factory and the
   * annotation processor found in the servlet context.
   */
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
	String Tx_DataName = JspTools.getPara(request,"Tx_DataName")==null ? "" : JspTools.getPara(request,"Tx_DataName");
	String Tx_DataType = JspTools.getPara(request,"Tx_DataType")==null ? "" : JspTools.getPara(request,"Tx_DataType");
	String Tx_DataParameter = JspTools.getPara(request,"Tx_DataParameter")==null ? "" : JspTools.getPara(request,"Tx_DataParameter");
	/*** the detail views pass the value HTML-escaped, the task page as it is ***/
	String Tx_DataValue = JspTools.htmlDESC(JspTools.getPara(request,"Tx_DataValue")==null ? "" : JspTools.getPara(request,"Tx_DataValue"));
	boolean B_IsMustFill = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsMustFill"));
	String Tx_TipText = JspTools.getPara(request,"Tx_TipText")==null ? "" : JspTools.getPara(request,"Tx_TipText");
	/*** edit model: an input (disabled when read-only); otherwise the value is only shown ***/
	boolean B_IsEditModel = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsEditModel"));
	boolean B_IsReadonly = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsReadonly"));
	boolean B_IsEditable = B_IsEditModel && !B_IsReadonly;
	// Appended straight after the input's attributes, so it carries its own leading space; it is
	// empty when the field is editable.
	String M_Disabled = B_IsEditable ? "" : " disabled";
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n");
	// Loaded beside Global.js because S_Init below calls DatePicker_init on the input.
	out.write("<script src='/kass/common_js/DatePicker.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n<table id='Tb_Data' cellspacing=0 cellpadding=0 width='100%' border=0><tr><td>\r\n");
	if(B_IsEditModel){
		// The value is HTML-escaped inside a double-quoted attribute, so quotes or angle brackets
		// in the stored date cannot break the tag.
		out.write("<input type='text' id='Tx_DataValue' name='Tx_DataValue' style='width:100%' value=\"" + JspTools.htmlESC(Tx_DataValue) + "\"" + M_Disabled + ">\r\n");
		if(Tx_TipText.length()>0){
			out.write("<div>" + JspTools.htmlESC(Tx_TipText) + "</div>\r\n");
		}
	}else{
		// Read-only display: the stored value is shown as text with no input and no picker.
		out.write(JspTools.htmlESC(Tx_DataValue));
	}
	out.write("</td></tr></table>\r\n</body>\r\n</html>\r\n<script>\r\n");
	out.write("var Tx_DataName = \"" + JspTools.jsESC(Tx_DataName) + "\";\r\n");
	out.write("var B_IsEditable = " + B_IsEditable + ";\r\nvar B_IsMustFill = " + B_IsMustFill + ";\r\n");
	// S_Init runs first on ready, then the height request, so the frame is measured after the
	// picker is set up. An empty value fails only when B_IsMustFill is true.
	out.write("$(document).ready(function(){\r\n\tif(window.S_Init) S_Init();\r\n\tdoRefreshHeight();\r\n});\r\n/** asks the host page to fit the frame to the content ***/\r\nfunction doRefreshHeight(){\r\n\ttry{ parent.P_AdjustDataIframeHeight(Tx_DataName, $(\"#Tb_Data\").height()+4); }catch(e){}\r\n}\r\n/** called by the host page: true when the value may be saved ***/\r\nfunction S_CheckDataValue(){\r\n\tif(!B_IsEditable) return true;\r\n\tvar value = String(S_GetDataValue());\r\n\tif(value.length==0) return !B_IsMustFill;\r\n\treturn window.S_IsValidValue ? S_IsValidValue(value) : true;\r\n}\r\n");
	// S_GetDataValue trims, so surrounding spaces never fail the pattern. S_Init attaches the
	// picker only when editable. S_IsValidValue accepts four digits, a dash, one or two digits, a
	// dash, then one or two digits; single-digit months and days pass, while other separators or a
	// time part fail. The test is on the pattern alone.
	out.write("function S_GetDataValue(){\r\n\treturn $.trim($(\"#Tx_DataValue\").val());\r\n}\r\nfunction S_Init(){\r\n\tif(B_IsEditable) $(\"#Tx_DataValue\").DatePicker_init(false);\r\n}\r\nfunction S_IsValidValue(value){\r\n\treturn /^\\d{4}-\\d{1,2}-\\d{1,2}$/.test(value);\r\n}\r\n");
	out.write("</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing is attempted only when the writer is buffered; an IOException from it is
        // ignored so the error handler still runs.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
