/*
 * Renders the form that uploads a local file back to a repository path and checks it in through a
 * client-side applet. _jspService reads Tx_Path, I_OperationType and Pk_OperationId from the
 * request. When the operation type is 1, it first makes sure the path is checked out by the
 * current user, checking it out if no one holds it and stopping with a warning otherwise. It then
 * fetches the current version and its description, and writes the form, the applet params and
 * scripts that enable the buttons once the applet reports ready. Tx_Path and the version text go
 * through htmlEscape in markup and through jsEscape inside JavaScript string literals.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify;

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

public final class page_005flocal_005fmodify_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static list, which this class never assigns, so the result is null.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // 转义后可安全放入JavaScript字符串
  private static String jsEscape(String value) {
    // A null input gives null, and JspWriter.print then writes the text null.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // 转义后可安全放入HTML文本或属性
  private static String htmlEscape(String value) {
    if (value == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      // Both quote kinds are encoded, so the result fits single-quoted attributes such as the
      // applet params as well as double-quoted ones. Encoding uses decimal numeric references,
      // e.g. < becomes &#60; and ' becomes &#39;.
      if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'') {
        sb.append("&#").append((int) c).append(';');
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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
      // Asks for a session (needed for session.getId() in the applet params), an 8192-byte buffer
      // and autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n");

	//操作用户
	String userId = KBus.getThreadUserId();
	
	//仓管id
	String Tx_Path = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");
	// A missing parameter becomes the empty string before conversion; only a result of 1 enters
	// the check-out branch below, so any other value skips it.
	int I_OperationType =KStringTools.toInt( (JspTools.getPara(request,"I_OperationType")==null)?"":JspTools.getPara(request,"I_OperationType") );
	String Pk_OperationId = JspTools.getPara(request,"Pk_OperationId") ==null ? "" : JspTools.getPara(request,"Pk_OperationId");
	
	//文件扩展名
	String fileExt = KStringTools.getFileExt(Tx_Path).toLowerCase();
	
	//本地签入后,是否需要将kass文件check out.  只有在签入文件时,才需要 lockModel.check_out
	boolean isNeedToCheckout = true;
	if(I_OperationType==1){//签入文件
		//如果是签入文件, 首先查询文件是否为自己签出
		try{
			// Each KBus.invoke dispatches by model and method name and the result is cast; an
			// exception from any of these three calls lands in the catch below, which shows its
			// message and stops the page.
			boolean isCheckout = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{Tx_Path});			
			if( isCheckout ){			
				//被签出,查询被谁签出
				String checkOutUser = (String)KBus.invoke("LockModel","getCheckoutUser",new Object[]{Tx_Path});
				if( !checkOutUser.equals(userId) ){
					JspTools.warn(out,KBus.getLang("m.000318"));
					// Returning here ends the page after only the warning and the first script tag
					// are written; the finally block still releases the page context.
					return;
				}
			}else{
				// No one holds the path, so it is checked out now for this user; isNeedToCheckout
				// stays true and is passed to the applet.
				boolean isSuccess = (Boolean) KBus.invoke("LockModel","checkout",new Object[]{Tx_Path});
				if( !isSuccess ){
					JspTools.warn(out,KBus.getLang("e.100515"));
					return;
				}
			}
		}catch(Exception ex){
			JspTools.warn(out,ex.getMessage());
			return;
		}
	}else{//其他操作不需要执行签出操作
		// Any other operation type skips the lock checks and tells the applet false.
		isNeedToCheckout = false;
	}
	
	//仓管版本
	String currentVersion = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{Tx_Path});
	String currentVersionDesc = (String)KBus.invoke("PublicFileModel","getVersionDesc",new Object[]{Tx_Path,currentVersion});
	//服务器信息
	String serverName = request.getServerName();
	String serverPort = String.valueOf(request.getServerPort());
	String requestProtocol = request.getScheme();
	// The port is always appended, even when it is the scheme's default, e.g. https with 443 gives
	// a base ending in :443.
	String usePathUrl = requestProtocol + "://" + serverName + ":" + serverPort;

out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/deployJava.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\t\r\n\t<tr>\r\n\t\t<td width=\"25%\" align=\"left\">\r\n\t\t  ");
      out.print(KBus.getLang("v.location"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>\r\n\t\t  ");
      out.print(htmlEscape(Tx_Path));
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\t\r\n\t<tr>\r\n\t\t<td >\r\n\t\t  ");
      out.print(KBus.getLang("v.currentversion"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t  ");
      out.print(htmlEscape(currentVersion));
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\t\r\n\t<tr>\r\n\t\t<td >\r\n\t\t  ");
      out.print(KBus.getLang("v.createnewversion"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t  <select id='I_IsCreateVersion' name='I_IsCreateVersion' style='width: 50px;' onchange=\"setDesc()\">\r\n\t\t\t<option value=1>");
      out.print(KBus.getLang("v.yes"));
      out.write("</option>\r\n\t\t\t<option value=0>");
      out.print(KBus.getLang("v.no"));
      out.write("</option>\r\n\t\t  </select>\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\r\n\t<tr>\r\n\t\t<td valign=top>\r\n\t\t  ");
      out.print(KBus.getLang("v.versiondesc"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t  <textarea id=\"Tx_VersionDesc\" name=\"Tx_VersionDesc\" style=\"height:50px\" ></textarea>\r\n\t\t</td>\t\t\r\n\t</tr>\t\t\t\r\n\t<tr height=20><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t  ");
      out.print(KBus.getLang("v.local+v.file"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_LocalPath' name='Tx_LocalPath' disabled=true value=\"\"></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button id='Btn_Select' disabled=true onclick=\"doSelectFile();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button id='Btn_Open' disabled=true  onclick=\"doOpenFile();\">");
      out.print(KBus.getLang("v.open"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n\t<tr height=20>\r\n\t\t<td></td>\r\n\t\t<td><input type=\"checkbox\" id=\"Tx_KeepLocalFile\" name=\"Tx_KeepLocalFile\" style='margin-left:-3px;'>");
      out.print(KBus.getLang("m.000753"));
      out.write("<!-- m.000753=保留本地文件 --></td>\t\t\t\t\r\n\t</tr>\r\n\t<tr height=16>\r\n\t\t<td>\t\t  \r\n\t\t</td>\r\n\t\t<td >\r\n\t\t\t<div id='WaitDiv'><img src=\"/kass/basic/file/applet_downloadandopen/image/wait.gif\">");
      out.print(KBus.getLang("v.wait"));
      out.write("...</div>\t\t\t\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n</table>\r\n\r\n<br>\r\n<div class=\"Div_Button_Container\">\t\r\n\t<button id='Btn_Save' disabled=true onclick=\"doSave();\">");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("</button>\r\n\t<button id='Btn_Close' disabled=true onclick=\"closeRefershParent();\" >");
      out.print(KBus.getLang("v.close"));
      // The param values are single-quoted, which is why htmlEscape also encodes the apostrophe.
      out.write("</button>\t\r\n</div>\t\r\n\r\n<div id='AppletDiv' style='width:0; height:0;'>\r\n  <applet id='ClientApplet' style='width:0; height:0;' code='com.kass.applet.checkoutmodify.CheckoutModifyApplet.class' \r\n  \tCODEBASE='/kass/common_applet' archive='KassApplet.jar' MAYSCRIPT >\r\n\t\t<param name=AppletServerName value='");
      out.print(request.getServerName());
      out.write("'>\r\n\t\t<param name=AppletBaseUrl value='");
      out.print(usePathUrl);
      out.write("'>\r\n\t\t<param name=AppletSessionId value='");
      out.print(session.getId());
      out.write("'>\r\n\t\t<param name=AppletKassPath value='");
      out.print(htmlEscape(Tx_Path));
      out.write("'>\r\n\t\t<param name=AppletKassFileVersion value='");
      out.print(htmlEscape(currentVersion));
      out.write("'>\r\n\t\t<param name=AppletUserId value='");
      out.print(KBus.getThreadUserId());
      out.write("'>\t\t\r\n\t\t<param name=AppletIsCheckoutModify value='");
      // Prints the boolean as true or false for the applet's AppletIsCheckoutModify param.
      out.print(isNeedToCheckout);
      // The scripts redirect to the plugin page unless Java 1.6.0+ or 1.5.0* is found, then poll
      // the applet every 300 ms; calls made before it loads throw and are swallowed, so polling
      // continues until javascriptIsFinished returns true or "true", which clears the timer,
      // enables the four buttons and hides WaitDiv.
      out.write("'>\r\n\t</applet>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tif( deployJava.versionCheck(\"1.6.0+\") || deployJava.versionCheck(\"1.5.0*\") ) {\t\t\r\n\t}else{\t\t\r\n\t\t/*** 可能客户端未安装相应的控件, 提示安装 ******/\t\t\t\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JRE\");\r\n\t\twindow.location = url.toString();\t\t\r\n\t}\r\n});\r\n\r\nfunction closeRefershParent(){\t\r\n\tvar objWindow = KWin.Dialog_GetParent(window);\r\n\tobjWindow.location.reload();\t\r\n\tKWin.Dialog_Close(window);\t\r\n}\r\n\r\n/** 定期检查看是否Applet已加载完毕。如果已加载完毕，则可以启用页面上的按钮了 ***/\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\thandle = setInterval(\"checkAppletStatus()\", 300);\r\n});\r\nfunction checkAppletStatus(){\r\n\ttry{\r\n\t\tif( document.ClientApplet.javascriptIsFinished()==\"true\" || document.ClientApplet.javascriptIsFinished()==true ){\r\n\t\t\tclearInterval(handle);\r\n\t\t\t/** applet 已加载完毕 ***/\r\n\t\t\t$('#Btn_Select').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Open').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Save').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Close').attr(\"disabled\",false);\r\n");
      // doSave needs a path set by the applet through Applet_ShowLocalFilePath; the extension is
      // the text after the last dot, e.g. "Plan.DOC" gives "doc", and with no dot lastIndexOf
      // gives -1, so the whole path lowercased is compared.
      out.write("\t\t\t$('#WaitDiv').hide();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n/*** 该函数供applet调用。 设置本地文件路径的位置 ***/\r\nfunction Applet_ShowLocalFilePath(path){\r\n\t$(\"#Tx_LocalPath\").val(path);\r\n}\r\n\r\n/** 按钮：选择本地文件 ***/\r\nfunction doSelectFile(){\r\n\tdocument.ClientApplet.javascriptSelectFile();\r\n}\r\n/** 按钮：打开本地文件 ***/\r\nfunction doOpenFile(){\t\r\n\tdocument.ClientApplet.javascriptOpenFile();\r\n}\r\n/** 按钮：上传并签入 ***/\r\nfunction doSave(){\t\r\n\tvar Tx_LocalPath = $(\"#Tx_LocalPath\").val();\r\n\tif(Tx_LocalPath.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.local+v.file"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar FileExt = Tx_LocalPath.substring( Tx_LocalPath.lastIndexOf(\".\")+1).toLowerCase();\r\n\tif(FileExt!=\"");
      // The repository extension is embedded as a double-quoted literal, hence jsEscape.
      out.print(jsEscape(fileExt));
      out.write("\"){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000027"));
      out.write("\");/*** m.000027=文件类型不匹配 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar I_IsCreateVersion = $(\"select[@name=I_IsCreateVersion] option[@selected]\").val();\r\n\tvar Tx_VersionDesc = $(\"#Tx_VersionDesc\").val();\r\n\t\t\r\n\t/** 保存一些信息到缓存中 **/\r\n\tKWin.setCacheValue(\"");
      // Cache keys are the operation id plus a suffix, e.g. id abc gives abc_Tx_Path,
      // abc_I_IsCreateVersion and abc_Tx_VersionDesc; they are stored before the parent's
      // showProgress and the applet upload start.
      out.print(jsEscape(Pk_OperationId));
      out.write("_Tx_Path\", \"");
      out.print(jsEscape(Tx_Path));
      out.write("\" );\r\n\tKWin.setCacheValue(\"");
      out.print(jsEscape(Pk_OperationId));
      out.write("_I_IsCreateVersion\", I_IsCreateVersion);\r\n\tKWin.setCacheValue(\"");
      out.print(jsEscape(Pk_OperationId));
      out.write("_Tx_VersionDesc\", Tx_VersionDesc );\r\n\t\t\r\n\t/*** 将进度条页面显示出来 ***/\r\n\twindow.parent.showProgress();\r\n\t\t\t\r\n\t/** 执行递交操作 ***/\r\n\tdocument.ClientApplet.javascriptUploadFile( $(\"#Tx_KeepLocalFile\").attr(\"checked\") );\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 设置文件版本描述信息 ***/\r\nfunction setDesc(){\r\n\tvar I_IsCreateVersion = $(\"select[@name=I_IsCreateVersion] option[@selected]\").val();\r\n\tif(I_IsCreateVersion==0){\r\n\t\tif( $('#Tx_VersionDesc').val().length==0 ){\r\n\t\t\t$('#Tx_VersionDesc').val(\"");
      // setDesc fills the description with the current version's text only when "no new version"
      // is chosen and the textarea is still empty.
      out.print(jsEscape(currentVersionDesc));
      out.write("\");\r\n\t\t}\t\r\n\t}\t\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error discards buffered output so
      // handlePageException starts from a clean response.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after a warning.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
