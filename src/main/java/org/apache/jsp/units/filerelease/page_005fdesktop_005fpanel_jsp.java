/*
 * Renders a desktop panel that lists at most five file releases received by the current user, plus
 * a "more" link when the list is longer. The service method asks FileReleaseModel for the release
 * keys addressed to the thread's user and resolves each key to a file path. For each path it picks
 * a folder icon or a type-specific icon, depending on PublicFileModel.isDir. Each row shows the
 * escaped file name and opens the file detail when clicked.
 */
package org.apache.jsp.units.filerelease;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005fdesktop_005fpanel_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      
	String userid= KBus.getThreadUserId();	
	// The limit applies to the array index, not to rows shown: the loop stops at index 5, so blank
	// keys among the first five leave fewer than five rows.
	int maxNumbers = 5;
	// A null result skips the whole table body; the later "more" check also tests for null.
	String[] files= (String[])KBus.invoke("FileReleaseModel", "getReleaseToMe", new Object[]{userid});  //接收到结果

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0 0 0 0;background-color:white;'>\r\n<div id='MainDiv' >\r\n\t\t\r\n\t\t\r\n<table cellspacing=0 cellpadding=0 border=0 width=100% >\r\n");
 
if(files!=null){
	for(int i=0;i<files.length;i++){
		// Null or empty keys are skipped before the limit check, but each one still uses up an
		// index.
		if(files[i]==null || files[i].length()==0) continue;
		if( i>=maxNumbers ) break;	
		String Pk_FileRelease= files[i];
		String _f = (String)KBus.invoke(
			"FileReleaseModel", "getReleaseFile", new Object[]{Pk_FileRelease} );
		// fn, the name taken from the resolved path, drives both the icon lookup and the visible
		// label.
		String fn = KStringTools.getName(_f);
		String viewActionStr = "";
		
		String _img = "";
		// The Boolean result is unboxed, so a null from the model throws, and the catch block
		// passes the error to handlePageException.
		if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{_f}) ){
			_img = "/kass/basic/file/image/icon/fold.gif";
		}else{
			_img = JspTools.getFileIconUrl(fn);
		}
		

      out.write("\r\n\t<tr style='height:25px;'>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 width=100% border=0>\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td width=25>\r\n\t\t\t\t\t<img src='");
      out.print(_img);
      out.write("'></img>&nbsp;\r\n\t\t\t\t</td>\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<a href=\"#\" title='");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("' onclick=KWin.Page_FileDetail(\"");
      // The click handler gets the full path after HTML escaping, while the visible text is only
      // the name.
      out.print(JspTools.htmlESC(_f));
      out.write("\")><span id='Content_Div");
      // The loop index gives each label span a distinct id, from Content_Div0 up to Content_Div4.
      out.print(i);
      out.write("' style='overflow:hidden;text-overflow:ellipsis;white-space:nowrap;cursor:hand;margin-top:2px;'>");
      out.print(JspTools.htmlESC(fn));
      out.write("</span></a>\r\n\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n");
 	
		}
		out.print("\r\n");
}  

      out.write("\r\n</table>\r\n\r\n\t\r\n");
 // Uses the raw array length, blank entries included, so six keys show the link even if some of
 // them are empty.
 if(files!=null && files.length>maxNumbers){   /**** 只有当大于5个时，才显示“更多” ****/ 	

      out.write("\r\n<table cellspacing=0 cellpadding=0 width=100% height=25px >\r\n\t<tr>\r\n\t<td align='right'>\r\n\t\t<div id=\"Bottom_ViewMore\">\r\n\t\t\t<a href='#' onclick=\"gotoViewMore()\" >");
      out.print(KBus.getLang("v.viewmore"));
      out.write(">></a>\r\n\t\t</div>\r\n\t</td>\r\n</tr>\r\n</table>\r\n");
 } 

      // gotoViewMore opens the full list of received releases in a KWin page titled with the
      // localized label.
      out.write("\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction gotoViewMore(){\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.publishtome"));
      out.write("\", \"/kass/units/filerelease/page_releasetome.jsp\");\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException is not reported. For other errors, partial output is cleared where
      // possible before handlePageException, and a failed clear is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
