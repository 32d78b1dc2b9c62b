/*
 * Renders a dialog page for editing how files created in one folder are bound to categories and
 * which extended properties are shown or required for them. The request parameter Tx_DirPath names
 * the folder, and five stored values for it are read through the bus from CategoryModel. Each
 * value is written into the page HTML-escaped, or JavaScript-escaped where it lands inside the
 * script. The script restores the stored bind type and lets the user pick properties and
 * categories in child dialogs, whose callbacks fill the disabled inputs. On save it checks that
 * Fixed and Scope have a category, then navigates to the save action with all values as URL
 * parameters.
 */
package org.apache.jsp.units.category.system.advanced;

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

/**
 * Each request runs _jspService, which writes the whole page through the buffered JspWriter of a
 * page context obtained for that request.
 */
public final class page_005fmodify_005fbind_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that hands out the page context for each request and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served. It looks up the EL expression factory from the
   * application's JSP context and the annotation processor stored as a servlet-context attribute
   * under its class name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for output as HTML text.
  private static String escapeHtml(String value) {
    // "&" is replaced first so the entities added by the later replacements are not escaped a
    // second time. For example, "a<b" becomes "a&lt;b" and not "a&amp;lt;b". A null value throws,
    // so callers pass String.valueOf(...) or a value already defaulted.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes a value for output inside a quoted JavaScript string literal.
  private static String escapeJs(String value) {
    // The builder is sized to the input length, but each escaped character grows the result, since
    // it becomes six characters.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // Declared before the try so that the catch and finally blocks can reach them even if setup
    // fails partway.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before any output is written so that the response is sent as UTF-8 HTML.
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page URL, the page joins a session, an 8192-character buffer,
      // and autoflush when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n");

	// After the next line dirPath is never null. A missing Tx_DirPath becomes the empty string;
	// otherwise the parameter is read again. escapeHtml and escapeJs are later called on dirPath
	// directly and would throw on null.
	String dirPath = JspTools.getPara(request,"Tx_DirPath");
	dirPath = dirPath==null ? "" : JspTools.getPara(request,"Tx_DirPath");
	
	// Each lookup goes through the bus by model and method name, with the folder path as the only
	// argument, and the result is cast to String. A null result is printed through String.valueOf
	// and appears as the text null.
	String bindRequiredProps  = (String)KBus.invoke("CategoryModel","getBindRequiredProps",new Object[]{dirPath});
	String bindOptionalProps  = (String)KBus.invoke("CategoryModel","getBindOptionalProps",new Object[]{dirPath});
	String bindBrowseProps    = (String)KBus.invoke("CategoryModel","getBindBrowseProps",new Object[]{dirPath});
	String bindCategoryType   = (String)KBus.invoke("CategoryModel","getBindCategoryType",new Object[]{dirPath});
	String bindCategoryParameter  = (String)KBus.invoke("CategoryModel","getBindCategoryParameter",new Object[]{dirPath});

	
out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width='40%'>");
out.print(KBus.getLang("v.fold+v.location"));
out.write(":</td>\r\n\t\t\t<td width=60%>\r\n\t\t\t\t");
// The folder path is shown as plain text, escaped so that markup in the path is not rendered.
out.print(escapeHtml(dirPath));
out.write("\t\t\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr><td colspan='2' style='width:100%;height:10px;'><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t<tr ><td colspan='2' style='width:100%'>\r\n\t\t\t<fieldset width=100% >\r\n\t\t\t<legend>");
out.print(KBus.getLang("m.00963"));
out.write("</legend><!-- m.00963=浏览文件夹时显示配置 -->\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width='40%' >");
out.print(KBus.getLang("m.00964"));
out.write(":</td><!-- m.00964=显示的文件扩展属性名称列表 -->\r\n\t\t\t\t\t<td  >\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_BrowseProps' name='Tx_BrowseProps' value=\"");
// The property inputs are disabled, so they change only through the select dialog. doSave still
// reads their values with val() when building the save URL.
out.print(escapeHtml(String.valueOf(bindBrowseProps)));
out.write("\" disabled></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectProps('Tx_BrowseProps',true);\">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\t\t\t\r\n\t\t\t</table>\r\n\t\t\t</fieldset>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr ><td colspan='2' style='width:100%'>\r\n\t\t\t<fieldset width=100% >\r\n\t\t\t<legend>");
out.print(KBus.getLang("m.00962"));
out.write("</legend><!-- m.00962=创建文件时填写的属性配置 -->\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width='40%'>");
out.print(KBus.getLang("v.required+v.file+v.extprop"));
out.write(":</td>\r\n\t\t\t\t\t<td >\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_RequiredProps' name='Tx_RequiredProps' value=\"");
out.print(escapeHtml(String.valueOf(bindRequiredProps)));
out.write("\" disabled></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn'><button onClick=\"doSelectProps('Tx_RequiredProps',true);\">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\t\r\n\t\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td  >");
out.print(KBus.getLang("v.optional+v.file+v.extprop"));
out.write(":</td>\r\n\t\t\t\t\t<td  >\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_OptionalProps' name='Tx_OptionalProps' value=\"");
out.print(escapeHtml(String.valueOf(bindOptionalProps)));
out.write("\" disabled></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectProps('Tx_OptionalProps',true);\">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\t\r\n\t\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
out.print(KBus.getLang("m.000727"));
out.write(":</td><!-- m.000727=绑定分类的方式 --> \r\n\t\t\t<td >\r\n\t\t\t\t<select id='Tx_BindType' name='Tx_BindType' style='width:100%' onchange='doSelectBindType()'>\r\n\t\t\t\t\t<option value='");
// The option values null, Fixed, Scope and Any are the strings the script compares against and
// sends as Tx_BindType. The null option is selected by default. A stored null bind type also
// matches it, because String.valueOf turns null into the text null.
out.print("null");
out.write("' selected>");
out.print(KBus.getLang("v.null"));
out.write("</option>\r\n\t\t\t\t\t<option value='");
out.print("Fixed");
out.write('\'');
out.write('>');
out.print(KBus.getLang("m.000732"));
out.write("</option><!--  m.000732=固定分类 -->\r\n\t\t\t\t\t<option value='");
out.print("Scope");
out.write('\'');
out.write('>');
out.print(KBus.getLang("m.000733"));
out.write("</option><!--  m.000733=指定范围分类 -->\r\n\t\t\t\t\t<option value='");
out.print("Any");
out.write('\'');
out.write('>');
out.print(KBus.getLang("m.000734"));
out.write("</option><!-- m.000734=任意选择分类 -->\t\r\n\t\t\t\t</select>\r\n\t\t\t</td>\r\n\t\t</tr>\t\t\r\n\t\t<tr id='Tr_BindParameterSplit' height='5' style='display:none'><td colspan='2'></td></tr>\r\n\t\t<tr id='Tr_BindParameter' style='display:none'>\r\n\t\t\t<td valign=top>");
out.print(KBus.getLang("v.select+v.category+v.parameter"));
out.write(":</td>\r\n\t\t\t<td >\r\n\t\t\t<div>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_BindParameter' name='Tx_BindParameter' value=\"");
// Tx_BindParameter is prefilled here, but doSelectBindType empties it when the page loads. The
// ready handler writes the stored value back afterwards.
out.print(escapeHtml(String.valueOf(bindCategoryParameter)));
out.write("\" disabled></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectCategory();\">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</div>\r\n\t\t\t<div id='Div_ParameterNotice'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\t\r\n\t\t\t</table>\r\n\t\t\t</fieldset>\r\n\t\t\t</td>\r\n\t\t</tr>\t\r\n\t\t\r\n</table>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\">");
out.print(KBus.getLang("v.save"));
out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
out.print(KBus.getLang("v.close"));
// Order matters in the ready handler. The stored type is selected first, then doSelectBindType
// shows or hides the parameter row and empties the parameter input, and only then is the stored
// parameter restored. Restoring the parameter before that call would lose it.
out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tsetSelectOfVal( $(\"#Tx_BindType\") , \"");
// JavaScript-escaped because the value lands inside a double-quoted string literal, where a
// backslash or newline would otherwise break the script.
out.print(escapeJs(String.valueOf(bindCategoryType)));
out.write("\");\r\n\tdoSelectBindType();\r\n\t$(\"#Tx_BindParameter\").val(\"");
out.print(escapeJs(String.valueOf(bindCategoryParameter)));
// setSelectOfVal marks every option whose value equals val, and if none matches, the default null
// option stays selected. doSelectBindType hides the parameter row for null. Otherwise it shows the
// row, with the notice text for Fixed, Scope or Any.
out.write("\");\t\r\n});\r\n\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\nfunction doSelectBindType(){\r\n\t$(\"#Tx_BindParameter\").val(\"\");\r\n\tvar type = $(\"#Tx_BindType\").val();\r\n\tif(type==\"");
out.print("null");
out.write("\"){\t\r\n\t\t\r\n\t\t$(\"#Tr_BindParameterSplit\").hide();\r\n\t\t$(\"#Tr_BindParameter\").hide();\r\n\t}else{\r\n\t\t$(\"#Tr_BindParameterSplit\").show();\r\n\t\t$(\"#Tr_BindParameter\").show();\r\n\t\t\t\t\r\n\t\tif(type==\"");
out.print("Fixed");
out.write("\"){\r\n\t\t\t$(\"#Div_ParameterNotice\").html(\"");
out.print(KBus.getLang("m.000729"));
out.write("\");\t/*** m.000729=创建文件时固定为某个分类 ***/\r\n\t\t}else if(type==\"");
out.print("Scope");
out.write("\"){\r\n\t\t\t$(\"#Div_ParameterNotice\").html(\"");
out.print(KBus.getLang("m.000730"));
out.write("\");\t/*** m.000730=创建文件时只能在选择该分类或者其子分类 ***/\r\n\t\t}else if(type==\"");
out.print("Any");
out.write("\"){\r\n\t\t\t$(\"#Div_ParameterNotice\").html(\"");
out.print(KBus.getLang("m.000731"));
out.write("\");\t/*** m.000731=创建文件时可以任意选择分类 ***/\r\n\t\t}\r\n\t}\r\n\t\r\n}\r\n\r\nfunction doSelectCategory(){\r\n\tvar type = $(\"#Tx_BindType\").val();\r\n\tvar B_MultiSelect = false;\r\n\tif(type==\"");
out.print("Any");
// doSelectCategory and doAfterSelectCategory both derive multi-select from the type, true only for
// Any. This way the child dialog and the callback agree on whether to read one result or several,
// and the chosen categories replace the parameter input's value.
out.write("\"){\r\n\t\tB_MultiSelect = true;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doAfterSelectCategory()\");\t\r\n\turl.put(\"B_MultiSelect\", B_MultiSelect);\r\n\tKWin.Dialog_Open(window, '");
out.print(KBus.getLang("v.select+v.category"));
out.write("', url.toString(), 300, 200);\r\n}\r\n\r\nfunction doAfterSelectCategory(){\r\n\tvar type = $(\"#Tx_BindType\").val();\r\n\tvar B_MultiSelect = false;\r\n\tif(type==\"");
out.print("Any");
// sinput is page-global state: doSelectProps records which input opened the property dialog, and
// selectPropertyAfter writes the multi-selection into that input. Opening a second dialog before
// the first returns would redirect the result. All three buttons pass true for bindtype, so
// I_BindType is always added.
out.write("\"){\r\n\t\tB_MultiSelect = true;\r\n\t}\r\n\tvar selectCategories = \"\";\r\n\tif(B_MultiSelect){\r\n\t\tselectCategories = KWin.GetResultOfSelectMulti();\r\n\t}else{\r\n\t\tselectCategories = KWin.GetResultOfSelectOne();\r\n\t}\t\r\n\t$(\"#Tx_BindParameter\").val(selectCategories);\r\n}\r\n\r\n\r\nvar sinput = \"\";\r\nfunction doSelectProps(inputid,bindtype){\r\n\tsinput = inputid;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tif(bindtype){\r\n\t\turl.put(\"I_BindType\", \"");
out.print(1);
out.write("\");\r\n\t}\t\r\n\tKWin.Dialog_Open(window, '");
out.print(KBus.getLang("v.select"));
// Fixed and Scope need a category, so saving stops with an alert when the parameter is empty. For
// example, Scope with an empty parameter alerts and returns, while Any or null with an empty
// parameter proceeds to save.
out.write("', url.toString(), 300, 200);\t\r\n}\r\n\r\nfunction selectPropertyAfter(){\t\t\t\t\r\n\tvar selectPropertys = KWin.GetResultOfSelectMulti();\t\t\r\n\t$(\"#\"+sinput).val(selectPropertys);\r\n\t\t\r\n}\r\n\r\n\r\nfunction doSave(){\r\n\t\r\n\tvar type = $(\"#Tx_BindType\").val();\r\n\tvar parameter = $(\"#Tx_BindParameter\").val();\r\n\tvar isRequiredCategory = false;\r\n\tif(type==\"");
out.print("Fixed");
out.write("\"){\r\n\t\tisRequiredCategory = true;\r\n\t}else if(type==\"");
out.print("Scope");
out.write("\"){\r\n\t\tisRequiredCategory = true;\r\n\t}\r\n\t\r\n\tif( isRequiredCategory && parameter.length==0 ){\r\n\t\tKWin.Alert(\"");
out.print(KBus.getLang("m.000475"));
out.write("\");/*** m.000475=请选择一个分类 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/advanced/action_save_bind.jsp\");\r\n\turl.put(\"Tx_DirPath\",\"");
// dirPath cannot be null here because of the default set above, and escapeJs keeps it inside the
// quoted literal. Saving navigates this window to the action URL rather than submitting a form.
out.print(escapeJs(dirPath));
out.write("\");\r\n\turl.put(\"Tx_BindType\",type );\r\n\turl.put(\"Tx_BindParameter\", parameter);\t\r\n\turl.put(\"Tx_RequiredProps\", $(\"#Tx_RequiredProps\").val() );\r\n\turl.put(\"Tx_OptionalProps\",$(\"#Tx_OptionalProps\").val() );\r\n\turl.put(\"Tx_BrowseProps\",$(\"#Tx_BrowseProps\").val() );\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop, so it is swallowed without error handling.
      // For other failures, buffered output is cleared first, so a half-written page is not sent
      // before handlePageException deals with the error. An IOException from clearing is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including failures, so the page context always goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
