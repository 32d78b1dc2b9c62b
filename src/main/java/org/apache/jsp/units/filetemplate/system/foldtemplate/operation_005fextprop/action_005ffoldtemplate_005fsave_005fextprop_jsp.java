/*
 * Replaces the extended property list of one folder template with the comma-separated names posted
 * in Tx_PropertyNames. The template name and list come from the request. Every property the model
 * now reports for the template is removed, then each listed name is added, all between
 * KBus.beginTransaction and commitTransaction. An exception calls rollbackTransaction and writes
 * the error through JspTools; otherwise an operation-ok message is written.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate.operation_005fextprop;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class action_005ffoldtemplate_005fsave_005fextprop_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent{

	private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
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
	
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws java.io.IOException, ServletException {
  
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;
  
    try {
	  
	  	
      response.setContentType("text/html; charset=utf-8");
      // Arguments are: no error page URL, a session is required, and an 8192-character buffer with
      // autoflush. The outer catch relies on this buffer to discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
	  
out.write("\r\n\r\n");


/********************************************************
* 文件模版 - 保存文件夹模版属性
********************************************************/

//----------------------------------------------------
//参数

	//------------------------
	//模板信息
	String S_TemplateName = "";	
	// A missing parameter becomes the empty string, so the model calls below never receive a null
	// name.
	if(JspTools.getPara(request, "Tx_TemplateName")==null){
		S_TemplateName="";
	}else{
		S_TemplateName = JspTools.getPara(request, "Tx_TemplateName");
	}

	
	//------------------------
	//属性
	String S_PropertyNames = "";	
	if(JspTools.getPara(request, "Tx_PropertyNames")==null){
		S_PropertyNames="";
	}else{
		S_PropertyNames = JspTools.getPara(request, "Tx_PropertyNames");
	}
	
//----------------------------------------------------
//查询、编辑数据

	try{
		KBus.beginTransaction();
		
		//--------------------
		//清空现有属性	
		String [] TemplateProperties = (String [])KBus.invoke("FileTemplateModel", "getFoldTemplateProperties", new Object []{S_TemplateName});
		// Removing first means the template ends up with exactly the posted names, not a union of
		// the old and new names.
		if (TemplateProperties!=null){
			for(int i=0;i<TemplateProperties.length;i++){		
				KBus.invoke("FileTemplateModel", "removeFoldTemplateProperty", new Object[]{S_TemplateName, TemplateProperties[i]});	
			}
		}		
		
		//--------------------
		//添加属性
		if (S_PropertyNames!=null && S_PropertyNames.length()>0){
			// split drops trailing empty strings. "a,b," gives {"a","b"}, and "," gives an empty
			// array, which the length check then skips. ",a" still yields an empty first name.
			String []S_PropertyNameList =  S_PropertyNames.split(",");
			if (S_PropertyNameList!=null && S_PropertyNameList.length>0){
				for(int i=0; i<S_PropertyNameList.length;i++){
					KBus.invoke("FileTemplateModel", "addFoldTemplateProperty", new Object[]{S_TemplateName,S_PropertyNameList[i]});
				}
			}
		}
		
		KBus.commitTransaction();
		JspTools.message(out, KBus.getLang("v.operationok"), false);			
	}	
	catch(Exception ex){
		// The rollback pairs with beginTransaction above. The return ends the page after the error
		// is written, and the outer finally still releases the page context.
		KBus.rollbackTransaction();
		JspTools.error(out, ex);
		return;
	}
	
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other throwable clears buffered output and
      // goes to the page context's exception handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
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
