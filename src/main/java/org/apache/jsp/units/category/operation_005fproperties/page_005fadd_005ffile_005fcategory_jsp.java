/*
 * Renders a dialog page that shows the category properties of one or more files for editing, then
 * sends the edited values to a save action. The server side reads the category list, path list and
 * mode flags from request parameters. For each category it asks `CategoryModel` through
 * `KBus.invoke` for the property names, types, defaults and stored values, and writes them into
 * inline script calls. In the browser, the jQuery plugins in the first script block build an input
 * per property, read the inputs back, and check them. `doSave` then joins everything into one
 * string and navigates to `action_save_file_categroy_properties_value.jsp`.
 */
package org.apache.jsp.units.category.operation_005fproperties;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.ArrayList;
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

public final class page_005fadd_005ffile_005fcategory_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by all instances; `_jspService` takes its page context from it and hands it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Holds the path of the one included page this class depends on, filled once by the static block
   * and returned unchanged by `getDependants`.
   */
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  static {
    _jspx_dependants = new ArrayList(1);
    _jspx_dependants.add("/units/category/operation_properties/../common/function_property.jsp");
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Caches the EL expression factory of this servlet context and the annotation processor stored
   * as a context attribute under its class name; nothing else in this class reads either field.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // A null value passes through as null, and `out.print` then writes the text "null" into the
    // script.
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\':
        case '"':
        case '\'':
        case '<':
        case '>':
        case '&':
        case '\r':
        case '\n':
        case '\u2028':
        case '\u2029':
          sb.append(String.format("\\u%04x", (int) c));
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for use as HTML text. */
  private static String escapeHtml(String value) {
    // A null value is returned as null and prints as the text "null".
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // All characters are handled in one pass, so an inserted entity such as &lt; is never
        // escaped again.
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        // Quotes are escaped too, so the result also fits inside a quoted attribute. For example,
        // a<"b" becomes a&lt;&quot;b&quot;.
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The steps run in a fixed order: read and default the request parameters, write the shared
   * script plugins, write the static page body, emit one block of script per category inside
   * `$(document).ready`, and finally write the helper functions those calls rely on.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before any output is written, so the UTF-8 charset applies to the writer.
      response.setContentType("text/html; charset=utf-8");
      // The arguments request a session, an 8192-character buffer and automatic flushing; the
      // buffer is what the catch block can still clear when an error occurs part-way through.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

// A missing parameter becomes an empty string. Splitting an empty string on "," gives a
// one-element array holding "", so the category loop below still runs once, with an empty category
// name.
String Tx_Category=( JspTools.getPara(request,"Tx_Category")==null ? "" : JspTools.getPara(request,"Tx_Category") );
String[] categories = Tx_Category.split(",");
// Passed through untouched to the save action in `doSave`.
String Tx_DeleteCategory=( JspTools.getPara(request,"Tx_DeleteCategory")==null ? "" : JspTools.getPara(request,"Tx_DeleteCategory") );
// Any value other than "true" (case ignored) leaves the page in add mode, where stored values are
// fetched only when a single path is given.
String B_ModifyCategoryProp=( JspTools.getPara(request,"B_ModifyCategoryProp")==null ? "false" : JspTools.getPara(request,"B_ModifyCategoryProp") );
boolean modifyCategoryProp = B_ModifyCategoryProp.equalsIgnoreCase("true") ? true : false;
String Tx_Path=( JspTools.getPara(request,"Tx_Path")==null ? "" : JspTools.getPara(request,"Tx_Path") );
// Several paths are joined with "#@#". For example, "a#@#b" splits into 2 parts and gives false,
// while "", "a" or "a#@#" give 1 part and so true, because `split` drops trailing empty strings.
boolean pathSingle = Tx_Path.split("#@#").length==1 ? true : false;

out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
// The `__CATEGORY__` flag makes the plugin block define its functions only once per window, even
// if this script is written to the same page again. `buildPropertyInput` makes three Ajax lookups
// by property name: the type, the parameter and the default. It falls back to the default only
// when no value argument is passed, and that choice also sets `B_IsModify`.
out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n<script>\r\nif(typeof __CATEGORY__==\"undefined\"){   \r\n__CATEGORY__=true;\r\n\r\n(function($){\r\n\t/** 构建一个属性值元素的输入对象 ( 如果是修改属性值，则传入参数 Tx_PropertyValue ) ***/\r\n\t$.fn.buildPropertyInput=function(jqueryObj, Tx_PropertyName, Tx_PropertyValue){\r\n\t\r\n\t\tvar Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_DefaultPropertyValue = Ajax(\"/kass/units/category/common/ajax_get_property_defaultvalue.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\t\r\n\t\tvar isModify = true;\t\t\r\n\t\tif( Tx_PropertyValue==null || typeof(Tx_PropertyValue)==\"undefined\"){\r\n\t\t\tisModify = false;\r\n\t\t\tTx_PropertyValue = Tx_DefaultPropertyValue;\r\n\t\t}\t\t\r\n\t\t\t\t\t\t\r\n\t\tvar Html = \"<div style='width:100%' Tx_PropertyName='\"+Tx_PropertyName.htmlESC()+\"' Tx_PropertyType='\"+Tx_PropertyType+\"' B_IsModify='\"+isModify+\"'>\";\t\t\r\n");
out.write("\t\t\r\n\t\tif( Tx_PropertyType=='");
out.print("string");
out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
out.print("date");
out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
out.print("datetime");
out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
out.print("number");
out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("radio");
// For radio, select and checkbox types, the property parameter is a comma-separated option list.
// An option is marked only when it equals the value exactly; for checkboxes, the value is itself
// split on commas, so "a,c" checks options a and c.
out.write("' ){\r\n\t\t\tvar radioId = \"Radio_\"+Tx_PropertyName;\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\t\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tif( Tx_PropertyValue==optionValues[i] ){\r\n\t\t\t\t\t\tisChecked = true;\t\t\t\t\t\t\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("select");
out.write("' ){\r\n\t\t\tHtml += \"<select >\";\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tif( optionValues[i]==Tx_PropertyValue )\r\n\t\t\t\t\t\tHtml += \"<option selected>\"+optionValues[i]+\"</option>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<option >\"+optionValues[i]+\"</option>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\tHtml += \"</select>\";\r\n\t\t}else if( Tx_PropertyType=='");
out.print("checkbox");
out.write("' ){\r\n\t\t\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tvar values = Tx_PropertyValue.split(\",\");\r\n\t\t\t\t\tif(values.length>0){\r\n\t\t\t\t\t\tfor(var k=0; k<values.length; k++){\r\n\t\t\t\t\t\t\tif(values[k]==optionValues[i])\r\n\t\t\t\t\t\t\t\tisChecked = true;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
out.print("autoincrement");
// An auto-number is built as a fresh, partly selectable preview only when no value was passed. An
// existing value is shown in a disabled input instead.
out.write("' ){\r\n\t\t\t\r\n\t\t\tif( isModify ){\r\n\t\t\t\r\n\t\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' disabled >\";\r\n\t\t\t\t\r\n\t\t\t}else{\r\n\t\t\t\t\r\n\t\t\t\t/** 解析 自动编号 ***/\r\n\t\t\t\tvar value = Ajax(\"/kass/units/category/common/ajax_parse_autoincrement_value.jsp\",{\"Tx_PropertyValue\": Tx_PropertyParameter});\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\t/** 如果自动编号中含有 选择式文本，则加以解析 ***/\r\n\t\t\t\tvar result = \"\";\r\n\t\t\t\tvar tmpvalue = value;\r\n\t\t\t\twhile(true){\r\n\t\t\t\t\tvar BeginString = \"");
out.print("{SELECT:");
out.write("\";\r\n\t\t\t\t\tvar startindex = tmpvalue.indexOf(BeginString);\r\n\t\t\t\t\tif(startindex<0){\r\n\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\tresult += \"<span>\"+tmpvalue+\"</span>\";\r\n\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t}else{\r\n\t\t\t\t\t\tvar sHeader = tmpvalue.substring(0, startindex);\r\n\t\t\t\t\t\tvar tmp = tmpvalue.substring(startindex + BeginString.length);\r\n\t\t\t\t\t\tvar stopindex = tmp.indexOf(\"");
out.print("}");
// The loop walks the parsed pattern one `{SELECT:...}` segment at a time. For example,
// "A-{SELECT:x,y}-01" yields a span "A-", a select holding x and y, and a span "-01". A segment
// with no closing brace ends the loop and shows the rest as plain text.
out.write("\");\r\n\t\t\t\t\t\tif(stopindex<0){\r\n\t\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+tmpvalue+\"</span>\";\r\n\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t}else{\r\n\t\t\t\t\t\t\tvar sMiddle = tmp.substring(0, stopindex);\t/** option值列表 **/\r\n\t\t\t\t\t\t\tvar sBottom = tmp.substring(stopindex+");
out.print("}".length());
out.write(");\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\tif(sHeader.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+sHeader+\"</span>\";\r\n\t\t\t\t\t\t\tif(sMiddle.length>0){\r\n\t\t\t\t\t\t\t\tresult += \"<select style='width:auto;'>\";\r\n\t\t\t\t\t\t\t\tvar options = sMiddle.split(\",\");\r\n\t\t\t\t\t\t\t\tfor(var k=0; k<options.length; k++){\r\n\t\t\t\t\t\t\t\t\tif(options[k].length>0)\r\n\t\t\t\t\t\t\t\t\t\tresult += \"<option>\"+options[k]+\"</option>\";\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\tresult += \"</select>\";\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\ttmpvalue = sBottom;\r\n\t\t\t\t\t\t\tcontinue;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\tHtml += result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
out.print("tag");
// The tag input is disabled and carries a timestamp-based id, which `doSelectTagName` stores so
// that `selectTagsAfter` can later find the input and write the chosen tags into it.
out.write("' ){\r\n\t\t\tvar TagRandomId = \"TAG_\"+new Date().getTime();\t\t\t\t\t\t\t\t\r\n\t\t\tHtml +=\"<table border=0 cellspacing=0 cellpadding=0 width=100%>\";\r\n\t\t\tHtml +=\"\t<tr>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Input' >\";\r\n\t\t\tHtml +=\"\t\t\t<input type='text' id='Tx_TagString' name='Tx_TagString' disabled='true' TagRandomId='\"+TagRandomId+\"' value='\"+Tx_PropertyValue.htmlESC()+\"'>\";\r\n\t\t\tHtml+=\"\t\t\t</td>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Btn' ><button id='SelectTags' name='SelectTags' onClick=\\\"doSelectTagName('\"+TagRandomId+\"','\"+Tx_PropertyName+\"');\\\">");
out.print(KBus.getLang("v.select"));
// Date pickers are attached only after the HTML is inserted, since the selector needs the new
// inputs to be in the document.
out.write("</button></td>\";\r\n\t\t\tHtml +=\"\t</tr>\";\r\n\t\t\tHtml +=\"</table>\";\r\n\t\t}\r\n\t\tHtml += \"</div>\";\r\n\t\t\r\n\t\t\r\n\t\t/*** 插入HTML元素 ***/\t\t\r\n\t\t$(jqueryObj).html(Html);\r\n\t\t\r\n\t\t\r\n\t\t/*** 针对HTML元素进行一些处理 ***/\r\n\t\tif( Tx_PropertyType=='");
out.print("date");
out.write("' ){\r\n\t\t\t$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(false);\r\n\t\t}else if( Tx_PropertyType=='");
out.print("datetime");
// `getInputPropertyValue` finds the wrapper div by its `Tx_PropertyName` attribute and reads it
// back according to its stored type. A missing wrapper gives "". Checkbox values are joined with
// commas, and the trailing comma is cut off.
out.write("' ){\r\n\t\t\t$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(true);\r\n\t\t}\r\n\t};\r\n\t\r\n\t\r\n\t/** 获取页面中一个字段元素的输入值 (配合 buildJsOfPropertyInput 函数使用) ***/\r\n\t$.fn.getInputPropertyValue=function(Tx_PropertyName){\r\n\t\tvar obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n\t\tif(obj.length==0)\r\n\t\t\treturn \"\";\r\n\t\t\t\t\r\n\t\tvar Tx_PropertyType = obj.attr(\"Tx_PropertyType\");\r\n\t\tif( Tx_PropertyType=='");
out.print("string");
out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("date");
out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("datetime");
out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("number");
out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("radio");
out.write("' ){\r\n\t\t\treturn obj.find(\"input[@type=radio][checked]\").val();\t\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("select");
out.write("' ){\r\n\t\t\treturn obj.find('option[@selected]').text();\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
out.print("checkbox");
out.write("' ){\r\n\t\t\tvar result = \"\";\r\n\t\t\tobj.find('[@checked]').each(function(){\r\n\t\t\t\tresult += $(this).val() + \",\";\t\r\n\t\t\t});\r\n\t\t\tif(result.length>0)\r\n\t\t\t\tresult = result.substring(0, result.length-1);\r\n\t\t\treturn result;\r\n\t\t}else if( Tx_PropertyType=='");
out.print("autoincrement");
// A new auto-number is read back by joining the span text and the selected option of each select
// in order; the earlier example with x chosen reads back "A-x-01".
out.write("' ){\r\n\t\t\tif(obj.attr(\"B_IsModify\")=='true'){\r\n\t\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t\t}else{\r\n\t\t\t\tvar result = \"\";\t\t\t\t\r\n\t\t\t\tobj.children().each(function(){\r\n\t\t\t\t\tif( $(this).is('span') ){\t\r\n\t\t\t\t\t\tresult += $(this).text();\r\n\t\t\t\t\t}else if( $(this).is('select') ){\r\n\t\t\t\t\t\tresult += $(this).find('option[@selected]').text();\r\n\t\t\t\t\t}\t\t\t\t\r\n\t\t\t\t});\r\n\t\t\t\treturn result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
out.print("tag");
out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}\r\n\t};\t\r\n\t\r\n\t/** 检查输入值是否有效(有效则返回true) ***/\r\n\t$.fn.checkPropertyValue=function(Tx_PropertyName){\r\n\t\tvar obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n\t\tif(obj.length==0)\r\n\t\t\treturn true;\r\n\t\tvar value = $(this).getInputPropertyValue(Tx_PropertyName);\r\n\t\tvar type = obj.attr(\"Tx_PropertyType\");\r\n\t\t\r\n\t\tif( type=='");
out.print("number");
// A number passes when it contains only digits and '-': "12-3" and "" pass, while "1.5" fails.
// `doSelectTagName` opens the tag dialog with the tag category taken from the property parameter
// and the input's current value.
out.write("' ){\r\n\t\t\tvar reg=/[^0-9-]/g;\r\n\t\t\tif( reg.test(value) )\r\n\t\t\t\treturn false;\r\n\t\t}\r\n\t\treturn true;\r\n\t};\r\n})(jQuery);\r\n\r\n}//endif\r\n</script>\r\n\r\n<script>\r\n\r\nvar selectTagRandomId ;\r\nfunction doSelectTagName(TagRandomId , Tx_PropertyName){\r\n\tselectTagRandomId=TagRandomId;\r\n\tvar Tx_SelectValue = $(\"div[Tx_PropertyName='\"+Tx_PropertyName+\"']\").find(\"input\").val();\r\n\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");\t\r\n\turl.put(\"Tx_TagCategory\",Tx_PropertyParameter);\r\n\turl.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n\turl.put(\"Tx_SelectJs\", \"selectTagsAfter('\"+Tx_PropertyName+\"')\");\t\r\n\tKWin.Dialog_Open(window,\"");
out.print(KBus.getLang("v.select"));
out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(Tx_PropertyName){\t\r\n\tvar result=KWin.GetResultOfSelectOne();\r\n\t$(\"input[TagRandomId='\"+selectTagRandomId+\"']\").val(result);\r\n}\r\n</script>");
// Shows the category list as plain text and leaves `CapegoryPropertyDiv` empty; the per-category
// fieldsets are added later by the ready handler.
out.write("\r\n<html>\r\n<body style=\"margin:0px;\">\r\n<div id=\"autodiv\" style=\"overflow:auto;\"> <!-- 外框滚动条 -->\r\n\t<div id='CategoryDiv'  style=\"padding:10px;width:100%;\">\r\n\t\t<table id='Table_Category' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t\t<tr>\t\t\r\n\t\t\t\r\n\t\t\t\t <td width=25% valign='top'>   \r\n\t\t\t\t\t");
out.print(KBus.getLang("v.category+v.name"));
out.write(":\r\n\t\t\t\t </td>\r\n\t\t\t\t <td valign='top'>\t\t\t \r\n\t\t\t\t \t");
out.print(escapeHtml(Tx_Category));
out.write("\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td colspan='2' height='5'></td>\r\n\t\t\t</tr>\t\t\r\n\t\t</table>\t\t\t\r\n\t</div>\r\n\t<div id=\"CapegoryPropertyDiv\" style='padding-left:10px;padding-right:10px;'>\r\n\t</div>\r\n</div>\r\n<!-- 按钮区域 --->\r\n<div id=\"buttonDiv\"  style='width:100%;padding-right:10px;text-align:right;'>\r\n\t<button id='Btn_Save' onclick=\"doSave()\">");
out.print(KBus.getLang("v.save"));
out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
out.print(KBus.getLang("v.close"));
// `refreshDialogHeight` sizes the dialog to the content plus the buttons plus 60, capped at the
// height of the host window body. It then sets the scroll area to the dialog height minus the
// buttons minus 20. The ready handler that follows fills `CayegoryPropertyMap`, keyed by category.
out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doChangeExtProp(){\r\n\t$(\"#CapegoryPropertyDiv\").toggle();\r\n\trefreshDialogHeight();\t\r\n}\r\nfunction refreshDialogHeight(){\r\n\tvar dialogWidth = KWin.Dialog_GetSize(window).width;\r\n\tvar maxHeight = KWin.GetKWindow().document.body.clientHeight;\r\n\t\r\n\tvar contextHeight = $(\"#CategoryDiv\").height();\r\n\tif(!$(\"#CapegoryPropertyDiv\").is(\":hidden\")){\r\n\t\tcontextHeight += $(\"#CapegoryPropertyDiv\").height();\r\n\t}\r\n\tvar buttonHeight = $(\"#buttonDiv\").height();\r\n\t\r\n\t/*** 计算页面高度宽度 并设置 autodiv的高度 ***/\t\r\n\tif( contextHeight + buttonHeight > maxHeight ){\t\t\r\n\t\tKWin.Dialog_SetSize(window,dialogWidth,maxHeight);\t\t\t\t\r\n\t}else{\t\t\t\t\t\t\t\r\n\t\tKWin.Dialog_SetSize(window,dialogWidth,contextHeight + buttonHeight + 60 );\r\n\t}\t\r\n\tvar dialogHeight = KWin.Dialog_GetSize(window).height;\t\t\r\n\t$(\"#autodiv\").height(dialogHeight - buttonHeight - 20 );\t\r\n}\r\n\r\n\r\nvar CayegoryPropertyMap = new HashMap();\r\n$(document).ready(function(){\t\t\r\n\t\r\n\t");
if(categories!=null){ for(int categoryIndex=0; categoryIndex<categories.length; categoryIndex++){
out.write("\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\tCayegoryPropertyMap.put(\"");
// Every category gets a key first, with an empty string as its value. A category without
// properties keeps that value, so the save string still names it with no property pairs.
out.print(escapeJs(categories[categoryIndex]));
out.write("\",\"\");\r\n\t");
// The result is cast to `String[]`; a null or empty array leaves only the placeholder entry
// written above.
Object _jspx_result11= KBus.invoke("CategoryModel","getCategoryProperties",new Object[]{categories[categoryIndex]});
String[] properties = (String[])_jspx_result11;
if(properties!=null && properties.length>0){
out.write("\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\tvar PropertyArray = new Array();\r\n\t");
// Each category's block declares its own `PropertyArray` with `var`. Every block sits in the same
// ready function, so the name is reused, but each array already put into the map stays separate.
for(int propertyIndex=0; propertyIndex<properties.length; propertyIndex++){
// Null and empty property names are skipped entirely: they get no input and no entry in
// `PropertyArray`.
if(properties[propertyIndex]!=null && properties[propertyIndex].length()>0){
boolean autoIncrementFlag = false;
Object _jspx_result12= KBus.invoke("CategoryModel","getPropertyType",new Object[]{properties[propertyIndex]});
// The type is compared as a string, so a null type throws here and the page ends through the catch
// block below.
if( ((String)_jspx_result12).equals("autoincrement")  ){
autoIncrementFlag = true;
}

/*** 属性默认值 ***/
Object _jspx_result13= KBus.invoke("CategoryModel","getPropertyDefaultValue",new Object[]{properties[propertyIndex]});
// Used as is in add mode with several paths; when one of the branches below applies, it is
// replaced by the stored value.
String propertyDefaultValue = (String)_jspx_result13;

/*** 属性值问题, 如果是单选目录或者 修改属性时， 则利用其属性的赋值; 如果是添加新目录，则为属性的默认值 ***/
String value = propertyDefaultValue;
// With one path, or in modify mode, the value stored for that file, category and property replaces
// the default. A null result, like an auto-number, ends up as "" in the check that follows.
if(pathSingle||modifyCategoryProp){
/*** 是修改属性值 ***/
Object _jspx_result14= KBus.invoke("CategoryModel","getFileCategoryProperty",new Object[]{Tx_Path,categories[categoryIndex],properties[propertyIndex]});
value = (String)_jspx_result14;
}
/*** 不带属性值 ***/
if(value==null || autoIncrementFlag==true)
	value="";

// Every property is pushed, including auto-numbers, so `getCategoryProperty` and `checkData` visit
// all of them.
out.write("\t\t\t\t\r\n\t\t\t\t\t\r\n\t\t\t\t\tPropertyArray.push(\"");
out.print(escapeJs(properties[propertyIndex]));
out.write("\");\t\t\t\t\t\r\n\t\t\t\t\t");
// Auto-number properties are added without a fourth argument, so `buildPropertyInput` treats them
// as new and builds the preview. Every other property passes a value, even "", and is treated as a
// modification.
if( autoIncrementFlag==false ){
out.write("\t\t\t\t\t\r\n\t\t\t\t\t\taddCategoryPropertyHtml( \"");
out.print(escapeJs(categories[categoryIndex]));
out.write("\", '25%', \"");
out.print(escapeJs(properties[propertyIndex]));
out.write("\",\"");
out.print(escapeJs(value));
out.write("\");\r\n\t\t\t\t\t");
}else{
out.write("\r\n\t\t\t\t\t\taddCategoryPropertyHtml( \"");
out.print(escapeJs(categories[categoryIndex]));
out.write("\", '25%', \"");
out.print(escapeJs(properties[propertyIndex]));
out.write("\");\r\n\t\t\t\t\t");
}
out.write("\r\n\t");
}//endif
}//endfor
// Replaces the placeholder entry with the collected property names once the category's properties
// have all been written.
out.write("\r\n\t\t\t\tCayegoryPropertyMap.put(\"");
out.print(escapeJs(categories[categoryIndex]));
out.write("\",PropertyArray);\r\n\t");
}//endif
}//endfor
}//endif
// After all categories are added, the dialog is resized only while the property area is visible.
// `addCategoryPropertyHtml` creates a fieldset per category on first use, labelled with the text
// after the last "/", so "/docs/legal" shows "legal". It then appends a row and builds the input
// in that row's cell.
out.write("\t\r\n\tif(!$(\"#CapegoryPropertyDiv\").is(\":hidden\")){\t\t\r\n\t\trefreshDialogHeight();\r\n\t}\r\n});\r\n\r\nfunction addCategoryPropertyHtml(category,attrNameWidth, attrName,attrValue){\r\n\tif( $(\"#CapegoryPropertyDiv\").find(\"fieldset[Tx_Category='\"+category+\"']\").length<=0 ){\r\n\t\tvar CateHtml = \"\";\r\n\t\tvar name = category.substring(category.lastIndexOf(\"/\")+1);\r\n\t\tCateHtml+= \"<fieldset Tx_Category='\"+category+\"' width=100% >\";\r\n\t\tCateHtml+= \"<legend>\"+name+\"</legend>\";\r\n\t\tCateHtml+= \"<table id='Table_Category_Propertys' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\";\r\n\t\tCateHtml+= \"</table>\";\t\t\t\r\n\t\tCateHtml+= \"</fieldset>\";\r\n\t\t$(CateHtml).appendTo( $(\"#CapegoryPropertyDiv\") );\r\n\t}\r\n\r\n\tvar PropHtml = \"\";\r\n\tPropHtml += \"<tr>\";\r\n\tPropHtml += \"<td valign=top width='\"+attrNameWidth+\"'>\";\r\n\tPropHtml +=  attrName+\":\";\r\n\tPropHtml += \"</td>\";\r\n\tPropHtml += \"<td Tx_Category='\"+category+\"' Tx_CatePropName='\"+attrName+\"'>\";\r\n\tPropHtml += \"</td>\";\t\r\n\tPropHtml += \"</tr>\";\r\n\tPropHtml += \"<tr><td colspan='2' height='5'></td></tr>\";\r\n");
// `getCategoryProperty` builds each category as "cat#@#p1=v1#@#p2=v2", removing the final
// three-character separator. Categories are joined with "##@@##". A category with no properties
// contributes just its name, since the trim removes the "#@#" written after it.
out.write("\t\r\n\tvar contentObj = $(\"#CapegoryPropertyDiv\").find(\"fieldset[Tx_Category='\"+category+\"']\").find(\"[id='Table_Category_Propertys']\");\r\n\t$(PropHtml).appendTo( contentObj );\r\n\t\r\n\t$(document).buildPropertyInput( $(\"#CapegoryPropertyDiv\").find(\"td[Tx_Category='\"+category+\"'][Tx_CatePropName='\"+attrName+\"']\") , attrName,attrValue);\r\n}\r\n\r\n\r\n/*** cate#@#x1=v2#@#x2=v2##@##cat2.. ****/\r\nfunction getCategoryProperty(){\r\n\tvar result = \"\";\r\n\tvar categorys = CayegoryPropertyMap.keys();\r\n\tif(categorys.length>0){\r\n\t\r\n\t\tfor(var i=0;i<categorys.length;i++){\r\n\t\t\tvar tmp = \"\";\r\n\t\t\ttmp += categorys[i]+\"#@#\";\r\n\t\t\tvar props = CayegoryPropertyMap.get(categorys[i]);\r\n\t\t\t\t\t\t\r\n\t\t\tif(props.length>0){\t\r\n\t\t\t\tfor(var k=0;k<props.length;k++){\r\n\t\t\t\t\tvar jqProperty = $(\"#CapegoryPropertyDiv\").find(\"td[Tx_Category='\"+categorys[i]+\"'][Tx_CatePropName='\"+props[k]+\"']\");\r\n\t\t\t\t\tvar propValue = jqProperty.getInputPropertyValue(props[k]);\t\r\n\t\t\t\t\tif(propValue==undefined || propValue==null){\r\n\t\t\t\t\t\tpropValue = \"\";\r\n\t\t\t\t\t}\t\t\t\r\n\t\t\t\t\ttmp+=props[k]+\"=\"+propValue+\"#@#\";\t\t\t\t\t\r\n");
// `checkData` stops at the first property that fails `checkPropertyValue` and alerts with
// "category.property".
out.write("\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tif(tmp.length>0){\r\n\t\t\t\ttmp = tmp.substring(0,tmp.length-3);\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tif(result.length==0){\r\n\t\t\t\tresult = tmp;\r\n\t\t\t}else{\r\n\t\t\t\tif(tmp.length>0){\r\n\t\t\t\t\tresult = result + \"##@@##\" + tmp;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn result;\t\r\n}\r\n\r\n\r\n/**** 属性检查及分类检查操作 ***/\r\nfunction checkData(){\r\n\t\r\n\t/**** check cate prop *****/\r\n\tvar categorys = CayegoryPropertyMap.keys();\r\n\tif(categorys.length>0){\r\n\t\tfor(var i=0;i<categorys.length;i++){\r\n\t\t\tvar props = CayegoryPropertyMap.get(categorys[i]);\r\n\t\t\tif(props.length<=0){\r\n\t\t\t\tcontinue;\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tfor(var k=0;k<props.length;k++){\r\n\t\t\t\tvar jqProperty = $(\"#CapegoryPropertyDiv\").find(\"td[Tx_Category='\"+categorys[i]+\"'][Tx_CatePropName='\"+props[k]+\"']\");\r\n\t\t\t\tvar propValue = jqProperty.getInputPropertyValue(props[k]);\t\t\t\t\t\r\n\t\t\t\tif( !jqProperty.checkPropertyValue(props[k]) ){\r\n\t\t\t\t\tKWin.Alert(\"");
out.print(KBus.getLang("v.errorinputformat"));
// Validation runs only while the property area is visible. The save then navigates the window to
// the action URL, so all values travel as query parameters built by `KUrl`.
out.write(": \"+categorys[i]+\".\"+props[k]);\r\n\t\t\t\t\treturn false;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\treturn true;\r\n}\r\n\r\nfunction doSave(){\r\n\tif(!$(\"#CapegoryPropertyDiv\").is(\":hidden\")){\t\t\r\n\t\tif(!checkData()){\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\tvar url = new KUrl(\"action_save_file_categroy_properties_value.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
out.print(escapeJs(Tx_Path));
out.write("\");\t\r\n\turl.put(\"Tx_DeleteCategory\", \"");
out.print(escapeJs(Tx_DeleteCategory));
out.write("\");\t\t\t\r\n\turl.put(\"Tx_CategoryPropertyList\", getCategoryProperty());\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n</script>");
} catch (Throwable t) {
// A `SkipPageException` only ends the page; any other error clears buffered output that has not
// been sent yet and passes the error to the page context's error handling.
if (!(t instanceof SkipPageException)){
out = _jspx_out;
if (out != null && out.getBufferSize() != 0)
try { out.clearBuffer(); } catch (IOException e) {}
if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
}
} finally {
// Runs on both normal and failed paths, handing the page context back to the factory.
_jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
