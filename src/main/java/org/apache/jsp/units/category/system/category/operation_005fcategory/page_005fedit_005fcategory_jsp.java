/*
 * Renders the dialog for creating or editing a category. A non-empty Tx_Category selects edit mode
 * and loads the stored details; otherwise Tx_ParentCategory is where the new category goes. The
 * form shows the location, name, description, a numbering on/off checkbox and the numbering rule.
 * doSave sends these by navigating the window to a KUrl built from the fields. Only one of
 * Tx_Category or Tx_ParentCategory is sent, chosen by the same mode flag.
 */
package org.apache.jsp.units.category.system.category.operation_005fcategory;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fedit_005fcategory_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** Create (Tx_ParentCategory) or edit (Tx_Category) a category: name, description and file numbering; saves
	     through action_edit_category.jsp ***/
	String Tx_ParentCategory = JspTools.getPara(request, "Tx_ParentCategory")==null ? "" : JspTools.getPara(request, "Tx_ParentCategory");
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");
	// Edit mode is decided by Tx_Category alone; if both parameters arrive, Tx_ParentCategory is
	// ignored.
	boolean IsModify = Tx_Category.length()>0;
	String Name = "";
	String Desc = "";
	String NumberRule = "";
	boolean RuleOn = false;
	if(IsModify){
		// Detail is read by position: index 0 is the description, 1 the numbering rule and 2 the
		// rule status, which turns the checkbox on only when toInt gives 1.
		String[] Detail = (String[])KBus.invoke("CategoryModel", "getCategoryDetail", new Object[]{Tx_Category});
		// An unknown category stops the page with a warning naming the HTML-escaped path, before
		// any form is written.
		if(Detail==null){
			JspTools.warn(out, KBus.getLang("v.category+v.notexist")+": "+JspTools.htmlESC(Tx_Category));
			return;
		}
		// The name comes from the path via KStringTools.getName, not from the stored detail.
		Name = KStringTools.getName(Tx_Category);
		Desc = Detail[0]==null ? "" : Detail[0];
		NumberRule = Detail[1]==null ? "" : Detail[1];
		RuleOn = KStringTools.toInt(Detail[2])==1;
	}
	// The location shown on the form is the category itself when editing. When creating, it is '/'
	// for an empty or '/' parent and the parent otherwise, so '' and '/' both show '/' and '/A'
	// shows '/A'.
	String Location = IsModify ? Tx_Category : (Tx_ParentCategory.length()==0 || Tx_ParentCategory.equals("/") ? "/" : Tx_ParentCategory);

	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n");
	out.write("<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n");
	out.write("\t<tr><td width='35%'>"+KBus.getLang(IsModify ? "v.category" : "v.fold+v.location")+":</td><td>"+JspTools.htmlESC(Location)+"</td></tr>\r\n");
	out.write("\t<tr height='5'><td colspan='2'></td></tr>\r\n");
	// Values placed in attributes and in the textarea are HTML-escaped; values placed inside
	// script strings below are JS-escaped instead.
	out.write("\t<tr><td>"+KBus.getLang("v.category+v.name")+":</td><td><input type='text' id='Tx_CategoryName' name='Tx_CategoryName' value=\""+JspTools.htmlESC(Name)+"\" style='width:100%'></td></tr>\r\n");
	out.write("\t<tr height='5'><td colspan='2'></td></tr>\r\n");
	out.write("\t<tr><td valign='top'>"+KBus.getLang("v.desc")+":</td><td><textarea id='Tx_Desc' name='Tx_Desc' rows='4' style='width:100%'>"+JspTools.htmlESC(Desc)+"</textarea></td></tr>\r\n");
	out.write("\t<tr height='5'><td colspan='2'></td></tr>\r\n");
	out.write("\t<tr><td>"+KBus.getLang("v.catenumber")+":</td><td><input type='checkbox' id='I_RuleStatus' name='I_RuleStatus' value='1'"+(RuleOn ? " checked" : "")+">"+KBus.getLang("v.isactive")+"</td></tr>\r\n");
	out.write("\t<tr height='5'><td colspan='2'></td></tr>\r\n");
	out.write("\t<tr><td>"+KBus.getLang("v.catenumber+v.rule")+":</td><td><input type='text' id='Tx_NumberRule' name='Tx_NumberRule' value=\""+JspTools.htmlESC(NumberRule)+"\" style='width:100%'></td></tr>\r\n");
	out.write("</table>\r\n");
	out.write("<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\">"+KBus.getLang("v.save")+"</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">"+KBus.getLang("v.close")+"</button>\r\n</div>\r\n");
	out.write("</body>\r\n</html>\r\n");
	out.write("<script>\r\nfunction doSave(){\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_edit_category.jsp\");\r\n");
	// The action tells create from edit by which parameter is present, so exactly one of them is
	// put on the URL; the create path sends Tx_ParentCategory as received, even when empty, not
	// the displayed Location.
	if(IsModify)
		out.write("\turl.put(\"Tx_Category\", \""+JspTools.jsESC(Tx_Category)+"\");\r\n");
	else
		out.write("\turl.put(\"Tx_ParentCategory\", \""+JspTools.jsESC(Tx_ParentCategory)+"\");\r\n");
	// The checkbox is sent as '1' or '0' from its checked attribute, so an unchecked box still
	// sends an explicit '0'.
	out.write("\turl.put(\"Tx_CategoryName\", $(\"#Tx_CategoryName\").val());\r\n\turl.put(\"Tx_Desc\", $(\"#Tx_Desc\").val());\r\n"
		+"\turl.put(\"I_RuleStatus\", $(\"#I_RuleStatus\").attr(\"checked\") ? \"1\" : \"0\");\r\n\turl.put(\"Tx_NumberRule\", $(\"#Tx_NumberRule\").val());\r\n"
		+"\twindow.location = url.toString();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Other failures clear the buffered output and go to the page context; the context is
      // released in the finally block.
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
