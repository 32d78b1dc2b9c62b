/*
 * Lists the gif, jpg, jpeg and bmp files in a folder named by the Tx_URI request parameter and
 * serves an HTML viewer that shows them one per page, with browser-side paging, zoom, rotation and
 * printing. _jspService resolves the folder under the parent of the application path and accepts
 * it only if isWithin confirms it stays inside that parent. It then filters and sorts the file
 * names and writes the page. The names reach the script as imageMap, keyed by one-based page
 * number, and maxPage is their count. Every server value placed inside a script string literal
 * goes through escapeJs.
 */
package org.apache.jsp.units.print.viewer;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public final class page_005fimages_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances: it hands out the PageContext at the start of each request and takes
   * it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both values come from the servlet context once per servlet instance. getAttribute gives null
    // when no processor is registered under the class name.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a JavaScript string literal.
  private static String escapeJs(String s) {
    // A null input stays null, and JspWriter.print then writes the four characters null into the
    // script.
    if (s == null) {
      return null;
    }
    // The capacity is only a starting size; each escaped character adds one to five more, and the
    // builder grows as needed.
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        // Backslash is handled first in the switch logic so that the escapes added for other
        // characters are never doubled; for example a'b becomes a\'b.
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        // A raw line break would end a JavaScript string literal, so CR and LF become the
        // two-character escapes.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Tells whether a file lies inside the given base folder, or is that folder itself.
  private static boolean isWithin(File base, File f) throws java.io.IOException {
    // Canonical paths resolve "." and ".." segments and symbolic links before comparing. The call
    // can throw IOException, which leaves _jspService through its catch block.
    String basePath = base.getCanonicalPath();
    String path = f.getCanonicalPath();
    if (path.equals(basePath)) {
      return true;
    }
    // The separator is appended so that a sibling folder sharing the prefix does not match: with
    // base /srv/app, the path /srv/app2/x fails against "/srv/app/". The endsWith test covers a
    // base that already ends in a separator, such as a root folder.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return path.startsWith(prefix);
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
      // The content type and charset are set before the page context creates the writer, so output
      // is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // No error page, a session, an 8192-character buffer and autoflush. Until that buffer first
      // flushes, the catch block can still discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

    
	// The same relative value serves twice: as a folder below the parent of the application path
	// here, and later as the URL prefix for each image in the browser.
	String Tx_URI = JspTools.getPara(request, "Tx_URI");
	
	String sDisk = KBus.getAppPath();
	String sPath = KStringTools.getParentPath(sDisk) + "/" + Tx_URI;
	sPath = KStringTools.parsePath(sPath);	
		
	
	File pathF = new File( sPath );
	// When the folder falls outside the parent, fileList is null. File.list also yields null when
	// the path is not a readable directory. In either case the page shows zero images and maxPage
	// becomes 0.
	String[] fileList = isWithin(new File(KStringTools.getParentPath(sDisk)), pathF) ? pathF.list() : null;
	
	//过滤一下
	if (fileList != null) {		
		// Names without one of the four extensions are blanked in place rather than removed, so
		// the array keeps its length during the loop. For example scan.JPG is kept and notes.txt
		// becomes an empty string.
		for (int i = 0; i < fileList.length; i++) {
			String fileExt = KStringTools.getFileExt(fileList[i]);
			fileExt = fileExt.toLowerCase();
			
			if (fileExt.equalsIgnoreCase("gif") || 
				fileExt.equalsIgnoreCase("jpg") || 
				fileExt.equalsIgnoreCase("jpeg") || 
				fileExt.equalsIgnoreCase("bmp")) {
			}
			else {
				fileList[i] = "";
			}
		}
        }		
	// Both calls run even when fileList is null, and the result is null-checked again below.
	// Sorting after clearing means page numbers follow the sorted name order.
	fileList = KStringTools.stringsClear(fileList);
	fileList = KStringTools.sortName(fileList);
	// Stays 0 when there is no list, and is written into the script as maxPage.
	int iImageCount = 0;
	if( fileList!=null )
	{
		iImageCount = fileList.length;
	}	

      // The toolbar buttons and icons call the client functions defined in the script written
      // further down.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/jquery.rotate.js'></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n<meta http-equiv='imagetoolbar' content='no'>\r\n</head>\r\n<body style='overflow:visible;margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px'>\r\n<div style='width:100%;padding:5px;'>\r\n\t<div style=\"float:left; width:50%;\">\r\n\t\t<button onclick='doPrintPage();'>");
      // Each label is looked up by key through KBus.getLang and printed into the markup.
      out.print(KBus.getLang("v.printonepage"));
      out.write("</button>\r\n\t\t<button onclick='doPrintAllPage();'>");
      out.print(KBus.getLang("v.printallpage"));
      out.write("</button>\t\r\n\t</div>\r\n\t<div style='float:left;text-align:right;width:50%;'>\r\n\t\t<span ><img src='/kass/units/preview/image/reality.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRealitySize()' title='");
      out.print(KBus.getLang("v.realitysize"));
      out.write("'></img></span>\r\n\t\t<span ><img src='/kass/units/preview/image/fitscreen.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doFitScreen()' title='");
      out.print(KBus.getLang("v.fitscreen"));
      out.write("'></img></span>\r\n\t\t\r\n\t\t&nbsp;&nbsp;\r\n\t\t<span ><img src='/kass/units/preview/image/zoomout.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doZoomout()' title='");
      out.print(KBus.getLang("v.zoomout"));
      out.write("'></img></span>\r\n\t\t<span ><img src='/kass/units/preview/image/zoomin.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doZoomin()' title='");
      out.print(KBus.getLang("v.zoomin"));
      out.write("'></img></span>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<span ><img src='/kass/units/preview/image/rotate_left.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRotateLeft()' title='");
      out.print(KBus.getLang("v.rotateleft"));
      out.write("'></img></span>\r\n\t\t<span ><img src='/kass/units/preview/image/rotate_right.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doRotateRight()' title='");
      out.print(KBus.getLang("v.rotateright"));
      out.write("'></img></span>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<span ><img src='/kass/units/preview/image/Page_First.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doFirstPage()' title='");
      out.print(KBus.getLang("v.firstpage"));
      out.write("'></img></span>\t\r\n\t\t<span ><img src='/kass/units/preview/image/Page_Previous.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doPrePage()' title='");
      out.print(KBus.getLang("v.prevpage"));
      out.write("'></img></span>\r\n\t\t<span style='margin-left:3px;margin-right:3px;'><input id='Page_InputPageNumber' type=text style='width:20px;height:20px;font-size:8pt;' value=\"\"></span>\r\n\t\t<span ><img src='/kass/units/preview/image/Page_Next.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doNextPage()' title='");
      out.print(KBus.getLang("v.nextpage"));
      out.write("'></img></span>\r\n\t\t<span ><img src='/kass/units/preview/image/Page_Last.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='doLastPage()' title='");
      out.print(KBus.getLang("v.lastpage"));
      out.write("'></img></span>\r\n\t\t&nbsp;&nbsp;\r\n\t\t");
      out.print(KBus.getLang("v.page"));
      // maxPage is parsed from a quoted number, so an empty listing gives parseInt("0").
      out.write(": <span id='PageSpan'></span>\r\n\t\t&nbsp;&nbsp;\r\n\t</div>\r\n</div>\r\n<div id='ImageDiv' style='overflow:auto;width:100%;height:100%;padding:10px;text-align:center;background-color:#fff;'>\r\n\t<img id='Image' src='/kass/units/print/image/wait.gif'>\t\r\n</div>\r\n</body>\r\n</html>\r\n<script>\r\nvar currentPage = 1;\r\nvar maxPage = parseInt(\"");
      out.print(iImageCount);
      // The first ready handler disables the context menu and lets Enter in the page box jump
      // through doPageLocation, before the image list is filled in.
      out.write("\");\r\nvar imageMap = new HashMap();\r\n$(document).ready(function(){\t\r\n\t/**** 禁止右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n\t\r\n\t$(\"#Page_InputPageNumber\").bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoPageLocation();\r\n\t\t}\r\n\t});\r\n\t\r\n\t/*** 将图片列表存放在JS数组中去 ***/\r\n\t");

		// Writes one imageMap.put per file with string keys starting at 1. For sorted names
		// [a.gif, b.jpg] the entries are "1"→a.gif and "2"→b.jpg. showImage looks up pageindex+"",
		// so the keys must stay strings.
		if( fileList!=null )
		{
			for(int i=0;i<fileList.length;i++)
			{
				
			
	
      out.write("\r\n\t\t\t\timageMap.put( \"");
      out.print(i+1);
      out.write("\",\"");
      out.print(escapeJs(fileList[i]));
      out.write("\");\t\r\n\t");
	}}
	

      // The second ready handler sizes ImageDiv to the document height minus 80 and shows page 1.
      // It then starts two polls, each checking every 1000 ms for up to 10 retries.
      // computerImageSize records the loaded image's size in ImageSrcWidth and ImageSrcHeight for
      // doFitScreen and doRealitySize.
      out.write("\r\n\tsetPageNumber(currentPage);\r\n\t\r\n\t/*** 防止某些浏览器可以将图片直接拖放走 ***/\r\n\t$(\"#Image\").bind(\"mousedown\",function(e){\r\n\t\treturn false;\r\n\t});\r\n\t$(\"#Image\").bind(\"mousemove\",function(e){\r\n\t\treturn false;\r\n\t});\r\n});\t\r\n\r\n\r\nvar documentWidth = 0;\r\nvar documentHeight = 0;\r\nvar ImageSrcWidth = 0;\r\nvar ImageSrcHeight = 0;\r\n$(document).ready(function(){\r\n\tdocumentWidth = $(document).width();\r\n\tdocumentHeight = $(document).height();\t\r\n\t$(\"#ImageDiv\").height(documentHeight-80);\r\n\tshowImage(1);\r\n\tLoadOverZoomReset();\t\r\n\tcomputerImageSize();\r\n});\r\nvar ComputerTimes= 0;/*** 只在第一次时加载 ***/\r\nfunction computerImageSize(){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\r\n\t\tvar img = $(document).find('#Image');\r\n\t\tif( $.browser.msie ){\r\n\t\t\tif( img[0].readyState == 'complete' && img[0].complete ){\t\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}else{\r\n\t\t\tif( img[0].complete){\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(isComplete){\t\t\t\t\t\t\t\r\n\t\t\tImageSrcWidth = img.width();\r\n\t\t\tImageSrcHeight = img.height();\r\n\t\t}else{\r\n");
      // doPageLocation clamps the typed number into 1..maxPage. With maxPage 5, "0" becomes 1 and
      // "99" becomes 5. Text such as "abc" parses to NaN, fails every comparison and is skipped.
      out.write("\t\t\tif(ComputerTimes<10){\r\n\t\t\t\tComputerTimes++;\r\n\t\t\t\tcomputerImageSize();\t\t\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\nfunction setPageNumber(number){\r\n\t$('#Page_InputPageNumber').val(number);\r\n\t$('#PageSpan').html(number+\"/\"+maxPage);\r\n}\r\n\r\nfunction getPageNumber(){\r\n\treturn $('#Page_InputPageNumber').val();\r\n}\r\n\r\nfunction doPageLocation(){\r\n\tvar pageIndex = parseInt( $(\"#Page_InputPageNumber\").val() );\r\n\tif(pageIndex<1)\r\n\t\tpageIndex =1;\r\n\tif(pageIndex>maxPage)\r\n\t\tpageIndex=maxPage;\r\n\tif(!isNaN(pageIndex)){\r\n\t\tsetPage(parseInt(pageIndex));\r\n\t}\r\n}\r\n\r\nfunction showImage(pageindex){\r\n\tvar img = $('#Image');\r\n\tvar imgsrc=imageMap.get(pageindex+\"\");\t\r\n\timg.attr('src', \"");
      // The image src becomes Tx_URI + "/" + name, so the folder read on disk and the browser URL
      // must correspond for the image to load.
      out.print(escapeJs(Tx_URI));
      // doZoomin divides both sides by 1.2 and doZoomout multiplies by 1.2. A 600-pixel-wide image
      // becomes 500 after doZoomin and 720 after doZoomout. Rotation goes through the rotate
      // plugin in 90-degree steps.
      out.write("/\"+imgsrc);\r\n\timg.css('border', '1px solid scrollbar');\r\n\t\r\n}\r\n\r\nfunction doFitScreen(){\t\r\n\tvar fScale = (documentWidth-40)/ImageSrcWidth;\t\t\r\n\t$('#Image').css(\"width\", parseInt(ImageSrcWidth*fScale) );\r\n\t$('#Image').css(\"height\",parseInt(ImageSrcHeight*fScale));\t\r\n}\r\n\r\nfunction doZoomin(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\r\n\tvar targetWidth = width/1.2;\r\n\tvar targetHeight = height/1.2;\r\n\t$('#Image').css('width', targetWidth);\r\n\t$('#Image').css('height', targetHeight);\r\n}\r\nfunction doZoomout(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\r\n\tvar targetWidth = width*1.2;\r\n\tvar targetHeight = height*1.2;\r\n\t$('#Image').css('width', targetWidth);\r\n\t$('#Image').css('height', targetHeight);\r\n}\r\n\r\nfunction doRealitySize(){\r\n\t$('#Image').css('width', ImageSrcWidth);\r\n\t$('#Image').css('height', ImageSrcHeight);\r\n}\r\n\r\n\r\nfunction doRotateLeft(){\r\n\t$('#Image').rotateLeft(90);\r\n}\r\n\r\nfunction doRotateRight(){\r\n\t$('#Image').rotateRight(90);\r\n}\r\n");
      // setPage is the single path that updates currentPage, the shown image and the page box.
      // AdJustImageWidth shrinks an image wider than the document to documentWidth-40: with a
      // 1000-pixel image and an 800-pixel document the scale is 760/1000 = 0.76.
      out.write("\r\n\r\nfunction doPrePage(){\r\n\tif(currentPage>1)\r\n\t\tsetPage(currentPage-1);\t\r\n}\r\n\r\nfunction doNextPage(){\r\n\tif(currentPage<maxPage)\r\n\t\tsetPage(currentPage+1);\t\r\n}\r\nfunction doFirstPage(){\t\r\n\tsetPage(1);\t\r\n}\r\n\r\nfunction doLastPage(){\t\r\n\tsetPage(maxPage);\t\r\n}\r\n\r\nfunction setPage(pageIndex){\r\n\tcurrentPage=pageIndex;\r\n\tshowImage(currentPage);\r\n\tsetPageNumber(currentPage)\r\n}\r\n\r\nfunction AdJustImageWidth(){\r\n\tvar img = $('#Image');\r\n\tvar width = img.width();\r\n\tvar height = img.height();\t\r\n\t\r\n\tif(width>documentWidth){\r\n\t\tvar fScale = (documentWidth-40)/width;\r\n\t\t$('#Image').css('width', width*fScale);\r\n\t\t$('#Image').css('height', height*fScale);\r\n\t}else{\t\t\r\n\t\t$('#Image').css('width', width);\r\n\t\t$('#Image').css('height', height);\r\n\t}\r\n}\r\n\r\nvar WaitLoadTimes= 0;\r\nfunction LoadOverZoomReset(){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\r\n\t\tvar img = $('#Image');\r\n\t\tif( $.browser.msie ){\r\n\t\t\tif( img[0].readyState == 'complete' && img[0].complete ){\t\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}else{\r\n");
      // doZoomReset fits every image into 649×978 while keeping its aspect ratio, and leaves
      // images smaller in both sides unchanged. For 1300×1000 the ratio 1.3 exceeds 649/978, so
      // the image becomes 649 wide and about 499 high.
      out.write("\t\t\tif( img[0].complete){\r\n\t\t\t}else{\r\n\t\t\t\tisComplete = false;\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(isComplete){\t\t\t\t\t\t\r\n\t\t\tAdJustImageWidth();\r\n\t\t}else{\r\n\t\t\tif(WaitLoadTimes<10){\t\t\t\t\r\n\t\t\t\tWaitLoadTimes++;\r\n\t\t\t\tLoadOverZoomReset();\t\t\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doZoomReset(winObj){\t\r\n\t$(winObj.document).find(\"img\").each(function(){\t\t\r\n\t\tvar img = $(this);\t\t\r\n\t\tvar width = img[0].width;\r\n\t\tvar height = img[0].height;\r\n\t\t\r\n\t\tvar maxWidth = 649;\r\n\t\tvar maxHeight = 978;\r\n\t\tvar targetWidth = width;\r\n\t\tvar targetHeight = height;\r\n\t\t\r\n\t\tif(width<maxWidth && height<maxHeight){\r\n\t\t\t\r\n\t\t}else{\r\n\t\t\r\n\t\t\tif( width/height > maxWidth/maxHeight){\r\n\t\t\t\ttargetWidth = maxWidth;\r\n\t\t\t\ttargetHeight = (maxWidth * height) / width;\r\n\t\t\t}else{\r\n\t\t\t\ttargetHeight = maxHeight;\r\n\t\t\t\ttargetWidth = (maxHeight * width) / height;\r\n\t\t\t}\r\n\t\t}\t\t\r\n\t\t\r\n\t\timg.css('width', targetWidth);\r\n\t\timg.css('height', targetHeight);\r\n\t});\r\n\t\r\n}\r\n\r\n\r\nfunction doPrintPage(){\t\t\t\r\n\tPrintPage( currentPage );\t\r\n}\r\n\r\nfunction doPrintAllPage(){\t\t\t\r\n\tPrintAllPage();\t\r\n");
      // PrintPage saves the current body markup before replacing it with a single image. waitPrint
      // later restores that saved markup.
      out.write("}\r\n\r\nfunction PrintPage(pageIndex){\r\n\tvar html = $(document.body).html();\r\n\tvar imgsrc=\"");
      // The URI is first HTML-escaped, because it is placed inside an HTML string that .html()
      // parses. It is then JS-escaped, since the outer layer is a script string literal. showImage
      // needs only the JS layer because it sets src directly.
      out.print(escapeJs(JspTools.htmlESC(Tx_URI)));
      out.write("/\"+imageMap.get(pageIndex+\"\");\r\n\tvar printHtml = \"\";\r\n\tprintHtml += \"<div style='width:100%;height:100%;text-align:center;'>\";\r\n\tprintHtml +=\"<img src='\"+imgsrc+\"'><br><br><br>\";\r\n\tprintHtml += \"</div>\";\r\n\t$(document.body).html(printHtml);\r\n\twaitPrint(html);\r\n}\r\n\r\nfunction PrintAllPage(){\t\r\n\tvar html = $(document.body).html();\t\r\n\tvar printHtml = \"\";\r\n\tprintHtml += \"<div style='width:100%;height:100%;text-align:center;'>\";\r\n\tfor(var i=0;i<maxPage;i++){\r\n\t\tvar imgsrc=imageMap.get((i+1)+\"\");\t\r\n\t\timgsrc=\"");
      out.print(escapeJs(JspTools.htmlESC(Tx_URI)));
      // waitPrint polls every 1000 ms, up to 30 retries, until every img reports complete. It then
      // fits the images, prints, restores the saved body and resizes ImageDiv to the document
      // height minus 30.
      out.write("/\"+imgsrc;\t\r\n\t\tprintHtml+=\"<img src='\"+imgsrc+\"'><br><br><br>\";\r\n\t}\t\t\r\n\tprintHtml += \"</div>\";\t\r\n\t$(document.body).html(printHtml);\t\r\n\twaitPrint(html);\t\r\n\t\r\n}\r\n\r\nvar waitLoadTimes= 0;\r\nfunction waitPrint(html){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\r\n\t\t$(document).find('img').each(function(){\r\n\t\t\tif( $.browser.msie ){\t\t\t\t\r\n\t\t\t\tif( $(this)[0].readyState == 'complete' && $(this)[0].complete ){\r\n\t\t\t\t}else{\r\n\t\t\t\t\tisComplete = false;\r\n\t\t\t\t}\r\n\t\t\t}else{\r\n\t\t\t\tif( $(this)[0].complete){\t\t\t\t\r\n\t\t\t\t}else{\r\n\t\t\t\t\tisComplete = false;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t});\t\t\r\n\t\tif(isComplete){\r\n\t\t\tReadyToPrintAll = true;\r\n\t\t\tdoZoomReset(window);\r\n\t\t\twindow.focus();\r\n\t\t\twindow.print();\t\r\n\t\t\t$(document.body).html(html);\t\t\t\r\n\t\t\t$(\"#ImageDiv\").height(documentHeight-30);\r\n\t\t}else{\r\n\t\t\tif(waitLoadTimes<30){\r\n\t\t\t\twaitLoadTimes++;\r\n\t\t\t\twaitPrint(html);\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is let through silently. For any other error the unflushed buffer is
      // cleared, and an IOException there, for example when the response is already committed, is
      // ignored before handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context taken at the start always goes back to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
