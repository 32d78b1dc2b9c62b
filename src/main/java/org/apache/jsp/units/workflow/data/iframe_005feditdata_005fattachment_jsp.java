/*
 * Renders one attachment field inside a frame of a host page, driven by request parameters: the
 * field name, the stored value (comma-separated paths), a must-fill flag, a tip text and the edit
 * and read-only flags. In edit model it writes an empty file list, which the script fills from
 * Ary_Files when the document is ready. When the field is editable it also writes an upload form
 * that posts into a hidden frame. In any other case it writes plain download links. The script
 * gives the host S_CheckDataValue and S_GetDataValue and reports its own height through
 * parent.P_AdjustDataIframeHeight. Each upload is coordinated with the server through cache keys
 * built from the user id and a per-upload operation id.
 */
package org.apache.jsp.units.workflow.data;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class iframe_005feditdata_005fattachment_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	// The field can be edited only in edit model and when not read-only; a read-only field in edit
	// model still shows its list, but without the upload form or remove links.
	boolean B_IsEditable = B_IsEditModel && !B_IsReadonly;
	String M_Disabled = B_IsEditable ? "" : " disabled";
	java.util.List<String> M_Files = new java.util.ArrayList<String>();
	// The value is split on commas, each piece is trimmed, and blank pieces are dropped; for
	// example " /a/x.txt, ,/b/y.doc" gives /a/x.txt and /b/y.doc, and an empty value gives no
	// files.
	for(String path : Tx_DataValue.split(",")){
		if(path.trim().length()>0) M_Files.add(path.trim());
	}
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n<table id='Tb_Data' cellspacing=0 cellpadding=0 width='100%' border=0><tr><td>\r\n");
	// In edit model the server writes no file rows here; S_Init adds them on the client so they
	// get the same remove links as files uploaded later.
	if(B_IsEditModel){
		out.write("<div id='Div_FileList'></div>\r\n");
		if(B_IsEditable){
			out.write("<form id='Form_Upload' method='post' enctype='multipart/form-data' action='/kass/units/workflow/data/action_upload_attachment.jsp' target='Frame_Upload' style='margin:0px;'>");
			out.write("<table border=0 cellspacing=0 cellpadding=0 width=100%><tr><td class='InputBtn_Input'><input type='file' id='Input_File' name='Filedata' style='width:100%'></td>");
			out.write("<td class='InputBtn_Btn'><button type='button' id='Bt_Upload' onclick='doUpload()'>" + KBus.getLang("v.upload") + "</button></td></tr></table></form>");
			// The load event also fires for the frame's first empty load; doUploadOver then does
			// nothing because no operation id is set yet.
			out.write("<iframe id='Frame_Upload' name='Frame_Upload' style='display:none' onload='if(window.doUploadOver) doUploadOver()'></iframe>\r\n");
		}
		if(Tx_TipText.length()>0){
			out.write("<div>" + JspTools.htmlESC(Tx_TipText) + "</div>\r\n");
		}
	}else{
		for(String path : M_Files){
			// The link text is the part after the last slash, so /docs/a.txt shows a.txt; a path
			// with no slash gives index -1 + 1 = 0 and is shown whole.
			out.write("<div><a href='#' style='text-decoration:underline' Tx_Path=\"" + JspTools.htmlESC(path) + "\" onclick='doDownload(this);return false;'>" + JspTools.htmlESC(path.substring(path.lastIndexOf("/")+1)) + "</a></div>");
		}
	}
	out.write("</td></tr></table>\r\n</body>\r\n</html>\r\n<script>\r\n");
	// The host page uses this name to tell which data frame's height to adjust.
	out.write("var Tx_DataName = \"" + JspTools.jsESC(Tx_DataName) + "\";\r\n");
	out.write("var B_IsEditable = " + B_IsEditable + ";\r\nvar B_IsMustFill = " + B_IsMustFill + ";\r\n");
	// The height sent is the table height plus 4 pixels. Errors are swallowed so the field still
	// works outside a host page. The check passes when the field cannot be edited. An empty value
	// passes only when the field is not must-fill. Any other value goes to S_IsValidValue when
	// that function exists, and passes otherwise.
	out.write("$(document).ready(function(){\r\n\tif(window.S_Init) S_Init();\r\n\tdoRefreshHeight();\r\n});\r\n/** asks the host page to fit the frame to the content ***/\r\nfunction doRefreshHeight(){\r\n\ttry{ parent.P_AdjustDataIframeHeight(Tx_DataName, $(\"#Tb_Data\").height()+4); }catch(e){}\r\n}\r\n/** called by the host page: true when the value may be saved ***/\r\nfunction S_CheckDataValue(){\r\n\tif(!B_IsEditable) return true;\r\n\tvar value = String(S_GetDataValue());\r\n\tif(value.length==0) return !B_IsMustFill;\r\n\treturn window.S_IsValidValue ? S_IsValidValue(value) : true;\r\n}\r\n");
	// The user id forms the prefix of the cache key under which the upload action looks for the
	// current operation id.
	out.write("var UserId = \"" + JspTools.jsESC(KBus.getThreadUserId()) + "\";\r\nvar Ary_Files = new Array();\r\n");
	for(String path : M_Files){
		out.write("Ary_Files.push(\"" + JspTools.jsESC(path) + "\");\r\n");
	}
	// The field holds a single attachment: with B_IsMultiple false, an upload result replaces the
	// list.
	out.write("var B_IsMultiple = ");
	out.write("false");
	// The value is rebuilt from the Tx_Path of each row in the list, in order, so removed rows
	// drop out. addFile clears the list only while an operation id is set, which happens only for
	// an upload result. During S_Init the id is null, so every stored path is shown even in single
	// mode.
	out.write(";\r\nvar OperationId = null;\r\nfunction S_Init(){\r\n\tfor(var i=0; i<Ary_Files.length; i++) addFile(Ary_Files[i]);\r\n}\r\nfunction S_GetDataValue(){\r\n\tvar paths = new Array();\r\n\t$(\"#Div_FileList\").children(\"div\").each(function(){\r\n\t\tpaths.push($(this).attr(\"Tx_Path\"));\r\n\t});\r\n\treturn paths.join(\",\");\r\n}\r\n/** shows one attachment: a download link and, when editable, a remove link ***/\r\nfunction addFile(path){\r\n\tif(path==null || path.length==0) return;\r\n\t/** one attachment: an upload replaces it; the stored value shows whole **/\r\n\tif(!B_IsMultiple && OperationId!=null) $(\"#Div_FileList\").html(\"\");\r\n\tvar div = $(\"<div style='margin-bottom:3px;'></div>\");\r\n\tdiv.attr(\"Tx_Path\", path);\r\n\tvar link = $(\"<a href='#' style='text-decoration:underline'></a>\");\r\n\tlink.attr(\"Tx_Path\", path);\r\n\tlink.text(path.substring(path.lastIndexOf(\"/\")+1));\r\n\tlink.click(function(){ doDownload(this); return false; });\r\n\tdiv.append(link);\r\n\tif(B_IsEditable){\r\n\t\tvar remove = $(\"<a href='#' style='margin-left:10px;text-decoration:underline'></a>\");\r\n\t\tremove.text(\"");
	out.write(JspTools.jsESC(KBus.getLang("v.remove")));
	// doDownload uses the parent's downloadAttachment when it exists; if the call throws, this
	// frame goes to the download action instead. doUpload takes the name after the last slash or
	// backslash, so C:\docs\r.pdf gives r.pdf. The operation id is the current time in
	// milliseconds followed by a random number from 0 to 999. The upload button stays disabled
	// until doUploadOver runs.
	out.write("\");\r\n\t\tremove.click(function(){ $(this).parent().remove(); doRefreshHeight(); return false; });\r\n\t\tdiv.append(remove);\r\n\t}\r\n\t$(\"#Div_FileList\").append(div);\r\n\tdoRefreshHeight();\r\n}\r\nfunction doDownload(obj){\r\n\tvar path = $(obj).attr(\"Tx_Path\");\r\n\ttry{\r\n\t\tparent.downloadAttachment(path);\r\n\t}catch(e){\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/data/action_download_attachment.jsp\");\r\n\t\turl.put(\"Tx_Path\", path);\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n/** the upload action finds its operation and file name in the cache, and leaves the stored path and the result there ***/\r\nfunction doUpload(){\r\n\tvar file = $(\"#Input_File\").val();\r\n\tif(file==null || file.length==0) return;\r\n\tvar name = file.substring(Math.max(file.lastIndexOf(\"/\"), file.lastIndexOf(\"\\\\\"))+1);\r\n\tOperationId = new Date().getTime() + \"\" + Math.floor(Math.random()*1000);\r\n\tKWin.setCacheValue(UserId + \"_Pk_OperationId_CreateFile\", OperationId);\r\n\tKWin.setCacheValue(OperationId + \"_Tx_Name\", name);\r\n\t$(\"#Bt_Upload\").attr(\"disabled\", true);\r\n\tdocument.getElementById(\"Form_Upload\").submit();\r\n}\r\nfunction doUploadOver(){\r\n\tif(OperationId==null) return;\r\n\tvar status = KWin.getCacheValue(OperationId + \"_Progress_UploadStatus\");\r\n\tif(status==\"1\"){\r\n\t\taddFile(KWin.getCacheValue(OperationId + \"_Progress_Path\"));\r\n\t}else{\r\n\t\tKWin.Alert(\"");
	out.write(JspTools.jsESC(KBus.getLang("v.upload+v.fail")));
	// On failure the error text stored in the cache is appended to the alert. The operation id is
	// then cleared, so the next load of the hidden frame is ignored, and the form and button are
	// reset for another upload.
	out.write(": \" + KWin.getCacheValue(OperationId + \"_Progress_UploadError\"));\r\n\t}\r\n\tOperationId = null;\r\n\tdocument.getElementById(\"Form_Upload\").reset();\r\n\t$(\"#Bt_Upload\").attr(\"disabled\", false);\r\n}\r\n");
	out.write("</script>\r\n");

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
