/*
 * Renders a dialog form for defining or editing one data field of a workflow template: its name,
 * type, type parameter, default value, required flag and tip text. A non-empty Tx_DataName request
 * parameter switches the page into modify mode, in which an inline script pre-fills the form from
 * the request values, each escaped through jsString. In the browser, doSelectType rebuilds the
 * parameter and default-value cells for the chosen type, and it must run before those inputs are
 * filled. doSave reads the form back and passes it, together with the originally requested name,
 * to the parent window's S_SaveData before closing the dialog.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The container calls _jspInit once, then _jspService for each request, then _jspDestroy; no
 * request data is kept in fields, so one instance can serve concurrent requests.
 */
public final class page_005fedit_005fdata_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static, so every instance shares one factory, which both obtains and releases each request's
   * PageContext.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are set once in _jspInit and are not read by _jspService.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Satisfies the JspSourceDependent contract by returning the static dependency list.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs after the servlet config is available; the annotation processor is looked up as a
   * servlet-context attribute keyed by its class name, so it is null if no such attribute was
   * registered.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing was acquired in _jspInit, so there is nothing to release here.
   */
  public void _jspDestroy() {
  }

  /** Escapes a request value for output inside a double-quoted JavaScript string in a script block. */
  private static String jsString(String value) {
    // The builder is sized to the input, but escapes lengthen the output (one '<' becomes the four
    // characters \x3c), so it may grow; a null value throws here, which is why every caller first
    // turns a missing parameter into "".
    StringBuilder sb = new StringBuilder(value.length());
    // Each character is mapped independently, so case order does not matter; for example a"b
    // becomes a\"b and C:\x becomes C:\\x.
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes so a value such as </script> is written as
        // \x3c/script\x3e and cannot close the enclosing script block, while JavaScript still
        // decodes it back to the same text.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw line breaks are not allowed inside a JavaScript string literal, so CR and LF are
        // written as escape sequences; a two-line tip text arrives in the textarea with its break
        // intact.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // Every other character, including non-ASCII text, is copied unchanged and relies on the
        // UTF-8 content type.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Sets the content type, obtains the page context, writes the static form, writes the pre-fill
   * script only in modify mode, and then writes the client scripts; any failure is routed to the
   * catch block below.
   */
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
      // Set before any output is produced so the UTF-8 charset applies to the localized labels and
      // pre-filled values.
      response.setContentType("text/html; charset=utf-8");
      // Arguments are: no error page URL, a session is needed, an 8192-byte output buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Each parameter is fetched twice, once for the null test and once for the value; a missing
	// one becomes "", so jsString below never receives null.
	String Tx_DataName = JspTools.getPara(request,"Tx_DataName")==null ? "" : JspTools.getPara(request,"Tx_DataName");
	String Tx_DataType = JspTools.getPara(request,"Tx_DataType")==null ? "" : JspTools.getPara(request,"Tx_DataType");
	String Tx_DataParameter = JspTools.getPara(request,"Tx_DataParameter")==null ? "" : JspTools.getPara(request,"Tx_DataParameter");
	String Tx_DefaultValue = JspTools.getPara(request,"Tx_DefaultValue")==null ? "" : JspTools.getPara(request,"Tx_DefaultValue");
	String B_MustFill = JspTools.getPara(request,"B_MustFill")==null ? "" : JspTools.getPara(request,"B_MustFill");
	String Tx_TipText = JspTools.getPara(request,"Tx_TipText")==null ? "" : JspTools.getPara(request,"Tx_TipText");
	
	// Only the name decides the mode: a request with Tx_DataName=amount yields 1 and the pre-fill
	// script, while a request with no name, or an empty one, yields 0 and a blank add form even if
	// other parameters are present.
	int isModify = 0;
	if(Tx_DataName!=null && Tx_DataName.length()>0){
		isModify = 1;
	}

      // The name input is written with an empty value and is filled later by script, so request
      // values are never placed in HTML attributes.
      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("(*):</td>\r\n\t\t\t<td width='70%'><input type='text' id='Tx_DataName' name='Tx_DataName' value='' style='width:100%'></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t<td >");
      out.print(KBus.getLang("v.data+v.type"));
      // The option values are fixed literals that doSave and doSelectType compare against the same
      // literals, so renaming a value means changing every matching comparison further down.
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<select id='Select_DataType' name='Select_DataType' style='width:100%' onchange = 'doSelectType()'>\r\n\t\t\t\t<option value='");
      out.print("text");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.text"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("textarea");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.multitext"));
      out.write("</option>\t\r\n\t\t\t\t<option value='");
      out.print("combox");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.choosetext"));
      out.write("</option>\t\r\n\t\t\t\t<option value='");
      out.print("radio");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.radio"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("checkbox");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.checkbox"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("tag");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.tag"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("number");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.number"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("date");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.date"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("time");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.time"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("user");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.userscope"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("permission");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.permissiontype"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("category");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.category"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("systemfile");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.systemfile"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("systemfilelist");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.systemfile+v.list"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("systemdir");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.systemfold"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("attachment");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.process+v.attachment"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("attachmentlist");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.process+v.attachment+v.list"));
      // The parameter row starts hidden and its second cell empty; the Tx_DataParameter input
      // exists only after doSelectType fills that cell.
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr id='Tr_DataParameterSplit' style='display:none' height='5'><td colspan='2'></td></tr>\r\n\t\t<tr id='Tr_DataParameter' style='display:none'>\r\n\t\t\t<td valign=top>");
      out.print(KBus.getLang("v.data+v.parameter"));
      out.write(":</td>\r\n\t\t\t<td>\r\n\t\t\t\t\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr id='Tr_Tx_DefaultValueSplit' height='5'><td colspan='2'></td></tr>\r\n\t\t<tr id='Tr_Tx_DefaultValue'>\r\n\t\t\t<td >");
      out.print(KBus.getLang("v.defaultvalue"));
      // Td_Tx_DefaultValue is the cell doSelectType replaces for each type, so the input written
      // here lasts only until doSelectType first runs.
      out.write(":</td>\r\n\t\t\t<td id='Td_Tx_DefaultValue'><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value=''  style='width:100%'></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
      out.print(KBus.getLang("v.isrequired"));
      // The required flag defaults to false, which is what a new field gets unless the user
      // changes it.
      out.write(":</td>\r\n\t\t\t<td >\r\n\t\t\t\t<select id='Select_MustFill' name='Select_MustFill' style='width:100%'>\r\n\t\t\t\t\t<option value='true'>");
      out.print(KBus.getLang("v.yes"));
      out.write("</option>\r\n\t\t\t\t\t<option value='false' selected>");
      out.print(KBus.getLang("v.no"));
      out.write("</option>\r\n\t\t\t\t</select>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td valign=top>");
      out.print(KBus.getLang("v.infomsg"));
      // Save runs doSave, while the other button closes the dialog without calling the parent, so
      // nothing is saved.
      out.write(":</td>\r\n\t\t\t<td ><textarea id='Tx_TipText' name='Tx_TipText' value=''  style='width:100%; height:50px;'></textarea></td>\r\n\t\t</tr>\r\n</table>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 如果是修改操作，则初始化加载数据 ***/\r\n");
      // Wrapped in a document-ready handler so it runs once the whole page, including the
      // doSelectType function defined in a later script block, has been parsed; every value is
      // inserted between double quotes after jsString escaping.
      if(isModify!= 0) {
      out.write("\r\n$(document).ready(function(){\t\r\n\t$('#Tx_DataName').val(\"");
      out.print(jsString(Tx_DataName));
      out.write("\");\r\n\t$('#Select_DataType').val(\"");
      out.print(jsString(Tx_DataType));
      // The type select is disabled in modify mode so the type cannot be changed, and doSelectType
      // runs before the parameter and default value are set, because it creates the
      // Tx_DataParameter input and rebuilds the default-value cell; setting them earlier would be
      // lost.
      out.write("\");\r\n\t$('#Select_DataType').attr(\"disabled\",\"true\");\r\n\tdoSelectType();\t\t\t\t/** 根据选择的数据类型刷新页面 ***/\r\n\t$('#Tx_DataParameter').val(\"");
      out.print(jsString(Tx_DataParameter));
      out.write("\");\r\n\t$('#Tx_DefaultValue').val(\"");
      out.print(jsString(Tx_DefaultValue));
      // The raw default value is also stored in a Permission attribute; for the permission type
      // the visible text is then replaced by ParsePermissionString of that attribute, while doSave
      // later sends the raw attribute value.
      out.write("\").attr(\"Permission\", \"");
      out.print(jsString(Tx_DefaultValue));
      out.write("\");\r\n\tif($('#Select_DataType').val()=='permission') $('#Tx_DefaultValue').val(KWin.ParsePermissionString($('#Tx_DefaultValue').attr(\"Permission\")));");
      out.write("\r\n\t$('#Select_MustFill').val(\"");
      out.print(jsString(B_MustFill));
      out.write("\");\r\n\t$('#Tx_TipText').val(\"");
      out.print(jsString(Tx_TipText));
      out.write("\");\r\n});\r\n");
      }
      // doSave returns silently when the name is empty. Otherwise the parameter is read only for
      // the combox, radio, checkbox, tag and category types and is left empty for all others.
      out.write("\r\n</script>\r\n<script>\r\n/** 保存操作 ****/\r\nfunction doSave(){\r\n\tvar name = $('#Tx_DataName').val();\r\n\tif(name.length==0)\r\n\t\treturn;\r\n\tvar type = $('#Select_DataType').val();\r\n\tvar typetext = $('#Select_DataType').find(\"option:selected\").text();\r\n\t\r\n\tvar parameter = '';\r\n\tif(type=='");
      out.print("combox");
      out.write("' || type=='");
      out.print("radio");
      out.write("'\r\n\t\t|| type=='");
      out.print("checkbox");
      out.write("' || type=='");
      out.print("tag");
      out.write("' || type=='");
      out.print("category");
      out.write("'){\r\n\t\tparameter = $('#Tx_DataParameter').val();\r\n\t}\r\n\t\r\n\tvar defaultvalue = $('#Tx_DefaultValue').val();\r\n\tif( type=='");
      out.print("permission");
      // For the permission type the saved default comes from the Permission attribute rather than
      // the displayed text; a missing attribute, or the string "undefined", is saved as an empty
      // string.
      out.write("' ){\r\n\t\tdefaultvalue = $('#Tx_DefaultValue').attr(\"Permission\");\r\n\t\tif( defaultvalue==null || defaultvalue==\"undefined\" )\r\n\t\t\tdefaultvalue = '';\r\n\t}\r\n\t\r\n\tvar mustfill = $('#Select_MustFill').val();\r\n\tvar tiptext = $('#Tx_TipText').val();\r\n\t\r\n\tKWin.Dialog_GetParent(window).S_SaveData(name, \"");
      // The second argument is the name the page was opened with, escaped, so the parent receives
      // both the possibly edited name and the original one; in add mode the original is an empty
      // string.
      out.print(jsString(Tx_DataName));
      // doSelectType always rebuilds the parameter cell first, with a plain input and a localized
      // hint, which discards any parameter typed before the type changed; the row is then shown
      // only for combox, radio, checkbox and tag.
      out.write("\", type, typetext, parameter, defaultvalue, mustfill, tiptext);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/** 选择数据类型 ****/\r\nfunction doSelectType(){\r\n\tvar type = $('#Select_DataType').val();\r\n\tvar DataParameterHtml = \"\";\r\n\tDataParameterHtml += \"<div><input type='text' id='Tx_DataParameter' name='Tx_DataParameter' value=''  style='width:100%'></div>\";\r\n\tDataParameterHtml += \"<div>");
      out.print(KBus.getLang("m.000272"));
      out.write("</div><!-- m.000272=多个值请以小写逗号隔开 -->\";\r\n\t$('#Tr_DataParameter').find(\"td:eq(1)\").html( DataParameterHtml ) ;\r\n\t\r\n\t/** 根据数据类型，动态显示或隐藏数据参数输入栏 ***/\r\n\tif(type=='");
      out.print("combox");
      out.write("' || type=='");
      out.print("radio");
      out.write("'\r\n\t || type=='");
      out.print("checkbox");
      out.write("' || type=='");
      out.print("tag");
      out.write("'\r\n\t )\r\n\t{\r\n\t\t$('#Tr_DataParameter').show();\r\n\t\t$('#Tr_DataParameterSplit').show();\t\t\r\n\t}else{\r\n\t\t$('#Tr_DataParameter').hide();\r\n\t\t$('#Tr_DataParameterSplit').hide();\r\n\t}\r\n\t/** 根据数据类型，动态构造数据参数输入栏 ***/\r\n\tif( type=='");
      out.print("tag");
      // For tag the plain input is replaced again by a disabled input and a select button, so the
      // tag parameter can only be set through doSelectTag.
      out.write("' ){\r\n\t\tvar td_obj = $(\"#Tr_DataParameter\").children().eq(1);\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DataParameter' name='Tx_DataParameter' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectTag()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\ttd_obj.html(html);\r\n\t}\r\n\t\r\n\t\r\n\t\r\n\t/** 根据数据类型，动态显示或隐藏默认值输入栏 ***/\r\n\tif(type=='");
      out.print("attachment");
      out.write("' || type=='");
      out.print("attachmentlist");
      out.write("' || type=='");
      out.print("tag");
      // The default-value row is hidden for attachment, attachmentlist and tag. The cell is always
      // reset to a plain input, so switching types clears the previous default, and then date and
      // time get DatePicker_init with false and true respectively. User, permission, category,
      // systemfile, systemfilelist and systemdir get a disabled input with a button for the
      // matching picker, and every other type keeps the plain input.
      out.write("')\r\n\t{\r\n\t\t$('#Tr_Tx_DefaultValue').hide();\r\n\t\t$('#Tr_Tx_DefaultValueSplit').hide();\r\n\t}else{\r\n\t\t$('#Tr_Tx_DefaultValue').show();\r\n\t\t$('#Tr_Tx_DefaultValueSplit').show();\t\t\r\n\t}\r\n\t\r\n\t/** 根据数据类型，动态构造默认值输入栏 ***/\r\n\t$('#Td_Tx_DefaultValue').html(\"<input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' style='width:100%'>\");\r\n\tif(type=='");
      out.print("date");
      out.write("'){\r\n\t\t$('#Tx_DefaultValue').DatePicker_init(false);\r\n\t}else if( type=='");
      out.print("time");
      out.write("' ){\r\n\t\t$('#Tx_DefaultValue').DatePicker_init(true);\r\n\t}else if( type=='");
      out.print("user");
      out.write("' ){\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectUser()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else if( type=='");
      out.print("permission");
      out.write("' ){\r\n\t\t/** 注意：对于权限，选择的权限类型是作为 元素属性 存储的 ***/\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectPermission()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else if( type=='");
      out.print("category");
      out.write("' ){\r\n\t\t\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectCategory()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else if( type=='");
      out.print("systemfile");
      out.write("' ){\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectFile()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else if( type=='");
      out.print("systemfilelist");
      out.write("' ){\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectMultiFile()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else if( type=='");
      out.print("systemdir");
      out.write("' ){\r\n\t\tvar html = \"\";\r\n\t\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% ><tr>\";\r\n\t\thtml += \"<td class='InputBtn_Input' ><input type='text' id='Tx_DefaultValue' name='Tx_DefaultValue' value='' disabled='true'></td>\";\r\n\t\thtml += \"<td class='InputBtn_Btn' ><button onclick='doSelectDir()'>");
      out.print(KBus.getLang("v.select"));
      // Each picker receives the name of its callback as a string; the callback reads the result
      // through GetResultOfSelectMulti or GetResultOfSelectOne and writes it into Tx_DefaultValue.
      // The permission callback keeps the raw result in the Permission attribute and shows the
      // parsed text, and the category callback ignores an empty result, keeping the previous
      // value.
      out.write("</button></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t\t$('#Td_Tx_DefaultValue').html(html);\r\n\t}else{\r\n\t}\r\n}\r\n\r\n\r\n/** 选择用户范围的默认值 ***/\r\nfunction doSelectUser(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectUser_AfterSelect()\", $(\"#Tx_DefaultValue\").val());\r\n}\r\n\r\nfunction doSelectUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_DefaultValue\").val(SelectId);\t\r\n}\r\n\r\n/** 选择权限类型的默认值 ***/\r\nfunction doSelectPermission(){\r\n\tKWin.OpenSelectPermission(window, \"doSelectPermission_AfterSelect()\", true);\t\r\n}\r\n\r\nfunction doSelectPermission_AfterSelect(){\r\n\tvar SelectPermissions = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_DefaultValue\").attr(\"Permission\", SelectPermissions);\r\n\t$(\"#Tx_DefaultValue\").val( KWin.ParsePermissionString(SelectPermissions) );\t\r\n}\r\n\r\n/** 选择文件分类的默认值 ***/\r\nfunction doSelectCategory(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doSelectCategory_After()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      // doSelectTag opens the tag-category dialog in single-select mode, passing
      // configTagCategoryAfter as the callback name.
      out.write("\",url.toString(), 400, 300);\t\r\n}\r\n\r\nfunction doSelectCategory_After(){\r\n\tvar category=KWin.GetResultOfSelectOne();\t\r\n\tif(category.length==0){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(\"#Tx_DefaultValue\").val(category);\r\n}\r\nfunction doSelectMultiFile(){\r\n\tKWin.OpenSelectMultiFile(window, \"doSelectMultiFile_After()\");\r\n}\r\nfunction doSelectMultiFile_After(){\r\n\tvar value = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_DefaultValue\").val(value);\r\n}\r\n\r\n/** 选择系统内文件的默认值 ***/\r\nfunction doSelectFile(){\r\n\tKWin.OpenSelectOneFile(window, \"doSelectFile_After()\");\r\n}\r\nfunction doSelectFile_After(){\r\n\tvar value = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_DefaultValue\").val(value);\r\n}\r\n/** 选择系统内文件夹的默认值 ***/\r\nfunction doSelectDir(){\r\n\tKWin.OpenSelectOneFold(window, \"doSelectFold_After()\");\r\n}\r\nfunction doSelectFold_After(){\r\n\tvar value = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_DefaultValue\").val(value);\r\n}\r\n\r\nfunction doSelectTag(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"configTagCategoryAfter()\");\r\n");
      out.write("\turl.put(\"B_IsMutilSelect\",\"false\");\r\n\turl.put(\"Tx_SelectValue\",$('#PropParameter').val());\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select+v.tag+v.category"));
      // The chosen tag category goes into the parameter input rather than the default value, since
      // the tag type has no default-value row.
      out.write("', url.toString(), 400, 400);\r\n}\r\n\r\nfunction configTagCategoryAfter(){\r\n\tvar value = KWin.GetResultOfSelectOne();\t\r\n\t$('#Tx_DataParameter').val(value);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other error first discards buffered output
      // so the error response does not start with a partial form, with an IOException from
      // clearing ignored, and is then passed to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, success or failure, so the page context taken at the start of the
      // request is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
