/*
 * Serves an HTML page for choosing several local files and uploading them one after another into a
 * folder. The request parameter Pk_OperationId is read once and, passed through jsEscape, prefixes
 * every browser cache key the page's script reads or writes. That shared prefix lets this page
 * exchange the target folder and upload progress with other pages that use the same operation id.
 * In the browser, a SWFUpload instance queues files into a datagrid, and doSave checks the folder,
 * the permission and name clashes before uploading row 1. Each finished upload then starts the
 * next row, until the last row is done.
 */
package org.apache.jsp.basic.file.operation_005fcreatefile.upload;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

/*
 *	简介:批量上传文件
 *	参数:
 *       Pk_OperationId  上传前的目录所使用的操作Id
 */
public final class page_005fupload_005fmulti_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by every instance; it hands out the page context per request and the
   * application context used in _jspInit.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns it, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // _jspInit runs before any request is served, so the expression factory is ready when
    // _jspService runs.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up as a servlet-context attribute keyed by the class name; it is null when no such
    // attribute was set.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a JavaScript string literal; null stays null. */
  private static String jsEscape(String value) {
    if (value == null)
      return null;
    // The length is only a starting capacity; each escaped character adds six characters, so the
    // builder may grow.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')
        sb.append(c);
      else
        sb.append(String.format("\\u%04x", (int) c));
    }
    return sb.toString();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


  Object _jspx_resourceInject_0 = null;
  Object _jspx_resourceInject_1 = null;
  Object _jspx_resourceInject_2 = null;
  Object _jspx_resourceInject_3 = null;
  Object _jspx_resourceInject_4 = null;
  try {
    // The content type is set before the page context exists, so the writer it creates encodes the
    // page as UTF-8.
    response.setContentType("text/html; charset=utf-8");
    // Arguments mean: no error page URL, take part in the session, use an 8192-byte buffer, and
    // auto-flush when it fills.
    pageContext = _jspxFactory.getPageContext(this, request, response,
    			null, true, 8192, true);
    _jspx_page_context = pageContext;
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;
      out.write("\r\n\r\n");
      			
	/*** 获取本页面的参数 ***/
	String Pk_OperationId = JspTools.getPara(request,"Pk_OperationId");
			
      // The swfupload class is absolutely positioned so that the upload button can sit over the
      // spanButton placeholder in the last table row.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/swfupload/swfupload.swfobject.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/swfupload/swfupload.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<style type=\"text/css\">\r\n.swfupload {\r\n\tposition: absolute;\r\n\tz-index: 1;\r\n}\r\n</style>\r\n<body style='margin:0px;'>\r\n\r\n<table id='MainTable' width=100% style=\"table-layout:fixed;\" border=\"0\" cellspacing=0 cellpadding=0 >\r\n\t<tr>\r\n\t\t<td align=\"left\" valign='top'>\t\t\r\n\t\t\t");
      // Every visible label comes from KBus.getLang by key, so the page text follows whatever
      // language that lookup uses.
      out.print(KBus.getLang("v.waituploadlist"));
      out.write(":\r\n\t\t</td>\t\t\t\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<div id=\"DataGrid_Div\" style='width:100%;height:200px;'></div>\t\t\t\t\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=30 valing=top>\r\n\t\t<td align='right'><span id='spanButton'></span><button>");
      out.print(KBus.getLang("v.browesmutilfile"));
      // On load the parent window must provide setContentHeight, which receives the height of
      // MainTable so the frame can fit it.
      out.write("</button></td>\r\n\t</tr>\r\n</table>\t\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 载入页面时，设置父页面的高度 ***/\r\n$(document).ready(function(){\r\n\twindow.parent.setContentHeight( $('#MainTable').height() );\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 初始化电子表格 ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"85%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"15%\", \"\");\t\t\r\n});\r\n\r\n/**\r\nFileObject-File Object包含了一组可用的文件属性，很多处理事件都会传递一个File Object参数来访问该文件的相关属性。\r\n{\r\n\tid : string,\t\t\t SWFUpload控制的文件的id,通过指定该id可启动此文件的上传、退出上传等\r\n\tindex : number,\t\t\t 文件在选定文件队列（包括出错、退出、排队的文件）中的索引，getFile可使用此索引\r\n\tname : string,\t\t\t 文件名，不包括文件的路径。 \r\n\tsize : number, \t\t\t 文件字节数 \r\n\ttype : string, \t\t\t 客户端操作系统设置的文件类型 \r\n\tcreationdate : Date, \t 文件的创建时间 \r\n\tmodificationdate : Date, 文件的最后修改时间 \r\n\tfilestatus : number      文件的当前状态，对应的状态代码可查看SWFUpload.FILE_STATUS \r\n}\r\nStats Object\r\n该对象提供了上传队列的状态信息，访问实例的getStats方法可获取此对象。\r\n该对象包括下面属性：\r\n{\r\n\tin_progress : number\t\t 值为1或0，1表示当前有文件正在上传，0表示当前没有文件正在上传\r\n\tfiles_queued : number\t\t 当前上传队列中存在的文件数量\r\n\tsuccessful_uploads : number\t 已经上传成功（uploadSuccess触发）的文件数量\r\n\tupload_errors : number\t\t 已经上传失败的文件数量 (不包括退出上传的文件)\r\n\tupload_cancelled : number\t 退出上传的文件数量\r\n\tqueue_errors : number\t\t 入队失败（fileQueueError触发）的文件数量\r\n} \r\n所有这些属性的值都可以使用setStats方法来修改，除了in_progress 和 files_queued。\r\n**/\r\nvar swf_Instance;\r\n$(document).ready( function() {\r\n\tvar swf_object = {\r\n\t\tflash_url : \"/kass/common_js/swfupload/swfupload.swf\",\r\n");
      // In SWFUpload, 0 for the upload and queue limits means no limit; each file is posted
      // separately to action_upload_file.jsp.
      out.write("\t\tupload_url: \"/kass/basic/file/operation_createfile/upload/action_upload_file.jsp\",\t\t\r\n\t\tfile_types : \"*.*\",\r\n\t\tfile_types_description : \"All Files\",\r\n\t\tfile_upload_limit : 0,\r\n\t\tfile_queue_limit : 0,\r\n\t\tdebug: false,\r\n\t\tbutton_width: \"100\",\r\n\t\tbutton_height: \"25\",\r\n\t\tbutton_placeholder_id: \"spanButton\",\r\n\t\tbutton_cursor: SWFUpload.CURSOR.HAND,\t\t\t\t\t/**** 定义鼠标样式为手形 ***/\r\n\t\tbutton_window_mode : SWFUpload.WINDOW_MODE.TRANSPARENT,\r\n\t\tfile_queued_handler : addFileEventHandler,\t\t\t\t/**** 选择文件执行的事件 ***/\r\n\t\tfile_dialog_complete_handler : addFileCompleteElement,\t/*** 从对话框中选中了多少个文件，有多少被添加到上传队列中去了,需要在这里遍历待上传列表中是否存相同名字的文件 ****/\t\t\t\t\r\n\t\tupload_start_handler : startFileUploadCheck,\r\n\t\tfile_queue_error_handler :addFileErrorHandler,\r\n\t\tupload_complete_handler : uploadComleteHandler\r\n\t};\r\n\tswf_Instance = new SWFUpload(swf_object);\t\t\r\n});\r\n\r\n\r\nvar map = new HashMap();/*** 记录每次添加后重复的文件对象 ***/\r\n/*** 添加文件后需要在电子表格添加一行 ***/\r\nvar addFileEventHandler = function (fileobject) {\r\n\tvar FileName = fileobject.name;\r\n\tvar FileId = fileobject.id;\t\t\r\n");
      // A file whose name already has a row is not added again; its queue id goes into map, and
      // the dialog-complete handler cancels every such id and lists the names in one alert.
      // Choosing a.txt when it is already listed cancels only the new copy.
      out.write("\tif( $(\"#DataGrid_Div\").find(\"[@FileName=\"+FileName+\"]\").length>0 ){\r\n\t\tmap.put(FileName,FileId);\r\n\t\treturn;\r\n\t}\r\n\tvar obj =  $(\"#DataGrid_Div\").Datagrid_AddRow(FileName , \"<img onclick=\\\"removeFileUpload('\"+FileId+\"')\\\" src='/kass/basic/file/image/delete.gif'>\");\r\n\tobj.attr(\"FileId\",FileId);\r\n\tobj.attr(\"FileName\",FileName);\t\t\t\r\n};\r\n/*** 添加完之后检查是否存在相同的文件名称,如果存在则需要移除本次添加的文件对象 ***/\r\nvar addFileCompleteElement = function(SelectFileNumber, AddQueuedNumber){\r\n\tvar keys = map.keys();\t\r\n\tif(keys.length>0){\t\t\r\n\t\tfor(var i=0;i<keys.length;i++){\r\n\t\t\tswf_Instance.cancelUpload(map.get(keys[i]));\r\n\t\t\tmap.remove(keys[i]);\r\n\t\t}\r\n\t\t/**** m.000026=该目录下已存在相同名称的文件/文件夹 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000026"));
      // The completion handler finds the finished file's row and uploads the next one. With 3
      // rows, finishing row 2 starts row 3; finishing row 3 stops because 3 >= 3, and an unknown
      // id stops at -1.
      out.write("<br>\"+keys+\"<br>\");\r\n\t}\t\r\n};\r\n/*** 文件添加失败的处理 ***/\r\nvar addFileErrorHandler = function(fileobject, errorcode, message){\t\r\n\t\r\n};\r\nvar startFileUploadCheck = function (fileobject) {\t\r\n\treturn true;\r\n};\r\n/*** \r\n指定file_id来退出文件的上传，从上传队列中删除该文件。\r\n如果忽略file_id，那么默认文件上传队列中的第一个文件将被退出上传。\r\n如果取消的文件是正在上传，那么会触发uploadError事件。\r\n***/\r\nfunction removeFileUpload(fileid){\t\r\n\tswf_Instance.cancelUpload(fileid);\r\n\tremoveDatagridRow(fileid);\r\n}\r\nfunction removeDatagridRow(fileid){\r\n\tvar Row =  $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n\tfor(var i=1;i<=Row;i++){\r\n\t\tvar obj =$(\"#DataGrid_Div\").Datagrid_GetRow(i);\t\r\n\t\tvar FileId = obj.attr(\"FileId\");\r\n\t\tif(obj.attr(\"FileId\")==fileid){\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_DeleteRow(i);\r\n\t\t\tbreak;\r\n\t\t}\r\n\t\r\n\t}\r\n}\r\n/** 上传某个文件完毕后执行的事件函数。继续上传下一个文件 ***/\r\nvar uploadComleteHandler = function (fileobject) {\r\n\tvar FileId = fileobject.id;\t\t\r\n\tvar rowNumber = -1;\r\n\tfor(var i=1; i<=$(\"#DataGrid_Div\").Datagrid_GetSize(); i++){\r\n\t\tvar Tr_obj =$(\"#DataGrid_Div\").Datagrid_GetRow(i);\r\n\t\tif( Tr_obj.attr(\"FileId\")==FileId ){\r\n");
      // doSave refuses to start when the grid has no rows.
      out.write("\t\t\trowNumber=i;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\tif(rowNumber<0)\r\n\t\treturn;\r\n\tif(rowNumber>=$(\"#DataGrid_Div\").Datagrid_GetSize())\r\n\t\treturn;\r\n\trowNumber++;\r\n\t\r\n\t/** 上传第 X 个文件 ***/\r\n\tdoUploadFileAt(rowNumber);\r\n};\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 递交保存 ***/\r\nfunction doSave(){\r\n\tvar Row =  $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n\tif(Row<=0){\t\t\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000035"));
      // The operation id is escaped because it lands inside a quoted JavaScript string; the parent
      // folder is read from the cache under that id's prefix.
      out.write("\");\t/*** m.000035=请选择本机上的某个文件 **/\r\n\t\treturn;\r\n\t}\r\n\t/** 检查是否能执行上传的操作 ***/\r\n\tvar Tx_ParentPath = KWin.getCacheValue(\"");
      out.print(jsEscape(Pk_OperationId));
      out.write("_Tx_ParentPath\");\r\n\tif(Tx_ParentPath.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.parentfold"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif( !KWin.hasPermission(Tx_ParentPath, \"");
      // The permission code is written into the script as the number 4.
      out.print(4);
      out.write("\")){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000037"));
      // Name clashes are checked against the server before anything is uploaded. A folder "/docs"
      // gives "/docs/a.txt", while the root "/" gives "/a.txt" instead of "//a.txt". The first
      // clash aborts the whole save.
      out.write("\");  /**** m.000037=权限不够,无法执行该操作 ****/\r\n\t\treturn;\r\n\t}\r\n\t/** 检查是否已经存在同名文件/文件夹存在 ***/\r\n\tfor(var i=1; i<=Row;i++){\r\n\t\tvar Tr_obj =$(\"#DataGrid_Div\").Datagrid_GetRow(i);\r\n\t\tvar FileName = Tr_obj.attr(\"FileName\");\r\n\t\tvar fullPath = Tx_ParentPath +\"/\"+FileName;\r\n\t\tif(Tx_ParentPath=='/')\r\n\t\t\t fullPath = Tx_ParentPath + FileName;\r\n\t\tif(KWin.isFile(fullPath) || KWin.isDir(fullPath)){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000033"));
      // Uploading starts only at row 1; the rest follow through the completion handler, so rows
      // are sent strictly in grid order.
      out.write("\");  /**** m.000033=该文件/文件夹已存在 ****/\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\r\n\r\n\t/** 检查完毕。执行保存的操作 ***/\r\n\twindow.parent.showProgress();\t\t/** 显示进度条 ***/\r\n\r\n\t/** 上传第1个文件 **/\r\n\tdoUploadFileAt(1);\r\n}\r\n/** 上传第 X 个文件 ***/\r\nfunction doUploadFileAt(row){\r\n\tvar Tr_obj =$(\"#DataGrid_Div\").Datagrid_GetRow(row);\r\n\tvar FileName = Tr_obj.attr(\"FileName\");\r\n\tvar FileId = Tr_obj.attr(\"FileId\");\r\n\t\r\n\t/** 保存一些信息到缓存中 ***/\r\n\tKWin.setCacheValue(\"");
      // Name, position and total are cached before startUpload, so the progress display can read
      // which file is in flight.
      out.print(jsEscape(Pk_OperationId));
      out.write("_Tx_Name\", FileName );\t\t\t\t\t\t\t\t\t/** 当前传输的文件名称 ***/\r\n\tKWin.setCacheValue(\"");
      out.print(jsEscape(Pk_OperationId));
      out.write("_I_CurrentCount\", row );\t\t\t\t\t\t/** 当前传输的文件是第几个 ***/\r\n\tKWin.setCacheValue(\"");
      out.print(jsEscape(Pk_OperationId));
      out.write("_I_TotalCount\", $(\"#DataGrid_Div\").Datagrid_GetSize() );\t/** 总计需要传输的文件数量 ***/\r\n\t\r\n\t/** 执行上传操作 ***/\r\n\tswf_Instance.startUpload(FileId);\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly; any other error discards buffered output and
      // goes to the page's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // An IOException while clearing is ignored, because the buffer may already have been
        // flushed to the client.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released in finally, so it is returned even when rendering throws.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
