/*
 * Renders a file-picker dialog page that lists the files the current user's file log records
 * within the last N days, with paging and either single or multiple selection. The number of days
 * comes from the I_InputDays parameter or, if that is empty, from a saved personal setting
 * (default 90). A non-empty parameter is saved back to that setting. Log rows are reduced to paths
 * that are files, then sliced by page, and each path is emitted as a JavaScript Datagrid_AddRow
 * call. Every request value or path written into HTML or script passes through escapeJs or
 * escapeHtml, or both when it is nested.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005flist_005foperation_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared JSP factory that supplies and later takes back the PageContext used in each _jspService
   * call.
   */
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

  /**
   * Caches the EL expression factory and the annotation processor from the servlet context once
   * per servlet instance; _jspService does not read either field.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  //*** 转义后可安全放入 JS 字符串或 HTML 属性 ****
  private static String escapeJs(String value) {
    // Null passes straight through, so callers that print the result with out.print write the text
    // "null".
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '"': case '\'': case '<': case '>': case '&':
          sb.append(String.format("\\u%04x", (int) c));
          break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Entity-encodes the five HTML-significant characters for use in attribute values and element
   * text; for example <a> becomes &lt;a&gt;.
   */
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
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
      // The arguments give no error page, a session, an 8192-byte buffer and autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n\r\n");
		String t_UserId = KBus.getThreadUserId();		
	
		// I_InputDays stays null or empty when absent, which selects the stored-preference branch
		// below; a missing I_Type becomes "".
		String t_InputDays = JspTools.getPara(request,"I_InputDays");
		String t_Type = ( JspTools.getPara(request, "I_Type")==null ? "" : JspTools.getPara(request, "I_Type") );	
		
		if(t_InputDays==null || t_InputDays.length()==0){
			// Reads the user's saved day count, and falls back to 90 when nothing is saved.
			t_InputDays = (String)KBus.invoke("UserModel","getPersonalParameter", new Object[]{KBus.getThreadUserId(),"File.DesktopOperation"});
			if(t_InputDays==null || t_InputDays.length()==0){
				t_InputDays = "90";		
			}
		}else{
			// Saves any supplied day count as the personal setting, so a later request without
			// I_InputDays reuses it.
			KBus.invoke("UserModel","setPersonalParameter", new Object[]{KBus.getThreadUserId(),"File.DesktopOperation",t_InputDays});			
		}
		
		// Window start is today's midnight minus days times 86,400,000 ms; with 90 days it is
		// midnight 90 days before today.
		String StartTime = KTimeTools.Long2String( KTimeTools.String2Long( KTimeTools.parseDate(KTimeTools.getTimeString())+" 00:00:00" )-KStringTools.toLong(t_InputDays)*24*60*60*1000 );
		// Window end is the next midnight, so entries logged anywhere in today are still inside
		// the range.
		String EndTime  =  KTimeTools.Long2String( KTimeTools.String2Long( KTimeTools.parseDate(KTimeTools.getTimeString())+" 00:00:00" )+24*60*60*1000 );
	
		String t_SelectType = ( JspTools.getPara(request, "Tx_SelectType")==null ? "" : JspTools.getPara(request, "Tx_SelectType") );
	
		//*** 第几页，每页的记录 默认20 ****
		int I_PageIndex = ( JspTools.getPara(request, "I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"),1) );
		// A missing I_PageIndex or I_PageLimit falls back to 1 or 20, and the same values are
		// passed to KStringTools.toInt as fallbacks.
		int I_PageLimit = ( JspTools.getPara(request, "I_PageLimit" )==null ? 20: KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"),20) );		

		// -1 is the fallback passed to toInt when I_Type does not give a number; the result is
		// passed on to getFileLog as its type argument.
		int Type = KStringTools.toInt(t_Type,-1);
		//***** 抓取数据 ****
		String LogData[][] = (String[][])KBus.invoke("FileLogModel","getFileLog",new Object[]{t_UserId,"",StartTime,EndTime,Type,-1,-1});

		String Path[] = null;
		// When the log call returns null, Path stays null, so the page shows zero records and adds
		// no rows.
		if(LogData!=null){
			//***** 将FilePath数据放在Path数组里面 ****
			String[] TmpPath = new String[LogData.length];
			for(int i=0;i<LogData.length;i++){

				// Column 1 of each log row holds the path. Rows whose path is empty, or which
				// PublicFileModel.isFile does not confirm, leave a null slot in TmpPath.
				if(LogData[i][1]!=null && LogData[i][1].length()!=0){
					if( (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{LogData[i][1]}) ){	//*** 判断该记录是否为文件
						TmpPath[i] = LogData[i][1];
					}				
				}
			}
			
			//*** 事先删除空记录  *****
			TmpPath = KStringTools.stringsClear(TmpPath);
		
			//*** 去除重复记录  ******		
			Path = KStringTools.stringsClear(TmpPath,true);
		}

		Object PathInfo[][] = null;

		int i=0;	
		//******* 判断多选单选  **********/ 	
		boolean isSelectMulti = false;
		// Single-select types, an empty type and any unrecognised type all leave isSelectMulti
		// false, which gives radio buttons. Only the three Multi types give checkboxes. The
		// matching ignores case.
		if( t_SelectType.equalsIgnoreCase("OneFold")    ||
			t_SelectType.equalsIgnoreCase("OneFile")    ||
			t_SelectType.equalsIgnoreCase("OneFoldOrFile")	) {
			//*** 单选 ****
		}else if( t_SelectType.equalsIgnoreCase("MultiFold")  ){
			isSelectMulti = true;
		}else if( t_SelectType.equalsIgnoreCase("MultiFile") ){
			isSelectMulti = true;
		}else if( t_SelectType.equalsIgnoreCase("MultiFoldOrFile") ){
			isSelectMulti = true;
		}

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n<div style=\"text-align:right\">");
      out.print(KBus.getLang("m.000136"));
      out.write(":&nbsp;<input name=\"days\" id=\"days\" style=\"width:25px;align:right;margin-right:2px;\" value=\"");
      out.print(escapeJs(t_InputDays));
      out.write("\"></div>\r\n<div id=DataGrid_Div></div>\r\n<div style='height:25px;'>\r\n\t<!-- 分页区域 -->\r\n\t<div style='float:left; margin-left: 5px; ' >\r\n\t\t");
      // Select-all and invert links appear only in multi-select mode, since they act only on
      // checkboxes.
      if(isSelectMulti){
      out.write("\r\n\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t");
 } 
      out.write("\r\n\t</div>\r\n\t<div id=\"PageBar\" style='height:20px;' align=right></div>\r\n</div>\t\t\r\n<div>\t\r\n\t<div style='float:right;' >\r\n\t\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // The grid gets three columns: selector (8%), name (35%) and location (57%).
      out.write("</button>\r\n\t</div>\r\n</div>\r\n\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 **/\r\n\tvar ContextHeight = document.body.clientHeight-80;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格  ****/\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"8%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"35%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"57%\",\"\");\t\t\r\n\t\r\n\t/** 初始化分页器  ****/\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page") );
      out.write("', '");
      out.print( KBus.getLang("v.record"));
      out.write("', '");
// The pager's total is the number of paths after filtering, not the raw log row count.
if(Path==null){out.write("0");}else{out.write(""+Path.length);}
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // Each paging handler reloads this page with the days, select type and type values, so the
      // filter survives navigation. doSelectPageLimit sends no page index, so the server falls
      // back to page 1.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\t\r\n\t\r\n\t/** 点击回车键按钮时，触发搜索函数 ***/\r\n\t$('#days').bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoRefresh();\r\n\t\t}\r\n\t});\r\n\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_list_operation.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\t\r\n\turl.put(\"I_InputDays\",\"");
      out.print(escapeJs(t_InputDays));
      out.write("\");\r\n\turl.put(\"Tx_SelectType\",\"");
      out.print(escapeJs(t_SelectType));
      out.write("\");\r\n\turl.put(\"I_Type\",\"");
      out.print(escapeJs(t_Type));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_list_operation.jsp\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\turl.put(\"I_InputDays\",\"");
      out.print(escapeJs(t_InputDays));
      out.write("\");\r\n\turl.put(\"Tx_SelectType\",\"");
      out.print(escapeJs(t_SelectType));
      out.write("\");\r\n\turl.put(\"I_Type\",\"");
      out.print(escapeJs(t_Type));
      // doRefresh keeps the current page index and limit but takes the day count from the box,
      // which the server then saves as the personal setting.
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\nfunction doRefresh(){\r\n\tvar days = $('#days').val();\r\n\tvar url = new KUrl(\"page_list_operation.jsp\");\r\n\turl.put(\"I_PageLimit\",\"");
      out.print(I_PageLimit);
      out.write("\");\r\n\turl.put(\"I_PageIndex\",\"");
      out.print(I_PageIndex);
      out.write("\");\r\n\turl.put(\"I_InputDays\",days);\r\n\turl.put(\"Tx_SelectType\",\"");
      out.print(escapeJs(t_SelectType));
      out.write("\");\r\n\turl.put(\"I_Type\",\"");
      out.print(escapeJs(t_Type));
      // The server-side loop below writes one block of JavaScript per visible path inside this
      // ready handler.
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n/** 添加记录  ****/\r\n$(document).ready(function(){\r\nvar FileInnerHTML=\"\";\r\nvar FoldInnerHTML=\"\";\r\n\t");

		//***** 获取页面的开始记录、结束记录 *****
		int TotalRecords = (Path==null ? 0 : Path.length);
		// StartRecord first holds a page number: it is kept if it lies between 1 and the last
		// page, (Total-1)/Limit+1, otherwise it becomes 1. With 0 records Java integer division
		// gives (-1)/20 = 0, so the last page is 1.
		int StartRecord = (I_PageIndex<=(TotalRecords-1)/I_PageLimit+1 && I_PageIndex>0) ? I_PageIndex : 1;
		// EndRecord is the inclusive last index. With 45 records, a limit of 20 and page 3, 40+20
		// > 45 gives 44; for page 2, 40 is not above 45, so it gives 39.
		int EndRecord = (StartRecord-1)*I_PageLimit+I_PageLimit>TotalRecords ? TotalRecords-1 : StartRecord*I_PageLimit-1;
		
		//*** 计算开始记录的下标  ******
		if(StartRecord>1){
			// StartRecord is reused from here as the first index, which is why EndRecord has to be
			// computed from the page number before this point; page 3 with a limit of 20 starts at
			// index 40.
			StartRecord = (StartRecord-1)*I_PageLimit;
		}else{
			StartRecord = 0;
		}
		if(Path!=null){
			String TmpHMTL ="";
			String TmpHMTL2 ="";
			String TmpHMTL3 ="";
			// With no records EndRecord is -1, so the loop body never runs.
			for(i=StartRecord;i<=EndRecord;i++){
				if(Path[i]==null || Path[i].length()==0) {
					continue;
				}

				//** 构造显示的图片 *******
				if(Path[i]!=null && Path[i].length()!=0){
					String path = Path[i];
					String name = KStringTools.getName(path);//路径的名称
					// The root path is shown as "/" and its icon is looked up by that name.
					if(Path[i]!=null && Path[i].equals("/")){name="/";}
					String icon = JspTools.getFileIconUrl(name);
					String parent = KStringTools.getParentPath(path);
					String selectevent = "";
					// isLocked is printed below as the text true or false, which getIconHtml
					// compares with the string 'true' to add the lock overlay.
					boolean isLocked = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{path});//当前文件是否已加锁
					String SelectHtml = "";
					if(isSelectMulti==false){
						// The path is HTML-escaped for the value attribute here, and the whole
						// input markup is JavaScript-escaped again where it is emitted.
						SelectHtml = "<input type=radio id='Radio_Select' name='Radio_Select' value='"+escapeHtml(path)+"'>";
					}else{
						SelectHtml = "<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value='"+escapeHtml(path)+"'>";
					}
					
      out.write("\r\n\t\t\t\tvar iconhtml = getIconHtml(\"");
      out.print(escapeJs(path));
      // isDir is always "false" here, so getIconHtml shows the name as plain text rather than as a
      // folder link.
      out.write("\",\"false\",\"");
      out.print(escapeJs(icon));
      out.write("\",\"");
      out.print(isLocked);
      out.write("\");\r\n\t\t\t\tvar location = \"");
      out.print(escapeJs(KStringTools.getParentPath(path)));
      out.write("\";\t\t\t\t\r\n\t\t\t\tvar parentHtml =\t\"");
      // The parent path is nested three levels deep. escapeJs makes it a JS string inside onclick,
      // escapeHtml then makes it fit the attribute, and the outer escapeJs makes the whole markup
      // fit the emitted JS string literal.
      out.print(escapeJs("<span>&nbsp;<a href='#' onclick='doOpenFold(\"" + escapeHtml(escapeJs(parent)) + "\")'>" + escapeHtml(parent) + "</a></span>"));
      out.write("\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      out.print(escapeJs(SelectHtml));
      out.write("\",iconhtml,parentHtml);\r\n\t");
				}		
			}
		}
	
      // Clicking a location link moves the dialog to the folder listing page, and passes the
      // parent window's select type along.
      out.write("\r\n});\r\n\r\n\r\n/*** 构造显示文件类型图片的一个table ****/\r\nfunction getIconHtml(NodePath, isDir, icon, isLocked){\t\t\r\n\tvar NodeName = NodePath.substring( NodePath.lastIndexOf(\"/\")+1 );\r\n\r\n\tvar IconHtml = '';\r\n\tIconHtml += \"<span style='width:20px;'>\";\r\n\tIconHtml +=\t\"<img  src=\"+icon+\" width=16 height=16>\";\t\t\r\n\tif(isLocked=='true'){\t/*** 如果该文件上了锁 ***/\t\t\t\r\n\t\tIconHtml += \"<img src='/kass/basic/file/image/lock.gif' style='width:16;height:16;position:relative;left:0px;top:0px;margin-left:-16px;'>\"\r\n\t}\r\n\tIconHtml += \"</span>\";\r\n\tif(isDir==\"false\"){\t\t\r\n\t\t/** 双击文件时，显示文件的属性 ***/\r\n\t\tIconHtml += \"<span>&nbsp;\"+NodeName.htmlESC()+\"</span>\";\t\t\t\r\n\t}else{\r\n\t\t/*** 双击文件夹时，进入该文件夹或者打开文件夹的属性 *******/\r\n\t\tIconHtml +=\t\"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ NodePath.htmlESC() +\"\\\") >\"+NodeName.htmlESC()+\"</a></span>\";\r\n\t}\r\n\treturn IconHtml;\r\n}\r\n\r\nfunction doOpenFold(path){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\t\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\twindow.location = url.toString();\r\n");
      out.write("}\r\n\r\n</script>\r\n\r\n\r\n<!-- 全选/反选 函数 -->\r\n<script>\r\nfunction Select_All(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 递交选择结果 ***/\r\nfunction doSelect(){\r\n\tvar isMultiSelect = false;\r\n\tif( \"");
      // doSelect gathers checked checkbox and radio values into a map keyed by path. It hands all
      // keys or only the first to KWin depending on these comparisons, then calls the parent's
      // doSelectJs and closes the dialog. When nothing is checked it returns without doing
      // anything.
      out.print(escapeJs(t_SelectType));
      out.write("\"==\"MultiFile\" || \"");
      out.print(escapeJs(t_SelectType));
      out.write("\"==\"MultiFold\" || \"");
      out.print(escapeJs(t_SelectType));
      out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\tisMultiSelect = true;\r\n\t}\r\n\t\r\n\tvar SelectedNodes = new HashMap();\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\t\r\n\t$(\"#DataGrid_Div\").find(\"input[type=radio]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\r\n\t\r\n\tif(SelectedNodes.size()<=0){\t\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\t/*** 设置选中的值存放在缓存里面  ***/\t\r\n\tif(isMultiSelect){\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNodes.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNodes.keys()[0] );\r\n\t}\r\n\t\r\n\t/*** 执行JS并关闭页面  ***/\t\r\n\tparent.doSelectJs();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is left alone. Any other throwable clears buffered, unsent output and is
      // passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context is returned to the factory even after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
