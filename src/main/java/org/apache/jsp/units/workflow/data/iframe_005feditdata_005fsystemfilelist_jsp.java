/*
 * Renders an iframe page for editing a list of file paths. It reads the field's settings from
 * request parameters and writes a file-list area and an add button. It then writes script that
 * refills the list from the comma-separated Tx_DataValue, adds files picked in a multi-select
 * dialog and removes them after confirmation. The JavaScript FileListMap keeps the current paths
 * as keys, and doAddFile and doRemoveFile keep it in step with the visible list. Every change
 * calls doRefreshHeight, which sends the page height to parent.P_AdjustDataIframeHeight under
 * Tx_DataName, and the parent page calls S_CheckDataValue and S_GetDataValue to validate the field
 * and read its value.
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

public final class iframe_005feditdata_005fsystemfilelist_jsp extends HttpJspBase implements JspSourceDependent {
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
      // The arguments mean no error page URL, a session is required, the output buffer is 8192
      // bytes and it flushes itself when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // Each parameter is read twice, once for the null test and once for its value, and a missing
      // one becomes "", so later length checks and equalsIgnoreCase calls never see null.
      String Tx_DataName=JspTools.getPara(request,"Tx_DataName")==null?"":JspTools.getPara(request,"Tx_DataName");
      String Tx_DataType=JspTools.getPara(request,"Tx_DataType")==null?"":JspTools.getPara(request,"Tx_DataType");
      String Tx_DataParameter=JspTools.getPara(request,"Tx_DataParameter")==null?"":JspTools.getPara(request,"Tx_DataParameter");
      String Tx_DataValue=JspTools.getPara(request,"Tx_DataValue")==null?"":JspTools.getPara(request,"Tx_DataValue");
      // Only a case-insensitive "true" sets a flag; a missing value, "" or anything else such as
      // "1" gives false.
      boolean B_IsMustFill 	= ( JspTools.getPara(request,"B_IsMustFill")==null?"":JspTools.getPara(request,"B_IsMustFill") ).equalsIgnoreCase("true");
      String Tx_TipText=JspTools.getPara(request,"Tx_TipText")==null?"":JspTools.getPara(request,"Tx_TipText");
      
      //是否可编辑，是否只读	
      boolean B_IsEditModel = ( JspTools.getPara(request,"B_IsEditModel")==null?"":JspTools.getPara(request,"B_IsEditModel") ).equalsIgnoreCase("true");	
      boolean B_IsReadonly  = ( JspTools.getPara(request,"B_IsReadonly")==null?"":JspTools.getPara(request,"B_IsReadonly") ).equalsIgnoreCase("true");	

	  // This value is the one later split on commas into the file paths shown on load.
	  String Html_DataValue=JspTools.htmlDESC(Tx_DataValue);
	
      out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<body style='margin-top:0px;margin-left:0px;margin-right:0px;margin-bottom:0px;'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t<tr>\t\t\r\n\t\t<td>\r\n\t\t\t<div id='Div_FileList'>\r\n\t\t\t</div>\r\n\t\t</td>\t\t\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_Path' name='Input_Path' disabled=true></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectFile()' ");
      // A read-only field still shows the add button but disables it, so no file can be added.
      if(B_IsReadonly ){
      out.write("disabled=true");
      }
      out.write('>');
      out.print(KBus.getLang("v.add"));
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\t\t\r\n");
 // The null test always passes here because the parameter was already defaulted to "", so only the
 // length decides whether the tip is shown.
 if(Tx_TipText!=null&&Tx_TipText.length()>0){ 
      out.write("\r\n\t<div>");
      out.print(JspTools.htmlESC(Tx_TipText) );
      out.write("</div>\r\n");
 } 
      out.write("\r\n</body>\r\n\r\n\r\n<script>\r\n/*** JS全局变量--文件附件列表,用于记录该附件的变更 ***/\r\nvar FileListMap = new HashMap();  \r\n\r\n$(document).ready(function(){\r\n\t");
 // If the value is "a/x.doc,b/y.pdf", two doAddFile calls are written and run on document ready,
 // one for each path; an empty value writes none and leaves the list empty.
 if (Html_DataValue !=null && Html_DataValue.length()>0){
		String[] arrDataValue=Html_DataValue.split(",");
		for(int i=0;i<arrDataValue.length;i++){ 
      out.write("\r\n\t\t\tdoAddFile(\"");
      out.print(JspTools.jsESC(JspTools.htmlDESC(arrDataValue[i])) );
      out.write("\");\r\n\t");
 		} 
 } 
      // In the emitted doAddFile the shown name is the text after the last "/", so "a/x.doc" shows
      // as "x.doc". When KWin.isFile says the path is missing, the not-exist label is added in
      // brackets and no remove link is given.
      out.write("\r\n});\r\n\r\nfunction doAddFile(filepath){\r\n\tif(filepath.length==0)\r\n\t\treturn;\r\n\tvar filename = filepath.substring( filepath.lastIndexOf(\"/\")+1 );\r\n\tvar isExist = KWin.isFile(filepath);\r\n\tif( isExist==true || isExist=='true' ){\r\n\t}else{\r\n\t\tfilename += \"(");
      out.print(KBus.getLang("v.filenotexist"));
      out.write(")\";\r\n\t}\r\n\t\r\n\tvar html = \"<div FILEPATH=\\\"\"+filepath+\"\\\" style='margin-bottom:3px;'>\";\t\r\n\thtml += \"<a style='text-decoration:underline' href='#' onclick=KWin.Page_FileDetail(\\\"\"+filepath.htmlESC()+\"\\\") title='\"+filepath+\"'>\"+filename+\"</a>\";\r\n\tif( isExist==true || isExist=='true' ){\r\n\t\t");
 // The remove link is written only in edit mode without read-only, so in every other case the list
 // only holds links to the files.
 if(B_IsEditModel && !B_IsReadonly ){ 
      out.write("\r\n\t\t\thtml += \"&nbsp;&nbsp;<span><a href='#' onclick='doRemoveFile(\\\"\"+filepath+\"\\\");' style='text-decoration:underline' title='");
      out.print(KBus.getLang("v.remove+v.file"));
      out.write("'>\";\r\n\t\t\thtml += \"<img src='/kass/units/workflow/image/delete.gif' style='cursor:hand; margin-bottom: -3px;'>\";\r\n\t\t\thtml += \"</a></span>\";\r\n\t\t");
 } 
      // Every added path becomes a key in FileListMap, and this map is what S_GetDataValue
      // returns, so the list and the returned value change together.
      out.write("\r\n\t}\r\n\thtml += \"</div>\";\r\n\t$('#Div_FileList').append(html);\r\n\t\r\n\tFileListMap.put(filepath,\"\");\t\r\n\tdoRefreshHeight();\r\n}\r\n\r\n/*** 删除附件 ***/\r\nfunction doRemoveFile(filepath){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // The div and the map entry are removed only after the user confirms, and the height is sent
      // again so the parent can shrink the iframe.
      out.write("\", function(){\r\n\t\t$(\"[@FILEPATH='\"+filepath+\"']\").remove();\r\n\t\tFileListMap.remove(filepath);\r\n\t\tdoRefreshHeight();\r\n\t});\r\n}\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tdoRefreshHeight();\r\n});\r\n\r\n/** 刷新页面高度 ***/\r\nfunction doRefreshHeight(){\r\n\tvar iframeheight = $(document).height();\t\r\n\tparent.P_AdjustDataIframeHeight(\"");
      out.print(JspTools.jsESC(Tx_DataName));
      out.write("\", iframeheight);\r\n}\r\n\r\n\r\n/** 该函数供父页面调用，用于检查数据值(返回true/false) ***/\r\nfunction S_CheckDataValue(){\r\n\t");
 // In view or read-only mode the emitted function returns true at once, so the must-fill test
 // after it never runs.
 if(!B_IsEditModel || B_IsReadonly ){
      out.write("return true;");
 } 
      // B_IsMustFill is printed as the text "true" or "false"; the check fails only when
      // FileListMap is empty and that text is "true".
      out.write("\r\n\t\r\n\tvar mustfill = \"");
      out.print(B_IsMustFill );
      // doSelectFile_After skips paths already in FileListMap, so a file picked twice is listed
      // once.
      out.write("\";\r\n\tif( FileListMap.size()==0 && mustfill==\"true\" )\r\n\t\treturn false;\r\n\telse\r\n\t\treturn true;\r\n}\r\n/** 该函数供父页面调用，用于获取数据值 ***/\r\nfunction S_GetDataValue(){\r\n\treturn FileListMap.keys();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSelectFile(){\r\n\tKWin.OpenSelectMultiFile(window, \"doSelectFile_After()\");\r\n}\r\nfunction doSelectFile_After(){\r\n\tvar Selected = KWin.GetResultOfSelectMulti();\r\n\tfor(var i=0;i<Selected.length;i++){\r\n\t\tif( !FileListMap.containsKey(Selected[i]) ){\r\n\t\t\tdoAddFile(Selected[i]);\r\n\t\t}\r\n\t}\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // For any failure other than SkipPageException, buffered output is cleared so that no
      // half-written page is sent, and the error goes to handlePageException; SkipPageException
      // ends the page without that handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context taken at the start is always handed
      // back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
