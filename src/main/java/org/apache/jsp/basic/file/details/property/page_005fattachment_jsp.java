/*
 * Renders the attachment tab of a file's detail pane as HTML, for the file path in the Tx_Path
 * request parameter. The service method asks FileAttachmentModel for the attachment names, then
 * makes one call per field for each attachment's description, creator and creation time. It also
 * asks PermissionModel whether the current thread's user holds permission code 64 on that path.
 * Each attachment becomes a bordered card, and a list button is always written while an add button
 * appears only when that check passes. Both buttons call inline script functions that open dialogs
 * carrying the same path.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

/**
 * One instance serves all requests: every per-request value lives in local variables of
 * _jspService, and the fields are only set once in _jspInit.
 */
public final class page_005fattachment_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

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
      // Asks for an 8192-character buffer with autoflush and a session; the buffer is what lets
      // the catch block below throw away partly written HTML before the error handling runs.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 详细信息中的“附件”页: 文件的附件 (名称, 描述, 创建者, 时间); 有修改权限时可以添加附件 ***/
	String Tx_Path = JspTools.getPara(request,"Tx_Path") == null ? "" : JspTools.getPara(request,"Tx_Path");
	// A missing parameter becomes the empty string rather than null. The path is escaped once for
	// JavaScript string literals and reused in doNew and doList, while the raw value goes to the
	// model calls.
	String Tx_Path_Js = JspTools.jsESC(Tx_Path);
	String Tx_UserId = KBus.getThreadUserId();

	// A null array selects the single "no information" line below; an empty array writes no cards
	// and no message.
	String[] Tx_AttachmentNames = (String[])KBus.invoke("FileAttachmentModel","getAttachments",new Object[]{Tx_Path});
	// The cast unboxes the result, so hasPermission has to return a non-null Boolean; the answer
	// for code 64 only decides whether the add button is written.
	boolean canAdd = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,64});

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin: 0px;'>\r\n");
	out.write("<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n");
	if(Tx_AttachmentNames == null){
		out.write("<div><span>" + KBus.getLang("v.noinfo") + "</span></div>\r\n");
	}else{
		for(int i = 0;i < Tx_AttachmentNames.length;i++){
			String name = Tx_AttachmentNames[i];
			// Three more bus calls per attachment, so n attachments cost 3n lookups after the list
			// call.
			String desc = (String)KBus.invoke("FileAttachmentModel","getAttachmentDesc",new Object[]{Tx_Path,name});
			String creator = (String)KBus.invoke("FileAttachmentModel","getAttachmentCreator",new Object[]{Tx_Path,name});
			String createTime = (String)KBus.invoke("FileAttachmentModel","getAttachmentCreateTime",new Object[]{Tx_Path,name});
			out.write("<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px; border-width:1px;'>\r\n");
			out.write("<table width=100% border=\"0\" style='table-layout:fixed'>\r\n");
			// The name and time are HTML-escaped here, while the creator goes through
			// JspTools.getUserHtml, which produces its own markup.
			out.write("<tr><td valign='top' width='35%'>" + KBus.getLang("v.attachment+v.name") + ":</td><td>" + JspTools.htmlESC(name) + "</td></tr>\r\n");
			// The description row is left out when the text is null or empty. Escaping runs before
			// Enter2BR, so the line-break tags it inserts are not escaped away.
			if(desc != null && desc.length() > 0)
				out.write("<tr><td valign='top'>" + KBus.getLang("v.attachment+v.desc") + ":</td><td>" + JspTools.Enter2BR(JspTools.htmlESC(desc)) + "</td></tr>\r\n");
			out.write("<tr><td valign='top'>" + KBus.getLang("v.createuser") + ":</td><td>" + JspTools.getUserHtml(creator) + "</td></tr>\r\n");
			out.write("<tr><td valign='top'>" + KBus.getLang("v.createtime") + ":</td><td>" + JspTools.htmlESC(createTime) + "</td></tr>\r\n");
			out.write("</table>\r\n</div>\r\n");
		}
	}
	out.write("<div class=\"Div_Button_Container\">\r\n");
	out.write("\t<button style='float:right' onclick=\"doList();\">" + KBus.getLang("v.attachment+v.list") + "</button>\r\n");
	if(canAdd)
		out.write("\t<button style='float:right' onclick=\"doNew();\">" + KBus.getLang("v.add+v.attachment") + "</button>\r\n");
	out.write("</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n");
	out.write("<script>\r\n");
	// Passes a mousedown in this frame to the document two frames up, so a click on empty space
	// here acts like a click in the main page.
	out.write("/** 点击空地时，将点击事件传递给主页面 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n");
	out.write("/*** 添加附件 ***/\r\nfunction doNew(){\r\n\tvar url = new KUrl(\"/kass/units/fileattachment/page_add_attachment.jsp\");\r\n");
	// The JS-escaped path sits inside a double-quoted JavaScript literal, which is why the jsESC
	// form is used here.
	out.write("\turl.put(\"Tx_Path\",\"" + Tx_Path_Js + "\");\r\n");
	out.write("\tKWin.Dialog_Open(window,\"" + KBus.getLang("v.add+v.attachment") + "\",url.toString(), 400, 180);\r\n}\r\n");
	out.write("/*** 附件列表 (下载, 预览, 删除) ***/\r\nfunction doList(){\r\n\tvar url = new KUrl(\"/kass/units/fileattachment/page_attachment_list.jsp\");\r\n");
	out.write("\turl.put(\"Tx_Path\",\"" + Tx_Path_Js + "\");\r\n");
	out.write("\tKWin.Dialog_Open(window,\"" + KBus.getLang("v.attachment+v.list") + "\",url.toString(), 600, 420);\r\n}\r\n");
	out.write("</script>");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other throwable clears the buffered HTML
      // and is handed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including early errors, so the page context always goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
