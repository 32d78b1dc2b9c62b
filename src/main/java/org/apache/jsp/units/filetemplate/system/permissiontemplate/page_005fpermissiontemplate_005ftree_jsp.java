/*
 * Lists every permission template as a node of a client-side tree; clicking a node selects it and
 * loads its rules into the sibling content window. The names come from one KBus.invoke call, and
 * each becomes a Tree_addNode call that uses the name as node id, as label and as argument to
 * selectNode. selectNode stores the name in SelectNode and enables the parent's rename and delete
 * buttons. The content page's doClick reads SelectNode through parent.TreeWindows to enable adding
 * rules. gotoContent is called only when the content window shows a different template.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fpermissiontemplate_005ftree_jsp extends HttpJspBase implements
		org.apache.jasper.runtime.JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static java.util.List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig()
				.getServletContext().getAttribute(
						AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	public void _jspService(final javax.servlet.http.HttpServletRequest request,
					final javax.servlet.http.HttpServletResponse response)
					throws java.io.IOException, javax.servlet.ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		javax.servlet.jsp.JspWriter out = null;
		final java.lang.Object page = this;
	
		javax.servlet.jsp.JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
			response.setContentType("text/html; charset=utf-8");
			// No error page, a session is required, an 8192-byte buffer and autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out
					.write("\r\n\r\n");
	
			
			// A null or empty array produces a tree with no nodes.
			String[]  templateNames = (String[])KBus.invoke("FileTemplateModel" , "getAllPermissionTemplates" , new Object[0]);
			
		
			out
					.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n\t<div id='Tree' style='width:200;height:100%; overflow:show; border: 2px inset; background-color:white'></div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\r\n\t");
			
				if(templateNames!=null && templateNames.length>0){
					for(int i=0;i<templateNames.length;i++){
						// Each use of the name is escaped for where it lands: the node id is a
						// single-quoted literal, so it is JS-escaped once. The label is HTML, so
						// it is HTML-escaped and then JS-escaped. The click handler is a string
						// holding a double-quoted literal inside a single-quoted one, so the name
						// is JS-escaped twice and its quotes are written as \" in the output.
						out.write( " $('#Tree').Tree_addNode('"+JspTools.jsESC(templateNames[i])+"',null,'/kass/units/infopublish/system/image/categories.gif','','"+JspTools.jsESC(JspTools.htmlESC(templateNames[i]))+"',true,'','','selectNode(\\\""+JspTools.jsESC(JspTools.jsESC(templateNames[i]))+"\\\")'); " );
					}
				}
			
			// A mousedown on the tree clears SelectNode and the highlight; a click on a node sets
			// them again through selectNode. parent.TreeWindows is assigned only after all nodes
			// exist, and the content page's doClick keeps polling until it is set.
			out
					.write("\r\n\t\r\n\t$(\"#Tree\").bind(\"mousedown\",function(eve){\r\n\t\tSelectNode = \"\";\r\n\t\t$(this).find(\".Tree_Text_Selected\").removeClass(\"Tree_Text_Selected\").addClass('Tree_Text');\r\n\t});\r\n\t\r\n\tparent.TreeWindows=window;\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nvar SelectNode = \"\";\t\t\t/*** 选择的节点  ***/\r\nfunction selectNode(NodeName){\r\n\tSelectNode = NodeName;\t\t\t\t\r\n\tif(parent.ContentWindows!=null){\r\n\t\tif( parent.ContentWindows.CurrentTemplateName!=NodeName ){\r\n\t\t\tparent.ContentWindows.gotoContent(NodeName);\r\n\t\t}\r\n\t}\r\n\t$(parent.document).find(\"#btn_Rename\").attr(\"disabled\",false);\r\n\t$(parent.document).find(\"#btn_Delete\").attr(\"disabled\",false);\r\n}\r\n\r\n\r\n/**** 刷新内容区域 ******/\r\nfunction refreshContent(){\r\n\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n");
		} catch (Throwable t) {
			// Discards buffered output before passing any error other than SkipPageException to
			// the page context.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Always releases the page context, even when it was never created and is still null.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
