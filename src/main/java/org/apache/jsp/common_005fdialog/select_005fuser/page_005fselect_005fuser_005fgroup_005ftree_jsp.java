/*
 * Serves an HTML page that shows the user-group hierarchy as a tree that loads its children only
 * when a node is opened. The page runs inside a frame, and its parent window (called KExplorer in
 * the script) holds the shared selection maps. _jspService asks KBus for the root group id and
 * reads two request parameters that pick the selection mode. It then writes markup and a script
 * that adds the root node when the document is ready and opens it 100 ms later. Opening a node
 * fetches its subgroups by Ajax, and clicks on a node's radio button or checkbox update
 * KExplorer.SelectedGroups.
 */
package org.apache.jsp.common_005fdialog.select_005fuser;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

public final class page_005fselect_005fuser_005fgroup_005ftree_jsp 
    extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory, shared by all requests, hands out each request's PageContext and later takes it
   * back in the finally block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * getDependants returns this list, and nothing in this class assigns it, so it stays null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // getAttribute returns null when no AnnotationProcessor was stored under that class name, so
    // the field may be null.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Builds the whole page for each request, writing into a buffer so that output can still be
   * discarded if an error occurs before the buffer is flushed.
   */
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
      // Arguments: no error page URL, a session is needed, an 8192-byte buffer, and auto-flush is
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      
// Icon for the root node and for every child node; it is also printed into expandNode's script.
String IMAGE_GROUP = "/kass/basic/system/user/image/group.gif";

// The root id becomes the root node's id, its label, the id of its input, and the argument of its
// expand, close and select handlers.
String RootGroup = (String)KBus.invoke("UserModel","getRootGroup", new Object[0]);


// A missing or empty parameter becomes "", so the equals checks below never run on null.
String strIsSelectOneGroup = JspTools.getPara(request,"IsSelectOneGroup");
if(strIsSelectOneGroup==null || strIsSelectOneGroup.length()==0) strIsSelectOneGroup="";
String strIsSelectMultiGroup = JspTools.getPara(request,"IsSelectMultiGroup");
if(strIsSelectMultiGroup==null || strIsSelectMultiGroup.length()==0) strIsSelectMultiGroup="";


      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<html>\r\n<body style='margin: 0px'>\r\n<div id='Tree' style='width:200px; height:100%; overflow:show; background-color: white'></div>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\nvar KExplorer = parent;\t\t\t/** page_select_user_group.jsp ***/\r\n\r\nvar ViewType = \"\";\r\n$(document).ready(function() {\r\n\tKExplorer.KGroupTree = window;\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t");
// Only the exact value "true" counts, and the single-group test runs first: with
// IsSelectOneGroup=true&IsSelectMultiGroup=true the page uses radio buttons, and with neither set
// ViewType stays "" and nodes get no input at all.
if(strIsSelectOneGroup.equals("true")){
      out.write("                          //如果选择的是单个组\r\n\t\tViewType = \"radio\";\r\n\t");
}else if(strIsSelectMultiGroup.equals("true")){
      out.write("                  //如果选择的是多个组\r\n\t\tViewType = \"checkbox\";\r\n\t");
}
      // All radio buttons share the name select_group_name so the browser keeps at most one
      // checked; the root's box starts checked when KExplorer.isSelectedNode reports it.
      out.write("\r\n\t\r\n\tvar input = \"\";\r\n\tif(ViewType.length!=0){\r\n\t\t\r\n\t\tinput += \"<input id='");
      out.print( RootGroup );
      out.write("' type='\"+ViewType+\"'\";\r\n\t\tif(ViewType==\"radio\"){\r\n\t\t\t\tinput += \" name='select_group_name' \";\r\n\t\t}\r\n\t\tif(ViewType!=\"\" && ViewType.length>0)\r\n\t\t\tinput += \"onclick=doClick(this)\";\r\n\r\n\t\tif( KExplorer.isSelectedNode('");
      out.print( RootGroup );
      // Tree_addNode gets a null parent here, which places this node at the top; the same call in
      // expandNode passes the parent's id instead.
      out.write("') ){\r\n\t\t\tinput+=\" checked \";\r\n\t\t}\r\n\t\t\r\n\t\tinput += \">\";\r\n\t}\r\n\t$(\"#Tree\").Tree_addNode('");
      out.print( RootGroup );
      out.write("', null, '");
      out.print( IMAGE_GROUP );
      out.write("', input , '");
      out.print( RootGroup );
      out.write("', true, \"expandNode('");
      out.print( RootGroup );
      out.write("')\", \"closeNode('");
      out.print( RootGroup );
      out.write("')\",\"selectNode('");
      out.print( RootGroup );
      // Opening the root through a timer fires expandNode for it, which loads the first level of
      // subgroups.
      out.write("')\");\r\n\t\r\n\t/** 载入页面100毫秒后展开根节点 ***/\r\n\tsetTimeout('$(\"#Tree\").Tree_openFold(\"");
      out.print( RootGroup );
      // expandNode deletes the node's existing children before adding the fetched list, so opening
      // a node twice does not add duplicates; an empty or null reply leaves it with no children.
      out.write("\");',100);\r\n\t\r\n\t\r\n});\r\n\r\n\r\n/** 展开某个节点时 ***/\r\nfunction expandNode(groupid){\r\n\t$(\"#Tree\").Tree_deleteChildren(groupid);\r\n\tvar SubList = Ajax(\"/kass/basic/system/user/ajax/ajax_get_sub_group.jsp\", {\"Pk_GroupId\":groupid});\r\n\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\r\n\t\t\tvar input = \"\";\r\n\t\t\tif(ViewType.length!=0){\r\n\t\t\t\tinput += \"<input id='\"+SubList[i]+\"' type='\"+ViewType+\"'\";\r\n\t\t\t\tif(ViewType==\"radio\"){\r\n\t\t\t\t\t\tinput += \" name='select_group_name' \";\r\n\t\t\t\t}\r\n\t\t\t\tif(ViewType!=\"\" && ViewType.length>0){\r\n\t\t\t\t\tinput += \"onclick=doClick(this)\";\r\n\t\t\t\t}\r\n\t\t\t\tif( KExplorer.isSelectedNode(SubList[i]) ){\r\n\t\t\t\t\tinput+=\" checked \";\r\n\t\t\t\t}\r\n\t\t\t\t\r\n\t\t\t\tinput += \">\";\r\n\t\t\t}\r\n\t\r\n\t\t\t$(\"#Tree\").Tree_addNode(SubList[i], groupid, '");
      out.print( IMAGE_GROUP );
      // In radio mode, doClick empties SelectedGroups by walking keys from last to first, so each
      // index stays valid as keys are removed. It also clears SelectedUsers when KContext exists
      // and SelectedRoles when a role tree is registered. selectNode calls gotoGroup only when the
      // group differs from CurrentGroup.
      out.write("', input, SubList[i], true, \"expandNode('\"+SubList[i]+\"')\", \"closeNode('\"+SubList[i]+\"')\", \"selectNode('\"+SubList[i]+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 关闭某个节点时 ***/\r\nfunction closeNode(groupid){\r\n}\r\n\r\n/** 选择某个节点时 ***/\r\nfunction selectNode(groupid){\t\r\n\tif(KExplorer.KContext!=null){\t\t\r\n\t\tif( KExplorer.KContext.CurrentGroup!=groupid ){\r\n\t\t\tKExplorer.KContext.gotoGroup(groupid);\r\n\t\t}\r\n\t}\r\n}\r\n\r\nfunction doClick(obj){\r\n\tif(ViewType==\"radio\"){\r\n\t\tfor(var i=KExplorer.SelectedGroups.size()-1;i>=0;i--){\r\n\t\t\tKExplorer.SelectedGroups.remove(KExplorer.SelectedGroups.keys()[i]);\r\n\t\t}\r\n\t\t\r\n\t\tif(KExplorer.KContext!=null){\r\n\t\t\t    if(KExplorer.SelectedUsers.size()>0){\r\n\t\t\t\t\tfor(var i=KExplorer.SelectedUsers.size()-1;i>=0;i--){\r\n\t\t\t\t\t\tKExplorer.SelectedUsers.remove(KExplorer.SelectedUsers.keys()[i]);\r\n\t\t\t\t  \t}\r\n\t\t\t  \t}\r\n\t\t    }\r\n\t\t    \r\n\t\t    if(KExplorer.KRoleTree!=null){\r\n\t\t    \tif(KExplorer.SelectedRoles.size()>0){\r\n\t\t\t\t\tfor(var i=KExplorer.SelectedRoles.size()-1;i>=0;i--){\r\n\t\t\t\t\t\tKExplorer.SelectedRoles.remove(KExplorer.SelectedRoles.keys()[i]);\r\n");
      // The clicked id is stored after the clearing, so in radio mode it ends up as the only
      // selected group; in checkbox mode one id is added or removed according to the box's new
      // state.
      out.write("\t\t\t\t  \t}\r\n\t\t\t  \t}\r\n\t\t    }\r\n\t\t    \r\n\t\tKExplorer.SelectedGroups.put(obj.id,\"1\");\r\n\t\t\r\n\t\tKExplorer.refreshSelectInput();\r\n\t}else if(ViewType==\"checkbox\"){\r\n\t\tif(obj.checked){\r\n\t\t\tKExplorer.SelectedGroups.put(obj.id,\"1\");\r\n\t\t}else{\r\n\t\t\tKExplorer.SelectedGroups.remove(obj.id);\r\n\t\t}\r\n\t\tKExplorer.refreshSelectInput();\r\n\t}\r\n}\r\n/******清除页面上的选中 ********/\r\nfunction clearCheckedStatus(){\r\n\t$(document).find('input[type=radio]').each(function(){\r\n\t\t$(this).attr('checked',false);\r\n\t})\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException is left alone; any other error discards buffered output and goes to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, so the PageContext is always returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
