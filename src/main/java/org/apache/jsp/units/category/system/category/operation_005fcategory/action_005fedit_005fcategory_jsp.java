/*
 * Creates or renames a category from a dialog form. A non-empty Tx_Category selects modify mode:
 * the category keeps its parent and takes CategoryName as its new name. An empty one selects
 * create mode: the new path is Tx_ParentCategory joined with CategoryName, and the new category
 * receives the parent's property list. After a name check, the matching CategoryModel call runs
 * through KBus.invoke. On success, the response script calls reloadEdit or reloadCreate on the
 * tree frame registered as TreeWindows.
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
public final class action_005fedit_005fcategory_jsp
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

	
	// Every later branch depends on isModify. It is set from Category before Category is rewritten
	// for create mode, so that order must be kept.
	boolean isModify = false;			/***	是否为修改节点		***/

	// Each parameter falls back to an empty string when getPara gives null, so the string handling
	// below never sees null. getPara is called twice for each parameter.
	String ParentCategory = JspTools.getPara(request, "Tx_ParentCategory")==null ? "" : JspTools.getPara(request, "Tx_ParentCategory");
	String Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");
	String CategoryName = JspTools.getPara(request, "Tx_CategoryName")==null ? "" : JspTools.getPara(request, "Tx_CategoryName");
	String Desc = JspTools.getPara(request, "Tx_Desc")==null ? "" : JspTools.getPara(request, "Tx_Desc");
	// When the field is absent, KStringTools.toInt receives an empty string rather than null.
	int I_RuleStatus = KStringTools.toInt( JspTools.getPara(request, "I_RuleStatus")==null ? "" : JspTools.getPara(request, "I_RuleStatus") );
	String Tx_NumberRule = JspTools.getPara(request, "Tx_NumberRule")==null ? "" : JspTools.getPara(request, "Tx_NumberRule");

	
	// newCategory is built from the parent of the submitted Category before Category is replaced.
	// For example, editing /a/b with CategoryName c passes /a/c to parsePath. In create mode
	// Category instead becomes ParentCategory plus the name, so parent /a and name c also pass
	// /a/c to parsePath.
	String OldCategoryName = KStringTools.getName(Category);
	
	
	/*** 获得实际的新的目录名 ***/
	String newCategory = KStringTools.parsePath(KStringTools.getParentPath(Category) + "/" + CategoryName);
	
	/*** 判断是否为修改节点还是增加新节点	***/
	if(Category!=null && Category.length()>0)
		isModify = true;
	
	/*** 如果为修改节点重新定位父节点，如果为新加是定位当前选择目录为父节点 ***/
	if(isModify)
		ParentCategory = KStringTools.getParentPath(Category);
	else
		Category = KStringTools.parsePath(ParentCategory + "/" + CategoryName);
	
	
// The name check runs before any model call, so a blank or rejected CategoryName leaves the stored
// categories untouched. The early return after the warning still goes through the finally block
// that releases the page context.
try{
	
	/*** 判断节点名称信息 ***/
	if( !KStringTools.isNameString(CategoryName) || CategoryName.trim().length()==0){
		JspTools.warn(out, KBus.getLang("m.000009"));
		return;
	}

	
	/*** 如果是新加的目录(非修改),那么添加父目录分类的属性 ***/
	boolean isOk = false;		/*** 用于存放操作的返回结果吗 ***/
	
	// In modify mode only the name, description, number rule and rule status are sent.
	// ParentCategory was recomputed from Category, so the category stays under the same parent.
	if(isModify){		/*** 如果是修改操作 ***/			
		isOk = (Boolean)KBus.invoke("CategoryModel", "modifyCategory", new Object[]{Category, CategoryName, Desc, Tx_NumberRule, I_RuleStatus});
	}
	else{				/*** 如果是新加目录信息 ***/
	
		/*** 添加新的分类目录 ***/
		isOk = (Boolean)KBus.invoke("CategoryModel", "createCategory", new Object[]{Category, Desc, Tx_NumberRule, I_RuleStatus});
	
		/*** 给新添加的目录添加属性 ***/
		String[] Properties = (String[])KBus.invoke("CategoryModel", "getCategoryProperties", new Object[]{ParentCategory} );
		
		/*** 给新目录添加属性 ***/
		if( Properties!=null ) {
			// Each property name that getCategoryProperties returns for the parent is added to the
			// new category one call at a time. The results of these calls are not read, and a null
			// list skips the loop.
			for(int i=0; i<Properties.length; i++)
				KBus.invoke("CategoryModel", "addPropertyToCategory", new Object[]{Properties[i], Category});
		}
	}
	
	// isOk is tested only here, after the property loop in create mode. A false from
	// modifyCategory or createCategory becomes an exception with the localized e.100503 text,
	// which the catch below writes as an error.
	if(!isOk)
		throw new Exception(KBus.getLang("e.100503"));
		
		
	/*** 刷新信息  ***/
	String sucMsg = KBus.getLang("v.operationok");		/*** 操作正确信息 ***/
	
	// In modify mode, reloadEdit receives the parent of Category and the new name. It reloads the
	// whole tree frame when that parent is empty or the root, and otherwise reopens the parent
	// folder. Both values pass through jsESC because they are placed inside single-quoted script
	// strings.
	if(isModify){
		JspTools.getKUrl("/kass/units/category/system/category/page_tree.jsp", new String[][]{{"Tx_Category", newCategory}});
		JspTools.message(out, sucMsg,false,"<button onclick='doRefreshTree()'>"+KBus.getLang("v.close")+"</button>","function doRefreshTree(){ var parentWindow = KWin.Dialog_GetParent(window); parentWindow.TreeWindows.reloadEdit('"+JspTools.jsESC(KStringTools.getParentPath(Category))+"','"+JspTools.jsESC(CategoryName)+"'); KWin.Dialog_Close(window) ; }");
	}
	else{
		JspTools.getKUrl("/kass/units/category/system/category/page_tree.jsp", new String[][]{{"Tx_Category", ParentCategory}});
		// In create mode, reloadCreate builds the child id from ParentCategory and CategoryName
		// the same way expandNode does. The node added to the tree therefore carries the same path
		// that was sent to createCategory.
		JspTools.message(out, sucMsg,false,"<button onclick='doRefreshTree()'>"+KBus.getLang("v.close")+"</button>","function doRefreshTree(){ var parentWindow = KWin.Dialog_GetParent(window); parentWindow.TreeWindows.reloadCreate('"+JspTools.jsESC(ParentCategory)+"','"+JspTools.jsESC(CategoryName)+"'); KWin.Dialog_Close(window) ; }");
	}


}
catch(Exception e){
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
