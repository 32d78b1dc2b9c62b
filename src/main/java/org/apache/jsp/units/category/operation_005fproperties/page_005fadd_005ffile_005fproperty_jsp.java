/*
 * Serves an HTML dialog that sets one property on one or more files named by the Tx_Path request
 * parameter, with several paths joined by "#@#". `_jspService` first writes jQuery helpers that
 * build, read and check a typed input for a property. It then writes a form with the property
 * name, its type and a value cell, followed by page scripts. After the user picks a property in a
 * child dialog, the page fetches its type and, for a single file, its current value, then rebuilds
 * the value cell. Saving navigates the window to action_add_file_property.jsp with the path, name
 * and value, and every label comes from a KBus.getLang key.
 */
package org.apache.jsp.units.category.operation_005fproperties;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

public final class page_005fadd_005ffile_005fproperty_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests of this class: `_jspInit` takes the application context from it and
   * `_jspService` takes and releases a page context from it on each request.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  static {
    // Holds the one included page that `getDependants` reports, so the container can relate this
    // page to the common property helpers it writes.
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/units/category/operation_properties/../common/function_property.jsp");
  }

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both objects are read once per servlet instance from the servlet context and kept in fields
    // for the life of the instance.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJs(String value) {
    // Builds the escaped copy one character at a time; value must not be null, because `length()`
    // is called on it at once. Example: `a"b</x>` becomes `a\"b\x3c/x\x3e`. Writing `<` and `>` as
    // `\x3c` and `\x3e` keeps a literal `</script>` out of the emitted script block, where the
    // browser would take it as the end of the block.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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

  /**
   * Writes the whole page for each request; the helper script, the form and the page scripts are
   * all written into one buffered response.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
      // The arguments give no error page, a session for the page, an 8192-character buffer and
      // automatic flushing when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter becomes the empty string, so `txPath` is never null when the later
	// `split` and `escapeJs` calls use it.
	String txPath = JspTools.getPara(request, "Tx_Path")==null
					? "" : JspTools.getPara(request, "Tx_Path");
	
	//判断是否选中了多个文件
	boolean isMultiple=false;
	// For example, "a.txt#@#b.txt" splits into two parts and sets multiple mode. An empty `txPath`
	// splits into a single empty part, which counts as one file.
	String[] paths = txPath.split("#@#");
	if( paths.length>1 ){
		isMultiple = true;
	}
	
	
	
	
	/***
		本页面添加属性需要用到的一些公用方法 
	***/
	
	
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");

    // The `__CATEGORY__` flag makes the helpers be defined only once per window, even if this
    // block is written more than once. `escHtml` replaces `&` first so the entities it adds later
    // are not escaped again. `buildPropertyInput` reads the type, parameter and default value from
    // three Ajax calls, and the default is used only when no value is passed in.
    out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n<script>\r\nif(typeof __CATEGORY__==\"undefined\"){   \r\n__CATEGORY__=true;\r\n\r\n(function($){\r\n\tfunction escHtml(s){\r\n\t\treturn String(s).replace(/&/g,\"&amp;\").replace(/</g,\"&lt;\").replace(/>/g,\"&gt;\").replace(/\"/g,\"&quot;\").replace(/'/g,\"&#39;\");\r\n\t}\r\n\tfunction escJs(s){\r\n\t\treturn String(s).replace(/\\\\/g,\"\\\\\\\\\").replace(/'/g,\"\\\\'\");\r\n\t}\r\n\t/** 构建一个属性值元素的输入对象 ( 如果是修改属性值，则传入参数 Tx_PropertyValue ) ***/\r\n\t$.fn.buildPropertyInput=function(jqueryObj, Tx_PropertyName, Tx_PropertyValue){\r\n\t\r\n\t\tvar Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\tvar Tx_DefaultPropertyValue = Ajax(\"/kass/units/category/common/ajax_get_property_defaultvalue.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n\t\t\r\n\t\tvar isModify = true;\t\t\r\n\t\tif( Tx_PropertyValue==null || typeof(Tx_PropertyValue)==\"undefined\"){\r\n\t\t\tisModify = false;\r\n\t\t\tTx_PropertyValue = Tx_DefaultPropertyValue;\r\n\t\t}\t\t\r\n\t\t\t\t\t\t\r\n\t\tvar Html = \"<div style='width:100%' Tx_PropertyName='\"+escHtml(Tx_PropertyName)+\"' Tx_PropertyType='\"+escHtml(Tx_PropertyType)+\"' B_IsModify='\"+isModify+\"'>\";\t\t\r\n");
    // Each type name is written as a literal that the script compares with the fetched type. The
    // same strings are the option values of PropType, so `setSelectOfVal` can match them.
    out.write("\t\t\r\n\t\tif( Tx_PropertyType=='");
    out.print("string");
    out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+escHtml(Tx_PropertyValue)+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("date");
    out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+escHtml(Tx_PropertyValue)+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("datetime");
    out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+escHtml(Tx_PropertyValue)+\"' style='width:100%' >\";\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("number");
    out.write("' ){\r\n\t\t\tHtml += \"<input type='text' value='\"+escHtml(Tx_PropertyValue)+\"' style='width:100%' >\";\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("radio");
    // Options come from the comma-separated parameter, and the option equal to the value is
    // checked. All radios share the name Radio_ plus the property name, so only one of them can be
    // chosen.
    out.write("' ){\r\n\t\t\tvar radioId = \"Radio_\"+Tx_PropertyName;\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\t\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tif( Tx_PropertyValue==optionValues[i] ){\r\n\t\t\t\t\t\tisChecked = true;\t\t\t\t\t\t\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+escHtml(radioId)+\"' name='\"+escHtml(radioId)+\"' value='\"+escHtml(optionValues[i])+\"' checked>\"+escHtml(optionValues[i])+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='radio' id='\"+escHtml(radioId)+\"' name='\"+escHtml(radioId)+\"' value='\"+escHtml(optionValues[i])+\"' >\"+escHtml(optionValues[i])+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\t\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("select");
    out.write("' ){\r\n\t\t\tHtml += \"<select >\";\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tif( optionValues[i]==Tx_PropertyValue )\r\n\t\t\t\t\t\tHtml += \"<option selected>\"+escHtml(optionValues[i])+\"</option>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<option >\"+escHtml(optionValues[i])+\"</option>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\tHtml += \"</select>\";\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("checkbox");
    // The current value is split on commas and every option found in that list is checked.
    // Example: parameter "a,b,c" with value "a,c" checks a and c.
    out.write("' ){\r\n\t\t\r\n\t\t\tvar optionValues = Tx_PropertyParameter.split(\",\");\r\n\t\t\tif(optionValues!=null){\r\n\t\t\t\tfor(var i=0; i<optionValues.length; i++){\r\n\t\t\t\t\tvar isChecked = false;\r\n\t\t\t\t\tvar values = Tx_PropertyValue.split(\",\");\r\n\t\t\t\t\tif(values.length>0){\r\n\t\t\t\t\t\tfor(var k=0; k<values.length; k++){\r\n\t\t\t\t\t\t\tif(values[k]==optionValues[i])\r\n\t\t\t\t\t\t\t\tisChecked = true;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif( isChecked )\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+escHtml(optionValues[i])+\"' checked>\"+escHtml(optionValues[i])+\"</span></div>\";\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tHtml += \"<div><span><input type='checkbox' value='\"+escHtml(optionValues[i])+\"' >\"+escHtml(optionValues[i])+\"</span></div>\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("autoincrement");
    // With an existing value, the number is shown in a disabled text box. Otherwise the parameter
    // is sent to ajax_parse_autoincrement_value.jsp, and the text it returns is turned into spans
    // and selects.
    out.write("' ){\r\n\t\t\t\r\n\t\t\tif( isModify ){\r\n\t\t\t\r\n\t\t\t\tHtml += \"<input type='text' value='\"+escHtml(Tx_PropertyValue)+\"' style='width:100%' disabled >\";\r\n\t\t\t\t\r\n\t\t\t}else{\r\n\t\t\t\t\r\n\t\t\t\t/** 解析 自动编号 ***/\r\n\t\t\t\tvar value = Ajax(\"/kass/units/category/common/ajax_parse_autoincrement_value.jsp\",{\"Tx_PropertyValue\": Tx_PropertyParameter});\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\t/** 如果自动编号中含有 选择式文本，则加以解析 ***/\r\n\t\t\t\tvar result = \"\";\r\n\t\t\t\tvar tmpvalue = value;\r\n\t\t\t\twhile(true){\r\n\t\t\t\t\tvar BeginString = \"");
    out.print("{SELECT:");
    // Each pass cuts the text at the next marker. Example: "A{SELECT:x,y}-01" gives a span "A", a
    // select with options x and y, and then, on the next pass, a span "-01". A marker with no
    // closing brace puts the rest of the text into one span.
    out.write("\";\r\n\t\t\t\t\tvar startindex = tmpvalue.indexOf(BeginString);\r\n\t\t\t\t\tif(startindex<0){\r\n\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\tresult += \"<span>\"+escHtml(tmpvalue)+\"</span>\";\r\n\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t}else{\r\n\t\t\t\t\t\tvar sHeader = tmpvalue.substring(0, startindex);\r\n\t\t\t\t\t\tvar tmp = tmpvalue.substring(startindex + BeginString.length);\r\n\t\t\t\t\t\tvar stopindex = tmp.indexOf(\"");
    out.print("}");
    out.write("\");\r\n\t\t\t\t\t\tif(stopindex<0){\r\n\t\t\t\t\t\t\tif(tmpvalue.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+escHtml(tmpvalue)+\"</span>\";\r\n\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t}else{\r\n\t\t\t\t\t\t\tvar sMiddle = tmp.substring(0, stopindex);\t/** option值列表 **/\r\n\t\t\t\t\t\t\tvar sBottom = tmp.substring(stopindex+");
    // Writes 1, the length of the closing brace, so `sBottom` starts just after it; empty entries
    // in the option list are skipped.
    out.print("}".length());
    out.write(");\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\tif(sHeader.length>0)\r\n\t\t\t\t\t\t\t\tresult += \"<span>\"+escHtml(sHeader)+\"</span>\";\r\n\t\t\t\t\t\t\tif(sMiddle.length>0){\r\n\t\t\t\t\t\t\t\tresult += \"<select style='width:auto;'>\";\r\n\t\t\t\t\t\t\t\tvar options = sMiddle.split(\",\");\r\n\t\t\t\t\t\t\t\tfor(var k=0; k<options.length; k++){\r\n\t\t\t\t\t\t\t\t\tif(options[k].length>0)\r\n\t\t\t\t\t\t\t\t\t\tresult += \"<option>\"+escHtml(options[k])+\"</option>\";\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\tresult += \"</select>\";\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\ttmpvalue = sBottom;\r\n\t\t\t\t\t\t\tcontinue;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\tHtml += result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("tag");
    // The id is built from the current time in milliseconds and stored in the TagRandomId
    // attribute, so `selectTagsAfter` can find this input later. The property name is escaped for
    // JavaScript and then for HTML, because the browser decodes the onclick attribute before it
    // runs the script.
    out.write("' ){\r\n\t\t\tvar TagRandomId = \"TAG_\"+new Date().getTime();\t\t\t\t\t\t\t\t\r\n\t\t\tHtml +=\"<table border=0 cellspacing=0 cellpadding=0 width=100%>\";\r\n\t\t\tHtml +=\"\t<tr>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Input' >\";\r\n\t\t\tHtml +=\"\t\t\t<input type='text' id='Tx_TagString' name='Tx_TagString' disabled='true' TagRandomId='\"+TagRandomId+\"' value='\"+escHtml(Tx_PropertyValue)+\"'>\";\r\n\t\t\tHtml+=\"\t\t\t</td>\";\r\n\t\t\tHtml +=\"\t\t<td class='InputBtn_Btn' ><button id='SelectTags' name='SelectTags' onClick=\\\"doSelectTagName('\"+TagRandomId+\"','\"+escHtml(escJs(Tx_PropertyName))+\"');\\\">");
    out.print(KBus.getLang("v.select"));
    // The date picker is set up only after `html()` has inserted the markup, because the input
    // must already exist. The date and datetime types differ only in the argument they pass.
    out.write("</button></td>\";\r\n\t\t\tHtml +=\"\t</tr>\";\r\n\t\t\tHtml +=\"</table>\";\r\n\t\t}\r\n\t\tHtml += \"</div>\";\r\n\t\t\r\n\t\t\r\n\t\t/*** 插入HTML元素 ***/\t\t\r\n\t\t$(jqueryObj).html(Html);\r\n\t\t\r\n\t\t\r\n\t\t/*** 针对HTML元素进行一些处理 ***/\r\n\t\tif( Tx_PropertyType=='");
    out.print("date");
    out.write("' ){\r\n\t\t\t$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(false);\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("datetime");
    // Returns "" when the page has no container for the name; otherwise it reads the value in the
    // way that matches the type stored on the container.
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
    // Each checked box adds its value and a comma, and the last comma is then cut off. Example: a
    // and c checked gives "a,c", and nothing checked gives "".
    out.write("' ){\r\n\t\t\tvar result = \"\";\r\n\t\t\tobj.find('[@checked]').each(function(){\r\n\t\t\t\tresult += $(this).val() + \",\";\t\r\n\t\t\t});\r\n\t\t\tif(result.length>0)\r\n\t\t\t\tresult = result.substring(0, result.length-1);\r\n\t\t\treturn result;\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("autoincrement");
    // When B_IsModify is 'true', the disabled box is read. Otherwise the span texts and selected
    // option texts are joined in order. Example: "A", x and "-01" give "Ax-01".
    out.write("' ){\r\n\t\t\tif(obj.attr(\"B_IsModify\")=='true'){\r\n\t\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t\t}else{\r\n\t\t\t\tvar result = \"\";\t\t\t\t\r\n\t\t\t\tobj.children().each(function(){\r\n\t\t\t\t\tif( $(this).is('span') ){\t\r\n\t\t\t\t\t\tresult += $(this).text();\r\n\t\t\t\t\t}else if( $(this).is('select') ){\r\n\t\t\t\t\t\tresult += $(this).find('option[@selected]').text();\r\n\t\t\t\t\t}\t\t\t\t\r\n\t\t\t\t});\r\n\t\t\t\treturn result;\r\n\t\t\t}\r\n\t\t}else if( Tx_PropertyType=='");
    out.print("tag");
    // Only the number type is checked, and a name with no container counts as valid.
    out.write("' ){\r\n\t\t\treturn obj.find(\"input\").val();\t\r\n\t\t}\r\n\t};\t\r\n\t\r\n\t/** 检查输入值是否有效(有效则返回true) ***/\r\n\t$.fn.checkPropertyValue=function(Tx_PropertyName){\r\n\t\tvar obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n\t\tif(obj.length==0)\r\n\t\t\treturn true;\r\n\t\tvar value = $(this).getInputPropertyValue(Tx_PropertyName);\r\n\t\tvar type = obj.attr(\"Tx_PropertyType\");\r\n\t\t\r\n\t\tif( type=='");
    out.print("number");
    // The regex rejects any character other than digits and the hyphen. So "-12" passes, "12.5"
    // fails and "" passes. `doSelectTagName` saves the target input's id in a global before it
    // opens the tag dialog, and the dialog's callback depends on that global.
    out.write("' ){\r\n\t\t\tvar reg=/[^0-9-]/g;\r\n\t\t\tif( reg.test(value) )\r\n\t\t\t\treturn false;\r\n\t\t}\r\n\t\treturn true;\r\n\t};\r\n})(jQuery);\r\n\r\n}//endif\r\n</script>\r\n\r\n<script>\r\n\r\nvar selectTagRandomId ;\r\nfunction doSelectTagName(TagRandomId , Tx_PropertyName){\r\n\tselectTagRandomId=TagRandomId;\r\n\tvar Tx_SelectValue = $(\"div[Tx_PropertyName='\"+Tx_PropertyName+\"']\").find(\"input\").val();\r\n\tvar Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");\t\r\n\turl.put(\"Tx_TagCategory\",Tx_PropertyParameter);\r\n\turl.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n\turl.put(\"Tx_SelectJs\", \"selectTagsAfter('\"+Tx_PropertyName+\"')\");\t\r\n\tKWin.Dialog_Open(window,\"");
    out.print(KBus.getLang("v.select"));
    // Writes the single chosen result into the input whose TagRandomId matches the last id saved
    // by `doSelectTagName`.
    out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(Tx_PropertyName){\t\r\n\tvar result=KWin.GetResultOfSelectOne();\r\n\t$(\"input[TagRandomId='\"+selectTagRandomId+\"']\").val(result);\r\n}\r\n</script>");
    // PropName and PropType are disabled, so only the scripts fill them. The Td_DefaultValue cell
    // starts as a plain text box and is rebuilt once a property is picked.
    out.write("\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<table id='Table_Propertys' border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr height='5'><td width='30%'></td><td></td></tr>\r\n\t\t<tr>\r\n\t\t<td width='25%'>");
    out.print(KBus.getLang("v.propname"));
    out.write(":</td>\t\t\r\n\t\t <td valign='top'>\r\n\t\t \t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='PropName' name='PropName' disabled='true'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectProperty()'>");
    out.print(KBus.getLang("v.select"));
    out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\t\t\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t<td >");
    out.print(KBus.getLang("v.proptype"));
    // Each option value is one of the type strings that the helper script tests, so the fetched
    // type can select the matching entry.
    out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<select id='PropType' name='PropType' style='width:100%' disabled=true>\r\n\t\t\t\t<option value='");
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
    out.write("</option>\r\n\t\t\t\t<option value='");
    out.print("radio");
    out.write('\'');
    out.write('>');
    out.print(KBus.getLang("v.radio"));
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
    out.write("</option>\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td width='30%' valign=top>");
    out.print(KBus.getLang("v.propvalue"));
    // Save runs `doSave`, and Close closes the dialog without saving.
    out.write(":</td>\r\n\t\t\t<td width=70% id='Td_DefaultValue'><input type='text' id='PropValue' name='PropValue' value='' style='width:100%'></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\t\t\r\n</table>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\">");
    out.print(KBus.getLang("v.save"));
    out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
    out.print(KBus.getLang("v.close"));
    // Opens the property picker in single-select mode and names `selectPropertyAfter` as the
    // function to run with the result.
    out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar currentSelectPropertyType = \"\";\r\nfunction doSelectProperty(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, '");
    out.print(KBus.getLang("v.add"));
    // An empty pick clears the name field and stops there. The table height is saved before the
    // value cell is rebuilt so the dialog can later grow or shrink by the difference.
    out.write("', url.toString(), 300, 200);\r\n}\r\n\r\n\r\nfunction selectPropertyAfter(){\t\r\n\tvar attrName = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#PropName\").val(attrName);\r\n\tif(attrName.length<=0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar oldPropHeight = $(\"#Table_Propertys\").height();\t\r\n\t\r\n\tvar Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": attrName});\r\n\tsetSelectOfVal($(\"#PropType\"), Tx_PropertyType);\t\r\n\t\r\n\t/*** 当是一个文件的时候该文件并且有值则为编辑模式 ****/\r\n\tvar isModifyPropValue = false;\r\n\tvar attrValue = \"\";\r\n\t");
    // The server decides here: the lookup of the existing value is written only for a single file.
    // With several files `attrValue` stays "", so the value cell shows the default.
    if(!isMultiple) {
      out.write("\r\n\t\tattrValue = Ajax(\"/kass/units/category/common/ajax_get_property_value.jsp\",{\"Tx_Path\":\"");
      // The path sits inside a double-quoted script string, so quotes, backslashes, line breaks
      // and angle brackets in it are escaped first.
      out.print(escapeJs(txPath));
      out.write("\",\"Tx_Property\": attrName});\r\n\t\tif(attrValue.length>0){\r\n\t\t\tisModifyPropValue = true;\r\n\t\t}\r\n\t");
    }
    // A non-empty existing value turns on edit mode. The new dialog height is the current height
    // minus the old table height plus the new one: for example 400 - 120 + 180 = 460.
    // `setSelectOfVal` leaves the selection unchanged when no option matches the type.
    out.write("\r\n\r\n\tif(!isModifyPropValue){\r\n\t\t$(document).buildPropertyInput($('#Td_DefaultValue'), attrName );\r\n\t}else{\t\t\r\n\t\t$(document).buildPropertyInput($('#Td_DefaultValue'), attrName ,attrValue);\r\n\t}\r\n\t\r\n\t\r\n\t/*** 调整页面尺寸 ***/\r\n\tvar width = KWin.Dialog_GetSize(window).width;\r\n\tvar newPropHeight = $(\"#Table_Propertys\").height();\r\n\tvar height = KWin.Dialog_GetSize(window).height-oldPropHeight+newPropHeight;\r\n\tKWin.Dialog_SetSize(window, width, height);\r\n}\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\nfunction doSave(){\r\n\tvar PropName = $(\"#PropName\").val();\r\n\tif(PropName.length==0){\r\n\t\tKWin.Alert(\"");
    out.print(KBus.getLang("m.000225"));
    // With no property chosen, the alert is shown and nothing is sent.
    out.write("\");/*** m.000225=请输入属性名称 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar value = $(document).getInputPropertyValue(PropName);\r\n\tif( !$(document).checkPropertyValue(PropName) ){\r\n\t\tKWin.Alert(\"");
    out.print(KBus.getLang("v.errorinputformat"));
    // The value is read before it is checked, and a failed check stops with a format alert. The
    // relative URL sends the path, name and value by replacing the window's location.
    out.write("\");\r\n\t\treturn;\r\n\t}\r\n\r\n\tvar url = new KUrl(\"action_add_file_property.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
    out.print(escapeJs(txPath));
    out.write("\");\r\n\turl.put(\"Tx_PropertyName\", PropName);\r\n\turl.put(\"Tx_PropertyValue\", value);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");
  } catch (Throwable t) {
    // A SkipPageException is ignored. For any other error, the output not yet flushed is cleared,
    // if a buffer exists, before the page context handles the exception. An IOException from
    // clearing is ignored.
    if (!(t instanceof javax.servlet.jsp.SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try { out.clearBuffer(); } catch (java.io.IOException e) {}
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Runs on success and on failure, so the page context taken for this request is always handed
    // back.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
