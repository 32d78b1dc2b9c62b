/*
 * Renders a dialog that lists the sample templates in a data grid so the user can pick one. On the
 * server it fetches all template names from FileTemplateModel, then fetches each name's
 * description. It writes one Datagrid_AddRow call per name into the page's ready handler, each row
 * holding a radio button, the name and the description. In the browser, doClick copies the checked
 * radio's value into CurrentSelectName. doSelect validates that value, stores it through
 * KWin.SetResultOfSelectOne, optionally has the parent window evaluate the Tx_SelectJs callback,
 * and closes the dialog.
 */
package org.apache.jsp.units.filetemplate.common;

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

/**
 * 样板模板选择(公共)
 *
 */
@SuppressWarnings({"unused","serial","rawtypes","unchecked"})
public final class page_005fselect_005fsample_005ftemplate_jsp extends HttpJspBase
    implements JspSourceDependent {

  // Shared by all instances; each request takes a PageContext from it and the finally block
  // returns it.
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  // Not assigned in this class, so getDependants returns null.
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Caches the EL factory and annotation processor from the servlet context; the request path
  // never uses them.
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Server-side work happens while writing, so a template list of n names costs n+1 KBus.invoke
  // calls before the response is complete.
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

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
      // The arguments are no error page, session required, an 8192-byte buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

      //获得选择回调函数
      String selectJs=JspTools.getCallbackPara(request,"Tx_SelectJs")==null?"":JspTools.getCallbackPara(request,"Tx_SelectJs");

      //获得所有样板模板
      String[]list=(String[])KBus.invoke("FileTemplateModel","getAllSampleTemplate",null);

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n\t<body>\r\n\t\t<div>");
      out.print(KBus.getLang("v.sampletemplate+v.list"));
      out.write(":</div>\r\n\t\t<!-- 电子表格区域 --->\r\n\t\t<div id=\"DataGrid_Div\" style='width:100%;height:80%;'></div>\r\n\t\t<!-- 按钮区域 --->\r\n\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t<button onclick=\"doSelect()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>&nbsp;&nbsp;\r\n\t\t\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The header calls must run before any rows are added. They define three columns at 10%, 20%
      // and 70% width, for the radio, name and description.
      out.write("</button>\r\n\t\t</div>\r\n\t</body>\r\n</html>\r\n\r\n<script>\r\n\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.template+v.name"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.template+v.desc"));
      out.write("\", \"70%\", \"\");\r\n\t");

		// A null list writes no rows, which leaves a header-only grid. An empty array has the same
		// effect.
		if(list!=null){
			for(int i=0;i<list.length;i++){
				String filename=list[i];
				// The description is looked up by the same filename that the row's radio carries
				// as its value.
				String desc = (String)KBus.invoke("FileTemplateModel","getSampleTemplateDesc",new Object[]{filename});
	 			
      out.write("\r\n\t\t\tvar data1 = \"<input type='radio' id='radio_filename' name='radio_filename' onclick='doClick(this)' value=\\\"");
      // The name is HTML-escaped because it sits in an attribute value, then JS-escaped because
      // that markup sits inside a double-quoted JavaScript string.
      out.print(JspTools.jsESC(JspTools.htmlESC(filename)));
      out.write("\\\">\";\r\n\t\t\tvar data2 = \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(filename)));
      out.write("\";\r\n\t\t\tvar data3 = \"");
      // The description gets the same two-step escaping, since it is likewise written into a
      // JavaScript string that becomes grid cell content.
      out.print(JspTools.jsESC(JspTools.htmlESC(desc)));
      out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3);\t\t\r\n\t\t\t");

			}
		}	
      // Every radio shares the name radio_filename, so only one can be checked at a time.
      // CurrentSelectName stays "" until one is clicked, and until then doSelect shows message
      // m.000448 and returns.
      out.write("\r\n});\r\n\r\nvar CurrentSelectName = \"\";\r\nfunction doClick(obj){\r\n\tif(obj.checked){\r\n\t\tCurrentSelectName = $(obj).val();\t\r\n\t}\r\n}\r\n\r\n/*** 选择按钮 ***/\r\nfunction doSelect(){\r\n\tif(CurrentSelectName.length<=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000448"));
      out.write("\");/*** m.000448=请选择一个模板 ***/\r\n\t\treturn;\r\n\t}\t\r\n\tKWin.SetResultOfSelectOne(CurrentSelectName);\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");
// The callback is JS-escaped to fit inside the double-quoted string passed to ParentObj.eval. An
// empty value emits nothing, and the dialog just closes.
if(selectJs.length()>0){out.write("ParentObj.eval(\""+JspTools.jsESC(selectJs)+"\")");}
      out.write("\r\n\tKWin.Dialog_Close(window);\t\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page silently. Other throwables clear unsent buffered output
      // and go to handlePageException, but only when the page context was created.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Executes on every path so each request's context is returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
