/*
 * Serves an HTML dialog in which the user picks one condition type from a drop-down and fills in
 * the value that belongs to that type. The server writes the form, one table row per type, and the
 * inline script that shows only the row for the selected type. When the request carries a
 * non-empty Tx_ConditionType, the script locks the drop-down, preselects that type and prefills
 * its field from Tx_ConditionParameters. On save, the script packs the field value and the type
 * into parameter XML, hands it to KWin.SetResultOfSelectOne and closes the dialog, first making
 * the parent window evaluate Tx_SelectJs when that is non-empty. Values from the request are
 * passed through escapeJs before they go into script string literals.
 */
package org.apache.jsp.units.action.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

public final class page_005fselect_005fcondition_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One shared factory per class; it supplies the expression factory in _jspInit and obtains and
   * releases a page context on every request.
   */
  private static final JspFactory jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Resolved once per servlet instance, before any request is served.
    _el_expressionfactory = jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up by the class name as a servlet-context attribute; the result is null when the
    // context holds no such attribute.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * No per-instance resources are held, so there is nothing to release.
   */
  public void _jspDestroy() {
  }

  // Escapes a value for use inside a double-quoted JavaScript string literal.
  private static String escapeJs(String value) {
    // The capacity is only a starting size; each escaped character adds output, so the builder
    // grows as needed. A null value throws here, which is why every caller first replaces null
    // with "".
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        // Any other character, tabs included, is copied unchanged.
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
      // The content type is set before the page context is taken, so the writer it returns encodes
      // UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, a session is required, the buffer is 8192 chars and autoflush is on.
      pageContext = jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

// Each getter is called twice. A null result becomes "", so the later length() check and escapeJs
// never see null.
String Tx_SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs");

String Tx_ConditionType = JspTools.getPara(request, "Tx_ConditionType") == null ? "" : JspTools.getPara(request, "Tx_ConditionType");
String Tx_ConditionParameters = JspTools.getPara(request, "Tx_ConditionParameters") == null ? "" : JspTools.getPara(request, "Tx_ConditionParameters");

//由一个条件跳转到此处的
boolean B_FromSelectedCondition = false;
// Any non-empty value sets the flag, whether or not it matches one of the option values written
// below.
if( Tx_ConditionType != null && Tx_ConditionType.length() > 0 ){
	B_FromSelectedCondition = true;
}

      // The inline script later calls $, HashMap, Map2ParameterXml, ParameterXml2Map, KWin and
      // KUrl, none of which this page defines itself.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n\r\n<html>\r\n<body>\r\n<table width=100% cellspacing=0 cellpadding=0 border=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=25%>\r\n\t\t\t");
      out.print(KBus.getLang("v.chooseactiontype"));
      // Each option value also forms a row id, Div_ plus the value, which is how doSelectChange
      // finds the row to show.
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<select id='Input_SelectType' onchange='doSelectChange()'>\t\t\t \r\n\t\t\t\t<option value='");
      out.print("ConditionType_FileName");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.condition_filename"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("ConditionType_FileType");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.condition_filetype"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("ConditionType_DirScope");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.foldscope"));
      out.write("</option>\r\n\t\t\t\t");
// The category option is offered only when hasModel returns true, but its row further down is
// written either way.
if( KBus.hasModel( "CategoryModel" ) ){
      out.write("\r\n\t\t\t\t<option value='");
      out.print("ConditionType_FileCategoty");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.condition_catalog"));
      out.write("</option>\r\n\t\t\t\t");
}
      out.write("\r\n\t\t\t\t<option value='");
      out.print("ConditionType_CreatorOnly");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.condition_useriscreator"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("ConditionType_UserScope");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.condition_userinscope"));
      out.write("</option>\t\t\t\t\t\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<!-- 条件 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_FileName");
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.condition_filename"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input type=text id='Tx_FileName' name='Tx_FileName' style='width:100%;' value=''>\r\n\t\t</td>\r\n\t<tr>\t\t\r\n\t<!-- 条件3 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_FileType");
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.file+v.type"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<div><input type=text id='Tx_FileType' name='Tx_FileType' style='width: 100%;' value=''></div>\r\n\t\t\t<div>");
      out.print(KBus.getLang("m.000472"));
      out.write("</div>\t<!-- m.000472=例:txt, doc等.多个类型之间以英文逗号隔开 -->\r\n\t\t</td>\r\n\t<tr>\t\r\n\t\r\n\t<!-- 条件1 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_DirScope");
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.select+v.fold"));
      // The input is disabled, so the user cannot type into it; only the folder picker callback
      // fills it.
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_DirScope'  name='Input_DirScope' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectFold(\"Input_DirScope\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\r\n\t<tr>\r\n\t<!-- 条件6 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_FileCategoty");
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.select+v.filecategory"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td>\t\t\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_Category' name='Tx_Category' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectCategory(\"Tx_Category\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\r\n\t<tr>\r\n\t<!-- 条件 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_CreatorOnly");
      // The creator-only type has no input, and getDataFromConditionParameter adds no entry for
      // it, so only the type itself is saved.
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t\t\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t\r\n\t\t</td>\r\n\t<tr>\r\n\t\r\n\t<!-- 条件2 --->\r\n\t<tr id='Div_");
      out.print("ConditionType_UserScope");
      out.write("'>\r\n\t\t<td>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.select+v.user"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='OperationUser_UserId' name='OperationUser_UserId' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectOneUser(\"OperationUser_UserId\")'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\r\n\t<tr>\r\n</table>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick='doSave()'>");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick='KWin.Dialog_Close(window);'>");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 隐藏所有DIV ***/\r\n\t");

	// Reached when an existing condition is being edited. The disabled drop-down is preselected
	// and its field prefilled before doSelectChange runs at the end of the ready handler.
	if( B_FromSelectedCondition ){

      out.write("\r\n\t\t$(\"#Input_SelectType\").attr(\"disabled\",true);\r\n\t\tsetSelectOfVal($(\"#Input_SelectType\"),\"");
      // Escaping keeps a quote in the parameter from ending the literal. For example, a"b is
      // written as a\"b.
      out.print( escapeJs(Tx_ConditionType) );
      out.write("\");\r\n\t\tsetDataToConditionParameter(\"");
      out.print( escapeJs(Tx_ConditionType) );
      out.write("\",\"");
      out.print( escapeJs(Tx_ConditionParameters) );
      out.write("\");\r\n\t");

	}

      // doSelectChange hides every element whose id starts with Div_ and then shows the single row
      // for the current value. The ready handler calls it last, so the preselected type's row is
      // the one left visible.
      out.write("\r\n\t\r\n\tdoSelectChange();\r\n});\r\n\r\nfunction doSelectChange(){\r\n\tvar selectType = $(\"#Input_SelectType\").val();\r\n\t$(\"[id^='Div_']\").hide();\r\n\tvar id = \"Div_\"+selectType;\r\n\t$(\"#\"+id).show();\t\r\n}\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\nfunction getDataFromConditionParameter(){\t\r\n\tvar data = new HashMap();\r\n\tvar conditionType =  $('#Input_SelectType').val();\r\n\tif(conditionType==\"");
      out.print("ConditionType_FileName");
      out.write("\"){\r\n\t\tdata.put(\"");
      out.print("Tx_FileName");
      out.write("\",$(\"#Tx_FileName\").val());\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_DirScope");
      out.write("\"){\r\n\t\tdata.put(\"");
      out.print("Tx_DirScope");
      out.write("\",$(\"#Input_DirScope\").val());\r\n\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_UserScope");
      out.write("\"){\r\n\t\tdata.put(\"");
      out.print("Tx_UserScope");
      out.write("\",$(\"#OperationUser_UserId\").val());\r\n\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_FileType");
      out.write("\"){\r\n\t\tdata.put(\"");
      out.print("Tx_FileType");
      out.write("\",$(\"#Tx_FileType\").val());\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_CreatorOnly");
      out.write("\"){\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_FileCategoty");
      out.write("\"){\r\n\t\tdata.put(\"");
      out.print("Tx_Category");
      // The branch order does not matter, since each compares against a distinct literal. An
      // unmatched type returns the XML of an empty map.
      out.write("\",$(\"#Tx_Category\").val());\t\t\r\n\t}\r\n\t\r\n\treturn Map2ParameterXml(data);\r\n}\r\nfunction setDataToConditionParameter(conditionType,conditionArgs){\t\r\n\tvar data = ParameterXml2Map(conditionArgs);\r\n\tif(conditionType==\"");
      out.print("ConditionType_FileName");
      out.write("\"){\r\n\t\t$(\"#Tx_FileName\").val( data.get(\"");
      out.print("Tx_FileName");
      out.write("\") );\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_DirScope");
      out.write("\"){\t\r\n\t\t$(\"#Input_DirScope\").val( data.get(\"");
      out.print("Tx_DirScope");
      out.write("\") );\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_UserScope");
      out.write("\"){\r\n\t\t$(\"#OperationUser_UserId\").val( data.get(\"");
      out.print("Tx_UserScope");
      out.write("\") );\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_FileType");
      out.write("\"){\t\t\r\n\t\t$(\"#Tx_FileType\").val( data.get(\"");
      out.print("Tx_FileType");
      out.write("\"));\t\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_CreatorOnly");
      out.write("\"){\r\n\t\r\n\t}else if(conditionType==\"");
      out.print("ConditionType_FileCategoty");
      out.write("\"){\r\n\t\t$(\"#Tx_Category\").val( data.get(\"");
      out.print("Tx_Category");
      // doSave reparses the field XML into a map and adds the type. For example, choosing the file
      // type and entering txt,doc yields the entries Tx_FileType=txt,doc and
      // Tx_ConditionType=ConditionType_FileType.
      out.write("\"));\t\t\r\n\t}\r\n}\r\nfunction doSave(){\r\n\tvar conditionType = $(\"#Input_SelectType\").val();\t\r\n\tvar XmlDatas = getDataFromConditionParameter();\r\n\t\r\n\tvar data = ParameterXml2Map(XmlDatas);\r\n\tdata.put(\"");
      out.print("Tx_ConditionType");
      out.write("\",conditionType);\r\n\t\r\n\tKWin.SetResultOfSelectOne( Map2ParameterXml(data) );\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");
// Testing length is enough here because a null parameter was already replaced with "".
if( Tx_SelectJs.length() > 0 ){
      // Emits ParentObj.eval("...") with no semicolon; the text written next begins with a line
      // break. For example, refresh() is written as ParentObj.eval("refresh()").
      out.write("ParentObj.eval(\"" + escapeJs(Tx_SelectJs) + "\")");
}
      // Each picker records the target input id in a page-level variable that its callback reads
      // back later. This works only while one picker is open at a time.
      out.write("\r\n\tKWin.Dialog_Close(window);\t\t\r\n}\r\n</script>\r\n\t\r\n\t\r\n\t\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nvar SelectFold = '';\r\nfunction doSelectFold(inputID){\r\n\tSelectFold = inputID;\r\n\tKWin.OpenSelectOneFold(window, \"doSelectFold_AfterSelect()\");\t\r\n}\r\nfunction doSelectFold_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectOne();\r\n\t$(\"#\"+SelectFold).val( SelectId );\r\n}\r\n\r\n\r\nvar SelectUser='';\r\nfunction doSelectOneUser(inputId){\r\n\tSelectUser = inputId;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectUser_AfterSelect()\",$(\"#\"+SelectUser).val());\t\r\n}\r\n\r\nfunction doSelectUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectUser).val( SelectId );\r\n}\r\n\r\n\r\n/**** 点击选择分类的按钮 *****/\r\nvar SelectCategory = '';\r\nfunction doSelectCategory(inputID){\r\n\tSelectCategory = inputID;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doSelectCategory_AfterSelect()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select"));
      // The category dialog opens at 300 by 300 with single selection. It receives
      // doSelectCategory_AfterSelect as its own Tx_SelectJs.
      out.write("', url.toString(), 300, 300);\r\n}\r\nfunction doSelectCategory_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectOne();\r\n\t$(\"#\"+SelectCategory).val( SelectId );\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing discards partial output before handlePageException runs; an IOException from
        // the clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, so the page context is returned even after a failure.
      jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
