/*
 * Renders an HTML panel listing the stored versions of the file named by the Tx_Path request
 * parameter, newest first. _jspService asks PublicFileModel through KBus for the highest version
 * number and keeps the numbers it confirms. For at most five of them it fetches creator,
 * description, creation time and size and writes one card each. Per-user permission checks, which
 * PreviewModel and PrintModel can narrow further, decide which action links a card gets. The
 * trailing script defines the functions those links call, each opening another page with the
 * escaped path and the chosen version.
 */
package org.apache.jsp.units.secretfile.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.text.DecimalFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005fversion_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request; the expression factory and annotation processor are read from
    // the servlet context rather than created here.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Every step runs inside one try block, so any failure while querying KBus or writing HTML ends
   * in the catch below instead of a half-handled request.
   */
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
      response.setContentType("text/html;charset=utf-8");
      // The arguments mean no error page, a session is joined, an 8192-character buffer, and
      // auto-flush; the buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	//工作目录
	String Tx_Path = "";
	// A missing or empty parameter leaves Tx_Path as the empty string, and that empty path is
	// still passed to every KBus call below.
	if(JspTools.getPara(request,"Tx_Path").length()==0){
		Tx_Path = "";
	}else{
		Tx_Path = JspTools.getPara(request,"Tx_Path");
	}
	
	//写入脚本字符串时使用的转义路径
	String Tx_Path_Js = Tx_Path.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
	
	//非面板变量
	String Tx_UserId = KBus.getThreadUserId();


	// Versions are assumed to be numbered 1 up to the value returned here, so the loop walks down
	// from it; for a result of "4" the slots are tried as "4", "3", "2", "1".
	String Tx_Version = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{Tx_Path});	
	String Tx_Version_Array[]=null;
	int intVersion = KStringTools.toInt(Tx_Version);
    
	if(intVersion > 0){
		Tx_Version_Array = new String[intVersion];
		
		for(int i = 0;i < Tx_Version_Array.length;i++){
			String Tx_Version_Temp = String.valueOf(intVersion - i);		
			// A number that isExpected not to exist still takes a slot but holds "", so slot
			// positions always match the countdown.
			if((Boolean)KBus.invoke("PublicFileModel","isVersion",new Object[]{Tx_Path,Tx_Version_Temp}) == true){
				Tx_Version_Array[i] = Tx_Version_Temp;
			}else{
				Tx_Version_Array[i] = "";
			}
		}
	}
	
	// The result of stringsClear is what gets rendered; the null check before the card loop covers
	// the case where no array was built because the version count was zero or less.
	Tx_Version_Array = KStringTools.stringsClear(Tx_Version_Array);
	
	//下载权限
	boolean downloadable = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,32});
	
	//预览权限
	boolean canpreview = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,8});
	
	//打印权限
	boolean printable = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,16});
	

	
	
	//判断是否为预览模块
	if(KBus.hasModel("PreviewModel")){				
		// The preview module can only withdraw a granted permission: it is consulted only when the
		// user already has it, and when the module is absent the permission check alone decides.
		if(canpreview)
		canpreview = (Boolean)KBus.invoke("PreviewModel","canPreview",new Object[]{Tx_Path});	
	}
	
	//判断是否为打印模块
	if(KBus.hasModel("PrintModel")){				
		// The same narrowing applies to printing; printable is computed here but no link below
		// reads it.
		if(printable)
		printable = (Boolean)KBus.invoke("PrintModel","canPrint",new Object[]{Tx_Path});	
	}
	
	// Caps how many version cards are written; the "view more" test further down uses its own
	// literal 5, so both must change together.
	int showNumber = 5;
	
	

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n\r\n");

	if(Tx_Version_Array !=null){
	
      out.write("\r\n\t");

			// Stops at the end of the array or after showNumber cards, whichever comes first.
			for(int i = 0;i < Tx_Version_Array.length && i<showNumber;i++){
				//创建者
				String Tx_Version_CreateUser = (String)KBus.invoke("PublicFileModel","getVersionCreateUser",new Object[]{Tx_Path,Tx_Version_Array[i]});	
				
				//描述
				String Tx_Version_Desc = (String)KBus.invoke("PublicFileModel","getVersionDesc",new Object[]{Tx_Path,Tx_Version_Array[i]});	
				
				//创建时间
				Long Tx_Version_CreateTime = (Long)KBus.invoke("PublicFileModel","getVersionCreateTime",new Object[]{Tx_Path,Tx_Version_Array[i]});					
				KTimeTools.parseTime(KTimeTools.Long2String(Tx_Version_CreateTime.longValue()));
				
				//文件大小
				long Tx_Size = (Long)KBus.invoke("PublicFileModel","getVersionSize",new Object[]{Tx_Path,Tx_Version_Array[i]});	
				String Tx_Size_Desc = "",Tx_Unit="";
				DecimalFormat df = new DecimalFormat("###,###,###,###");
				df.format(Tx_Size);
				
				DecimalFormat df1 = new DecimalFormat("###,###.00");
				
				// Thresholds are binary: under 1024 shows raw bytes with the localized unit, e.g.
				// 500 gives "500 " plus the byte label.
				if(Tx_Size < 1024){
					Tx_Size_Desc = String.valueOf(Tx_Size);
					Tx_Unit = KBus.getLang("v.byte");
					Tx_Size_Desc +=" "+Tx_Unit;
				}else if(Tx_Size <  1048576 ){
					// The "###,###.00" pattern always gives two decimals, e.g. 1536 bytes becomes
					// 1.5 and prints "1.50 KB".
					Tx_Size_Desc = df1.format(((double)Tx_Size/1024));
					Tx_Unit = "KB";
					Tx_Size_Desc += " "+Tx_Unit;
				}else if(Tx_Size >= 1048576 ){
					// Anything from 1048576 up is shown in MB, e.g. 3145728 bytes prints "3.00
					// MB"; no larger unit exists, so very large files show big MB counts with
					// grouping commas.
					Tx_Size_Desc = df1.format(((double)Tx_Size/1024/1024));
					Tx_Unit = "MB";
					Tx_Size_Desc += " "+Tx_Unit;
				}
			
			

      out.write("\r\n\t\t\t<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px; border-width:1px;'>\r\n\t\t\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width='35%'>");
      out.print(KBus.getLang("v.version"));
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print(Tx_Version_Array[i]);
      out.write("</td>\r\n\t\t\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.createuser"));
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print(JspTools.getUserHtml(Tx_Version_CreateUser));
      out.write("</td>\r\n\t\t\t\t</tr>\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.size"));
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print(Tx_Size_Desc );
      out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t");
// The description row is written only for a non-empty description, and its text is HTML-escaped
// before output.
if(Tx_Version_Desc != null && Tx_Version_Desc.length() > 0){
      out.write("\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td valign='top'>");
      out.print(KBus.getLang("v.versiondesc"));
      out.write(":</td>\r\n\t\t\t\t\t\t<td>");
      out.print(JspTools.htmlESC(Tx_Version_Desc));
      out.write("</td>\r\n\t\t\t\t\t</tr>\t\t\t\r\n\t\t\t\t");
}
      out.write("\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td colspan='2' align='right'>\r\n\t\t\t\t\t\t<a href='#' onclick=\"doViewVersionDetail('");
      out.print(Tx_Version_Array[i]);
      out.write("');\">");
      out.print(KBus.getLang("v.view"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t\t\t<!-- m.000572=打开机密文件 -->\r\n\t\t\t\t\t\t");
// Preview and download links appear only when the flags computed above allow them; the view link
// is always written.
if(canpreview){
      out.write("<a href='#' onclick=\"doPreviewFile('");
      out.print(Tx_Version_Array[i]);
      out.write("');\">");
      out.print(KBus.getLang("v.preview"));
      out.write("</a>&nbsp;&nbsp;");
}
      out.write("\t\t\t\t\t\t\r\n\t\t\t\t\t\t");
if(downloadable){
      out.write("<a href='#' onclick=\"doDownLoad('");
      out.print(Tx_Version_Array[i]);
      out.write("');\">");
      out.print(KBus.getLang("m.000572"));
      out.write("</a>&nbsp;&nbsp;");
}
      out.write("\r\n\t\t\t\t\t</td>\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</div>\r\n\t");
	}
      out.write("\t\r\n\t");
	// Shown when more versions were found than the card cap, so the user can open the full file
	// detail page.
	if(Tx_Version_Array.length > 5){
      out.write("\r\n\t\t<div style='text-align:right;margin:5px;padding:5px;'><a href='#' onclick=\"KWin.Page_FileDetail('");
      // The path sits inside a JavaScript string within a single-quoted HTML attribute, so it is
      // escaped for JavaScript first and then for HTML.
      out.print(JspTools.htmlESC(JspTools.jsESC(Tx_Path)));
      out.write("');\" style='cursor:hand;'>");
      out.print(KBus.getLang("v.viewmore"));
      out.write("</a></div>\r\n\t");
	
	}
      out.write("\r\n");

	}

      // The mousedown handler forwards clicks to the page two frames up, so open menus there can
      // close.
      out.write("\r\n\r\n</div>\r\n<body>\r\n</html>\r\n\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 查看文件版本详情 ****/\r\nfunction doViewVersionDetail(Tx_Version){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/page_version_detail.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      // Tx_Path_Js is used because the path lands inside a double-quoted script string; replacing
      // "<" with \x3c keeps a path containing "</script>" from ending the script block.
      out.print(Tx_Path_Js);
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("',url.toString(), 400, 250);\r\n}\r\n\r\n/*** 预览文件操作 ***/\r\nfunction doPreviewFile(Tx_Version){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(Tx_Path_Js);
      out.write("\");\t\t\r\n\turl.put(\"Tx_Version\",Tx_Version);\t\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载一个历史版本的文件 ****/\r\nfunction doDownLoad(Tx_Version){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(Tx_Path_Js);
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("',url.toString(),\"400\",\"150\");\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is passed over deliberately; for any other error the buffered partial
      // page is cleared before the container's page exception handling runs.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context obtained at the start of the
      // request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
