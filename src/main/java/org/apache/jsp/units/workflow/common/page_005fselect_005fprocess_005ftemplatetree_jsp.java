/*
 * Builds a two-level tree: template categories fetched through KBus, each with its templates as
 * child nodes. Clicking a template runs showTemplateProcess, which points the process list page at
 * that template with search turned off. It passes that URL to the parent window's S_ListUrl,
 * reading the multi-select flag from the parent's S_IsMultiSelect, so the enclosing page must
 * define both functions.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fselect_005fprocess_005ftemplatetree_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all requests; it provides and later reclaims each request's PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;


  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Caches the EL factory and annotation processor once per servlet instance.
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n\t<div id=\"TreeDiv\" style='width:100%; height:100%;'></div>\r\n</body>\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function() {\r\n\t$(\"#TreeDiv\").Tree_init();\r\n\r\n\t/** 流程列表 **/\r\n\t");

	// A null category array leaves the tree empty, and a null template array leaves that category
	// without children.
	String[] Categories = (String[]) KBus.invoke("WorkflowModel", "getTemplateCategories", new Object[0]);
	if(Categories != null){
		for(int i=0; i<Categories.length; i++){

      // The Id_Category_ and Id_Template_ prefixes keep a category and a template with the same
      // name from sharing a node id. Each category is added before its templates because they name
      // it as their parent.
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('Id_Category_");
      out.print(JspTools.jsESC(Categories[i]));
      out.write("', null, '/kass/units/workflow/image/process.gif', null, '");
      // The label is HTML-escaped first and then JS-escaped, since it is shown as markup but
      // written inside a single-quoted script literal.
      out.print(JspTools.jsESC(JspTools.htmlESC(Categories[i])));
      out.write("', true, \"\", \"\", \"\");\r\n\t");

			String[] Templates = (String[]) KBus.invoke("WorkflowModel", "getSubTemplates", new Object[]{Categories[i]});
			if(Templates != null){
				for(int j=0; j<Templates.length; j++){

					out.write("\r\n\t\t\t\t\t$(\"#TreeDiv\").Tree_addNode('Id_Template_");
      out.print(JspTools.jsESC(Templates[j]));
      out.write("', 'Id_Category_");
      out.print(JspTools.jsESC(Categories[i]));
      out.write("', '/kass/units/workflow/image/process.gif', null, '");
      out.print(JspTools.jsESC(JspTools.htmlESC(Templates[j])));
      out.write("', true, \"\", \"\", \"showTemplateProcess('");
      // Escaped twice because the name sits in a single-quoted literal inside the double-quoted
      // handler string. It is unescaped once when the outer literal is parsed and again when the
      // handler code runs.
      out.print(JspTools.jsESC(JspTools.jsESC(Templates[j])));
      out.write("')\");\r\n\r\n\t");

				} 
			} 
		}
	}
		
      // showTemplateProcess is the click handler named in each template node; it fixes B_IsSearch
      // to "false" so the list page looks processes up by template.
      out.write("\r\n});\r\n\r\n</SCRIPT>\r\n\r\n\r\n<script>\r\n/** 指定模板的流程 ***/\r\nfunction showTemplateProcess(templateName){\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_process_list.jsp\");\r\n\turl.put(\"B_IsMultiSelect\", window.parent.S_IsMultiSelect());\r\n\turl.put(\"B_IsSearch\", \"false\");\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\twindow.parent.S_ListUrl(url);\r\n}\r\n</script>\r\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException passes through; other errors clear any unflushed output and go to the
      // page context's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {
          }
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is always returned to the factory, even after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
