/*
 * Renders the category browsing page. It checks the user's read permission on the requested
 * category and gets the category's files through CategoryModel.doFilterFile. It lists directories
 * before files, cuts out one page of rows, and writes HTML with inline JavaScript: a breadcrumb
 * trail, a sub-category grid, a property filter panel, a toolbar and a data grid. _jspService
 * drives each request and calls getPropHtmls once per listed row to turn the configured view
 * columns into cell HTML, while htmlText and jsEsc escape values. Filter state passes between
 * requests through a cache entry that the page's own script writes and the next request reads
 * back.
 */
package org.apache.jsp.units.category.browse;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import java.io.IOException;
import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Servlet for the page: HttpJspBase supplies the servlet lifecycle around _jspInit, _jspService
 * and _jspDestroy, and JspSourceDependent lets the container ask getDependants for the pages
 * included into this one.
 */
public final class page_005fcategory_005fcontext_jsp extends HttpJspBase
                 implements JspSourceDependent {

/**
 * Shared by every instance; it hands out the page context at the start of each request, and
 * _jspService gives it back in its finally block.
 */
private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
/**
 * Paths of included pages, filled once by the static block below and returned as the same list
 * object by getDependants.
 */
private static List _jspx_dependants = new ArrayList<>(1);
/**
 * Set once in _jspInit from the application's JSP context for this servlet's context.
 */
private ExpressionFactory _el_expressionfactory;
/**
 * Set once in _jspInit from the servlet context attribute named after the AnnotationProcessor
 * class; stays null if no such attribute exists.
 */
private AnnotationProcessor _jsp_annotationprocessor;

// pages included into this JSP
static {
    // The relative segments resolve against this page's own folder; the container can check the
    // listed page for changes together with this one.
    _jspx_dependants.add("/units/category/browse/../../../basic/file/common/file_operation.jsp");
}

/**
 * Builds one HTML string per view column for a single path. The three arrays are parallel: at the
 * call in _jspService, cell holds the view property names, func their types and meta their
 * parameters, so func[i] picks the branch and meta[i] names the property or metadata key for
 * Tx_Property and Tx_Meta. The result has cell.length entries. A null, empty or unrecognised func
 * yields an empty string. Quotes inside the HTML are written as backslash-quote because each
 * string is later placed inside a double-quoted JavaScript argument of Datagrid_AddRow.
 */
public String[] getPropHtmls(String filePath, String cell[], String func[], String meta[]) throws Exception {

    // Read once per call and reused by every hasPermission check in the Tx_Permission branch, so
    // all of them test the same user.
    final String threadUserId     = KBus.getThreadUserId();
    // Looked up once per path, before the loop, so a row costs one isDir call however many columns
    // are shown. Many branches use it to skip file-only data for directories. The Boolean is
    // unboxed here, so the model has to return a value.
    final boolean isDir           = ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{filePath})).booleanValue();
    // Last path segment; it is the visible link text in the name column and the input for
    // getFileExt in the type column.
    final String name             = KStringTools.getName(filePath);

    // Sized from cell; func and meta are read with the same index i, so each needs at least
    // cell.length entries or the loop fails part way.
    String[] results              = new String[cell.length];
    
    for (int i = 0; i < cell.length; i++) {
        // Set before any check, so a column skipped by the continue below still holds an empty
        // string instead of null when the array is returned.
        results[i] = "";
        StringBuffer buffer       = new StringBuffer();
        String     curCell        = cell[i];
        String     curFunc        = func[i];
        String     curMeta        = meta[i];
        // A missing column type leaves results[i] as the empty string and goes on to the next
        // column without touching the buffer.
        if(curFunc == null || curFunc.length() == 0)
             continue;
        // Name column. The outer span has class Span_ContextMenu and carries Tx_Path and B_IsDir.
        // The right-click binding written near the end of _jspService finds these spans by class
        // and passes both attributes to showOperationMenuAt, so removing either attribute breaks
        // the context menu.
        if (curFunc.equals("Tx_Name")) {
            buffer.append("<span class='Span_ContextMenu' Tx_Path=\\\""+htmlText(filePath)+"\\\" B_IsDir='"+isDir+"'>");
            // Directories use the fixed folder icon; for files the icon URL is replaced with
            // JspTools.getFileIconUrl for the path.
            String fileIconUrl = "/kass/basic/file/image/icon/fold.gif";
            if (!isDir)
                fileIconUrl = JspTools.getFileIconUrl(filePath);
            buffer.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
            buffer.append("<img style='margin-bottom:-1px;' src='"+fileIconUrl+"' width=16 height=16>");
            // 文件验证
            boolean isCheckedout = false;
            // Checkout state is asked of LockModel only for files; for directories isCheckedout
            // stays false and no lock badge is drawn.
            if (!isDir) {
                isCheckedout = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{filePath});
            }
            boolean isfileStatus = false;
            // FileStatusModel is optional; without it isfileStatus stays false. Any non-null,
            // non-empty status string counts as having a status, whatever text it holds.
            if (KBus.hasModel("FileStatusModel")) {
                 String fileStatus  = (String )KBus.invoke("FileStatusModel","getFileStatus",new Object[]{filePath});
                 if (fileStatus != null && fileStatus.length() > 0) isfileStatus=true;
            }
            boolean isSecret   = false;
            // SecretFileModel is optional. A directory is tested with isSecretDir on itself, and a
            // file with isSecretDir on its parent path, so every file inside a secret folder gets
            // the secret badge.
            if (KBus.hasModel("SecretFileModel")){
                 if (isDir)
                      isSecret         = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{filePath});
                 else
                      isSecret         = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{KStringTools.getParentPath(filePath)});
            }
            // Badges follow the file icon in a fixed order: status, then lock, then secret, each a
            // 16-pixel image inside the same inner span.
            if(isfileStatus) {
                buffer.append("<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
            }
            if(isCheckedout) {
                buffer.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
             }
            if(isSecret) {
                buffer.append("<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");
            }
            buffer.append("</span>");
            
            // Double-clicking the name opens the folder through _doOpenFold or calls
            // doDbclickFile, which asks the server for the double-click action. The path is
            // JavaScript-escaped first and HTML-escaped second because it sits in a JavaScript
            // string inside an HTML attribute.
            if (isDir) {
                buffer.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(filePath))+"\\\") >"+htmlText(name)+"</a></span>");
            } else {
                buffer.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(filePath))+"\\\") >"+htmlText(name)+"</a></span>");
            }
            // Closes the Span_ContextMenu span opened at the start of this branch; the inner spans
            // were closed above.
            buffer.append("</span>");
        }
        else if (curFunc.equals("Tx_Location")) {
            // Location column: one link to the parent folder through KWin.Page_DirBrowser. The
            // parent path is escaped for JavaScript and HTML in the handler, and only HTML-escaped
            // as visible text.
            String parentPath = KStringTools.getParentPath(filePath);
            buffer.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"")
                  .append(JspTools.htmlESC(JspTools.jsESC(parentPath)))
                  .append("\\\") >")
                  .append(htmlText(parentPath))
                  .append("</a>");
        }
        else if (curFunc.equals("Tx_FileType")) {
            // Directories show only the localized folder label; files show their extension from
            // getFileExt on the name, HTML-escaped, followed by the localized file label.
            if(isDir){
                buffer.append(KBus.getLang("v.fold"));
            }else{
                String curExt      = KStringTools.getFileExt(name);
                buffer.append(htmlText(curExt)).append(KBus.getLang("v.file"));
            }
        }
        else if (curFunc.equals("Pk_FileId")) {
            // The file id is tied to a version, so two lookups run in order: getVersion for the
            // path, then getFileId with path and version. Directories, and installs without
            // FileIdModel, leave the cell empty.
            if(!isDir && KBus.hasModel("FileIdModel")){
                String version   = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{filePath});
                String fileId    = (String)KBus.invoke("FileIdModel","getFileId",new Object[]{filePath,version});
                buffer.append(htmlText(fileId));
            }
        }
        else if (curFunc.equals("Dt_CreateTime")) {
            // The model's Long is unboxed, turned into a string by KTimeTools.Long2String, and
            // that string is formatted by parseTime for display; the modify-time branch below
            // follows the same steps.
            long createTime = ((Long)KBus.invoke("PublicFileModel","getCreateTime",new Object[]{filePath})).longValue();
            buffer.append(KTimeTools.parseTime(KTimeTools.Long2String(createTime)));
        }
        else if (curFunc.equals("Dt_ModifyTime")) {
            long modifyTime = ((Long)KBus.invoke("PublicFileModel","getModifyTime",new Object[]{filePath})).longValue();
            buffer.append(KTimeTools.parseTime(KTimeTools.Long2String(modifyTime)));
        }
        else if (curFunc.equals("Pk_CreateUser")) {
            // Creator and modifier are rendered by JspTools.getUserHtml from the user id, not by
            // htmlText, so that helper decides both the markup and the escaping.
            String userId = (String)KBus.invoke("PublicFileModel","getCreateUser",new Object[]{filePath});
            buffer.append(JspTools.getUserHtml(userId));
        }
        else if (curFunc.equals("Pk_ModifyUser")) {
            String userId = (String)KBus.invoke("PublicFileModel","getModifyUser",new Object[]{filePath});
            buffer.append(JspTools.getUserHtml(userId));
        }
        else if (curFunc.equals("Do_Size")) {
            // Size is shown in whole K and only for files. Worked cases: 0 or a negative size
            // gives 0 K; 1 to 1023 bytes gives 1 K; 5000 bytes gives 5000/1024 = 4 by integer
            // division, so 4 K. NumberFormat uses the default locale, so 2,000,000 bytes prints as
            // 1,953 K with grouping.
            if(!isDir){
                long fileSize = ((Long)KBus.invoke("PublicFileModel","getFileSize",new Object[]{filePath})).longValue();
                String sizeTc = "";
                if(fileSize <= 0){
                    sizeTc = "0 K";
                }else if(fileSize > 0 && fileSize < 1024){
                    sizeTc = "1 K";
                }
                // The division runs in every case, but its result is printed only when sizeTc is
                // still empty, which means 1024 bytes or more; 1024 bytes itself prints 1 K by
                // this route.
                fileSize =  fileSize / 1024;
                if (sizeTc.length() > 0)
                    buffer.append(sizeTc);
                else
                    buffer.append( NumberFormat.getInstance().format(fileSize) + " K");
            }
        }
        else if (curFunc.equals("Tx_Version")) {
            // Current version text for files only, HTML-escaped; directories leave the cell empty.
            if(!isDir){
                String version = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{filePath});
                buffer.append(htmlText(version));
            }
        }
        else if (curFunc.equals("Tx_Permission")) {
            // Permission column. Each hasPermission call tests one permission code for the current
            // user on this path, and a granted code appends its localized label and a comma.
            // Labels appear in the order of the calls below, not in code order, so reordering the
            // calls reorders the text.
            StringBuffer permBuf = new StringBuffer();
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,512})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pfullcontrol")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,256})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pmodifypermission")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,128})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pdeletefile")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,64})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pmodifyfile")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,32})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pdownloadfile")).append(",");
            
            // These two codes are tested only for directories, so a file's list cannot contain
            // their two labels.
            if(isDir) {
                if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,4})).booleanValue()) 
                        permBuf.append(KBus.getLang("v.pcreatefile")).append(",");
                
                if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,2})).booleanValue()) 
                        permBuf.append(KBus.getLang("v.pcreatefold")).append(",");
            }
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,16})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pprintfile")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,8})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.ppreviewfile")).append(",");
            
            if (((Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{threadUserId,filePath,1})).booleanValue()) 
                    permBuf.append(KBus.getLang("v.pvisible")).append(",");
            
             // Drops the trailing comma after the last label. With nothing granted the buffer is
             // empty and the cell stays empty. Example: granted labels A and B give A,B.
             if (permBuf.length()>0) permBuf.deleteCharAt(permBuf.length()-1);
             buffer.append(permBuf);
        }
        else if (curFunc.equals("I_FileStatus")) {
            // Status text from FileStatusModel, HTML-escaped; the cell stays empty when the model
            // is not installed.
            if (KBus.hasModel("FileStatusModel")) {
                 String fileStatus  = (String)KBus.invoke("FileStatusModel","getFileStatus",new Object[]{filePath});
                 buffer.append(htmlText(fileStatus));
            }
        }
        else if (curFunc.equals("I_CheckoutStatus")) {
            // Shows the localized checkout label when LockModel reports the path as checked out;
            // unlike the name column this check also runs for directories.
            if(((Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{filePath})).booleanValue())
                buffer.append(KBus.getLang("m.000051"));
        }
        else if (curFunc.equals("Tx_Category")) {
            // Categories the path belongs to, each HTML-escaped and followed by a comma; a null
            // array leaves the cell empty.
            if (KBus.hasModel("CategoryModel")) {
                 String[] categorys  = (String[])KBus.invoke("CategoryModel","getFileCategories",new Object[]{filePath});
                 if(categorys != null) {
                     for(int index = 0; index < categorys.length; index++){
                         buffer.append(htmlText(categorys[index])).append(",");
                     }
                     // Removes the comma after the last category.
                     buffer.deleteCharAt(buffer.length() - 1);
                 }
            }
        }
        else if (curFunc.equals("Tx_Property")) {
            // meta[i] is the category property name read for this file through getFileProperty;
            // the cell stays empty without CategoryModel.
            if (KBus.hasModel("CategoryModel")) {
                 String eleVal = (String)KBus.invoke("CategoryModel","getFileProperty",new Object[]{filePath,curMeta});
                 buffer.append(htmlText(eleVal));
            }
        }
        else if (curFunc.equals("Tx_Meta")) {
            // meta[i] is the metadata key passed to PublicFileModel.getMeta; this branch does not
            // check for an optional model first.
            String eleVal = (String)KBus.invoke("PublicFileModel","getMeta",new Object[]{filePath,curMeta});
            buffer.append(htmlText(eleVal));
        }
        // Stored only after a branch has run, so a column skipped by the continue keeps the empty
        // string set at the top of the loop.
        results[i] = buffer.toString();
    }

    return results;
}

/**
 * HTML-escapes through JspTools.htmlESC, but returns null for null input instead of calling
 * htmlESC with it.
 */
private static String htmlText(String value) {
    return value == null ? null : JspTools.htmlESC(value);
}

/**
 * Returns the list filled by the static block, so the container sees the single included page.
 */
public Object getDependants() {
    return _jspx_dependants;
}

/**
 * Runs once when the servlet starts. Both fields come from the servlet context of this servlet's
 * config, the expression factory through the JSP application context.
 */
public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
            .getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
            .getAttribute(AnnotationProcessor.class.getName());
}

/**
 * Holds no state of its own to release; per-request objects are released in _jspService instead.
 */
public void _jspDestroy() {
}

  private static String jsEsc(String s) {
    if (s == null) {
      return null;
    }
    // The extra 16 characters leave room for a few escapes before the builder grows; each escaped
    // character adds five characters.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Handles one request. It sets up the page context, writes the shared file-operation scripts,
   * computes the listing, then writes the page markup and scripts. Any Throwable except
   * SkipPageException goes to the page context's error handling after the buffer is cleared. The
   * page context is released in every case, including the early return when the category
   * permission check fails.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      // Set before the page context and writer are created, so the whole response goes out as
      // UTF-8 HTML.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, session enabled, an 8192-character output buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      // The return values of these three lookups are not kept.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // Kept apart from out so the catch block can go back to the original writer and clear its
      // buffer.
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n\r\n\r\n");
      // Shared file-operation script. It blocks the browser's own context menu for the whole
      // document. doDbclickFile asks ajax_get_file_dbclick_operation.jsp which action to run and
      // calls the matching handler; any other answer falls back to _doProperties. The action names
      // it compares against are printed by the following lines.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** 禁止页面中的右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n/** 双击某个文件时执行的操作 ***/\r\nfunction doDbclickFile(Tx_Path){\r\n\tvar dbclickOperation = Ajax(\"/kass/basic/file/common/ajax_get_file_dbclick_operation.jsp\",{\"Tx_Path\": Tx_Path});\r\n\tif( dbclickOperation==\"");
      // The literal answer the server's double-click operation is compared with; the next four
      // prints follow the same pattern for download, download-and-open, remote modify and
      // check-out-modify.
      out.print("Preview");
      out.write("\" ){\r\n\t\t_doPreviewFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("Download");
      out.write("\" ){\r\n\t\t_doDownloadFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("DownloadOpen");
      out.write("\" ){\r\n\t\t_doDownloadAndOpenFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("RemoteModify");
      out.write("\" ){\r\n\t\t_doRemoteModifyFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("CheckOutModify");
      // showOperationMenu reads Tx_Path and B_IsDir from the clicked element, which the more icon
      // in each grid row carries. showOperationMenuAt fetches the file details, adds isDir to the
      // returned map, clears the old menu and calls each AddMenu_ function in the order listed, so
      // the items appear in that order.
      out.write("\" ){\r\n\t\t_doCheckOutModify(Tx_Path);\r\n\t}else{\r\n\t\t_doProperties(Tx_Path);\r\n\t}\r\n}\r\n\r\n/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+5;\r\n\tshowOperationMenuAt(NodePath, isDir, left, top);\r\n}\r\n/*** 弹出用户点击更多操作的按钮 ****/\r\nfunction showOperationMenuAt(NodePath, isDir, left, top){\t\r\n\tvar result = Ajax(\"/kass/basic/file/common/ajax_get_file_detail.jsp\",{\"Tx_Path\":NodePath});\t\t\r\n\tresult.put(\"isDir\",isDir);\r\n\t/** 清理菜单 ***/\r\n\t$(document).ContextMenu_clear();\r\n\tAddMenu_Detail(NodePath,result);\r\n\tAddMenu_OpenDir(NodePath,result);\r\n\tAddMenu_OpenWebDav(NodePath,result);\r\n\tAddMenu_OpenFtp(NodePath,result);\r\n\tAddMenu_DownLoadFile(NodePath,result);\r\n\tAddMenu_DownLoadFileAndOpen(NodePath,result);\r\n\tAddMenu_PreviewFile(NodePath,result);\r\n\tAddMenu_PrintFile(NodePath,result);\r\n\tAddMenu_UploadFile(NodePath,result);\r\n\tAddMenu_CheckFile(NodePath,result);\r\n");
      out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n\tAddMenu_OfficeEdit(NodePath,result);\r\n\tAddMenu_FlagStatus(NodePath,result);\r\n\tAddMenu_RecommendFile(NodePath,result);\r\n\tAddMenu_ReleaseFile(NodePath,result);\r\n\tAddMenu_Workflow(NodePath,result);\r\n\tAddMenu_FileSubscribe(NodePath,result);\r\n\tAddMenu_Favorite(NodePath,result);\r\n\tAddMenu_GuestAccess(NodePath,result);\r\n\tAddMenu_Rename(NodePath,result);\r\n\tAddMenu_Copy(NodePath,result);\r\n\tAddMenu_Move(NodePath,result);\r\n\tAddMenu_Delete(NodePath,result);\r\n\t/** 显示此菜单 **/\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t\r\n}\r\n\r\n/******************************** 添加右键菜单函数 ****************************/\r\n/*** 查看详情 ***/\r\nfunction AddMenu_Detail(NodePath,Map){\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
      out.print(KBus.getLang("v.viewdetail"));
      // AddMenu_OpenDir and the later AddMenu_ functions read string flags from the detail map and
      // compare them with 'true', so a missing key counts as false.
      out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n}\r\n\r\n/*** 打开文件夹 ***/\r\nfunction AddMenu_OpenDir(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n}\r\n/*** 打开WEBDAV文件夹 ***/\r\nfunction AddMenu_OpenWebDav(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Decided on the server: the WebDAV item's script is written into the page only when
      // WebdavModel exists and reports WebDAV enabled; otherwise AddMenu_OpenWebDav ends after its
      // directory check without adding anything.
      if (KBus.hasModel("WebdavModel") && (Boolean) KBus.invoke("WebdavModel", "isWebdavEnabled", null)) {
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
      out.print(KBus.getLang("v.webdav"));
      out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n/*** 打开FTP文件夹 ***/\r\nfunction AddMenu_OpenFtp(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Same server-side choice for the FTP item, which needs FtpModel to exist and report FTP
      // enabled.
      if (KBus.hasModel("FtpModel") && (Boolean) KBus.invoke("FtpModel", "isFtpEnabled", null)) {
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      // The download item is skipped for directories and secret files, and is added but disabled
      // when the detail map does not grant download rights.
      out.write("\r\n}\r\n/*** 下载文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n\tif(!canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n\t}\t\t\r\n}\r\n/*** 下载并打开文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      // For secret files the download-and-open item is not hidden; it switches to the secret-file
      // label and _doDownloadAndOpenSecretFile instead.
      out.write("\";\r\n\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n\tif(isSecretFile){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("m.000572"));
      out.write("\";/*** m.000572=打开机密文件 ****/\r\n\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n\tif(!canDownloadFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n\t}\r\n}\r\n/*** 预览文件 (需要权限————预览，需要文件类型支持打印) ***/\r\nfunction AddMenu_PreviewFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\t\r\n\tif(isSecretFile){\t\r\n\t\t");
      // When SecretFileModel exists and reports that secret files cannot be previewed, a return is
      // written here, so no preview item is added for a secret file.
      if (KBus.hasModel("SecretFileModel")
                        && !(Boolean) KBus.invoke("SecretFileModel", "canPreviewSecretFile", null)) {
      out.write("\r\n\t\t\treturn;\r\n\t\t");
      }
      out.write("\t\t\t\r\n\t}\r\n\t");
      // The preview item is written only when PreviewModel is installed, and it is disabled unless
      // both the preview permission and the file-type support flags are true.
      if (KBus.hasModel("PreviewModel")) {
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPreviewFile || !isSupportPreview ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\r\n}\r\n\r\n/*** 打印文件 (需要权限————打印，需要文件类型支持打印) ***/\r\nfunction AddMenu_PrintFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t");
      // The print item is written only when PrintModel is installed; secret files return earlier,
      // and the item is disabled without both print permission and print support.
      if (KBus.hasModel("PrintModel")) {
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPrintFile || !isSupportPrint ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\r\n}\r\n\r\n/*** 上传新版本 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_UploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
      out.print(KBus.getLang("v.update+v.file"));
      // Upload-new-version stays enabled only with modify rights and when the file is unlocked or
      // locked by the current user; the empty if-branch keeps it enabled and the else disables it.
      // AddMenu_CheckFile then offers check-in for a locked file and check-out otherwise.
      out.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t}\r\n}\r\n\r\n/*** 签入/签出 (需要权限————修改权。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(isLocked){\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
      out.print(KBus.getLang("v.checkin+v.file"));
      out.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!isLockedByMe || !canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n\t\t}\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
      out.print(KBus.getLang("v.checkout+v.file"));
      // AddMenu_CheckUploadFile: a file locked by the user shows upload-and-check-in; a file
      // locked by someone else shows check-out-and-modify, disabled; an unlocked file shows
      // check-out-and-modify. Missing modify rights disable the item in every case, and secret
      // files swap in the secret-file handlers and labels.
      out.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** 签出并修改文件/上传并签入文件 (需要权限————修改。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckUploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n\tvar menuname_checkin = \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\";\r\n\tvar menuname_checkout = \"");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("\";\r\n\tif(isSecretFile){\r\n\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\t/*** m.000830=签出并修改机密文件 m.000831=上传并签入机密文件 ***/\r\n\t\tmenuname_checkin = \"");
      out.print(KBus.getLang("m.000831"));
      out.write("\";\r\n\t\tmenuname_checkout = \"");
      out.print(KBus.getLang("m.000830"));
      out.write("\";\r\n\t}\r\n\t\r\n\tif(isLocked){\t\t\t\r\n\t\tif(isLockedByMe){\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t\t}\t\t\t\t\t\t\t\t\t\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n\t}\t\t\r\n\tif( !canModifyFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t}\r\n}\r\n\r\n/*** 远程修改 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Remote Office editing is written only when WebDAV is enabled on the server, and in the
      // browser it is offered only for paths ending in one of six Office extensions, compared
      // after toLowerCase.
      if (KBus.hasModel("WebdavModel") && (Boolean) KBus.invoke("WebdavModel", "isWebdavEnabled", null)) {
      out.write("\t\t\t\t\t\t\t\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t){\t\t\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n\t\t}\r\n\t}\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/*** office文件在线编辑 ***/\t\t\r\nfunction AddMenu_OfficeEdit(NodePath,Map){\r\n\t");
      // Without PreviewModel a return is written as the first statement, so online editing is not
      // offered. Otherwise it covers four Office extensions, fewer than the remote-edit list, with
      // the same lock and modify-rights rule.
      if (!KBus.hasModel("PreviewModel")) {
      out.write("\r\n\t\treturn;\r\n\t");
      }
      out.write("\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t){\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n\t\t}\r\n\t}\t\t\r\n}\r\n\r\n/*** 标记状态 (需要权限————完全控制) ***/\r\nfunction AddMenu_FlagStatus(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      // Flag-status, recommend, release and subscribe items switch to folder labels when isDir is
      // true; flag-status and release are disabled without full control.
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.flagfoldstatus"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      // The flag-status item is written only when FileStatusModel is installed.
      if (KBus.hasModel("FileStatusModel")) {
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\t\r\n}\r\n/** 推荐 **/\r\nfunction AddMenu_RecommendFile(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.recommend+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.recommend+v.fold"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      // Recommend is written only when FileRecommendModel is installed; it has no permission check
      // of its own here.
      if (KBus.hasModel("FileRecommendModel")) {
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRecommend\", menuname, \"/kass/basic/file/image/recommend.gif\",\"_doRecommend(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n\r\nfunction AddMenu_ReleaseFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.add+v.fold+v.release"));
      out.write("\";\r\n\t}\r\n\t/** 发布 **/\r\n\t");
      // Release is written only when FileReleaseModel is installed.
      if (KBus.hasModel("FileReleaseModel")) {
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\t\r\n}\r\n\r\n/** 发起流程 **/\r\nfunction AddMenu_Workflow(NodePath,Map){\t\r\n\t");
      // The workflow launch item depends only on WorkflowModel being installed; it ignores the
      // detail map.
      if (KBus.hasModel("WorkflowModel")) {
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/** 订阅 **/\r\nfunction AddMenu_FileSubscribe(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.subscribe+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.subscribe+v.fold"));
      out.write("\";\r\n\t}\t\r\n\t");
      // Subscribe is written only when FileSubscribeModel is installed.
      if (KBus.hasModel("FileSubscribeModel")) {
      out.write("\r\n\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
      }
      out.write("\t\t\t\r\n}\r\n\r\n/** 添加到收藏夹 ***/\r\nfunction AddMenu_Favorite(NodePath,Map){\t\r\n\t");
      // Favorites are written only when FavoriteModel is installed.
      if (KBus.hasModel("FavoriteModel")) {
      out.write("\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n\r\n\r\n/** 来宾访问 (需要权限————完全控制) ***/\r\nfunction AddMenu_GuestAccess(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\t\r\n\t");
      // The guest access link item is written only when GuestAccessModel is installed and is
      // disabled without full control.
      if (KBus.hasModel("GuestAccessModel")) {
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n\t\t}\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/** 重命名 (需要权限————修改) **/\r\nfunction AddMenu_Rename(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      // Rename is added in every case; its enabled state follows full control for folders and
      // modify rights for files. Copy then picks _doSecretFileCopy for secret files and is
      // disabled only for files without download rights, so folders stay enabled.
      out.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n\t}\r\n}\r\n\r\n/** 复制 (需要权限————下载) **/\r\nfunction AddMenu_Copy(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\t\r\n\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\tif(isSecretFile){\r\n\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto"));
      out.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n\tif(!isDir && !canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n\t}\r\n}\r\n\r\n/** 移动 (需要权限————删除文件) **/\r\nfunction AddMenu_Move(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
      out.print(KBus.getLang("v.moveto"));
      // Move follows full control for folders and delete rights for files; Delete is disabled
      // without delete rights. After this the second script block starts; it holds the handlers
      // the menu items call.
      out.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n\t}\t\t\r\n}\r\n\r\n/** 删除 (需要权限————删除文件) ***/\r\nfunction AddMenu_Delete(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      out.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\tif(!canDeleteFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** 操作性函数  **********************************/\r\n/*** 预览文件操作 ***/\r\nfunction _doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction _doPrintFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.printfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction _doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n/*** 下载并打开文件操作 ***/\r\nfunction _doDownloadAndOpenFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\r\n}\r\n\r\n/*** 上传新版本 ***/\r\nfunction _doUpLoadVersion(Tx_Path){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** 签出并修改文件 ***/\r\nfunction _doCheckOutModify(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 上传并签入文件 ***/\r\nfunction _doUploadCheckIn(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 远程修改 ***/\r\nfunction _doRemoteModifyFile(Tx_Path)\r\n{\t\r\n\t/** 存储本次访问的临时用户ID信息 ***/\r\n\tAjax(\"/kass/units/webdav/ajax_set_temp_path_visitor.jsp\", {\"Tx_Path\": Tx_Path});\r\n\t\r\n\t/** 访问WEBDAV页面 ***/\r\n\t");
      // The remote-edit base URL is rebuilt from the request's scheme, host, port and context path
      // plus /webdav, and the browser appends the file path. The port is written even when it is
      // the scheme's default.
      String baseUrl = request.getScheme() + "://" + request.getServerName() + ":"
                            + String.valueOf(request.getServerPort()) + request.getContextPath() + "/webdav";
      out.write("\r\n\tvar url = \"");
      out.print(baseUrl);
      // Remote editing needs the browser to create the SharePoint OpenDocuments ActiveX object;
      // when that throws, the catch shows the localized client-error alert.
      out.write("\"+Tx_Path;\t\r\n\ttry{\r\n\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n\t\topenDocObj.EditDocument(url);\r\n\t}catch(e){\r\n\t\t/** 客户端错误 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000217"));
      out.write("\");/*** m.000217=当前客户端找不到MS office的Share Point支持插件 ***/\r\n\t}\r\n}\r\n\r\nfunction _doEditorOfficeFile(Tx_Path){\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.officeonlineedit"));
      // _doMove refuses the root path '/', asks for confirmation, stores the path in
      // CurrrentOperaPath and opens a folder picker whose callback _doMoveFile reads the chosen
      // folder.
      out.write("',url.toString());\t\r\n}\r\n\r\n/** 打开文件夹 ***/\r\nfunction _doOpenFold(Tx_Path){\r\n\tKWin.Page_DirBrowser(Tx_Path);\r\n}\r\n\r\n\r\n\r\nvar CurrrentOperaPath;\r\n/** 剪切 ***/\r\nfunction _doMove(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = Tx_Path;\r\n\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n\t});\r\n}\r\nfunction _doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\t/*** 将当前移动路径列表 **/\t\r\n\tKWin.setCacheValue(\"");
      // The cache key is prefixed with the current user id, so each user's pending move list is
      // stored under its own key before the move dialog opens with the target folder.
      out.print(KBus.getThreadUserId());
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/** 复制 ***/\r\nfunction _doCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      // _doCopy follows the same steps as move but without a confirmation, storing the path under
      // the user's _CopyPathList key.
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n}\r\nfunction _doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n\r\n/** 复制 ***/\r\nfunction _doSecretFileCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      // The secret-file copy reuses the same CopyPathList key but opens the secret-file copy page
      // in a narrower dialog.
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n}\r\nfunction afterDoSecretFileCopy(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),400,250);\t\r\n}\r\n\r\n/** 重命名 ***/\r\nfunction _doRename(Tx_Path){\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      // After a rename, _doRename_After reloads the whole page, so the grid, paging and filters
      // are rebuilt from the server.
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(), 350, 150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** 删除 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Single delete passes one path as Tx_NodePaths after confirmation; the batch delete further
      // down sends #@#-joined paths to the same page.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete"));
      out.write("', url.toString(), 400, 200);\r\n\t});\r\n}\r\n\r\nfunction _doSubscribe(Tx_Path){\t\r\n\tvar IsDir = KWin.isDir(Tx_Path);\r\n\tvar title = \"");
      out.print(KBus.getLang("v.addfilesubscribe"));
      out.write("\";\r\n\tif(IsDir){\r\n\t\ttitle = \"");
      out.print(KBus.getLang("v.add+v.fold+v.subscribe"));
      out.write("\";\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_add/page_add_subscribe.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, title , url.toString(), \"400\", \"250\");\r\n}\r\n\r\nfunction _doRecommend(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerecommend/page_recommend.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.recommend"));
      out.write("\", url.toString(), \"400\", \"200\");\r\n}\r\n\r\nfunction _doRelease(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_add_release.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\", url.toString(), \"450\", \"370\");\r\n}\r\n\r\n/***\u3000设置文件状态 ***/\r\nfunction _doFileStatus(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/page_edit_filestatus.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tvar title  = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\t\r\n\tKWin.Dialog_Open(window, title, url.toString(), 520, 240);\r\n}\r\n\r\n\r\n/***\u3000锁定一个文件 ***/\r\nfunction _doCheckOut(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_out_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000051"));
      // Check-out and check-in open small dialogs on the lock action pages; the labels come from
      // the m.000051 and m.000050 language keys.
      out.write("\", url.toString(), \"200\", \"100\");/** m.000051=文件签出***/\r\n}\r\n\r\n/***\u3000解锁一个文件 ***/\r\nfunction _doCheckIn(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000050"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000050=文件签入***/\r\n}\r\n\r\n\r\n/** webdav文件夹 ***/\r\nfunction _doWebdav(Tx_Path){\r\n\tvar url=\"/kass/webdav\"+Tx_Path;\r\n\twindow.open(url);\r\n}\r\nfunction _doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n/** 来宾链接管理 ***/\r\nfunction _doPublishLinkManage(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 440, 390);\r\n}\r\n\r\nfunction _AddFileToFavorite(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,300);\r\n}\r\n/** 查看属性 ***/\r\nfunction _doProperties(Tx_Path){\t\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n}\r\n\r\n\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(Tx_Path){\r\n\tTx_LauncherFile = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select"));
      out.write("\", url, 650, 400);\t\t\r\n}\r\n\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_LinkDataValue\", Tx_LauncherFile);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchworkflow"));
      // The three secret-file handlers open their dialogs on parent instead of window and use the
      // secretfile pages.
      out.write("\", url);\r\n}\r\n\r\n\r\n\r\nfunction _doDownloadAndOpenSecretFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("',url.toString(),\"400\",\"150\");\r\n}\r\n\r\n\r\nfunction _doUploadCheckInSecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n\r\nfunction _doCheckOutModifySecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n</script>");
      out.write("\r\n\r\n");

	// The page number is 1-based. A missing parameter gives 1; otherwise KStringTools.toInt gets
	// the text with 1 as its default.
	int I_PageIndex = JspTools.getPara(request,"I_PageIndex")==null ? 1 : KStringTools.toInt( JspTools.getPara(request, "I_PageIndex") , 1);
	// Page size comes from the request first, then from the user's File.PageLimit personal
	// setting, then the fixed 20. doSelectPageLimit in the page script saves a new personal value
	// before reloading.
	String I_PageLimit = JspTools.getPara(request,"I_PageLimit");
	if(I_PageLimit==null || I_PageLimit.length()==0){
		I_PageLimit = (String)KBus.invoke("UserModel","getPersonalParameter",new Object[]{KBus.getThreadUserId(), "File.PageLimit"});
		if(I_PageLimit==null || I_PageLimit.length()==0){
			I_PageLimit = "20";
		}
	}
	// pageLimit is the divisor of the page count below and is printed back into every reload URL.
	int pageLimit = KStringTools.toInt( I_PageLimit );	/*** 分页查询，默认每页20个 ***/
	// The same thread user id getPropHtmls reads; it is used for permission checks and as the
	// cache-key prefix in the batch copy and move scripts.
	String LoginName = KBus.getThreadUserId();
	// Absent parameters become empty strings, so the later length and equalsIgnoreCase checks on
	// these four values need no null test.
	String Tx_Category = JspTools.getPara(request,"Tx_Category") == null ? ""  :  JspTools.getPara(request,"Tx_Category");
	String Tx_TagName = JspTools.getPara(request,"Tx_TagName") == null ? ""  :  JspTools.getPara(request,"Tx_TagName");
	String B_HasFilter = JspTools.getPara(request,"B_HasFilter") == null ? ""  :  JspTools.getPara(request,"B_HasFilter");
	String B_ListCurrent = JspTools.getPara(request,"B_ListCurrent") == null ? ""  :  JspTools.getPara(request,"B_ListCurrent");
	/*** 缺省情况下显示所有子分类的文件, 只有 B_ListCurrent=true 时只显示当前分类 ***/
	boolean IsListCurrent =  (Tx_Category!=null && Tx_Category.length()>0) && B_ListCurrent.equalsIgnoreCase("true");
	// IsListCurrent above needs both a non-empty category and B_ListCurrent equal to true in any
	// letter case; in every other case files of all sub-categories are listed.
	boolean IsTagBroswe = false;
	// Filtering is switched on by this flag, but the filter itself does not travel in the URL; it
	// lives in the cache entry Tx_FilterXML that doFilterTerm writes in the browser just before
	// reloading.
	boolean IsHasFilter = B_HasFilter.equalsIgnoreCase("true");
	// Any non-empty tag name turns on tag browsing, which hides the breadcrumb links, the
	// sub-category grid and the toolbar, and builds the property panel from that tag alone.
	if(Tx_TagName.length()>0)
		IsTagBroswe = true;
	String Tx_FilterXML = "";
	if(IsHasFilter){
		// Read with a null first argument under the key Tx_FilterXML, the same key
		// KWin.setCacheValue writes in doFilterTerm.
		Tx_FilterXML = (String)KBus.invoke("CacheModel","get",new Object[]{null,"Tx_FilterXML"});
	}
	// Trimmed so that a whitespace-only filter counts as empty in the page script's length check
	// before ParameterXml2Map runs.
	Tx_FilterXML = Tx_FilterXML.trim();
	/** 判断分类权限 ***/
	if(Tx_Category!=null && Tx_Category.length()>0){
		// Without this permission the page writes a warning and returns. The script blocks written
		// earlier stay in the output, and the finally block still releases the page context.
		if( !(Boolean)KBus.invoke("CategoryModel","hasCategoryPermission",new Object[]{LoginName, Tx_Category, 1}) ){
			JspTools.warn(out, KBus.getLang("m.000037"));
			return;
		}
	}
	
	/*** 判断是否显示分类编号 ***/
	boolean isShowCatNumber = false; 
	// The category number column is turned on only when the category detail's third entry parses
	// to 1.
	if(Tx_Category!=null && Tx_Category.length()>0){
		String[] cate = (String[])KBus.invoke("CategoryModel", "getCategoryDetail", new Object[]{Tx_Category});
		if(cate!=null && cate.length>0){
			int I_Type = KStringTools.toInt(cate[2]);
			if( I_Type == 1 ){
				isShowCatNumber = true;
			}
		}
	}
	
	/*** 获取该分类下所有的文件 (形如: String[][]{ {Tx_Category, Tx_Path},{}...} )  ***/
	String[][] items = (String[][])KBus.invoke("CategoryModel","doFilterFile",new Object[]{Tx_Category, Tx_FilterXML});
	// Directories and files are gathered in separate lists so that directories come first in the
	// listing.
	List vector_dir = new ArrayList(); /*** 目录 ***/
	List vector_file = new ArrayList(); /*** 文件 ***/
	String[][] dirs = null;
	String[][] files = null;
	
	if(items!=null){
		dirs = new String[ items.length ][2];
		files = new String[ items.length ][2];
		for(int i=0; i<items.length; i++){
			// Rows without a path are dropped before any model call.
			if(items[i][1]==null || items[i][1].length()==0){
				continue;
			}
			// A null category becomes empty, so the equalsIgnoreCase below and the name and
			// property lookups later receive a string.
			if(items[i][0]==null){
				items[i][0] = "";
			}
			
			/******* 判断是否需要显示当前分类下的文件,否则过滤只显示当前节点文件分类的所有文件 ****/
	 		if(IsListCurrent  && !items[i][0].equalsIgnoreCase(Tx_Category) ){ /** 只显示当前分类 **/
	 			// In current-only mode, rows whose category differs from Tx_Category, ignoring
	 			// case, are dropped.
	 			continue;
	 		}
			
			/*** 判断是否为目录 ***/
			if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{items[i][1]}) ){
				// Paths that PublicFileModel reports as neither a directory nor a file go into
				// neither list and are not counted in the total.
				vector_dir.add(items[i]);
			}else if( (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{items[i][1]}) ){
				vector_file.add(items[i]);
			}
		}
	}
	
	
	// Directories first, then files, each in the order doFilterFile returned them.
	List vector = new ArrayList();
	vector.addAll( vector_dir );
	vector.addAll( vector_file );
	
	
	
	/*** 分页查询逻辑实现 ***/
	int total=vector.size();
	// Pages needed, rounded up: 45 rows at 20 per page gives (45-1)/20+1 = 3. With no rows Java's
	// truncating division gives (0-1)/20+1 = 1.
	int totalPage = (total-1)/pageLimit+1;
	int startIndex = 0;
	int endIndex =0;
	// Values below 1 are raised to 1; there is no upper limit, so the page bar receives the page
	// index as requested.
	int currentPageIndex = I_PageIndex;
	if(currentPageIndex <1 )
		currentPageIndex =1;
		
	// Slice bounds: page 3 of 45 rows at 20 per page gives start 40 and end min(60, 45) = 45, so 5
	// rows. A page past the end, say page 5, gives start 80 and end cut to 45, so size below is
	// negative and no rows are listed.
	if(total>0 && totalPage>0){
		startIndex = (currentPageIndex-1) * pageLimit;
		endIndex = startIndex + pageLimit;
		if(endIndex>total)
			endIndex = total;
	}
	String[][] pageItems = null;
	int size = endIndex-startIndex;
	// pageItems stays null for an empty slice, and the row-writing loop checks for that null.
	if(size>0){
		pageItems = new String[size][2];
		for(int i=0;i<size;i++){
			// Copies references to the same {category, path} arrays, so clearing the lists below
			// leaves these rows intact.
			pageItems[i] = (String[])vector.get(startIndex+i);
		}
	}
	vector.clear();
	vector_dir.clear();
	vector_file.clear();
	String[] catList = null;
	String parentPath = Tx_Category;
	// Walks up from the category through getParentPath until the path is null or empty, collecting
	// each level with stringsAdd for the breadcrumb. The breadcrumb loop starts at index 1, so
	// entry 0 gets no link.
	while(parentPath!=null && parentPath.length()>0){
		String Tx_ParentPath = KStringTools.getParentPath( parentPath );
		catList = KStringTools.stringsAdd( new String[]{parentPath}, catList);
		parentPath = Tx_ParentPath;
	}
	/* true 表示有子分类 */
	/* false 表示没有子分类  */
	String[] currentSubCategory = (String[])KBus.invoke("CategoryModel","getSubCategories",new Object[]{Tx_Category});
	boolean showSubCategory = false;
	if(currentSubCategory!=null && currentSubCategory.length>0){
		showSubCategory = true;
	}else{
		showSubCategory = false;
	}
	
	// Extension properties defined on the category. They feed the filter panel as they are, and
	// after removing those already shown as view columns they become extra grid columns.
	String[] currentProperties = null;/*** 当前目录下的分类扩展属性 ****/
	if(Tx_Category!=null && Tx_Category.length()>0){
		currentProperties = (String[])KBus.invoke("CategoryModel", "getCategoryProperties", new Object[]{Tx_Category});
	}
	String[] rawProperyList = null;
	// Tag browsing builds the filter panel from the single tag name instead of from the category
	// properties.
	if(IsTagBroswe){
		rawProperyList = new String[]{Tx_TagName};
	}else{
		rawProperyList = currentProperties;
	}

	// stringsClear is run with true on the chosen list; the panel code below still skips null or
	// empty names itself.
	String[] propertyList = KStringTools.stringsClear(rawProperyList , true);
	
	
	/*** 获取当前显示的字段     ****/
	String[] viewProps = (String[])KBus.invoke("ViewModel","getViewProperties",new Object[]{(String)"Category"});
	String[] viewPropTypes = new String[ viewProps.length ];
	String[] viewPropParamter = new String[ viewProps.length ];
	for(int i=0; i<viewProps.length; i++){
		viewPropTypes[i] = (String)KBus.invoke("ViewModel","getViewPropertyType",new Object[]{(String)"Category", viewProps[i]});
		viewPropParamter[i] = (String)KBus.invoke("ViewModel","getViewPropertyParameter",new Object[]{(String)"Category", viewProps[i]});
	}
	
	/** 过滤掉已被识别的属性 ***/
	if(currentProperties!=null && currentProperties.length>0){
		// Blanks each category property that a Tx_Property view column already shows with the same
		// parameter, so it is not listed twice, and then runs stringsClear on the result. This
		// runs after propertyList was built, so the filter panel still offers those properties.
		for(int i=0;i<currentProperties.length;i++){
			for(int j=0; j<viewProps.length; j++){
				if (viewPropTypes[j].equals("Tx_Property") && viewPropParamter[j].equals(currentProperties[i])) {
					currentProperties[i] = "";
					break;
				}
			}
		}
		currentProperties = KStringTools.stringsClear(currentProperties);
	}
	
	/*** 是否可以添加文件至当前分类 ***/
	boolean hasCategoryPermission = (Boolean) KBus.invoke("CategoryModel", "hasCategoryPermission",
			new Object[] { LoginName, Tx_Category, 2 });
	/** 是否可以移除当前分类的文件 ***/
	boolean hasDeleteFileFromCategoryPermission = (Boolean) KBus.invoke("CategoryModel", "hasCategoryPermission",
			new Object[] { LoginName, Tx_Category, 4 });
	/** 分类管理 ***/
	boolean hasManageCategoryPermission = (Boolean) KBus.invoke("CategoryModel", "hasCategoryPermission",
			new Object[] { LoginName, Tx_Category, 8 });

      // Page markup begins: the page scripts and styles, then the header row with the root link,
      // the breadcrumb and the toolbar cell.
      out.write("\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n<html>\r\n<style>\r\n\r\n.proptag{\r\n\tfloat:left;\t\r\n\tmargin-right:20px;\t\r\n\toverflow:hidden;\t \r\n\tlist-style:none;\t\r\n}\r\n\r\n.attrspan{\t\r\n\tmargin-right:5px;\r\n\tpadding-top:4px;\r\n}\r\n.attrdiv{\r\n\tpadding:2px;\r\n\twidth:49%;\r\n\tfloat:left;\r\n}\r\n\r\n.attrdiv2{\r\n\tpadding:2px;\r\n\twidth:100%;\r\n\tfloat:left;\r\n}\r\n\r\n.cate{\r\n\twidth:100%;\r\n\ttext-align:left;\r\n\tborder:1px solid #555;\r\n\tmargin-top:5px;\r\n\tmargin-left:5px;\r\n\tmargin-right:5px;\r\n\tmargin-bottom:5px;\r\n\twhite-space:nowrap;\r\n\ttext-overflow:ellipsis;\r\n\toverflow:hidden;\r\n}\r\n.catetag{\r\n\tdisplay:block;\r\n\tfloat:left;\r\n\twhite-space:nowrap;\t\r\n\ttext-overflow:ellipsis;\r\n\toverflow:hidden;\r\n\twhite-space:nowrap;\r\n\tpadding-left:5px;\t\r\n");
      out.write("\tpadding-top:5px;\r\n\tpadding-right:5px;\r\n\tpadding-bottom:5px;\r\n}\r\n\r\n.prop_select{\r\n\tfont-weight:bold;\t\r\n\ttext-decoration:underline;\r\n}\r\n\r\n.prop_select:hover{\r\n\tfont-weight:bold;\t\r\n\ttext-decoration:underline;\r\n}\r\n</style>\r\n\r\n<body style='margin-top:0px;margin-bottom:0px;margin-right:0px;margin-left:0px;overflow:hidden;'>\r\n<div id=\"scrolldiv\" style='margin-top:0px;margin-bottom:0px;margin-right:0px;margin-left:0px;overflow:auto;'>\r\n<div id=\"HeaderDiv\" style='width:100%height:35px;'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 style='table-layout:fixed;'>\r\n\t<tr>\t\t\r\n\t\t<td>&nbsp;&nbsp;<img  src='image/category.gif'></img>&nbsp;&nbsp;<span style='position:absolute;margin-top:10px;'>\r\n\t\t\t<a href='#' onclick='gotoRoot();' style='text-decoration:underline;'>");
      out.print(KBus.getLang("v.filecategory"));
      out.write("</a>\r\n\t\t\t");

			// One breadcrumb link per ancestor level from index 1. The full path goes through
			// jsEsc inside gotoCate, and the last segment through htmlESC as the link text.
			if(!IsTagBroswe){
				if(catList!=null ){
					for(int i=1;i<catList.length;i++){
						out.write("&nbsp;>&nbsp;<a href='#' onclick=\"gotoCate('"+jsEsc(catList[i])+"')\" style='text-decoration:underline;'>"+JspTools.htmlESC(KStringTools.getName( catList[i] ))+"</a>");
					}
				}
			}else{
					// In tag browsing the breadcrumb is replaced by a localized tag-browse label.
					out.write("("+KBus.getLang("v.tag+v.prop+v.browse")+")");
			}
		
      out.write("\t\t\t\t\t\t\t\r\n\t\t</span></td>\r\n\t\t<td align='right' id='ToolBarsTD'>\r\n\t\t\t<div id=\"Button_Menus\" style='float:right;'></div>\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t</td>\t\t\t\r\n\t\t</tr>\r\n</table>\r\n</div>\r\n\r\n");

			if(!IsTagBroswe){
				out.write("\r\n");
				/** 获取当前分类下面的单层节点 ***/
				String[] Categoryes = (String[])KBus.invoke("CategoryModel","getSubCategories",new Object[]{Tx_Category});
				// The sub-category grid is written only when getSubCategories returns an array; an
				// empty array still produces one row of eight blank cells.
				if(Categoryes!=null){
			
      out.write("\r\n<div id='SubCateDiv' class=\"cate\">\r\n\t<table cellspacing=\"0\" cellpadding=\"0\" border=0 style=\"table-layout:fixed\">\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<!-- 该里面的数据只显示3行,如果超过,则显示更多 -->\r\n\t\t\t\t<table id=\"Table_SubCategory\" cellspacing=\"0\" cellpadding=\"0\" border=0 style=\"table-layout:fixed\">\t\t\t\t\t\r\n\t\t\t\t\t");

					// Eight cells per row, rows = (count-1)/8+1. For example 10 sub-categories
					// give 2 rows, and the last 6 cells of the second row are blanks.
					int maxColNum = 8;
					int rownum = (Categoryes.length - 1) / maxColNum + 1; /** 共有多少行 ***/
					for(int j=0; j<rownum; j++){	
						out.write("<tr>");
						for(int c=0; c<maxColNum; c++){
							int index = j * maxColNum+c;
							if(index>= Categoryes.length){
								out.write("<td class='catetag'>"+"&nbsp;"	+"</td>");
								continue;
							}
							// The child path is joined to the current category and normalised by
							// parsePath; the first entry of its detail becomes the link's tooltip.
							String current_category_path = KStringTools.parsePath(Tx_Category+"/"+Categoryes[index]);
							String catedetail = "";
							String[] cates = (String[])KBus.invoke("CategoryModel","getCategoryDetail",new Object[]{current_category_path});	
							if(cates!=null && cates.length>0){
								catedetail = cates[0];
							}
							out.write("<td class='catetag'>"+("<img src='/kass/units/category/image/category.gif' style='margin-bottom:-3px;'>&nbsp;<a href='#' onclick=\"gotoCate('"+jsEsc(current_category_path)+"')\"  title='"+catedetail+"'>"+JspTools.htmlESC(KStringTools.getName(current_category_path))+"</a>")+"</td>");
							
						}
						out.write("</tr>");
					}
			
      // The expand link starts hidden; a ready handler below shows it when the grid has more than
      // two rows.
      out.write("\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t\t<td id=\"Td_SubCategory_More\" width=\"100\" valign='top' style='padding-right:5px;padding-top:5px;display:none;' align=\"right\"><img src='/kass/basic/file/image/descend.gif' style='margin-bottom:-5px;'><a href='#' onclick='showMoreCategory()' id='href_category_more'>");
      out.print(KBus.getLang("v.expand"));
      out.write("</a></td>\r\n\t\t</tr>\r\n\t</table>\t\t\t\t\r\n</div>\r\n");
				}
				out.write("\r\n");
			}
		
      out.write("\r\n\r\n");
	// Property panel. Three passes over propertyList group the inputs by type, choice types first,
	// then text, then ranges, whatever the list order. Each pass asks CategoryModel for the type
	// again.
	if( propertyList!=null ){
      out.write("\r\n<div id='CatePropDiv' style='border:1px solid #555;width:100%;margin-top:0px;margin-bottom:5px;margin-left:5px;margin-right:5px;padding-left:5px;padding-top:5px;padding-bottom:5px;'>\r\n\t<table cellspacing=\"0\" cellpadding=\"0\" border=0 style=\"table-layout:fixed\">\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<!-- 该里面的数据只显示3行,如果超过,则显示更多 -->\r\n\t\t\t\t<table id=\"Table_Property\"  cellspacing=\"0\" cellpadding=\"0\" border=0 style=\"table-layout:fixed\">\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td>\r\n\t\t\t\t\t\t\t");
			
			/*** 显示单选,复选,标签等扩展属性  ***/
			for(int j=0;j<propertyList.length;j++){
				// First pass: only select, radio, tag and checkbox properties with a non-empty
				// parameter are drawn here.
				if(propertyList[j]!=null && propertyList[j].length()>0){
					StringBuffer htmlContent = new StringBuffer();
					String proptype =(String)KBus.invoke("CategoryModel","getPropertyType",new Object[]{propertyList[j]});
					/*** 下拉框,单选,标签,复选类型 ***/	
					if(proptype.equalsIgnoreCase("select") || proptype.equalsIgnoreCase("radio") || proptype.equalsIgnoreCase("tag") || proptype.equalsIgnoreCase("checkbox")){
						// Choice values come from the property's parameter: a tag property lists
						// the sub-tag names of that parameter, and the other choice types split it
						// on commas, so "A,B,C" gives three links.
						String proptypeparamters = (String)KBus.invoke("CategoryModel","getPropertyParamter",new Object[]{propertyList[j]});
						if(proptypeparamters!=null && proptypeparamters.length()>0){
							out.write("<table id='Table_Property_Name' cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed;padding-top:3px;'>");
							out.write("<tr><td width='120px;' valign='top'><span class='attrspan'>"+propertyList[j]+"："+"</span></td>");
							
							/*** 显示当前分类属性下面的  属性/赋值选择表明 **/
							String [] filterValues = null;
							if(proptype.equalsIgnoreCase("tag")){
								filterValues = (String[])KBus.invoke("CategoryModel", "getSubTagNames", new Object[]{proptypeparamters});
							}else{
								/*** 值列表 (多个用“,”隔开) ***/
								filterValues = proptypeparamters.split(",");
							}
							if(filterValues!=null){
								int maxColNum = 8;
								// Same eight-per-row layout as the sub-category grid. Row 0 also
								// starts with a no-limit link whose PropVal is empty, so clicking
								// it removes the property from the filter.
								int rownum = (filterValues.length - 1) / maxColNum + 1; /** 共有多少行 ***/
								out.write("<td><table  id='Table_Property_Filter'  cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed'>");
								
								int index = 0;
								for(int p=0;p<rownum; p++ ){
									/*** 按照行取数据 */
									out.write("<tr>");
									if(p==0){ /*** 第一行增加  \"无限制\"  */
										out.write("<td><a class='prop_select' href='#' PropName='"+propertyList[j]+"' PropType='"+proptype+"' PropVal='' onclick='doFilterLink(this)'>"+KBus.getLang("v.nolimit")+"</a></td>");
									}
									
									for(int q=0;q<maxColNum;q++){
										index = p*maxColNum + q;
										if(index>= filterValues.length ){
											out.write("<td>&nbsp;</td>");
											continue;
										}
										// Each value link carries PropName, PropType and PropVal,
										// which doFilterLink reads and the reload highlights when
										// this value is the active filter.
										out.write("<td><a href='#' PropName='"+propertyList[j]+"' PropType='"+proptype+"' PropVal='"+filterValues[index]+"' onclick='doFilterLink(this)'>"+filterValues[index]+"</a></td>");
									}
									out.write("</tr>");
								}
								
								out.write("</table></td></tr></table>");
							}
						}
					}
				}
			}
			
			/*** 只能输入文字,英文或..  属性/输入框  显示  ***/
			for(int j=0;j<propertyList.length;j++){
				// Second pass: string and autoincrement properties get one text input and an OK
				// button that runs doFilterTerm.
				if(propertyList[j]!=null && propertyList[j].length()>0){
					
					String proptype =(String)KBus.invoke("CategoryModel","getPropertyType",new Object[]{propertyList[j]});
					/*** 显示(属性+输入框搜索) ***/
					if(proptype.equalsIgnoreCase("string") || proptype.equalsIgnoreCase("autoincrement") ){
						out.write("<table id='Table_Property_Name' cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed;padding-top:3px;'>");
						out.write("<tr><td width='120px;'><span class='attrspan'>"+propertyList[j]+"："+"</span></td>");
						out.write("<td><table id='Table_Property_Filter' cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed'>");
						out.write("<tr><td style='width:210px;'><input style='width:100%' value='' PropName='"+propertyList[j]+"' PropType='"+proptype+"' /></td><td><button onclick='doFilterTerm()'>"+KBus.getLang("v.ok")+"</button></td>");
						out.write("</tr></table></td></tr></table>");
					}
				}
			}		
			
			/*** 数值 , 日期, 日期+时间 格式 ****/
			for(int i=0;i<propertyList.length;i++){
				// Third pass: number, date and datetime get from and to inputs marked FromInput
				// and ToInput. The date kinds also carry DataInput or DataTimeInput, so the ready
				// handler attaches a date picker.
				if(propertyList[i]!=null && propertyList[i].length()>0){
					String proptype =(String)KBus.invoke("CategoryModel","getPropertyType",new Object[]{propertyList[i]});
					if(proptype.equalsIgnoreCase("number") || proptype.equalsIgnoreCase("date") || proptype.equalsIgnoreCase("datetime") ){
						out.write("<table id='Table_Property_Name' cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed;padding-top:3px;'>");
						out.write("<tr><td width='120px;'><span class='attrspan'>"+propertyList[i]+"："+"</span></td>");
						out.write("<td><table id='Table_Property_Filter' cellspacing='0' cellpadding='0' border=0 style='table-layout:fixed'>");
						out.write("<tr><td style='width:210px;'>");
						if(proptype.equalsIgnoreCase("number")){
							out.write("<input type='text' style='width:100px;' value='' PropName='"+propertyList[i]+"' PropType='"+proptype+"' FromInput=true/>"+"&nbsp;-&nbsp;"+"<input type='text' style='width:100px;' value='' PropName='"+propertyList[i]+"' PropType='"+proptype+"' ToInput=true/>");
						}else if(proptype.equalsIgnoreCase("date")){
							out.write("<input type='text' style='width:100px;' value='' DataInput=true PropName='"+propertyList[i]+"' PropType='"+proptype+"' FromInput=true/>"+"&nbsp;-&nbsp;"+"<input type='text' style='width:100px;' value='' PropName='"+propertyList[i]+"' PropType='"+proptype+"' DataInput=true ToInput=true/>");
						}else if(proptype.equalsIgnoreCase("datetime")){
							out.write("<input type='text' style='width:100px;' value='' DataTimeInput=true PropName='"+propertyList[i]+"' PropType='"+proptype+"' FromInput=true/>"+"&nbsp;-&nbsp;"+"<input type='text' style='width:100px;' value='' PropName='"+propertyList[i]+"' PropType='"+proptype+"' DataTimeInput=true ToInput=true/>");
						}
						
						out.write("</td><td><button onclick='doFilterTerm()'>"+KBus.getLang("v.ok")+"</button></td>");
						out.write("</tr></table></td></tr></table>");
					}
				}
			}
				
      // Expand link for the property panel, shown by the ready handler when there are more than
      // two filter rows.
      out.write("\t\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t<td id=\"Td_Property_More\" width=\"100\" valign='top' style='padding-right:5px;padding-top:5px;display:none;' align=\"right\"><img src='/kass/basic/file/image/descend.gif' style='margin-bottom:-5px;'><a href='#' onclick='showMoreProperty()' id='href_property_more'>");
      out.print(KBus.getLang("v.expand"));
      out.write("</a></td>\t\t\t\t\t\t\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\t\t\t\t\t\t\r\n</div>\r\n\t\t\r\n");
        }
	
      // The main grid table starts hidden; the height script shows it once the grid sizes are set.
      out.write("\r\n<!-- 显示文件列表区域 -->\r\n<table id='MainTable' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;display:none;'><tr>\r\n\t<td>\r\n\t\t\t\r\n\t\t\t<div id=\"DatagridDivScroll\" style='width:100%;height:100%;overflow-x:auto;overflow-y:hidden;'>\t\r\n\t\t\t<div id=\"DatagridDiv\" style='border-bottom:0px;'></div>\r\n\t\t\t</div>\r\n\t\t\t<div >\r\n\t\t\t\t<!-- 分页区域 -->\r\n\t\t\t\t<div style='float:left; margin-top:3px; margin-left:5px; ' >\r\n\t\t\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      // When the sub-category table has more than two rows, the expand link is shown and rows from
      // index 2 on are hidden. showMoreCategory switches between the two states through the expans
      // attribute.
      out.write("</a>\r\n\t\t\t\t</div>\r\n\t\t\t\t<div id=\"PageBar\" style='height:20px; margin-bottom:0px;' align=right></div>\t\t\t\r\n\t\t\t</div>\r\n\t</td>\r\n\t<!-- 中间的分隔条, 可以用于控制右侧的详细内容的显示与隐藏 !-->\r\n\t<td id='SplitLeft' style='width:4px;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-left.gif'></td>\r\n\t<td id='SplitRight' style='width:4px; display:none;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-right.gif'></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t<td id='Td_KDetails' style='width:25%; height:100%; display:none;'><!-- 右侧 KDetails 区域 !-->\r\n\t</td>\r\n</tr></table>\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/**** 内容太多控制  ****/\r\nvar minCategoryRowSize = 2;\r\n$(document).ready(function(){\r\n\tvar subcaterow = $(\"#Table_SubCategory\").find(\"tr\").length;\t\r\n\tif(subcaterow>minCategoryRowSize){ /*** 需要显示展开按钮 ***/\r\n\t\t$(\"#Td_SubCategory_More\").show(); /*** 显示按钮 ***/\r\n\t\t\r\n\t\t/*** 隐藏部分TR ***/\r\n\t\ttoggleSubCategory(false);\r\n\t}\r\n});\r\n\r\nfunction toggleSubCategory(IsShow){\r\n\t\r\n\tvar tr_index = 0;\r\n\t$(\"#Table_SubCategory\").find(\"tr\").each(function(){\t\t\t\r\n");
      out.write("\t\tif(tr_index>=minCategoryRowSize){\r\n\t\t\tif(IsShow){\r\n\t\t\t\t$(this).show();\r\n\t\t\t}else{\r\n\t\t\t\t$(this).hide();\r\n\t\t\t}\r\n\t\t}\t\t\t\r\n\t\ttr_index ++;\r\n\t});\t\r\n\t\r\n\tif(IsShow){\r\n\t\t$(\"#Td_SubCategory_More\").attr(\"expans\",\"true\");\r\n\t\t$(\"#href_category_more\").html(\"");
      out.print(KBus.getLang("v.collapse"));
      out.write("\");\r\n\t\t$(\"#Td_SubCategory_More\").find(\"img\").attr(\"src\",\"/kass/basic/file/image/ascend.gif\");\r\n\t\t\r\n\t}else{\r\n\t\t$(\"#Td_SubCategory_More\").attr(\"expans\",\"false\");\t\t\r\n\t\t$(\"#href_category_more\").html(\"");
      out.print(KBus.getLang("v.expand"));
      out.write("\");\r\n\t\t$(\"#Td_SubCategory_More\").find(\"img\").attr(\"src\",\"/kass/basic/file/image/descend.gif\");\r\n\t}\r\n}\r\n\r\nfunction showMoreCategory(){\r\n\tvar expans = $(\"#Td_SubCategory_More\").attr(\"expans\");\r\n\tif(expans!=\"true\"){ /*** 不是展开，执行展开操作 ***/\t\t\r\n\t\ttoggleSubCategory(true);\r\n\t\t\r\n\t}else{  /**** 执行收缩 操作 ***/\t\t\r\n\t\ttoggleSubCategory(false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/**** 属性条件控制  ****/\r\nvar minPropertyRowSize = 2;\r\n$(document).ready(function(){\r\n\tvar propertycount = 0;\r\n\t$(\"#Table_Property\").find(\"[id='Table_Property_Filter']\").each(function(){\t\t\r\n\t\tpropertycount+=$(this).find(\"tr\").length;\r\n\t});\r\n\tif(propertycount>minPropertyRowSize){ /*** 需要显示展开按钮 ***/\r\n\t\t$(\"#Td_Property_More\").show(); /*** 显示按钮 ***/\r\n\t\t/*** 隐藏部分TR ***/\r\n\t\ttoggleProperty(false);\r\n\t}\r\n});\r\n\r\n/*** 只显示3行条件数据 ****/\r\nfunction toggleProperty(IsShow){\r\n\t\r\n\tvar tr_index = 0;\r\n\t\r\n\tvar  rowOverFlow = false; /*** 函数是否溢出 ****/\r\n\t$(\"#Table_Property\").find(\"[id='Table_Property_Name']\").each(function(){\t\r\n\t\t\r\n\t\t\r\n\t\t\r\n\t\t\r\n\t\t$(this).find(\"[id='Table_Property_Filter']\").find(\"tr\").each(function(){\r\n");
      // toggleProperty counts filter rows across all property tables in one running index, hides
      // rows from the third on, and hides any property table whose rows are all hidden.
      out.write("\t\t\t\tif(tr_index>=minPropertyRowSize){\r\n\t\t\t\t\trowOverFlow = true;\r\n\t\t\t\t\tif(IsShow){\r\n\t\t\t\t\t\t$(this).show();\r\n\t\t\t\t\t}else{\r\n\t\t\t\t\t\t$(this).hide();\r\n\t\t\t\t\t}\r\n\t\t\t\t}\t\r\n\t\t\t\ttr_index++;\t\t\t\r\n\t\t});\t\t\r\n\t\t\r\n\t\t\r\n\t\t/**** 找出TR是否都是隐藏的(如果该TR都是隐藏的，需要将整个表格隐藏) ******/\r\n\t\tvar IsAllHidden = true;\r\n\t\t$(this).find(\"[id='Table_Property_Filter']\").find(\"tr\").each(function(){\r\n\t\t\tif(IsAllHidden){\r\n\t\t\t\tIsAllHidden  =  $(this).is(\":hidden\") ;\r\n\t\t\t}\t\r\n\t\t});\t\t\r\n\t\t\r\n\t\tif(IsAllHidden){\r\n\t\t\t$(this).hide();\r\n\t\t}\r\n\t\t\r\n\t\tif(rowOverFlow){\r\n\t\t\tif(IsShow){\r\n\t\t\t\t$(this).show();\r\n\t\t\t}else{\r\n\t\t\t\t$(this).hide();\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n\t\r\n\r\n\t\r\n\tif(IsShow){\r\n\t\t$(\"#Td_Property_More\").attr(\"expans\",\"true\");\r\n\t\t$(\"#href_property_more\").html(\"");
      out.print(KBus.getLang("v.collapse"));
      out.write("\");\r\n\t\t$(\"#Td_Property_More\").find(\"img\").attr(\"src\",\"/kass/basic/file/image/ascend.gif\");\r\n\t\t\r\n\t}else{\r\n\t\t$(\"#Td_Property_More\").attr(\"expans\",\"false\");\t\t\r\n\t\t$(\"#href_property_more\").html(\"");
      out.print(KBus.getLang("v.expand"));
      // Grid height = document height - 65 - panel heights, where each non-zero panel adds 10,
      // with at least 400. Example: a 900-pixel document with a 100-pixel property panel and no
      // sub-category grid gives 900-65-110 = 725.
      out.write("\");\r\n\t\t$(\"#Td_Property_More\").find(\"img\").attr(\"src\",\"/kass/basic/file/image/descend.gif\");\r\n\t}\r\n}\r\n\r\nfunction showMoreProperty(){\r\n\tvar expans = $(\"#Td_Property_More\").attr(\"expans\");\r\n\tif(expans!=\"true\"){ /*** 不是展开，执行展开操作 ***/\t\t\r\n\t\ttoggleProperty(true);\r\n\t\t\r\n\t}else{  /**** 执行收缩 操作 ***/\t\t\r\n\t\ttoggleProperty(false);\r\n\t}\r\n}\r\n</script>\r\n\r\n<!--  计算出文件浏览区域DIV的高度  -->\r\n<script>\r\nvar minDataHeight = 400;\r\n$(document).ready(function(){\r\n\t/** 调整电子表格的显示位置及样式 ***/\t\r\n\t\r\n\tvar propheight = 0;\r\n\tif($(\"#CatePropDiv\")!=null){\r\n\t\t\r\n\t\t$(\"#Table_Property\").find(\"[id='Table_Property_Name']\").each(function(){\r\n\t\t\tif(!$(this).is(\":hidden\")){\r\n\t\t\t\tpropheight+=$(this).height();\r\n\t\t\t}\t\r\n\t\t});\r\n\t\tpropheight= $(\"#CatePropDiv\").height();\r\n\t}\r\n\t\r\n\tvar cateheight = 0;\r\n\tif($(\"#SubCateDiv\")!=null){\r\n\t\t\r\n\t\t $(\"#Table_SubCategory\").find(\"tr\").each(function(){\r\n\t\t \tif(!$(this).is(\":hidden\")){\r\n\t\t\t\tcateheight+=$(this).height();\r\n\t\t\t}\t\r\n\t\t });\t\r\n\t\t \r\n\t\tcateheight =  $(\"#SubCateDiv\").height()\t;\r\n\t}\r\n\t\r\n\tif(propheight>0){\r\n\t\tpropheight+=10;\r\n\t}\r\n\tif(cateheight>0){\r\n");
      // On load the date inputs get pickers, and the saved filter XML is parsed back into
      // FilterMap to refill inputs and highlight the chosen links.
      out.write("\t\tcateheight+=10;\r\n\t}\t\r\n\tvar diffHeight = cateheight+propheight;\t\r\n\t\r\n\tvar dataHeight = $(document).height()-65 -  diffHeight;\r\n\tif(dataHeight<minDataHeight){\r\n\t\tdataHeight = minDataHeight;\r\n\t}\r\n\t$(\"#DatagridDivScroll\").height( dataHeight );\t\r\n\t$(\"#DatagridDiv\").height( dataHeight );\t\t\r\n\t$(\"#DatagridDiv\").css({\"border-left\":\"0px\"});\r\n\t\r\n\t$(\"#scrolldiv\").width($(document).width());\r\n\t$(\"#scrolldiv\").height($(document).height());\r\n\t\r\n\t/** 调整完毕高度和宽度后，就可以显示内容区域了 ***/\r\n\t$('#MainTable').show();\t\r\n});\r\n</script>\r\n\r\n<script>\r\n/**** 这里点击确定时，帅选文件，加载时，高亮显示已选择的文字 ***/\r\nvar FilterMap = new HashMap();\r\n$(document).ready(function(){\r\n\tif( $(document).find(\"[DataInput]\").length>0 ){\r\n\t\t$(document).find(\"[DataInput]\").DatePicker_init(false);\r\n\t}\r\n\tif( $(document).find(\"[DataTimeInput]\").length>0 ){\r\n\t\t$(document).find(\"[DataTimeInput]\").DatePicker_init(false);\r\n\t}\t\r\n\t/*** 为选中的条件赋值 TODO ***/\t\r\n\tif(\"");
      // jsEsc keeps quotes and angle brackets in the XML from ending the string literal or the
      // script block.
      out.print(jsEsc(Tx_FilterXML));
      out.write("\".length>0){\t\t\t\r\n\t\tFilterMap = ParameterXml2Map(\"");
      out.print(jsEsc(Tx_FilterXML));
      out.write("\");\t\t\r\n\t}\t\r\n\tvar keys = FilterMap.keys();\r\n\tif(keys.length>0){\r\n\t\tfor(var i=0;i<keys.length;i++){\r\n\t\t\tvar term = FilterMap.get(keys[i]);\r\n\t\t\t\r\n\t\t\tvar proptype = $(document).find(\"[PropName='\"+keys[i]+\"']\").attr(\"PropType\");\r\n\t\t\tif( proptype==\"");
      out.print("number");
      out.write("\" || proptype==\"");
      out.print("date");
      out.write("\" || proptype==\"");
      out.print("datetime");
      // Range values are stored as from=to, so splitting on = refills both inputs; 10=20 puts 10
      // in the from box and 20 in the to box.
      out.write("\" ){\t\t\t\t\r\n\t\t\t\tvar values = term.split(\"=\");\r\n\t\t\t\tif(values.length>1){\t\t\t\t\t\r\n\t\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"'][FromInput]\").val(values[0]);\r\n\t\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"'][ToInput]\").val(values[1]);\r\n\t\t\t\t}\r\n\t\t\t\t\r\n\t\t\t}else if( proptype==\"");
      out.print("radio");
      out.write("\"\r\n\t\t\t\t||  proptype==\"");
      out.print("select");
      out.write("\"\r\n\t\t\t\t||  proptype==\"");
      out.print("checkbox");
      out.write("\"\r\n\t\t\t\t||  proptype==\"");
      out.print("tag");
      // For choice types the prop_select class is removed from all of the property's links and
      // added to the link whose PropVal equals the saved value.
      out.write("\"\t\t\t\t\r\n\t\t\t){\t\t\t\t\t\t\t\t\r\n\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"']\").removeClass(\"prop_select\");\r\n\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"'][PropVal='\"+term+\"']\").addClass(\"prop_select\");\r\n\t\t\t\t\t\t\t\t\r\n\t\t\t}else if( proptype==\"");
      out.print("checkbox");
      out.write("\"\r\n\t\t\t\t||  proptype==\"");
      out.print("tag");
      // doFilterLink replaces or removes one property's value and calls doFilterTerm. doFilterTerm
      // collects the inputs, writes the filter XML to the cache entry the next request reads, and
      // reloads with B_HasFilter, keeping category, list mode, tag and page size. No page index is
      // passed, so the reload starts at page 1.
      out.write("\"){\r\n\t\t\t\t\r\n\t\t\t\tvar vals = term.split(\",\");\r\n\t\t\t\t\r\n\t\t\t\tif(vals.length>0){\r\n\t\t\t\t\tfor(var j=0;j<vals.length;j++){\t\t\t\t\t\t\r\n\t\t\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"'][PropVal='\"+vals[j]+\"']\").attr(\"checked\",\"true\");\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\t\r\n\t\t\t}else{\r\n\t\t\t\t$(document).find(\"[PropName='\"+keys[i]+\"']\").val(term);\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n});\r\n\r\nfunction doFilterLink(obj){\t\r\n\tvar jqObj = $(obj);\r\n\tvar propname  = jqObj.attr(\"PropName\");\r\n\tvar proptype  = jqObj.attr(\"PropType\");\r\n\tvar propval  = jqObj.attr(\"PropVal\");\r\n\tFilterMap.remove(propname);\r\n\tif(propval.length>0){\t\t\r\n\t\tFilterMap.put(propname,propval);\r\n\t}\r\n\tdoFilterTerm();\r\n}\r\n\r\nfunction doFilterTerm(){\r\n\tbuildFilterTerm();\t\t\r\n\tvar url = new KUrl(\"page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\tif(FilterMap.size()>0){\r\n\t\tvar paramxml = Map2ParameterXml(FilterMap);\t\t\r\n\t\tKWin.setCacheValue(\"Tx_FilterXML\",paramxml);\r\n\t\turl.put(\"B_HasFilter\",\"true\");\r\n\t}else{\r\n\t\turl.put(\"B_HasFilter\",\"false\");\r\n\t}\r\n\turl.put(\"B_ListCurrent\", \"");
      out.print(IsListCurrent );
      out.write("\");\t\t\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      out.write("\");\t\t\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(pageLimit);
      // buildFilterTerm visits inputs once per property name, tracked in map: text types keep
      // non-empty text, ranges join from and to as from=to, and a property with both range boxes
      // empty is removed.
      out.write(");\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\nfunction buildFilterTerm(){\t\r\n\t\r\n\tvar map = new HashMap(); /*** 标记那些已放入了缓存,避免重复计算 ***/\r\n\t$(\"#CatePropDiv\").find(\"input\").each(function(){\t\t\t\t\r\n\t\tvar propname  = $(this).attr(\"PropName\");\r\n\t\tvar proptype  = $(this).attr(\"PropType\");\r\n\t\tvar propval  = $(this).val();\r\n\t\t\r\n\t\tif(!map.containsKey(propname)){\r\n\t\t\tif( proptype==\"");
      out.print("string");
      out.write("\"  || proptype==\"");
      out.print("autoincrement");
      out.write("\"){\r\n\t\t\t\tif(propval.length>0){\r\n\t\t\t\t\tFilterMap.put(propname,propval);\r\n\t\t\t\t}else{\r\n\t\t\t\t\tFilterMap.remove(propname);\r\n\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t}else if(proptype==\"");
      out.print("number");
      out.write("\" || proptype==\"");
      out.print("date");
      out.write("\" || proptype==\"");
      out.print("datetime");
      out.write("\") {\r\n\t\t\t\tvar fromval = $(\"[PropName='\"+propname+\"'][FromInput]\").val();\r\n\t\t\t\tvar toval = $(\"[PropName='\"+propname+\"'][ToInput]\").val();\t\r\n\t\t\t\t\r\n\t\t\t\tif(fromval.length<=0 && toval.length<=0){\r\n\t\t\t\t\tFilterMap.remove(propname);\r\n\t\t\t\t}else{\r\n\t\t\t\t\tFilterMap.put(propname,fromval+\"=\"+toval);\t\t\t\r\n\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\r\n\t\t\t}else if( proptype==\"");
      out.print("tag");
      out.write("\" || proptype==\"");
      out.print("checkbox");
      out.write("\" ){\r\n\t\t\t\r\n\t\t\t\tvar boxvals = \"\";\r\n\t\t\t\tvar hasChecked = false;\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t$(\"[PropName='\"+propname+\"']\").each(function(){\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\tif( $(this).attr(\"checked\")==true){\t\r\n\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\thasChecked = true;\r\n\t\t\t\t\t\tif(boxvals.length==0){\r\n\t\t\t\t\t\t\tboxvals=$(this).attr(\"PropVal\");\r\n\t\t\t\t\t\t}else{\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\tboxvals +=\",\"+ $(this).attr(\"PropVal\");\r\n\t\t\t\t\t\t}\t\t\t\t\t\t\r\n\t\t\t\t\t}\r\n\t\t\t\t});\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\tif(hasChecked ){\r\n\t\t\t\t\tFilterMap.put(propname,boxvals);\r\n\t\t\t\t}else{\t\t\t\t\r\n\t\t\t\t\tFilterMap.remove(propname);\r\n\t\t\t\t}\t\t\t\r\n\t\t\t}\r\n\t\t\tmap.put(propname,\"1\");\r\n\t\t}\r\n\t});\t\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 初始化顶部图片按钮 **********/\r\n$(document).ready(function(){\r\n\t");
      // The toolbar and its menus are written only outside tag browsing.
      if(!IsTagBroswe){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_init();\t\r\n\t\t/** 添加一级菜单项 ***/\r\n\t\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_AddFileToCategory\", \"<span style='cursor:hand;'><img src='/kass/units/category/image/batch_category.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.addfiletothecategory") );
      out.write("</span>\", \"addFileToCategory()\");\r\n\t\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_More\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/more.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("m.000085"));
      out.write("</span>\", \"\");\r\n\t\t\r\n\t\t/*** m.00965=只显示本分类文件 m.00966=显示所有子分类文件 ***/\r\n\t\tvar listname = \"");
      out.print(KBus.getLang("m.00966"));
      out.write("\";\r\n\t\t");
      // The list-mode menu label shows the mode now in effect.
      if(IsListCurrent){
      out.write("\r\n\t\t\tlistname = \"");
      out.print(KBus.getLang("m.00965"));
      out.write("\";\r\n\t\t");
      }
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Sort\", \"<span style='cursor:hand;'><img src='/kass/units/category/image/browse_expand.gif' style='cursor:hand; margin-bottom: -5px;'>\"+listname+\"</span>\", \"\");\r\n\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_RemoveFileFormCategory', '&nbsp;");
      out.print(KBus.getLang("v.removefilefromthecategory"));
      out.write("', '/kass/units/category/image/remove_category.gif', \"removeFileFromCategory()\");\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_SetCategoryExtProp', '&nbsp;");
      out.print(KBus.getLang("v.set+v.file+v.category+v.extprop"));
      out.write("', '/kass/units/category/image/batch_setprop.gif', \"doBatchSettingExtProp()\");\r\n\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t/***  m.000637=批量添加文件至分类 ***/\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchAddFileToCategory', '&nbsp;");
      out.print(KBus.getLang("m.000637"));
      out.write("', '/kass/units/category/image/batch_copy.gif', \"doBatchFileToCategory();\");\r\n\t\t/***  m.000638=批量移动文件至分类 ***/\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchMoveFileToCategory', '&nbsp;");
      out.print(KBus.getLang("m.000638"));
      out.write("', '/kass/units/category/image/batch_move.gif', \"doBatchFileMoveCategory();\");\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_ManageSubCategory', '&nbsp;");
      out.print(KBus.getLang("v.managesubcategory"));
      out.write("', '/kass/units/category/image/manage.gif', \"doManageSubCategory()\");\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDownload', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.download"));
      out.write("', '/kass/basic/file/image/download.gif', \"doBatchDownload()\");\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchCopy', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.copyto"));
      out.write("', '/kass/basic/file/image/copy.gif', \"doBatchCopy()\");\t\t\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchMove', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.moveto"));
      out.write("', '/kass/basic/file/image/paste.gif',\"doBatchMove()\");\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDelete', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.delete"));
      out.write("', '/kass/basic/file/image/delete.gif', \"doBatchDelete()\");\t\r\n\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t/*** m.000640=文件信息导出 ***/\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_File_List', '&nbsp;");
      out.print(KBus.getLang("m.000640"));
      out.write("', '/kass/units/category/image/export.gif', \"doReportFileList();\");\r\n\t\t\r\n\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_ListSubAll', '&nbsp;");
      out.print(KBus.getLang("m.00966"));
      out.write("', '', \"doCategorySubAllList()\");\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_ListSub', '&nbsp;");
      out.print(KBus.getLang("m.00965"));
      out.write("', '', \"doCategorySubList()\");\r\n\t\t\r\n\t\t\r\n\t\t");
      // The radio icon marks whichever list mode is active.
      if(IsListCurrent){
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSub', \"/kass/units/category/image/radio_select.gif\");\r\n\t\t");
      }else{
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSubAll', \"/kass/units/category/image/radio_select.gif\");\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t/*** 调整工具栏TD宽度 **/\r\n\t\t$('#ToolBarsTD').width( $(\"#Button_Menus\").width()+5 );\t\r\n\t\t\r\n\t\t");
      // These permission flags were computed before the markup; they disable the add-file menu and
      // the remove and manage items, which stay visible.
      if( !hasCategoryPermission ){
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_AddFileToCategory',false);\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t");
      if( !hasDeleteFileFromCategoryPermission ){
			/*** 如果没有该权限, 屏蔽该菜单项 ***/
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_RemoveFileFormCategory',false);\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t");
   		if( !hasManageCategoryPermission ){
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_ManageSubCategory',false);\r\n\t\t");
  		}
      out.write("\r\n\t");
		}
	
      out.write("\r\n});\r\n\r\n/*** 只显示当前一级分类 ***/\r\nfunction doCategorySubList(){\r\n\t");
	// In current-only mode an immediate return is written into doCategorySubList, so choosing that
	// item again does nothing.
	if(IsListCurrent==true){
	
      out.write("\r\n\t\treturn;\r\n\t");
	}
	
      out.write("\r\n\t\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSub', \"/kass/units/category/image/radio_select.gif\");\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSubAll', \"\");\r\n\t\r\n\t/*** 设置用户的个性设置当前显示的状态 ****/\r\n\tvar url = new KUrl(\"page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"B_ListCurrent\",\"true\");\r\n\turl.put(\"B_HasFilter\",\"");
      out.print(IsHasFilter);
      out.write("\");\t\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/*** 显示所有分类 ****/\r\nfunction doCategorySubAllList(){\r\n\t\r\n\t");
	// The same for doCategorySubAllList when all sub-categories are already listed.
	if(IsListCurrent==false){
	
      out.write("\r\n\t\treturn;\r\n\t");
	}
	
      out.write("\r\n\t\r\n\t\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSub', \"\");\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_ListSubAll', \"/kass/units/category/image/radio_select.gif\");\r\n\t\r\n\t/*** 设置用户的个性设置当前显示的状态 ****/\r\n\tvar url = new KUrl(\"page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"B_ListCurrent\",\"false\");\r\n\turl.put(\"B_HasFilter\",\"");
      out.print(IsHasFilter);
      out.write("\");\t\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      // The page bar gets the total row count, the page size and the clamped current page; its
      // callbacks reload with a new I_PageIndex or a new I_PageLimit.
      out.write("\");\t\r\n\twindow.location = url.toString();\r\n\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******* 初始化分页器 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      out.print(total);
      out.write("', \"");
      out.print(pageLimit);
      out.write("\", \"");
      out.print(currentPageIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\t\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"B_HasFilter\",\"");
      out.print(IsHasFilter);
      out.write("\");\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(pageLimit );
      out.write(");\r\n\turl.put(\"B_ListCurrent\", \"");
      out.print(IsListCurrent );
      // A new page size is saved as the user's File.PageLimit setting, which the server reads when
      // a URL carries no I_PageLimit.
      out.write("\");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\t/*** 设置用户的个性设置每页显示的数量 ****/\r\n\tKWin.setPersonalValue(\"File.PageLimit\", pagelimit);\r\n\r\n\tvar url = new KUrl(\"page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"B_HasFilter\",\"");
      out.print(IsHasFilter);
      out.write("\");\t\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\turl.put(\"B_ListCurrent\", \"");
      out.print(IsListCurrent );
      out.write("\");\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/******* 初始化电子表格 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DatagridDiv\").Datagrid_init();\r\n\t$('#DatagridDiv').Datagrid_SetHeader(1, \"\", \"30\",\"\");\t\t\r\n\t\r\n\t");


		// Tx_Width sums the view column widths plus 100 per extra property column; the script adds
		// 130 and widens the grid when the total exceeds the container.
		int Tx_Width=0;
		// Column 1 is the checkbox header written above, so data columns are numbered from 2.
		int col = 2;
		/*** 添加自定义的其他字段名称 ***/
		for(int i=0;i<viewProps.length; i++){
			int I_Width = ((Integer) KBus.invoke("ViewModel", "getViewPropertyWidth", new Object[] {(String) "Category",
					viewProps[i] })).intValue();/*** 获取视图中设置的宽度(返回值为数字) ***/
			// The width comes back as an Integer and is unboxed; the header text is the localized
			// view property name.
			out.write("$('#DatagridDiv').Datagrid_SetHeader("+(col++)+", '"+KBus.getLang(viewProps[i])+"', '"+I_Width+"', '');\r\n");
			Tx_Width = Tx_Width + I_Width;
		}
	
      out.write("\t\r\n\t");
	// Header order here has to match the cell order in Datagrid_AddRow below: view columns,
	// belongs-to category, category number, extra properties, then operations.
	if(showSubCategory){
      out.write("$('#DatagridDiv').Datagrid_SetHeader( "+(col++)+", '"+KBus.getLang("v.belongtocategory")+"', '100', '');");
	}
	if(isShowCatNumber){
      out.write("$('#DatagridDiv').Datagrid_SetHeader( "+(col++)+", '"+KBus.getLang("v.catenumber")+"', '100', '');");
	}
	if(currentProperties!=null && currentProperties.length>0 ){
		for(int i=0;i<currentProperties.length;i++){
      // Property names go through htmlESC and then jsESC because they sit in a single-quoted
      // JavaScript argument that is shown as HTML.
      out.write("$('#DatagridDiv').Datagrid_SetHeader( "+(col++)+", '"+JspTools.jsESC(JspTools.htmlESC(currentProperties[i]))+"', '100', '');");
			Tx_Width = Tx_Width + 100;
		}
	}	
      // The operations header takes the last column number reached by the counter.
      out.write("\r\n\t\r\n\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(");
      out.print(col);
      out.write(", \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"90\",\"\");\t\r\n\t\t\t\t\r\n\tvar datagridWidth = parseInt(\"");
      out.print(Tx_Width);
      out.write("\");\r\n\tdatagridWidth+=130;\r\n\tvar scrollWidth = $(\"#DatagridDiv\").width();\r\n\tif(datagridWidth>scrollWidth){\t\r\n\t\t$(\"#DatagridDiv\").height( $(document).height()-80 );\r\n\t\t$(\"#DatagridDiv\").width( datagridWidth );\r\n\t}\t\r\n\t\r\n\t");
	// One Datagrid_AddRow statement is written per row of the current page; nothing is written
	// when the slice was empty.
	if(pageItems!=null){
		String operationHtml = "";
		for(int i=0;i<pageItems.length;i++){
			String itemCategory = pageItems[i][0];		
			String Tx_Path = pageItems[i][1];
 			// Each call makes model lookups per column, so the cost grows with rows times view
 			// columns.
 			String[] thisFileProps = getPropHtmls(Tx_Path, viewProps, viewPropTypes, viewPropParamter );
			/***** true 表示是文件夹  false 表示是文件 ***/
			boolean IsDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { (String) Tx_Path });
			operationHtml = "";
			StringBuffer IconBuffer = new StringBuffer();
			if(IsDir){ /** 如果是目录 **/
				// Folder rows get an open-folder icon; file rows get a download icon that works
				// only with download permission and is greyed through Image_Gray otherwise.
				IconBuffer.append("<span>&nbsp;<img style='cursor:hand;' src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\"" + JspTools.htmlESC(JspTools.jsESC(Tx_Path)) + "\\\") title='" + KBus.getLang("m.000097") + "'>");
			}else{/** 如果是文件 **/
				/*** 判断是否拥有下载权限 ****/
				boolean hasDownloadPermission = (Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { LoginName, Tx_Path, 32 });
				if (hasDownloadPermission) {
					IconBuffer
							.append("&nbsp;<img style='cursor:hand;' src='/kass/basic/file/image/download.gif' onclick=doDownloadFile(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\") title='" + KBus.getLang("v.download+v.file") + "'>");
				} else {
					IconBuffer.append("&nbsp;<img style='cursor:hand;' src='/kass/basic/file/image/download.gif' class='Image_Gray'>");
				}
			}
			IconBuffer.append("&nbsp;<img style='cursor:hand;' src='/kass/basic/file/image/details.gif' onclick=doProperties(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\") title='" + KBus.getLang("v.viewdetail") + "'>");
			// The more icon carries Tx_Path and B_IsDir, which showOperationMenu reads to build
			// the per-file menu.
			IconBuffer.append("&nbsp;<img style='cursor:hand;' title='"+KBus.getLang("m.000085")+"' src='/kass/basic/file/image/more.gif' Tx_Path=\\\""+JspTools.jsESC(JspTools.htmlESC(Tx_Path))+"\\\" B_IsDir='"+IsDir+"' onclick=showOperationMenu(this) >");
			IconBuffer.append("</span>");
			operationHtml = IconBuffer.toString();
			// IconBuffer is reused as the builder for this row's Datagrid_AddRow statement.
			IconBuffer = new StringBuffer();
			
			// The checkbox value is the path and its Tx_Category attribute the row's category; the
			// batch actions read the value, and removeFileFromCategory reads both.
			String ckboxContent = "<input type='checkbox' value=\\\""+JspTools.jsESC(JspTools.htmlESC(Tx_Path))+"\\\" Tx_Category=\\\""+JspTools.jsESC(JspTools.htmlESC(itemCategory))+"\\\" >";
			IconBuffer.append("$('#DatagridDiv').Datagrid_AddRow(\"").append(ckboxContent).append("\",");
			/*** 添加自定义的值内容 ****/
			for(int j=0; j<thisFileProps.length; j++){
				// Each cell from getPropHtmls becomes a double-quoted JavaScript argument, which
				// is why getPropHtmls writes its quotes as backslash-quote.
				IconBuffer.append("\"").append( thisFileProps[j] ).append("\",");
			}
            
			if( showSubCategory ){
				// Shows only the last segment of the row's category path.
				IconBuffer.append("\"").append(JspTools.jsESC(JspTools.htmlESC(KStringTools.getName(itemCategory)))).append("\",");
			}
			if(isShowCatNumber){/*** 分类编号 ***/
				// The category number is looked up per path and row category, not per current
				// category.
				String Tx_Id = (String)KBus.invoke("CategoryModel","getCategoryFileId",new Object[]{Tx_Path, itemCategory});
				IconBuffer.append("\"").append( JspTools.jsESC(JspTools.htmlESC(Tx_Id)) ).append("\",");
			}
			if( currentProperties!=null){
				for(int j=0;j<currentProperties.length;j++){/*** 添加扩展属性 */
					String Tx_Name = currentProperties[j];
					// The extension property value is read for this path, its row category and the
					// property name.
					String Tx_Value = (String)KBus.invoke("CategoryModel","getFileCategoryProperty",new Object[]{Tx_Path, itemCategory, Tx_Name});
					IconBuffer.append("\"").append( JspTools.jsESC(JspTools.htmlESC(Tx_Value)) ).append("\",");
				}
			}
			// The operations cell is the last argument; the statement ends with a semicolon and a
			// line break.
			IconBuffer.append("\"").append(operationHtml).append("\")").append(";\r\n");
			out.write(IconBuffer.toString());
		}
	}
	
      out.write("\t\r\n\r\n\t/** 右击文件/文件夹名称时支持弹出菜单... **/\r\n\t");
// Right-click menus on the name spans are bound only when ViewModel reports them enabled; the
// binding finds the Span_ContextMenu spans from getPropHtmls and uses page coordinates, or client
// coordinates plus scroll offsets.
if ((Boolean) KBus.invoke("ViewModel", "isContextMenuEnabled", null)) {
      out.write(" \r\n\t$(document).find(\".Span_ContextMenu\").each(function(){\r\n\t\tvar spanObj = $(this);\r\n\t\tspanObj.bind(\"contextmenu\", function(e){\r\n\t\t\tvar posx = 0;\r\n\t\t\tvar posy = 0;\t\t\t\r\n\t\t\tif (e.pageX || e.pageY) {\r\n\t\t\t\tposx = e.pageX;\r\n\t\t\t\tposy = e.pageY;\r\n\t\t\t}else if (e.clientX || e.clientY) {\r\n\t\t\t\tposx = e.clientX + document.body.scrollLeft + document.documentElement.scrollLeft;\r\n\t\t\t\tposy = e.clientY + document.body.scrollTop  + document.documentElement.scrollTop;\r\n\t\t\t}\r\n\t\t\tshowOperationMenuAt($(this).attr(\"Tx_Path\"), $(this).attr(\"B_IsDir\"), posx, posy);\r\n\t\t});\r\n\t});\r\n\t");
}
      // Row clicks load details only when the user's File.IsShowDetails setting is 'true'.
      // doClickSplit toggles the pane and saves the new setting, and ShowPathDetails ignores a
      // repeat click on the path already shown.
      out.write("\t\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**************************  右侧 KDetails 区域的相关函数 ********************/\r\nvar CurrentIsShowDetails = KWin.getPersonalValue(\"File.IsShowDetails\");\t\t\t/*** 是否显示右侧区域内容 ***/\r\nvar CurrentDetailsHeight = 0;\t\t\t\t/** 右侧区域内容的总高度 ***/\r\n$(document).ready(function(){\t\r\n\t/** 初始化 右侧 KDetails 区域 ***/\r\n\tCurrentDetailsHeight = $(\"#SplitLeft\").height();\t\t\t/*** 计算右侧高度 ***/\r\n\tif(CurrentDetailsHeight<=0){\r\n\t\tCurrentDetailsHeight = $(\"#SplitRight\").height();\r\n\t}\r\n\t\r\n\t/*** 为每个电子表格TR捆绑点击鼠标的事件 ***/\r\n\tfor(var row=1; row<=$('#DatagridDiv').Datagrid_GetSize(); row++){\r\n\t\t$('#DatagridDiv').Datagrid_GetRow(row).click(function(){\r\n\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\tvar NodePath = $(this).find(\"input[type=checkbox]\").val();\r\n\t\t\t\tShowPathDetails( $('#Td_KDetails'), NodePath);\r\n\t\t\t}\r\n\t\t});\r\n\t}\t\r\n});\r\n\r\n\r\n/*** 点击中间的分隔条时，动态显示或隐藏右侧的 KDetails 内容区域  ***/\r\nfunction doClickSplit(){\r\n\t\t\r\n\t$(\"#Td_KDetails\").toggle();\t\t\t\r\n\t$(\"#SplitLeft\").toggle();\r\n\t$(\"#SplitRight\").toggle();\r\n\t\r\n\tif(CurrentIsShowDetails==\"true\"){\r\n");
      out.write("\t\tCurrentIsShowDetails = \"false\";\r\n\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"false\");\r\n\t}else{\r\n\t\tCurrentIsShowDetails = \"true\";\r\n\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"true\");\r\n\t}\t\r\n\t\r\n\tif(!$.browser.msie){ \t/** 如果是FF，需要手动触发电子表格的resize事件，让它自行调整电子表格的宽度 ***/\r\n\t\t$('#DatagridDiv').trigger(\"resize\");\t\r\n\t}\r\n}\r\n\r\n/**** 在 obj 中显示 NodePath 的相关详细信息 ***/\r\nvar CurrentShowDetailPath = \"\";\r\nfunction ShowPathDetails(obj, NodePath){\r\n\tif(CurrentShowDetailPath==NodePath)\r\n\t\treturn;\r\n\telse\r\n\t\tCurrentShowDetailPath = NodePath;\t\r\n\t\r\n\tif(CurrentIsShowDetails==\"true\" && $(\"#Td_KDetails\").is(\":hidden\")){\r\n\t\t$(\"#Td_KDetails\").toggle();\r\n\t\t$(\"#SplitLeft\").toggle();\r\n\t\t$(\"#SplitRight\").toggle();\r\n\t}\t\r\n\tvar url = new KUrl(\"/kass/basic/file/details/page_detail.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\t\r\n\turl.put(\"I_TotalHeight\", CurrentDetailsHeight);\r\n\tvar html = \"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\";\r\n\t$(obj).html(html);\r\n}\r\n</script>\r\n");
      // The batch actions join the values of checked checkboxes with #@# and return when nothing
      // is checked.
      out.write("\r\n\r\n\r\n\r\n<script>\r\n/************************************** 下面是操作性函数 ***************************************/\r\n/*** 下载文件操作 ***/\r\nfunction doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n\r\nfunction doOpenFold(path){\r\n\tKWin.Page_DirBrowser(path);\r\n}\r\nfunction doProperties(path){\r\n\tKWin.Page_FileDetail(path);\r\n}\r\n\r\n/****** 批量复制 ********/\r\nfunction doBatchCopy(){\r\n\t\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"doCopyFile()\");\r\n}\r\n\r\nfunction doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n");
      out.write("\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      // LoginName is the thread user id, the same prefix the single-file copy uses, so both share
      // one cache key per user.
      out.print(LoginName);
      out.write("_CopyPathList\",CurrrentOperaPath);\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n/**** 批量移动 ****/\r\nfunction doBatchMove(){\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = TotalNodePath;\r\n\t\tKWin.OpenSelectOneFold(window, \"doMoveFile()\");\r\n\t});\r\n}\r\n\r\nfunction doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** 将当前移动路径列表 **/\t\r\n\tKWin.setCacheValue(\"");
      out.print(LoginName);
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** 执行粘贴操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/****** 批量删除 ********/\r\nfunction doBatchDelete(){\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\t\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.delete"));
      out.write("',url.toString(),380,180);\r\n\t});\r\n}\r\n\r\n/****** 批量下载 ********/\r\nfunction doBatchDownload(){\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/page_batchfile_download_form.jsp\");\r\n\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.batch+v.download"));
      // gotoRoot leaves for the category navigation page; gotoCate keeps the current list mode but
      // drops filters, tag and page size.
      out.write("',url.toString(),300,120);\r\n}\r\n\r\nfunction gotoRoot(){\r\n\twindow.location = \"/kass/units/category/navigation/page_category_nav.jsp\";\r\n}\r\n\r\nfunction gotoCate(catename){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\", catename);\r\n\turl.put(\"B_ListCurrent\", \"");
      out.print(IsListCurrent );
      // The selected paths are joined with a trailing #@#, then the last three characters are cut,
      // so paths a and b give a#@#b.
      out.write("\");\t\r\n\twindow.location=url.toString();\r\n}\r\n\r\nfunction addFileToCategory(){\r\n\tKWin.OpenSelectMultiFileFold(window, \"SelectFileToCategory()\");\r\n}\r\n\r\nfunction SelectFileToCategory(){\r\n\tvar SelectFile = KWin.GetResultOfSelectMulti();\r\n\tif( SelectFile==null || SelectFile.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Tx_Paths = \"\";\r\n\tfor(var i=0;i<SelectFile.length;i++){\r\n\t\tTx_Paths+=SelectFile[i]+\"#@#\";\r\n\t}\t\r\n\tif(Tx_Paths.length>0){\r\n\t\tTx_Paths = Tx_Paths.substring(0,Tx_Paths.length-3);\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/page_add_file_category.jsp\");\r\n\turl.put(\"Tx_Category\", \"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"Tx_Path\", Tx_Paths);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.logaddcatalog"));
      // removeFileFromCategory sends path=category pairs joined by #@#, taking each category from
      // the checkbox attribute so rows from sub-categories are removed from their own category.
      out.write("\",url.toString(),400,100);\r\n}\r\n\r\nfunction removeFileFromCategory(){\t\r\n\t\r\n\tif( $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').length<=0 ){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar parameter = \"\";\r\n\t$(\"#DatagridDiv\").find('input[type=checkbox][@checked]').each(function(){\r\n\t\tvar category = $(this).attr(\"Tx_Category\");\r\n\t\tvar path = $(this).val();\r\n\t\tif( (category!=null && category.length>0) && (path!=null && path.length>0) ){\r\n\t\t\tvar tmp = path+\"=\"+category;\r\n\t\t\tif(parameter.length==0){\r\n\t\t\t\tparameter=tmp;\r\n\t\t\t}else{\r\n\t\t\t\tparameter+=\"#@#\"+tmp\r\n\t\t\t}\r\n\t\t}\t\t\r\n\t});\r\n\t\r\n\t\r\n\tif(parameter==null || parameter.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/action_remove_multifile_category.jsp\");\r\n\turl.put(\"Tx_PathCategory\",parameter);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\",url.toString(),200,100);\r\n\t\t\t\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doManageSubCategory(){\t\r\n\tvar url = new KUrl(\"/kass/units/category/operation_managesubcategory/page_main.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.managesubcategory"));
      out.write("\",url.toString());\r\n}\r\n\r\n\r\n/*** 批量添加文件到分类 ***/\r\nfunction doBatchFileToCategory(){\r\n\tif( $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').length<=0 )\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doAfterSelectAddCategory()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select+v.category"));
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction doAfterSelectAddCategory(){\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\t\t\r\n\tvar selectCategories = KWin.GetResultOfSelectMulti();\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/page_add_file_category.jsp\");\r\n\turl.put(\"Tx_Category\", selectCategories.join(\",\"));\r\n\turl.put(\"Tx_Path\", TotalNodePath);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),400,100);\t\r\n}\r\n\r\n/**** 批量移动文件到分类 ****/\r\nfunction doBatchFileMoveCategory(){\r\n\tif( $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').length<=0 )\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doAfterSelectMoveCategory()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select+v.category"));
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction doAfterSelectMoveCategory(){\r\n\tvar SelectNodePath = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\t\t\r\n\tvar selectCategories = KWin.GetResultOfSelectMulti();\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/page_add_file_category.jsp\");\r\n\turl.put(\"Tx_Category\", selectCategories.join(\",\"));\r\n\turl.put(\"Tx_DeleteCategory\", \"");
      // Moving to categories reuses the add page with Tx_DeleteCategory set to the current
      // category.
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"Tx_Path\", TotalNodePath);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),400,100);\t\r\n}\r\n\r\n/*** 批量移动文件扩展属性 **********/\r\nfunction doBatchSettingExtProp(){\r\n\t\r\n\tif( $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').length!=1 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000167"));
      // Extension properties are edited for exactly one checked row; any other count shows the
      // localized alert and stops.
      out.write("\");/**** m.000167=请选择一个文件/文件夹 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar path = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').val();\r\n\tvar category = $(\"#DatagridDiv\").find('input[type=checkbox][@checked]').attr(\"Tx_Category\");\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/page_add_file_category.jsp\");\t\r\n\turl.put(\"Tx_Path\",path);\t\r\n\turl.put(\"Tx_Category\",category);\r\n\turl.put(\"B_ModifyCategoryProp\", \"true\");\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.set+v.category+v.extprop"));
      // The export link passes the current category, filter flag, tag and list mode, so the report
      // follows the same listing rules.
      out.write("\",url.toString(),350,150);\r\n}\r\n\r\n\r\n/** 将文件清单记录导出成CSV文件 **/\r\nfunction doReportFileList(){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/filelist/action_report_filelist.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category));
      out.write("\");\r\n\turl.put(\"B_HasFilter\", \"");
      out.print(IsHasFilter);
      out.write("\");\t\t\r\n\turl.put(\"Tx_TagName\", \"");
      out.print(jsEsc(Tx_TagName));
      out.write("\");\t\r\n\turl.put(\"B_ListCurrent\", \"");
      out.print(IsListCurrent );
      out.write("\");\t\r\n\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling; any other error clears the
      // buffered output first, if there is a buffer, and goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success, on the early return and on error, so the page context goes back to the
      // factory every time.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
