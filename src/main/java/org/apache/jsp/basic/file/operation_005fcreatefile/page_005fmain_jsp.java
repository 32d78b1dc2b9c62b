package org.apache.jsp.basic.file.operation_005fcreatefile;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 新建文件对话框: 上传多个文件到 Tx_Path (有表单模板模块时也可从表单模板新建) ***/
	String UserId = KBus.getThreadUserId();
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	Tx_Path = Tx_Path == null || Tx_Path.length() == 0 ? "" : KStringTools.parsePath(Tx_Path);
	String Tx_Category = JspTools.getPara(request, "Tx_Category") == null ? "" : JspTools.getPara(request, "Tx_Category");
	if(!(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path})){
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	if(!(Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 4})){
		JspTools.warn(out, KBus.getLang("m.000037"));	/*** m.000037=权限不够,无法执行该操作 ***/
		return;
	}

	/*** 本次操作的id: 上传页与保存动作通过缓存找到目标文件夹 ***/
	String Pk_OperationId = KStringTools.getRandomId();
	KBus.invoke("CacheModel", "put", new Object[]{null, UserId + "_Pk_OperationId_CreateFile", Pk_OperationId});
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_ParentPath", Tx_Path});
	if(Tx_Category.length() > 0)
		KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_Category", Tx_Category});
	boolean hasFormTemplate = KBus.hasModel("FileTemplateModel");

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin:5px;'>\r\n");
	out.write("<div style='margin-bottom:5px;'>" + KBus.getLang("v.location") + ": " + JspTools.htmlESC(Tx_Path) + "</div>\r\n");
	if(hasFormTemplate){
		out.write("<div style='margin-bottom:5px;'>" + KBus.getLang("v.type") + ": <select id='Tx_CreateType' onchange='doChangeType()'>"
			+ "<option value='upload' selected>" + KBus.getLang("v.upload+v.file") + "</option>"
			+ "<option value='form'>" + KBus.getLang("v.formtemplate") + "</option></select></div>\r\n");
	}
	out.write("<iframe id='ContentFrame' name='ContentFrame' src='' width=100% height=250 frameborder=no scrolling=no></iframe>\r\n");
	out.write("<div id='WaitDiv' style='display:none;padding:10px;'>" + KBus.getLang("v.wait") + "&nbsp;<span id='ProgressText'></span></div>\r\n");
	out.write("<div id='ButtonDiv' class='Div_Button_Container' style='text-align:right;'>"
		+ "<button id='Bt_Save' onclick='doSave()'>" + KBus.getLang("v.upload") + "</button>&nbsp;"
		+ "<button onclick='KWin.Dialog_Close(window)'>" + KBus.getLang("v.close") + "</button></div>\r\n");
	out.write("</body>\r\n</html>\r\n\r\n<script>\r\n");
	out.write("var OperationId = \"" + JspTools.jsESC(Pk_OperationId) + "\";\r\n");
	out.write("var ProgressTimer = null;\r\n");
	out.write("$(document).ready(function(){\r\n\tdoChangeType();\r\n});\r\n");
	out.write("/*** 选择新建方式: 上传文件 / 表单模板 ***/\r\nfunction doChangeType(){\r\n");
	out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload/page_upload_multi_file.jsp\");\r\n");
	if(hasFormTemplate){
		out.write("\tif($('#Tx_CreateType').val()=='form') url = new KUrl(\"/kass/units/filetemplate/upload/form/page_upload_form_file.jsp\");\r\n");
	}
	out.write("\turl.put(\"Pk_OperationId\", OperationId);\r\n\t$('#ContentFrame').attr('src', url.toString());\r\n}\r\n");
	out.write("/*** 内容页调整高度 ***/\r\nfunction setContentHeight(h){\r\n\t$('#ContentFrame').height(h);\r\n}\r\n");
	out.write("/*** 保存: 交给内容页 ***/\r\nfunction doSave(){\r\n\twindow.frames['ContentFrame'].doSave();\r\n}\r\n");
	out.write("/*** 等待 ***/\r\nfunction showWait(){\r\n\t$('#ButtonDiv').hide();\r\n\t$('#Tx_CreateType').attr('disabled', true);\r\n\t$('#WaitDiv').show();\r\n}\r\n");
	out.write("/*** 上传进度: 每个文件上传后保存动作写入缓存, 最后一个完成时显示结果 ***/\r\nfunction showProgress(){\r\n\tshowWait();\r\n");
	out.write("\tif(ProgressTimer==null) ProgressTimer = window.setInterval(doReadProgress, 500);\r\n}\r\n");
	out.write("function doReadProgress(){\r\n");
	out.write("\tvar total = KWin.getCacheValue(OperationId+\"_Progress_TotalCount\");\r\n");
	out.write("\tvar current = KWin.getCacheValue(OperationId+\"_Progress_CurrentCount\");\r\n");
	out.write("\tvar status = KWin.getCacheValue(OperationId+\"_Progress_UploadStatus\");\r\n");
	out.write("\tif(total.length>0) $('#ProgressText').html(current+\" / \"+total);\r\n");
	out.write("\tif(total.length==0 || current!=total || (status!=\"1\" && status!=\"-1\")) return;\r\n");
	out.write("\twindow.clearInterval(ProgressTimer);\r\n");
	out.write("\tvar error = KWin.getCacheValue(OperationId+\"_Progress_UploadError\");\r\n");
	out.write("\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\", \"true\");\r\n");
	out.write("\tif(error.length>0) url.put(\"Tx_Error\", error);\r\n");
	out.write("\telse url.put(\"Tx_Info\", \"" + KBus.getLang("m.000028") + "\");\t/*** m.000028=文件上传成功 ***/\r\n");
	out.write("\twindow.location = url.toString();\r\n}\r\n</script>");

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
