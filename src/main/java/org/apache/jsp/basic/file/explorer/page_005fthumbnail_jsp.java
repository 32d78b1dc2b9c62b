/*
 * Serves a thumbnail for the file at Tx_Path. Image files the current user holds permission code 8
 * on are decoded, scaled to fit within 100x100 and written as PNG bytes. Anything else gets a
 * redirect to the file type's large icon URL. The checks run in order: extension list, isFile,
 * then permission, so other extensions cause no bus calls.
 */
package org.apache.jsp.basic.file.explorer;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import javax.imageio.ImageIO;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fthumbnail_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 缩略图: 有预览权限时, 图片文件缩小到 100x100 以内(PNG); 其他文件及无权限时转到文件类型的大图标 ***/
	out.clearBuffer();
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	String UserId = KBus.getThreadUserId();
	String ext = KStringTools.getFileExt(Tx_Path == null ? "" : Tx_Path).toLowerCase();
	BufferedImage image = null;
	// Commas on both sides make the match exact: "jp" becomes ",jp," and is not found, while "jpg"
	// becomes ",jpg," and matches.
	if(",jpg,jpeg,png,gif,bmp,".indexOf("," + ext + ",") >= 0 && ext.length() > 0
		&& (Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_Path})
		&& (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 8})){
		InputStream in = (InputStream)KBus.invoke("PublicFileModel", "readFile", new Object[]{Tx_Path});
		if(in != null){
			try{
				// A null from ImageIO.read and any exception both leave image null, which leads to
				// the icon redirect; the stream is closed in either case.
				image = ImageIO.read(in);
			}catch(Exception e){
				image = null;
			}finally{
				in.close();
			}
		}
	}
	// Covers every failed check, a null stream and an undecodable image alike.
	if(image == null){
		response.sendRedirect(JspTools.getFileIconUrl_Big(Tx_Path));
		return;
	}
	int max = 100;
	// The scale never exceeds 1, so small images keep their size. Example: 400x200 gives min(0.25,
	// 0.5) = 0.25 and a 100x50 thumbnail, while 50x30 stays 50x30.
	double scale = Math.min(1.0, Math.min((double)max / image.getWidth(), (double)max / image.getHeight()));
	// The floor of 1 stops a side from rounding to zero. Example: 1000x2 gives scale 0.1 and
	// height round(0.2) = 0, which is raised to 1.
	int w = Math.max(1, (int)Math.round(image.getWidth() * scale));
	int h = Math.max(1, (int)Math.round(image.getHeight() * scale));
	// ARGB keeps the transparency of PNG and GIF sources.
	BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = thumb.createGraphics();
	g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	g.drawImage(image, 0, 0, w, h, null);
	g.dispose();
	// Replaces the text/html type set at the top before any image bytes are written.
	response.setContentType("image/png");
	OutputStream os = response.getOutputStream();
	ImageIO.write(thumb, "png", os);
	os.flush();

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
