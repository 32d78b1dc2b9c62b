/*
 * Renders an HTML properties panel for the one file or folder path named by the request parameter
 * Tx_Path. The service method normalizes the path and stops with a warning if it does not exist.
 * Otherwise it asks the model bus for type, creator and modifier with times, version and size. It
 * then gathers the current user's permission flags and a status text from optional models, each
 * consulted only when KBus.hasModel reports it. Folders and files get different table layouts, and
 * both emit the flags as JavaScript strings that a document-ready handler turns into a
 * comma-separated list inside the PermissionList cell.
 */
package org.apache.jsp.basic.file.operation_005fproperties.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * A servlet whose only per-request work is _jspService; it keeps no request state in fields, so
 * one instance can serve concurrent requests.
 */
public final class page_005ffile_005fproperties_005fcommon_jsp extends HttpJspBase implements JspSourceDependent
{
  /**
   * The default factory is shared by every instance; it supplies the page context at the start of
   * each request and takes it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Hands the static dependency list to the container through JspSourceDependent.
   */
  public Object getDependants()
  {
    return _jspx_dependants;
  }

  /**
   * Runs once at initialization, before any request, and caches the per-application expression
   * factory and annotation processor.
   */
  public void _jspInit()
  {
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Read from a servlet-context attribute keyed by the class name; if no such attribute was set,
    // the field is null.
    this._jsp_annotationprocessor = ((AnnotationProcessor)getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName()));
  }

  public void _jspDestroy()
  {
  }

  /**
   * The single request path: it reads and validates the parameter, queries the models, builds the
   * display strings, writes the markup and scripts, and finally releases the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try
    {
      response.setContentType("text/html; charset=utf-8");
      // Requests a session, an 8192-character output buffer and auto-flush; the buffer is what
      // lets the catch block discard partial output on error.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // Both out and _jspx_out point at the same writer; the catch block restores out from
      // _jspx_out before clearing it.
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

      String Tx_Path = JspTools.getPara(request, "Tx_Path");
      if (Tx_Path.length() == 0) {
        Tx_Path = "";
      }

      // The path is normalized once here, and every later model call, escape and link uses this
      // normalized form, so the root check below compares against "/".
      Tx_Path = KStringTools.parsePath(Tx_Path);
      // The Boolean results from the bus are unboxed directly; a null result would throw
      // NullPointerException, which ends up in the catch block's page-exception handling.
      boolean isDir = ((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[] { Tx_Path })).booleanValue();
      String Tx_Name = KStringTools.getName(Tx_Path);
      KStringTools.getFileExt(Tx_Path);
      String Tx_ParentPath = KStringTools.getParentPath(Tx_Path);

      // Existence is checked before any metadata call, so the getCreate…/getSize calls below only
      // run for paths the model reports as present.
      boolean checkExist = ((Boolean)KBus.invoke("PublicFileModel", "isExist", new Object[] { Tx_Path })).booleanValue();
      if (!checkExist)
      {
        String strMessage = KBus.getLang("v.pathnotexist") + ": " + Tx_Path;
        JspTools.warn(out, strMessage);
        // The return still passes through finally, so the page context is released even on this
        // early exit; only the "\r\n\r\n\r\n" prefix and the warning have been written.
        return;
      }

      String strTempLastVersionName = "";
      String strTempCheckinName = "";
      String strTempCheckoutName = "";
      String strTempNewArrivalName = "";

      String temp_sizefilename = "";

      String createUser = "";
      String createTime = "";
      String modifyUser = "";
      String modifyTime = "";

      String Version = "";

      long tempfilesize = 0L;

      // Times arrive as Long values and go through Long2String and then parseTime to become
      // display text; the users are shown later through JspTools.getUserHtml.
      createUser = (String)KBus.invoke("PublicFileModel", "getCreateUser", new Object[] { Tx_Path });
      createTime = KTimeTools.parseTime(KTimeTools.Long2String(((Long)KBus.invoke("PublicFileModel", "getCreateTime", new Object[] { Tx_Path })).longValue()));
      modifyUser = (String)KBus.invoke("PublicFileModel", "getModifyUser", new Object[] { Tx_Path });
      modifyTime = KTimeTools.parseTime(KTimeTools.Long2String(((Long)KBus.invoke("PublicFileModel", "getModifyTime", new Object[] { Tx_Path })).longValue()));

      Version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[] { Tx_Path });

      // The raw byte count feeds two strings: an exact grouped count such as "1,536", and a scaled
      // value with a unit, chosen below.
      tempfilesize = ((Long)KBus.invoke("PublicFileModel", "getFileSize", new Object[] { Tx_Path })).longValue();
      // Groups whole digits by thousands with no fraction, using the default locale's grouping
      // separator; for example, 3145728 becomes "3,145,728".
      DecimalFormat df = new DecimalFormat("###,###,###,###");
      String Tx_FileSize_Format = df.format(tempfilesize);

      // The pattern is reused for the scaled value and always shows two decimals; for example,
      // 1536 / 1024.0 = 1.5 gives "1.50".
      df = new DecimalFormat("###,###.00");
      String Tf_FileSize_Format = "";
      // Below 1024 the count is shown in bytes with the localized unit label. From 1024 up to
      // 1048575 it is shown in KB, and from 1048576 up in MB; for example, 2621440 gives 2.5 and
      // so "2.50 MB".
      if (tempfilesize < 1024L) {
        Tf_FileSize_Format = String.valueOf(tempfilesize) + " " + KBus.getLang("v.byte");
      }
      else if (tempfilesize < 1048576L) {
        Tf_FileSize_Format = df.format(tempfilesize / 1024.0D) + " KB";
      }
      else if (tempfilesize >= 1048576L) {
        Tf_FileSize_Format = df.format(tempfilesize / 1024.0D / 1024.0D) + " MB";
      }

      // Files get an icon chosen by JspTools from the path; folders always use the fixed large
      // folder image.
      String temp_big_fold_img = "";
      if (!isDir)
        temp_big_fold_img = JspTools.getFileIconUrl_Big(Tx_Path);
      else {
        temp_big_fold_img = "/kass/basic/file/image/icon_big/fold.gif";
      }

      // The root has no meaningful name or parent, so the localized root label replaces the name,
      // the parent is forced to "/" and the creator is blanked. This runs after the icon and size
      // are computed, so those still use the real path.
      if (Tx_Path.equals("/")) {
        Tx_Name = KBus.getLang("v.rootdir");
        if ((Tx_Name == null) || (Tx_Name.length() == 0)) {
          Tx_Name = "";
        }

        Tx_ParentPath = "/";

        createUser = "";
      }

      // Permissions are evaluated for the user bound to the current thread, on the path itself for
      // both files and folders.
      String Tx_UserId = KBus.getThreadUserId();

      // Each flag is a separate hasPermission call with its own power-of-two code, so this costs
      // ten bus calls per request; the flags only reach the page through the script variables
      // written near the end.
      boolean allowVisible = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(1) })).booleanValue();
      boolean allowPreviewFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(8) })).booleanValue();
      boolean allowPrintFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(16) })).booleanValue();
      boolean allowCreateDir = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(2) })).booleanValue();
      boolean allowCreateFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(4) })).booleanValue();
      boolean allowDownloadFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(32) })).booleanValue();
      boolean allowModifyFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(64) })).booleanValue();
      boolean allowDeleteFile = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(128) })).booleanValue();
      boolean allowModifyPermission = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(256) })).booleanValue();
      boolean allowFullControl = ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { Tx_UserId, Tx_Path, Integer.valueOf(512) })).booleanValue();

      // Collects HTML fragments, each ending in ";<br> ", from up to five independent sources; the
      // order of the blocks below is the order they appear in the green status cell.
      String FileStatus = "";

      // The lock model is asked only for files, so folders never show a checkout entry.
      if ((!isDir) && (((Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[] { Tx_Path })).booleanValue()))
      {
        String temp_check_user = (String)KBus.invoke("LockModel", "getCheckoutUser", new Object[] { Tx_Path });
        String temp_check_time = (String)KBus.invoke("LockModel", "getCheckoutTime", new Object[] { Tx_Path });

        // The checkout time arrives as text and is reformatted only when non-empty; an empty value
        // is shown unchanged.
        if ((temp_check_time != null) && (temp_check_time.length() > 0)) {
          temp_check_time = KTimeTools.parseTime(temp_check_time);
        }
        FileStatus = FileStatus + KBus.getLang("m.000318") + ", " + KBus.getLang("m.000053") + ": " + JspTools.getUserHtml(temp_check_user) + ", " + KBus.getLang("m.000054") + ": " + temp_check_time + ";<br> ";
      }

      // Each optional model is probed with hasModel before it is invoked, so the page still
      // renders when that model is not installed.
      if (KBus.hasModel("FileStatusModel")) {
        String temp_FileStatus = (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[] { Tx_Path });
        String temp_AddUser = (String)KBus.invoke("FileStatusModel", "getStatusUser", new Object[] { Tx_Path });
        String temp_AddTime = (String)KBus.invoke("FileStatusModel", "getStatusTime", new Object[] { Tx_Path });
        // A flag-status entry is added only when the status text is non-empty; the user and time
        // come from the same model.
        if (temp_FileStatus.length() > 0)
          FileStatus = FileStatus + KBus.getLang("v.flagstatus") + ": " + temp_FileStatus + ", " + KBus.getLang("m.000319") + ": " + JspTools.getUserHtml(temp_AddUser) + ", " + KBus.getLang("m.000320") + ": " + temp_AddTime + ";<br> ";
      }

      // Link confirmation applies only to files.
      if ((KBus.hasModel("FileLinkModel")) && (!isDir)) {
        boolean isInWaitConfirm = false;
        // A null array is treated as no links. Any one link whose isConfirmStatus is false sets
        // the flag, and the loop still visits the rest without changing the outcome.
        String[] LinkFiles = (String[])KBus.invoke("FileLinkModel", "getLinkFiles", new Object[] { Tx_Path });
        if (LinkFiles != null) {
          for (int i = 0; i < LinkFiles.length; i++) {
            boolean flagConfirm = ((Boolean)KBus.invoke("FileLinkModel", "isConfirmStatus", new Object[] { Tx_Path, LinkFiles[i] })).booleanValue();
            if (!flagConfirm) {
              isInWaitConfirm = true;
            }
          }
        }
        if (isInWaitConfirm) {
          FileStatus = FileStatus + KBus.getLang("m.000321") + ";<br> ";
        }
      }

      // Both guest-link states are queried for every path, but they combine differently: a folder
      // shows the m.000322 entry when it has either a download or an upload link, while a file
      // shows it only for a download link.
      if (KBus.hasModel("GuestAccessModel")) {
        boolean isDownloadLink = ((Boolean)KBus.invoke("GuestAccessModel", "isDownloadLinkFile", new Object[] { Tx_Path })).booleanValue();
        boolean isWriteLink = ((Boolean)KBus.invoke("GuestAccessModel", "isUploadLink", new Object[] { Tx_Path })).booleanValue();
        if (isDir) {
          if ((isDownloadLink) || (isWriteLink))
            FileStatus = FileStatus + KBus.getLang("m.000322") + ";<br> ";
        }
        else if (isDownloadLink)
          FileStatus = FileStatus + KBus.getLang("m.000322") + ";<br> ";
      }

      // Both branches call isSecretDir: a folder is checked directly and reported with m.000829,
      // and a file is checked through its parent folder and reported with m.000828.
      if (KBus.hasModel("SecretFileModel")) {
        if (isDir) {
          boolean isSecretFile = ((Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[] { Tx_Path })).booleanValue();
          if (isSecretFile)
            FileStatus = FileStatus + KBus.getLang("m.000829") + ";<br> ";
        }
        else {
          boolean isSecretFile = ((Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[] { KStringTools.getParentPath(Tx_Path) })).booleanValue();
          if (isSecretFile)
            FileStatus = FileStatus + KBus.getLang("m.000828") + ";<br> ";
        }
      }

      // From here the page is written in document order; every value computed above must already
      // be final, because nothing is changed after it is printed.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n<html>\r\n<body >\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% height=100% ><tr>\r\n\t<td width=15% height=100% align=left valign=top><img src='");

      out.print(temp_big_fold_img);

      out.write("'></td>\r\n\t<td width=85% height=100% align=left valign=top>\r\n\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% valign=top style='table-layout:fixed;'>\r\n\t\t\t");

      // The folder branch shows location, creator and modifier rows, status, permissions and an
      // on-demand size button. The file branch adds an optional file number, name, version and
      // size, and shows the parent folder as its location.
      if (isDir)
      {
        out.write("\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.location"));
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\"><span><a href='#' onclick=OpenFold(\"");
        // The path is placed in a JavaScript string inside an onclick attribute, so it is
        // JS-escaped first and then HTML-escaped for the attribute. The visible link text below
        // needs only HTML escaping.
        out.print(JspTools.htmlESC(JspTools.jsESC(Tx_Path)));
        out.write("\") >");
        out.print(JspTools.htmlESC(Tx_Path));
        out.write("</a></span></td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.createuser"));
        out.write(":</td>\r\n\t\t\t\t\t<td width=\"80%\">");
        out.print(JspTools.getUserHtml(createUser));
        out.write("</td>\r\n\t\t\t\t</tr>\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.createtime"));
        out.write(":</td>\r\n\t\t\t\t\t\t<td width=\"80%\">");
        out.print(createTime);
        out.write("</td>\r\n\t\t\t\t\t</tr>\t\t\t\t\t\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.modifyuser"));
        out.write(":</td>\r\n\t\t\t\t\t<td width=\"80%\">");
        out.print(JspTools.getUserHtml(modifyUser));
        out.write("</td>\r\n\t\t\t\t</tr>\t\t\t\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.modifytime"));
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\">");
        out.print(modifyTime);
        out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td  width=\"20%\" valign=top>");
        out.print(KBus.getLang("v.foldstatus"));
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\"><font color=\"green\">");
        out.print(FileStatus);
        out.write("</font></td>\r\n\t\t\t\t</tr>\t\r\n\t\t\t\t\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.mypermission"));
        // This cell is left empty here and filled in the browser by the document-ready handler;
        // only one branch runs, so the id is unique on the page.
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\" id=\"PermissionList\">\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t<tr height=25>\r\n\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.size"));
        // No size is printed for folders, even though one was fetched; the button opens a separate
        // detail dialog for the current path.
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\">\r\n\t\t\t\t\t\t<div style='float:left; width:80%; margin-top:4px;'>\r\n\t\t\t\t\t\t</div>\t\t\t\t\t\t\r\n\t\t\t\t\t\t<div style='float:right; width:20%; text-align:right;'>\r\n\t\t\t\t\t\t\t<button onclick='OpenFoldSize()'>");
        out.print(KBus.getLang("v.view"));
        out.write("</button>\t\r\n\t\t\t\t\t\t</div>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\r\n\r\n\r\n\r\n\t\t\t");
      }
      else {
        out.write("\r\n\t\t\t\t");

        if (KBus.hasModel("FileIdModel")) {
          // The file number is looked up by path together with the version string fetched earlier.
          String fileId = (String)KBus.invoke("FileIdModel", "getFileId", new Object[] { Tx_Path, Version });

          out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"20%\">");
          out.print(KBus.getLang("v.filenumber"));
          out.write(":</td>\r\n\t\t\t\t\t<td width=\"80%\">");
          out.print(fileId);
          out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t");
        }
        out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.file+v.name"));
        out.write(":</td>\r\n\t\t\t\t\t<td width=\"80%\">");
        out.print(JspTools.htmlESC(Tx_Name));
        out.write("</td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.location"));
        out.write(":</td>\r\n\t\t\t\t\t<td width=\"80%\"><span><a href='#' onclick=OpenFold(\"");
        // A file's location link points at its parent folder, escaped twice for the same reason as
        // the folder link.
        out.print(JspTools.htmlESC(JspTools.jsESC(Tx_ParentPath)));
        out.write("\")>");
        out.print(JspTools.htmlESC(Tx_ParentPath));
        out.write("</a></span></td>\t\t\t\t\r\n\t\t\t\t</tr>\r\n\r\n\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td colspan=2>\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% valign=top style='table-layout:fixed;'>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.currentversion"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t<td width=\"25%\">");
        out.print(Version);
        out.write("</td>\r\n\t\t\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.file+v.size"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t");
        // This repeats the under-1024 test instead of using Tf_FileSize_Format, so small files
        // show only the byte count. Larger files show the scaled value followed by the exact count
        // in parentheses, for example "1.50 KB (1,536 bytes)".
        if (tempfilesize < 1024L) {
          out.write("\r\n\t\t\t\t\t\t\t\t<td width=\"35%\">");
          out.print(tempfilesize);
          out.write("&nbsp;");
          out.print(KBus.getLang("v.byte"));
          out.write("</td>\r\n\t\t\t\t\t\t\t\t");
        }
        else {
          out.write("\r\n\t\t\t\t\t\t\t\t<td width=\"35%\">");
          out.print(Tf_FileSize_Format);
          out.write("&nbsp;(");
          out.print(Tx_FileSize_Format);
          out.write("&nbsp;");
          out.print(KBus.getLang("v.byte"));
          out.write(")</td>\r\n\t\t\t\t\t\t\t\t");
        }
        out.write("\r\n\t\t\t\t\t\t\t</tr>\t\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\r\n\r\n\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td colspan=2>\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% valign=top style='table-layout:fixed;'>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.createuser"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t<td width=\"25%\">");
        out.print(JspTools.getUserHtml(createUser));
        out.write("</td>\r\n\t\t\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.createtime"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t<td width=\"35%\">");
        out.print(createTime);
        out.write("</td>\r\n\t\t\t\t\t\t\t</tr>\t\t\t\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td width=\"20%\">");
        out.print(KBus.getLang("v.modifyuser"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t<td width=\"30%\">");
        out.print(JspTools.getUserHtml(modifyUser));
        out.write("</td>\r\n\t\t\t\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.modifytime"));
        out.write(":</td>\r\n\t\t\t\t\t\t\t\t<td  width=\"30%\">");
        out.print(modifyTime);
        out.write("</td>\r\n\t\t\t\t\t\t\t</tr>\t\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\t\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\t\t\r\n\r\n\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td  width=\"20%\" valign=top>");
        out.print(KBus.getLang("v.filestatus"));
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\"><font color=\"green\">");
        out.print(FileStatus);
        out.write("</font></td>\r\n\t\t\t\t</tr>\t\t\r\n\r\n\t\t\t\t<tr >\r\n\t\t\t\t\t<td  width=\"20%\">");
        out.print(KBus.getLang("v.mypermission"));
        out.write(":</td>\r\n\t\t\t\t\t<td  width=\"80%\" id=\"PermissionList\">\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t\r\n\t\t\t");
      }
      // The Java booleans print as true or false inside quoted JavaScript strings, so the script
      // compares each one with the string "true"; a plain truthiness test would treat "false" as
      // true.
      out.write("\r\n\t\t\t\r\n\t\t</table>\r\n\t</td>\r\n</tr>\r\n</table>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 我对该文件/文件夹权限列表清单 ***/\r\nvar canVisible = \"");
      out.print(allowVisible);
      out.write("\";\t\t\t\r\nvar canPreview = \"");
      out.print(allowPreviewFile);
      out.write("\"\r\nvar canPrint = \"");
      out.print(allowPrintFile);
      out.write("\";\t\t\t\t\r\nvar canCreateDir = \"");
      out.print(allowCreateDir);
      out.write("\";\t\t\t\r\nvar canCreateFile = \"");
      out.print(allowCreateFile);
      out.write("\";\t\t\t\r\nvar canDownloadFile = \"");
      out.print(allowDownloadFile);
      out.write("\";\t\t\t\r\nvar canModifyFile = \"");
      out.print(allowModifyFile);
      out.write("\";\t\t\t\r\nvar canDeleteFile = \"");
      out.print(allowDeleteFile);
      out.write("\";\r\nvar canModifyPermission = \"");
      out.print(allowModifyPermission);
      out.write("\";\t\r\nvar canFullControl = \"");
      out.print(allowFullControl);
      out.write("\";\t\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tvar PermissionList = \"\";\t\r\n\t");

      // Folders list every permission from full control down to visible, including create-file and
      // create-folder. Files omit those two. Print and preview entries are emitted only when their
      // models exist, so a flag can be true and still not be listed.
      if (isDir) {
        out.write("\r\n\t\tif(canFullControl==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pfullcontrol"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\t\r\n\t\tif(canModifyPermission==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pmodifypermission"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canDeleteFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pdeletefile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canModifyFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pmodifyfile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canDownloadFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pdownloadfile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canCreateFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pcreatefile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canCreateDir==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pcreatefold"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\t");

        if (KBus.hasModel("PrintModel")) {
          out.write("\t\t\t\t\r\n\t\tif(canPrint==\"true\"){\r\n\t\t\tPermissionList+=\"");
          out.print(KBus.getLang("v.pprintfile"));
          out.write(",\";\t\t\r\n\t\t}\r\n\t\t");
        }
        out.write("\r\n\t\t");

        if (KBus.hasModel("PreviewModel")) {
          out.write("\t\t\t\t\r\n\t\tif(canPreview==\"true\"){\r\n\t\t\tPermissionList+=\"");
          out.print(KBus.getLang("v.ppreviewfile"));
          out.write(",\";\r\n\t\t}\r\n\t\t");
        }
        out.write("\r\n\t\tif(canVisible==\"true\"){\r\n\t\t\t PermissionList+=\"");
        out.print(KBus.getLang("v.pvisible"));
        out.write(",\";\t\t\r\n\t\t}\t\r\n\t");
      }
      else {
        out.write("\r\n\t\tif(canFullControl==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pfullcontrol"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canModifyPermission==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pmodifypermission"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canDeleteFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pdeletefile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canModifyFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pmodifyfile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\tif(canDownloadFile==\"true\"){\r\n\t\t\tPermissionList+=\"");
        out.print(KBus.getLang("v.pdownloadfile"));
        out.write(",\";\t\t\r\n\t\t}\r\n\t\t");

        if (KBus.hasModel("PrintModel")) {
          out.write("\t\t\t\t\r\n\t\tif(canPrint==\"true\"){\r\n\t\t\tPermissionList+=\"");
          out.print(KBus.getLang("v.pprintfile"));
          out.write(",\";\r\n\t\t}\r\n\t\t");
        }
        out.write("\r\n\t\t");

        if (KBus.hasModel("PreviewModel")) {
          out.write("\t\t\t\t\r\n\t\tif(canPreview==\"true\"){\r\n\t\t\tPermissionList+=\"");
          out.print(KBus.getLang("v.ppreviewfile"));
          out.write(",\";\r\n\t\t}\r\n\t\t");
        }
        out.write("\r\n\t\tif(canVisible==\"true\"){\r\n\t\t\t PermissionList+=\"");
        out.print(KBus.getLang("v.pvisible"));
        out.write(",\";\t\t\r\n\t\t}\t\r\n\t");
      }

      // Every entry ends with a comma, so the last character is dropped when the list is
      // non-empty; for example, "A,B," becomes "A,B". The trimmed list becomes the text of a link
      // that opens the permission-detail dialog for Tx_Path.
      out.write("\r\n\tif(PermissionList.length>0){\r\n\t\tPermissionList=PermissionList.substring(0,PermissionList.length-1)\r\n\t}\t\r\n\t$(\"#PermissionList\").html(\"<a href='#' onclick=doViewPermission()>\"+PermissionList+\"</a>\");\r\n});\t\r\nfunction doViewPermission(){\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/page_detail_permission.jsp\");\t\r\n\turl.put(\"Tx_Path\", \"");
      // Here the path sits in a script block rather than an attribute, so only JavaScript escaping
      // is applied.
      out.print(JspTools.jsESC(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.mypermission"));
      // OpenFoldSize ignores its argument and always passes the server-embedded Tx_Path; OpenFold
      // passes the clicked path to the directory browser.
      out.write("\",url.toString(), 340, 300);\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction OpenFoldSize(path){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/common/page_do_fold_detail.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000046"));
      out.write("\", url.toString(), \"400\", \"180\");\t\r\n}\r\nfunction OpenFold(path){\r\n\tKWin.Page_DirBrowser(path);\r\n}\r\n</script>");
    }
    catch (Throwable t)
    {
      // SkipPageException signals a deliberate stop and is swallowed. Any other Throwable,
      // including unboxing failures from the model calls, goes through the steps below.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        // Buffered partial output is discarded so the error output is not mixed with a
        // half-written page; an IOException while clearing is ignored so the original error is
        // still handled.
        if ((out != null) && (out.getBufferSize() != 0))
          try {
            out.clearBuffer();
          } catch (IOException e) {
          }
        // The page context passes the throwable to the configured error handling; if the context
        // was never obtained, the throwable is dropped here.
        if (pageContext != null) pageContext.handlePageException(t);
      }
    }
    finally
    {
      // Runs on every exit: normal completion, the early return for a missing path, and
      // exceptions.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
