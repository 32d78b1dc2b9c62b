/*
 * Renders the fragment shown while a new file is being created, where the user picks categories
 * and fills in extended file properties. On the server it reads the request parameters. If no
 * category was passed, it walks Tx_Path upward until it reaches a directory in the CategoryModel
 * bind list, then asks CategoryModel for that directory's required and optional property names and
 * its category type. Those results set the flags that decide which HTML and JavaScript are
 * written. The script defines jQuery helpers that build, read and check one property input, plus
 * functions the parent page calls to collect values, validate them and measure height.
 */
package org.apache.jsp.units.category.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

/**
 * Servlet for one JSP page: the container calls _jspInit once before requests, _jspService for
 * each request and _jspDestroy when unloading.
 */
public final class page_005fset_005fcategories_005fprops_005foncreatefile_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory used to obtain a PageContext at the start of each request and release it at the
   * end.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Paths of included pages this page depends on, reported through getDependants so the container
   * can tell when an included file has changed.
   */
  private static List _jspx_dependants;

  static {
    _jspx_dependants = new ArrayList(1);
    _jspx_dependants.add("/units/category/common/function_property.jsp");
  }

  /**
   * Set once in _jspInit from the JSP application context of this servlet's context.
   */
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Context attribute lookup keyed by the class name; this is null when nothing has been
    // registered under that name.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is held that needs releasing, so shutdown does no work.
   */
  public void _jspDestroy() {
  }

  /**
   * Writes the whole page in one pass; the server-side flags computed first decide which HTML and
   * script branches are emitted further down.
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
      // The content type and charset are set before the page context hands out its writer, so the
      // UTF-8 encoding applies to all output.
      response.setContentType("text/html; charset=utf-8");
      // Asks for session support, an 8192-character buffer and autoflush, so output is flushed
      // when the buffer fills instead of raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

// Each parameter is fetched twice and a null result becomes "", so every Tx_ string below is
// non-null; Tx_AdjustHeightJs goes through the separate callback getter.
String Tx_ColumnWidth = JspTools.getPara(request, "Tx_ColumnWidth" ) == null ? "" : JspTools.getPara(request, "Tx_ColumnWidth" ) ;
String Tx_AdjustHeightJs = JspTools.getCallbackPara(request, "Tx_AdjustHeightJs" ) == null ? "" : JspTools.getCallbackPara(request, "Tx_AdjustHeightJs" ) ;
String Tx_Path = JspTools.getPara(request, "Tx_Path" ) == null ? "" : JspTools.getPara(request, "Tx_Path" ) ;
String Tx_Category = JspTools.getPara(request, "Tx_Category" ) == null ? "" : JspTools.getPara(request, "Tx_Category" ) ;

String p_BindDir = "";			/*** Tx_Path 所属的绑定目录 ***/
boolean B_HasCategory = false;	/*** 是否传入 Tx_Category 分类信息 ***/
// Tx_Category is never null after the defaulting above, so only an empty value leads into the
// bind-directory search.
if( Tx_Category==null || Tx_Category.length()<=0 ){
	String[] BindDirs = (String[])KBus.invoke("CategoryModel","getBindDirs");
	// Walks Tx_Path up one level per pass until it equals a bind directory. Example: Tx_Path
	// "/a/b/c" with bind dirs ["/a"] tries "/a/b/c", then "/a/b", then "/a", which matches and
	// sets p_BindDir to "/a". The loop ends only on a match or once Tx_Path is null or empty.
	while( Tx_Path!=null && Tx_Path.length()>0 && BindDirs!=null ){
		boolean B_IsBindDir = false;
		/*** 如果父目录是绑定目录，则直接跳出退出循环 ***/
		for(int i=0; i<BindDirs.length; i++){
			// String equality is exact, so a path differing only by case or by a trailing
			// separator does not count as the bind directory.
			if( BindDirs[i].equals(Tx_Path) ){
				p_BindDir = BindDirs[i];
				B_IsBindDir = true;
				break;
			}
		}
		if( B_IsBindDir ){
			break;
		}else{
			Tx_Path = KStringTools.getParentPath(Tx_Path);
		}
	}
}else{
	// An explicit category skips the bind search entirely, so p_BindDir stays "" and no bound
	// property lists are loaded.
	B_HasCategory = true;
}

/*** 【以下变量是由文件夹绑定参数而得】 ***/
String p_BindCategoryValue = "";
boolean B_HideSelectCategoryList = false;	/*** 是否隐藏选择分类功能 ***/
boolean B_FixedCategory = false;	
boolean B_ScopeCategory = false;				/*** 控制浏览父目录 ***/
boolean B_AnyCategory = false;								
String[] p_BindRequiredProps = null;		/*** 数组形式 ***/
String[] p_BindOptionalProps = null;

/*** 非绑定目录的文件新建的时候，不需要处理分类信息的选择框 ***/
if( B_HasCategory ){
	// A passed-in category becomes the displayed value; the selection row is still shown, but its
	// button is disabled further down.
	p_BindCategoryValue = Tx_Category;
	
/*** 这里表示，新文件所属目录是一个绑定目录 ***/
}else if( p_BindDir!=null && p_BindDir.length()!=0 ) {

	/*** 处理 绑定属性列表 ***/
	String Tx_BindRequiredProps = (String)KBus.invoke("CategoryModel","getBindRequiredProps",p_BindDir);
	if( Tx_BindRequiredProps!=null && Tx_BindRequiredProps.length()>0 ){
		// Comma split keeps empty leading items and surrounding spaces but drops trailing empties;
		// for example "a,b," gives ["a","b"] and ",a" gives ["","a"].
		p_BindRequiredProps = Tx_BindRequiredProps.split(",");
	}
	String Tx_BindOptionalProps = (String)KBus.invoke("CategoryModel","getBindOptionalProps",p_BindDir);
	if( Tx_BindOptionalProps!=null && Tx_BindOptionalProps.length()>0 ){
		p_BindOptionalProps = Tx_BindOptionalProps.split(",");
	}	
		
	/***  处理 绑定分类参数 ***/
	String Tx_BindCategoryType = (String)KBus.invoke("CategoryModel","getBindCategoryType",p_BindDir);

	// The type is compared without regard to case; any value other than Fixed, Scope or Any hides
	// the category selector.
	if( Tx_BindCategoryType.equalsIgnoreCase("Fixed") ){
		B_FixedCategory = true;
	}else if( Tx_BindCategoryType.equalsIgnoreCase("Scope") ){
		B_ScopeCategory = true;
	}else if( Tx_BindCategoryType.equalsIgnoreCase("Any") ){
		B_AnyCategory = true;
	}else{
		B_HideSelectCategoryList = true;
	}
	
	// The bound category parameter is only fetched when the selector is visible. For Fixed it is
	// the preset value, for Scope it is also passed as the parent category to the selection
	// dialog, and for Any it is the initial value.
	if( !B_HideSelectCategoryList ){
		p_BindCategoryValue = (String)KBus.invoke("CategoryModel","getBindCategoryParameter",p_BindDir);
	}
}else{
	// A path with no bound directory and no explicit category shows neither the selector nor any
	// bound properties.
	B_HideSelectCategoryList = true;
}

out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
// The __CATEGORY__ window flag lets the plugin block run once per window even if this fragment is
// written more than once. buildPropertyInput uses the return values of three Ajax calls for type,
// parameter and default. When no value is passed it falls back to the default and marks the
// wrapper B_IsModify false. The wrapper div's Tx_PropertyName, Tx_PropertyType and B_IsModify
// attributes are what the reading and checking helpers look up later.
out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/DatePicker.js'></script>\r\n<script>\r\nif(typeof __CATEGORY__==\"undefined\"){   \r\n__CATEGORY__=true;\r\n\r\n(function($){\r\n	/** 构建一个属性值元素的输入对象 ( 如果是修改属性值，则传入参数 Tx_PropertyValue ) ***/\r\n	$.fn.buildPropertyInput=function(jqueryObj, Tx_PropertyName, Tx_PropertyValue){\r\n	\r\n		var Tx_PropertyType = Ajax(\"/kass/units/category/common/ajax_get_property_type.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		var Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		var Tx_DefaultPropertyValue = Ajax(\"/kass/units/category/common/ajax_get_property_defaultvalue.jsp\",{\"Tx_Property\": Tx_PropertyName});\r\n		\r\n		var isModify = true;		\r\n		if( Tx_PropertyValue==null || typeof(Tx_PropertyValue)==\"undefined\"){\r\n			isModify = false;\r\n			Tx_PropertyValue = Tx_DefaultPropertyValue;\r\n		}		\r\n						\r\n		var Html = \"<div style='width:100%' Tx_PropertyName='\"+Tx_PropertyName.htmlESC()+\"' Tx_PropertyType='\"+Tx_PropertyType+\"' B_IsModify='\"+isModify+\"'>\";		\r\n");

// These names are printed into the script as literal comparisons, so they must exactly match the
// type strings that ajax_get_property_type.jsp returns; an unmatched type yields an empty wrapper
// div.
String Tx_type_string = "string";
String Tx_type_date = "date";
String Tx_type_datetime = "datetime";
String Tx_type_number = "number";
String Tx_type_radio = "radio";
String Tx_type_select = "select";
String Tx_type_checkbox = "checkbox";
String Tx_type_autoincrement = "autoincrement";
String Tx_type_tag = "tag";

out.write("		\r\n		if( Tx_PropertyType=='");
out.print(Tx_type_string);
// The string, date, datetime and number types all render the same escaped text input; the date
// types gain a picker only after insertion.
out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_date);
out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_datetime);
out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_number);
out.write("' ){\r\n			Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' >\";			\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_radio);
// Radio options come from the comma-separated parameter and share the name Radio_<property>, so
// the browser keeps at most one checked. Example: parameter "A,B,C" with value "B" checks only B.
out.write("' ){\r\n			var radioId = \"Radio_\"+Tx_PropertyName;\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					var isChecked = false;\r\n					if( Tx_PropertyValue==optionValues[i] ){\r\n						isChecked = true;						\r\n					}\r\n					if( isChecked )\r\n						Html += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n					else\r\n						Html += \"<div><span><input type='radio' id='\"+radioId+\"' name='\"+radioId+\"' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n				}\r\n			}\r\n			\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_select);
out.write("' ){\r\n			Html += \"<select >\";\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					if( optionValues[i]==Tx_PropertyValue )\r\n						Html += \"<option selected>\"+optionValues[i]+\"</option>\";\r\n					else\r\n						Html += \"<option >\"+optionValues[i]+\"</option>\";\r\n				}\r\n			}\r\n			Html += \"</select>\";\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_checkbox);
// Each option is checked if it appears in the comma-split current value; parameter "A,B,C" with
// value "A,C" checks A and C.
out.write("' ){\r\n		\r\n			var optionValues = Tx_PropertyParameter.split(\",\");\r\n			if(optionValues!=null){\r\n				for(var i=0; i<optionValues.length; i++){\r\n					var isChecked = false;\r\n					var values = Tx_PropertyValue.split(\",\");\r\n					if(values.length>0){\r\n						for(var k=0; k<values.length; k++){\r\n							if(values[k]==optionValues[i])\r\n								isChecked = true;\r\n						}\r\n					}\r\n					if( isChecked )\r\n						Html += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' checked>\"+optionValues[i]+\"</span></div>\";\r\n					else\r\n						Html += \"<div><span><input type='checkbox' value='\"+optionValues[i]+\"' >\"+optionValues[i]+\"</span></div>\";\r\n				}\r\n			}\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_autoincrement);
// When modifying, the stored number is shown disabled. For a new file, the server-expanded pattern
// is scanned for {SELECT:...} markers: text before a marker becomes a span, the marker's comma
// list becomes a select, and scanning continues after the closing brace. Example:
// "X-{SELECT:a,b}-01" gives span "X-", a select with a and b, then span "-01". A marker with no
// closing brace is shown as plain text.
out.write("' ){\r\n			\r\n			if( isModify ){\r\n			\r\n				Html += \"<input type='text' value='\"+Tx_PropertyValue.htmlESC()+\"' style='width:100%' disabled >\";\r\n				\r\n			}else{\r\n				\r\n				/** 解析 自动编号 ***/\r\n				var value = Ajax(\"/kass/units/category/common/ajax_parse_autoincrement_value.jsp\",{\"Tx_PropertyValue\": Tx_PropertyParameter});				\r\n				\r\n				/** 如果自动编号中含有 选择式文本，则加以解析 ***/\r\n				var result = \"\";\r\n				var tmpvalue = value;\r\n				while(true){\r\n					var BeginString = \"");
out.print("{SELECT:");
out.write("\";\r\n					var startindex = tmpvalue.indexOf(BeginString);\r\n					if(startindex<0){\r\n						if(tmpvalue.length>0)\r\n							result += \"<span>\"+tmpvalue+\"</span>\";\r\n						break;\r\n					}else{\r\n						var sHeader = tmpvalue.substring(0, startindex);\r\n						var tmp = tmpvalue.substring(startindex + BeginString.length);\r\n						var stopindex = tmp.indexOf(\"");
out.print("}");
out.write("\");\r\n						if(stopindex<0){\r\n							if(tmpvalue.length>0)\r\n								result += \"<span>\"+tmpvalue+\"</span>\";\r\n							break;\r\n						}else{\r\n							var sMiddle = tmp.substring(0, stopindex);	/** option值列表 **/\r\n							var sBottom = tmp.substring(stopindex+");
// Prints the length of the closing brace, 1, so the script skips exactly that character after the
// option list.
out.print("}".length());
out.write(");\r\n							\r\n							if(sHeader.length>0)\r\n								result += \"<span>\"+sHeader+\"</span>\";\r\n							if(sMiddle.length>0){\r\n								result += \"<select style='width:auto;'>\";\r\n								var options = sMiddle.split(\",\");\r\n								for(var k=0; k<options.length; k++){\r\n									if(options[k].length>0)\r\n										result += \"<option>\"+options[k]+\"</option>\";										\r\n								}\r\n								result += \"</select>\";\r\n							}\r\n							tmpvalue = sBottom;\r\n							continue;\r\n						}\r\n					}\r\n				}\r\n				Html += result;\r\n			}\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_tag);
// A timestamp-based id ties this tag input to the dialog result that selectTagsAfter writes back;
// the button passes the id and property name to doSelectTagName.
out.write("' ){\r\n			var TagRandomId = \"TAG_\"+new Date().getTime();				\r\n			Html +=\"<table border=0 cellspacing=0 cellpadding=0 width=100%>\";\r\n			Html +=\"	<tr>\";\r\n			Html +=\"		<td class='InputBtn_Input' >\";\r\n			Html +=\"			<input type='text' id='Tx_TagString' name='Tx_TagString' disabled='true' TagRandomId='\"+TagRandomId+\"' value='\"+Tx_PropertyValue.htmlESC()+\"'>\";\r\n			Html+=\"			</td>\";\r\n			Html +=\"		<td class='InputBtn_Btn' ><button id='SelectTags' name='SelectTags' onClick=\\\"doSelectTagName('\"+TagRandomId+\"','\"+Tx_PropertyName+\"');\\\">");
out.print(KBus.getLang("v.select"));
// The date picker is set up only after .html() has inserted the markup, because the selector must
// find the input in the document.
out.write("</button></td>\";\r\n			Html +=\"	</tr>\";\r\n			Html +=\"</table>\";\r\n		}\r\n		Html += \"</div>\";\r\n		\r\n		\r\n		/*** 插入HTML元素 ***/		\r\n		$(jqueryObj).html(Html);\r\n		\r\n		\r\n		/*** 针对HTML元素进行一些处理 ***/\r\n		if( Tx_PropertyType=='");
out.print(Tx_type_date);
out.write("' ){\r\n			$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(false);\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_datetime);
// getInputPropertyValue returns "" when no wrapper with that name exists under the receiver, and
// otherwise reads according to the stored type. Checkbox values are comma-joined with the trailing
// comma removed. A new autoincrement is rebuilt in child order from span text and selected option
// text, for example "X-" + "a" + "-01".
out.write("' ){\r\n			$('[Tx_PropertyName='+Tx_PropertyName+']').find('input').DatePicker_init(true);\r\n		}\r\n	};\r\n	\r\n	\r\n	/** 获取页面中一个字段元素的输入值 (配合 buildJsOfPropertyInput 函数使用) ***/\r\n	$.fn.getInputPropertyValue=function(Tx_PropertyName){\r\n		var obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n		if(obj.length==0)\r\n			return \"\";\r\n				\r\n		var Tx_PropertyType = obj.attr(\"Tx_PropertyType\");\r\n		if( Tx_PropertyType=='");
out.print(Tx_type_string);
out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_date);
out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_datetime);
out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_number);
out.write("' ){\r\n			return obj.find(\"input\").val();		\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_radio);
out.write("' ){\r\n			return obj.find(\"input[@type=radio][checked]\").val();		\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_select);
out.write("' ){\r\n			return obj.find('option[@selected]').text();			\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_checkbox);
out.write("' ){\r\n			var result = \"\";\r\n			obj.find('[@checked]').each(function(){\r\n				result += $(this).val() + \",\";	\r\n			});\r\n			if(result.length>0)\r\n				result = result.substring(0, result.length-1);\r\n			return result;\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_autoincrement);
out.write("' ){\r\n			if(obj.attr(\"B_IsModify\")=='true'){\r\n				return obj.find(\"input\").val();	\r\n			}else{\r\n				var result = \"\";				\r\n				obj.children().each(function(){\r\n					if( $(this).is('span') ){	\r\n						result += $(this).text();\r\n					}else if( $(this).is('select') ){\r\n						result += $(this).find('option[@selected]').text();\r\n					}				\r\n				});\r\n				return result;\r\n			}\r\n		}else if( Tx_PropertyType=='");
out.print(Tx_type_tag);
// checkPropertyValue treats a missing wrapper as valid and reads the value through
// getInputPropertyValue, so it is checked exactly as it will later be collected.
out.write("' ){\r\n			return obj.find(\"input\").val();	\r\n		}\r\n	};	\r\n	\r\n	/** 检查输入值是否有效(有效则返回true) ***/\r\n	$.fn.checkPropertyValue=function(Tx_PropertyName){\r\n		var obj = $(this).find('[Tx_PropertyName='+Tx_PropertyName+']');\r\n		if(obj.length==0)\r\n			return true;\r\n		var value = $(this).getInputPropertyValue(Tx_PropertyName);\r\n		var type = obj.attr(\"Tx_PropertyType\");\r\n		\r\n		if( type=='");
out.print(Tx_type_number);
// For numbers, only digits and '-' are allowed, so "12-3" and "" pass while "1.5" fails; other
// types always pass. doSelectTagName stores the tag id in one global and passes the current input
// value and the property's tag category to the selection dialog.
out.write("' ){\r\n			var reg=/[^0-9-]/g;\r\n			if( reg.test(value) )\r\n				return false;\r\n		}\r\n		return true;\r\n	};\r\n})(jQuery);\r\n\r\n}//endif\r\n</script>\r\n\r\n<script>\r\n\r\nvar selectTagRandomId ;\r\nfunction doSelectTagName(TagRandomId , Tx_PropertyName){\r\n	selectTagRandomId=TagRandomId;\r\n	var Tx_SelectValue = $(\"div[Tx_PropertyName='\"+Tx_PropertyName+\"']\").find(\"input\").val();\r\n	var Tx_PropertyParameter = Ajax(\"/kass/units/category/common/ajax_get_property_parameter.jsp\",{\"Tx_Property\": Tx_PropertyName});	\r\n	var url = new KUrl(\"/kass/units/category/common/dialog_tag/page_select_tag_name.jsp\");	\r\n	url.put(\"Tx_TagCategory\",Tx_PropertyParameter);\r\n	url.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n	url.put(\"Tx_SelectJs\", \"selectTagsAfter('\"+Tx_PropertyName+\"')\");	\r\n	KWin.Dialog_Open(window,\"");
out.print(KBus.getLang("v.select"));
// The single selected tag is written into whichever input carries the most recently stored
// TagRandomId.
out.write("\",url.toString(),600,400);\r\n}\r\n\r\nfunction selectTagsAfter(Tx_PropertyName){	\r\n	var result=KWin.GetResultOfSelectOne();\r\n	$(\"input[TagRandomId='\"+selectTagRandomId+\"']\").val(result);\r\n}\r\n</script>");
// Three tables hold the parts of the page: individual file properties filled by script, the
// category selector, and the properties of the chosen categories.
out.write("\r\n \r\n<html>\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n\r\n<table id='Table_Individual_Propertys' width=100% border=0 cellspacing=0 cellpadding=0>\r\n</table>\r\n<table id='Table_Category' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n	");
 // The category selector row is emitted only when the bind type or an explicit category leaves it
 // visible.
 if( !B_HideSelectCategoryList ){ 
out.write("\r\n	<tr><td width='");
out.print( JspTools.htmlESC(Tx_ColumnWidth) );
out.write("'></td><td></td></tr>\r\n	<tr><td colspan='2' style='font-size:1px;'><div class='SplitLine'></div>&nbsp;</td></tr>	\r\n	\r\n	<tr>\r\n		 <td width=\"");
out.print( JspTools.htmlESC(Tx_ColumnWidth) );
out.write("\" valign='top'>\r\n			");
out.print(KBus.getLang("v.select+v.category"));
out.write(":\r\n		 </td>\r\n		 <td valign='top'>\r\n		 	<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n				<tr>\r\n					<td class='InputBtn_Input' ><input type='text' id='Category_Input' name='Category_Input' value='");
out.print( JspTools.htmlESC(p_BindCategoryValue) );
out.write("' disabled='true'></td>\r\n					<td class='InputBtn_Btn' id='Btn_SelectCategory'><button onclick='doSelectCategory()' ");
 // The button is disabled when the category came from the request or is Fixed; Scope and Any leave
 // it clickable.
 if( B_HasCategory || B_FixedCategory ){ 
out.write("disabled");
 } 
out.write(">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n				</tr>\r\n			</table>\r\n		</td>\r\n	</tr>\r\n	");
 } 
out.write("	\r\n</table>\r\n<!-- 该区域显示分类的附属属性 -->\r\n<table id='Table_Category_Propertys' width=100% border=0 cellspacing=0 cellpadding=0></table>\r\n\r\n</body>\r\n</html>\r\n<script>\r\nvar ColumnWidth = \"");
// HTML-escaped first and JS-escaped second, because the value sits in a JS string and later ends
// up inside HTML width attributes built by script.
out.print(JspTools.jsESC(JspTools.htmlESC(Tx_ColumnWidth)));
out.write("\";\r\nvar IndividualPropertyMap = new HashMap();\r\nvar IndividualPropertyIsRequired = new HashMap();	\r\nvar CategoryPropertyMap = new HashMap();\r\n$(document).ready(function(){	\r\n	");
 // Each required name emits script that registers it in IndividualPropertyMap, records "true" in
 // IndividualPropertyIsRequired and adds its input row when the document is ready.
 if( p_BindRequiredProps !=null ){
		for(int i=0; i<p_BindRequiredProps.length; i++){
			String propName = p_BindRequiredProps[i];
			String propType = (String)KBus.invoke("CategoryModel","getPropertyType",propName);
			String propDefaultValue = (String)KBus.invoke("CategoryModel","getPropertyDefaultValue",propName);
			boolean isRequired = true;
out.write("								\r\n			IndividualPropertyMap.put(\"");
out.print( propName );
out.write("\", \"true\");	\r\n			IndividualPropertyIsRequired.put(\"");
out.print( propName );
out.write("\", \"");
out.print( isRequired );
out.write("\");	\r\n			addIndividualPropertyHtml(ColumnWidth, \"");
out.print( propName );
out.write("\",true);\r\n	");
		}
	}
out.write("\r\n		\r\n	");
 // Optional names are handled the same way with "false". Because they are emitted after the
 // required ones, a name in both lists ends with "false" in IndividualPropertyIsRequired.
 if( p_BindOptionalProps!=null ){
		for(int i=0; i<p_BindOptionalProps.length; i++){
			String propName = p_BindOptionalProps[i];
			String propType = (String)KBus.invoke("CategoryModel","getPropertyType",propName);
			String propDefaultValue = (String)KBus.invoke("CategoryModel","getPropertyDefaultValue",propName);
			boolean isRequired = false;
out.write("				\r\n			IndividualPropertyMap.put(\"");
out.print( propName );
out.write("\", \"true\");	\r\n			IndividualPropertyIsRequired.put(\"");
out.print( propName );
out.write("\", \"");
out.print( isRequired );
out.write("\");	\r\n			addIndividualPropertyHtml(ColumnWidth, \"");
out.print( propName );
out.write("\",false);\r\n	");
		}
	}
out.write("\r\n	\r\n	");
 // A preset category fills the read-only input and loads its property rows as soon as the document
 // is ready.
 if( p_BindCategoryValue!=null && p_BindCategoryValue.length()>0 ){ 
out.write("\r\n		$('#Category_Input').val( \"");
out.print( JspTools.jsESC(p_BindCategoryValue) );
out.write("\" );\r\n		initCategoryProperties(\"");
out.print( JspTools.jsESC(p_BindCategoryValue) );
out.write("\");		\r\n	");
 } 
out.write("	\r\n	doAdJustHeight();\r\n});\r\n\r\n/** 动态调整页面高度 ***/\r\nfunction doAdJustHeight(){			\r\n	");
 // The callback string is evaluated in the parent window only when it is non-empty; otherwise
 // doAdJustHeight does nothing.
 if( Tx_AdjustHeightJs!=null && Tx_AdjustHeightJs.length()>0 ){ 
out.write("window.parent.eval(\"" + JspTools.jsESC(Tx_AdjustHeightJs) + "\")\r\n");
 } 
// On the first call the individual-property table gets its width row, split line and title. Each
// property then gets a label row, with " (*)" when required, and a cell Property_<name>.
// buildPropertyInput fills that cell without a value, so defaults are used.
out.write("\r\n}\r\n\r\n/**** 动态添加一行属性(独立属性) ****/\r\nfunction addIndividualPropertyHtml(attrNameWidth, attrName , isRequired){\r\n		\r\n	if(  $(\"#Table_Individual_Propertys\").find(\"tr\").length<=0){\r\n		var lineHtml = \"\";\r\n		lineHtml += \"<tr><td width='\"+attrNameWidth+\"'></td><td></td></tr>\";		\r\n		lineHtml += \"<tr><td colspan='2' style='font-size:1px;'><div class='SplitLine'></div>&nbsp;</td></tr>\";		\r\n		lineHtml += \"<tr><td colspan='2'>");
out.print(KBus.getLang("v.file+v.extprop"));
// initCategoryProperties discards earlier rows and the map before loading, so selecting again
// replaces the previous categories rather than adding to them. Each category's property list from
// Ajax is stored under that category in CategoryPropertyMap.
out.write(":</td></tr>\";\r\n		$(lineHtml).appendTo( $(\"#Table_Individual_Propertys\") );		\r\n	}\r\n	\r\n	var Html = \"\";\r\n	Html += \"<tr>\";\r\n	Html += \"<td width='\"+attrNameWidth+\"'>\";\r\n	Html +=  attrName;\r\n	if(isRequired){\r\n		Html += \" (*)\";\r\n	}\r\n	Html +=\":\"; \r\n	Html += \"</td>\";\r\n	Html += \"<td id='Property_\"+attrName+\"'>\";\r\n	Html += \"</td>\";	\r\n	Html += \"</tr>\";\r\n	Html += \"<tr><td colspan='2' height='5'></td></tr>\";\r\n	$(Html).appendTo( $(\"#Table_Individual_Propertys\") );\r\n	\r\n	$(document).buildPropertyInput($(\"[id='Property_\"+attrName+\"']\"), attrName);\r\n}\r\n\r\n\r\n\r\n/**** 根据选择的分类，初始化各项属性输入框  ****/\r\nfunction initCategoryProperties(categories){\r\n	/*** 先去掉之前选择的分类的属性 ***/\r\n	CategoryPropertyMap = new HashMap();\r\n	$(\"#Table_Category_Propertys\").html(\" \");\r\n	\r\n	/*** 载入分类下面的属性 ***/\r\n	var categoryList = categories.split(\",\");\r\n	for(var i=0; i<categoryList.length; i++){\r\n		var category = categoryList[i];		\r\n		var result = Ajax(\"/kass/units/category/common/ajax_get_category_properties.jsp\",{\"Tx_Category\": category});\r\n		if(result!=null && result.length>0){\r\n");
// The first property of a category adds a header named by the last path segment, for example
// "docs/finance" gives "finance", plus a row holding an inner table_content table. Every property
// row is appended into that inner table.
out.write("			for(var k=0;k<result.length;k++){\r\n				var attrName = result[k];\r\n				addCategoryPropertyHtml(category,ColumnWidth, attrName);				\r\n			}\r\n			CategoryPropertyMap.put(category,result);\r\n		}\r\n	}\r\n}\r\n\r\n\r\n\r\n/**** 动态添加一行属性(分类的附属属性) ****/\r\nfunction addCategoryPropertyHtml(category,attrNameWidth, attrName){\r\n	\r\n\r\n	\r\n	if( $(\"#Table_Category_Propertys\").find(\"tr[Tx_Category='\"+category+\"']\").length<=0 ){\r\n		\r\n		var name = category;\r\n		if(category.lastIndexOf(\"/\")>=0){\r\n			name = category.substring(category.lastIndexOf(\"/\")+1);\r\n		}\r\n		var lineHtml = \"\";\r\n		lineHtml += \"<tr><td width='\"+attrNameWidth+\"'></td><td></td></tr>\";\r\n		lineHtml += \"<tr><td colspan='2' style='font-size:1px;'><div class='SplitLine'></div>&nbsp;</td></tr>\";	\r\n		lineHtml += \"<tr><td colspan='2'>");
out.print(KBus.getLang("v.category+v.extprop"));
out.write("-\"+name+\":</td></tr>\";			\r\n		\r\n		$(lineHtml).appendTo( $(\"#Table_Category_Propertys\") );		\r\n		var CateHtml = \"\";\r\n		var name = category.substring(category.lastIndexOf(\"/\")+1);\r\n		CateHtml += \"<tr Tx_Category='\"+category+\"' >\";\r\n		//CateHtml += \"<td width='\"+attrNameWidth+\"' valign=top>[");
out.print(KBus.getLang("v.category"));
// The dialog allows several categories; the result comes back through selectCategoryAfter.
out.write("]\"+name+\":</td>\";\r\n		CateHtml += \"<td colspan='2'><table id='table_content' width='100%'></table></td>\";\r\n		CateHtml += \"</tr>\";\r\n		CateHtml += \"<tr><td colspan='2' height='5'></td></tr>\";\r\n		$(CateHtml).appendTo( $(\"#Table_Category_Propertys\") );		\r\n	\r\n		\r\n		\r\n	}\r\n	\r\n	var PropHtml = \"\";	\r\n	PropHtml += \"<tr>\";\r\n	PropHtml += \"<td width='\"+attrNameWidth+\"' valign=top >\";\r\n	PropHtml +=  attrName+\":\";\r\n	PropHtml += \"</td>\";\r\n	PropHtml += \"<td Tx_Category='\"+category+\"' Tx_CatePropName='\"+attrName+\"'>\";\r\n	PropHtml += \"</td>\";	\r\n	PropHtml += \"</tr>\";\r\n	PropHtml += \"<tr><td colspan='2' height='5'></td></tr>\";\r\n	\r\n	var contentObj = $(\"#Table_Category_Propertys\").find(\"tr[Tx_Category='\"+category+\"']\").find(\"[id='table_content']\");\r\n	$(PropHtml).appendTo( contentObj );\r\n	\r\n	$(document).buildPropertyInput( $(\"#Table_Category_Propertys\").find(\"td[Tx_Category='\"+category+\"'][Tx_CatePropName='\"+attrName+\"']\") , attrName);\r\n}\r\n\r\n\r\n/** 选择分类按钮的响应函数 ***/\r\nfunction doSelectCategory(){\r\n	var url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n	url.put(\"Tx_SelectJs\", \"selectCategoryAfter()\");	\r\n	url.put(\"B_MultiSelect\", \"true\");\r\n	");
 // Scope mode restricts the dialog to descendants of the bound category value.
 if( B_ScopeCategory ){ 
out.write("\r\n		url.put(\"Tx_ParentCategory\", \"");
out.print( JspTools.jsESC(p_BindCategoryValue) );
out.write("\");\r\n	");
 } 
out.write("	\r\n	KWin.Dialog_Open(window, '");
out.print(KBus.getLang("v.select"));
// An empty selection leaves everything unchanged. getCategoryProperty writes each category as
// name#@#prop=value pairs and drops the final "#@#" with substring(len-3). Categories are joined
// by "##@@##"; for example c1 with x1=v1 and x2 empty gives "c1#@#x1=v1#@#x2=". A category with no
// properties is skipped.
out.write("', url.toString(), 300, 200);\r\n}\r\n\r\nfunction selectCategoryAfter(){\r\n	var selectCategory = KWin.GetResultOfSelectMulti();	\r\n	if(selectCategory.length<=0){\r\n		return;\r\n	}	\r\n	$('#Category_Input').val( selectCategory.join(\",\") );\r\n	initCategoryProperties( selectCategory.join(\",\") );\r\n	doAdJustHeight();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/********************************** 以下JS函数供父页面调用 *******************************/\r\n\r\n/*** cate#@#x1=v2#@#x2=v2##@##cat2.. ****/\r\nfunction getCategoryProperty(){\r\n	var result = \"\";\r\n	var categorys = CategoryPropertyMap.keys();\r\n	if(categorys.length>0){		\r\n		for(var i=0;i<categorys.length;i++){\r\n			var tmp = \"\";\r\n			tmp += categorys[i]+\"#@#\";\r\n			var props = CategoryPropertyMap.get(categorys[i]);\r\n			if(props.length<=0){\r\n				continue;\r\n			}			\r\n			for(var k=0;k<props.length;k++){\r\n				var jqProperty = $(\"#Table_Category_Propertys\").find(\"td[Tx_Category='\"+categorys[i]+\"'][Tx_CatePropName='\"+props[k]+\"']\");\r\n				var propValue = jqProperty.getInputPropertyValue(props[k]);	\r\n");
// getFileProperty joins name=value pairs with "#@#", and undefined or null values become "".
// checkData checks each individual property's format before its required-ness and stops at the
// first failure with an alert.
out.write("				if(propValue==undefined || propValue==null){\r\n					propValue = \"\";\r\n				}			\r\n				tmp+=props[k]+\"=\"+propValue+\"#@#\";					\r\n			}\r\n			\r\n			if(tmp.length>0){\r\n				tmp = tmp.substring(0,tmp.length-3);\r\n			}			\r\n			if(result.length==0){\r\n				result = tmp;\r\n			}else{\r\n				result = result + \"##@@##\" + tmp;				\r\n			}\r\n		}\r\n	}		\r\n	return result;	\r\n}\r\n\r\n/*** 获取文件的扩展属性 x1=v1#@#x2=v2 ***/\r\nfunction getFileProperty(){\r\n	var result = \"\";\r\n	if( IndividualPropertyMap.size()>0 ){\r\n		for(var i=0; i<IndividualPropertyMap.size(); i++){\r\n			var propName = IndividualPropertyMap.keys()[i];\r\n			var propValue = $(\"#Table_Individual_Propertys\").getInputPropertyValue(propName);		\r\n			if(propValue==undefined || propValue==null){\r\n				propValue = \"\";\r\n			}			\r\n			if(result.length==0){\r\n				result+=propName+\"=\"+propValue;\r\n			}else{\r\n				result+=\"#@#\"+propName+\"=\"+propValue;\r\n			}\r\n		}\r\n	}	\r\n	return result;	\r\n}\r\n\r\n/**** 属性检查及分类检查操作 ***/\r\nfunction checkData(){\r\n	\r\n	/*** check file prop ***/\r\n	if( IndividualPropertyMap.size()>0 ){\r\n		for(var i=0; i<IndividualPropertyMap.size(); i++){\r\n");
out.write("			var propName = IndividualPropertyMap.keys()[i];\r\n			if( !$(\"#Table_Individual_Propertys\").checkPropertyValue(propName) ){\r\n				KWin.Alert(\"");
out.print(KBus.getLang("v.errorinputformat"));
out.write(": \"+propName);\r\n				return false;\r\n			}\r\n			var propValue = $(\"#Table_Individual_Propertys\").getInputPropertyValue(propName);	\r\n			if( IndividualPropertyIsRequired.get(propName)=='true' ){\r\n				if(propValue.length==0){\r\n					KWin.Alert(\"");
out.print(KBus.getLang("m.000456"));
// Category properties are only format-checked; an empty value still passes.
out.write(": \"+propName);	/*** m.000456=属性值必填 ***/\r\n					return false;\r\n				}\r\n			}\r\n		}\r\n	}\r\n	\r\n	/**** check cate prop *****/\r\n	var categorys = CategoryPropertyMap.keys();\r\n	if(categorys.length>0){\r\n		for(var i=0;i<categorys.length;i++){\r\n			var props = CategoryPropertyMap.get(categorys[i]);\r\n			if(props.length<=0){\r\n				continue;\r\n			}\r\n			\r\n			for(var k=0;k<props.length;k++){\r\n				var jqProperty = $(\"#Table_Category_Propertys\").find(\"td[Tx_Category='\"+categorys[i]+\"'][Tx_CatePropName='\"+props[k]+\"']\");\r\n				var propValue = jqProperty.getInputPropertyValue(props[k]);				\r\n				if( !jqProperty.checkPropertyValue(props[k]) ){\r\n					KWin.Alert(\"");
out.print(KBus.getLang("v.errorinputformat"));
// The height reported to the parent is the sum of the three tables' rendered heights.
out.write(": \"+categorys[i]+\".\"+props[k]);\r\n					return false;\r\n				}\r\n			}\r\n		}\r\n	}\r\n	return true;\r\n}\r\n\r\n/** 得到页面总高度 ***/\r\nfunction getTotalHeight(){\r\n	var iframeHeight = parseInt($('#Table_Category').height()) + parseInt($('#Table_Category_Propertys').height()) + parseInt($('#Table_Individual_Propertys').height());\r\n	return iframeHeight;\r\n}\r\n</script>\r\n");
 } catch( Throwable t ) {
		// SkipPageException means the page stopped on purpose, so it is left alone. Any other
		// error discards buffered output first, so a partial page is not mixed with the error
		// handling done by handlePageException.
		if( !(t instanceof SkipPageException)){
			out = _jspx_out;
			if( out != null && out.getBufferSize() != 0 )
				try { out.clearBuffer(); } catch( IOException e ) {}
			if( _jspx_page_context != null ) _jspx_page_context.handlePageException( t );
		}
	} finally {
		// Runs on success and failure alike, returning the page context to the factory for each
		// request.
		_jspxFactory.releasePageContext(_jspx_page_context);
	}
}
}
