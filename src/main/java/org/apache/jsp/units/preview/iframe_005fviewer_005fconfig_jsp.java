/*
 * Renders the small toolbar page that a parent preview frame hosts: it reads the file path,
 * version and three file-kind flags from the request, and for public files works out the previous
 * and next file in the same directory. The Java part lists the parent directory through KBus,
 * keeps file entries, sorts them by name, finds the current file and picks its neighbours with
 * wrap-around. The resulting paths and flags are then written into HTML and JavaScript that builds
 * the menu, sizes the hosting iframe in the parent document and defines the click handlers. Every
 * request value placed in script strings goes through escapeJs.
 */
package org.apache.jsp.units.preview;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class iframe_005fviewer_005fconfig_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor from the servlet context once
   * per servlet instance, before any request is served.
   */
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments request a session, an 8192-character output buffer and auto-flush; the catch
      // block below relies on this buffer to discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
		
		
		// Missing parameters become "" or "false" so that later calls such as equalsIgnoreCase and
		// getName never get null.
		String Tx_Path = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");
		String Tx_Version = JspTools.getPara(request,"Tx_Version")==null?"":JspTools.getPara(request,"Tx_Version");
		String B_IsPublicFile = JspTools.getPara(request,"B_IsPublicFile")==null?"false":JspTools.getPara(request,"B_IsPublicFile");
		String B_IsSystemFile = JspTools.getPara(request,"B_IsSystemFile")==null?"false":JspTools.getPara(request,"B_IsSystemFile");
		String B_IsPersonalFile = JspTools.getPara(request,"B_IsPersonalFile")==null?"false":JspTools.getPara(request,"B_IsPersonalFile");
		
		// Only a case-insensitive "true" sets a flag; "yes", "1" or an empty value all count as
		// false.
		boolean bIsPublicFile = B_IsPublicFile.equalsIgnoreCase("true");
		
		boolean bIsSystemFile = B_IsSystemFile.equalsIgnoreCase("true");
		boolean bIsPersonalFile = B_IsPersonalFile.equalsIgnoreCase("true");
		
		//上一文件
		String previousFilePath = "";
		//下一文件...
		String nextFilePath = "";
		
		// The bare name is later matched with equals against the directory entries, so the match
		// is exact and case-sensitive.
		String fileName = KStringTools.getName(Tx_Path);
		String fileExtName = KStringTools.getFileExt(Tx_Path).toLowerCase();
		String dirPath = KStringTools.getParentPath(Tx_Path);
		// The listing may come back null, which the loop below and the length check after it both
		// tolerate.
		String[] dirList = (String[])KBus.invoke("PublicFileModel","getDirList",new Object[]{dirPath});
		// keep only entries that are files
		if(dirList != null)
		{
			// Entries that are not files are overwritten with empty strings rather than removed,
			// so the array length stays the same while the loop runs.
			for(int i=0;i<dirList.length;i++)
			{
				String tmpPath = KStringTools.parsePath(dirPath + "/"+dirList[i]);
				String tmpFileExtName = KStringTools.getFileExt(tmpPath).toLowerCase();
			
				// The result is cast to Boolean and unboxed, so a null reply would throw and end
				// in the page-level catch.
				boolean isFile =(Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{tmpPath});
				if(!isFile)
					dirList[i] = "";
			}
		}
		dirList = KStringTools.stringsClear(dirList);
		// Navigation is only computed when more than one entry remains; otherwise previousFilePath
		// and nextFilePath stay empty.
		if(dirList != null && dirList.length > 1)
		{
			//对当前目录进行排序
			dirList = KStringTools.sortName(dirList);
			// The value -1 marks "not found"; if the current name is not in the sorted list, both
			// neighbour paths stay empty.
			int fileIndex = -1;
			for(int i=0;i<dirList.length;i++)
			{
				if(fileName.equals(dirList[i]))
				{
					fileIndex = i;
					break;
				}
			}
			
			// Neighbours wrap around: for sorted entries [a, b, c] and current file "c" (index 2),
			// previous is "b" and next is "a"; for "a", previous is "c".
			if(fileIndex >= 0)
			{
				//上一个
				if(fileIndex > 0)
					previousFilePath = KStringTools.parsePath(dirPath + "/" + dirList[fileIndex-1]);
				else 
					previousFilePath = KStringTools.parsePath(dirPath + "/" + dirList[dirList.length-1]);
				
				//下一个
				if(fileIndex == dirList.length - 1)
					nextFilePath = KStringTools.parsePath(dirPath + "/" + dirList[0]);
				else
					nextFilePath = KStringTools.parsePath(dirPath + "/" + dirList[fileIndex+1]);
			}
		}
		
	
      // Menu_init runs on config_div before any Menu_addMenu call; all menu items are added inside
      // the same document-ready handler.
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/ToolBar.js'></script>\r\n<script src='/kass/common_js/Menu.js'></script>\r\n<html>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n<meta http-equiv='imagetoolbar' content='no'>\r\n</head>\r\n<body style='overflow:auto;margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n<div id=\"config_div\" style=\"height:28px;text-align:left;\">\r\n</div>\r\n</body>\r\n</html>\r\n<script>\r\nvar IFrame_viewer_config;\r\nvar iframe_left;\r\nvar PageComplete=false;\r\n$(document).ready(function(){\r\n\t\r\n\t$(\"#config_div\").Menu_init();\r\n\t\r\n\t");
// The previous/next items appear only for public files, since only the public-file listing is used
// to find neighbours.
if(bIsPublicFile){
      out.write("\r\n\t\t$(\"#config_div\").Menu_addMenu(\"Menu_Previous\", \"<img id='image_1' src='/kass/units/preview/image/File_Prev.gif' style='margin-bottom:-4px;width:16px;height:16px;'>&nbsp;<span id='span_1' style='cursor:hand;' title='");
      out.print(escapeJs(escapeHtml(KStringTools.getName(previousFilePath))));
      out.write("'>");
      out.print(KBus.getLang("v.previous"));
      out.write("</span>\", \"doPreviousFile()\");\r\n\t\t$(\"#config_div\").Menu_addMenu(\"Menu_Next\", \"<img id='image_2' src='/kass/units/preview/image/File_Next.gif' style='margin-bottom:-4px;width:16px;height:16px;'>&nbsp;<span id='span_2' style='cursor:hand;' title='");
      out.print(escapeJs(escapeHtml(KStringTools.getName(nextFilePath))));
      out.write("'>");
      out.print(KBus.getLang("v.next"));
      out.write("</span>\", \"doNextFile()\");\r\n\t");
}
      out.write("\r\n\t\r\n\t$(\"#config_div\").Menu_addMenu(\"Menu_Screen\", \"<img id='image_3' src='/kass/units/preview/image/fitscreen.gif' style='margin-bottom:-4px;width:16px;height:16px;'>&nbsp;<span id='span_3' style='cursor:hand;' title='");
      out.print(KBus.getLang("v.newwindowopen"));
      out.write("'>");
      out.print(KBus.getLang("v.fullscreen+v.view"));
      out.write("</span>\", \"doNewWindow()\");\r\n\t$(\"#config_div\").Menu_addMenu(\"Menu_Set\", \"<img id='image_4' src='/kass/units/preview/image/config.gif' style='margin-bottom:-4px;width:16px;height:16px;'>&nbsp;<span id='span_4' style='cursor:hand;' title='");
      out.print(KBus.getLang("v.select+v.preview+v.way"));
      out.write("'>");
      out.print(KBus.getLang("v.preview+v.set"));
      out.write("</span>\", \"doSelectPreview()\");\t\r\n\t\r\n\t");
// The favorites item is added only for public files.
if(bIsPublicFile){
      out.write("\r\n\t\t$(\"#config_div\").Menu_addMenu(\"Menu_Favorite\", \"<img id='image_5' src='/kass/units/preview/image/favorite.gif' style='margin-bottom:-4px;width:16px;height:16px;'>&nbsp;<span id='span_5' style='cursor:hand;' title='");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("'>");
      out.print(KBus.getLang("m.00910"));
      out.write("</span>\", \"AddFileToFavorite()\");\r\n\t");
}
      // Runs after every menu item exists, so the widths can be measured: each image adds its
      // width plus 10, each span adds its width, and 20 is added on top. The iframe is parked at
      // left -1000 and iframe_left is stored for adJustLocation and showMenuBar, which move it
      // back into view later.
      out.write("\r\n\t\r\n\t\r\n\tIFrame_viewer_config = $(parent.document).find(\"#IFrame_viewer_config\");\r\n\t\r\n\tvar mainHeight = parent.document.body.clientHeight+parent.document.body.scrollTop;\r\n\tvar mainWidth = parent.document.body.clientWidth+parent.document.body.scrollLeft;\r\n\t\t\r\n\tvar mainBodyWidth=parent.document.body.clientWidth;\r\n\tvar mainBodyHeight=parent.document.body.clientHeight;\r\n\t\t\r\n\tvar docHeight = 28;\r\n\t\r\n\tvar imageWidth = 0;\r\n\t$(\"#config_div\").find(\"img[id^='image_']\").each(function(){\r\n\t \timageWidth += $(this).width()+10;\r\n\t});\r\n\tvar spanWidth = 0;\r\n\t$(\"#config_div\").find(\"span[id^='span_']\").each(function(){\r\n\t \tspanWidth += $(this).width();\r\n\t});\r\n\tvar docWidth = imageWidth+spanWidth+20;\r\n\t\r\n\tvar top = mainBodyHeight-docHeight-parent.document.body.scrollTop;\r\n\tvar left = mainBodyWidth-docWidth+parent.document.body.scrollLeft;\r\n\t\r\n\tIFrame_viewer_config.css({width: docWidth});\r\n\tIFrame_viewer_config.css({height: docHeight});\r\n\tiframe_left = mainBodyWidth-docWidth;\r\n\tIFrame_viewer_config.css({left:-1000});\r\n\t\r\n\tPageComplete = true;\r\n");
      // adJustLocation re-measures config_div and keeps a 20-pixel margin from the right edge;
      // showMenuBar skips the parent height adjustment and relative positioning when combine is
      // truthy.
      out.write("});\r\n\r\nfunction adJustLocation(){\r\n\tvar mainHeight = parent.document.body.clientHeight+parent.document.body.scrollTop;\r\n\tvar mainWidth = parent.document.body.clientWidth+parent.document.body.scrollLeft;\r\n\t\t\r\n\tvar mainBodyWidth=parent.document.body.clientWidth;\r\n\tvar mainBodyHeight=parent.document.body.clientHeight;\r\n\t\t\r\n\tvar docHeight = 28;\r\n\tvar docWidth = $(\"#config_div\").width();\r\n\t\r\n\tiframe_left = mainBodyWidth-docWidth-20;\r\n\tIFrame_viewer_config.css({left:iframe_left});\r\n}\r\n\r\nfunction showMenuBar(combine){\t\r\n\t\t\r\n\tif(!combine){\t\t\r\n\t\tparent.adjustHieght();\t\t\r\n\t\tIFrame_viewer_config.css({position: \"relative\"});\r\n\t}\t\r\n\tIFrame_viewer_config.css({left:iframe_left});\r\n}\r\n\r\nfunction doPreviousFile(){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(previousFilePath));
      out.write("\");\r\n\tparent.parent.location = url.toString(); \r\n}\r\nfunction doNextFile(){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(nextFilePath));
      out.write("\");\r\n\tparent.parent.location = url.toString();\r\n}\r\n\r\nfunction doSelectPreview(){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_select_way.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,150);\r\n}\r\n\r\n\r\nfunction doNewWindow(){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_client_preview.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\turl.put(\"Tx_Version\",\"");
      out.print(escapeJs(Tx_Version));
      out.write("\");\r\n\turl.put(\"B_IsPublicFile\",\"");
      // The flags are printed as the parsed booleans, so the client preview page receives exactly
      // "true" or "false" whatever spelling the request used.
      out.print(bIsPublicFile);
      out.write("\");\r\n\turl.put(\"B_IsSystemFile\",\"");
      out.print(bIsSystemFile);
      out.write("\");\r\n\turl.put(\"B_IsPersonalFile\",\"");
      out.print(bIsPersonalFile);
      out.write("\");\t\r\n\twindow.open(url);\r\n}\r\n\r\nfunction AddFileToFavorite(){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,300);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is ignored; any other failure clears the buffered output and is passed
      // to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * String.valueOf turns null into "null"; the five HTML-special characters become entities and
   * every other character is copied as is, e.g. "a<b" becomes "a&lt;b".
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || " ,._-/:?=&%+#@".indexOf(c) >= 0)
        sb.append(c);
      else
        sb.append(String.format("\\u%04X", (int) c));
    }
    return sb.toString();
  }

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;
}
