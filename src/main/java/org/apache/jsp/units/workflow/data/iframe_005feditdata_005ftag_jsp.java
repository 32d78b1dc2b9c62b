/*
 * Renders an iframe page for a field whose value is chosen from tags. In edit mode it shows a
 * disabled text input with the current value and a select button, which opens a tag dialog for the
 * category in Tx_DataParameter. The dialog calls selectTagsAfter when it closes, and that function
 * writes the chosen result into the input. Outside edit mode the value is only printed as text. On
 * load the page sends its table height to the parent, which later calls S_CheckDataValue and
 * S_GetDataValue, and both read that same input.
 */
package org.apache.jsp.units.workflow.data;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class iframe_005feditdata_005ftag_jsp extends HttpJspBase implements JspSourceDependent {
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() { return _jspx_dependants; }

  /**
   * Runs once before any request and takes the expression factory and annotation processor from
   * the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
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
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // No error page, session required, 8192-byte buffer, and it flushes itself when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // A missing parameter becomes "", so later string calls and length checks never see null.
      String Tx_DataName=JspTools.getPara(request,"Tx_DataName")==null?"":JspTools.getPara(request,"Tx_DataName");
      String Tx_DataType=JspTools.getPara(request,"Tx_DataType")==null?"":JspTools.getPara(request,"Tx_DataType");
      String Tx_DataParameter=JspTools.getPara(request,"Tx_DataParameter")==null?"":JspTools.getPara(request,"Tx_DataParameter");
      String Tx_DataValue=JspTools.getPara(request,"Tx_DataValue")==null?"":JspTools.getPara(request,"Tx_DataValue");

      // Only a case-insensitive "true" sets a flag, and any other value or a missing one gives
      // false.
      boolean B_IsMustFill 	= ( JspTools.getPara(request,"B_IsMustFill")==null?"":JspTools.getPara(request,"B_IsMustFill") ).equalsIgnoreCase("true");
      String Tx_TipText=JspTools.getPara(request,"Tx_TipText")==null?"":JspTools.getPara(request,"Tx_TipText");

      
      //是否可编辑，是否只读	
      boolean B_IsEditModel = ( JspTools.getPara(request,"B_IsEditModel")==null?"":JspTools.getPara(request,"B_IsEditModel") ).equalsIgnoreCase("true");	
      boolean B_IsReadonly  = ( JspTools.getPara(request,"B_IsReadonly")==null?"":JspTools.getPara(request,"B_IsReadonly") ).equalsIgnoreCase("true");	

      out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<body style='margin-top:0px;margin-left:0px;margin-right:0px;margin-bottom:0px;'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t<tr>\t\r\n\t\t<td>\r\n\t\t\t");
 // Edit mode alone decides whether an input exists; the #Tx_DataValue lookups in the script below
 // find an element only in this branch.
 if(B_IsEditModel){ 
      out.write("\r\n\t\t\t<div>\r\n\t\t\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' >\r\n\t\t\t\t\t\t\t<input type='text' id='Tx_DataValue' name='Tx_DataValue' value=\"");
      // The input is disabled, so the user cannot type in it; only selectTagsAfter changes its
      // value.
      out.print(JspTools.htmlESC(Tx_DataValue) );
      out.write("\" disabled>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' >\r\n\t\t\t\t\t\t\t<button id='SelectTag' name='SelectTag' onClick=doSelectTagName(); ");
      // In read-only edit mode the select button is disabled as well, so the value stays as it
      // came in.
      if(B_IsReadonly ){
      out.write("disabled=true");
      }
      out.write('>');
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</div>\r\n\t\t\t");
 // The tip text appears only in edit mode, under the input.
 if(Tx_TipText!=null&&Tx_TipText.length()>0){ 
      out.write("<div>");
      out.print(JspTools.htmlESC(Tx_TipText) );
      out.write("</div>");
 } 
      out.write("\r\n\t\t\t");
 }else{ 
      // In view mode the value goes through htmlDESC and then htmlESC before it is written as
      // plain text.
      out.write(JspTools.htmlESC(JspTools.htmlDESC(Tx_DataValue)) );
 } 
      // Height is taken from the first table and sent only once, on document ready; nothing later
      // sends it again.
      out.write("\r\n\t\t</td>\t\r\n\t\t\r\n\t</tr>\r\n\t\r\n</table>\r\n</body>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化, 向父页面申请调整高度 ***/\r\n\tvar iframeheight = $(document).find(\"table\").height();\t\r\n\tparent.P_AdjustDataIframeHeight(\"");
      out.print(JspTools.jsESC(Tx_DataName) );
      out.write("\", iframeheight);\r\n});\r\n\r\n/** 该函数供父页面调用，用于检查数据值(返回true/false) ***/\r\nfunction S_CheckDataValue(){\r\n\t");
 // In view or read-only mode the check returns true at once, and the code after it never runs.
 if(!B_IsEditModel || B_IsReadonly ){
      out.write("return true;");
 } 
      // With mustfill "true" and an empty or missing input value the check returns false; any
      // non-empty value, or mustfill "false", returns true.
      out.write("\t\r\n\tvar mustfill = \"");
      out.print(B_IsMustFill );
      out.write("\";\r\n\tvar value = $(\"#Tx_DataValue\").val();\r\n\tif( (value==null || value.length==0) && mustfill==\"true\" )\r\n\t\treturn false;\r\n\telse\r\n\t\treturn true;\r\n}\r\n/** 该函数供父页面调用，用于获取数据值 ***/\r\nfunction S_GetDataValue(){\r\n\treturn $(\"#Tx_DataValue\").val();\r\n}\r\n</script>\r\n<script>\r\nfunction doSelectTagName(){\t\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");\t\r\n\turl.put(\"Tx_TagCategory\",\"");
      // The dialog gets the tag category, the current value so it can show it as selected, and the
      // name of the callback to run afterwards.
      out.print(JspTools.jsESC(Tx_DataParameter));
      out.write("\");\r\n\turl.put(\"Tx_SelectValue\",$(\"#Tx_DataValue\").val());\r\n\turl.put(\"Tx_SelectJs\", \"selectTagsAfter();\");\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      // The two numbers give the dialog size as 600 by 400.
      out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(){\t\r\n\tvar result=KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_DataValue\").val(result);\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // Apart from SkipPageException, a failure clears the buffered output and goes to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs in every case, so the page context is always handed back, whether the page succeeded
      // or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
