/*
 * Builds the create-file dialog for the folder in Tx_Path. The page first checks that the folder
 * exists and that the user holds permission code 4 on it. It then makes a random operation id and
 * stores it, the parent path and any preset category in CacheModel, so the page loaded in
 * ContentFrame and the save actions can find the target folder by that id. When FileTemplateModel
 * is present, a type selector offers form and sample templates; when CategoryModel is present, a
 * category and property frame is added. The inline script sends Save to the sample action or to
 * the content frame's doSave, then polls cached progress counters until every upload is reported,
 * and finally shows the result dialog.
 */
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
	/*** 新建文件对话框: 上传多个文件到 Tx_Path (有表单模板模块时也可从表单模板或样板模板新建; 有分类模块时填写分类和扩展属性) ***/
	String UserId = KBus.getThreadUserId();
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	// A missing or empty path becomes the empty string. Otherwise the value from
	// KStringTools.parsePath is the one that is checked, cached and shown.
	Tx_Path = Tx_Path == null || Tx_Path.length() == 0 ? "" : KStringTools.parsePath(Tx_Path);
	String Tx_Category = JspTools.getPara(request, "Tx_Category") == null ? "" : JspTools.getPara(request, "Tx_Category");
	// Each failed check writes a warning and returns before any cache entry is made, so a refused
	// request never gets an operation id. The return still passes through the finally block that
	// releases the page context.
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
	// The user-keyed entry points to this id, so a newer dialog by the same user replaces it. The
	// id-prefixed entries hold the parent path and, only when one was given, the category.
	KBus.invoke("CacheModel", "put", new Object[]{null, UserId + "_Pk_OperationId_CreateFile", Pk_OperationId});
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_ParentPath", Tx_Path});
	if(Tx_Category.length() > 0)
		KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_Category", Tx_Category});
	boolean hasFormTemplate = KBus.hasModel("FileTemplateModel");
	boolean hasCategory = KBus.hasModel("CategoryModel");
	/*** 样板模板的扩展名: 文件名没有时补上 ***/
	String sampleExts = "";
	// The samples != null test in the loop covers both a missing template module and a null answer
	// from it. Each name maps to its template file's extension in the SampleExt object, with both
	// values JS-escaped for double-quoted literals.
	String[] samples = hasFormTemplate ? (String[])KBus.invoke("FileTemplateModel", "getAllSampleTemplate", null) : null;
	for(int i = 0; samples != null && i < samples.length; i++)
		sampleExts += "SampleExt[\"" + JspTools.jsESC(samples[i]) + "\"] = \"" + JspTools.jsESC(KStringTools.getFileExt((String)KBus.invoke("FileTemplateModel", "getSampleTemplatePath", new Object[]{samples[i]}))) + "\";\r\n";

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin:5px;'>\r\n");
	out.write("<div style='margin-bottom:5px;'>" + KBus.getLang("v.location") + ": " + JspTools.htmlESC(Tx_Path) + "</div>\r\n");
	// Without this selector, $('#Tx_CreateType').val() is undefined in the script, so doChangeType
	// shows ContentFrame and always loads the plain upload page.
	if(hasFormTemplate){
		out.write("<div style='margin-bottom:5px;'>" + KBus.getLang("v.type") + ": <select id='Tx_CreateType' onchange='doChangeType()'>"
			+ "<option value='upload' selected>" + KBus.getLang("v.upload+v.file") + "</option>"
			+ "<option value='form'>" + KBus.getLang("v.formtemplate") + "</option>"
			+ "<option value='sample'>" + KBus.getLang("v.sampletemplate") + "</option></select></div>\r\n");
	}
	out.write("<iframe id='ContentFrame' name='ContentFrame' src='' width=100% height=250 frameborder=no scrolling=no></iframe>\r\n");
	if(hasFormTemplate){
		out.write("<table id='SampleTable' width=100% style='table-layout:fixed;display:none;' border=0 cellspacing=0 cellpadding=0>"
			+ "<tr><td width='25%'>" + KBus.getLang("v.sampletemplate") + ":</td><td><table border=0 cellspacing=0 cellpadding=0 width=100%><tr>"
			+ "<td class='InputBtn_Input'><input type='text' id='Tx_TemplateName' disabled></td>"
			+ "<td class='InputBtn_Btn'><button onclick='doSelectSample()'>" + KBus.getLang("v.select") + "</button></td></tr></table></td></tr>"
			+ "<tr height='5px'><td colspan=2></td></tr><tr><td>" + KBus.getLang("v.file+v.name") + " (*):</td>"
			+ "<td><input type='text' id='Input_Name' style='width:100%'></td></tr></table>\r\n");
	}
	if(hasCategory){
		// PropFrame starts at height 0. The category page is given setPropHeight() as
		// Tx_AdjustHeightJs so it can size the frame once loaded.
		out.write("<iframe id='PropFrame' name='PropFrame' src='' width=100% height=0 frameborder=no scrolling=no></iframe>\r\n");
	}
	out.write("<div id='WaitDiv' style='display:none;padding:10px;'>" + KBus.getLang("v.wait") + "&nbsp;<span id='ProgressText'></span></div>\r\n");
	out.write("<div id='ButtonDiv' class='Div_Button_Container' style='text-align:right;'>"
		+ "<button id='Bt_Save' onclick='doSave()'>" + KBus.getLang("v.upload") + "</button>&nbsp;"
		+ "<button onclick='KWin.Dialog_Close(window)'>" + KBus.getLang("v.close") + "</button></div>\r\n");
	out.write("</body>\r\n</html>\r\n\r\n<script>\r\n");
	// The script gets the same operation id and parent path as the server-side cache entries, so
	// its cache reads and the sample action match them.
	out.write("var OperationId = \"" + JspTools.jsESC(Pk_OperationId) + "\";\r\n");
	out.write("var ProgressTimer = null;\r\n");
	out.write("var ParentPath = \"" + JspTools.jsESC(Tx_Path) + "\";\r\nvar SampleExt = {};\r\n" + sampleExts);
	// doChangeType runs on load to give ContentFrame its first page; the category frame is loaded
	// only once here, not on each type change.
	out.write("$(document).ready(function(){\r\n\tdoChangeType();\r\n");
	if(hasCategory){
		out.write("\tvar url = new KUrl(\"/kass/units/category/common/page_set_categories_props_oncreatefile.jsp\");\r\n");
		out.write("\turl.put(\"Tx_Path\", ParentPath);\r\n\turl.put(\"Tx_Category\", \"" + JspTools.jsESC(Tx_Category) + "\");\r\n");
		out.write("\turl.put(\"Tx_ColumnWidth\", \"25%\");\r\n\turl.put(\"Tx_AdjustHeightJs\", \"setPropHeight()\");\r\n");
		out.write("\t$('#PropFrame').attr('src', url.toString());\r\n");
	}
	out.write("});\r\n");
	out.write("/*** 选择新建方式: 上传文件 / 表单模板 / 样板模板 ***/\r\nfunction doChangeType(){\r\n");
	// With type "form", ContentFrame shows and SampleTable and PropFrame hide. With "sample",
	// ContentFrame hides and the other two show. With "upload", SampleTable alone hides.
	out.write("\tvar type = $('#Tx_CreateType').val();\r\n\t$('#ContentFrame').toggle(type!='sample');\r\n");
	out.write("\t$('#SampleTable').toggle(type=='sample');\r\n\t$('#PropFrame').toggle(type!='form');\r\n");
	out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload/page_upload_multi_file.jsp\");\r\n");
	if(hasFormTemplate){
		out.write("\tif($('#Tx_CreateType').val()=='form') url = new KUrl(\"/kass/units/filetemplate/upload/form/page_upload_form_file.jsp\");\r\n");
	}
	// Every type change reloads ContentFrame with the same operation id, so the content page
	// always reaches the cached parent path.
	out.write("\turl.put(\"Pk_OperationId\", OperationId);\r\n\t$('#ContentFrame').attr('src', url.toString());\r\n}\r\n");
	out.write("/*** 内容页调整高度 ***/\r\nfunction setContentHeight(h){\r\n\t$('#ContentFrame').height(h);\r\n}\r\n");
	out.write("/*** 保存: 先检查分类和属性并放入缓存, 样板模板由样板新建动作建立, 其余交给内容页 ***/\r\nfunction doSave(){\r\n");
	out.write("\tvar type = $('#Tx_CreateType').val();\r\n");
	if(hasCategory){
		// For upload and sample, category data is validated and copied to the cache before
		// creation starts. Form skips this, the same case in which PropFrame is hidden.
		out.write("\tvar f = window.frames['PropFrame'];\r\n\tif(type!='form'){\r\n\t\tif(!f.checkData()) return;\r\n");
		// Properties arrive as key=value pieces joined by #@#. Each is rewritten as key#@#value
		// and the results are joined by ##@@##, so "a=1#@#b=2" becomes "a#@#1##@@##b#@#2". A piece
		// with no "=" or with "=" first (k <= 0) is dropped.
		out.write("\t\tvar props = f.getFileProperty().split(\"#@#\"), ext = [];\r\n");
		out.write("\t\tfor(var i=0; i<props.length; i++){\r\n\t\t\tvar k = props[i].indexOf(\"=\");\r\n");
		out.write("\t\t\tif(k>0) ext.push(props[i].substring(0, k) + \"#@#\" + props[i].substring(k+1));\r\n\t\t}\r\n");
		out.write("\t\tKWin.setCacheValue(OperationId+\"_Tx_Category\", f.$('#Category_Input').val() || \"\");\r\n");
		out.write("\t\tKWin.setCacheValue(OperationId+\"_Tx_ExtProps\", ext.join(\"##@@##\"));\r\n");
		out.write("\t\tKWin.setCacheValue(OperationId+\"_Tx_CategoryProps\", f.getCategoryProperty());\r\n\t}\r\n");
	}
	// Sample creation is handled in this page; upload and form creation go to the page loaded in
	// ContentFrame, which has to define doSave.
	out.write("\tif(type=='sample') doSaveSample();\r\n\telse window.frames['ContentFrame'].doSave();\r\n}\r\n");
	out.write("/*** 分类和属性页调整高度, 对话框随之增高 ***/\r\nfunction setPropHeight(){\r\n\t$('#PropFrame').height(window.frames['PropFrame'].getTotalHeight());\r\n");
	// The dialog is resized to the body's scroll height so it grows along with the property frame.
	out.write("\tKWin.Dialog_SetSize(window, 0, document.body.scrollHeight);\r\n}\r\n");
	out.write("/*** 选择样板模板 ***/\r\nfunction doSelectSample(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/common/page_select_sample_template.jsp\");\r\n");
	out.write("\turl.put(\"Tx_SelectJs\", \"selectSampleAfter()\");\r\n\tKWin.Dialog_Open(window, \"" + KBus.getLang("v.sampletemplate") + "\", url.toString(), 500, 300);\r\n}\r\n");
	out.write("function selectSampleAfter(){\r\n\t$('#Tx_TemplateName').val(KWin.GetResultOfSelectOne());\r\n}\r\n");
	out.write("/*** 从样板模板新建 ***/\r\nfunction doSaveSample(){\r\n\tvar template = $('#Tx_TemplateName').val(), name = $('#Input_Name').val();\r\n");
	out.write("\tif(template.length==0){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000448") + "\");\t/*** m.000448=请选择一个模板 ***/\r\n\t\treturn;\r\n\t}\r\n");
	out.write("\tif(name.length==0){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000036") + "\");\t/*** m.000036=请输入名称 ***/\r\n\t\treturn;\r\n\t}\r\n");
	out.write("\tif(!KWin.isNameString(name)){\r\n\t\tKWin.Alert('" + KBus.getLang("m.000009") + "');\r\n\t\treturn;\r\n\t}\r\n");
	// An extension is appended when the text after the name's last dot differs from it. Example:
	// ext "docx" turns "report" into "report.docx" and leaves "report.docx" alone. A name with no
	// dot is compared whole.
	out.write("\tvar ext = SampleExt[template];\r\n\tif(ext && name.substring(name.lastIndexOf(\".\")+1)!=ext) name += \".\" + ext;\r\n");
	// The root case avoids a double slash: "/" gives "/a.txt", while "/x" gives "/x/a.txt".
	out.write("\tvar fullPath = ParentPath=='/' ? '/' + name : ParentPath + '/' + name;\r\n");
	// An existing file or folder at that path stops creation before any navigation.
	out.write("\tif(KWin.isFile(fullPath) || KWin.isDir(fullPath)){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000033") + "\");\t/*** m.000033=该文件/文件夹已存在 ***/\r\n\t\treturn;\r\n\t}\r\n");
	out.write("\tvar url = new KUrl(\"/kass/units/filetemplate/upload/sample/action_upload_sample_file.jsp\");\r\n");
	out.write("\turl.put(\"Tx_ParentPath\", ParentPath);\r\n\turl.put(\"Tx_Name\", name);\r\n\turl.put(\"Tx_TemplateName\", template);\r\n");
	// This dialog frame itself moves to the sample action, and the wait message stays up until
	// that page replaces it.
	out.write("\tshowWait();\r\n\twindow.location = url.toString();\r\n}\r\n");
	out.write("/*** 等待 ***/\r\nfunction showWait(){\r\n\t$('#ButtonDiv').hide();\r\n\t$('#Tx_CreateType').attr('disabled', true);\r\n\t$('#WaitDiv').show();\r\n}\r\n");
	out.write("/*** 上传进度: 每个文件上传后保存动作写入缓存, 最后一个完成时显示结果 ***/\r\nfunction showProgress(){\r\n\tshowWait();\r\n");
	// The null check keeps repeated calls from starting extra timers; polling runs every 500 ms.
	out.write("\tif(ProgressTimer==null) ProgressTimer = window.setInterval(doReadProgress, 500);\r\n}\r\n");
	out.write("function doReadProgress(){\r\n");
	out.write("\tvar total = KWin.getCacheValue(OperationId+\"_Progress_TotalCount\");\r\n");
	out.write("\tvar current = KWin.getCacheValue(OperationId+\"_Progress_CurrentCount\");\r\n");
	out.write("\tvar status = KWin.getCacheValue(OperationId+\"_Progress_UploadStatus\");\r\n");
	out.write("\tif(total.length>0) $('#ProgressText').html(current+\" / \"+total);\r\n");
	// Polling stops only when a total is known, the current count equals it, and the status is "1"
	// or "-1". Example: total "3" with current "2" keeps waiting, while "3", "3" and status "1"
	// finishes.
	out.write("\tif(total.length==0 || current!=total || (status!=\"1\" && status!=\"-1\")) return;\r\n");
	out.write("\twindow.clearInterval(ProgressTimer);\r\n");
	out.write("\tvar error = KWin.getCacheValue(OperationId+\"_Progress_UploadError\");\r\n");
	out.write("\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\", \"true\");\r\n");
	// The result dialog replaces this page and shows the cached error when one exists, otherwise
	// the upload success message.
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
