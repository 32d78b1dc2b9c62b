/*
 * Renders a dialog for editing one property value of one path. The page reads the path, property
 * name and current value from the request, asks CategoryModel through KBus.invoke for the
 * property's type, and asks PermissionModel whether the thread's user passes the check with code
 * 64 on that path. It then writes a script plugin that builds a type-specific input widget and
 * reads it back, a summary table, and a ready handler that swaps in the typed widget and shows
 * Save only when that check passed. Save validates the input, closes the dialog if nothing
 * changed, and otherwise navigates to action_edit_file_property.jsp with the path, name and new
 * value. escapeHtml and escapeJs encode every request-derived value before it lands in markup or
 * in a script string.
 */
package org.apache.jsp.units.category.operation_005fproperties;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

/**
 * The container calls _jspInit once, then _jspService for each request, and _jspDestroy when it
 * unloads the servlet.
 */
public final class page_005fedit_005ffile_005fproperty_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests: it hands out the per-request PageContext in _jspService and takes it
   * back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Reported through getDependants so the container knows this page also depends on the included
   * function_property.jsp.
   */
  private static java.util.List _jspx_dependants;

  static {
    _jspx_dependants = new ArrayList(1);
    _jspx_dependants.add("/units/category/operation_properties/../common/function_property.jsp");
  }

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // getAttribute returns null when no processor was registered under that name, so this field
    // may stay null.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Empty because the page holds no per-instance resources that need releasing.
   */
  public void _jspDestroy() {
  }

  /**
   * Returns "" for null, so callers can pass missing values directly. Otherwise it replaces the
   * five markup-significant characters with entities, e.g. a<b "x" becomes a&lt;b &quot;x&quot;.
   * The apostrophe case matters because the value input below is written inside a single-quoted
   * attribute.
   */
  private static String escapeHtml(String s) {
    if (s == null) return "";
    // The initial capacity equals the input length; the builder grows whenever entities lengthen
    // the text.
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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

  private static String escapeJs(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == 0x2028 || c == 0x2029) {
        // A char never exceeds 0xFFFF, so %04x always yields exactly four lowercase hex digits.
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Reads the parameters, queries the models, and then writes the whole response in one pass. Any
   * exception is routed to the catch block below.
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
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, a session for this page, an 8192-character buffer and
      // autoflush. The buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter becomes "", so the page still renders and the later comparisons in
	// doSave work against an empty string.
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");
	String Tx_PropertyName = JspTools.getPara(request, "Tx_PropertyName")==null?"":JspTools.getPara(request, "Tx_PropertyName");
	String Tx_PropertyValue = JspTools.getPara(request, "Tx_PropertyValue")==null?"":JspTools.getPara(request, "Tx_PropertyValue");
	
	// The cast throws if the model returns a non-String. That exception reaches the catch block
	// and goes to the page exception handler.
	String Tx_PropertyType = (String)KBus.invoke("CategoryModel","getPropertyType",new Object[]{Tx_PropertyName});
	String Tx_DefaultValue = (String)KBus.invoke("CategoryModel","getPropertyDefaultValue",new Object[]{Tx_PropertyName});

	String Tx_CurrentUser = KBus.getThreadUserId();
	// The Boolean result is unboxed, so a null return throws here and is handled like any other
	// page exception.
	boolean B_HasPermi = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_CurrentUser, Tx_Path, 64});	

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
      // The __CATEGORY__ flag defines the plugin only once per window, even if the script is
      // included again. buildPropertyInput fetches the type, option parameter and default through
      // three Ajax calls and uses their return values directly. When no value is passed, it falls
      // back to the default and records B_IsModify='false' on the wrapper div.
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n<script>\r\nif(typeof __CATEGORY__==\"undefined\"){   \r\n__CATEGORY__=true;\r\n\r\n(function($){\r\n\t/** 构建一个属性值元素的输入对象 ( 如果是修改属性值，则传入参数 Tx_PropertyValue ) ***/\r\n\t$.fn.buildPropertyInput=function(jqueryObj, Tx_PropertyName, Tx_PropertyValue){\r\n\t\r\n\t\tvar Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_DefaultPropertyValue = Ajax(\"/kass/units/category/common/ajax_get_property_defaultvalue.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\t\r\n\t\tvar isModify = true;\t\t\r\n\t\tif( Tx_PropertyValue==null || typeof(Tx_PropertyValue)==\"undefined\"){\r\n\t\t\tisModify = false;\r\n\t\t\tTx_PropertyValue = Tx_DefaultPropertyValue;\r\n\t\t}\t\t\r\n\t\t\t\t\t\t\r\n\t\tvar Html = \"<div style='width:100%' Tx_PropertyName='\"+Tx_PropertyName.htmlESC()+\"' Tx_PropertyType='\"+Tx_PropertyType+\"' B_IsModify='\"+isModify+\"'>\";\t\t\r\n");
      // The type names printed here are constant literals. The type select further down uses the
      // same names, so the server-side options and the client-side branches compare against
      // identical strings.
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
      // Options come from the comma-split parameter, and one radio is checked when it equals the
      // current value. For example, parameter A,B,C with value B gives three radios with the
      // second checked.
      out.write("' ){\r\n\t\t\tvar radioId = \"Radio_\"+Tx_PropertyName;\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\t\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tif( Tx_PropertyValue==optionValues[i] ){\r\n\t\t\t\t\t\tisChecked = true;\t\t\t\t\t\t\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("select");
      out.write("' ){\r\n\t\t\tHtml += \"<select >\";\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tif( optionValues[i]==Tx_PropertyValue )\r\n\t\t\t\t\t\tHtml += \"<option selected>\"+optionValues[i]+\"</option>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<option >\"+optionValues[i]+\"</option>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\tHtml += \"</select>\";\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("checkbox");
      // The current value is also comma-split, and each option is checked if any piece equals it.
      // For example, value A,C against options A,B,C checks the first and the third.
      out.write("' ){\r\n\t\t\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tvar values = Tx_PropertyValue.split(\",\");\r\n\t\t\t\t\tif(values.length>0){\r\n\t\t\t\t\t\tfor(var k=0; k<values.length; k++){\r\n\t\t\t\t\t\t\tif(values[k]==optionValues[i])\r\n\t\t\t\t\t\t\t\tisChecked = true;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("autoincrement");
      // When modifying, the existing number is shown in a disabled input. For a new value, the
      // pattern returned by the Ajax parse is expanded so that each {SELECT:...} segment becomes a
      // drop-down between literal spans.
      out.write("' ){\r\n\t\t\t\r\n\t\t\tif( isModify ){\r\n\t\t\t\r\n\t\t\t\tHtml += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' disabled >\";\r\n\t\t\t\t\r\n\t\t\t}else{\r\n\t\t\t\t\r\n\t\t\t\t/** 解析 自动编号 ***/\r\n\t\t\t\tvar value = Ajax(\"/kass/units/category/common/ajax_parse_autoincrement_value.jsp\",{\"Tx_PropertyValue\": Tx_PropertyParameter});\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\t/** 如果自动编号中含有 选择式文本，则加以解析 ***/\r\n\t\t\t\tvar result = \"\";\r\n\t\t\t\tvar tmpvalue = value;\r\n\t\t\t\twhile(true){\r\n\t\t\t\t\tvar BeginString = \"");
      out.print("{SELECT:");
      // Trace for X-{SELECT:a,b}-01: the header X- becomes a span, a,b becomes a select with two
      // options, and the loop repeats on -01, which has no marker and becomes a final span.
      out.write("\";\r\n\t\t\t\t\tvar startindex = tmpvalue.indexOf(BeginString);\r\n\t\t\t\t\tif(startindex<0){\r\n\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\tresult += \"<span>\"+tmpvalue+\"</span>\";\r\n\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t}else{\r\n\t\t\t\t\t\tvar sHeader = tmpvalue.substring(0, startindex);\r\n\t\t\t\t\t\tvar tmp = tmpvalue.substring(startindex + BeginString.length);\r\n\t\t\t\t\t\tvar stopindex = tmp.indexOf(\"");
      out.print("}");
      // If an opening marker has no closing brace, all the remaining text, marker included,
      // becomes a single span and the loop ends.
      out.write("\");\r\n\t\t\t\t\t\tif(stopindex<0){\r\n\t\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+tmpvalue+\"</span>\";\r\n\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t}else{\r\n\t\t\t\t\t\t\tvar sMiddle = tmp.substring(0, stopindex);\t/** option值列表 **/\r\n\t\t\t\t\t\t\tvar sBottom = tmp.substring(stopindex+");
      // Prints 1, so sBottom starts just after the closing brace.
      out.print("}".length());
      out.write(");\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\tif(sHeader.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+sHeader+\"</span>\";\r\n\t\t\t\t\t\t\tif(sMiddle.length>0){\r\n\t\t\t\t\t\t\t\tresult += \"<select style='width:auto;'>\";\r\n\t\t\t\t\t\t\t\tvar options = sMiddle.split(\",\");\r\n\t\t\t\t\t\t\t\tfor(var k=0; k<options.length; k++){\r\n\t\t\t\t\t\t\t\t\tif(options[k].length>0)\r\n\t\t\t\t\t\t\t\t\t\tresult += \"<option>\"+options[k]+\"</option>\";\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\tresult += \"</select>\";\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\ttmpvalue = sBottom;\r\n\t\t\t\t\t\t\tcontinue;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\tHtml += result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("tag");
      // The timestamp id ties this text input to the tag dialog. doSelectTagName stores the id,
      // and selectTagsAfter writes the chosen result into the input carrying it.
      out.write("' ){\r\n\t\t\tvar TagRandomId = \"TAG_\"+new Date().getTime();\t\t\t\t\t\t\t\t\r\n\t\t\tHtml +=\"<table border=0 cellspacing=0 cellpadding=0 width=100%>\";\r\n\t\t\tHtml +=\"\t<tr>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Input' >\";\r\n\t\t\tHtml +=\"\t\t\t<input type='text' id='Tx_TagString' name='Tx_TagString' disabled='true' TagRandomId='\"+TagRandomId+\"' value='\"+Tx_PropertyValue.htmlESC()+\"'>\";\r\n\t\t\tHtml+=\"\t\t\t</td>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Btn' ><button id='SelectTags' name='SelectTags' onClick=\\\"doSelectTagName('\"+TagRandomId+\"','\"+Tx_PropertyName+\"');\\\">");
      out.print(KBus.getLang("v.select"));
      // Pickers can only attach after the HTML has been inserted. Date inputs get
      // DatePicker_init(false) and datetime inputs get DatePicker_init(true).
      out.write("</button></td>\";\r\n\t\t\tHtml +=\"\t</tr>\";\r\n\t\t\tHtml +=\"</table>\";\r\n\t\t}\r\n\t\tHtml += \"</div>\";\r\n\t\t\r\n\t\t\r\n\t\t/*** 插入HTML元素 ***/\t\t\r\n\t\t$(jqueryObj).html(Html);\r\n\t\t\r\n\t\t\r\n\t\t/*** 针对HTML元素进行一些处理 ***/\r\n\t\tif( Tx_PropertyType=='");
      out.print("date");
      out.write("' ){\r\n\t\t\t$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(false);\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("datetime");
      // Finds the wrapper div by property name and dispatches on the type stored in it. It returns
      // "" when no wrapper exists, for example when the widget was never built because the
      // permission check failed.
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
      // Joins the checked values with commas and trims the trailing one. With A and C checked,
      // this returns A,C.
      out.write("' ){\r\n\t\t\tvar result = \"\";\r\n\t\t\tobj.find('[@checked]').each(function(){\r\n\t\t\t\tresult += $(this).val() + \",\";\t\r\n\t\t\t});\r\n\t\t\tif(result.length>0)\r\n\t\t\t\tresult = result.substring(0, result.length-1);\r\n\t\t\treturn result;\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("autoincrement");
      // A new autoincrement value is rebuilt from the children in order: span text plus the
      // selected option text. For example, spans X- and -01 around a select showing b give X-b-01.
      out.write("' ){\r\n\t\t\tif(obj.attr(\"B_IsModify\")=='true'){\r\n\t\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t\t}else{\r\n\t\t\t\tvar result = \"\";\t\t\t\t\r\n\t\t\t\tobj.children().each(function(){\r\n\t\t\t\t\tif( $(this).is('span') ){\t\r\n\t\t\t\t\t\tresult += $(this).text();\r\n\t\t\t\t\t}else if( $(this).is('select') ){\r\n\t\t\t\t\t\tresult += $(this).find('option[@selected]').text();\r\n\t\t\t\t\t}\t\t\t\t\r\n\t\t\t\t});\r\n\t\t\t\treturn result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
      out.print("tag");
      // Only number values are validated: any character other than a digit or minus fails, so 12-3
      // passes and 1.5 fails. A missing wrapper counts as valid.
      out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}\r\n\t};\t\r\n\t\r\n\t/** 检查输入值是否有效(有效则返回true) ***/\r\n\t$.fn.checkPropertyValue=function(Tx_PropertyName){\r\n\t\tvar obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n\t\tif(obj.length==0)\r\n\t\t\treturn true;\r\n\t\tvar value = $(this).getInputPropertyValue(Tx_PropertyName);\r\n\t\tvar type = obj.attr(\"Tx_PropertyType\");\r\n\t\t\r\n\t\tif( type=='");
      out.print("number");
      // doSelectTagName opens a 600x400 tag dialog. It passes the current text, the property's
      // parameter as the tag category, and a callback string that names this property.
      out.write("' ){\r\n\t\t\tvar reg=/[^0-9-]/g;\r\n\t\t\tif( reg.test(value) )\r\n\t\t\t\treturn false;\r\n\t\t}\r\n\t\treturn true;\r\n\t};\r\n})(jQuery);\r\n\r\n}//endif\r\n</script>\r\n\r\n<script>\r\n\r\nvar selectTagRandomId ;\r\nfunction doSelectTagName(TagRandomId , Tx_PropertyName){\r\n\tselectTagRandomId=TagRandomId;\r\n\tvar Tx_SelectValue = $(\"div[Tx_PropertyName='\"+Tx_PropertyName+\"']\").find(\"input\").val();\r\n\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");\t\r\n\turl.put(\"Tx_TagCategory\",Tx_PropertyParameter);\r\n\turl.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n\turl.put(\"Tx_SelectJs\", \"selectTagsAfter('\"+Tx_PropertyName+\"')\");\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(Tx_PropertyName){\t\r\n\tvar result=KWin.GetResultOfSelectOne();\r\n\t$(\"input[TagRandomId='\"+selectTagRandomId+\"']\").val(result);\r\n}\r\n</script>");
      // Summary table: the name is written as escaped text, and the value cell starts as a plain
      // input that the ready handler may replace.
      out.write("\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n<table id='Table_Propertys' border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr height='5'><td width='30%'></td><td></td></tr>\r\n\t\t<tr>\r\n\t\t<td width='30%'>");
      out.print(KBus.getLang("v.propname"));
      out.write(":</td>\r\n\t\t<td width=70%>");
      out.print(escapeHtml(Tx_PropertyName));
      out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t<td width='30%'>");
      out.print(KBus.getLang("v.proptype"));
      // The type select is disabled, so it only displays the type that the ready handler selects.
      out.write(":</td>\r\n\t\t<td width=70%>\r\n\t\t\t<select id='PropType' name='PropType' style='width:100%' onchange = 'doSelectType()' disabled=true>\r\n\t\t\t\t<option value='");
      out.print("string");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.text"));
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
      out.print("datetime");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.time"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value='");
      out.print("select");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.choosetext"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("checkbox");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.checkbox"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value='");
      out.print("tag");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.tag"));
      out.write("</option>\r\n\t\t\t\t<option value='");
      out.print("autoincrement");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.autoincnumber"));
      out.write("</option>\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.propvalue"));
      // Td_DefaultValue is the cell that buildPropertyInput fills with the typed widget, replacing
      // this input.
      out.write(":</td>\r\n\t\t\t<td width=70% id='Td_DefaultValue'><input type='text' id='PropValue' name='PropValue' value='");
      // escapeHtml is needed here because the value sits inside a single-quoted attribute.
      out.print(escapeHtml(Tx_PropertyValue));
      out.write("' width=100%></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\t\t\r\n</table>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\" style='display:none'>");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // Heights are measured before and after the widget is built, and the dialog grows by the
      // difference. For example, a 300-high dialog whose table grows from 100 to 160 is resized to
      // 360.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tvar oldPropHeight = $(\"#Table_Propertys\").height();\r\n\t\t\r\n\tsetSelectOfVal($(\"#PropType\"),\"");
      // Marks the option whose value equals the model's type. A null type becomes "" and matches
      // no option.
      out.print(escapeJs(Tx_PropertyType));
      out.write("\");\t\t\r\n\t");
 // Only when the permission check passed is the typed widget built and Save revealed. Otherwise
 // the plain input stays and Save remains hidden.
 if(	B_HasPermi ){ 		
      out.write("\t\t\t\r\n\t\t$(document).buildPropertyInput($('#Td_DefaultValue'), \"");
      out.print(escapeJs(Tx_PropertyName));
      out.write("\", \"");
      out.print(escapeJs(Tx_PropertyValue));
      out.write("\" );\t\t\r\n\t\t$(\"#Btn_Save\").show();\r\n\t");
 } 
      // Validation runs before the unchanged-value check, so invalid input triggers an alert even
      // if it equals the original.
      out.write("\t\r\n\t\r\n\t/*** 调整页面尺寸 ***/\r\n\tvar width = KWin.Dialog_GetSize(window).width;\r\n\tvar newPropHeight = $(\"#Table_Propertys\").height();\r\n\tvar height = KWin.Dialog_GetSize(window).height-oldPropHeight+newPropHeight;\r\n\tKWin.Dialog_SetSize(window, width, height);\r\n});\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\nfunction doSave(){\r\n\tvar PropName = \"");
      out.print(escapeJs(Tx_PropertyName));
      out.write("\";\r\n\tvar value = $(document).getInputPropertyValue(PropName);\r\n\tif( !$(document).checkPropertyValue(PropName) ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.errorinputformat"));
      // The original value is embedded as a literal. An equal result just closes the dialog and
      // sends no request.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif( value==\"");
      out.print(escapeJs(Tx_PropertyValue));
      // Navigating the dialog window hands the edit to the action page, with the path and name
      // taken from this request and the value read from the widget.
      out.write("\" ){\r\n\t\tKWin.Dialog_Close(window);\r\n\t\treturn;\r\n\t}\t\t\r\n\tvar url = new KUrl(\"action_edit_file_property.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\turl.put(\"Tx_PropertyName\", \"");
      out.print(escapeJs(Tx_PropertyName));
      out.write("\");\r\n\turl.put(\"Tx_PropertyValue\", value);\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page silently. Other errors discard any buffered output and go
      // to the container's page exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Clearing fails once the response has been committed. That IOException is ignored so
            // the original error is still handled.
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the PageContext is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
