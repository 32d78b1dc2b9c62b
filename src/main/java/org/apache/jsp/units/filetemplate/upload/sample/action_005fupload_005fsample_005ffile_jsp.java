/*
 * Creates a file from a sample template. It copies the template's content into a new public file
 * at the parent path joined with the requested name. It then gives the file the category, extended
 * properties and category properties cached for the user's current create-file operation. The copy
 * and the tagging share one KBus transaction, committed only when both succeed; any exception is
 * logged, rolled back and shown as an error. On success it renders a message whose buttons create
 * another file in the same folder, view the new file, or close the dialog.
 */
package org.apache.jsp.units.filetemplate.upload.sample;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class action_005fupload_005fsample_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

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

  /**
   * Escapes a value for a single- or double-quoted JavaScript literal, doubling backslashes first
   * so escapes added later are not doubled; for example C:\a"b becomes C:\\a\"b. A null input
   * returns null, which string concatenation then writes as the text null.
   */
  private static String jsString(String s) {
    if (s == null)
      return null;
    return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n")
        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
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
      // The arguments are: no error page, a session is required, and an 8 KB buffer with
      // autoflush, which lets the outer catch discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');

			String UserId = KBus.getThreadUserId();
			
			String Tx_ParentPath = JspTools.getPara(request, "Tx_ParentPath");
			String Tx_Name = JspTools.getPara(request, "Tx_Name");
			String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName");
			// Any missing or empty parameter writes a warning and returns; the return still passes
			// through finally, which releases the page context.
			if(Tx_ParentPath==null || Tx_ParentPath.length()==0
				|| Tx_Name==null || Tx_Name.length()==0
				|| Tx_TemplateName==null || Tx_TemplateName.length()==0){
				JspTools.warn(out, KBus.getLang("v.invalidparameter"));
				return;
			}
			
			// For parent /docs and name a.doc, parsePath receives /docs/a.doc.
			String fullPath = KStringTools.parsePath( Tx_ParentPath+"/"+Tx_Name );
			
			/** 获取一些设置的参数 ***/
			String Pk_OperationId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, UserId+"_Pk_OperationId_CreateFile" } );
			// All three settings are keyed by the operation id cached under UserId plus
			// _Pk_OperationId_CreateFile; if that lookup returns null, the keys start with null.
			String Tx_Category = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId+"_Tx_Category" } );
			String Tx_ExtProps = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId+"_Tx_ExtProps" } );
			String Tx_CategoryProps = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId+"_Tx_CategoryProps" } );
			
try{	
// Started before the file is created, so the file and its properties are committed together or
// rolled back together in the catch below.
KBus.beginTransaction();

	String sampleFilePath = (String)KBus.invoke("FileTemplateModel", "getSampleTemplatePath", new Object[]{Tx_TemplateName} );
	
	InputStream in = null;
	// The stream is closed on success and on failure; if readFile returns null nothing is created
	// and no error is raised, so the property step still runs.
	try{
		in = (InputStream)KBus.invoke("SystemFileModel", "readFile", new Object[]{sampleFilePath} );
		if(in!=null){
			KBus.invoke("PublicFileModel", "createFile", new Object[]{fullPath, in} );
			in.close();
		}
	}catch(Exception _error){
		if(in!=null)
			in.close();
		throw _error;
	}
	
	/** 设置相关文件的属性 ***/
	if(KBus.hasModel("CategoryModel")){			
		Exception error = null;
		// The caller's system-thread flag is saved here and restored in finally before any
		// captured error is rethrown, so the flag set to true does not outlive this block.
		boolean tos = KBus.isThreadOfSystem();
		try{
			KBus.setThreadOfSystem( true );
			if( Tx_Category!=null && Tx_Category.length()>0 ){
				// A false result becomes an exception with a localized message, which rolls the
				// whole transaction back.
				if(!(Boolean)KBus.invoke("CategoryModel", "addFileToCategory", new Object[]{fullPath, Tx_Category}  ))
					throw new Exception( KBus.getLang("e.100501")  );
			}
			if( Tx_ExtProps!=null && Tx_ExtProps.length()>0 ){
				// Entries are separated by ##@@## and each is name#@#value: owner#@#x##@@##draft
				// sets owner to x and draft to an empty value, and in a#@#b#@#c only b is used.
				String[] extProps = Tx_ExtProps.split("##@@##");
				if(extProps!=null && extProps.length>0){
					for(int i=0;i<extProps.length;i++){
						// Empty entries, such as between two adjacent separators, are skipped.
						if( extProps[i]==null || extProps[i].length()==0)
							continue;
						String[] props = extProps[i].split( "#@#" );
						String Tx_PropName = props[0];
						String Tx_PropValue = "";
						if( extProps[i].split( "#@#" ).length>1 )
							Tx_PropValue = extProps[i].split( "#@#" )[1];
						if( Tx_PropName!=null && Tx_PropName.length()>0 ){
							if(!(Boolean)KBus.invoke("CategoryModel", "setFileProperty", new Object[]{fullPath, Tx_PropName, Tx_PropValue}   ))
								throw new Exception( KBus.getLang("e.100503")  );
						}
					}
				}
			}
			// Called even when Tx_CategoryProps is null or empty, and its return value is not
			// checked.
			KBus.invoke("CategoryModel", "setFileCategoryProperties", new Object[]{fullPath, Tx_CategoryProps});
		}catch(Exception _error){
			error = _error;
		}finally{
			KBus.setThreadOfSystem( tos );
			if(error!=null)
				throw error;
		}
	}
	
	
KBus.commitTransaction();

	/*** 提示完成 ***/
	String Tx_Message = KBus.getLang("v.operationok");
	String defaultButtons = "";
	// The doUpload and doViewDetail handlers are defined in the script string built below, which
	// JspTools.message receives with these buttons.
	defaultButtons +=  "<button onClick=\"doUpload();\">"+KBus.getLang("v.continuecreate")+"</button>";
	defaultButtons += "<button onClick=doViewDetail()>"+KBus.getLang("v.viewdetail")+"</button>";
	defaultButtons += "<button onclick='KWin.Dialog_Close(window)'>"+KBus.getLang("v.close")+"</button>";
	String js = "";
	// Reopens the create-file page for the same parent path and category; a null category is sent
	// as the text null.
	js += "function doUpload(){ var url = new KUrl(\"/kass/basic/file/operation_createfile/page_main.jsp\"); url.put(\"Tx_Path\", \""+jsString(Tx_ParentPath)+"\"); url.put(\"Tx_Category\", \""+jsString(Tx_Category)+"\"); window.location=url.toString();  }; \r\n";
	// Opens the new file's detail page and then closes this dialog.
	js += "function doViewDetail(){ KWin.Page_FileDetail(\""+jsString(fullPath)+"\");	KWin.Dialog_Close(window);	} \r\n";
	JspTools.message( out, Tx_Message, true, defaultButtons,  js );
	
}catch(Exception _error){
// Logs, rolls back and renders the error in place; the return ends the page without reaching the
// outer catch.
KLog.error( _error );
KBus.rollbackTransaction();
	JspTools.error( out, _error );
return;
}

    } catch (Throwable t) {
      // SkipPageException only ends the page; any other error discards buffered output and is
      // passed to the container's page exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, early returns included, to release the page context.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
