/*
 * Builds the permission-rule manager page for one file or folder path. It reads the current user,
 * the Tx_Path and B_IsAdmin parameters, and the path's rule list and inheritance flags through
 * KBus model calls. It then writes HTML and JavaScript in which each rule becomes one datagrid
 * row. The emitted client functions open dialogs or action pages that add, edit, delete, move,
 * import or report rules. Each of them passes the same escaped path and the computed admin flag
 * along. The server decides which rows can be selected and which buttons are hidden, and the
 * browser enables buttons as checkboxes change.
 */
package org.apache.jsp.basic.system.permission;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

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

/**
 * A Jasper HttpJspBase servlet: the container calls _jspInit once, then _jspService for each
 * request.
 */
public final class page_005fpermission_005fmanager_jsp
  extends HttpJspBase
  implements JspSourceDependent
{
  /**
   * One shared JspFactory serves every instance; _jspService takes its page context from it and
   * returns that context in the finally block.
   */
  private static final JspFactory _jspxFactory;
  /**
   * getDependants hands this list back to the container as it is; nothing in this class fills it.
   */
  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;
  
  static
  {
    // Runs once when the class loads, so the factory exists before any _jspInit or _jspService
    // call.
    _jspxFactory = JspFactory.getDefaultFactory();
  }
  
  /**
   * Reports the files this page depends on; the container can use the list to decide when to
   * reload the page.
   */
  public Object getDependants()
  {
    return _jspx_dependants;
  }
  
  /**
   * Needs the servlet config, so it can only run after the container has set the servlet up; both
   * values come from the servlet context shared by the application.
   */
  public void _jspInit()
  {
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    this._jsp_annotationprocessor = ((AnnotationProcessor)getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName()));
  }
  
  /**
   * Holds no resources of its own, so there is nothing to release when the servlet is destroyed.
   */
  public void _jspDestroy() {}
  
  /**
   * Writes the whole page in a single pass. Every KBus lookup runs while the response is being
   * written, so a failing lookup partway through reaches the catch block after part of the page is
   * already buffered.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // These locals are declared outside the try so the catch and finally blocks can reach the
    // writer and page context; they stay null if setup fails first.
    ServletContext _jspx_application = null;
    Object page = this;
    
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      // The content type and charset must be set before the page context supplies its writer;
      // otherwise the utf-8 charset would not apply to the output.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush when that buffer fills.
      PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      
      _jspx_page_context = pageContext;
      ServletContext application = pageContext.getServletContext();
      ServletConfig config = pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      
      JspWriter out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n\r\n");
      
	// The user id comes from the calling thread's context rather than from the request; the admin
	// check and the hasPermission call below both use it.
	String userId = KBus.getThreadUserId();
	String path = JspTools.getPara(request, "Tx_Path");
	String isAdmin = JspTools.getPara(request, "B_IsAdmin");
	// the flag counts for the administrator or a user with the control panel's Permission item, as the rule actions decide
	isAdmin = String.valueOf("true".equalsIgnoreCase(isAdmin) && (userId.equals(KBus.invoke("UserModel", "getAdminUser", new Object[0]))
		|| (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[]{userId, "Permission"})));
	// A missing or empty Tx_Path becomes "", so the equals calls and model lookups below never get
	// a null path. At this point isAdmin holds the text "true" or "false", and it is written
	// verbatim into every B_IsAdmin parameter of the emitted script.
	if( path==null || path.length()==0 )
		path = "";
		
	((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{path})).booleanValue();
	
	/** 权限规则 ***/
	String[] ruleIds = (String[]) KBus.invoke("PermissionModel", "getPermissionRules", new Object[]{path});
	
	/** 检查是否可以编辑权限规则的优先级 ***/
	boolean isInheritFromParent = (Boolean) KBus.invoke("PermissionModel", "isInheritFromParent", new Object[]{path});
	// The rule ids and both flags are read once, before any HTML is written. They decide the
	// selected options of the two selects, whether the priority select is shown, and which rows
	// get a checkbox.
	boolean canModifyInheritRulePrior = (Boolean) KBus.invoke("PermissionModel", "canModifyInheritRulePrior", new Object[]{path});
	
	
	

      // The script files load before the markup; Datagrid.js and Timer.js supply the Datagrid_*
      // and oneTime calls that the later script relies on.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Timer.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n<div id='div0'>\r\n\t<div id='div1' style='float:left'>");
      out.print(KBus.getLang("v.permissionrulelist"));
      out.write(":&nbsp;&nbsp;</div>\r\n\t<div id='div2' style='float:left; display:none; overflow: hidden; white-space:nowrap; text-overflow:ellipsis;'>");
      // The root "/" is shown as it is; any other path shows only its last name, HTML-escaped, in
      // the title area.
      if( path.equals("/") ){ out.write(path);
      }else{ out.write(JspTools.htmlESC(KStringTools.getName(path)));
      }
      // Each select marks exactly one option as selected: value 1 when the flag is true and value
      // 0 when it is false.
      out.write("</div>\r\n\t<div style='text-align:right'>\r\n\t\t<!-- m.000213=继承上级权限规则 -->\r\n\t\t<select style='width:auto;' id='Select_IsInherit' onchange='doSelectIsInherit();'>\r\n\t\t\t<option value=1 ");
      if( isInheritFromParent ){ out.write("selected");
      }
      out.write(62);
      out.print(KBus.getLang("m.000213"));
      out.write("</option>\r\n\t\t\t<option value=0 ");
      if( !isInheritFromParent ){ out.write("selected");
      }
      out.write(62);
      out.print(KBus.getLang("m.000220"));
      out.write("</option>\r\n\t\t</select>\t\t\t\t\t\t\t\r\n\t\t<select style='width:auto;' id='Select_ModifyInheritRulePrior' onchange='doModifyInheritRulePrior();'>\r\n\t\t\t<option value=1 ");
      // Same pattern as the inherit select, driven by canModifyInheritRulePrior; the change
      // handlers below read back "0" or "1".
      if( canModifyInheritRulePrior ){ out.write("selected");
      }
      out.write(62);
      out.print(KBus.getLang("v.allowedadjustpriority"));
      out.write("</option>\r\n\t\t\t<option value=0 ");
      if( !canModifyInheritRulePrior ){ out.write("selected");
      }
      out.write(62);
      out.print(KBus.getLang("v.forbidadjustpriority"));
      // The rule buttons all call client functions defined further down; Edit, Delete, Up, Down
      // and MoveTo start disabled once the ready handler runs.
      out.write("</option>\r\n\t\t</select>\r\n\t</div>\r\n</div>\r\n\r\n<!-- 权限规则 -->\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px; margin-top:5px;\"></div>\t\r\n\t\r\n<div style=\"width:100%;height:20px;margin-top:10px;\">\r\n\t<div style='float:left'>\r\n\t\t<button id=\"Button_Add\" onclick=\"permission_add()\">");
      out.print(KBus.getLang("v.add+v.rule"));
      out.write("</button>\r\n\t\t<button id=\"Button_Edit\" onclick=\"permission_edit()\">");
      out.print(KBus.getLang("v.edit+v.rule"));
      out.write("</button>\r\n\t\t<button id=\"Button_Delete\" onclick=\"permission_delete()\">");
      out.print(KBus.getLang("v.delete+v.rule"));
      out.write("</button>\r\n\t\t<button id=\"Button_Up\" onclick=\"permission_moveup()\">");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t<button id=\"Button_Down\" onclick=\"permission_movedown()\">");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\t\r\n\t\t<button id=\"Button_MoveTo\" onclick=\"permission_moveto()\">");
      out.print(KBus.getLang("v.moveto"));
      out.write("</button>\r\n\t</div>\r\n\t\r\n\t<div style='float:right'>\r\n\t\t");
      // The import button only exists when FileTemplateModel is registered; the later jQuery hide
      // on #Button_ImportPermission then matches nothing, which jQuery treats as a no-op.
      if( KBus.hasModel("FileTemplateModel") ){
      out.write("\r\n\t\t\t<button id=\"Button_ImportPermission\" onclick=\"doImportPermissionTemplate()\">");
      out.print(KBus.getLang("m.000480"));
      out.write("</button> <!-- m.000480=从权限模板导入 -->\r\n\t\t");
      }
      out.write("\r\n\t\t<button id=\"Button_PermissionReport\" onclick=\"permission_report()\">");
      out.print(KBus.getLang("v.permissionreport"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id=\"Button_Close\" onclick=\"KWin.Dialog_Close(window)\" style='display:none;'>");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n\t</div>\r\n</div>\t\t\r\n\r\n<!--\t这里放置其他的DIV内容 !-->\r\n<Div style=\"width:0;height:0;display:none;\" id='HiddenIframes'>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script type=\"text/javascript\">\r\n/********************************  权限管理初始化操作相关js行数 ********************************/\r\n\r\n$(document).ready(function(){\r\n\t");
      // The priority select only matters while rules are inherited, so it is shown or hidden to
      // match isInheritFromParent when the page first loads.
      if( isInheritFromParent ){
      out.write("\r\n\t\t$(\"#Select_ModifyInheritRulePrior\").show();\r\n\t");
      }else{
      out.write("\r\n\t\t$(\"#Select_ModifyInheritRulePrior\").hide();\r\n\t");
      }
      // The emitted script gives div2 whatever width is left after the label and both selects,
      // minus 20, so a long name is cut off with an ellipsis instead of wrapping.
      out.write("\r\n\t\r\n\tvar width = $('#div0').width() - $('#div1').width() - $('#Select_IsInherit').width() - $('#Select_ModifyInheritRulePrior').width() - 20;\r\n\t$('#div2').css({\"width\": width});\r\n\t$('#div2').show(); \r\n});\r\n$(document).ready(function(){\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\r\n\t/*************** 设置表头 ************/\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.priority"));
      out.write("\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.userscope"));
      out.write("\", \"16%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.usescope"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.permissiontype"));
      out.write("\", \"36%\",\"\");\r\n\t\r\n\t");
      // With AdvancePermissionModel there are 7 columns, otherwise 6; the Datagrid_AddRow calls
      // below pass 7 or 6 cells under the same test, so rows always match the header.
      if( KBus.hasModel("AdvancePermissionModel") ){
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.advancelimit"));
      out.write("\", \"8%\",\"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.rule+v.type"));
      out.write("\", \"8%\",\"\");\r\n\t");
      }else{ 
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.rule+v.type"));
      out.write("\", \"8%\",\"\");\r\n\t");
      } 
      out.write("\r\n\t\r\n\t");
      // Emits one block of client script per rule id, in the order the model returns them; a null
      // array emits no rows, and null entries are skipped.
      if( ruleIds != null ){ 
			for(int  i=0; i<ruleIds.length; i++){
				if( ruleIds[i]==null )
					continue; 					
				
				// Four more model calls are made for each rule, so the number of lookups grows
				// with the rule count.
				String rulePath = (String) KBus.invoke("PermissionModel", "getPermissionRule_Path", new Object[]{ruleIds[i]});
				int limitScope = (Integer) KBus.invoke("PermissionModel", "getPermissionRule_LimitScope", new Object[]{ruleIds[i]});
				String[] limitUsers = (String[]) KBus.invoke("PermissionModel", "getPermissionRule_LimitUsers", new Object[]{ruleIds[i]});
				// Joins the limited users with commas, for example {"u1","u2"} gives "u1,u2"; a
				// null or empty array leaves the cell text empty.
				String limitUserList = "";
				if( limitUsers!=null ){
					for(int  j=0; j<limitUsers.length; j++){
						if( limitUserList.length()==0 ){
							limitUserList = limitUserList + limitUsers[j];
						}else{
						   	limitUserList = limitUserList + "," + limitUsers[j];
						}
					}
				}

				/** 获取 所有的 权限类型 ***/
				int permissions[] = (int[]) KBus.invoke("PermissionModel", "getPermissionRule_Permissions", new Object[]{ruleIds[i]});	
				
				/****获取高级授权条件  *****/
				String advanceRuleXml = (String) KBus.invoke("PermissionModel", "getPermissionRule_AdvanceRuleXml", new Object[]{ruleIds[i]});


				// Turns the scope code into a language key; for example 5 selects v.scopechildall,
				// and any code outside 0 to 7 falls back to v.null.
				String limitScopeText = "";
				if( limitScope==0)
					limitScopeText = KBus.getLang("v.scopeselffile");
				else if( limitScope==1)
					limitScopeText = KBus.getLang("v.scopeselffold");
				else if( limitScope==2)
					limitScopeText = KBus.getLang("v.scopeall");
				else if( limitScope==3)
					limitScopeText = KBus.getLang("v.scopeselffoldandchildfold");
				else if( limitScope==4)
					limitScopeText = KBus.getLang("v.scopeselffoldandchildfile");
				else if( limitScope==5)
					limitScopeText = KBus.getLang("v.scopechildall");
				else if( limitScope==6)
					limitScopeText = KBus.getLang("v.scopechildfold");
				else if( limitScope==7)
					limitScopeText = KBus.getLang("v.scopechildfile");
				else
					limitScopeText = KBus.getLang("v.null"); 
						
				
				// A rule whose own path equals the page path counts as local; any other rule was
				// inherited from a parent path and is labelled as inherited.
				String Type = "";
				if( rulePath.equals(path) ){
					Type = KBus.getLang("v.local+v.rule");
				}else{
					Type = KBus.getLang("v.inherit+v.rule");
				}
					      out.write("\r\n\t\t\t\t/**** 设置选中控件 ****/\r\n\t\t\t\t");
 // Local rules always get a checkbox with isLocal='true'. Inherited rules get one with
 // isLocal='false' only when their priority may be changed; otherwise the cell is empty, so that
 // row can never be selected, moved or deleted.
 if( rulePath.equals(path) ){ 
				      out.write("\r\n\t\t\t\t\tvar checkBoxHtml = \"<input type='checkbox' id='check_permission' name='check_permission' onClick='doClick(this)' isLocal='");
 out.print(rulePath.equals(path));
				      out.write("'>\";\r\n\t\t\t\t");
 } else{ 
				      out.write("\r\n\t\t\t\t\t");
 if( canModifyInheritRulePrior ){ 
				      out.write("\r\n\t\t\t\t\t\tvar checkBoxHtml = \"<input type='checkbox' id='check_permission' name='check_permission' onClick='doClick(this)' isLocal='");
 out.print(rulePath.equals(path));
				      out.write("'>\";\r\n\t\t\t\t\t");
 } else{ 
				      out.write("\r\n\t\t\t\t\t\tvar checkBoxHtml = \"\";\r\n\t\t\t\t\t");
 } 
				      out.write("\r\n\t\t\t\t");
 } 
				      out.write("\r\n\t\t\t\t\r\n\t\t\t\t/**** 设置用户账号 *********/\r\n\t\t\t\tvar limitUser = \"");
      // The joined user list is placed inside a double-quoted JavaScript string literal.
      out.print( limitUserList);
      out.write("\";\r\n\t\t\t\t/**** 设置用户的满足条件的权限结果 *********/\t\t\r\n\t\t\t\tvar permissionType = \"\";\r\n\t\t\t\t\r\n\t\t\t\t/**** 先将权限类型集合,转为一个字符串,例如：1,2,4,8... *****/\r\n\t\t\t\t");
 
						// Emits one append statement per permission code, each followed by a
						// comma; the client then removes the trailing comma, so codes {3,5} become
						// "3,5," and then "3,5".
						if( permissions!=null ){
							for(int k=0; k<permissions.length; k++){
      out.write("\r\n");
      out.write("\t\t\t\t\t\t\tpermissionType += \"");
      out.print( permissions[k]);
      out.write(",\";\t\t\t\t\r\n");
      out.write("\t\t\t\t");
 			}
						}
      // The client sends the joined codes to ajax_parse_permissiontype.jsp and reads one
      // "true"/"false" flag per right. Labels are appended in a fixed order starting with full
      // control, each followed by a comma, and the last comma is then removed.
      out.write("\r\n\t\t\t\t\r\n\t\t\t\tif(permissionType.length>0)\r\n\t\t\t\t\tpermissionType = permissionType.substring(0,permissionType.length-1);\t\t\t\t\t\r\n\t\t\t\tvar parsePermissionType = Ajax(\"ajax/ajax_parse_permissiontype.jsp\", {\"I_PermissionType\":permissionType});\r\n\t\t\t\tvar Visible = parsePermissionType.get(\"Visible\");\t\t\t\t\r\n\t\t\t\tvar CreateDir = parsePermissionType.get(\"CreateDir\");\r\n\t\t\t\tvar CreateFile = parsePermissionType.get(\"CreateFile\");\r\n\t\t\t\tvar PreviewFile =  parsePermissionType.get(\"PreviewFile\");\r\n\t\t\t\tvar PrintFile =  parsePermissionType.get(\"PrintFile\");\r\n\t\t\t\tvar DownloadFile =  parsePermissionType.get(\"DownloadFile\");\r\n\t\t\t\tvar ModifyFile =  parsePermissionType.get(\"ModifyFile\");\r\n\t\t\t\tvar DeleteFile =  parsePermissionType.get(\"DeleteFile\");\r\n\t\t\t\tvar ModifyPermission =  parsePermissionType.get(\"ModifyPermission\");\r\n\t\t\t\tvar FullControl =  parsePermissionType.get(\"FullControl\");\r\n\t\t\t\t\r\n\t\t\t\tvar showPermissionType = \"\";\r\n\t\t\t\tif(FullControl==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pfullcontrol"));
      out.write(",\"}\r\n\t\t\t\tif(ModifyPermission==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pmodifypermission"));
      out.write(",\"}\r\n\t\t\t\tif(DeleteFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pdeletefile"));
      out.write(",\"}\r\n\t\t\t\tif(ModifyFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pmodifyfile"));
      out.write(",\"}\r\n\t\t\t\tif(DownloadFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pdownloadfile"));
      out.write(",\"}\r\n\t\t\t\t");
 // The print and preview labels are emitted only when their models are registered, so those rights
 // are never listed on systems without them.
 if( KBus.hasModel("PrintModel") ){ 
      out.write("\t\t\t\t\r\n\t\t\t\tif(PrintFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write(",\"}\r\n\t\t\t\t");
 } 
      out.write("\t\t\t\t\r\n\t\t\t\t");
 if( KBus.hasModel("PreviewModel") ){ 
      out.write("\t\t\t\t\r\n\t\t\t\tif(PreviewFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write(",\"}\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\tif(CreateFile==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pcreatefile"));
      out.write(",\"}\r\n\t\t\t\tif(CreateDir==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pcreatefold"));
      out.write(",\"}\r\n\t\t\t\tif(Visible==\"true\"){showPermissionType+=\"");
      out.print(KBus.getLang("v.pvisible"));
      // If no flag came back as "true", the permission column shows the v.null text instead of an
      // empty cell.
      out.write(",\"}\r\n\t\t\t\tif(showPermissionType.length>0){\r\n\t\t\t\t\tshowPermissionType= showPermissionType.substring(0,showPermissionType.length-1);\r\n\t\t\t\t}else{\r\n\t\t\t\t\tshowPermissionType= \"");
      out.print(KBus.getLang("v.null"));
      out.write("\";\r\n\t\t\t\t}\r\n\t\t\t\t/**** 设置用户的权限应用范围 *********/\t\t\r\n\t\t\t\tvar limitscope = \"");
      out.print( limitScopeText);
      out.write("\";\r\n\t\t\t\t\r\n\t\t\t\t/**** 设置权限规则的高级条件,如果有就显示\"有\" 没有就显示\"无\" ****/  \r\n\t\t\t\t");
// A rule counts as having advance conditions only if its XML is non-empty and ParameterTools finds
// at least one key in it. advanceLimitStatus is declared under the same model check as the 7-cell
// row below, so that variable always exists wherever it is read.
if( KBus.hasModel("AdvancePermissionModel") ){
					boolean hasAdvanceRule = false;
					if( advanceRuleXml!=null && advanceRuleXml.length()>0 ){
						String[] parameterNames = ParameterTools.getParameterKeys(advanceRuleXml);
						if( parameterNames!=null && parameterNames.length>0){
							hasAdvanceRule = true;	
						}
					}					
					if( hasAdvanceRule ){
      out.write("var advanceLimitStatus = '"+KBus.getLang("v.exist")+"'; ");
					}else {
      out.write("var advanceLimitStatus = '"+KBus.getLang("v.notexist")+"'; ");
					}						
				}
				      // The type cell is a link whose click opens the rule's source path dialog;
				      // rulePath is HTML-escaped before being placed in the onclick attribute.
				      out.write("\r\n\t\t\t\t\r\n\t\t\t\tvar Html = \"<a href='#' style='text-decoration:underline;' onclick=GoToPermissionSrc(\\\"");
      out.print( JspTools.htmlESC(rulePath));
      out.write("\\\")>");
      out.print( Type );
      out.write("</a>\";\r\n\t\t\t\t\r\n\t\t\t\t");
 // The second cell is the priority shown to the user, i+1, counting from 1 by array position.
 if( KBus.hasModel("AdvancePermissionModel") ){ 
      out.write("\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(checkBoxHtml,\"");
      out.print( i+1 );
      out.write("\",limitUser,limitscope, showPermissionType, advanceLimitStatus , Html);\r\n\t\t\t\t");
 } else{ 
      out.write("\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(checkBoxHtml,\"");
      out.print( i+1 );
      out.write("\",limitUser,limitscope, showPermissionType , Html);\r\n\t\t\t\t");
 } 
      // Stores RuleId and RowNumber on the row's tr element; getSelectRuleId reads RuleId, and the
      // move functions read RowNumber to compute the new priority.
      out.write("\r\n\t\t\t\t\r\n\t\t\t\t/*** 设置权限规则ID ****/\r\n\t\t\t\tvar row = ");
      out.print( i+1 );
      out.write(";\r\n\t\t\t\tvar trObj = $('#DataGrid_Div').Datagrid_GetRow(row);\t/**** 获取tr的jquery对象 ***/\t\t\t\t\t\t\t\r\n\t\t\t\ttrObj.attr(\"RuleId\",\"");
      out.print( ruleIds[i]);
      out.write("\");  /*** 设置规则ID ****/\t\t\r\n\t\t\t\ttrObj.attr(\"RowNumber\",parseInt(row));\t\r\n\t");
 				}
			} 
      // Only Add, Import, Report and Close are usable until a checkbox click runs doClick and
      // enables buttons to match the selection.
      out.write("\t\r\n\t$('#Button_Edit').attr(\"disabled\", \"true\");\r\n\t$('#Button_Delete').attr(\"disabled\", \"true\");\r\n\t$('#Button_Up').attr(\"disabled\", \"true\");\r\n\t$('#Button_Down').attr(\"disabled\", \"true\");\r\n\t$('#Button_MoveTo').attr(\"disabled\", \"true\");\r\n\t\r\n\t\r\n\tif( \"");
      // isAdmin is compared inside the browser, but the Java block below runs at render time
      // either way. So hasPermission is always called, and its hide statements are written inside
      // the non-admin branch, which runs only when isAdmin is not "true".
      out.print( isAdmin );
      out.write("\"!=\"true\" ){\r\n\t\t");

			// Checks the current user against this path using permission code 256; without it,
			// every editing control is hidden or disabled.
			boolean hasModifyPermission = (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[]{userId, path, 256});
			if(!hasModifyPermission ){
		
      out.write("\r\n\t\t\t$('#Button_Add').hide();\r\n\t\t\t$('#Button_Edit').hide();\r\n\t\t\t$('#Button_Delete').hide();\r\n\t\t\t$('#Button_Up').hide();\r\n\t\t\t$('#Button_Down').hide();\r\n\t\t\t$('#Button_MoveTo').hide();\r\n\t\t\t\r\n\t\t\t\r\n\t\t\t$('#Button_ImportPermission').hide();\t\r\n\t\t\t$('#Button_PermissionReport').hide();\r\n\t\t\t\t\t\r\n\t\t\t$('#Select_IsInherit').attr('disabled', 'true');\r\n\t\t\t$('#Select_ModifyInheritRulePrior').attr('disabled', 'true');\r\n\t\t");

			}
		
      // Admins get the Close button instead. permission_add needs no selection and opens the
      // modify page with B_IsAdd=true; the path is JavaScript-escaped before being placed in each
      // URL.
      out.write("\r\n\t}else{\r\n\t\t$('#Button_Close').show();\r\n\t}\r\n});\r\n</script>\r\n\r\n<script>\r\n/**** 权限增，删，改相关操作 ***/\r\n/**** 添加一条新的普通权限 *****/\r\nfunction permission_add(){\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_modify/page_modify_permission.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\t\r\n\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\r\n\turl.put(\"B_IsAdd\",\"true\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.addpermission"));
      // Editing needs exactly one selection: an empty id string or a comma after the first
      // character stops it. The selected box must also carry isLocal="true", so inherited rules
      // cannot be edited here.
      out.write("\", url.toString(), 420, 300);\r\n}\r\n\r\n/**** 编辑一条普通权限 *****/\r\nfunction permission_edit(){\r\n\tvar selectRuleId = getSelectRuleId();\t\r\n\tif( selectRuleId.length==0 )\r\n\t\treturn;\r\n\tif( selectRuleId.indexOf(',')>0 )\r\n\t\treturn;\t\t\r\n\t\r\n\t/*** 检查是否在操作继承过来的权限 ***/\t\r\n\tvar isLocal = $('#DataGrid_Div').find(\"input[@checked]\").attr(\"isLocal\");\t\r\n\tif(isLocal!=\"true\"){\r\n\t\t/*** m.000495=请选择一个本地权限规则执行此操作 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000495"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_modify/page_modify_permission.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\t\r\n\turl.put(\"Pk_RuleId\",selectRuleId);\r\n\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\r\n\turl.put(\"B_IsAdd\",\"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.editpermission"));
      // Delete accepts several rules but stops with m.000495 if any selected box is not local.
      // After confirmation it opens the delete action and a hidden monitor page that share one
      // operation id. That id is fixed when the page is rendered, so repeated deletes from the
      // same page view reuse it.
      out.write("\",url.toString(), 420, 300);\r\n}\r\n\r\n/**** 删除一条普通权限 *****/\r\nfunction permission_delete(){\r\n\tvar selectRuleId = getSelectRuleId();\t\r\n\tif( selectRuleId.length==0 )\r\n\t\treturn;\r\n\t/** 检查是否在操作继承过来的权限 ***/\t\r\n\tvar hasLocalRule = false;\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\tvar isLocal = $(this).attr(\"isLocal\");\r\n\t\tif(isLocal!=\"true\"){\r\n\t\t\thasLocalRule = true;\r\n\t\t}\r\n\t});\r\n\t\r\n\tif(hasLocalRule){\r\n\t\t/*** m.000495=请选择一个本地权限规则执行此操作 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000495"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/permission/operation_delete/action_delete.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\t\r\n\t\turl.put(\"Pk_RuleId\",selectRuleId);\t\r\n\t\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\r\n\t\tvar Pk_OperationId = \"");
      out.print(KStringTools.getRandomId());
      out.write("\";\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.delete"));
      // Moving up targets priority RowNumber - 1, so row 3 becomes priority 2, and row 1 stays
      // where it is. Moving down stops when RowNumber already equals or exceeds the grid size.
      out.write("\", url.toString(), \"300\", \"100\");\t\t\t\r\n\t\t\r\n\t\t/** 添加一个监控页面 ***/\r\n\t\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\twindow.AddHiddenPage(url.toString());\r\n\t});\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/**** 权限移动相关操作 ****/\r\n/*** 上移操作 ***/\r\nfunction permission_moveup(){\t\r\n\tvar Pk_RuleId = getSelectRuleId();\t\r\n\tif( Pk_RuleId.length==0 )\r\n\t\treturn;\r\n\tif( Pk_RuleId.indexOf(',')>0 )\r\n\t\treturn;\r\n\t/*** 获取当前选中的行号 ***/\r\n\tvar RowNumber = parseInt($('#DataGrid_Div').find(\"input[@checked]\").parent().parent().attr(\"RowNumber\"));\r\n\tif(RowNumber<=1){\r\n\t\treturn;\r\n\t}\r\n\tvar I_Priority = RowNumber - 1;\r\n\tpermission_move(Pk_RuleId,I_Priority);\r\n}\r\n\r\n/*** 下移操作 ***/\r\nfunction permission_movedown(){\r\n\r\n\tvar Pk_RuleId = getSelectRuleId();\t\r\n\tif( Pk_RuleId.length==0 )\r\n\t\treturn;\r\n\tif( Pk_RuleId.indexOf(',')>0 )\r\n\t\treturn;\r\n\t/*** 获取当前选中的行号 ***/\r\n\tvar RowNumber = parseInt($('#DataGrid_Div').find(\"input[@checked]\").parent().parent().attr(\"RowNumber\"));\r\n\tvar TotalNumber = parseInt($('#DataGrid_Div').Datagrid_GetSize());\r\n");
      // Both directions go through permission_move, which opens the move action and a hidden
      // monitor page that carry the same operation id.
      out.write("\tif(RowNumber>=TotalNumber){\r\n\t\treturn;\r\n\t}\r\n\tvar I_Priority = RowNumber + 1;\r\n\tpermission_move(Pk_RuleId,I_Priority);\r\n}\r\nfunction permission_move(Pk_RuleId,Priority){\t\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_move/action_move.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\t\r\n\turl.put(\"Pk_RuleId\",Pk_RuleId);\r\n\turl.put(\"I_Priority\",Priority);\r\n\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\t\r\n\tvar Pk_OperationId = \"");
      out.print(KStringTools.getRandomId());
      out.write("\";\r\n\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.permission+v.move"));
      // Move-to passes the current row number as the starting priority; the page it opens chooses
      // the target.
      out.write("\", url.toString(), \"300\", \"100\");\t\t\r\n\t\r\n\t/** 添加一个监控页面 ***/\r\n\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\twindow.AddHiddenPage(url.toString());\r\n}\r\n\r\n/*** 移动到 ****/\r\nfunction permission_moveto(){\r\n\tvar Pk_RuleId = getSelectRuleId();\t\r\n\tif( Pk_RuleId.length==0 )\r\n\t\treturn;\r\n\tif( Pk_RuleId.indexOf(',')>0 )\r\n\t\treturn;\r\n\tvar Priority = parseInt($('#DataGrid_Div').find(\"input[@checked]\").parent().parent().attr(\"RowNumber\"));\t\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_move/page_permission_move_to.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\turl.put(\"Pk_RuleId\",Pk_RuleId);\r\n\turl.put(\"I_Priority\",Priority);\r\n\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\t\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.permission+v.move"));
      // Enables buttons from the checked count. With none checked, all are off. With exactly one,
      // the move buttons turn on, Edit and Delete turn on only for a local rule, Up turns off if
      // row 1 is checked, and Down turns off if the last checkbox is checked.
      out.write("\", url.toString(), \"300\", \"120\");\r\n}\r\n\r\n</script>\r\n\r\n<script>\r\n/**** 用户点击checkbox，及checkbox数据处理相关操作 ****/\r\n/*** 根据选中的项，动态设置按钮的状态 ***/\r\nfunction doClick(obj){\r\n\tvar selectRuleNumber = $('#DataGrid_Div').find(\"input[@checked]\").length;\r\n\tif(selectRuleNumber==0){\r\n\t\t$('#Button_Edit').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_Delete').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_Up').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_Down').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_MoveTo').attr(\"disabled\", \"true\");\r\n\t\t\r\n\t}else if(selectRuleNumber==1){\r\n\t\t$('#Button_Up').attr(\"disabled\", \"\");\r\n\t\t$('#Button_Down').attr(\"disabled\", \"\");\r\n\t\t$('#Button_MoveTo').attr(\"disabled\", \"\");\r\n\t\t\r\n\t\tvar isLocal = $('#DataGrid_Div').find(\"input[@checked]\").attr(\"isLocal\");\r\n\t\tif(isLocal!=\"true\"){\r\n\t\t\t$('#Button_Edit').attr(\"disabled\", \"true\");\r\n\t\t\t$('#Button_Delete').attr(\"disabled\", \"true\");\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$('#Button_Edit').attr(\"disabled\", \"\");\r\n\t\t\t$('#Button_Delete').attr(\"disabled\", \"\");\r\n\t\t}\r\n\t\t\r\n\t\tif( $('#DataGrid_Div').Datagrid_GetObj(1, 1).find(\"input[@checked]\").length>0 )\r\n");
      // With several checked, only Delete can be on, and only if every checked box is local.
      // getSelectRuleId scans rows 1 to size and joins the RuleIds of checked rows with commas;
      // callers test for a comma to detect a multiple selection.
      out.write("\t\t\t$('#Button_Up').attr(\"disabled\", \"true\");\t\t\r\n\t\tvar count = $('#DataGrid_Div').find(\"input[@type=checkbox]\").length;\r\n\t\tif( $('#DataGrid_Div').find(\"input[@type=checkbox]\")[count-1].checked )\r\n\t\t\t$('#Button_Down').attr(\"disabled\", \"true\");\t\t\r\n\t\t//if( $('#DataGrid_Div').Datagrid_GetObj($('#DataGrid_Div').find(), 1).find(\"input[@checked]\").length>0 )\r\n\t\t//\t$('#Button_Down').attr(\"disabled\", \"true\");\t\t\r\n\t}else{\r\n\t\tvar hasInheritRule = false;\r\n\t\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\t\tif($(this).attr(\"isLocal\")!='true'){\r\n\t\t\t\thasInheritRule = true;\r\n\t\t\t}\r\n\t\t});\t\t\r\n\t\t$('#Button_Edit').attr(\"disabled\", \"true\");\r\n\t\tif(hasInheritRule)\r\n\t\t\t$('#Button_Delete').attr(\"disabled\", \"true\");\r\n\t\telse\r\n\t\t\t$('#Button_Delete').attr(\"disabled\", \"\");\r\n\t\t$('#Button_Up').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_Down').attr(\"disabled\", \"true\");\r\n\t\t$('#Button_MoveTo').attr(\"disabled\", \"true\");\r\n\t}\r\n}\r\n\r\n/***** 获取选中的行的RuleId ******/\r\nfunction getSelectRuleId(){\r\n\tvar result=\"\";\r\n\tfor( var i=1; i<=$('#DataGrid_Div').Datagrid_GetSize(); i++){\r\n");
      // The template picker is told to call doSelectAfterImportPermissionTemplate when the user
      // picks a template; that callback reads the choice through KWin.
      out.write("\t\tif($('#DataGrid_Div').Datagrid_GetObj(i, 1).find(\"input[@checked]\").length>0 ){\r\n\t\t\tif(result.length>0)\r\n\t\t\t\tresult += \",\" + $('#DataGrid_Div').Datagrid_GetRow(i).attr(\"RuleId\");\r\n\t\t\telse\r\n\t\t\t\tresult += $('#DataGrid_Div').Datagrid_GetRow(i).attr(\"RuleId\");\r\n\t\t}\r\n\t}\r\n\treturn result;\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 从权限模板中导入的相关操作 ***/\r\nfunction doImportPermissionTemplate(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/common/page_select_permission_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"doSelectAfterImportPermissionTemplate()\");\t  //m.000480=从权限模板导入\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("m.000480"));
      // An empty or null selection ends the import; otherwise the batch import action and a hidden
      // monitor page run under one operation id.
      out.write("\", url.toString(), \"700\", \"300\");\r\n}\r\n\r\nfunction doSelectAfterImportPermissionTemplate(){\r\n\tvar CurrentSelected = KWin.GetResultOfSelectOne();\r\n\t\r\n\tif(CurrentSelected==null || CurrentSelected.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_batchimport/action_batchimport_permission.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\t\t\t\r\n\tvar Pk_OperationId = \"");
      out.print(KStringTools.getRandomId());
      out.write("\";\r\n\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\turl.put(\"Tx_TemplateName\" , CurrentSelected);   //m.000480=从权限模板导入\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("m.000480"));
      // The report only needs the path; GoToPermissionSrc receives the already escaped rule path
      // from the link in each row.
      out.write("\", url.toString(), \"400\", \"170\");\r\n\r\n\t/** 添加一个监控页面 ***/\r\n\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\twindow.AddHiddenPage(url.toString());\r\n\t\r\n}\r\n</script>\r\n\r\n<script>\r\n/*** 权限报表 ****/\r\nfunction permission_report(){\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_report/page_report_permission.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.permissionreport"));
      out.write("\", url.toString(), \"600\", \"350\");\r\n}\r\n\r\nfunction GoToPermissionSrc(path){\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/page_permission_src_file.jsp\");\r\n\turl.put(\"Tx_Path\",path);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.dialog"));
      // Select value 0 means the path stops inheriting, and any other value means it inherits. The
      // request is sent only after the user confirms, and the monitor page tracks it by operation
      // id.
      out.write("\", url.toString(), 300, 100);\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n<script>\r\n/** 选择 是否继承上级权限规则 ***/\r\nfunction doSelectIsInherit(){\r\n\t\r\n\tvar isInherit = false;\r\n\tvar type = $('#Select_IsInherit').val();\r\n\tif( parseInt(type)==0 ){\r\n\t\tisInherit = false;\r\n\t}else{\r\n\t\tisInherit = true;\r\n\t}\t\r\n\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/permission/operation_others/action_set_inherit.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\t\turl.put(\"B_IsInherit\", isInherit);\r\n\t\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\r\n\t\tvar Pk_OperationId = \"");
      out.print(KStringTools.getRandomId());
      out.write("\";\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.editpermission"));
      // Works like doSelectIsInherit, but sends B_CanModifyInheritRulePrior to the matching action
      // page.
      out.write("\", url.toString(), \"300\", \"100\");\r\n\r\n\t\t/** 添加一个监控页面 ***/\r\n\t\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\twindow.AddHiddenPage(url.toString());\r\n\t});\r\n\t\r\n}\r\n\r\nfunction doModifyInheritRulePrior(){\t\r\n\tvar ModifyInheritRulePrior = false;\r\n\tvar type = $('#Select_ModifyInheritRulePrior').val();\r\n\tif( parseInt(type)==0 ){\r\n\t\tModifyInheritRulePrior = false;\r\n\t}else{\r\n\t\tModifyInheritRulePrior = true;\r\n\t}\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/permission/operation_others/action_set_modifyinheritruleprior.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\t\turl.put(\"B_CanModifyInheritRulePrior\", ModifyInheritRulePrior);\r\n\t\turl.put(\"B_IsAdmin\",\"");
      out.print(isAdmin);
      out.write("\");\r\n\t\tvar Pk_OperationId = \"");
      out.print(KStringTools.getRandomId());
      out.write("\";\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.editpermission"));
      // AddHiddenPage waits a 100 delay through Timer.js's oneTime, then appends an invisible
      // iframe to #HiddenIframes so the monitor page loads in the background.
      out.write("\", url.toString(), \"300\", \"100\");\r\n\r\n\t\t/** 添加一个监控页面 ***/\r\n\t\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\t\turl.put(\"Pk_OperationId\", Pk_OperationId);\t\r\n\t\twindow.AddHiddenPage(url.toString());\r\n\t});\r\n\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction AddHiddenPage(url){\r\n\t$(document).oneTime(100, function(){\r\n\t\t$(\"#HiddenIframes\").append(\"<iframe src='\"+url+\"' style='width:0;height:0;display:none;'></iframe>\");\r\n\t});\r\n}\r\n</script>\r\n");
    }
    catch (Throwable t)
    {
      // SkipPageException only means the rest of the page was skipped on purpose, so it is left
      // alone; any other throwable gets error handling.
      if (!(t instanceof SkipPageException))
      {
        JspWriter out = _jspx_out;
        // A buffer size of 0 means nothing is held back to discard; otherwise the partial page is
        // cleared so the error output does not follow half-written HTML, and a failure to clear is
        // ignored.
        if ((out != null) && (out.getBufferSize() != 0)) {
          try
          {
            out.clearBuffer();
          }
          catch (IOException e) {}
        }
        // The page context is null only if setup failed before getPageContext returned; in that
        // case the throwable is not handed on.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        }
      }
    }
    finally
    {
      // Runs on success and on every error path, so the page context taken at the start goes back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
