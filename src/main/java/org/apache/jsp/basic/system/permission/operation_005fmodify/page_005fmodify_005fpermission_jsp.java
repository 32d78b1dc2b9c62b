/*
 * Renders the dialog that creates or edits one permission rule on a file or folder path, then
 * sends the user's choices to an add or edit action page. On the server, _jspService reads the
 * request parameters and asks the KBus models about the path: whether it is a folder, which rules
 * apply to it, whether inheritance is on and, when editing, the rule's users, scope, advanced
 * condition string and permission types. From the rule list it works out the range of selectable
 * priorities. It then writes HTML controls and embedded script, putting server values into script
 * string literals through jsEscape. In the browser, that script restores the saved values on load
 * and keeps the permission checkboxes consistent. It also collects advanced conditions in a grid
 * and, on save, registers a monitor page and navigates to the action, giving both the same
 * operation id.
 */
package org.apache.jsp.basic.system.permission.operation_005fmodify;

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
 * The only per-instance state is set once in _jspInit. Everything a request needs lives in locals
 * of _jspService, so concurrent requests share no mutable data in this class.
 */
public final class page_005fmodify_005fpermission_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory is shared by all instances. It hands out the page context at the start of each
   * request and takes it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both objects are looked up once per instance from the servlet context. The annotation
    // processor is whatever the context stored under the AnnotationProcessor class name, and it is
    // cast without a check.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** 转义后可安全放入 JavaScript 字符串中 ***/
  private static String jsEscape(String value) {
    // A null input comes back as null rather than an empty string.
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20)
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Handles one request in three steps: read the parameters and query the models, write the form
   * markup, then write script that both restores saved values and drives the dialog. Any throwable
   * ends the page through the catch block at the end.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These start as null so the catch and finally blocks can tell how far setup got.
    // _jspx_page_context stays null if getPageContext itself throws.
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
      // Asks for a session, an 8192-character buffer with autoflush, and no error page. Because
      // output is buffered, the catch block can still discard text written before a failure, as
      // long as the buffer has not been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n");

	/*********************************************
	 * 该页面主要用于显示操作权限规则 (包括新建、修改)
	 * 需要提供的参数包括: 
	 * 	1. 路径参数  String:Tx_Path
	 * 	2. 规则ID String:Pk_RuleId
	 * 	3. 标记是系统权限  String:B_IsAdmin
	 * 	4. 是否为新增规则  String:B_IsAdd (true=新建)
	 *********************************************/
	String  filePath = JspTools.getPara(request, "Tx_Path");		/** 文件/文件夹路径 ***/
	// Only the edit branch looks up data by ruleId. In add mode it is simply sent back to the
	// action page in doSave.
	String  ruleId = JspTools.getPara(request, "Pk_RuleId");		/** 规则 ***/
	
	String isAdminStr = JspTools.getPara(request, "B_IsAdmin");
	// A missing or empty B_IsAdmin becomes the empty string. The page never interprets this value;
	// it only passes it back to the action as B_IsAdmin.
	if( isAdminStr==null || isAdminStr.length()==0 )
		isAdminStr="";
	String isAddStr = JspTools.getPara(request, "B_IsAdd");		/** 是否为新增规则 (true=新建; false=其它) **/
	if( isAddStr==null || isAddStr.length()==0)
		isAddStr = "";
	
	int priorityMax = 0;		/** 优先级可选最大值 ***/
	// Only the exact lowercase string true selects add mode. Any other value, including TRUE or a
	// missing parameter, means edit mode.
	boolean isAdd = isAddStr.equals("true") ? true : false;		/** 前端是否为新建权限规则 ***/
	// Folder status decides several things: whether the scope selector and the two create
	// checkboxes are written, whether I_Scope is sent, the height of the permission box and the
	// dialog sizes. The cast and unboxing expect the model to return a Boolean.
	boolean isDir = ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{filePath})).booleanValue();	
	
	/*** 计算优先级的值 ***/
	String[] ruleList = (String[])KBus.invoke("PermissionModel","getPermissionRules",new Object[]{filePath});
	// The position of a rule id in ruleList is its priority: index cc means priority cc+1. The two
	// flags decide whether rules stored on other paths also count toward the selectable range.
	boolean B_InheritFromParent = ((Boolean)KBus.invoke("PermissionModel","isInheritFromParent",new Object[]{filePath})).booleanValue();
	boolean canModifyInheritRulePrior = ((Boolean)KBus.invoke("PermissionModel","canModifyInheritRulePrior",new Object[]{filePath})).booleanValue();
	// A null list leaves priorityMax at 0. The edit-mode selector then has no options, and the
	// add-mode selector has only the option 1.
	if( ruleList != null ){
		// Worked example: five rules apply, three stored on this path and two inherited. With
		// inheritance on and inherited priorities editable, the range is 1..5. Otherwise the loop
		// counts only rules whose own path equals filePath, giving 1..3.
		if(B_InheritFromParent && canModifyInheritRulePrior ){
			/** 如果允许继承父级权限并且允许修改继承规则优先级，则可选择的最大优先级为 规则个数 ***/
			priorityMax = ruleList.length;
		}else{
			/** 如果“没有”允许继承父级权限 或者 允许继承父级权限，但不允许修改继承规则优先级; 则可选择的最大优先级为 本级规则个数  ***/
			for(int cc=0; cc<ruleList.length; cc++){
				// The check uses exact string equality with the requested path, so a rule counts
				// only when its stored path is written exactly the same way.
				String wTx_FilePath = (String)KBus.invoke("PermissionModel","getPermissionRule_Path",new Object[]{ruleList[cc]});
				if( wTx_FilePath.equals(filePath) )
					priorityMax++;
			}
		}
	}
	
	/** 下面的参数值用于设置默认值 ***/
	int priority = 0;
	// These are the add-mode defaults, and the edit branch overwrites them. An empty
	// advanceRuleXml and a null permissionTypes mean the restore script writes no conditions and
	// ticks no boxes.
	String userId = "";		/** 默认用户 ***/
	int usescope = 0;			/** 使用范围 **/
	String advanceRuleXml = "";	/** 高级条件规则Xml ***/
	int[] permissionTypes = null;		/** 权限类型 ***/
	// The extra slot lets a new rule go after every existing one. Continuing the example, the
	// range becomes 1..6 or 1..4, and the option loop preselects that last value.
	if(isAdd){		/**** 新建规则时，默认的优先级为规则总条数+1  ****/
		priorityMax++;					/** 增加一个优先级的可选值  ***/
	}else{
		/**** 更新规则时，显示参数值到页面上来, 包括： 
			优先级、可选的用户、应用范围、高级条件规则、可选的权限类型 
			***/
		
		/*** 获取优先级  ***/
		if( ruleList!=null){
			for(int cc=0; cc<ruleList.length; cc++){
				if( ruleList[cc].equals(ruleId) ){
					// The index is made one-based to match the option values. If ruleId is not in
					// the list, priority stays 0, which matches no option, so the browser shows
					// its first option.
					priority = cc + 1;
					break;
				}
			}
		}
	
		/*** 获取权限规则可选的用户 或 角色 ***/
		String[] userIdList_Array = (String[])KBus.invoke("PermissionModel","getPermissionRule_LimitUsers",new Object[]{ruleId});
		// A null result from the model leaves userId as the empty string.
		if( userIdList_Array != null ){
			for(int cc=0; cc<userIdList_Array.length; cc++){
				// Ids are joined with commas and no trailing separator: a, b and c give a,b,c. The
				// ready handler puts this string into the UserId input, and doSave sends it back
				// as Pk_UserId unless the user picks again.
				if( userId.length()==0 )
					userId += userIdList_Array[cc];
				else
					userId += "," + userIdList_Array[cc];
			}
		}
		
		/*** 获取权限规则应用范围 ***/
		usescope = ((Integer)KBus.invoke("PermissionModel","getPermissionRule_LimitScope",new Object[]{ruleId})).intValue();	
		
		/*** 高级权限设置 ****/		
		advanceRuleXml = (String)KBus.invoke("PermissionModel","getPermissionRule_AdvanceRuleXml",new Object[]{ruleId});
		
		/** 获取权限类型 ****/
		permissionTypes = (int[])KBus.invoke("PermissionModel","getPermissionRule_Permissions",new Object[]{ruleId});			
	}

	// A new random id is made each time the page is shown. doSave passes this same value as
	// Pk_OperationId to both the hidden monitor page and the action page.
	String operationId = KStringTools.getRandomId();

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n<script src=\"/kass/common_js/ParameterTools.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"20%\">");
      out.print(KBus.getLang("v.rule+v.priority"));
      out.write(":</td>\r\n\t\t<td width=\"80%\">\r\n\t\t\t<select style=\"width:100%\" id=\"Priority\" name=\"Priority\">\t\t\r\n\t\t\t\t");
 // Writes options 1..priorityMax in ascending order. When priorityMax is 0, the loop body never
 // runs.
 for(int cc=1; cc<=priorityMax; cc++){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print(cc);
      out.write('"');
      out.write(' ');
 // Only in add mode does the server mark an option as selected, and it is always the highest one.
 // In edit mode the ready handler selects the option whose value equals priority.
 if( cc==priorityMax && isAdd == true ){ 
      out.write("selected");
	} 
      out.write('>');
      out.write(' ');
      out.print(cc);
      out.write(" </option>\r\n\t\t\t\t");
 } 
      out.write("\t\t\t\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td align=\"left\">");
      out.print(KBus.getLang("v.userscope"));
      // The UserId input is written with an empty value. The ready handler fills it with the
      // stored list, which goes through jsEscape into a script literal rather than into this HTML
      // attribute.
      out.write(":</td>\r\n\t\t<td align=\"left\">\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='UserId' name='UserId' value=\"\"></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectUser('UserId');\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t");
 // Scope options carry the values 1 to 7, with 2 marked as the default. When editing, the ready
 // handler reselects the option that matches usescope. Files get no scope row, and doSave then
 // sends no I_Scope.
 if( isDir ){    /* 只有文件夹才有应用范围 */
      out.write("  <!-- 只有文件夹才有应用范围 -->\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("v.usescope"));
      out.write(":</td>\r\n\t\t\t<td>\r\n\t\t\t\t<select style=\"width: 100%\" name=\"Scope\" id=\"Scope\">\t\t\t\t\r\n\t\t\t\t\t<option value=\"");
      out.print(2);
      out.write("\" selected>");
      out.print(KBus.getLang("v.scopeall"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(3);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopeselffoldandchildfold"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(4);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopeselffoldandchildfile"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(1);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopeselffold"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(5);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopechildall"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(6);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopechildfold"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print(7);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.scopechildfile"));
      out.write("</option>\r\n\t\t\t\t</select>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height=5><td colspan=2></td></tr>\r\n\t");
 } 
      out.write("\r\n\r\n\t");
      // The advanced-condition section is written only when KBus reports AdvancePermissionModel.
      // The condition type numbers used here (1 to 3 and 5 to 9) are the same ones used by
      // doSelectType, doAdvaceAdd, addAdvanceItem, datagridToAdvanceTerms and the restore code.
      if (KBus.hasModel("AdvancePermissionModel")) {
      out.write("\r\n\t<tr>\r\n\t\t<td valign=top>\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.advancelimit"));
      out.write(":</div>\r\n\t\t\t<div id='Div_Advance_Notice' style='display:none'>(");
      out.print(KBus.getLang("m.000214"));
      out.write(")</div>\t<!-- m.000214=多个条件均需满足 -->\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<div id='Div_Advance_Button'><button onclick=\"doShowAdvance();\">");
      out.print(KBus.getLang("v.set"));
      out.write("</button></div>\r\n\t\t\t<div id='Div_Advance_Body' style='height: 150px; display:none'>\r\n\t\t\t\t<div id=\"Div_Advance_DataGrid\" style=\"width:100%; height:100;\"></div>\r\n\t\t\t\t<div style='width:100%; height:50; margin-top:3px;'>\r\n\t\t\t\t\t<table style='table-layout:fixed; width:100%;' border=0 cellspacing=0 cellpadding=0><tr>\r\n\t\t\t\t\t\t<td valign=top><div>\r\n\t\t\t\t\t\t\t<table style='table-layout:fixed; width:100%'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.conditiontype"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<select style='width:100%' id='Advance_SelectType' name='Advance_SelectType' onchange='doSelectType(this.value);'>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=-1>");
      out.print(KBus.getLang("v.pleaseselect"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=1>");
      out.print(KBus.getLang("v.condition_filename"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=2>");
      out.print(KBus.getLang("v.condition_filetype"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t");
 // Category conditions 7 and 9 are offered only when CategoryModel is present. Their parameter
 // tables are still written further down and stay hidden.
 if (KBus.hasModel("CategoryModel")) { 
      out.write("\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=7>");
      out.print(KBus.getLang("v.condition_catalog"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=9>");
      out.print(KBus.getLang("m.000477"));
      out.write("</option><!-- m.000477=文档分类属性为 -->\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=3>");
      out.print(KBus.getLang("v.condition_userinscope"));
      out.write("</option>\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=5>");
      out.print(KBus.getLang("v.condition_useriscreator"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=6>");
      out.print(KBus.getLang("v.condition_notinusers"));
      out.write("</option>\r\n\t\t\t\t\t\t\t\t\t\t\t<option value=8>");
      out.print(KBus.getLang("v.permission+v.rule+v.condition_expirationdate"));
      // Every Condition_n table starts hidden. doSelectType shows only the table whose number
      // equals the chosen option value, so each table id must match its option's value.
      out.write("</option>\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t\t</select>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件1： 文件名称中包含 -->\r\n\t\t\t\t\t\t\t<table id='Condition_1' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.keyword"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<input type='text' style='width:100%' id='Condition_1_FileName' name='Condition_1_FileName'>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件2： 文件类型为 -->\r\n\t\t\t\t\t\t\t<table id='Condition_2' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.file+v.suffix"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<input type='text' style='width:100%' id='Condition_2_FileExt' name='Condition_2_FileExt'>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件7： 文档分类是 -->\r\n\t\t\t\t\t\t\t<table id='Condition_7' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.filecategory"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Condition_7_catalog' name='Condition_7_catalog' disabled=true></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doAddCatalog(\"Condition_7_catalog\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t<!-- 条件9： 文档分类属性为 -->\r\n\t\t\t\t\t\t\t<table id='Condition_9' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.extprop"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Condition_9_Property' name='Condition_9_Property' disabled=true></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Btn'><button onclick='doAddProp(\"Condition_9_Property\");'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.propvalue"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td><input type='text' id='Condition_9_PropertyValue' name='Condition_9_PropertyValue'></td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件3： 用户所属范围 -->\r\n\t\t\t\t\t\t\t<table id='Condition_3' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.userscope"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Condition_3_UserScope' name='Condition_3_UserScope' disabled=true></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doAddMultiUserGroupRole(\"Condition_3_UserScope\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t\t\t</table>\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件5： 用户为文件的创建者 -->\r\n\t\t\t\t\t\t\t<table id='Condition_5' style='table-layout:fixed; width:100%; display:none'>\t\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件6： 不包含指定用户 -->\r\n\t\t\t\t\t\t\t<table id='Condition_6' style='table-layout:fixed; width:100%; display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.userscope"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Condition_6_NotInUsers' name='Condition_6_NotInUsers' disabled=true></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doAddMultiUserGroupRole(\"Condition_6_NotInUsers\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<!-- 条件8： 过期日是 -->\r\n\t\t\t\t\t\t\t<table id='Condition_8' style='table-layout:fixed;width:100%;display:none'>\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td width=28%>");
      out.print(KBus.getLang("v.expirationdate"));
      out.write(":</td>\r\n\t\t\t\t\t\t\t\t\t<td width=72%>\r\n\t\t\t\t\t\t\t\t\t\t<input type='text' style='width:100%' id='Condition_8_ExpirationDate' name='Condition_8_ExpirationDate'>\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t\t</table>\r\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t</div></td>\r\n\t\t\t\t\t\t<td width=60 valign=top>\r\n\t\t\t\t\t\t\t<button onclick=\"doAdvaceAdd()\" style='width:100%;'>");
      out.print(KBus.getLang("v.add"));
      out.write("</button>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr></table>\r\n\t\t\t\t</div>\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n\t");
} 
      out.write("\r\n\t\r\n\t\r\n\t\r\n\t\r\n\t\r\n\t<tr height=15><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("v.permissiontype"));
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<div style=\"height:");
 // Folders get a taller box because they show two more checkboxes, CreateFile and CreateDir.
 if( isDir ){ 
      out.write("110px");
 }else{ 
      out.write("90px");
 } 
      out.write("; width:100%;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      // Each permission checkbox value is a power of two from 1 to 512, one per permission. The
      // restore script matches stored values against the same numbers, and sumPermissionValue
      // sends them.
      out.print(1);
      out.write("\" id=\"Visible\" name=\"Visible\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pvisible"));
      out.write("\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 if( isDir ){    /* 文件夹才有创建文件夹、创建文件 */
      out.write("   <!-- 文件夹才有创建文件夹、创建文件 -->\r\n\t\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(4);
      out.write("\" id=\"CreateFile\" name=\"CreateFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t\t");
      out.print(KBus.getLang("v.pcreatefile"));
      out.write("\t\t\t\t\r\n\t\t\t\t\t</div>\r\n\t\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(2);
      out.write("\" id=\"CreateDir\" name=\"CreateDir\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t\t");
      out.print(KBus.getLang("v.pcreatefold"));
      out.write("\t\t\t\t\t\r\n\t\t\t\t\t</div>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t");
 // The preview and print boxes appear only when their models are present. If they are absent, the
 // setStatus calls in clickBox that name them match no element and change nothing.
 if (KBus.hasModel("PreviewModel")) { 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(8);
      out.write("\" id=\"PreviewFile\" name=\"PreviewFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t");
 if (KBus.hasModel("PrintModel")) { 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(16);
      out.write("\" id=\"PrintFile\" name=\"PrintFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(32);
      out.write("\" id=\"DownloadFile\" name=\"DownloadFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pdownloadfile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(64);
      out.write("\" id=\"ModifyFile\" name=\"ModifyFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pmodifyfile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(128);
      out.write("\" id=\"DeleteFile\" name=\"DeleteFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pdeletefile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(256);
      out.write("\" id=\"ModifyPermission\" name=\"ModifyPermission\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pmodifypermission"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(512);
      out.write("\" id=\"FullControl\" name=\"FullControl\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.pfullcontrol"));
      out.write("\t\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      // The ready handler runs after the markup is parsed. It restores the user list, priority,
      // permission boxes and scope, then sets the dialog size.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\t\r\n\t$('#Condition_8_ExpirationDate').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 初始化各个权限类型的选中值 ****/\r\n$(document).ready(function(){\r\n\t\r\n\t/*** 用户列表 ***/\r\n\t$(\"#UserId\").val(\"");
      // userId goes into a double-quoted script string, so it passes through jsEscape. priority is
      // an int and is printed directly.
      out.print(jsEscape(userId));
      out.write("\");\r\n\t/** 优先级 ***/\r\n\t$(\"#Priority\").find(\"option\").each(function(){\r\n\t\tif( $(this).val()==\"");
      out.print(priority);
      out.write("\" ){\t\t\t\t\t\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n\r\n\t");
 // For each stored permission value, the server writes one block of script that compares it with
 // each checkbox value and ticks the matching box; unknown values tick nothing. For example,
 // stored values 1 and 32 yield two blocks that tick Visible and DownloadFile. Ticking is done
 // with attr, so clickBox does not run and no dependent boxes are added.
 if(permissionTypes!=null){
			for(int cc=0; cc<permissionTypes.length;cc++){	
      out.write("\r\n\t\t\tvar type = \"");
      out.print(permissionTypes[cc]);
      out.write("\";\r\n\t\t\tif(type=='");
      out.print(1);
      out.write("'){\r\n\t\t\t\t$(\"#Visible\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(2);
      out.write("'){\r\n\t\t\t\t$(\"#CreateDir\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(4);
      out.write("'){\r\n\t\t\t\t$(\"#CreateFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(8);
      out.write("'){\r\n\t\t\t\t$(\"#PreviewFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(16);
      out.write("'){\r\n\t\t\t\t$(\"#PrintFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(32);
      out.write("'){\r\n\t\t\t\t$(\"#DownloadFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(64);
      out.write("'){\r\n\t\t\t\t$(\"#ModifyFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(128);
      out.write("'){\r\n\t\t\t\t$(\"#DeleteFile\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(256);
      out.write("'){\r\n\t\t\t\t$(\"#ModifyPermission\").attr(\"checked\",true);\r\n\t\t\t}else if(type=='");
      out.print(512);
      out.write("'){\r\n\t\t\t\t$(\"#FullControl\").attr(\"checked\",true);\r\n\t\t\t}\r\n\t\t\t\r\n\t");
      	}
    }
      // In add mode usescope is 0 and matches no option, so the server-marked default 2 stays
      // selected.
      out.write("\r\n\t\r\n\t/**** 设置应用范围的值 ****/\r\n\t$(\"#Scope\").find(\"option\").each(\r\n\t\tfunction(i){\r\n\t\t\tif($(this).val()==\"");
      out.print(usescope);
      out.write("\"){\r\n\t\t\t\t$(this).attr(\"selected\",true);\r\n\t\t\t}\r\n\t\t}\r\n\t);\t\r\n\t\r\n\t/** 禁止修改 用户值 ***/\r\n\t$('#UserIdList').attr('disabled', true);\r\n\t\r\n\t");
 // Folder dialogs are 30 pixels taller, which makes room for the scope row. doShowAdvance enlarges
 // both sizes later.
 if( isDir ){ 
      out.write("\r\n\t\tKWin.Dialog_SetSize(window, 450, 300);\t/** 自动调整对话框大小 ***/\r\n\t");
 }else{ 
      out.write("\r\n\t\tKWin.Dialog_SetSize(window, 450, 270);\r\n\t");
 } 
      // clickBox keeps the permissions nested. Checking a box ticks what it needs: any box ticks
      // Visible, DownloadFile adds preview and print, ModifyFile adds those plus download, and
      // FullControl ticks all of them. Unchecking a box clears what depends on it: unchecking
      // preview clears print, download, modify and full control. Unchecking any box other than
      // FullControl clears FullControl, and unchecking Visible clears every box.
      out.write("\r\n});\r\n\r\n\r\n\r\n\r\n\r\n/*********  用户选种权限类型的处理 *********/\r\n\r\n/*****  权限种类 \r\n\tVisible\r\n\tCreateDir\r\n\tCreateFile\r\n\tPreviewFile\r\n\tPrintFile\r\n\tDownloadFile\r\n\tModifyFile\r\n\tModifyPermission\r\n\tFullControl\r\n*****/\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\tif(id==\"FullControl\"){\t\t/***** ID为完全控制 ****/\r\n\t\tif(isCheck){\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\t\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\t\t\r\n\t\t}\t\r\n\t}else if(id==\"ModifyPermission\"){  /***  更改权限的处理 ***/\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"DeleteFile\"){\r\n\t\tif(isCheck){\t\t\r\n");
      out.write("\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"ModifyFile\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"DownloadFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PrintFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\", false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PreviewFile\"){\r\n");
      out.write("\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"CreateFile\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\t\r\n\t}else if(id==\"CreateDir\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id=\"Visible\"){\r\n\t\tif(isCheck){\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  false);\t\r\n");
      // sumPermissionValue joins the values of the checked inputs with commas, so Visible plus
      // DownloadFile gives 1,32. doSave stops with message m.000022 only when both the user list
      // and the advanced terms are empty.
      out.write("\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/**** 设置checkbox元素的状态值 ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n\r\n\r\n\r\n\r\n\r\n/**** 获取所有选中的值并相加 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = \"\";\r\n\t$(document).find('input[@checked]').each(function(){\r\n\t\tresult = result + $(this).val()+\",\";\r\n\t});\r\n\tif(result.length>0)\r\n\t\tresult=result.substring(0,result.length-1);\r\n\treturn result;\r\n}\r\n\r\n\r\n/**** 保存事件 ******/\r\nfunction doSave(){\r\n\tvar UserId = $(\"#UserId\").val();\t/** 参数： 选择的用户ID ***/\r\n\tvar I_Scope = $(\"#Scope\").val();\t\t/** 参数： 选择的范围 ***/\r\n\tvar I_Priority = $(\"#Priority\").val() /**参数： 规则优先级 ***/\r\n\tvar advanceTerms = datagridToAdvanceTerms();\t/** 参数： 选择的高级条件 ***/\r\n\tvar I_PermissionType = sumPermissionValue();\t/** 参数： 选择的权限类型 ***/\r\n\t\r\n\t/** 检查参数 ****/\r\n\tif(UserId.length==0 && advanceTerms.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000022"));
      // The monitor page is added to the parent dialog before the window navigates away, and it
      // receives the same operationId that the action page gets below.
      out.write("\");  \t\t/*** m.000022=请选择一个用户/组 ******/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** 添加一个监控页面 ***/\r\n\tvar url=new KUrl(\"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\");\r\n\turl.put(\"Pk_OperationId\",\"");
      out.print(operationId);
      out.write("\");\t\r\n\tKWin.Dialog_GetParent(window).AddHiddenPage(url.toString());\r\n\r\n\r\n\t/** 递交表单 ***/\r\n\t");
 // Add and edit go to different action pages but receive the same parameter set. B_IsAdd is also
 // sent explicitly.
 if( isAdd ){ 
      out.write("\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_modify/action_add_permission.jsp\");\r\n\t");
}else{ 
      out.write("\r\n\tvar url = new KUrl(\"/kass/basic/system/permission/operation_modify/action_edit_permission.jsp\");\r\n\t");
} 
      out.write("\r\n\turl.put(\"Tx_Path\", \"");
      // Values that come from the server are placed inside double-quoted script literals, so the
      // path, rule id and admin flag go through jsEscape. Values read in the browser are passed to
      // url.put as variables.
      out.print(jsEscape(filePath));
      out.write("\");\r\n\turl.put(\"Pk_RuleId\", \"");
      out.print(jsEscape(ruleId));
      out.write("\");\r\n\turl.put(\"I_Priority\", I_Priority);\r\n\turl.put(\"Pk_UserId\", UserId);\r\n\t");
 // I_Scope is sent only for folders, matching the scope selector, which only folders have.
 if(isDir){ 
      out.write("\r\n\turl.put(\"I_Scope\", I_Scope);\r\n\t");
 } 
      out.write("\r\n\turl.put(\"Tx_AdvanceTerm\", advanceTerms);\r\n\turl.put(\"I_PermissionType\", I_PermissionType);\r\n\turl.put(\"B_IsAdmin\", \"");
      out.print(jsEscape(isAdminStr));
      out.write("\");\r\n\turl.put(\"B_IsAdd\", \"");
      // isAdd prints as true or false. The operationId printed next is the random id created on
      // the server above.
      out.print(isAdd);
      out.write("\");\r\n\turl.put(\"Pk_OperationId\", \"");
      out.print(operationId);
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************* 权限高级条件的相关JS代码 ************************/\r\n$(document).ready(function(){\r\n\t");
 // Restores saved advanced conditions by writing script into this ready handler. Each non-empty
 // key read from the stored string becomes one addAdvanceItem call. It uses the same type number
 // and key pairing as datagridToAdvanceTerms, so a saved rule reloads as the same grid rows.
 String preAdvanceXml = advanceRuleXml; /*** 预设高级条件设置值 ***/ 
	// _isShow makes doShowAdvance run at most once, and only when at least one condition exists.
	// That call must come before any addAdvanceItem because doShowAdvance initializes the grid.
	// The order holds because the item calls are collected in itemStr and written only after every
	// check.
	int _isShow = 0;
	// A null or empty string writes no script, so the advanced section stays collapsed behind its
	// button.
	if(preAdvanceXml!=null && preAdvanceXml.length()>0){
		String itemStr = "";
		{
			String Tx_FileName = ParameterTools.getParameterValue(preAdvanceXml, "Tx_FileName");
			if( Tx_FileName != null && Tx_FileName.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition1: 文件名称包含 ***/		
				itemStr += "var itemType = 1;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Tx_FileName)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";			
			}
		}
		{
			// Tx_FileType pairs with type 2, the file suffix condition.
			String Tx_FileType = ParameterTools.getParameterValue(preAdvanceXml, "Tx_FileType");
			if( Tx_FileType != null && Tx_FileType.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition2: 文件类型为 ***/		
				itemStr += "var itemType = 2;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Tx_FileType)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// Pk_UserIds pairs with type 3, the comma-separated ids chosen in the multi user,
			// group and role picker.
			String Pk_UserIds = ParameterTools.getParameterValue(preAdvanceXml, "Pk_UserIds");
			if( Pk_UserIds != null && Pk_UserIds.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition3: 用户所属范围 ***/		
				itemStr += "var itemType = 3;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Pk_UserIds)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// For type 5 the stored text is restored as is. doAdvaceAdd always stores the text
			// true for this type.
			String B_UserIsCreator = ParameterTools.getParameterValue(preAdvanceXml, "B_UserIsCreator");
			if( B_UserIsCreator != null && B_UserIsCreator.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition5: 用户为文件的创建者 ***/		
				itemStr += "var itemType = 5;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(B_UserIsCreator)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// Tx_NotInUsers pairs with type 6, another id list from the multi picker.
			String Tx_NotInUsers = ParameterTools.getParameterValue(preAdvanceXml, "Tx_NotInUsers");
			if( Tx_NotInUsers != null && Tx_NotInUsers.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition6: 不包含指定用户 ***/		
				itemStr += "var itemType = 6;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Tx_NotInUsers)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// Tx_Category pairs with type 7.
			String Tx_Category = ParameterTools.getParameterValue(preAdvanceXml, "Tx_Category");
			if( Tx_Category != null && Tx_Category.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition7: 文档分类是 ***/	
				itemStr += "var itemType = 7;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Tx_Category)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// Type 9 holds one property=value string as built by doAdvaceAdd, and it is restored
			// as a single parameter.
			String Tx_CategoryProperty = ParameterTools.getParameterValue(preAdvanceXml, "Tx_CategoryProperty");
			if( Tx_CategoryProperty != null && Tx_CategoryProperty.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}
				/** Condition9: 文档分类属性为  ***/	
				itemStr += "var itemType = 9;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Tx_CategoryProperty)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}
		}
		{
			// This block runs after type 9, so restored rows always appear in the order 1, 2, 3,
			// 5, 6, 7, 9, 8, whatever order they were added in.
			String Dt_ExpirationDate = ParameterTools.getParameterValue(preAdvanceXml, "Dt_ExpirationDate");
			if( Dt_ExpirationDate != null && Dt_ExpirationDate.length()>0 ){
				if( _isShow==0 ){
					out.write("doShowAdvance();");
					_isShow = 1;
				}			
				/** Condition8: 过期日是 ***/
				itemStr += "var itemType = 8;";
				itemStr += "var itemParas = new Array();";
				itemStr += "itemParas[0] = '"+jsEscape(Dt_ExpirationDate)+"';";
				itemStr += "addAdvanceItem(itemType, itemParas);";
			}		
		}
		// All the collected item calls are written in one piece, after any doShowAdvance call
		// written above.
		out.write(itemStr);
	}
      // doShowAdvance swaps the button for the condition area and enlarges the dialog. It then
      // sets up a three-column grid: condition label, value, and a delete icon.
      out.write("\t\r\n})\r\n\r\n\r\n\r\n\r\n/*** 显示高级条件设置区域 ***/\r\nfunction doShowAdvance(){\r\n\t$('#Div_Advance_Button').hide();\r\n\t$('#Div_Advance_Body').show();\r\n\t$('#Div_Advance_Notice').show();\r\n\t");
 if( isDir ){ 
      out.write("\r\n\t\tKWin.Dialog_SetSize(window, 450, 450);\t/** 自动调整对话框大小 ***/\r\n\t");
}else{ 
      out.write("\r\n\t\tKWin.Dialog_SetSize(window, 450, 400);\t/** 自动调整对话框大小 ***/\r\n\t");
 } 
      out.write("\r\n\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#Div_Advance_DataGrid\").Datagrid_init();\r\n\t\r\n\t/*************** 设置表头 ************/\r\n\t$('#Div_Advance_DataGrid').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.limittype"));
      out.write("\", \"45%\", \"\"); \r\n\t$('#Div_Advance_DataGrid').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.limitvalue"));
      // doAdvaceAdd first rejects an unchosen type (value -1). It then rejects an empty input for
      // each type that has one; type 5 has no input and always passes.
      out.write("\", \"45%\", \"\");\r\n\t$('#Div_Advance_DataGrid').Datagrid_SetHeader(3, \"\", \"10%\", \"\");\r\n}\r\n\r\n/** 选择了条件类型后，显示对应类型的参数区域 ***/\r\nfunction doSelectType(type){\r\n\t$(\"table[id^='Condition_']\").hide();\r\n\tvar id = \"#Condition_\"+type;\r\n\t$(id).show();\r\n}\r\n\r\n/**  添加一条高级条件到电子表格中去 ****/\r\nfunction doAdvaceAdd(){\r\n\tvar type = $('#Advance_SelectType').val();\r\n\t\r\n\t/*** 先检查是否输入了条件必须的参数值... ****/\r\n\tif(type<=0)\r\n\t\treturn;\r\n\tif(type==1){\r\n\t\tif( $('#Condition_1_FileName').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n\tif(type==2){\r\n\t\tif( $('#Condition_2_FileExt').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n\tif(type==3){\r\n\t\tif( $('#Condition_3_UserScope').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n\t\r\n\tif(type==5){\t\t\r\n\t}\r\n\t\r\n\tif(type==6){\r\n\t\tif( $('#Condition_6_NotInUsers').val().length==0 )\r\n\t\t\treturn;\t\t\r\n\t}\r\n\t\r\n\tif(type==7){\r\n\t\tif( $('#Condition_7_catalog').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n\tif(type==8){\r\n\t\tif( $('#Condition_8_ExpirationDate').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n\t\r\n\tif(type==9){\r\n\t\tif( $('#Condition_9_PropertyValue').val().length==0 )\r\n\t\t\treturn;\r\n\t}\r\n");
      // Type 9 builds property=value from its two fields. If the grid already has a row of the
      // same type, message m.000203 is shown and nothing is added, so each type appears at most
      // once; this matches the one-key-per-type map built when saving.
      out.write("\t\r\n\t/*** 构造参数，用于添加到高级条件电子表格中去 ****/\r\n\tvar itemType = type;\r\n\tvar itemParas = new Array();\r\n\tif( itemType == 1 ){\r\n\t\titemParas[0] = $('#Condition_1_FileName').val();\r\n\t}else if( itemType == 2 ){\r\n\t\titemParas[0] = $('#Condition_2_FileExt').val();\r\n\t}else if( itemType == 3 ){\r\n\t\titemParas[0] = $('#Condition_3_UserScope').val();\r\n\t}else if( itemType == 5 ){\r\n\t\titemParas[0] = 'true';\r\n\t}else if( itemType == 6 ){\r\n\t\titemParas[0] = $('#Condition_6_NotInUsers').val();\r\n\t}else if( itemType == 7 ){\r\n\t\titemParas[0] = $('#Condition_7_catalog').val();\r\n\t}else if( itemType == 8 ){\r\n\t\titemParas[0] = $('#Condition_8_ExpirationDate').val();\r\n\t}else if( itemType == 9 ){\r\n\t\titemParas[0] = $('#Condition_9_Property').val()+\"=\"+$('#Condition_9_PropertyValue').val();\r\n\t}\r\n\t\r\n\t/** 检查电子表格中是否已经存在该类型的条件了 ***/\r\n\tvar rowNumber = $('#Div_Advance_DataGrid').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Advance_DataGrid').Datagrid_GetRow(i);\r\n\t\tif( rowObj.data(\"ConditionType\")==itemType ){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000203"));
      // addAdvanceItem writes the label and the comma-joined parameters into a new last row. It
      // stores the type and the raw parameter array as data on that row, which is what
      // datagridToAdvanceTerms reads back. The delete icon passes itself to removeAdvanceItem,
      // which finds its row number.
      out.write("\");\t\t/*** m.000203=已存在该类型的条件 ***/\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\t/** 插入一行到电子表格中去 ***/\t\r\n\taddAdvanceItem(itemType, itemParas);\r\n\t\r\n\t\r\n\t/*** 还原到选择条件的界面 ***/\r\n\t$('#Advance_SelectType').val(-1);\r\n\tdoSelectType(-1)\r\n}\r\n\r\n\r\n/*** 添加一项条件到 高级条件电子表格中去 ***/\r\nfunction addAdvanceItem(type, parameterarray){\r\n\tvar data_1 = \"\";\r\n\tvar data_2 = \"\";\r\n\tvar data_3 = \"\"; \r\n\tif( type==1 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_filename"));
      out.write("\";\r\n\telse if( type==2 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_filetype"));
      out.write("\";\r\n\telse if( type==3 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_userinscope"));
      out.write("\";\t\r\n\telse if( type==5 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_useriscreator"));
      out.write("\";\r\n\telse if( type==6 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_notinusers"));
      out.write("\";\r\n\telse if( type==7 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_catalog"));
      out.write("\";\r\n\telse if( type==8 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("v.condition_expirationdate"));
      out.write("\";\r\n\telse if( type==9 )\r\n\t\tdata_1 = \"");
      out.print(KBus.getLang("m.000477"));
      // datagridToAdvanceTerms returns an empty string for an empty grid, which doSave treats as
      // no conditions. Otherwise it maps each row's type to its key, takes the first parameter as
      // the value and builds the string with Map2ParameterXml.
      out.write("\";/*** m.000477=文档分类属性为 ***/\r\n\tif(parameterarray.length>0){\r\n\t\tfor(var i=0; i<parameterarray.length; i++){\r\n\t\t\tif(i==0)\r\n\t\t\t\tdata_2 += parameterarray[i];\r\n\t\t\telse\r\n\t\t\t\tdata_2 += \",\" + parameterarray[i];\r\n\t\t}\r\n\t}\r\n\t\r\n\tdata_3 = \"<img src='image/delete.gif' onclick='removeAdvanceItem(this);' style='cursor:hand;'>\";\r\n\t\r\n\t$('#Div_Advance_DataGrid').Datagrid_AddRow(data_1, data_2, data_3);\r\n\t\r\n\tvar rowNumber = $('#Div_Advance_DataGrid').Datagrid_GetSize();\r\n\tvar rowObj = $('#Div_Advance_DataGrid').Datagrid_GetRow(rowNumber);\r\n\trowObj.data(\"ConditionType\", type);\r\n\trowObj.data(\"ConditionParas\", parameterarray);\r\n}\r\n\r\nfunction removeAdvanceItem(obj){\r\n\tvar rowNum = $('#Div_Advance_DataGrid').Datagrid_GetRowNum( $(obj) );\r\n\tif(rowNum>0)\r\n\t\t$('#Div_Advance_DataGrid').Datagrid_DeleteRow(rowNum);\r\n}\r\n\r\n/*** 将 高级权限电子表格 解析为 高级条件规则字符串, 用于保存到数据库中去 ***/\r\nfunction datagridToAdvanceTerms(){\r\n\tvar rowNumber = $('#Div_Advance_DataGrid').Datagrid_GetSize();\r\n\tif(rowNumber==0)\r\n\t\treturn \"\";\r\n\r\n\tvar map = new HashMap();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n");
      out.write("\t\tvar rowObj = $('#Div_Advance_DataGrid').Datagrid_GetRow(i);\r\n\t\tvar type = rowObj.data(\"ConditionType\");\r\n\t\tvar parameterarray = rowObj.data(\"ConditionParas\");\t\t\r\n\t\tif(type==1){\r\n\t\t\tvar key = \"");
      // The server writes these keys as the same literals the restore code reads, so saving and
      // reloading use one set of names.
      out.print("Tx_FileName");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\r\n\t\t}else if(type==2){\r\n\t\t\tvar key = \"");
      out.print("Tx_FileType");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==3){\r\n\t\t\tvar key = \"");
      out.print("Pk_UserIds");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==5){\r\n\t\t\tvar key = \"");
      out.print("B_UserIsCreator");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==6){\r\n\t\t\tvar key = \"");
      out.print("Tx_NotInUsers");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==7){\r\n\t\t\tvar key = \"");
      out.print("Tx_Category");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==8){\r\n\t\t\tvar key = \"");
      out.print("Dt_ExpirationDate");
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}else if(type==9){\r\n\t\t\tvar key = \"");
      out.print("Tx_CategoryProperty");
      // Each picker helper stores the target input id in a page-level variable before opening the
      // picker, and passes the name of a callback. The callback reads the picker result and writes
      // it into the remembered input, replacing its previous value.
      out.write("\";\r\n\t\t\tvar value = parameterarray[0];\r\n\t\t\tmap.put(key, value);\t\t\t\t\r\n\t\t}\t\r\n\t}\r\n\tvar xmlString = Map2ParameterXml(map);\r\n\treturn xmlString;\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**** 用户点击选择用户按钮处理 *********/\r\nvar SelectUserInput = '';\r\nfunction doSelectUser(inputID){\r\n\tSelectUserInput = inputID;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\" , $(\"#\"+SelectUserInput).val());\t\r\n}\r\nfunction addUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectUserInput).val( SelectId );\r\n}\r\n\r\n\r\n/**** 选择多个用户/组/角色的操作 *****/\r\nvar SelectMultiUserGroupRoleInput = '';\r\nfunction doAddMultiUserGroupRole(inputID){\r\n\tSelectMultiUserGroupRoleInput = inputID;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, 'addUserGroupRole_AfterSelect()' , $(\"#\"+SelectMultiUserGroupRoleInput).val());\r\n}\r\n\r\nfunction addUserGroupRole_AfterSelect(){\r\n\tvar selectMultiUserGroupRole = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectMultiUserGroupRoleInput).val( selectMultiUserGroupRole );\r\n}\r\n\r\n/**** 选择组的操作 *****/\r\n");
      // The category and property pickers open as dialog pages. Tx_SelectJs tells them which
      // callback to call, and B_MultiSelect=false limits them to one choice.
      out.write("var SelectGroupInput = '';\r\nfunction doAddGroup(inputID){\r\n\tSelectGroupInput = inputID;\r\n\tvar Tx_DefaultValue = $(\"#\"+SelectGroupInput).val();\r\n\tKWin.OpenSelectOneGroup(window, 'addGroup_AfterSelect()' , Tx_DefaultValue);\r\n}\r\nfunction addGroup_AfterSelect(){\r\n\tvar selectGroup = KWin.GetResultOfSelectOne();\t\t\r\n\t$(\"#\"+SelectGroupInput).val( selectGroup );\r\n}\r\n\r\n/**** 选择角色的操作 *****/\r\nvar SelectRoleInput = '';\r\nfunction doAddRole(inputID){\r\n\tSelectRoleInput = inputID;\r\n\tvar Tx_DefaultValue = $(\"#\"+SelectRoleInput).val();\r\n\tKWin.OpenSelectOneRole(window, 'addRole_AfterSelect()' , Tx_DefaultValue);\r\n}\r\n\r\nfunction addRole_AfterSelect(){\r\n\tvar selectRole = KWin.GetResultOfSelectOne();\t\t\r\n\t$(\"#\"+SelectRoleInput).val( selectRole );\r\n}\r\n\r\n\r\nvar SelectCatalogInput = '';\r\nfunction doAddCatalog(inputID){\r\n\tSelectCatalogInput = inputID;\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"addCataLog_AfterSelect()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select+v.filecategory"));
      out.write("\", url.toString(), 300, 300);\r\n}\r\n\r\nfunction addCataLog_AfterSelect(){\r\n\tvar selectCatalog = KWin.GetResultOfSelectOne();\t\t\r\n\t$(\"#\"+SelectCatalogInput).val( selectCatalog );\r\n}\r\n\r\nvar SelectCatalogAttrInput = '';\r\nfunction doAddProp(inputID){\r\n\tSelectCatalogAttrInput = inputID;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.add"));
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction selectPropertyAfter(){\r\n\tvar selectPropertys = KWin.GetResultOfSelectOne();\r\n \t$(\"#\"+SelectCatalogAttrInput).val( selectPropertys );\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page without further handling. Any other throwable first
      // discards the buffered output, then goes to the page context for error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered and there is nothing to clear. A
        // failure while clearing is ignored so that the original throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context obtained at the start is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
