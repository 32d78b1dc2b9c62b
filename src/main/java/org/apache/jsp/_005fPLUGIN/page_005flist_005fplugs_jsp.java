/*
 * Renders an HTML page that lists plugin entries read from the plugs.xml file under the
 * application path's _PLUGIN folder, showing each entry's publish name, site link, description and
 * a download link. The Tx_ListType request parameter decides whether every entry is listed or only
 * those whose file exists on disk. Each entry becomes a six-string row whose last column is the
 * existence flag, and the page's doDownloadFile script checks that flag before navigating. The
 * drop-down reloads this same page with the chosen list type through doListType.
 */
package org.apache.jsp._005fPLUGIN;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005flist_005fplugs_jsp extends HttpJspBase implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every request; it hands out the page context in _jspService, which the
   * finally block gives back.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * getDependants returns this field, which nothing in the class assigns, so it stays null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Caches the expression factory and the annotation processor from the servlet context once per
   * servlet instance.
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
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-character output buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//---接收参数：Tx_ListType：0 显示所有的插件程序下载；1 显示已经安装了的插件程序(默认 Tx_ListType = 1)
	String Tx_ListType = com.kass.util.JspTools.getPara(request,"Tx_ListType") == null?"1":com.kass.util.JspTools.getPara(request,"Tx_ListType");

	String xmlFile = com.kass.bus.KBus.getAppPath()+"/_PLUGIN/plugs.xml";
	// Each element of plug is a child path under /plugs, and it is used as the prefix for the
	// field lookups below.
	String[] plug = com.kass.commons.utils.KXmlTools.getFileElementChildren(xmlFile, "/plugs");
	String[][] plugsList = null;
	if(plug!=null){
		for(int i=0;i<plug.length;i++){
			String KName = com.kass.commons.utils.KStringTools.getName(plug[i]);
			String KPublishName = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/PublishName");
			String KFileName = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile, plug[i]+"/FileName");
			String KSite = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/Site");
			String KDesc = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/Desc");

			//检查程序是否存在
			java.io.File f = new java.io.File(com.kass.bus.KBus.getAppPath()+"/_PLUGIN/"+KFileName);
			boolean l_flag = f.isFile();
			if(Tx_ListType.equals("1")){
				if(l_flag){//---显示存在的
					// Rows hold name, publish name, file name, site, description and flag, at
					// indexes 0 to 5. l_flag+"" yields "true" or "false", which is the exact text
					// the client-side doDownloadFile compares against.
					plugsList = com.kass.commons.utils.KStringTools.stringsAdd(plugsList,new String[][] {{KName,KPublishName,KFileName,KSite,KDesc,l_flag+""}});
				}			
			}else{
				plugsList = com.kass.commons.utils.KStringTools.stringsAdd(plugsList,new String[][] {{KName,KPublishName,KFileName,KSite,KDesc,l_flag+""}});
			}
		}
	}

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='text-align:center;margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n<div style='width:100%;height:100%;overflow:auto;padding:10px;'>\r\n<div style='width:70%;'>\t\r\n\t<div style=\"text-align:right;padding-bottom:3px;\">\r\n\t\t<select id=\"Tx_ListType\" style=\"width:150px;\" onchange = \"doListType();\" >\r\n\t\t\t<option value=\"0\" ");
      if (Tx_ListType.equals("0")){
      out.write(" selected");
      }
      out.write('>');
      out.print(com.kass.bus.KBus.getLang("m.00918"));
      out.write("</option>\r\n\t\t\t<option value=\"1\" ");
      if (Tx_ListType.equals("1")){
      out.write(" selected");
      }
      out.write('>');
      out.print(com.kass.bus.KBus.getLang("m.00919"));
      out.write("</option>\r\n\t\t</select>\t\r\n\t</div>\r\n\t");
 // plugsList is still null when plug was null or no entry passed the filter (for example list type
 // "1" with no files present), so the empty-list message is printed instead.
 if (plugsList != null){ 
	for (int i=0;i<plugsList.length;i++){
      out.write("\t\t\t\r\n\t\t<div style='width:100%;float:left;margin-bottom:20px;border:1px solid darkgray;'>\r\n\t\t\t<div style=\"text-align:left ;background:darkgray;height:25px;padding:5px\">\r\n\t\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style='table-layout:fixed;'>\t\t\t\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td style=\"font-size:16px;\" >");
      out.print(plugsList[i][1] );//---发布名称（官方名称）
      out.write("</td>\r\n\t\t\t\t\t\t<td align=\"right\">[&nbsp;&nbsp;<a href=\"#\" onclick=\"doOpenSite('");
      out.print(plugsList[i][3] );//---发布地址（官方网站）
      out.write("')\">");
      out.print(com.kass.bus.KBus.getLang("m.00921"));//---到网站下载
      out.write("</a>&nbsp;&nbsp;]</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\t\t\t\t\r\n\t\t\t</div>\r\n\t\t\t<div style=\"text-align:left;padding:5px;font-size:12px;\">\r\n\t\t\t\t");
      out.print(plugsList[i][4]);//---描述
      out.write("\r\n\t\t\t</div>\r\n\t\t\t<div style=\"text-align:right;padding:5px;font-size:12px;border-top:1px solid darkgray;\">\r\n\t\t\t\t");
      out.print( com.kass.bus.KBus.getLang("v.download") );
      out.write(":&nbsp;&nbsp;<a href=\"#\" onclick=\"doDownloadFile('");
      // Prints both script arguments at once, so the handler reads, for example,
      // doDownloadFile('a.zip','true').
      out.print(plugsList[i][2] + "','" + plugsList[i][5]);//文件名
      out.write("')\">");
      out.print(plugsList[i][2]);//文件名
      out.write("</a>\r\n\t\t\t</div>\t\t\t\r\n\t\t</div>\r\n\t\t<br>\r\n\t");
}} else{
      out.write("\t\t\t\r\n\t\t\t<!-- m.00920=系统还没有提供任何程序下载 -->\r\n\t\t\t<div style=\"text-align:left;padding:5px;\">");
      out.print(com.kass.bus.KBus.getLang("m.00920"));
      out.write(".</div>\r\n\t");
} 
      out.write("\r\n\t<div style=\"text-align:right;\">\r\n\t\t<button style='float:right' onclick=\"KWin.Page_Close(window);\">");
      out.print(com.kass.bus.KBus.getLang("v.close"));
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</div>\r\n</body>\r\n</html>\r\n<script>\r\nfunction doDownloadFile(filename,isexist){\r\n\tif(isexist==\"true\"){\r\n\t\twindow.location  = \"/kass/_PLUGIN/\"+filename;\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(com.kass.bus.KBus.getLang("v.program+v.notexist"));
      out.write(":\"+filename);\r\n\t}\r\n}\r\n\r\nfunction doOpenSite(site){\r\n\twindow.open(site);\r\n}\r\n\r\nfunction doListType(){\r\n\tvar url = new KUrl(\"page_list_plugs.jsp\");\r\n\turl.put(\"Tx_ListType\",$(\"#Tx_ListType\").val());\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
