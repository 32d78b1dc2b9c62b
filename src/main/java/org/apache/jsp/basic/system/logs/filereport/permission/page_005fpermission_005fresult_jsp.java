/*
 * Renders a paged permission report for every path under the folder named by the Tx_ParentFold
 * request parameter. The request parameters are read first. For each sub-path returned by
 * PermissionModel through KBus.invoke, the user ids and their permission rows are fetched and
 * flattened into {path, user id, permission list} rows. The page window is then computed, and an
 * HTML shell is written with jQuery Datagrid calls that add one row per record in that window. The
 * emitted scripts carry Tx_ParentFold back on every page change, page-size change and export, so
 * the same folder is reported again.
 */
package org.apache.jsp.basic.system.logs.filereport.permission;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.jsp.JspFactory;

public final class page_005fpermission_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the EL expression factory and the annotation processor from the servlet context
    // once per servlet instance; _jspService reads neither.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** 转义为可安全放入JS字符串字面量的文本 */
  private static String toJsString(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
  // The arguments are no error page, a session is required, an 8192-character buffer and
  // auto-flush; this writer is cleared in the catch block on failure.
  pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

	out.write("\r\n");
	out.write('\r');
	out.write('\n');

//定义所需参数  : 参数传递和分页条件
	String Tx_ParentFold = JspTools.getPara(request,"Tx_ParentFold");
	// Normalises a missing or empty folder to "", so the later toJsString calls never receive
	// null.
	if(Tx_ParentFold==null || Tx_ParentFold.length()==0){
		Tx_ParentFold ="";
	}
	
	// A missing parameter yields 1 without calling toInt; a present one goes through
	// KStringTools.toInt with 1 as its second argument. The same pattern with 20 sets the page
	// size below.
	int I_PageIndex = (JspTools.getPara(request,"I_PageIndex")==null?1:KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1)); //现在在第几页(默认为1)
	int I_PageLimit = (JspTools.getPara(request,"I_PageLimit")==null?20:KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20));//每页显示多少个(默认为20)

//获取该文件夹底下的所有子文件夹权限
	//子子孙孙报表
	String[] strSubPaths = (String[])KBus.invoke("PermissionModel","getReport_SubPaths",new Object[]{Tx_ParentFold});
	String[][] strResultPermis = null;//{_path,_userid,_permis}
	if(strSubPaths!=null){
		for(int p=0;p<strSubPaths.length;p++){
			// Each sub-path costs two KBus calls: one for its user ids and one for the permission
			// rows of those ids. Each returned row is read as {userid, permission list}.
			String[] strUserIdsALL = (String[])KBus.invoke("PermissionModel","getReport_UserIds",new Object[]{strSubPaths[p]});
			String[][] intResultPermiPath = (String[][])KBus.invoke("PermissionModel","getReport",new Object[]{strUserIdsALL,strSubPaths[p]});
			String[][] strResultPermisTmp = null;
			// When getReport returns null, strResultPermisTmp stays null and is still passed to
			// stringsAdd.
			if(intResultPermiPath!=null){
				strResultPermisTmp = new String[intResultPermiPath.length][3];
				for(int i=0;i<intResultPermiPath.length;i++){
					strResultPermisTmp[i][0]=strSubPaths[p];
					strResultPermisTmp[i][1]=intResultPermiPath[i][0];
					strResultPermisTmp[i][2]=intResultPermiPath[i][1];
				}
			}
			// strResultPermis starts as null and is replaced by the stringsAdd result for each
			// path. Later code indexes it as rows of three columns.
			strResultPermis = KStringTools.stringsAdd(strResultPermis,strResultPermisTmp);	
		}	
	}

	int I_RecordCount = (strResultPermis == null ? 0 : strResultPermis.length);

	//总共有多少页
	int I_PageCount = (I_RecordCount - 1) / I_PageLimit + 1;

	//页面参数合法性检查
	I_PageIndex = (I_PageIndex > I_PageCount || I_PageIndex <= 0 ? 1 : I_PageIndex);

	//获取在页面页显示的记录下标(begin和end, 其中begin从0开始)
	int I_RecordBegin = (I_PageIndex - 1) * I_PageLimit;
	// Gives an inclusive end index. With 45 records, page 3 begins at 40, and 40+20 exceeds 45, so
	// the end is 44. A full page 1 ends at 19.
	int I_RecordEnd = I_RecordBegin + I_PageLimit > I_RecordCount ? (I_RecordCount > 0 ? I_RecordCount - 1: 0) : (I_RecordBegin + I_PageLimit - 1);
	

	out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:100%;'>\r\n\t<table width=100% align=center valign=top >\t\r\n\t\t<tr>\t\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
	out.print(KBus.getLang("v.permission+v.report+v.result"));
	out.write(":</label>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\t<br>\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
	out.print(KBus.getLang("v.return"));
	out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
	out.print(KBus.getLang("v.export+v.report"));
	out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
	out.print(KBus.getLang("v.close"));
	out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
	out.print(KBus.getLang("v.file")+"/"+KBus.getLang("v.fold"));
	out.write("\", \"30%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
	out.print(KBus.getLang("v.userscope"));
	out.write("\", \"20%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
	out.print(KBus.getLang("v.permission+v.type"));
	out.write("\", \"50%\", \"\");\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
	out.print(KBus.getLang("v.page"));
	out.write("\", \"");
	out.print(KBus.getLang("v.record"));
	out.write("\", '");
	// The total record count is written into a quoted JS argument, and 0 is written when no rows
	// were collected.
	if (strResultPermis == null) {
		out.write("0");
	} else {
		out.write("" + strResultPermis.length);
	}
	out.write("', \"");
	out.print(I_PageLimit);
	out.write("\", \"");
	out.print(I_PageIndex);
	// doSelectPageIndex keeps the current page size. doSelectPageLimit sends no I_PageIndex, so
	// the server falls back to page 1.
	out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\t\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_permission_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",\"");
	out.print(toJsString(Tx_ParentFold));
	out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
	out.print(I_PageLimit);
	out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_permission_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",\"");
	out.print(toJsString(Tx_ParentFold));
	out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");
	if (strResultPermis != null) {
			// The loop bound is inclusive and matches I_RecordEnd. It runs only when rows were
			// collected, so the 0-record end value of 0 is never used to index an empty result.
			for (int i = I_RecordBegin; i <= I_RecordEnd; i++) {
				String _PATH = strResultPermis[i][0];
				String _USERID = strResultPermis[i][1];
				String _PERMISSION = "";
				// The stored permission list is comma-separated. Each piece is compared to the
				// fixed codes below, and a piece that matches none adds nothing.
				String[] _PERMIS = strResultPermis[i][2].split(",");	
				for(int x=0;x<_PERMIS.length;x++){						
					if(KStringTools.toInt(_PERMIS[x])==512){
						_PERMISSION += KBus.getLang("v.pfullcontrol")+",";
					}else if(KStringTools.toInt(_PERMIS[x])==256){
						_PERMISSION += KBus.getLang("v.pmodifypermission")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==128){
						_PERMISSION += KBus.getLang("v.pdeletefile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==64){
						_PERMISSION += KBus.getLang("v.pmodifyfile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==32){
						_PERMISSION += KBus.getLang("v.pdownloadfile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==16){
						_PERMISSION += KBus.getLang("v.pprintfile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==8){
						_PERMISSION += KBus.getLang("v.ppreviewfile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==4){
						_PERMISSION += KBus.getLang("v.pcreatefile")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==2){
						_PERMISSION += KBus.getLang("v.pcreatefold")+",";			
					}else if(KStringTools.toInt(_PERMIS[x])==1){
						_PERMISSION += KBus.getLang("v.pvisible")+",";			
					}							
				}
				// The trailing comma is removed, so "512,1" becomes the two labels joined by one
				// comma. If no code matched, the v.null label is shown instead.
				if(_PERMISSION==null || _PERMISSION.length()==0){
					_PERMISSION = KBus.getLang("v.null");
				}else{
					_PERMISSION = _PERMISSION.substring(0,(_PERMISSION.length()-1));
				}
					

	out.write("\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
	out.print(toJsString(String.valueOf(_PATH)));
	out.write("\",\"");
	out.print(JspTools.getUserHtml(_USERID));
	out.write("\", \"");
	out.print(_PERMISSION);
	out.write("\");\r\n\t");

			}	
		}

	// The export link sends only Tx_ParentFold, so it carries no page or page-size state.
	out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n/**  导出结果 ***/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/filereport/permission/page_report_permission_result.jsp\");\t\r\n\turl.put(\"Tx_ParentFold\",\"");
	out.print(toJsString(Tx_ParentFold));
	out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_permission.jsp\";\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
  // SkipPageException is passed over silently. Any other failure discards buffered output and is
  // handed to handlePageException.
  if (!(t instanceof javax.servlet.jsp.SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      try {
        out.clearBuffer();
      } catch (java.io.IOException e) {}
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  }
} finally {
  // Runs on every path, so the page context is released even after an exception.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
  }
}
