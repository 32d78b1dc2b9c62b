/*
 * Sends a stored workflow attachment to the browser as a file download. isAttachmentPath first
 * checks the Tx_Path parameter. Only an accepted path is opened through SystemFileModel.readFile,
 * and its bytes are copied to the response output stream with a download content type and file
 * name. Any failure, including a rejected path, is logged and answered with a script that sends
 * the browser to the common error dialog.
 */
package org.apache.jsp.units.workflow.data;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * 对server上文件进行下载
 * <li>参数: Tx_Path,文件路径
 */
public final class action_005fdownload_005fattachment_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  private static final String ATTACHMENT_BASE="WorkflowModel/Attachment/";

  /**
   * Accepts a path only if it has no ".." segment and, after backslashes become slashes and
   * leading slashes are stripped, starts with ATTACHMENT_BASE. Example:
   * "\WorkflowModel\Attachment\a.doc" becomes "/WorkflowModel/Attachment/a.doc", then
   * "WorkflowModel/Attachment/a.doc", and is accepted. "WorkflowModel/Attachment/../x" is refused
   * at the ".." segment. A null path is refused.
   */
  private static boolean isAttachmentPath(String path){
    if(path==null) return false;
    String p=path.replace('\\','/');
    for(String segment:p.split("/")){
      if(segment.equals("..")) return false;
    }
    while(p.startsWith("/")) p=p.substring(1);
    return p.startsWith(ATTACHMENT_BASE);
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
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

   
	java.lang.String user_id=KBus.getThreadUserId();
	java.lang.String path=JspTools.getPara(request,"Tx_Path");
	java.lang.String filename=KStringTools.getName(path);
	
	java.io.InputStream in=null; 
	  
   	javax.servlet.ServletOutputStream out2=response.getOutputStream();
  	try{
   		// A refused path is reported as a FileNotFoundException carrying only the file name, so it
   		// follows the same log-and-redirect route as a read failure.
   		if(!isAttachmentPath(path)){
   			throw new java.io.FileNotFoundException(filename);
   		}
   		in=(java.io.InputStream)KBus.invoke("SystemFileModel","readFile",new Object[]{path});
         // When readFile returns null, no headers or bytes are written and the response ends
         // empty.
         if (in != null){
	   	response.setContentType("application/x-msdownload");
	   	response.setHeader("Content-Disposition","attachment;filename="+JspTools.getDownloadFileName(filename));
	   	//将文件输入流写到响应输出流
	   	byte[] b=new byte[1024];
	   	int l=0;
	     	while((l=in.read(b))!=-1){
	 		out2.write(b,0,l);
        	}
        	out2.close();
        	in.close();
	 }
    }catch(Exception e){
   		KLog.error(e,user_id,path);
	    	
	    	java.lang.String url=JspTools.getKUrl("/kass/common_dialog/dialog.jsp",new java.lang.String[][]{{"Tx_Error",e.getMessage()}});
	    	response.setContentType("text/html; charset=utf-8");
		out2.write(new String("<script>window.location=\""+url+"\";</script>").getBytes("utf-8"));
     }finally{ 
   		// The input stream is closed again here so that it is also released when copying throws
   		// part way; errors from this close are ignored.
   		try {
     			if(in != null){
     				in.close();
  		 	}
     		}catch (Exception e) {
		}
	}

    } catch (Throwable t) {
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
