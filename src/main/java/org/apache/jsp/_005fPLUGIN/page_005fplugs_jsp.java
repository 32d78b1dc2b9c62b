/*
 * Renders a prompt page for one plugin named by the Tx_PlugName request parameter. It reads every
 * entry of the _PLUGIN/plugs.xml file into rows, then takes the first row whose element name
 * matches the parameter case-insensitively and shows that row's publish name, site and
 * description. Whether the download button's script navigates to the file or raises a not-found
 * alert is decided on the server, by checking whether the matched file exists under the _PLUGIN
 * folder. The alert text embeds the requested name through jsEscape.
 */
package org.apache.jsp._005fPLUGIN;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fplugs_jsp extends HttpJspBase implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes text for use inside a double-quoted JavaScript string in an HTML script block
  private static String jsEscape(String value) {
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
 
	//---外部使用该页面必须传递参数Tx_PlugName---

	String Tx_PlugName = com.kass.util.JspTools.getPara(request,"Tx_PlugName") == null?"":com.kass.util.JspTools.getPara(request,"Tx_PlugName");
	String xmlFile = com.kass.bus.KBus.getAppPath()+"/_PLUGIN/plugs.xml";
	String[] plug = com.kass.commons.utils.KXmlTools.getFileElementChildren(xmlFile, "/plugs");
	String[][] plugsList = null;
	if(plug!=null){
		for(int i=0;i<plug.length;i++){
			// Takes the text after the last '/', so "/plugs/abc" gives "abc". A path with no '/'
			// gives lastIndexOf -1, and +1 makes it 0, so the whole string is kept.
			String KName = plug[i].substring(plug[i].lastIndexOf("/")+1);
			String KPublishName = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/PublishName");
			String KFileName = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile, plug[i]+"/FileName");
			String KSite = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/Site");
			String KDesc = com.kass.commons.utils.KXmlTools.getFileElement(xmlFile,plug[i]+"/Desc");
			// Five-column rows: name, publish name, file name, site and description.
			plugsList = com.kass.commons.utils.KStringTools.stringsAdd(plugsList,new String[][] {{KName,KPublishName,KFileName,KSite,KDesc}});
		}
	}

	// These stay empty when no row matches, which hides the optional sections below.
	String l_Shownname="",l_ShowFileName="",l_ShowSite="",l_ShowDesc="";
	if(plugsList!=null){
		for(int i=0;i<plugsList.length;i++){
			// The break means the first matching row wins when several names differ only in case.
			if(plugsList[i][0].equalsIgnoreCase(Tx_PlugName)){ //---找到了匹配的插件记录
				l_Shownname = plugsList[i][1];//---发布名称（官方名称）
				l_ShowFileName = plugsList[i][2];//---发布文件名-用于下载
				l_ShowSite = plugsList[i][3];//---显示官方网站
				l_ShowDesc = plugsList[i][4];//---显示描述信息
				break;
			}
		}
	}		

	//---检查程序是否存在
	boolean l_flag = false;
	// With no match, l_ShowFileName is "", so the path names the _PLUGIN folder itself; isFile is
	// false for a folder or a missing path, and l_flag stays false.
	java.io.File f = new java.io.File(com.kass.bus.KBus.getAppPath()+"/_PLUGIN/"+ l_ShowFileName);
	if(f.isFile()){ l_flag = true; }

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='text-align:center'>\r\n<div style='width:50%'>\r\n\t<div style='padding:5px;text-align:left;'>");
      out.print(com.kass.bus.KBus.getLang("m.000633"));
      out.write("</div><!-- m.000633=您可能还未安装相关插件程序 -->\r\n\t<div style='padding:5px;text-align:left;'>");
      out.print(com.kass.bus.KBus.getLang("v.prompt"));
      out.write(":<span style=\"color:red;\">");
      out.print(com.kass.bus.KBus.getLang("m.000634"));
      out.write("</span></div><!-- m.000634=您可能还未安装相关插件程序 -->\r\n\t");
 // Each optional line is printed only for a non-empty value.
 if(l_Shownname!=null && l_Shownname.length()>0){
      out.write("\r\n\t\t<div style='padding:5px;text-align:left;'>");
      out.print(com.kass.bus.KBus.getLang("v.plug+v.name")); //插件名称
      out.write(':');
      out.print(l_Shownname);
      out.write("</div>\r\n\t");
 } 
      out.write("\r\n\t");
 if(l_ShowSite!=null && l_ShowSite.length()>0){
      out.write("\r\n\t\t<div style='padding:5px;text-align:left;'>");
      out.print(com.kass.bus.KBus.getLang("v.plug+v.site")); //插件官方网站
      out.write(":<a href='#' onclick='goPlugSite();'>");
      out.print(l_ShowSite);
      out.write("</a></div>\r\n\t");
 } 
      out.write("\r\n\t");
 if(l_ShowDesc!=null && l_ShowDesc.length()>0){
      out.write("\r\n\t\t<div style='padding:5px;text-align:left;'>");
      out.print(com.kass.bus.KBus.getLang("v.plug+v.desc")); //插件描述
      out.write(':');
      out.print(l_ShowDesc);
      out.write("</div>\r\n\t");
 } 
      out.write("\t\r\n\t\r\n\t<div style='padding-top:10px;padding-right:15px;text-align:center'>\r\n\t\t<button onclick='downloadPlug()'>");
      out.print(com.kass.bus.KBus.getLang("v.download+v.plug")); //下载插件
      out.write("</button>\r\n\t\t<button onclick='doClosePage()'>");
      out.print(com.kass.bus.KBus.getLang("v.close")); //关闭
      // The client script resizes the surrounding dialog, if there is one, to 400 wide and at
      // least 300 high (or the document height plus 30).
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\ttry{\r\n\t\tif(KWin.Dialog_IsExist(window)){\r\n\t\t\tvar minHeight = 300;\r\n\t\t\tvar docHeight = $(document).height();\r\n\t\t\tif(docHeight>minHeight){\r\n\t\t\t\tminHeight = docHeight+30; \r\n\t\t\t}\r\n\t\t\tKWin.Dialog_SetSize(window, 400, minHeight);\r\n\t\t}\r\n\t}catch(e){}\r\n});\r\n/*** 下载插件 ***/\r\nfunction downloadPlug(){\r\n\t");
 // The branch is chosen at render time, so the emitted downloadPlug either navigates straight to
 // the file or only shows an alert. The alert uses the plain browser alert when KWin is null.
 if (l_flag){
      out.write("\t\t\r\n\t\twindow.location  = \"/kass/_PLUGIN/");
      out.print(l_ShowFileName);
      out.write("\";\r\n\t");
 }else{
      out.write("\r\n\t\tif(KWin==null){\r\n\t\t\talert(\"");
      out.print(com.kass.bus.KBus.getLang("v.plug+v.notexist"));
      out.write(':');
      // jsEscape keeps quotes, backslashes or angle brackets in the request value from ending the
      // double-quoted string or the script block.
      out.print(jsEscape(Tx_PlugName));
      out.write("\");\r\n\t\t}else{\r\n\t\t\tKWin.Alert(\"");
      out.print(com.kass.bus.KBus.getLang("v.plug+v.notexist"));
      out.write(':');
      out.print(jsEscape(Tx_PlugName));
      out.write("\");\r\n\t\t}\r\n\t");
}
      out.write("\r\n}\r\nfunction goPlugSite(){\r\n\twindow.open(\"");
      out.print(l_ShowSite);
      out.write("\");\r\n}\r\n\r\n/** 关闭按钮的响应函数 ***/\r\nfunction doClosePage(){\t\r\n\ttry{\r\n\t\tif(KWin!=null){\r\n\t\t\tif(KWin.Dialog_IsExist(window)){\r\n\t\t\t\tKWin.Dialog_Close(window);\r\n\t\t\t}else if(KWin.Page_IsExist(window)){\r\n\t\t\t\tKWin.Page_Close(window);\r\n\t\t\t}else{\r\n\t\t\t\twindow.close();\r\n\t\t\t}\t\r\n\t\t}else{\r\n\t\t\twindow.close();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
