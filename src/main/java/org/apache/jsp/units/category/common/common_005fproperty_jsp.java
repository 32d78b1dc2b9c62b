/*
 * Serves an HTML page that shows one input row per custom property named in the request, and gives
 * a parent page JavaScript functions to validate and collect the entered values. Request
 * parameters supply the label column width, a comma-separated list of property names and a resize
 * callback. Each value is escaped before it is written into a script literal. For each accepted
 * name the server emits client calls that add a table row and build a widget by type. The browser
 * then fetches each property's type, parameter and default value through Ajax. The container calls
 * _jspInit once, then _jspService for each request.
 */
package org.apache.jsp.units.category.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Page servlet on the HttpJspBase contract: the container calls _jspInit after construction,
 * _jspService for each request, and _jspDestroy on unload.
 */
public final class common_005fproperty_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static factory shared by all instances; it hands out the PageContext at the start of each
   * request and takes it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once in the static block and returned by getDependants, so the container knows which
   * included page this one depends on.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  static {
    // Holds exactly one entry, the included function page.
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/units/category/common/function_property.jsp");
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Takes the expression factory from the application's JspApplicationContext, so this needs the
    // servlet config that exists once init has run.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up as a servlet-context attribute keyed by the class name, so it is null if no such
    // attribute was set.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is acquired in _jspInit that needs releasing here.
   */
  public void _jspDestroy() {
  }

  // Escapes a value for output inside a quoted JavaScript string within a script block
  private static String escapeJs(String value) {
    // Null maps to an empty string, so the emitted literal is "" rather than the text null.
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes so a value cannot form a closing script tag inside the
        // block; for example a"b<c becomes a\"b\x3cc.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // A raw line break inside a JavaScript string literal is a syntax error, so CR and LF
        // become their escape sequences.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page in one pass. Any Throwable from writing or from the model calls goes to
   * the catch block, and the page context is released in every case.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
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
      // Set before the writer is obtained, so the UTF-8 charset applies to everything written
      // through out.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-byte buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');

// 自定义属性列的宽度 //
String  Tx_ColumnWidth = ( JspTools.getPara(request,"Tx_ColumnWidth")==null )? "" : JspTools.getPara(request,"Tx_ColumnWidth") ;

// 调整页面尺寸的回调函数(该回调函数供 父页面 调用) //
String  Tx_AdjustHeightJs = ( JspTools.getCallbackPara(request,"Tx_AdjustHeightJs")==null )? "" : JspTools.getCallbackPara(request,"Tx_AdjustHeightJs") ;

// 自定义显示的属性名称 //
String  Tx_PropertyNames = ( JspTools.getPara(request,"Tx_PropertyNames")==null )? "" : JspTools.getPara(request,"Tx_PropertyNames") ;
// Stays null when the parameter is missing or empty, and the server-side row loop is then skipped.
// For example, "Color,Size" splits to two names, and split drops trailing empty entries.
String[] propertyNames = null;
if( Tx_PropertyNames.length()>0 )
	propertyNames = Tx_PropertyNames.split(","); 


      out.write("\r\n");
      out.write("\r\n");
      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");

// Base path for the script tags below, which load Global.js and DatePicker.js.
String JS_GLOBAL_PATH = "/kass/common_js";

      out.write("\r\n<script src='");
      out.print( JS_GLOBAL_PATH );
      out.write("/Global.js'></script>\r\n<script src='");
      out.print( JS_GLOBAL_PATH );
      // The __CATEGORY__ guard defines the jQuery plugins only once, even if this markup runs more
      // than once in a window. buildPropertyInput uses the values returned by Ajax directly as
      // type, option list and default. When no value is passed it takes the default and records
      // B_IsModify false on the wrapper div.
      out.write("/DatePicker.js'></script>\r\n<script>\r\nif(typeof __CATEGORY__==\"undefined\"){   \r\n__CATEGORY__=true;\r\n\r\n(function($){\r\n	/** 构建一个属性值元素的输入对象 ( 如果是修改属性值，则传入参数 Tx_PropertyValue ) ***/\r\n	$.fn.buildPropertyInput=function(jqueryObj, Tx_PropertyName, Tx_PropertyValue){\r\n	\r\n		var Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		var Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		var Tx_DefaultPropertyValue = Ajax(\"/kass/units/category/common/ajax_get_property_defaultvalue.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		\r\n		var isModify = true;		\r\n		if( Tx_PropertyValue==null || typeof(Tx_PropertyValue)==\"undefined\"){\r\n			isModify = false;\r\n			Tx_PropertyValue = Tx_DefaultPropertyValue;\r\n		}		\r\n					\r\n		var Html = \"<div style='width:100%' Tx_PropertyName='\"+Tx_PropertyName.htmlESC()+\"' Tx_PropertyType='\"+Tx_PropertyType+\"' B_IsModify='\"+isModify+\"'>\";		\r\n		\r\n		if( Tx_PropertyType=='");
      // Type names are printed as plain literals into each comparison, so the client branches
      // match only these exact strings.
      out.print("string");
      out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
      out.print("date");
      out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
      out.print("datetime");
      out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
      out.print("number");
      out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";			\r\n		}else if( Tx_PropertyType=='");
      out.print("radio");
      // Radio options come from the comma-separated parameter, and only the option equal to the
      // current value is checked.
      out.write("' ){\r\n			var radioId = \"Radio_\"+Tx_PropertyName;\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					var isChecked = false;\r\n					if( Tx_PropertyValue==optionValues[i] ){\r\n						isChecked = true;						\r\n					}\r\n					if( isChecked )\r\n						Html += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n					else\r\n						Html += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n				}\r\n			}\r\n			\r\n		}else if( Tx_PropertyType=='");
      out.print("select");
      out.write("' ){\r\n			Html += \"<select >\";\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					if( optionValues[i]==Tx_PropertyValue )\r\n						Html += \"<option selected>\"+optionValues[i]+\"</option>\";\r\n					else\r\n						Html += \"<option >\"+optionValues[i]+\"</option>\";\r\n				}\r\n			}\r\n			Html += \"</select>\";\r\n		}else if( Tx_PropertyType=='");
      out.print("checkbox");
      // The current value is itself a comma list. With parameter "A,B,C" and value "A,C", options
      // A and C are checked and B is not.
      out.write("' ){\r\n		\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					var isChecked = false;\r\n					var values = Tx_PropertyValue.split(\",\");\r\n					if(values.length>0){\r\n						for(var k=0; k<values.length; k++){\r\n							if(values[k]==optionValues[i])\r\n								isChecked = true;\r\n						}\r\n					}\r\n					if( isChecked )\r\n						Html += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n					else\r\n						Html += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n				}\r\n			}\r\n		}else if( Tx_PropertyType=='");
      out.print("autoincrement");
      // When modifying, the stored number is shown in a disabled input. Otherwise the parsed
      // pattern is split into text spans and {SELECT:...} dropdowns. For "NO-{SELECT:A,B}-01": the
      // marker is found at index 3, so sHeader is "NO-" and sMiddle is "A,B", and the loop repeats
      // on "-01". An unclosed marker emits the rest as text.
      out.write("' ){\r\n			\r\n			if( isModify ){\r\n			\r\n				Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' disabled >\";\r\n				\r\n			}else{\r\n				\r\n				/** 解析 自动编号 ***/\r\n				var value = Ajax(\"/kass/units/category/common/ajax_parse_autoincrement_value.jsp\",{\"Tx_PropertyValue\": Tx_PropertyParameter});				\r\n				\r\n				/** 如果自动编号中含有 选择式文本，则加以解析 ***/\r\n				var result = \"\";\r\n				var tmpvalue = value;\r\n				while(true){\r\n					var BeginString = \"");
      out.print("{SELECT:");
      out.write("\";\r\n					var startindex = tmpvalue.indexOf(BeginString);\r\n					if(startindex<0){\r\n						if(tmpvalue.length>0)\r\n							result += \"<span>\"+tmpvalue+\"</span>\";\r\n						break;\r\n					}else{\r\n						var sHeader = tmpvalue.substring(0, startindex);\r\n						var tmp = tmpvalue.substring(startindex + BeginString.length);\r\n						var stopindex = tmp.indexOf(\"");
      out.print("}");
      out.write("\");\r\n						if(stopindex<0){\r\n							if(tmpvalue.length>0)\r\n								result += \"<span>\"+tmpvalue+\"</span>\";\r\n							break;\r\n						}else{\r\n							var sMiddle = tmp.substring(0, stopindex);	/** option值列表 **/\r\n							var sBottom = tmp.substring(stopindex+");
      // Prints 1, the length of the closing brace, so sBottom starts just past it.
      out.print("}".length());
      out.write(");\r\n							\r\n							if(sHeader.length>0)\r\n								result += \"<span>\"+sHeader+\"</span>\";\r\n							if(sMiddle.length>0){\r\n								result += \"<select style='width:auto;'>\";\r\n								var options = sMiddle.split(\",\");\r\n								for(var k=0; k<options.length; k++){\r\n									if(options[k].length>0)\r\n										result += \"<option>\"+options[k]+\"</option>\";										\r\n								}\r\n								result += \"</select>\";\r\n							}\r\n							tmpvalue = sBottom;\r\n							continue;\r\n						}\r\n					}\r\n				}\r\n				Html += result;\r\n			}\r\n		}else if( Tx_PropertyType=='");
      out.print("tag");
      // TagRandomId is the current time in milliseconds and links this input to the dialog result
      // written back by selectTagsAfter.
      out.write("' ){\r\n			var TagRandomId = \"TAG_\"+new Date().getTime();								\r\n			Html +=\"<table border=0 cellspacing=0 cellpadding=0 width=100%>\";\r\n			Html +=\"	<tr>\";\r\n			Html +=\"		<td class='InputBtn_Input' >\";\r\n			Html +=\"			<input type='text' id='Tx_TagString' name='Tx_TagString' disabled='true' TagRandomId='\"+TagRandomId+\"' value='\"+Tx_PropertyValue.htmlESC()+\"'>\";\r\n			Html+=\"			</td>\";\r\n			Html +=\"		<td class='InputBtn_Btn' ><button id='SelectTags' name='SelectTags' onClick=\\\"doSelectTagName('\"+TagRandomId+\"','\"+Tx_PropertyName+\"');\\\">");
      out.print(KBus.getLang("v.select"));
      // The date pickers are attached only after $(jqueryObj).html has inserted the inputs. The
      // argument true enables time selection for datetime.
      out.write("</button></td>\";\r\n			Html +=\"	</tr>\";\r\n			Html +=\"</table>\";\r\n		}\r\n		Html += \"</div>\";\r\n		\r\n		\r\n		/*** 插入HTML元素 ***/		\r\n		$(jqueryObj).html(Html);\r\n		\r\n		\r\n		/*** 针对HTML元素进行一些处理 ***/\r\n		if( Tx_PropertyType=='");
      out.print("date");
      out.write("' ){\r\n			$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(false);\r\n		}else if( Tx_PropertyType=='");
      out.print("datetime");
      // Reads each widget back by the type stored on its wrapper div, and returns an empty string
      // when no wrapper exists.
      out.write("' ){\r\n			$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(true);\r\n		}\r\n	};\r\n	\r\n	\r\n	/** 获取页面中一个字段元素的输入值 (配合 buildJsOfPropertyInput 函数使用) ***/\r\n	$.fn.getInputPropertyValue=function(Tx_PropertyName){\r\n		var obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n		if(obj.length==0)\r\n			return \"\";\r\n					\r\n		var Tx_PropertyType = obj.attr(\"Tx_PropertyType\");\r\n		if( Tx_PropertyType=='");
      out.print("string");
      out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
      out.print("date");
      out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
      out.print("datetime");
      out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
      out.print("number");
      out.write("' ){\r\n			return obj.find(\"input\").val();		\r\n		}else if( Tx_PropertyType=='");
      out.print("radio");
      out.write("' ){\r\n			return obj.find(\"input[@type=radio][checked]\").val();		\r\n		}else if( Tx_PropertyType=='");
      out.print("select");
      out.write("' ){\r\n			return obj.find('option[@selected]').text();			\r\n		}else if( Tx_PropertyType=='");
      out.print("checkbox");
      // Checked values are joined with commas, and the trailing comma is cut off, giving for
      // example "A,C".
      out.write("' ){\r\n			var result = \"\";\r\n			obj.find('[@checked]').each(function(){\r\n				result += $(this).val() + \",\";	\r\n			});\r\n			if(result.length>0)\r\n				result = result.substring(0, result.length-1);\r\n			return result;\r\n		}else if( Tx_PropertyType=='");
      out.print("autoincrement");
      // A new autoincrement value is rebuilt in child order from span text and selected option
      // text. "NO-", B and "-01" give "NO-B-01".
      out.write("' ){\r\n			if(obj.attr(\"B_IsModify\")=='true'){\r\n				return obj.find(\"input\").val();	\r\n			}else{\r\n				var result = \"\";				\r\n				obj.children().each(function(){\r\n					if( $(this).is('span') ){	\r\n						result += $(this).text();\r\n					}else if( $(this).is('select') ){\r\n						result += $(this).find('option[@selected]').text();\r\n					}				\r\n				});\r\n				return result;\r\n			}\r\n		}else if( Tx_PropertyType=='");
      out.print("tag");
      // A missing property counts as valid, and only number types are tested. The regex rejects
      // any character other than digits and '-', so "12.5" fails and an empty value passes.
      out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}\r\n	};	\r\n	\r\n	/** 检查输入值是否有效(有效则返回true) ***/\r\n	$.fn.checkPropertyValue=function(Tx_PropertyName){\r\n		var obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n		if(obj.length==0)\r\n			return true;\r\n		var value = $(this).getInputPropertyValue(Tx_PropertyName);\r\n		var type = obj.attr(\"Tx_PropertyType\");\r\n		\r\n		if( type=='");
      out.print("number");
      // The global selectTagRandomId carries the target input from doSelectTagName to
      // selectTagsAfter, which the dialog calls through Tx_SelectJs. This means only one tag
      // dialog can be pending at a time.
      out.write("' ){\r\n			var reg=/[^0-9-]/g;\r\n			if( reg.test(value) )\r\n				return false;\r\n		}\r\n		return true;\r\n	};\r\n})(jQuery);\r\n\r\n}//endif\r\n</script>\r\n\r\n<script>\r\n\r\nvar selectTagRandomId ;\r\nfunction doSelectTagName(TagRandomId , Tx_PropertyName){\r\n	selectTagRandomId=TagRandomId;\r\n	var Tx_SelectValue = $(\"div[Tx_PropertyName='\"+Tx_PropertyName+\"']\").find(\"input\").val();\r\n	var Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});	\r\n	var url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");	\r\n	url.put(\"Tx_TagCategory\",Tx_PropertyParameter);\r\n	url.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n	url.put(\"Tx_SelectJs\", \"selectTagsAfter('\"+Tx_PropertyName+\"')\");	\r\n	KWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(Tx_PropertyName){	\r\n	var result=KWin.GetResultOfSelectOne();\r\n	$(\"input[TagRandomId='\"+selectTagRandomId+\"']\").val(result);\r\n}\r\n</script>");
      // The width is HTML-escaped and then JS-escaped, because it becomes a string literal that
      // addIndividualPropertyHtml places in a width attribute.
      out.write("\r\n \r\n<html>\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n<!-- 该区域显示独立属性 -->\r\n<table id='Table_Individual_Propertys' width=100% border=0 cellspacing=0 cellpadding=0></table>\r\n</body>\r\n</html>\r\n<script>\r\nvar ColumnWidth = \"");
      out.print( escapeJs(JspTools.htmlESC(Tx_ColumnWidth)) );
      out.write("\";\r\nvar IndividualPropertyMap = new HashMap();\r\n$(document).ready(function(){\r\n	");
 if( propertyNames !=null ){
		for(int i=0; i<propertyNames.length; i++){
			String propertyName = propertyNames[i];
			// Any name containing <, >, a quote or & gets no row at all. (?s) lets the dot match
			// line breaks, so a newline before such a character does not hide it.
			if( propertyName.matches("(?s).*[<>\"'&].*") ) continue;
			String propertyType = (String) KBus.invoke("CategoryModel", "getPropertyType",new Object[]{propertyName});
			String defaultValue = (String) KBus.invoke("CategoryModel", "getPropertyDefaultValue",new Object[]{propertyName} );
			// Unboxing a null result throws NullPointerException, which the catch block below
			// passes to handlePageException.
			boolean isRequired = ((Boolean) KBus.invoke("CategoryModel", "isPropertyRequiredOnCreateFile",new Object[]{propertyName} )).booleanValue();
	
      // Registering the name in IndividualPropertyMap is what lets checkData and getPropertyValues
      // visit this property later.
      out.write("				\r\n			IndividualPropertyMap.put(\"");
      out.print(escapeJs(propertyName));
      out.write("\", \"true\");				\r\n			addIndividualPropertyHtml(ColumnWidth, \"");
      out.print(escapeJs(propertyName));
      out.write("\");\r\n	");
}} 
      // Called after every row is added inside the ready handler, so the parent sees the final
      // height.
      out.write("\r\n\r\n	doAdJustHeight();\r\n});\r\n\r\n/** 动态调整页面高度 ***/\r\nfunction doAdJustHeight(){		\r\n	");
 // With no callback, doAdJustHeight is emitted with an empty body.
 if( Tx_AdjustHeightJs!=null && Tx_AdjustHeightJs.length()>0 ){
      out.write("window.parent.eval(\"");
      // Escaped to sit inside the string literal that the parent window's eval runs.
      out.print( escapeJs(Tx_AdjustHeightJs) );
      out.write("\")\r\n");
 }
      // Builds a label cell of the given width, a value cell with id Property_ followed by the
      // name, and a 5-pixel spacer row. It then fills the value cell by locating it with an id
      // attribute selector.
      out.write("\r\n}\r\n\r\n/**** 动态添加一行属性(独立属性) ****/\r\nfunction addIndividualPropertyHtml(attrNameWidth, attrName){\r\n	var Html = \"\";\r\n	Html += \"<tr>\";\r\n	Html += \"<td width='\"+attrNameWidth+\"'>\";\r\n	Html +=  attrName+\":\";\r\n	Html += \"</td>\";\r\n	Html += \"<td id='Property_\"+attrName+\"'>\";\r\n	Html += \"</td>\";	\r\n	Html += \"</tr>\";\r\n	Html += \"<tr><td colspan='2' height='5'></td></tr>\";\r\n	$(Html).appendTo( $(\"#Table_Individual_Propertys\") );\r\n	$(document).buildPropertyInput($(\"[id='Property_\"+attrName+\"']\"), attrName);\r\n}\r\n</script>\r\n\r\n");
      // checkData stops at the first invalid property and alerts the localized message with its
      // name. getPropertyValues joins each name and value with #@# and separates pairs with
      // ##@@##. For example, Color=red and Size=L give "Color#@#red##@@##Size#@#L".
      out.write("\r\n \r\n<script>\r\n/**** 属性检查及分类检查操作 ***/\r\nfunction checkData(){\r\n	\r\n	/******* 检查各项属性值 *********/\r\n	if( IndividualPropertyMap.size()>0 ){\r\n		for(var i=0; i<IndividualPropertyMap.size(); i++){\r\n			var propName = IndividualPropertyMap.keys()[i];\r\n			if( !$(document).checkPropertyValue(propName) ){\r\n				KWin.Alert(\"");
      out.print(KBus.getLang("v.errorinputformat"));
      out.write(": \"+propName);\r\n				return false;\r\n			}			\r\n		}\r\n	}\r\n	return true;\r\n}\r\nfunction getPropertyValues(){\r\n	 var result = \"\";\r\n	/******* 检查各项属性值 *********/\r\n	if( IndividualPropertyMap.size()>0 ){\r\n		for(var i=0; i<IndividualPropertyMap.size(); i++){\r\n			var propName = IndividualPropertyMap.keys()[i];\r\n			var propValue = $(document).getInputPropertyValue(propName);		\r\n			if(result.length==0){\r\n				result+=propName+\"#@#\"+propValue;\r\n			}else{\r\n				result+=\"##@@##\"+propName+\"#@#\"+propValue;\r\n			}			\r\n		}\r\n	}	\r\n	return result;	\r\n}\r\n/** 得到页面总高度 ***/\r\nfunction getTotalHeight(){	\r\n	var iframeHeight = $(document).height();	\r\n	return iframeHeight;\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable first discards buffered
      // output and then goes to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
