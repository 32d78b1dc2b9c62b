/*
 * Serves an HTML page that lets a user pick several local files and upload them, one after
 * another, into the folder named by the Tx_Path request parameter. The service method writes fixed
 * markup and script and inserts localized labels from KBus.getLang and the escaped path into
 * script string literals. In the browser, a SWFUpload widget fills a grid with one row per chosen
 * file. Before uploading, the script checks each target path and the folder permission through
 * Ajax calls. It then uploads the rows in grid order, polling a per-row completion flag every
 * second before moving on to the next row.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005fmulti_005ffile;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

public final class page_005fupload_005fmulti_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; it supplies the page context for each request in _jspService and the
   * application context read once in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request. The annotation processor is whatever the servlet context holds
   * under that class name, and is null when no such attribute is set.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // Null is returned unchanged; JspWriter.print then writes the text null wherever the value is
    // printed into the script.
    if (value == null) {
      return null;
    }
    // The input length is only a starting capacity, since each escape grows the output and the
    // builder expands as needed.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // Each input character is handled once, so backslashes added by an escape are never
        // escaped again; for example C:\x"y becomes C:\\x\"y.
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become unicode escapes so a value such as </script> cannot end the
        // enclosing script element; the script engine reads them back as the same characters.
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        // A raw line terminator would end a JavaScript string literal early, so CR, LF, U+2028 and
        // U+2029 are all written as escape sequences.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        // All other characters, including non-ASCII ones, are copied unchanged and rely on the
        // UTF-8 response encoding.
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // The content type is set before any output is written, so the page is sent as UTF-8 HTML.
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. With autoflush, output beyond the buffer may already be sent before an
      // exception occurs.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
 
	// Later used as the prefix of the client cache key <userId>_<FilePath>_I_MultiFile_Order set
	// for each file as it starts uploading.
	String threadUserId = KBus.getThreadUserId();
	// Escaped once here because every place it is printed sits inside a double-quoted script
	// string.
	String para = escapeJs(JspTools.getPara(request, "Tx_Path"));
	
/**
	根据地址打开多文件上传的页面	
**/

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/swfupload/swfupload.swfobject.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/swfupload/swfupload.js\"></script>\r\n\r\n\r\n<html>\r\n<style type=\"text/css\">\r\n.swfupload {\r\n\tposition: absolute;\r\n\tz-index: 1;\r\n}\r\n</style>\r\n\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n<center>\r\n<!-- 选择文件开始 -->\r\n<div id=\"SelectFile\" style='width:93%; height:100%; margin-top:10px;'>\t\t\r\n\t<table id='MainTable' width=100% style=\"table-layout:fixed;\" border=\"0\" cellspacing=0 cellpadding=0 >\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" valign='top'>\t\t\r\n\t\t\t\t");
      out.print(KBus.getLang("v.waituploadlist"));
      out.write(":\r\n\t\t\t</td>\t\t\t\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style='width:100%;height:150px;'></div>\t\t\t\t\t\t\t\t\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height=5><td></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td align='right'><span id='spanButton'></span><button>");
      out.print(KBus.getLang("v.browesmutilfile"));
      out.write("</button></td>\r\n\t\t</tr>\r\n\t</table>\t\t\t\r\n\t<table width=100% style=\"table-layout:fixed;\" border=\"0\" cellspacing=0 cellpadding=0 >\t\r\n\t\t<tr height='10px;'>\r\n\t\t\t<td align=\"right\"></td>\r\n\t\t</tr>\r\n\t\t<tr><td height=25px align='right'><button onclick=\"doUpload();\">");
      out.print(KBus.getLang("v.upload"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // On load, the progress frame is hidden and the grid gets two headers: a name column at 75%
      // and an operation column at 25%.
      out.write("</button></td></tr>\r\n\t</table>\r\n</div>\r\n<!-- 选择文件结束 -->\r\n<iframe id='ProgressFrame' name=\"ProgressFrame\" src=\"\" style='display:none' width=100% height=100% frameborder=no noresize scrolling=\"no\"></iframe>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t$(\"#ProgressFrame\").hide();\r\n\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"75%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"25%\", \"\");\t\t\r\n});\r\n\r\n\r\n/**\r\nFileObject-File Object包含了一组可用的文件属性，很多处理事件都会传递一个File Object参数来访问该文件的相关属性。\r\n{\r\n\tid : string,\t\t\t SWFUpload控制的文件的id,通过指定该id可启动此文件的上传、退出上传等\r\n\tindex : number,\t\t\t 文件在选定文件队列（包括出错、退出、排队的文件）中的索引，getFile可使用此索引\r\n\tname : string,\t\t\t 文件名，不包括文件的路径。 \r\n\tsize : number, \t\t\t 文件字节数 \r\n\ttype : string, \t\t\t 客户端操作系统设置的文件类型 \r\n\tcreationdate : Date, \t 文件的创建时间 \r\n\tmodificationdate : Date, 文件的最后修改时间 \r\n\tfilestatus : number      文件的当前状态，对应的状态代码可查看SWFUpload.FILE_STATUS \r\n}\r\n\r\nStats Object\r\n该对象提供了上传队列的状态信息，访问实例的getStats方法可获取此对象。\r\n该对象包括下面属性：\r\n{\r\n\tin_progress : number\t\t 值为1或0，1表示当前有文件正在上传，0表示当前没有文件正在上传\r\n\tfiles_queued : number\t\t 当前上传队列中存在的文件数量\r\n\tsuccessful_uploads : number\t 已经上传成功（uploadSuccess触发）的文件数量\r\n\tupload_errors : number\t\t 已经上传失败的文件数量 (不包括退出上传的文件)\r\n\tupload_cancelled : number\t 退出上传的文件数量\r\n\tqueue_errors : number\t\t 入队失败（fileQueueError触发）的文件数量\r\n} \r\n所有这些属性的值都可以使用setStats方法来修改，除了in_progress 和 files_queued。\r\n**/\r\nvar swf_Instance;\r\n$(document).ready( function() {\r\n\t\r\n\t\r\n\tvar swf_object = {\r\n\t\tflash_url : \"/kass/common_js/swfupload/swfupload.swf\",\r\n");
      // Each file is posted to action_upload_multi_file_save.jsp. The handler variables are
      // assigned later in the same script, but they are already set by the time the ready callback
      // runs.
      out.write("\t\tupload_url: \"/kass/units/mydocument/operation_uploadfile/upload_multi_file/action_upload_multi_file_save.jsp\",\t\t\r\n\t\tfile_types : \"*.*\",\r\n\t\tfile_types_description : \"All Files\",\r\n\t\tfile_upload_limit : 0,\r\n\t\tfile_queue_limit : 0,\r\n\t\tdebug: false,\r\n\t\tbutton_width: \"100\",\r\n\t\tbutton_height: \"25\",\r\n\t\tbutton_placeholder_id: \"spanButton\",\r\n\t\tbutton_cursor: SWFUpload.CURSOR.HAND,/**** 定义鼠标样式为手形 ***/\r\n\t\tbutton_window_mode : SWFUpload.WINDOW_MODE.TRANSPARENT,\r\n\t\tfile_queued_handler : addFileEventHandler,\t\t\t\t/**** 选择文件执行的事件 ***/\r\n\t\tfile_dialog_complete_handler : addFileCompleteElement,\t/*** 从对话框中选中了多少个文件，有多少被添加到上传队列中去了,需要在这里遍历待上传列表中是否存相同名字的文件 ****/\t\t\t\t\r\n\t\tupload_start_handler : startFileUploadCheck,\r\n\t\tfile_queue_error_handler :addFileErrorHandler\r\n\t};\r\n\tswf_Instance = new SWFUpload(swf_object);\t\t\r\n});\r\n\r\n\r\nvar map = new HashMap();/*** 记录每次添加后重复的文件对象 ***/\r\n/*** 添加文件后需要在电子表格添加一行 ***/\r\nvar addFileEventHandler = function (fileobject) {\r\n\tvar FileName = fileobject.name;\r\n\tvar FileId = fileobject.id;\t\t\r\n\tif( $(\"#DataGrid_Div\").find(\"[@FileName=\"+FileName+\"]\").length>0 ){\r\n");
      // A name that already has a grid row is not added again; its SWFUpload id goes into map
      // keyed by name. If the same name arrives twice in one selection, the later id replaces the
      // earlier one. When the dialog closes, each id in the map is cancelled, the map is emptied,
      // and the duplicate names are shown in one alert.
      out.write("\t\tmap.put(FileName,FileId);\r\n\t\treturn;\r\n\t}\t\r\n\tvar obj =  $(\"#DataGrid_Div\").Datagrid_AddRow(FileName , \"<a href='#' onclick=\\\"removeFileUpload('\"+FileId+\"')\\\"><img src='/kass/basic/file/image/delete.gif'></a></a>\");\r\n\tobj.attr(\"FileId\",FileId);\r\n\tobj.attr(\"FileName\",FileName);\t\t\t\r\n};\r\n\r\n\r\n/*** 添加完之后检查是否存在相同的文件名称,如果存在则需要移除本次添加的文件对象 ***/\r\nvar addFileCompleteElement = function(SelectFileNumber, AddQueuedNumber){\r\n\tvar keys = map.keys();\t\r\n\tif(keys.length>0){\t\t\r\n\t\tfor(var i=0;i<keys.length;i++){\r\n\t\t\tswf_Instance.cancelUpload(map.get(keys[i]));\r\n\t\t\tmap.remove(keys[i]);\r\n\t\t}\r\n\t\t/**** m.000026=该目录下已存在相同名称的文件/文件夹 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000026"));
      // The helpers return false for an empty path without sending a request. Otherwise they
      // return true only when the Ajax reply is exactly the string true.
      out.write("<br>\"+keys+\"<br>\");\r\n\t}\t\r\n};\r\n\r\n/*** 文件添加失败的处理 ***/\r\nvar addFileErrorHandler = function(fileobject, errorcode, message){\t\r\n\t\r\n};\r\nvar startFileUploadCheck = function (fileobject) {\t\r\n\treturn true;\r\n};\r\n\r\n/*** \r\n指定file_id来退出文件的上传，从上传队列中删除该文件。\r\n如果忽略file_id，那么默认文件上传队列中的第一个文件将被退出上传。\r\n如果取消的文件是正在上传，那么会触发uploadError事件。\r\n***/\r\nfunction removeFileUpload(fileid){\r\n\tswf_Instance.cancelUpload(fileid);\r\n\tremoveDatagridRow(fileid);\r\n}\r\n\r\nfunction removeDatagridRow(fileid){\r\n\tvar Row =  $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n\tfor(var i=1;i<=Row;i++){\r\n\t\tvar obj =$(\"#DataGrid_Div\").Datagrid_GetRow(i);\t\r\n\t\tif(obj.attr(\"FileId\")==fileid){\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_DeleteRow(i);\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n}\r\n\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 判断一个路径是否为文件 ***/\r\nfunction isFile(path){\r\n\tif(path.length==0)\r\n\t\treturn false;\r\n\tvar result = Ajax(\"/kass/units/mydocument/ajax/ajax_check_isfile.jsp\",{\"Tx_Path\":path});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n\r\n/*** 判断一个路径是否为文件夹 ***/\r\nfunction isDir(path){\r\n\tif(path.length==0)\r\n");
      // An upload is refused when the grid has no rows.
      out.write("\t\treturn false;\r\n\tvar result = Ajax(\"/kass/units/mydocument/ajax/ajax_check_isdir.jsp\",{\"Tx_Path\":path});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n</script>\r\n<script>\r\nvar CurUploadNumber = 1;\r\n\r\n/*** 执行上传操作 ****/\r\nfunction doUpload()\r\n{\t\t\t\t\r\n\tvar Row =  $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n\tif(Row<=0){\t\t\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000035"));
      // The target path joins the folder and the file name, adding a slash unless the folder is
      // the root. For example, /docs and a.txt give /docs/a.txt, while / and a.txt give /a.txt. If
      // any target already exists as a file or folder, the whole upload stops after one alert.
      out.write("\");\t/*** m.000035=请选择本机上的某个文件 **/\r\n\t\treturn;\r\n\t}\t\r\n\t\r\n\tfor(var i=1;i<=Row;i++){\r\n\t\tvar Tr_obj =$(\"#DataGrid_Div\").Datagrid_GetRow(i);\t\t\r\n\t\tif(Tr_obj==null){\r\n\t\t\tcontinue;\r\n\t\t}\r\n\t\tvar FileName = Tr_obj.attr(\"FileName\");\r\n\t\tvar FilePath = \"\";\r\n\t\tif(\"");
      out.print(para);
      out.write("\"==\"/\"){\r\n\t\t\tFilePath = \"");
      out.print(para);
      out.write("\"+FileName;\r\n\t\t}else{\r\n\t\t\tFilePath = \"");
      out.print(para);
      out.write("/\"+FileName;\r\n\t\t}\r\n\t\tvar isExist = isFile(FilePath) || isDir(FilePath);\r\n\t\tif(isExist){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000033"));
      // The permission check runs once for the target folder, not once per file, after all the
      // name checks have passed.
      out.write("\"+\":\"+FileName);  /**** m.000033=该文件/文件夹已存在 ****/\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\t\r\n\t/** 检查是否能执行上传的操作 ***/\r\n\tvar hasPermission = Ajax(\"/kass/units/mydocument/ajax/ajax_check_permission.jsp\",{\"Tx_Path\":\"");
      out.print(para);
      out.write("\",\"I_PermissionType\":\"");
      // Written as the literal permission type 8 in the Ajax parameters.
      out.print(8);
      out.write("\"});\t\t\r\n\tif( hasPermission!=\"true\"){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000037"));
      // Uploads one row and returns. An index past the last row means every row is done, so the
      // page moves to the success dialog. For example, with three rows the calls go 1, 2, 3, then
      // 4, which is greater than 3 and ends the sequence. A row without a file name returns
      // without starting an upload or scheduling another poll.
      out.write("\")   /**** m.000037=您的权限不够, 无法执行该操作 ****/\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\tKWin.Dialog_SetSize(window,400,300);\r\n\tvar obj =$(\"#DataGrid_Div\").Datagrid_GetRow(1);\r\n\tdoStartUpload(CurUploadNumber);\r\n\t\t\t\r\n}\r\n\r\nfunction doStartUpload(uploadIndex){\t\r\n\t\r\n\tvar CountNumber =  $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n\t/**** 查看num是否有效果 ***/\r\n\tif(uploadIndex > CountNumber){\t\r\n\t\tuploadSuccess();\t\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\tCurUploadNumber = uploadIndex;\r\n\tvar obj =$(\"#DataGrid_Div\").Datagrid_GetRow(CurUploadNumber);\t\r\n\tvar FileId = obj.attr(\"FileId\");\r\n\tvar FileName =  obj.attr(\"FileName\");\r\n\tif(FileName==null || FileName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar FilePath = \"\";\r\n\tif(\"");
      out.print(para);
      out.write("\"==\"/\"){\r\n\t\tFilePath = \"");
      out.print(para);
      out.write("\"+FileName;\r\n\t}else{\r\n\t\tFilePath = \"");
      out.print(para);
      // The server is told the target path first, and the row's flag MultiFilesUpload_<n> is reset
      // to false. This way the polling cannot read a true value left from an earlier run before
      // this file starts.
      out.write("/\"+FileName;\r\n\t}\r\n\t\r\n\t/*** 先将新建文件的地址传入到缓存中去 ****/\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_set_path.jsp\",{\"Tx_Path\":FilePath});\t\r\n\t\r\n\tvar Key=\"MultiFilesUpload_\"+CurUploadNumber;\t\t\t\r\n\tAjax(\"ajax_set_upload_multi_num.jsp\" , {\"Tx_Key\":Key,\"Tx_Value\":\"false\"});\r\n\tKWin.setCacheValue(\"");
      out.print(threadUserId);
      // DoListen polls the current row's flag every 1000 ms. Once the flag reads true, the next
      // row's upload is scheduled one second later, so uploads never overlap. uploadCancel reports
      // a cancelled path to the server and then shows the cancel message through uploadWarning.
      out.write("_\"+FilePath+\"_I_MultiFile_Order\",CurUploadNumber);\r\n\t\r\n\tshowProgress();\t\r\n\tswf_Instance.startUpload(FileId);\t\r\n\tDoListen();\t\r\n}\r\n\r\n\r\nfunction DoListen()\r\n{\t\t\r\n\t/**** 检查该文件是否上传完毕 ****/\r\n\tvar Key=\"MultiFilesUpload_\"+CurUploadNumber;\t\t\r\n\tvar IsFinished=Ajax(\"ajax_get_upload_multi_num.jsp\",{\"Tx_Key\":Key});\r\n\tif(IsFinished=='true')  /**** 如果上传完毕则执行上传第二个 ****/\r\n\t{\t\t\t\t\t\r\n\t\tvar num=CurUploadNumber+1;\r\n\t\tsetTimeout(\"doStartUpload(\"+num+\")\",1000);\r\n\t}\r\n\telse /**** 如果没有上传完,则执行执行监听 ****/\r\n\t{\r\n\t\tsetTimeout(\"DoListen()\",1000);\r\n\t}\r\n}\r\n\r\n\r\n/** 显示进度条 ***/\r\nfunction showProgress(){\r\n\t$(\"#ProgressFrame\").attr(\"src\", \"page_upload_multi_file_progress.jsp\");\r\n\t$(\"#SelectFile\").hide();\t\r\n\t$(\"#ProgressFrame\").show();\t\r\n}\r\n\r\n\r\n/** 用户已经点击了 取消 按钮 ***/\r\nfunction uploadCancel(FilePath){\r\n\t/*** 先将新建文件的地址传入到缓存中去 ****/\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_one_file_cancel.jsp\",{\"Tx_Path\":FilePath});\t\r\n\tuploadWarning(\"");
      out.print(KBus.getLang("m.000147"));
      // Both result functions replace this window with the shared dialog page, passing the message
      // and B_IsRefreshParent=true.
      out.write("\");\t/*** 上传被取消 ***/\t\t\t\t\r\n}\r\n\r\n/** 上传成功 ***/\r\nfunction uploadSuccess(){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",\"");
      out.print(KBus.getLang("m.000028"));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 上传取消***/\r\nfunction uploadWarning(Msg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Info\",Msg);\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page was deliberately stopped and is not reported. For other
      // errors, any unsent buffered output is dropped, and an IOException from clearing it is
      // ignored, before the exception is passed to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context obtained for the request is always
      // handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
