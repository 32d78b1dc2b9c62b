/*
 * Creates a folder from a fold template inside one KBus transaction. _jspService reads the parent
 * path, new name and template name, rejects template names with a ".." segment, creates the target
 * folder through PublicFileModel, and then calls ImportFoldTemplate. ImportFoldTemplate walks the
 * template tree under /FileTemplateModel/FoldTemplate/<name> through SystemFileModel, copies each
 * directory and file, and attaches the template's permission rules to each copy. It recurses into
 * entries that have children. Any exception anywhere rolls back the whole transaction and is shown
 * through JspTools.error; only a complete import is committed, followed by a success message.
 */
package org.apache.jsp.units.filetemplate.upload.fold;

import com.kass.util.JspTools;

import java.io.InputStream;

public final class action_005fcreatefold_005ffoldtemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

	// Copies a fold template into the public file tree and applies the template's permission rules to each copied entry
	public static boolean ImportFoldTemplate(String SourceTemplateName , String FromPath , String ToPath)throws Exception{
			try{
				// Names of the direct children of FromPath. A null list means there is nothing to
				// copy, and the method returns true.
				String[] List_filename =(String[])com.kass.bus.KBus.invoke("SystemFileModel","getDirList",new Object[]{FromPath});
					
				if(List_filename!=null){
						for( int i = 0 ; i < List_filename.length ; i ++){
								// Source and target paths are built from the same child name, so
								// the target tree mirrors the template tree entry by entry.
								String srcFilename = com.kass.commons.utils.KStringTools.parsePath(FromPath + "/" + List_filename[i]);
								String ToFilename = com.kass.commons.utils.KStringTools.parsePath(ToPath + "/" + List_filename[i]); 
									
								
								// A directory is created empty here. Its contents are filled in by
								// the recursive call further down.
								if(( (Boolean) com.kass.bus.KBus.invoke("SystemFileModel","isDir",new Object[]{srcFilename} ) ).booleanValue() ){
									com.kass.bus.KBus.invoke( "PublicFileModel" , "createDir" , new Object[]{ToFilename} );
								}else{
									InputStream inStream = null;
									try{
										// A null stream skips createFile, but the rule-copying
										// below still runs for ToFilename.
										inStream = (InputStream)com.kass.bus.KBus.invoke("SystemFileModel","readFile",new Object[]{srcFilename});
										if(inStream!=null){
											com.kass.bus.KBus.invoke("PublicFileModel" ,  "createFile"  ,  new Object[]{ToFilename,inStream} );
											inStream.close();
										}
									}catch(Exception ex){
											// Closes the stream on failure and rethrows, so the
											// caller's transaction sees the error and rolls back.
											if(inStream!=null)
												inStream.close();
											throw ex;
									}
								}
								
								final String RelativePath0 = "/FileTemplateModel/FoldTemplate/" + SourceTemplateName;
								// Strips the template root prefix. For example, template "T" and
								// srcFilename "/FileTemplateModel/FoldTemplate/T/docs/a.txt" give
								// "/docs/a.txt". This relies on srcFilename starting with that
								// prefix.
								final String RelativePath = srcFilename.substring(RelativePath0.length(), srcFilename.length());/** path relative to the template root **/
									
								// Rule ids stored for this relative path in the template. A null
								// or empty result means the copy gets no added rules.
								String[] RuleIdList = (String[])com.kass.bus.KBus.invoke("FileTemplateModel","getFoldTemplateRuleList",new Object[]{SourceTemplateName, RelativePath});
									
									if(RuleIdList != null && RuleIdList.length > 0 ){
										for( int k = 0 ; k < RuleIdList.length ; k ++){
											String TempRuleId = RuleIdList[k];
											if(TempRuleId==null || TempRuleId.length()==0)
												continue;												
												
											String _temp_RoleID = (String)com.kass.bus.KBus.invoke("FileTemplateModel","getFoldTemplatePermissionUserScope",new Object[]{TempRuleId});
											int _temp_Permission[] = (int[])com.kass.bus.KBus.invoke("FileTemplateModel","getFoldTemplatePermissionType",new Object[]{TempRuleId});
												
												// Each copied rule gets a new random id instead of
												// reusing the template's rule id.
												String ruleId = com.kass.commons.utils.KStringTools.getRandomId();
												// The user scope is a comma-separated string. For
												// example, "r1, r2" splits into "r1" and " r2" and
												// is trimmed to "r1" and "r2" before stringsClear.
												String Str_Ids[] = _temp_RoleID.split(",");
												if(Str_Ids != null ){
													for ( int z = 0 ;  z < Str_Ids.length ; z ++){
														Str_Ids[z] = Str_Ids[z].trim();
													}
												}
												String[] UserScope=com.kass.commons.utils.KStringTools.stringsClear(Str_Ids ,true);
												int ruleType =2;
												String ruleValue="";
												
												// add the rule to the copied entry as the system thread
												boolean IsSystemThread=com.kass.bus.KBus.isThreadOfSystem();
												// Saves the current system-thread flag before
												// raising it, so the finally block can put back
												// exactly the previous value.
												com.kass.bus.KBus.setThreadOfSystem(true);
												try {
												if (!( (Boolean) com.kass.bus.KBus.invoke( "PermissionModel","addPermissionRule",
															new Object[]{ ruleId  , ToFilename , UserScope, ruleType,  ruleValue , _temp_Permission  } ) ).booleanValue() ){
														// A false result from addPermissionRule becomes an
														// exception, which aborts the import and causes the
														// rollback.
														throw new Exception(com.kass.bus.KBus.getLang( "e.100501" ));
												}												
												} finally {
												// Restores the flag even when addPermissionRule
												// throws, so the raised mode does not leak into the
												// rest of the request.
												com.kass.bus.KBus.setThreadOfSystem(IsSystemThread);
												}
											}
										}
								
								/** recurse into entries that have children **/
								String[] tempList = (String[])com.kass.bus.KBus.invoke("SystemFileModel","getDirList",new Object[]{srcFilename});
								// Recurses with the same template name, so RelativePath stays
								// measured from the template root at every depth. Files and empty
								// directories end the recursion.
								if(tempList!=null && tempList.length>0){
									ImportFoldTemplate(SourceTemplateName,com.kass.commons.utils.KStringTools.parsePath(FromPath + "/" + List_filename[i]),  com.kass.commons.utils.KStringTools.parsePath(ToPath + "/" + List_filename[i])  );
								}
								
								
						}/** end for **/
				}
				// Always true on return; every failure is reported by an exception instead.
				return true;
			}catch(Exception e){
				throw e;
			}
						
	}

  // Tells whether a path contains a parent-directory segment
  private static boolean hasParentSegment(String path) {
    // Splits on both slash and backslash and trims each part. For example, "a/../b" and "a\ .. "
    // return true, while "a..b" returns false.
    for (String part : path.split("[/\\\\]")) {
      if (part.trim().equals(".."))
        return true;
    }
    return false;
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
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

out.write("\r\n\r\n\r\n\r\n");

	// Used only in the error report below.
	String _temp_UserId = (String)com.kass.bus.KBus.getThreadUserId(); 

	// A missing parameter becomes an empty string, so the later concatenations never contain the
	// text "null".
	String _temp_ParentPath = (String)com.kass.util.JspTools.getPara(request,"Tx_ParentPath")==null? "" : (String)com.kass.util.JspTools.getPara(request,"Tx_ParentPath"); 

	String _temp_Name = (String)com.kass.util.JspTools.getPara(request,"Tx_Name")==null? "" : (String)com.kass.util.JspTools.getPara(request,"Tx_Name"); 

	String _temp_TemplateName = (String)com.kass.util.JspTools.getPara(request,"Tx_TemplateName")==null? "" : (String)com.kass.util.JspTools.getPara(request,"Tx_TemplateName"); 

	String _temp_FoldPath = (String)com.kass.commons.utils.KStringTools.parsePath(  _temp_ParentPath + "/" + _temp_Name  ); 

	if( _temp_TemplateName==null || _temp_TemplateName.length()==0 )
					_temp_TemplateName = ""; 

	try {
	// The transaction is started before the checks, so every path that throws below reaches the
	// rollback in the catch.
	com.kass.bus.KBus.beginTransaction(); 

	// Checked before any directory is created. The exception carries the name, and the catch rolls
	// back and reports it.
	if( hasParentSegment(_temp_TemplateName) )
							throw new IllegalArgumentException(_temp_TemplateName); 

	// A false result from createDir is turned into an exception whose message includes the folder
	// path.
	if( ( (Boolean)com.kass.bus.KBus.invoke("PublicFileModel","createDir",new Object[]{_temp_FoldPath}) ).booleanValue() == false )
							throw new Exception(com.kass.bus.KBus.getLang("e.100504") + ": " + _temp_FoldPath); 

				// The source root is built from the template name. An empty name makes it the
				// FoldTemplate directory itself.
				ImportFoldTemplate(_temp_TemplateName,	 "/FileTemplateModel/FoldTemplate/" + _temp_TemplateName , _temp_FoldPath  
				); 

	// Commits only after the whole tree and all rules were written.
	com.kass.bus.KBus.commitTransaction(); 

 												 		// Success message with two buttons. The folder path
 												 		// is JS-escaped because it is placed inside a
 												 		// double-quoted literal in doViewDetail.
 												 		JspTools.message(out ,									
												 												  		com.kass.bus.KBus.getLang("v.operationok"),
												 												  		     true,
												 												  		    "<button onClick=doViewDetail() >" +com.kass.bus.KBus.getLang("v.viewdetail")+"</button><button onclick='KWin.Dialog_Close(window)'>"+com.kass.bus.KBus.getLang("v.close")+"</button>",
												 												  		   	 "function doViewDetail(){ KWin.Page_FileDetail(\"" + JspTools.jsESC(_temp_FoldPath) + "\");\tKWin.Dialog_Close(window);\t} \r\n");
	}
	catch( Exception e){ 
// Rolls back first, then writes the error. The return skips the rest of the page.
com.kass.bus.KBus.rollbackTransaction();
 										JspTools.error(out, e ,_temp_UserId, _temp_FoldPath );
 										return; 
	}/** end try **/ 

} catch (java.lang.Throwable t) {
	// Throwables that get past the inner catch are handled here: output that has not been flushed
	// is discarded and passed to handlePageException.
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
