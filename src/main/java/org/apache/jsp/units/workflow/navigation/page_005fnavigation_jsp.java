/*
 * Renders the workflow navigation tree. It has fixed nodes for launching and searching processes
 * and for the user's own process lists, then one folder for each template category with that
 * category's templates as children. _jspService asks the bus for the categories and, for each
 * category, its templates, and writes one Tree_addNode call per node into a ready handler. Click
 * handlers in a later script open dialogs or list pages, passing the thread user's id or a
 * template name as parameters.
 */
package org.apache.jsp.units.workflow.navigation;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpJspBase calls _jspInit once, _jspService for each request and _jspDestroy at shutdown.
 */
public final class page_005fnavigation_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by every request; it supplies each request's page context and takes it back
   * in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * getDependants returns this static list unchanged.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // The expression factory and the annotation processor both come from the servlet context,
    // which the servlet config exposes only once init has run.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes text for a quoted JavaScript string inside a script block
  private static String jsEscape(String text) {
    // A null input gives null, and out.print writes it as the text null.
    if (text == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Hex escapes for the angle brackets keep a name such as </SCRIPT> from ending the script
        // block, and the string's value at run time does not change.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Carriage returns and line feeds would break a JS string literal, so they are escaped.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes text for HTML element content
  private static String htmlEscape(String text) {
    if (text == null) return null;
    // & must be replaced first. Otherwise the & in the later &lt; entities would be escaped again.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Each request builds the whole tree again from fresh bus calls.
   */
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
      // No error page URL is given, a session is required, the buffer is 8192 chars and autoflush
      // is on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<script src=\"/kass/common_js/ParameterTools.js\"></script>\r\n\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n\t<div id=\"TreeDiv\" style='width:100%; height:100%;'></div>\r\n</body>\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function() {\r\n\t$(\"#TreeDiv\").Tree_init();\r\n\t//Tree_addNode(id, parentid, icon, input, name, isFold, OpenJs, CloseJs, SelectJs)\r\n\t\r\n\t/** 发起新的流程 ***/\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_ProposeProcess', null, '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.launchprocess"));
      // The arguments follow the order in the script comment above; the sixth argument, true,
      // makes this node a folder, and its children follow.
      out.write("', false, \"\", \"\", \"doLaunchProcess()\");\r\n\r\n\t/** 我参与的流程 ***/\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_MyProcess', null, '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.myprocess"));
      out.write("', true, \"\", \"\", \"showMyProcess()\");\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_MyProcess_Launched', 'Id_MyProcess', '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.mylaunchedprocess"));
      out.write("', false, \"\", \"\", \"showMyProcess_Launched()\");\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_MyProcess_Todo', 'Id_MyProcess', '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.mytodoprocess"));
      out.write("', false, \"\", \"\", \"showMyProcess_Todo()\");\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_MyProcess_Done', 'Id_MyProcess', '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.mydoneprocess"));
      out.write("', false, \"\", \"\", \"showMyProcess_Done()\");\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_MyProcess_Over', 'Id_MyProcess', '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.myoverprocess"));
      // Tree_openFold runs after the four child nodes are added, so the folder opens with all of
      // them showing.
      out.write("', false, \"\", \"\", \"showMyProcess_Over()\");\r\n\t$(\"#TreeDiv\").Tree_openFold('Id_MyProcess');\r\n\r\n\t/** 搜索流程  ****/\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_Operation_Search', null, '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.searchprocess"));
      out.write("', false, \"\", \"\", \"doSearch()\");\r\n\r\n\t/** 流程列表 **/\r\n\t$(\"#TreeDiv\").Tree_addNode('Id_ProcessList', null, '/kass/units/workflow/image/process.gif', null, '");
      out.print(KBus.getLang("v.browse+v.process"));
      // The browse folder gets an empty select script because it only serves as a parent for the
      // category nodes.
      out.write("', true, \"\", \"\", \"\");\r\n\t");

	// Called with no arguments. A null result leaves only the fixed nodes, and the browse folder
	// stays empty.
	String[] array_TemplateCategory = (String[]) KBus.invoke("WorkflowModel", "getTemplateCategories", new Object[]{});	
	if(array_TemplateCategory!=null){
		for(int i=0; i<array_TemplateCategory.length; i++){

      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('Id_Category_");
      // The category name is HTML-escaped and then JS-escaped for the single-quoted literal. A
      // name such as a&b therefore gets the id Id_Category_a&amp;b.
      out.print(jsEscape(htmlEscape(array_TemplateCategory[i])));
      out.write("', 'Id_ProcessList', '/kass/units/workflow/image/process.gif', null, '");
      out.print(jsEscape(htmlEscape(array_TemplateCategory[i])));
      out.write("', true, \"\", \"\", \"\");\r\n\t");
		
			// Templates are fetched one category at a time, so n categories cost n extra bus calls
			// on every render.
			String[] array_Template = (String[])KBus.invoke("WorkflowModel", "getSubTemplates",new Object[]{array_TemplateCategory[i]});
			if(array_Template!=null){
				for(int j=0; j<array_Template.length; j++){

      out.write("\r\n\t\t\t\t\t$(\"#TreeDiv\").Tree_addNode('Id_Template_");
      // The template ids share the Id_Template_ prefix, so templates with the same name in two
      // categories get the same id.
      out.print(jsEscape(htmlEscape(array_Template[j])));
      out.write("', 'Id_Category_");
      // This parent reference must be escaped exactly as the category id at 298 is; otherwise the
      // template would point at a node that does not exist.
      out.print(jsEscape(htmlEscape(array_TemplateCategory[i])));
      out.write("', '/kass/units/workflow/image/process.gif', null, '");
      out.print(jsEscape(htmlEscape(array_Template[j])));
      out.write("', true, \"\", \"\", \"showTemplateProcess('");
      // The name sits in a single-quoted literal inside the double-quoted select script string, so
      // it is JS-escaped twice. For example a'b becomes a\'b and then a\\\'b. The outer string
      // yields showTemplateProcess('a\'b'), which passes a'b.
      out.print(jsEscape(jsEscape(array_Template[j])));
      out.write("')\");\r\n\r\n\t");

				}
			}
		}
	}

      // The browse folder is opened only after every category and template has been added beneath
      // it.
      out.write("\r\n\t$(\"#TreeDiv\").Tree_openFold('Id_ProcessList');\r\n});\r\n\r\n</SCRIPT>\r\n\r\n\r\n<script>\r\n/** 发起流程 ***/\r\nfunction doLaunchProcess(){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.process+v.template"));
      // The template name chosen in the select dialog becomes a parameter of the task page opened
      // with B_IsLaunchProcess set to true.
      out.write("\", url, 650, 400);\t\t\r\n}\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchprocess"));
      out.write("\", url);\r\n}\r\n/** 点击搜索按钮 ***/\r\nfunction doSearch(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/search/page_input_search.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.searchprocess"));
      out.write("\", url, 400, 300);\t\t\r\n}\r\n\r\n/** 我参与的流程 **/\r\nfunction showMyProcess(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      // The current user's id is written into the script at render time, so each list page gets
      // the id of the user who loaded the tree.
      out.print(KBus.getThreadUserId());
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n/** 我发起的流程 **/\r\nfunction showMyProcess_Launched(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyLaunchedProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n/** 我的待处理流程 **/\r\nfunction showMyProcess_Todo(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyTodoProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n/** 我的已处理未结束流程 **/\r\nfunction showMyProcess_Done(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyDoneProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n/** 我的已结束流程 **/\r\nfunction showMyProcess_Over(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\");\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyOverProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      // The template name arrives here already unescaped by the two JS string levels, and it goes
      // into the parameter map as is.
      out.write("\", url);\r\n}\r\n/** 指定模板的流程 ***/\r\nfunction showTemplateProcess(templateName){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Tx_TemplateName\", templateName);\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfTemplate\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n</script>\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without a report; any other error clears the buffered
      // output before handlePageException deals with it.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always runs, so the page context goes back to the factory even after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
