/*
 * Adds a share rule to a path on behalf of the current user. Six request parameters are read, with
 * a null or empty value turned into "". The comma-separated permission types become an int array
 * and B_Sign becomes a boolean. Everything goes to MyDocumentModel.addShareRule through KBus along
 * with the thread's user id. On success a localized "operation ok" message is written; on failure
 * JspTools.error writes the exception, so the page completes normally either way.
 */
package org.apache.jsp.units.mydocument.properties.share;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class action_005fadd_005frule_jsp extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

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

    org.apache.AnnotationProcessor _jsp_annotationprocessor = null;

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

			// Each parameter is normalised the same way, so the model never receives null strings,
			// only "" for absent values.
			String Tx_Path = JspTools.getPara(request, "Tx_Path");
			if(Tx_Path == null || Tx_Path.length() ==0)
				Tx_Path = "";
			String Pk_Users = JspTools.getPara(request, "Pk_Users");	
			if(Pk_Users == null || Pk_Users.length() ==0)
				Pk_Users = "";
			String I_PermissionType = JspTools.getPara(request, "I_PermissionType");	
			if(I_PermissionType == null || I_PermissionType.length() ==0)
				I_PermissionType = "";
			String Tx_Desc = JspTools.getPara(request, "Tx_Desc");	
			if(Tx_Desc == null || Tx_Desc.length() ==0)
				Tx_Desc = "";
			String Tx_ExpirationDate = JspTools.getPara(request, "Tx_ExpirationDate");	
			if(Tx_ExpirationDate == null || Tx_ExpirationDate.length() ==0)
				Tx_ExpirationDate = "";
			String B_Sign = JspTools.getPara(request, "B_Sign");	
			if(B_Sign == null || B_Sign.length() ==0)
				B_Sign = "";
			// Only "true" in any letter case sets the flag; "", "yes" or "1" all give false.
			boolean ifSign = B_Sign.equalsIgnoreCase("true") ? true : false;
			
			// Stays null when no permission types were sent, so addShareRule gets null rather than
			// an empty array.
			int[] I_PermissionType_int = null;
			if (I_PermissionType != null && I_PermissionType.length() > 0){
				// The string is split twice with the same result; "1,3" gives [1, 3], and a
				// trailing comma as in "1,3," still gives two entries because split drops trailing
				// empty strings.
				I_PermissionType_int = new int[I_PermissionType.split(",").length];
				String[] I_PermissionType_str = I_PermissionType.split(",");
				for(int i=0; i<I_PermissionType_str.length; i++){
					I_PermissionType_int[i] = KStringTools.toInt(I_PermissionType_str[i]);
				}	
			}	
			try{
				// The arguments are positional, so their order must match what addShareRule
				// expects: path, owner, users, expiration, permissions, description, sign flag.
				KBus.invoke("MyDocumentModel", "addShareRule", new Object[]{Tx_Path, KBus.getThreadUserId(), Pk_Users, Tx_ExpirationDate, I_PermissionType_int, Tx_Desc, ifSign});
				JspTools.message(out, KBus.getLang("v.operationok"), true);
			}catch(Exception e){
				JspTools.error(out, e);
			}
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
