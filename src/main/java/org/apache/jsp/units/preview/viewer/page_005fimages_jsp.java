/*
 * Renders an HTML image viewer for one server folder chosen by the Tx_URI request parameter. The
 * folder is resolved under the parent of KBus.getAppPath() and listed only if isWithinDir confirms
 * it stays inside that base. Its names are filtered to image extensions and passed through
 * stringsClear and sortName. The page count and the escaped names are written into inline
 * JavaScript, which pages, zooms and rotates through the images client-side. jsEscape guards every
 * server value placed inside a JavaScript string literal.
 */
package org.apache.jsp.units.preview.viewer;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fimages_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list, which the shown code never assigns.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once per servlet instance before any request, caching the EL expression factory and the
    // annotation processor stored under its class name in the servlet context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Tells whether the target folder lies within the base folder. */
  private static boolean isWithinDir(File base, File target) throws java.io.IOException {
    // Canonical paths resolve "." and ".." segments and symbolic links, so a Tx_URI such as
    // "x/../../y" is compared by where it really lands, not by its text.
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    if (targetPath.equals(basePath)) return true;
    // The separator is appended so that a sibling sharing a name prefix fails: with base
    // "/srv/app", "/srv/app2" does not start with "/srv/app/" and is rejected, while
    // "/srv/app/img" is accepted.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.startsWith(prefix);
  }

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String jsEscape(String value) {
    if (value == null) return null;
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c")
        .replace("\r", "\\r").replace("\n", "\\n");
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
      // Asks for a session, an 8192-byte output buffer and autoflush; the buffer is what lets the
      // catch block below discard partial output before the error page is shown.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

	// Tx_URI serves twice: as a path below the base folder for the disk listing, and later as the
	// URL prefix of each image the browser loads.
	String Tx_URI= JspTools.getPara(request,"Tx_URI");	
	KStringTools.parsePath(JspTools.getPara(request,"Tx_FilePath"));

	
	/*******开始读取图片集********/
	String ServerBasePath = KStringTools.getParentPath(KBus.getAppPath());	
	// The base folder is taken before Tx_URI is appended, so it is the fixed bound against which
	// the requested folder is checked.
	File baseDir = new File( KStringTools.parsePath( ServerBasePath+"/" ) );
	ServerBasePath= ServerBasePath+"/"+ Tx_URI;
	ServerBasePath= KStringTools.parsePath( ServerBasePath );
	File dir = new File( ServerBasePath );
	// FileList stays null when the folder lies outside the base, and File.list also yields null
	// when the path is not a directory or cannot be read; the loop and maxpage both handle that
	// null.
	String FileList[] = isWithinDir(baseDir, dir) ? dir.list() : null;
	if(FileList!= null){
		for(int i=0; i< FileList.length; i++){
			// Entries whose extension is not gif, jpg, jpeg, bmp or png are overwritten with an
			// empty string rather than removed, so the array length stays fixed during the loop.
			String ext = KStringTools.getFileExt( FileList[i]).toLowerCase();
			if(!(ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") 
				|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png"))){
				FileList[i]= "";
			}
		}
	}
	
	/*** 将文件列表排序 ***/
	FileList= KStringTools.stringsClear( FileList );
	FileList= KStringTools.sortName(FileList);
	// maxpage is 0 when the folder was rejected or unreadable, and becomes the client-side maxPage
	// that bounds paging.
	int maxpage=0;
	if(FileList!= null)
		maxpage= FileList.length;

// The print media rule hides the whole body, so printing the page yields a blank sheet; each
// toolbar title that follows is looked up by key through KBus.getLang.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/jquery.rotate.js'></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<style> \r\n@media print{ \r\n\tbody{\r\n\t\tdisplay:none\r\n\t} \r\n}\r\n</style>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n<meta http-equiv='imagetoolbar' content='no'>\r\n</head>\r\n<body style='overflow:hidden;margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n<div style='height:28px;text-align:left; padding-left:3px;padding-top:2px; width:100%;' id='Div_ImageButtons'>\t\t\t\t\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/reality.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRealitySize()' title='");
out.print(KBus.getLang("v.realitysize"));
out.write("'></img></span>\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/fitscreen.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doFitScreen()' title='");
out.print(KBus.getLang("v.fitscreen"));
out.write("'></img></span>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/zoomout.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doZoomout()' title='");
out.print(KBus.getLang("v.zoomout"));
out.write("'></img></span>\t\t\t\t\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/zoomin.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doZoomin()' title='");
out.print(KBus.getLang("v.zoomin"));
out.write("'></img></span>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/rotate_left.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRotateLeft()' title='");
out.print(KBus.getLang("v.rotateleft"));
out.write("'></img></span>\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/rotate_right.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRotateRight()' title='");
out.print(KBus.getLang("v.rotateright"));
out.write("'></img></span>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/Page_First.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doFirstPage()' title='");
out.print(KBus.getLang("v.firstpage"));
out.write("'></img></span>\t\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/Page_Previous.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doPrePage()' title='");
out.print(KBus.getLang("v.prevpage"));
out.write("'></img></span>\r\n\t\t\t\t<span style='margin-left:3px;margin-right:3px;'><input id='Page_InputPageNumber' type=text style='width:20px;height:20px;font-size:8pt;' value=\"\"></span>\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/Page_Next.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doNextPage()' title='");
out.print(KBus.getLang("v.nextpage"));
out.write("'></img></span>\r\n\t\t\t\t<span ><img src='/kass/units/preview/image/Page_Last.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doLastPage()' title='");
out.print(KBus.getLang("v.lastpage"));
out.write("'></img></span>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t");
out.print(KBus.getLang("v.page"));
out.write(": <span id='PageSpan'></span>\r\n\t\t\t\t&nbsp;&nbsp;\r\n</div>\r\n<div id=\"maindiv\" style='width:100%;height:100%;overflow:auto;'>\t\r\n<div id='ImageDiv' style='overflow:auto;width:100%;height:100%;padding:10px;text-align:center;background-color:#fff;'>\t\r\n\t<img id='Image' src='/kass/units/preview/image/wait.gif'>\t\r\n</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar currentPage = 1;\r\nvar maxPage = parseInt(\"");
// The integer is written inside quotes and read back with parseInt, so maxPage in the script is a
// number.
out.print(maxpage);
out.write("\");\r\nvar imageMap = new HashMap();\r\n$(document).ready(function(){\t\r\n\r\n\t\r\n\t/**** 禁止右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n\t\r\n\t$(\"#Page_InputPageNumber\").bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoPageLocation();\r\n\t\t}\r\n\t});\r\n\t\r\n\t/*** 将图片列表存放在JS数组中去 ***/\r\n\t");
// Keys are 1-based page numbers as strings, for example the third sorted file is stored under "3",
// matching showImage, which looks up pageindex+"".
if(FileList!= null){
			for( int i=0;i<FileList.length;i++ ){
				
out.write("\r\n\t\t\t\timageMap.put( \"");
out.print(i+1);
out.write("\",\"");
// File names go through jsEscape because they are placed inside a double-quoted JavaScript
// literal.
out.print(jsEscape(FileList[i]));
out.write("\");\t\r\n\t");
}}
// computerImageSize polls every 1000 ms until the image reports complete, retrying at most ten
// more times, and records its natural width and height for doRealitySize and doFitScreen; if it
// never completes both stay 0.
out.write("\r\n\tsetPageNumber(currentPage);\r\n\t\r\n\t/*** 防止某些浏览器可以将图片直接拖放走 ***/\r\n\t$(\"#Image\").bind(\"mousedown\",function(e){\r\n\t\treturn false;\r\n\t});\r\n\t$(\"#Image\").bind(\"mousemove\",function(e){\r\n\t\treturn false;\r\n\t});\r\n\t\r\n\ttry{\r\n\t\tparent.window.showToolbar(true); /**** 显示主页面的按钮 ****/\t\t\r\n\t}catch(error){\r\n\t}\t\r\n\t\r\n});\t\r\n\r\n\r\nvar documentWidth = 0;\r\nvar ImageSrcWidth = 0;\r\nvar ImageSrcHeight = 0;\r\n$(document).ready(function(){\r\n\tdocumentWidth = $(document).width();\r\n\tdocumentHeight = $(document).height();\t\r\n\t$(\"#ImageDiv\").height(documentHeight-60);\r\n\tshowImage(1);\r\n\t\r\n\tcomputerImageSize();\r\n\t//LoadOverZoomReset();\t\r\n});\r\n\r\nvar ComputerTimes= 0;/*** 只在第一次时加载 ***/\r\nfunction computerImageSize(){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\r\n\t\tvar img = $(document).find('#Image');\r\n\t\tif( $.browser.msie ){\r\n\t\t\tif( img[0].readyState == 'complete' && img[0].complete ){\t\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}else{\r\n\t\t\tif( img[0].complete){\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(isComplete){\t\t\t\t\t\t\t\r\n");
// doPageLocation clamps the typed number into 1..maxPage, so with maxPage 5 an input of 9 shows
// page 5, and a non-numeric input gives NaN and is ignored.
out.write("\t\t\tImageSrcWidth = img.width();\r\n\t\t\tImageSrcHeight = img.height();\r\n\t\t}else{\r\n\t\t\tif(ComputerTimes<10){\r\n\t\t\t\tComputerTimes++;\r\n\t\t\t\tcomputerImageSize();\t\t\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\nfunction setPageNumber(number){\r\n\t$('#Page_InputPageNumber').val(number);\r\n\t$('#PageSpan').html(number+\"/\"+maxPage);\r\n}\r\n\r\nfunction getPageNumber(){\r\n\treturn $('#Page_InputPageNumber').val();\r\n}\r\n\r\nfunction doPageLocation(){\r\n\tvar pageIndex = parseInt( $(\"#Page_InputPageNumber\").val() );\r\n\tif(pageIndex<1)\r\n\t\tpageIndex =1;\r\n\tif(pageIndex>maxPage)\r\n\t\tpageIndex=maxPage;\r\n\tif(!isNaN(pageIndex)){\r\n\t\tsetPage(parseInt(pageIndex));\r\n\t}\r\n}\r\n\r\nfunction showImage(pageindex){\r\n\tvar img = $('#Image');\r\n\tvar imgsrc=imageMap.get(pageindex+\"\");\t\r\n\timg.attr('src', \"");
// Tx_URI is escaped into the script so that each image source becomes Tx_URI + "/" + file name.
out.print(jsEscape(Tx_URI));
// doFitScreen scales the recorded natural size to the page width less 40 pixels: with a width of
// 1040 and a 2000-pixel image the factor is 0.5, giving 1000 wide; each zoom step multiplies or
// divides the current size by 1.2.
out.write("/\"+imgsrc);\r\n\timg.css('border', '1px solid #ccc');\t\r\n}\r\n\r\nfunction AdJustImageWidth(){\t\r\n\tvar img =$('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\t\t\r\n\tif(width>documentWidth){\r\n\t\tvar fScale = (documentWidth-40)/width;\t\t\r\n\t\t$('#Image').css(\"width\", parseInt(width*fScale) );\r\n\t\t$('#Image').css(\"height\",parseInt(height*fScale));\r\n\t}\r\n}\r\n\r\nfunction doFitScreen(){\t\t\r\n\tvar fScale = (documentWidth-40)/ImageSrcWidth;\t\t\r\n\t$('#Image').css(\"width\", parseInt(ImageSrcWidth*fScale) );\r\n\t$('#Image').css(\"height\",parseInt(ImageSrcHeight*fScale));\t\r\n}\r\n\r\nfunction doZoomin(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\r\n\tvar targetWidth = width/1.2;\r\n\tvar targetHeight = height/1.2;\r\n\t$('#Image').css('width', targetWidth);\r\n\t$('#Image').css('height', targetHeight);\r\n}\r\nfunction doZoomout(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\r\n\tvar targetWidth = width*1.2;\r\n\tvar targetHeight = height*1.2;\r\n\t$('#Image').css('width', targetWidth);\r\n");
// The previous and next handlers stop at the 1 and maxPage bounds, and setPage keeps currentPage,
// the shown image and the page counter in step.
out.write("\t$('#Image').css('height', targetHeight);\r\n}\r\n\r\nfunction doRealitySize(){\t\r\n\t$('#Image').css('width', ImageSrcWidth);\r\n\t$('#Image').css('height', ImageSrcHeight);\r\n}\r\n\r\nfunction doRotateLeft(){\r\n\t$('#Image').rotateLeft(90);\r\n}\r\n\r\nfunction doRotateRight(){\r\n\t$('#Image').rotateRight(90);\r\n}\r\n\r\n\r\nfunction doPrePage(){\r\n\tif(currentPage>1)\r\n\t\tsetPage(currentPage-1);\t\r\n}\r\n\r\nfunction doNextPage(){\r\n\tif(currentPage<maxPage)\r\n\t\tsetPage(currentPage+1);\t\r\n}\r\n\r\nfunction doFirstPage(){\t\r\n\tsetPage(1);\t\r\n}\r\n\r\nfunction doLastPage(){\t\r\n\tsetPage(maxPage);\t\r\n}\r\n\r\nfunction setPage(pageIndex){\r\n\tcurrentPage=pageIndex;\r\n\tshowImage(currentPage);\r\n\tsetPageNumber(currentPage)\r\n}\r\n\r\nfunction doZoomReset(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\r\n\tvar maxWidth = 649;\r\n\tvar maxHeight = 978;\r\n\tvar targetWidth = width;\r\n\tvar targetHeight = height;\r\n\tif(width<maxWidth && height<maxHeight){\r\n\t}else{\r\n\t\tif( width/height > maxWidth/maxHeight){\r\n\t\t\ttargetWidth = maxWidth;\r\n\t\t\ttargetHeight = (maxWidth * height) / width;\r\n");
// doZoomReset keeps the aspect ratio when shrinking to fit 649 by 978: a 1298 by 978 image has
// ratio 1.33, above 0.66, so it becomes 649 by 489.
out.write("\t\t}else{\r\n\t\t\ttargetHeight = maxHeight;\r\n\t\t\ttargetWidth = (maxHeight * width) / height;\r\n\t\t}\r\n\t}\r\n\timg.css('width', targetWidth);\r\n\timg.css('height', targetHeight);\r\n}\r\n\r\n\r\nvar WaitLoadTimes= 0;\r\nfunction LoadOverZoomReset(){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\r\n\t\tvar img = $(document).find('#Image');\r\n\t\tif( $.browser.msie ){\r\n\t\t\tif( img[0].readyState == 'complete' && img[0].complete ){\t\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}else{\r\n\t\t\tif( img[0].complete){\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(isComplete){\t\t\t\t\t\t\r\n\t\t\tAdJustImageWidth();\r\n\t\t}else{\r\n\t\t\tif(WaitLoadTimes<10){\r\n\t\t\t\tWaitLoadTimes++;\r\n\t\t\t\tLoadOverZoomReset();\t\t\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n</script>");
      } catch (Throwable t) {
        // SkipPageException ends the page quietly; any other failure first clears the buffered
        // HTML so the error page is not mixed with half a viewer.
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          if (out != null && out.getBufferSize() != 0)
            try { out.clearBuffer(); } catch (java.io.IOException e) {}
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      } finally {
        // Runs on success and on failure, returning the page context obtained at the start of the
        // request.
        _jspxFactory.releasePageContext(_jspx_page_context);
      }
    }
}
