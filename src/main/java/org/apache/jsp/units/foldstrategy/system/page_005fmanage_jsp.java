/*
 * Renders the folder-strategy administration page. It fetches the strategy rows through KBus,
 * turns each row into a localized type label and a readable value, and writes HTML plus a jQuery
 * script that fills a data grid. Output is produced in one pass inside _jspService, so the grid
 * headers are emitted before the per-row Datagrid_AddRow calls, all inside one document-ready
 * function. Each row's radio button carries the id, path, type and value as attributes, which the
 * client-side doClick, doEdit and doDelete read back to open the modify or delete dialogs.
 * escapeHtml and escapeJs are layered on stored values according to how many contexts each value
 * passes through.
 */
package org.apache.jsp.units.foldstrategy.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

/**
 * Servlet for the page; all request work happens in _jspService, and no instance state is written
 * per request.
 */
public final class page_005fmanage_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance; it supplies the page context in _jspService and releases
   * it again in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns whatever list _jspx_dependants holds; no shown code assigns it.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Writes every risky character, including any whitespace, '=' and backtick, as a decimal
   * character reference, so the result is inert in quoted or unquoted attributes. For example, "a
   * b<" becomes "a&#32;b&#60;". Null is returned as null.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '`' || c == '=' || Character.isWhitespace(c)) {
        sb.append("&#").append((int) c).append(';');
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\') {
        sb.append("\\\\");
      } else if (c == '"') {
        sb.append("\\\"");
      } else if (c == '\'') {
        sb.append("\\'");
      } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || (int) c == 0x2028 || (int) c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspInit() {
    // Looks up the EL expression factory through the application context of this servlet's
    // context; _jspInit runs before any request is served.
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments are the servlet, request, response, no error page URL, a session required, an
      // 8192-character buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Each row is read as id, folder path, strategy type and strategy value in columns 0 to 3; a
	// null result leaves the grid with headers only.
	String[][] resultset = null;
	
	//获取所有策略
	resultset = (String[][])KBus.invoke("FoldStrategyModel","getAllFoldStrategy",null);
	
	

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\t<!-- 页面标题 !-->\r\n\t<div class='TitleDiv'><img src='/kass/units/foldstrategy/image/foldstrategy.gif'></img><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" > ");
      out.print(KBus.getLang("v.foldstrategy"));
      out.write("</label></div>\r\n\t<div class='SplitLine'></div>\r\n\t\r\n\t<br>\r\n\t<table width=80% align=center border=0>\r\n\t\t<tr><td>\r\n\t\t\t<div>");
      out.print(KBus.getLang("m.000333"));
      out.write("</div> <!-- m.000333=文件夹策略主要用于针对文件夹设置特殊限制. -->\r\n\t\t</td></tr>\r\n\t\t<tr><td>\r\n\t\t\t<!-- 电子表格区域 --->\r\n\t\t\t<div id=\"DataGrid_Div\" style='width:100%;height:300px;'></div>\r\n\t\t</td></tr>\r\n\t\t<tr><td>\r\n\t\t\t<!-- 按钮区域 --->\r\n\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t\r\n\t\t\t\t<button id='Btn_Add' onclick=\"doAdd()\">");
      out.print(KBus.getLang("v.add+v.strategy"));
      out.write("</button>\r\n\t\t\t\t<button id='Btn_Edit' disabled=\"true\" onclick=\"doEdit()\">");
      out.print(KBus.getLang("v.edit+v.strategy"));
      out.write("</button>\r\n\t\t\t\t<button id='Btn_Delete' disabled=\"true\" onclick=\"doDelete()\">");
      out.print(KBus.getLang("v.delete+v.strategy"));
      out.write("</button>\r\n\t\t\t\t<!--\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<button id='Btn_MoveUp' onclick=\"doMoveUp()\" disabled=\"true\">");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t\t\t<button id='Btn_MoveDown' onclick=\"doMoveDown()\" disabled=\"true\">");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\r\n\t\t\t\t-->\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n\t\t\t</div>\r\n\t\t</td></tr>\r\n\t</table>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.fold+v.location"));
      out.write("\", \"35%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.strategytype"));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.strategypara"));
      out.write("\", \"30%\", \"\");\t\r\n\t");

		// Each row emits one JavaScript block that builds four cell strings and adds them as a
		// grid row. The blocks land inside the ready function opened in the preceding write, after
		// the four headers are set.
		if( resultset!=null ){
			for(int i=0;i<resultset.length;i++){
				String id = resultset[i][0];
				String path = resultset[i][1];
				String strategyType = resultset[i][2];
				String strategyValue = resultset[i][3];
				
				//策略类型
				String sType = "";
				//策略值
				String sValue = "";
				
				//授予用户权限
				if( strategyType.equals("I_PermissionType") ){
					// sType and sValue stay empty for an unrecognised strategy type, so that row
					// shows blank type and parameter cells.
					sType = KBus.getLang("v.grantuserpermission");
					
					//用户范围
					String sUserID = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Pk_UserList"));
					
					//权限值
					String[] permValue =  ParameterTools.getParameterValue(strategyValue,"I_PermissionList").split(",");
					// Each comma-separated entry is compared with fixed values, and each match
					// appends its language label and a comma. An entry matching none of them adds
					// nothing. For example, "512,1" yields the full-control label, a comma and the
					// visible label once the trailing comma is cut.
					String sPerm = "";
					if( permValue!=null ){
						for(int j=0;j<permValue.length;j++){
							if( KStringTools.toInt(permValue[j])==512 ){
								sPerm += KBus.getLang("v.pfullcontrol") + ",";
							}else if( KStringTools.toInt(permValue[j])==256 ){
								sPerm += KBus.getLang("v.pmodifypermission") + ",";
							}else if( KStringTools.toInt(permValue[j])==128 ){
								sPerm += KBus.getLang("v.pdeletefile") + ",";
							}else if( KStringTools.toInt(permValue[j])==64 ){
								sPerm += KBus.getLang("v.pmodifyfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==32 ){
								sPerm += KBus.getLang("v.pdownloadfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==16 ){
								sPerm += KBus.getLang("v.pprintfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==8 ){
								sPerm += KBus.getLang("v.ppreviewfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==1 ){ //可见
								sPerm += KBus.getLang("v.pvisible") + ",";
							}else if( KStringTools.toInt(permValue[j])==2 ){
								sPerm += KBus.getLang("v.pcreatefold") + ",";
							}else if( KStringTools.toInt(permValue[j])==4 ){
								sPerm += KBus.getLang("v.pcreatefile") + ",";
							}
						}
					}
					// Drops the one trailing comma. If no entry matched, sPerm stays empty and
					// nothing is cut.
					if( sPerm.length()>0 ){
						sPerm = sPerm.substring(0,sPerm.length()-1);
					}
					// The user list is encoded above, but the "&nbsp;&nbsp;" here must stay raw
					// markup, so the whole sValue is never passed through escapeHtml.
					sValue = KBus.getLang("v.userscope") + ": " + sUserID + ".&nbsp;&nbsp;" + KBus.getLang("v.permission+v.type") + ":" +sPerm;
				}
				//允许上传的文件类型
				else if( strategyType.equals("Tx_AllowUpload") ){
					// Only this parameter is shown; it is escaped at the point it is read because
					// sValue is later written without escapeHtml.
					sType = KBus.getLang("v.allowupload");
					sValue = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_FileTypeList"));
				}
				//限制上传的时间
				else if( strategyType.equals("Dt_UploadTime") ){
					sType = KBus.getLang("v.limituploadtime");
					
					// Both bounds are escaped separately, and the localized "from" and "to" words
					// join them with spaces.
					String Dt_from = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_TimeStart"));
					String Dt_to = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_TimeStop"));
					sValue = KBus.getLang("v.from") + " " + Dt_from + " " + KBus.getLang("v.to") + " " + Dt_to;
				}
				//限制下载的时间
				else if( strategyType.equals("Dt_DownloadTime") ){
					sType = KBus.getLang("v.limitdownloadtime");
					
					
					// Same layout as the upload-time branch; only the type label differs.
					String Dt_from = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_TimeStart"));
					String Dt_to = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_TimeStop"));
					sValue = KBus.getLang("v.from") + " " + Dt_from + " " + KBus.getLang("v.to") + " " + Dt_to;
				}
				//创建者即管理员
				else if( strategyType.equals("Tx_CreateIsManager") ){
					sType = KBus.getLang("v.createismanager");
					
					//权限值
					String[] permValue =  strategyValue.split(",");
					String sPerm = "";
					if( strategyValue!=null ){
						for(int j=0;j<permValue.length;j++){
							if( KStringTools.toInt(permValue[j])==512 ){
								sPerm += KBus.getLang("v.pfullcontrol") + ",";
							}else if( KStringTools.toInt(permValue[j])==256 ){
								sPerm += KBus.getLang("v.pmodifypermission") + ",";
							}else if( KStringTools.toInt(permValue[j])==128 ){
								sPerm += KBus.getLang("v.pdeletefile") + ",";
							}else if( KStringTools.toInt(permValue[j])==64 ){
								sPerm += KBus.getLang("v.pmodifyfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==32 ){
								sPerm += KBus.getLang("v.pdownloadfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==16 ){
								sPerm += KBus.getLang("v.pprintfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==8 ){
								sPerm += KBus.getLang("v.ppreviewfile") + ",";
							}else if( KStringTools.toInt(permValue[j])==1 ){ //可见
								sPerm += KBus.getLang("v.pvisible") + ",";
							}else if( KStringTools.toInt(permValue[j])==2 ){
								sPerm += KBus.getLang("v.pcreatefold") + ",";
							}else if( KStringTools.toInt(permValue[j])==4 ){
								sPerm += KBus.getLang("v.pcreatefile") + ",";
							}
						}
					}
					if( sPerm.length()>0 ){
						sPerm = sPerm.substring(0,sPerm.length()-1);
					}
					sValue = sPerm;
				}	
				//限制文件夹最大上限
				else if( strategyType.equals("Tx_FoldSizeLimit") ){
					sType = KBus.getLang("v.foldsizelimit");
					// The limit is shown as stored, with no unit added by this code.
					sValue = escapeHtml(ParameterTools.getParameterValue(strategyValue,"Tx_MaxSize"));
				}
				//版本控制策略
				else if( strategyType.equals("Tx_VersionControl") ){
					sType = KBus.getLang("v.setversioncontrolstrategy");
					
					// The three recognised control types are matched ignoring case. Any other
					// value leaves sValue empty, and only the maximum-versions type adds a number
					// after its message.
					String vType = ParameterTools.getParameterValue(strategyValue,"Tx_VersionControlType");
					if( vType.equalsIgnoreCase("OverwriteDisabled") ){
						sValue = KBus.getLang("m.000596");
					}else if( vType.equalsIgnoreCase("CreateVersionDisabled") ){
						sValue = KBus.getLang("m.000597");
					}else if( vType.equalsIgnoreCase("MaximumVersionLimited") ){
						String max = escapeHtml(ParameterTools.getParameterValue(strategyValue,"I_MaximumVersions"));
						sValue =  KBus.getLang("m.000598") + ":" + max;
					}
				}
				
				

      out.write("\r\n\t\t\t\r\n\t\t\tvar data1 = \"<input type='radio' id='Radio_Select' onclick='doClick(this)' name='Radio_Select' Pk_Id = '");
      out.print(escapeJs(escapeHtml(id)));
      out.write("'  Tx_Path=\\\"");
      out.print(escapeJs(escapeHtml(path)));
      out.write("\\\" Tx_StrategyType='");
      out.print(escapeJs(escapeHtml(strategyType)));
      out.write("' Tx_StrategyValue=\\\"");
      out.print(escapeJs(escapeHtml(strategyValue)));
      out.write("\\\">\";\r\n\t\t\tvar data2 = \"<a href='#' onclick=KWin.Page_FileDetail(\\\"");
      // The path passes through three contexts: the JS string given to Page_FileDetail, the
      // onclick attribute and the outer data2 literal. Hence the escapes run inside out as JS,
      // then HTML, then JS. For example, "a\b" becomes "a\\b", then "a\\\\b" in the script source.
      out.print(escapeJs(escapeHtml(escapeJs(path))));
      out.write("\\\")>");
      out.print(escapeJs(escapeHtml(path)));
      out.write("</a>\";\r\n\t\t\tvar data3 = \"");
      // sType and sValue get only escapeJs, because sValue holds deliberate markup ("&nbsp;").
      // Every part of them taken from strategyValue was already passed through escapeHtml where it
      // was read.
      out.print(escapeJs(sType));
      out.write("\";\r\n\t\t\tvar data4 = \"");
      out.print(escapeJs(sValue));
      // The cells are passed in header order, so data1 to data4 fill the radio, path, type and
      // parameter columns set up earlier.
      out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3,data4);\r\n\t\t\t\r\n\t\t\t");

			}
		}
		
	
      // Closes the ready function and defines the dialog openers. doAdd passes no parameters, so
      // the modify page opens empty.
      out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\n\t/******* 添加一条文件夹策略  **********/\r\n\tfunction doAdd(){\r\n\t\tvar width = 400;\r\n\t\tvar height = 200;\r\n\t\tvar title = \"");
      out.print(KBus.getLang("v.add+v.strategy"));
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/foldstrategy/system/page_modify_foldstrategy.jsp\");\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\t/******* 编辑一条文件夹策略  **********/\r\n\tfunction doEdit(){\r\n\t\t\r\n\t\tif(CurrentObj==null){\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar width = 400;\r\n\t\tvar height = 200;\r\n\t\tvar title = \"");
      out.print(KBus.getLang("v.edit+v.strategy"));
      // doEdit copies the four attributes of the selected radio into the URL and adds
      // B_IsModify=true. attr() returns them decoded, so the modify page receives the stored text.
      out.write("\";\r\n\t\t\r\n\t\t\r\n\t\tvar Tx_Path = CurrentObj.attr(\"Tx_Path\");\r\n\t\tvar Tx_StrategyType = CurrentObj.attr(\"Tx_StrategyType\");\r\n\t\tvar Tx_StrategyValue = CurrentObj.attr(\"Tx_StrategyValue\");\r\n\t\tvar Pk_Id = CurrentObj.attr(\"Pk_Id\");\r\n\t\t\r\n\t\tvar url = new KUrl(\"/kass/units/foldstrategy/system/page_modify_foldstrategy.jsp\");\r\n\t\turl.put(\"Pk_Id\",Pk_Id);\r\n\t\turl.put(\"Tx_Path\",Tx_Path);\r\n\t\turl.put(\"Tx_StrategyType\",Tx_StrategyType);\r\n\t\turl.put(\"Tx_StrategyValue\",Tx_StrategyValue);\r\n\t\turl.put(\"B_IsModify\",\"true\");\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\t/******* 删除一条文件夹策略  **********/\r\n\tfunction doDelete(){\r\n\t\t\r\n\t\tif(CurrentObj==null){\r\n\t\t\treturn;\r\n\t\t}\r\n\t\t\r\n\t\tvar width = 300;\r\n\t\tvar height = 200;\r\n\t\tvar title = \"");
      out.print(KBus.getLang("v.delete+v.strategy"));
      // Delete sends only the row id to the delete action page, shown in a smaller 300-pixel-wide
      // dialog.
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/foldstrategy/system/action_delete_foldstrategy.jsp\");\r\n\t\tvar Pk_Id = CurrentObj.attr(\"Pk_Id\");\t\t\r\n\t\turl.put(\"Pk_Id\",Pk_Id);\t\t\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\r\n\t/***\r\n\tfunction doMoveUp(){\r\n\t\tif(CurrentObj==null){\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar Pk_Id = CurrentObj.attr(\"Pk_Id\");\r\n\t\tvar tmpPriority = parseInt( CurrentObj.attr(\"I_Priority\") );\t\t\r\n\t\tvar I_Priority = 1;\r\n\t\tif(tmpPriority<=1){\r\n\t\t\treturn;\r\n\t\t}else{\r\n\t\t\tI_Priority = tmpPriority-1;\r\n\t\t}\r\n\t\tdoMove(Pk_Id , I_Priority);\r\n\t}\r\n\t\r\n\tfunction doMoveDown(){\r\n\t\tif(CurrentObj==null){\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar Row = $('#DataGrid_Div').Datagrid_GetSize();\r\n\t\tvar Pk_Id = CurrentObj.attr(\"Pk_Id\");\r\n\t\tvar tmpPriority = parseInt( CurrentObj.attr(\"I_Priority\") );\r\n\t\tvar I_Priority = 1;\r\n\t\tif(tmpPriority>=Row){\r\n\t\t\treturn;\r\n\t\t}else{\r\n\t\t\tI_Priority = tmpPriority+1;\r\n\t\t}\r\n\t\t\r\n\t\tdoMove(Pk_Id , I_Priority);\r\n\t}\r\n\t\r\n\tfunction doMove(Pk_Id , Priority){\r\n\t\tvar url = new KUrl(\"/kass/units/foldstrategy/system/action_move_foldstrategy.jsp\");\t\t\t\r\n");
      // CurrentObj is set by doClick when a radio is chosen. The Edit and Delete buttons start
      // disabled and are enabled there, so both functions see a selection.
      out.write("\t\turl.put(\"Pk_Id\",Pk_Id);\r\n\t\turl.put(\"I_Priority\",Priority);\t\t\r\n\t\tKWin.Dialog_Open(window, \"\", url.toString(),300,200);\r\n\t}\r\n\t***/\r\n\r\n\t\r\n\tvar CurrentObj = null;\r\n\tfunction doClick(obj){\r\n\t\tCurrentObj = $(obj);\r\n\t\tif(CurrentObj!=null){\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\" , false);\r\n\t\t\t$(\"#Btn_Edit\").attr(\"disabled\" , false);\r\n\t\t\t\r\n\t\t\t/**\r\n\t\t\tif(CurrentObj.attr(\"I_Priority\")==\"1\"){\r\n\t\t\t\t$(\"#Btn_MoveUp\").attr(\"disabled\" , true);\r\n\t\t\t}else{\r\n\t\t\t\t$(\"#Btn_MoveUp\").attr(\"disabled\" , false);\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tif( parseInt( CurrentObj.attr(\"I_Priority\") )== $('#DataGrid_Div').Datagrid_GetSize() ){\r\n\t\t\t\t$(\"#Btn_MoveDown\").attr(\"disabled\" , true);\r\n\t\t\t}else{\r\n\t\t\t\t$(\"#Btn_MoveDown\").attr(\"disabled\" , false);\r\n\t\t\t}\r\n\t\t\t***/\t\r\n\t\t}else{\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\" , true);\r\n\t\t\t$(\"#Btn_Edit\").attr(\"disabled\" , true);\r\n\t\t\t//$(\"#Btn_MoveUp\").attr(\"disabled\" , true);\r\n\t\t\t//$(\"#Btn_MoveDown\").attr(\"disabled\" , true);\r\n\t\t}\r\n\t}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling; any other throwable goes to the
      // page's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered output is cleared first, so partial page text is not sent ahead of the error
        // response; an IOException from clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so the page context obtained at the start is always
      // handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
