/*
 * Puts one or more files into the categories listed in Tx_CategoryPropertyList with their property
 * values, and can remove them from Tx_DeleteCategory, all in one transaction. The list is parsed
 * here only to collect and check the target categories. The raw list string is what
 * setFileCategoryProperties receives for each path. Any exception rolls the transaction back and
 * is written to the response.
 */
package org.apache.jsp.units.category.operation_005fproperties;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fsave_005ffile_005fcategroy_005fproperties_005fvalue_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** Save of page_add_file_category.jsp: the paths (Tx_Path, "#@#" list) go into every category of
	     Tx_CategoryPropertyList (cat#@#prop=value#@#...##@@##cat2...) with those values, and leave
	     Tx_DeleteCategory (a move) unless it is one of them ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null ? "" : JspTools.getPara(request, "Tx_Path");
	String Tx_DeleteCategory = JspTools.getPara(request, "Tx_DeleteCategory")==null ? "" : JspTools.getPara(request, "Tx_DeleteCategory").trim();
	String Tx_CategoryPropertyList = JspTools.getPara(request, "Tx_CategoryPropertyList")==null ? "" : JspTools.getPara(request, "Tx_CategoryPropertyList");
	try{
		// A null result from stringsClear means no path was given, and this is reported before
		// anything else.
		String[] Paths = KStringTools.stringsClear(Tx_Path.split("#@#"));
		if(Paths==null)
			throw new Exception(KBus.getLang("m.000167"));
		List Categories = new ArrayList();
		// Records split on '##@@##' and fields on '#@#', with the category as the first field:
		// '/A#@#k=1##@@##/B#@#k=2##@@##/A#@#k=3' gives categories ['/A', '/B'] after parsePath,
		// the repeated '/A' counted once.
		String[] Records = Tx_CategoryPropertyList.split("##@@##");
		for(int i=0; i<Records.length; i++){
			String Category = KStringTools.parsePath(Records[i].split("#@#")[0].trim());
			// The root '/' is never collected, so a list naming only '/' counts as empty.
			if(!Category.equals("/") && !Categories.contains(Category))
				Categories.add(Category);
		}
		if(Categories.isEmpty())
			throw new Exception(KBus.getLang("m.000475"));	/*** m.000475=请选择一个分类 ***/
		// It is a move only when the trimmed Tx_DeleteCategory is non-empty, not '/', and not
		// among the targets after parsePath. With targets /A and /B, deleting '/A' keeps the file
		// in /A, while deleting '/C' removes it from /C.
		boolean IsMove = Tx_DeleteCategory.length()>0 && !Tx_DeleteCategory.equals("/")
				&& !Categories.contains(KStringTools.parsePath(Tx_DeleteCategory));

		KBus.beginTransaction();
		for(int i=0; i<Paths.length; i++){
			// For each path, properties are set before the removal; the return values are not
			// checked, so only a thrown exception stops the batch.
			KBus.invoke("CategoryModel", "setFileCategoryProperties", new Object[]{Paths[i], Tx_CategoryPropertyList});
			if(IsMove)
				KBus.invoke("CategoryModel", "removeFileFromCategory", new Object[]{Paths[i], Tx_DeleteCategory});
		}
		KBus.commitTransaction();
		JspTools.message(out, KBus.getLang("v.operationok"), true);
	}catch(Exception e){
		// Rollback covers every path processed so far, so a failure on a later path undoes the
		// earlier ones too.
		KBus.rollbackTransaction();
		JspTools.error(out, e);
	}

    } catch (Throwable t) {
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
