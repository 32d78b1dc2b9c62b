/*
 * Renders a dialog form for adding or editing one data column of a view model, and embeds the
 * client script that checks the input and moves the browser to an add or modify action page. On
 * each request _jspService reads the view model and an optional existing column name from the
 * request. A non-empty name switches the page to edit mode: it loads that column's type, parameter
 * and width through KBus and locks the type selector. Some type options appear only when KBus
 * reports that a given model exists. The emitted doSelectType shows the parameter rows for two
 * types only, and doSave builds a different target URL for each mode.
 */
package org.apache.jsp.basic.system.view.viewmodel;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fmodify_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that hands out the PageContext at the start of each request and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Handed out by getDependants as this page's list of source dependencies.
   */
  private static List _jspx_dependants;

  /**
   * Both fields are set once in _jspInit from the servlet context; _jspService does not read them.
   */
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looks up the context attribute keyed by the class name and casts the result.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /*** 转义后输出到 HTML 属性值中 ***/
  private static String escapeHtml(String value) {
    // A null input returns null. Otherwise each character is copied once, and the five characters
    // that could close a quoted attribute or open a tag become entities. For example, a'b<c
    // becomes a&#39;b&lt;c. Because '&' is handled in the same single pass, the entities this
    // method produces are never escaped a second time.
    if (value == null) {
      return null;
    }
    // The initial capacity is the input length; the builder grows when escapes make the output
    // longer.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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

  /*** 转义后输出到 script 中的字符串常量里 ***/
  private static String escapeJs(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '&': sb.append("\\u0026"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    PageContext _jspx_page_context = null;
    JspWriter _jspx_out = null;

    try {
      // The content type is set before the page context is created, so the writer uses UTF-8.
      response.setContentType("text/html; charset=utf-8");
      
      // No error page is given; a session is required; output uses an 8192-byte buffer with
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n");

	String viewModel = JspTools.getPara(request, "Tx_ViewModel");
	String oldPropertyName = JspTools.getPara(request, "Tx_PropertyName"); 
	// A missing parameter becomes "", so the length check, escapeHtml and escapeJs below all
	// receive a non-null string.
	oldPropertyName = (oldPropertyName==null)?"":JspTools.getPara(request, "Tx_PropertyName"); 
	
	String propertyType = "";
	String propertyParameter = "";
	boolean staticProp = false;
	// These defaults ("" type, "" parameter, width 100) stay in effect in add mode.
	int propertyWidth = 100;
	
	// Edit mode. The three KBus calls each take the pair (viewModel, name) and return the column's
	// stored type, parameter and width.
	if( oldPropertyName!=null && oldPropertyName.length()>0 ){
		staticProp = true;
		propertyType = (String)KBus.invoke( "ViewModel","getViewPropertyType", new Object[]{viewModel,oldPropertyName} );
		propertyParameter = (String)KBus.invoke( "ViewModel","getViewPropertyParameter", new Object[]{viewModel,oldPropertyName} );
		// The result is cast to Integer and unboxed into the int width.
		propertyWidth = (Integer)KBus.invoke( "ViewModel","getViewPropertyWidth", new Object[]{viewModel,oldPropertyName} );
	}
	
	
out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.datacolname"));
      out.write(":</td>\r\n\t\t<td width=60%><input type='text' id='Tx_PropertyName' style='width:100%' value='");
      // Escaped because the value sits inside a single-quoted value attribute.
      out.print(escapeHtml(oldPropertyName) );
      out.write("'></td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td >");
      out.print(KBus.getLang("v.datacoltype"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id='Select_PropertyType' style='width:100%' onchange='doSelectType(this.value)'>\r\n\t\t\t\t<option value='");
      // The option values are literal type codes, which doSelectType and doSave compare against.
      out.print("Tx_Name" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.name") );
      out.write("</option>\r\n\t\t\t\t");
 // This option is written only when KBus reports FileIdModel, so the length of the list depends on
 // which models are present.
 if( KBus.hasModel("FileIdModel") ){ 
out.write("\r\n\t\t\t\t\t<option value='");
      out.print("Pk_FileId" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.filenumber") );
      out.write("</option>\r\n\t\t\t\t");
 } 
out.write("\r\n\t\t\t\t<option value='");
      out.print("Tx_FileType" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.type") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Tx_Location" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.parentfold") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Dt_CreateTime" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.createtime") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Pk_CreateUser" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.createuser") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Dt_ModifyTime" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.modifytime") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Pk_ModifyUser" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.modifyuser") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Do_Size" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.size") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Tx_Version" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.version") );
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("Tx_Permission" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.mypermission") );
      out.write("</option>\r\n\t\t\t\t");
 if( KBus.hasModel("FileStatusModel") ){ 
out.write("\r\n\t\t\t\t\t<option value='");
      out.print("I_FileStatus" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.filestatus") );
      out.write("</option>\r\n\t\t\t\t");
 } 
out.write("\r\n\t\t\t\t<option value='");
      out.print("I_CheckoutStatus" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.checkout+v.status") );
      out.write("</option>\r\n\t\t\t\t");
 // The category option and the extended-property option both depend on CategoryModel. Without it,
 // Tx_Property cannot be picked in add mode.
 if( KBus.hasModel("CategoryModel") ){ 
out.write("\r\n\t\t\t\t\t<option value='");
      out.print("Tx_Category" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.filecategory") );
      out.write("</option>\r\n\t\t\t\t\t<option value='");
      out.print("Tx_Property" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.extprop") );
      out.write("</option>\r\n\t\t\t\t");
 } 
out.write("\r\n\t\t\t\t<option value='");
      out.print("Tx_Meta" );
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.file+v.metaprop") );
      // The rows Tr_1, Tr_2 and Tr_3 start hidden; only doSelectType shows them.
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5' id='Tr_1' style='display:none'><td colspan='2'></td></tr>\r\n\t<tr id='Tr_2' style='display:none'>\r\n\t\t<td valign='top'>");
      out.print(KBus.getLang("v.datacolparameter"));
      // Tr_2 holds a free-text parameter, which doSave reads for the Tx_Meta type.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<div><input style='width:100%' id='Tx_PropertyParameter' name='Tx_PropertyParameter' value='");
      out.print(escapeHtml(propertyParameter) );
      out.write("'></div>\r\n\t\t\t<div id='PropertyParameterHelp'></div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr id='Tr_3' style='display:none'>\r\n\t\t<td valign='top'>");
      out.print(KBus.getLang("v.datacolparameter"));
      // Tr_3 holds a disabled field that only selectPropertyAfter fills, and doSave reads it for
      // Tx_Property. Both parameter inputs are prefilled with the same stored value, so whichever
      // row is shown already holds it.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_PropName' name='Input_PropName' disabled=true value='");
      out.print(escapeHtml(propertyParameter) );
      out.write("'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectProp()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\t\t\t\t\t\t\t\t\r\n\t\t\t</table>\t\r\n\t\t\t<div id='ExtPropertyParameterHelp'></div>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign='top'>");
      out.print(KBus.getLang("v.datacolwidth"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<input style='width:100%' id='I_PropertyWidth' name='I_PropertyWidth' value='");
      out.print(propertyWidth );
      out.write("'>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick='doSave()'>");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\t\r\n<button onclick='KWin.Dialog_Close(window)'>");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\t\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t");
 // In edit mode the script sets the selector to the stored type, disables it, and calls
 // doSelectType so the matching parameter row appears on load. In add mode nothing is emitted
 // here; the rows stay hidden until the selector's onchange fires.
 if( staticProp ) { /*** 如果是修改固定项，则第一部分参数不可更改 ***/
out.write("\r\n\t\t$('#Select_PropertyType').val(\"");
      out.print(propertyType );
      out.write("\");\r\n\t\t$('#Select_PropertyType').attr(\"disabled\", true);\r\n\t\tdoSelectType('");
      out.print(propertyType );
      out.write("');\r\n\t");
 } 
// For Tx_Property, doSelectType shows the spacer Tr_1 and the picker row Tr_3. For Tx_Meta it
// shows Tr_1 and the text row Tr_2. Every other type hides all three rows. The help text comes
// from language keys.
out.write("\r\n});\r\n\r\n\r\nfunction doSelectType(type){\r\n\tif(type=='");
      out.print( "Tx_Property" );
      out.write("'){\r\n\t\t$('#Tr_1').show();\r\n\t\t$('#Tr_3').show();\r\n\t\t$('#Tr_2').hide();\r\n\t\t$('#ExtPropertyParameterHelp').html(\"");
      out.print( KBus.getLang("m.000515" ) );
      out.write("\");\t\t\r\n\t}else if(type=='");
      out.print( "Tx_Meta" );
      out.write("'){\r\n\t\t$('#Tr_1').show();\r\n\t\t$('#Tr_2').show();\r\n\t\t$('#Tr_3').hide();\r\n\t\t$('#PropertyParameterHelp').html(\"");
      out.print( KBus.getLang("m.000516" ) );
      // doSave reads the parameter from the input that matches the type. It then checks, in order,
      // that the name is non-empty, that the parameter is non-empty for the two parameterised
      // types (all other types get ''), and that the width passes isNumber. The first check that
      // fails shows an alert and returns before any navigation.
      out.write("\");\r\n\t}else{\r\n\t\t$('#Tr_1').hide();\r\n\t\t$('#Tr_2').hide();\r\n\t\t$('#Tr_3').hide();\r\n\t}\r\n}\r\n\r\nfunction doSave(){\r\n\tvar name = $('#Tx_PropertyName').val();\t\r\n\tvar type = $('#Select_PropertyType').val();\r\n\tvar parameter = \"\";\t\r\n\tvar width = $('#I_PropertyWidth').val();\t\r\n\tif(type=='");
      out.print( "Tx_Meta" );
      out.write("'){\r\n\t\tparameter = $(\"#Tx_PropertyParameter\").val();\r\n\t}else if(type=='");
      out.print( "Tx_Property" );
      out.write("'){\r\n\t\tparameter = $(\"#Input_PropName\").val();\r\n\t}\r\n\t\r\n\t\r\n\tif(name.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000520"));
      out.write("\");/*** m.000520=请输入数据列名称 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(type=='");
      out.print( "Tx_Property" );
      out.write("' || type=='");
      out.print( "Tx_Meta" );
      out.write("'){\r\n\t\tif(parameter.length==0){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000521"));
      out.write("\");/*** m.000521=*** 请输入数据列类型参数 ***/\r\n\t\t\treturn;\r\n\t\t}\r\n\t}else{\r\n\t\tparameter = '';\r\n\t}\r\n\t\r\n\tif( !width.isNumber() ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.errorinputformat"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\r\n\r\n\t");
 // Edit mode targets action_modify.jsp and sends both the new name and the original name. No type
 // is sent, because the selector is locked in this mode. Add mode targets action_add.jsp and does
 // send the type.
 if( staticProp ) {  /*** 如果是修改固定项 ***/
out.write("\r\n\t\tvar url = new KUrl(\"action_modify.jsp\");\r\n\t\turl.put(\"Tx_ViewModel\", \"");
      // escapeJs is used because the value is placed inside a double-quoted script literal.
      out.print(escapeJs(viewModel) );
      out.write("\");\t\t\r\n\t\turl.put(\"Tx_PropertyName\", name);\r\n\t\turl.put(\"Tx_OldPropertyName\", \"");
      out.print(escapeJs(oldPropertyName) );
      out.write("\");\r\n\t\turl.put(\"Tx_PropertyParameter\", parameter);\r\n\t\turl.put(\"I_PropertyWidth\", width);\r\n\t\twindow.location = url.toString();\r\n\t");
 } else { /*** 如果是新增 ***/
out.write("\r\n\t\tvar url = new KUrl(\"action_add.jsp\");\r\n\t\turl.put(\"Tx_ViewModel\", \"");
      out.print(escapeJs(viewModel) );
      out.write("\");\r\n\t\turl.put(\"Tx_PropertyName\", name);\r\n\t\turl.put(\"Tx_PropertyType\", type);\r\n\t\turl.put(\"Tx_PropertyParameter\", parameter);\r\n\t\turl.put(\"I_PropertyWidth\", width);\r\n\t\twindow.location = url.toString();\r\n\t");
 } 
// doSelectProp opens a 350x150 selection dialog. It passes the callback name selectPropertyAfter,
// bind type 1 and single selection.
out.write("\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doSelectProp(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\t\t\r\n\turl.put(\"Tx_SelectJs\",\"selectPropertyAfter()\");\r\n\turl.put(\"I_BindType\",\"");
      out.print(1);
      out.write("\");\r\n\turl.put(\"B_MultiSelect\",\"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      // selectPropertyAfter copies the dialog's single result into Input_PropName, which doSave
      // reads for Tx_Property.
      out.write("\",url.toString(),350,150);\r\n}\r\n\r\nfunction selectPropertyAfter(){\t\r\n\tvar selectPropertys = KWin.GetResultOfSelectOne();\r\n\t$(\"#Input_PropName\").val(selectPropertys);\r\n}\t\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable first clears the unsent
      // buffered output, so the error handling does not follow a half-written form, and is then
      // passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
