/*
 * Moves one category one place later among its siblings. It reads the sibling names under the
 * category's parent and finds the category's position. If the category is not already last, it
 * asks CategoryModel to set its order to that index plus two. The work runs with the thread marked
 * as system through KBus.setThreadOfSystem, and the earlier flag is restored on both the success
 * path and the exception path before any output. On success, the dialog's close button reloads the
 * whole tree frame.
 */
package org.apache.jsp.units.category.system.category.operation_005fcategory;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

@SuppressWarnings("all")
public final class action_005fmovedown_005fcategory_jsp
    extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(this.getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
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
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;





      out.write("\r\n\r\n");

	
	String Category = JspTools.getPara(request, "Tx_Category");
	
	/*** 用于备份线程的状态信息 ***/
	KBus.getThreadUserId();
	// The current system flag is saved before the try, so both the normal path and the catch can
	// restore it.
	boolean threadIsSystem = KBus.isThreadOfSystem();


try{
	
	/*** 设置当前线程为系统用户 ***/
	KBus.setThreadOfSystem(true);
	
	/*** 获得操作节点的父目录的下级目录的信息 ***/
	String ParentCategory = KStringTools.getParentPath(Category);
	// Siblings come back as plain names, so the category is compared through KStringTools.getName
	// rather than by its full path.
	String[] SubList = (String[])KBus.invoke("CategoryModel", "getSubCategories", new Object[]{ParentCategory});
	
	if(SubList!=null){
		// A category already in the last position is left alone with no model call, and the
		// success message is still shown.
		if( !SubList[SubList.length-1].equals(KStringTools.getName(Category)) ){
			int order = -1;
			for(int i=0; i<SubList.length; i++){
				if( KStringTools.getName(Category).equals( SubList[i] ) ) {
					// For example, siblings [a, b, c] and category /p/b match at i = 1, which
					// gives order 3. A name that is not found leaves order at -1, and no call is
					// made.
					order = i+2;
					break;
				}
			}
			
			/***	重新给节点排序	***/
			if(order>=0){
				// A false from setCategoryOrder becomes an exception with the localized e.100503
				// text. The catch then restores the thread flag before writing the error.
				if( !(Boolean)KBus.invoke("CategoryModel", "setCategoryOrder", new Object[]{Category, order}) )
					throw new Exception(KBus.getLang("e.100503"));
			}
		}
	}
	
	/*** 切换回当前线程的原权限 ***/
	KBus.setThreadOfSystem(threadIsSystem);
	
		
		
	/*** 刷新信息  ***/
	String sucMsg = KBus.getLang("v.operationok");		/*** 操作正确信息 ***/
	
	JspTools.getKUrl("/kass/units/category/system/category/page_tree.jsp", new String[][]{{"Tx_Category", Category}});
	// The close script reloads the TreeWindows frame entirely rather than calling reloadMoveDown.
	// The root is then expanded again from the server, showing the new sibling order.
	JspTools.message(out, sucMsg,false,"<button onclick='doRefreshTree()'>"+KBus.getLang("v.close")+"</button>","function doRefreshTree(){ var parentWindow = KWin.Dialog_GetParent(window);parentWindow.TreeWindows.location.reload(); KWin.Dialog_Close(window) ; }");
	
}
catch(Exception e){
	
	/*** 切换回当前线程的原权限 ***/
	KBus.setThreadOfSystem(threadIsSystem);
	
	JspTools.error(out, e);
	return;
}

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
