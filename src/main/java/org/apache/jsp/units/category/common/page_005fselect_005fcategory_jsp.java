/*
 * Serves a dialog page for picking one category, or several, from a tree that loads on demand, and
 * hands the choice back to the window that opened it. The server reads the request parameters once
 * and prints them into the page's script. A non-empty Tx_ParentCategory becomes the only root
 * node; otherwise the tree starts at the top level. In the browser, expanding a node fetches its
 * children over Ajax and clicking a node records it. doSelect then stores the result through KWin,
 * runs the caller's callback in the parent window if one was given, and closes the dialog.
 */
package org.apache.jsp.units.category.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fselect_005fcategory_jsp extends HttpJspBase implements JspSourceDependent {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
    private static List _jspx_dependants;

    private ExpressionFactory _el_expressionfactory;
    private AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    public void _jspInit() {
        // Runs once before any request and caches the application's EL expression factory and the
        // annotation processor that the servlet context stores under that class's name.
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

  PageContext pageContext = null;
  HttpSession session = null;
  ServletContext application = null;
  ServletConfig config = null;
  JspWriter out = null;
  Object page = this;
  JspWriter _jspx_out = null;
  page_005fselect_005fcategory_jsp _jspx_page_this = this;

        try {
      response.setContentType("text/html; charset=utf-8");
      // No error page is set, a session is required, and output goes through an 8192-character
      // buffer that flushes automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	
	// A missing parameter becomes an empty string, so the checks below only need the length test
	// and the page never prints null.
	String parentCategory	= JspTools.getPara(request, "Tx_ParentCategory")==null?"":JspTools.getPara(request, "Tx_ParentCategory");
	String functionname	= JspTools.getCallbackPara(request, "Tx_SelectJs")==null?"":JspTools.getCallbackPara(request, "Tx_SelectJs");	
	// Only a case-insensitive "true" turns on multi-select; a missing or any other value means
	// single selection.
	boolean B_MultiSelect= (JspTools.getPara(request, "B_MultiSelect")==null?"":JspTools.getPara(request, "B_MultiSelect")).equalsIgnoreCase("true");
	
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<html>\r\n<body>\r\n");
 if(parentCategory!=null && parentCategory.length()>0) { 
      out.write("\r\n<div>");
      out.print( KBus.getLang("m.000733") );
      out.write(":");
      out.print(JspTools.htmlESC(parentCategory));
      out.write("</div><!-- m.000733=\u6307\u5b9a\u8303\u56f4\u5206\u7c7b -->\r\n");
 } 
      out.write("\r\n<div id='Tree' style='inset;background-color:#ffffff;border:2px inset;width:100%;height:85%;overflow:show;'></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel") );
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\t\r\n\r\n\r\n<script>\r\nvar SelectNode = \"\";\t\t\t/*** \u9009\u62e9\u7684\u8282\u70b9  ***/\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\tKWin.Dialog_SetTitle(window, \"");
      out.print(KBus.getLang("v.select+v.category") );
      out.write("\");\r\n\tKWin.Dialog_SetSize(window, 400, 400);\r\n\r\n\t/** \u521d\u59cb\u5316\u6811\u5bf9\u8c61 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t");
 // With a parent category the tree is seeded with that one node and opened, so browsing starts
 // beneath it; without one, expandNode("") loads the top level instead.
 if(parentCategory!=null && parentCategory.length()>0) { 
      out.write("\r\n\t\tvar tmpInputString='';\r\n\t\tvar B_MultiSelect= ");
      out.print( B_MultiSelect );
      out.write(";\r\n\t\tif(B_MultiSelect){\r\n\t\t\ttmpInputString = \"<input type='checkbox' CATA='");
      // The value lands in an HTML attribute inside a JavaScript string, so it is HTML-escaped
      // first and then JavaScript-escaped.
      out.print(JspTools.jsESC(JspTools.htmlESC(parentCategory)));
      out.write("'>\";\r\n\t\t}\r\n\t\t$(\"#Tree\").Tree_addNode('");
      out.print(JspTools.jsESC(parentCategory));
      out.write("', '', '/kass/units/category/image/category.gif', tmpInputString, \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(parentCategory)));
      out.write("\", true, \"expandNode('");
      // The handler is a JavaScript string that itself contains a quoted argument, so the category
      // passes through two levels of quoting and jsESC is applied twice.
      out.print(JspTools.jsESC(JspTools.jsESC(parentCategory)));
      out.write("')\", \"closeNode('");
      out.print(JspTools.jsESC(JspTools.jsESC(parentCategory)));
      out.write("')\", \"selectNode('");
      out.print(JspTools.jsESC(JspTools.jsESC(parentCategory)));
      out.write("')\");\r\n\t\t$(\"#Tree\").Tree_openFold(\"");
      out.print(JspTools.jsESC(parentCategory));
      out.write("\");\t\r\n\t");
  }else{
      out.write("\r\n\t\texpandNode(\"\");\r\n\t");
  }
      // Children are deleted before each fetch so expanding a node again does not duplicate them.
      // Paths are joined with a slash: category "" or "/" with name "a" gives "/a", and "/a" with
      // "b" gives "/a/b". jsSub doubles backslashes and escapes single quotes because the path
      // sits inside a quoted handler argument, so "/a'b" yields expandNode('/a\'b').
      out.write("\r\n\t\r\n\t\r\n\t\r\n\t\r\n\t\r\n});\r\n\r\n/** \u5c55\u5f00\u67d0\u4e2a\u8282\u70b9\u65f6 ***/\r\nfunction expandNode(category){\r\n\t\r\n\t$(\"#Tree\").Tree_deleteChildren(category);\r\n\tvar SubList = Ajax(\"/kass/units/category/common/ajax_get_sub_categories.jsp\", {\"Tx_Category\": category});\r\n\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\tvar subName =SubList[i];\r\n\t\t\tvar subcategory = \"\";\r\n\t\t\tif(category=='/')\r\n\t\t\t\tsubcategory = \"/\"+SubList[i];\r\n\t\t\telse\r\n\t\t\t\tsubcategory = category+\"/\"+SubList[i];\r\n\t\t\t\t\r\n\t\t\tvar tmpInputString='';\r\n\t\t\tvar B_MultiSelect= ");
      out.print( B_MultiSelect );
      // selectNode only remembers the last clicked path, which is what single-select mode returns;
      // closeNode does nothing.
      out.write(";\r\n\t\t\tif(B_MultiSelect){\r\n\t\t\t\ttmpInputString = \"<input type='checkbox' CATA='\"+subcategory.htmlESC()+\"'>\";\r\n\t\t\t}\t\t\t\r\n\t\t\tvar jsSub = subcategory.replace(/\\\\/g, \"\\\\\\\\\").replace(/'/g, \"\\\\'\");\r\n\t\t\t$(\"#Tree\").Tree_addNode(subcategory, category, '/kass/units/category/image/category.gif', tmpInputString, subName.htmlESC(), true, \"expandNode('\"+jsSub+\"')\", \"closeNode('\"+jsSub+\"')\", \"selectNode('\"+jsSub+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** \u5173\u95ed\u67d0\u4e2a\u8282\u70b9\u65f6 ***/\r\nfunction closeNode(NodeName){\r\n}\r\nfunction selectNode(NodeName){\r\n\tSelectNode = NodeName;\t\t\r\n}\r\n\r\n\r\n\r\nfunction doSelect(){\t\r\n\tvar B_MultiSelect= ");
      out.print( B_MultiSelect );
      // Checked boxes are collected as HashMap keys from their CATA attribute, so a path checked
      // twice counts once; with nothing checked the dialog stays open.
      out.write(";\r\n\tif(B_MultiSelect){\r\n\t\tvar Nodes = new HashMap();\r\n\t\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\t\tNodes.put( $(this).attr(\"CATA\"), 1);\r\n\t\t});\r\n\t\tif(Nodes.keys().length==0)\r\n\t\t\treturn;\r\n\t\t\r\n\t\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t\t/*** \u8bbe\u7f6e\u9009\u4e2d\u7684\u503c\u5b58\u653e\u5728\u7f13\u5b58\u91cc\u9762  ***/\r\n\t\tKWin.SetResultOfSelectMulti(Nodes.keys());\r\n\t\t");
 // The callback call is written only when Tx_SelectJs was given, JavaScript-escaped because it
 // sits in a double-quoted string passed to ParentObj.eval.
 if(functionname.length()>0){
      out.write("ParentObj.eval(\"");
      out.print( JspTools.jsESC(functionname) );
      out.write("\")");
  }
      // Single mode returns without closing until a node has been clicked, since SelectNode starts
      // as an empty string.
      out.write("\r\n\t\tKWin.Dialog_Close(window);\t\r\n\t}else{\r\n\t\tif(SelectNode==null || SelectNode.length==0){\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t\t/*** \u8bbe\u7f6e\u9009\u4e2d\u7684\u503c\u5b58\u653e\u5728\u7f13\u5b58\u91cc\u9762  ***/\r\n\t\tKWin.SetResultOfSelectOne(SelectNode);\r\n\r\n\t\t");
 if(functionname.length()>0){
      out.write("ParentObj.eval(\"");
      out.print( JspTools.jsESC(functionname) );
      out.write("\")");
  }
      out.write("\r\n\t\tKWin.Dialog_Close(window);\t\r\n\t}\r\n}\r\n</script>");
    
        } catch (Throwable t) {
            // SkipPageException means the page chose to stop, so it is not reported; for other
            // errors the buffered output is discarded, ignoring the failure if it was already
            // flushed, and the page context handles the error.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (java.io.IOException e) {}
                if (pageContext != null) pageContext.handlePageException(t);
            }
        } finally {
            // Runs on success and failure alike, so the page context goes back to the factory
            // after every request.
            _jspxFactory.releasePageContext(pageContext);
        }
  }
}
