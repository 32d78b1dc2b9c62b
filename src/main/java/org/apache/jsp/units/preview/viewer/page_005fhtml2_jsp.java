/*
 * Shows one converted preview file from the application's _PREVIEW directory inside the HTML
 * viewer's content frame. Tx_URI is resolved and kept within that directory. The bytes are decoded
 * with a charset chosen from the request, the user's setting or UTF-8. The result is either
 * filtered HTML or escaped plain text, and print styles decide whether printing yields the content
 * or a blank page.
 */
package org.apache.jsp.units.preview.viewer;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fhtml2_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Joins or creates a session; output is buffered 8192 chars at a time.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** HTML 查看页面 (page_html.jsp) 中的内容框架: 转换结果 Tx_URI (应用目录下 _PREVIEW 中的 html.txt 或 text.txt)
	     按 Tx_Encode 解码后显示为 HTML: HTML 去掉脚本等可执行的部分, 文本原样显示。B_IsPrint=true 时 (打印页面) 带打印按钮,
	     否则不能打印 ***/
	String Tx_URI = JspTools.getPara(request, "Tx_URI") == null ? "" : JspTools.getPara(request, "Tx_URI");
	String Tx_Encode = JspTools.getPara(request, "Tx_Encode");
	boolean B_IsPrint = "true".equalsIgnoreCase(JspTools.getPara(request, "B_IsPrint"));
	// Charset priority: the Tx_Encode parameter, then the user's "Preview.HtmlEncode" personal
	// parameter, then "UTF-8"; an empty value counts as missing at each step.
	if(Tx_Encode == null || Tx_Encode.length() == 0){
		Tx_Encode = (String)KBus.invoke("UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(), "Preview.HtmlEncode"});
		if(Tx_Encode == null || Tx_Encode.length() == 0)
			Tx_Encode = "UTF-8";
	}

	File app = new File(KBus.getAppPath());
	// base is canonical, so links and ".." are resolved before the prefix comparison below.
	File base = new File(app, "_PREVIEW").getCanonicalFile();
	// Tx_URI is resolved against the directory above the application, so it must begin with the
	// application folder's own name. With app /srv/kass, "kass/_PREVIEW/x/html.txt" resolves to
	// /srv/kass/_PREVIEW/x/html.txt and passes; "kass/_PREVIEW/../conf/a" canonicalizes to
	// /srv/kass/conf/a and is refused.
	File file = new File(app.getParentFile(), Tx_URI).getCanonicalFile();
	// The appended separator stops a sibling such as _PREVIEW2 from matching by prefix;
	// directories and missing files are refused as well.
	if(!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()){
		JspTools.warn(out, KBus.getLang("v.pathnotexist"));
		return;
	}
	Charset charset = Charset.forName("UTF-8");
	try{
		// An unknown or malformed name makes Charset.forName throw; the exception is swallowed and
		// UTF-8 is kept.
		charset = Charset.forName(Tx_Encode);
	}catch(Exception e){
	}
	// Reads the whole file into memory in one call.
	String text = new String(Files.readAllBytes(file.toPath()), charset);
	String html;
	// Only a file named exactly html.txt is treated as HTML; Jsoup.clean keeps just the tags and
	// attributes that Safelist.relaxed() allows.
	if(file.getName().equals("html.txt")){
		html = Jsoup.clean(text, Safelist.relaxed());
	}else{
		// & is replaced first so the &lt; and &gt; produced next are not escaped again; "a<b & c"
		// becomes "a&lt;b &amp; c".
		html = "<pre style='white-space:pre-wrap; word-wrap:break-word; margin:0px;'>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre>";
	}

	out.write("<html>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n<style>\r\n@media print{\r\n");
	// With B_IsPrint only the print button is hidden on paper; without it the whole body is hidden
	// when printing.
	out.write(B_IsPrint ? "\t#Div_Print{\r\n\t\tdisplay:none\r\n\t}\r\n" : "\tbody{\r\n\t\tdisplay:none\r\n\t}\r\n");
	out.write("}\r\n</style>\r\n</head>\r\n<body style='margin:0px; padding:5px; background-color:#fff;'>\r\n");
	if(B_IsPrint)
		out.write("<div id='Div_Print' style='text-align:right; padding:3px;'><button onclick='window.focus(); window.print();'>" + KBus.getLang("v.print") + "</button></div>\r\n");
	out.write(html);
	out.write("\r\n</body>\r\n</html>");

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
