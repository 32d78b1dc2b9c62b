/*
 * Saves the display order of a folder's sub-folders and files. The parent path and two
 * comma-separated name lists come from the request. names() turns each list into an array, and
 * ViewModel.setPriorityOrder stores both arrays in that order. Success writes a language message,
 * and a failed save is reported through JspTools.error with the parent path. names() runs before
 * the inner try, so a failure inside it goes to the outer handler instead.
 */
package org.apache.jsp.basic.system.view.order;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fmodify_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /** The names of a comma list; a name that is no child of the folder as sent is taken HTML-unescaped when that one is. */
  private static String[] names(String parent, String list) throws Exception {
    // Names are kept in the order sent, which is the order being saved.
    java.util.List<String> r = new java.util.ArrayList<String>();
    // Empty entries are skipped. "a,,b," yields a and b, and an empty list yields an empty array.
    for (String n : list.split(",")) {
      if (n.length() == 0) continue;
      String plain = JspTools.htmlDESC(n);
      // The existence check runs only when unescaping changes the name. It asks
      // PublicFileModel.isExist about parent/name after KStringTools.parsePath. If that path
      // exists, the name is kept as sent; otherwise its unescaped form is used.
      if (!plain.equals(n) && !(Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{KStringTools.parsePath(parent + "/" + n)})) n = plain;
      r.add(n);
    }
    return r.toArray(new String[0]);
  }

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// All three parameters become "" when absent. An empty parent path is still used to build each
	// checked path.
	String Tx_ParentPath = JspTools.getPara(request, "Tx_ParentPath")==null?"":JspTools.getPara(request, "Tx_ParentPath");
	String Tx_SubDirs = JspTools.getPara(request, "Tx_SubDirs")==null?"":JspTools.getPara(request, "Tx_SubDirs");
	String Tx_SubFiles = JspTools.getPara(request, "Tx_SubFiles")==null?"":JspTools.getPara(request, "Tx_SubFiles");

	/*** 名称以逗号分隔; 表格中原有的行传回的是 HTML 转义后的名称 ***/
	String[] SubDirs = names(Tx_ParentPath, Tx_SubDirs);
	// Both lists are resolved against the same parent path before the save. An exception raised
	// here bypasses JspTools.error and reaches handlePageException.
	String[] SubFiles = names(Tx_ParentPath, Tx_SubFiles);
	try{
		// Folders and files travel as separate arrays, each in the order the request listed them.
		KBus.invoke("ViewModel", "setPriorityOrder", new Object[]{Tx_ParentPath, SubDirs, SubFiles});
		JspTools.message(out, KBus.getLang("m.000127"), true);
	}catch(Exception e){
		JspTools.error(out, e, KBus.getThreadUserId(), Tx_ParentPath);
		return;
	}

    } catch (Throwable t) {
      // SkipPageException is ignored. Other throwables clear the buffer first and then go to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
