package org.apache.jsp.units.category.browse;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fcategory_005fcontext_jsp extends HttpJspBase
                 implements JspSourceDependent {

private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
private static List _jspx_dependants = new ArrayList<>(1);
private ExpressionFactory _el_expressionfactory;
private AnnotationProcessor _jsp_annotationprocessor;

// pages included into this JSP
static {
    _jspx_dependants.add("/units/category/browse/../../../basic/file/common/file_operation.jsp");
}

public String[] getPropHtmls(String filePath, String cell[], String func[], String meta[]) throws Exception {

    final String threadUserId     = KBus.getThreadUserId();
    // Looked up once and shared by every cell. It decides which icon, link handler, type label and
    // permission set each cell shows.
    final boolean isDir           = ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{filePath})).booleanValue();
    final String name             = KStringTools.getName(filePath);

    // One result per requested cell, in the same order. func and meta are read at the same index,
    // so both must be at least as long as cell. An empty cell array returns an empty array.
    String[] results              = new String[cell.length];
    
    for (int i = 0; i < cell.length; i++) {
        // Preset before the skip below, so a cell with a null or empty func becomes "" rather than
        // null.
        results[i] = "";
        StringBuffer buffer       = new StringBuffer();
        String     curCell        = cell[i];
        String     curFunc        = func[i];
        String     curMeta        = meta[i];
        if(curFunc == null || curFunc.length() == 0)
             continue;
        if (curFunc.equals("Tx_Name")) {
            // The quotes around the path are written out as backslash-quote pairs. The name and
            // location cells use the same form, so keep them matched when editing.
            buffer.append("<span class='Span_ContextMenu' Tx_Path=\\\""+htmlText(filePath)+"\\\" B_IsDir='"+isDir+"'>");
            String fileIconUrl = "/kass/basic/file/image/icon/fold.gif";
            if (!isDir)
                fileIconUrl = JspTools.getFileIconUrl(filePath);
            buffer.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
            buffer.append("<img style='margin-bottom:-1px;' src='"+fileIconUrl+"' width=16 height=16>");
            // 文件验证
            boolean isCheckedout = false;
            if (!isDir) {
                // Only files are asked about checkout. A directory never shows the lock icon.
                isCheckedout = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{filePath});
            }
            boolean isfileStatus = false;
            if (KBus.hasModel("FileStatusModel")) {
                 String fileStatus  = (String )KBus.invoke("FileStatusModel","getFileStatus",new Object[]{filePath});
                 // The status icon appears only when the model exists and returns a non-empty
                 // status.
                 if (fileStatus != null && fileStatus.length() > 0) isfileStatus=true;
            }
            boolean isSecret   = false;
            if (KBus.hasModel("SecretFileModel")){
                 if (isDir)
                      isSecret         = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{filePath});
                 else
                      isSecret         = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{KStringTools.getParentPath(filePath)});
            }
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
            
            if (isDir) {
                // A double click opens a folder with _doOpenFold and a file with doDbclickFile.
                // The path is escaped for the handler argument, and the name for display.
                buffer.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(filePath)+"\\\") >"+htmlText(name)+"</a></span>");
            } else {
                buffer.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(filePath)+"\\\") >"+htmlText(name)+"</a></span>");
            }
            buffer.append("</span>");
        }
        else if (curFunc.equals("Tx_Location")) {
            String parentPath = KStringTools.getParentPath(filePath);
            buffer.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"")
                  .append(JspTools.htmlESC(parentPath))
                  .append("\\\") >")
                  .append(htmlText(parentPath))
                  .append("</a>");
        }
        else if (curFunc.equals("Tx_FileType")) {
            if(isDir){
                buffer.append(KBus.getLang("v.fold"));
            }else{
                String curExt      = KStringTools.getFileExt(name);
                buffer.append(htmlText(curExt)).append(KBus.getLang("v.file"));
            }
        }
        else if (curFunc.equals("Pk_FileId")) {
            // The id is looked up by path and current version. Directories, or a missing
            // FileIdModel, leave the cell empty.
            if(!isDir && KBus.hasModel("FileIdModel")){
                String version   = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{filePath});
                String fileId    = (String)KBus.invoke("FileIdModel","getFileId",new Object[]{filePath,version});
                buffer.append(htmlText(fileId));
            }
        }
        else if (curFunc.equals("Dt_CreateTime")) {
            long createTime = ((Long)KBus.invoke("PublicFileModel","getCreateTime",new Object[]{filePath})).longValue();
            buffer.append(KTimeTools.parseTime(KTimeTools.Long2String(createTime)));
        }
        else if (curFunc.equals("Dt_ModifyTime")) {
            long modifyTime = ((Long)KBus.invoke("PublicFileModel","getModifyTime",new Object[]{filePath})).longValue();
            buffer.append(KTimeTools.parseTime(KTimeTools.Long2String(modifyTime)));
        }
        else if (curFunc.equals("Pk_CreateUser")) {
            String userId = (String)KBus.invoke("PublicFileModel","getCreateUser",new Object[]{filePath});
            buffer.append(JspTools.getUserHtml(userId));
        }
        else if (curFunc.equals("Pk_ModifyUser")) {
            String userId = (String)KBus.invoke("PublicFileModel","getModifyUser",new Object[]{filePath});
            buffer.append(JspTools.getUserHtml(userId));
        }
        else if (curFunc.equals("Do_Size")) {
            if(!isDir){
                long fileSize = ((Long)KBus.invoke("PublicFileModel","getFileSize",new Object[]{filePath})).longValue();
                String sizeTc = "";
                // Sizes are shown in whole K, rounded down, except that any non-empty file under
                // 1024 bytes shows "1 K". For example, 0 gives "0 K", 500 gives "1 K", and 2560
                // gives "2 K".
                if(fileSize <= 0){
                    sizeTc = "0 K";
                }else if(fileSize > 0 && fileSize < 1024){
                    sizeTc = "1 K";
                }
                fileSize =  fileSize / 1024;
                if (sizeTc.length() > 0)
                    buffer.append(sizeTc);
                else
                    buffer.append( NumberFormat.getInstance().format(fileSize) + " K");
            }
        }
        else if (curFunc.equals("Tx_Version")) {
            if(!isDir){
                String version = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{filePath});
                buffer.append(htmlText(version));
            }
        }
        else if (curFunc.equals("Tx_Permission")) {
            StringBuffer permBuf = new StringBuffer();
            
            // Each flag is checked on its own, so the text lists every granted right in this fixed
            // order. The order sets the display order.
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
            
            // The two creation rights are only asked for directories.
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
            
             // Drops the trailing comma. When no right is granted, the cell stays empty.
             if (permBuf.length()>0) permBuf.deleteCharAt(permBuf.length()-1);
             buffer.append(permBuf);
        }
        else if (curFunc.equals("I_FileStatus")) {
            if (KBus.hasModel("FileStatusModel")) {
                 String fileStatus  = (String)KBus.invoke("FileStatusModel","getFileStatus",new Object[]{filePath});
                 buffer.append(htmlText(fileStatus));
            }
        }
        else if (curFunc.equals("I_CheckoutStatus")) {
            // The cell shows the checkout text only when the path is checked out. Otherwise it is
            // empty.
            if(((Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{filePath})).booleanValue())
                buffer.append(KBus.getLang("m.000051"));
        }
        else if (curFunc.equals("Tx_Category")) {
            if (KBus.hasModel("CategoryModel")) {
                 String[] categorys  = (String[])KBus.invoke("CategoryModel","getFileCategories",new Object[]{filePath});
                 if(categorys != null) {
                     for(int index = 0; index < categorys.length; index++){
                         buffer.append(htmlText(categorys[index])).append(",");
                     }
                     buffer.deleteCharAt(buffer.length() - 1);
                 }
            }
        }
        else if (curFunc.equals("Tx_Property")) {
            if (KBus.hasModel("CategoryModel")) {
                 // curMeta names the property to read. The same meta slot serves Tx_Meta below.
                 String eleVal = (String)KBus.invoke("CategoryModel","getFileProperty",new Object[]{filePath,curMeta});
                 buffer.append(htmlText(eleVal));
            }
        }
        else if (curFunc.equals("Tx_Meta")) {
            String eleVal = (String)KBus.invoke("PublicFileModel","getMeta",new Object[]{filePath,curMeta});
            buffer.append(htmlText(eleVal));
        }
        results[i] = buffer.toString();
    }

    return results;
}

private static String htmlText(String value) {
    // Null passes through unchanged, and StringBuffer.append writes a null String as the text
    // "null".
    return value == null ? null : JspTools.htmlESC(value);
}

/**
 * The included file_operation.jsp is listed here so the container can tell when that page changes.
 */
public Object getDependants() {
    return _jspx_dependants;
}

public void _jspInit() {
    // Both are taken from the servlet context when the page starts. The processor is null if the
    // context has no such attribute.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
            .getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
            .getAttribute(AnnotationProcessor.class.getName());
}

public void _jspDestroy() {
}
}
