/*
 * Renders a page that lists the data fields of one workflow template in a seven-column browser
 * grid, where the user can add, edit, delete and reorder them. When the request carries a
 * non-empty Tx_TemplateName, the service method loads the template XML through KBus and sorts the
 * data entries by showorder. For each entry it emits a script call that adds a grid row and binds
 * the raw values to that row as attributes. All later work happens in client script: the buttons
 * open an edit dialog, S_SaveData writes changes back into the grid, and the T_ functions let the
 * parent window read the result. The grid rows and their bound attributes are the only shared
 * state, so every function that changes rows must update the visible cells and the attributes
 * together.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;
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

public final class page_005ftemplate_005fdata_jsp extends HttpJspBase
    implements JspSourceDependent {
  /**
   * Shared by every instance; it hands out the page context at the start of each request and takes
   * it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance, before any request, and looks both objects up from the servlet
   * context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Handles every request the same way: it writes the static markup and scripts, and fills the
   * grid only in edit mode. The template is read fresh on each request.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;


    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, a session, an 8192-character buffer and auto-flush.
      // Because output is buffered, the catch block can still discard a partly written page as
      // long as the buffer has not been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
    
	// A missing parameter becomes the empty string, so bEdit stays false and the grid starts empty
	// for a new template.
	String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName");
	if(Tx_TemplateName==null) Tx_TemplateName="";
	boolean bEdit = false;
	if(Tx_TemplateName.length()>0) bEdit = true;

      out.write("\r\n");
      out.write("\r\n");
      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
      out.write("<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n");
      out.write("<html>\r\n");
      out.write("<body style='overflow:hidden'>\r\n");
      out.write("\r\n");
      out.write("<!-- 电子表格 !-->\r\n");
      out.write("<div id=\"DataGrid_Div\" style=\"width:100%; height:85%;\"></div>\r\n");
      out.write("\r\n");
      out.write("<div class=\"Div_Button_Container\">\r\n");
      out.write("\t<button onclick=\"doAdd();\">");
      out.print(KBus.getLang("v.add+v.data"));
      out.write("</button>\r\n");
      // Edit, delete and both move buttons start disabled because no row is selected yet;
      // doRefreshButtons turns them on once exactly one radio is checked.
      out.write("\t<button id='Btn_Edit' onclick=\"doEdit();\"  disabled=true>");
      out.print(KBus.getLang("v.modify+v.data"));
      out.write("</button>\r\n");
      out.write("\t<button id='Btn_Delete' onclick=\"doDelete();\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.data"));
      out.write("</button>\r\n");
      out.write("\t&nbsp;&nbsp;\r\n");
      out.write("\t<button id='Btn_Moveup' onclick=\"doMoveup()\" disabled=true>");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n");
      out.write("\t<button id='Btn_Movedown' onclick=\"doMovedown()\" disabled=true>");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\r\n");
      out.write("</div>\r\n");
      out.write("\r\n");
      out.write("</body>\r\n");
      out.write("</html>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<script>\r\n");
      out.write("/** 加载电子表格 ***/\r\n");
      // COLNUMBER has to match the seven SetHeader calls and the seven values that every
      // Datagrid_AddRow call passes; doExechange swaps columns 1 to COLNUMBER. Adding a column
      // means changing all of these together.
      out.write("var COLNUMBER = 7;\t/** 电子表格的列数 **/\r\n");
      out.write("$(document).ready(function(){\t\r\n");
      out.write("\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
      // Column 1 has no header text because it holds the per-row selection radio.
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\", \"15%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.data+v.type"));
      out.write("\", \"15%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.data+v.parameter"));
      out.write("\", \"15%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.defaultvalue"));
      out.write("\", \"15%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.isrequired"));
      out.write("\", \"7%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.infomsg"));
      out.write("\", \"20%\", \"\");\r\n");
      out.write("});\r\n");
      out.write("</script>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<script>\r\n");
      // The body of this ready handler is the row-building script that the Java loop below emits.
      // In add mode nothing is emitted and the handler is empty.
      out.write("$(document).ready(function(){\r\n");

	if(bEdit==true)
	{
		// The result is cast to String, so the invoked model method must return the template as an
		// XML string.
		String templateXml = (String) KBus.invoke("WorkflowModel", "getTemplateXML", new Object[] {Tx_TemplateName});
		String[] dataNames = KXmlTools.getXMLArray(templateXml, "/workflow/template/datalist/data/name", null);
		// Sorting runs only when there are at least two names. Each order[i] holds the parsed
		// showorder of dataNames[i]; for example, names a and b with showorder 2 and 1 give order
		// {2, 1}, and sortByIndex uses those values to reorder the names.
		if(dataNames!=null && dataNames.length>1)
		{
			/** 按 showorder 排序 **/
			int[] order = new int[dataNames.length];
			for(int i=0; i<dataNames.length; i++)
			{
				// The ? in the path is filled with the current name, so each value is looked up by
				// data name rather than by position.
				String showord = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/showorder", new String[] {dataNames[i]});
				order[i] = KStringTools.toInt(showord);
			}
			dataNames = KStringTools.sortByIndex(dataNames, order);
		}
		// The null check also covers a template with no data entries, in which case no row script
		// is emitted.
		if(dataNames!=null)
		{
			for(int i=0; i<dataNames.length; i++)
			{
				String Tx_DataName = dataNames[i];
				String Tx_DataType = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/type", new String[] {dataNames[i]});
				String Tx_DataParameter = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/parameter", new String[] {dataNames[i]});
				String Tx_DefaultValue = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/defaultvalue", new String[] {dataNames[i]});
				String B_IsMustFill = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/ismustfill", new String[] {dataNames[i]});
				String Tx_TipText = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/tiptext", new String[] {dataNames[i]});
				String Tx_ShowOrder = KXmlTools.getXML(templateXml, "/workflow/template/datalist/data[name=\"?\"]/showorder", new String[] {dataNames[i]});
				
				// Must-fill shows yes unless the stored value is the word false in any letter
				// case; a missing ismustfill element therefore shows yes.
				String Tx_MustFillDisplay = KBus.getLang("v.yes");
				if(B_IsMustFill!=null && B_IsMustFill.equalsIgnoreCase("false")) Tx_MustFillDisplay = KBus.getLang("v.no");
				
				// The parameter is shown exactly as stored, with no mapping of its own.
				String Tx_DataParameter_Display = Tx_DataParameter;
				
				// Maps the stored type code, ignoring case, to a localized label for the type
				// column. An unrecognized code leaves the cell blank, but the raw code is still
				// bound to the row below, so the edit dialog receives it.
				String Tx_DataType_Display = "";
				if(Tx_DataType.equalsIgnoreCase("text"))
					Tx_DataType_Display = KBus.getLang("v.text");
				else if(Tx_DataType.equalsIgnoreCase("textarea"))
					Tx_DataType_Display = KBus.getLang("v.multitext");
				else if(Tx_DataType.equalsIgnoreCase("combox"))
					Tx_DataType_Display = KBus.getLang("v.choosetext");
				else if(Tx_DataType.equalsIgnoreCase("radio"))
					Tx_DataType_Display = KBus.getLang("v.radio");
				else if(Tx_DataType.equalsIgnoreCase("checkbox"))
					Tx_DataType_Display = KBus.getLang("v.checkbox");
				else if(Tx_DataType.equalsIgnoreCase("tag"))
					Tx_DataType_Display = KBus.getLang("v.tag");
				else if(Tx_DataType.equalsIgnoreCase("number"))
					Tx_DataType_Display = KBus.getLang("v.number");
				else if(Tx_DataType.equalsIgnoreCase("date"))
					Tx_DataType_Display = KBus.getLang("v.date");
				else if(Tx_DataType.equalsIgnoreCase("time"))
					Tx_DataType_Display = KBus.getLang("v.time");
				else if(Tx_DataType.equalsIgnoreCase("user"))
					Tx_DataType_Display = KBus.getLang("v.userscope");
				else if(Tx_DataType.equalsIgnoreCase("permission"))
					Tx_DataType_Display = KBus.getLang("v.permissiontype");
				else if(Tx_DataType.equalsIgnoreCase("category"))
					Tx_DataType_Display = KBus.getLang("v.file+v.category");
				else if(Tx_DataType.equalsIgnoreCase("systemfile"))
					Tx_DataType_Display = KBus.getLang("v.systemfile");
				else if(Tx_DataType.equalsIgnoreCase("systemfilelist"))
					Tx_DataType_Display = KBus.getLang("v.systemfile+v.list");
				else if(Tx_DataType.equalsIgnoreCase("systemdir"))
					Tx_DataType_Display = KBus.getLang("v.systemfold");
				else if(Tx_DataType.equalsIgnoreCase("attachment"))
					Tx_DataType_Display = KBus.getLang("v.process+v.attachment");
				else if(Tx_DataType.equalsIgnoreCase("attachmentlist"))
					Tx_DataType_Display = KBus.getLang("v.process+v.attachment+v.list");
				

      // Emits one row's script. Cell values are HTML-escaped first and then JS-escaped, because
      // they sit inside a JavaScript string literal that becomes markup. After the literal is
      // decoded, the browser therefore renders the text rather than interpreting it.
      out.write("\t\r\n");
      out.write("\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"");
      out.print(JspTools.jsESC(JspTools.htmlESC(Tx_DataName)));
      out.write("\\\" onclick='doRefreshButtons()'>\";\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_AddRow(data1, \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(Tx_DataName)));
      out.write("\", \"");
      // The type label and, below, the must-fill label come from KBus.getLang, not from the
      // template, and are printed unescaped.
      out.print(Tx_DataType_Display);
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(Tx_DataParameter_Display)));
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(Tx_DefaultValue)));
      out.write("\", \"");
      out.print(Tx_MustFillDisplay);
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(Tx_TipText)));
      out.write("\");\r\n");
      out.write("\t\r\n");
      // The row just added is the last one, and grid rows are numbered from 1, so the size is the
      // new row's number; for example, after the third AddRow this is 3.
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      out.write("\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n");
      // The attributes keep the raw template values, only JS-escaped because attr stores plain
      // text. Editing and the T_ functions read these attributes, never the localized cell text.
      out.write("\trowObj.attr(\"Tx_DataName\", \"");
      out.print(JspTools.jsESC(Tx_DataName));
      out.write("\");\r\n");
      out.write("\trowObj.attr(\"Tx_DataType\", \"");
      out.print(JspTools.jsESC(Tx_DataType));
      out.write("\");\r\n");
      out.write("\trowObj.attr(\"Tx_DataParameter\", \"");
      out.print(JspTools.jsESC(Tx_DataParameter));
      out.write("\");\r\n");
      out.write("\trowObj.attr(\"Tx_DefaultValue\", \"");
      out.print(JspTools.jsESC(Tx_DefaultValue));
      out.write("\");\r\n");
      out.write("\trowObj.attr(\"B_MustFill\", \"");
      out.print(JspTools.jsESC(B_IsMustFill));
      out.write("\");\r\n");
      out.write("\trowObj.attr(\"Tx_TipText\", \"");
      out.print(JspTools.jsESC(Tx_TipText));
      out.write("\");\r\n");
			}
		}
	}

      out.write("\r\n");
      out.write("});\r\n");
      out.write("</script>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<script>\r\n");
      out.write("/** 添加数据 ***/\r\n");
      // Opens the edit dialog without parameters, which marks an add.
      out.write("function doAdd(){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_data.jsp\");\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.data"));
      out.write("\", url, 400, 300);\r\n");
      out.write("}\r\n");
      out.write("/** 修改数据 ***/\r\n");
      out.write("function doEdit(){\t\r\n");
      // Leaves unless exactly one radio is checked; all radios share the name Radio, so at most
      // one can be checked at a time.
      out.write("\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length !=1 ){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\tvar radioObj = $(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\");\r\n");
      out.write("\tvar rowNumber = $(\"#DataGrid_Div\").Datagrid_GetRowNum(radioObj);\r\n");
      out.write("\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n");
      out.write("\t\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_data.jsp\");\r\n");
      // The dialog is seeded from the bound attributes, so it sees the raw type code and must-fill
      // flag rather than their display labels.
      out.write("\turl.put(\"Tx_DataName\", rowObj.attr(\"Tx_DataName\"));\r\n");
      out.write("\turl.put(\"Tx_DataType\", rowObj.attr(\"Tx_DataType\"));\r\n");
      out.write("\turl.put(\"Tx_DataParameter\", rowObj.attr(\"Tx_DataParameter\"));\r\n");
      out.write("\turl.put(\"Tx_DefaultValue\", rowObj.attr(\"Tx_DefaultValue\"));\r\n");
      out.write("\turl.put(\"B_MustFill\", rowObj.attr(\"B_MustFill\"));\r\n");
      out.write("\turl.put(\"Tx_TipText\", rowObj.attr(\"Tx_TipText\"));\t\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.modify+v.data"));
      out.write("\", url.toString(), 400, 300);\r\n");
      out.write("}\r\n");
      out.write("/** 保存添加或修改结果 ***/\r\n");
      // Applies the result of an add or edit. An empty or null oldname appends a new row.
      // Otherwise it finds the first row whose bound Tx_DataName equals oldname, overwrites all
      // seven cells and rebinds the attributes. If no row matches, it returns without changing
      // anything. The type argument is bound to the row while typetext is shown in the grid.
      out.write("function S_SaveData(name, oldname, type, typetext, parameter, defaultvalue, mustfill, tiptext){\r\n");
      out.write("\tvar mustfilltext = \"");
      out.print(KBus.getLang("v.yes"));
      out.write("\";\r\n");
      // mustfill may arrive as a boolean or as a string, so both false forms map to no and
      // everything else to yes, matching the server-side rule.
      out.write("\tif(mustfill==false || mustfill==\"false\"){\r\n");
      out.write("\t\tmustfilltext = \"");
      out.print(KBus.getLang("v.no"));
      out.write("\";\r\n");
      out.write("\t} \r\n");
      out.write("\t\r\n");
      out.write("\tvar parametertext = parameter;\r\n");
      out.write("\t\r\n");
      out.write("\t\t\t\t\r\n");
      out.write("\tvar rowObj = null;\r\n");
      out.write("\tif(oldname==null || oldname.length==0){\r\n");
      out.write("\t\t/** 这是添加操作 **/\r\n");
      out.write("\t\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"\"+name+\"\\\" onclick='doRefreshButtons()'>\";\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, name, typetext, parametertext, defaultvalue, mustfilltext, tiptext);\r\n");
      out.write("\t\t\r\n");
      out.write("\t\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      out.write("\t\trowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t/** 这是修改操作 **/\r\n");
      out.write("\t\tvar index = -1;\r\n");
      out.write("\t\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      // Rows are numbered from 1 to the grid size, so the loop is inclusive at both ends.
      out.write("\t\tfor(var i=1; i<=rowNumber; i++){\r\n");
      out.write("\t\t\tvar obj = $('#DataGrid_Div').Datagrid_GetRow(i);\r\n");
      out.write("\t\t\tif( obj.attr(\"Tx_DataName\")==oldname ){\r\n");
      out.write("\t\t\t\tindex = i;\r\n");
      out.write("\t\t\t\tbreak;\r\n");
      out.write("\t\t\t}\r\n");
      out.write("\t\t}\r\n");
      out.write("\t\tif(index<0)\r\n");
      out.write("\t\t\treturn;\r\n");
      out.write("\t\t\t\t\r\n");
      out.write("\t\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"\"+name+\"\\\" onclick='doRefreshButtons()'>\";\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 1, data1);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 2, name);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 3, typetext);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 4, parametertext);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 5, defaultvalue);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 6, mustfilltext);\r\n");
      out.write("\t\t$('#DataGrid_Div').Datagrid_SetData(index, 7, tiptext);\r\n");
      out.write("\t\t\r\n");
      out.write("\t\trowObj = $('#DataGrid_Div').Datagrid_GetRow(index);\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\t/** 绑定属性 ***/\r\n");
      // Rebinding happens for both branches, so after a rename the row's Tx_DataName changes and
      // later lookups must use the new name.
      out.write("\trowObj.attr(\"Tx_DataName\", name);\r\n");
      out.write("\trowObj.attr(\"Tx_DataType\", type);\r\n");
      out.write("\trowObj.attr(\"Tx_DataParameter\", parameter);\r\n");
      out.write("\trowObj.attr(\"Tx_DefaultValue\", defaultvalue);\r\n");
      out.write("\trowObj.attr(\"B_MustFill\", mustfill);\r\n");
      out.write("\trowObj.attr(\"Tx_TipText\", tiptext);\r\n");
      out.write("}\r\n");
      out.write("/** 删除一个数据 ***/\r\n");
      // Removes the selected row together with its bound attributes, so the T_ functions stop
      // reporting that data name.
      out.write("function doDelete(){\r\n");
      out.write("\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length !=1 ){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\tvar radioObj = $(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\");\r\n");
      out.write("\tvar row = $(\"#DataGrid_Div\").Datagrid_GetRowNum(radioObj);\r\n");
      out.write("\t$(\"#DataGrid_Div\").Datagrid_DeleteRow(row);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 上移/下移 ***/\r\n");
      // Swaps the selected row with the one above it; row 1 has nothing above, so it stays put.
      // For example, selected row 3 swaps with row 2.
      out.write("function doMoveup(){\r\n");
      out.write("\tvar rowNumber = getSelectedRowNumber();\r\n");
      out.write("\tif(rowNumber==1)\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\tvar exechangeNumber = rowNumber-1;\r\n");
      out.write("\tdoExechange(rowNumber, exechangeNumber);\r\n");
      out.write("}\r\n");
      // Swaps with the row below; the last row, whose number equals the grid size, stays put. For
      // example, in a five-row grid row 5 does not move.
      out.write("function doMovedown(){\r\n");
      out.write("\tvar rowNumber = getSelectedRowNumber();\r\n");
      out.write("\tif(rowNumber==$('#DataGrid_Div').Datagrid_GetSize())\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\tvar exechangeNumber = rowNumber+1;\r\n");
      out.write("\tdoExechange(rowNumber, exechangeNumber);\r\n");
      out.write("}\r\n");
      out.write("/** 交换行号数据 ***/\r\n");
      // Swaps both the six bound attributes and all COLNUMBER visible cells of two rows. Swapping
      // only one of them would leave the displayed values out of step with what the T_ functions
      // report.
      out.write("function doExechange(row1, row2){\r\n");
      out.write("\t/** 交换捆绑数据 **/\r\n");
      out.write("\tvar rowObj1 = $('#DataGrid_Div').Datagrid_GetRow(row1);\r\n");
      out.write("\tvar rowObj2 = $('#DataGrid_Div').Datagrid_GetRow(row2);\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"Tx_DataName\");\r\n");
      out.write("\t\trowObj1.attr(\"Tx_DataName\", rowObj2.attr(\"Tx_DataName\"));\r\n");
      out.write("\t\trowObj2.attr(\"Tx_DataName\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"Tx_DataType\");\r\n");
      out.write("\t\trowObj1.attr(\"Tx_DataType\", rowObj2.attr(\"Tx_DataType\"));\r\n");
      out.write("\t\trowObj2.attr(\"Tx_DataType\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"Tx_DataParameter\");\r\n");
      out.write("\t\trowObj1.attr(\"Tx_DataParameter\", rowObj2.attr(\"Tx_DataParameter\"));\r\n");
      out.write("\t\trowObj2.attr(\"Tx_DataParameter\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"Tx_DefaultValue\");\r\n");
      out.write("\t\trowObj1.attr(\"Tx_DefaultValue\", rowObj2.attr(\"Tx_DefaultValue\"));\r\n");
      out.write("\t\trowObj2.attr(\"Tx_DefaultValue\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"B_MustFill\");\r\n");
      out.write("\t\trowObj1.attr(\"B_MustFill\", rowObj2.attr(\"B_MustFill\"));\r\n");
      out.write("\t\trowObj2.attr(\"B_MustFill\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t{\r\n");
      out.write("\t\tvar tmp = rowObj1.attr(\"Tx_TipText\");\r\n");
      out.write("\t\trowObj1.attr(\"Tx_TipText\", rowObj2.attr(\"Tx_TipText\"));\r\n");
      out.write("\t\trowObj2.attr(\"Tx_TipText\", tmp);\r\n");
      out.write("\t}\r\n");
      out.write("\t\t\r\n");
      out.write("\tfor(var colNumber = 1; colNumber<=COLNUMBER; colNumber++){ \r\n");
      out.write("\t\t/** 交换电子表格数据 **/\r\n");
      out.write("\t\tvar tmp = $(\"#DataGrid_Div\").Datagrid_GetData(row1, colNumber);\r\n");
      out.write("\t\t$(\"#DataGrid_Div\").Datagrid_SetData(row1, colNumber, $(\"#DataGrid_Div\").Datagrid_GetData(row2, colNumber));\r\n");
      out.write("\t\t$(\"#DataGrid_Div\").Datagrid_SetData(row2, colNumber, tmp);\t\t\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // Returns the 1-based row number of the checked radio, or -1 when none is checked.
      out.write("function getSelectedRowNumber(){\r\n");
      out.write("\tvar radioObject = $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\");\r\n");
      out.write("\tif(radioObject.length==0)\r\n");
      out.write("\t\treturn -1;\r\n");
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetRowNum(radioObject);\r\n");
      out.write("\treturn rowNumber;\r\n");
      out.write("}\r\n");
      // Scans rows 1 to the grid size in order and returns the first row whose bound name equals
      // dataname, or null when there is none. Every T_ lookup by name depends on it.
      out.write("function getRowByName(dataname){\r\n");
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      out.write("\tfor(var i=0; i<rowNumber; i++){\r\n");
      out.write("\t\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(i+1);\r\n");
      out.write("\t\tname = rowObj.attr(\"Tx_DataName\");\r\n");
      out.write("\t\tif(name==dataname){\r\n");
      out.write("\t\t\treturn rowObj;\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}\r\n");
      out.write("\treturn null;\r\n");
      out.write("}\r\n");
      // Called by each radio's onclick. It enables the four row buttons only while exactly one
      // radio is checked and disables them otherwise.
      out.write("function doRefreshButtons(){\r\n");
      out.write("\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length ==1 ){\r\n");
      out.write("\t\t$('#Btn_Edit').attr(\"disabled\", false);\r\n");
      out.write("\t\t$('#Btn_Delete').attr(\"disabled\", false);\r\n");
      out.write("\t\t$('#Btn_Moveup').attr(\"disabled\", false);\r\n");
      out.write("\t\t$('#Btn_Movedown').attr(\"disabled\", false);\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$('#Btn_Edit').attr(\"disabled\", true);\r\n");
      out.write("\t\t$('#Btn_Delete').attr(\"disabled\", true);\r\n");
      out.write("\t\t$('#Btn_Moveup').attr(\"disabled\", true);\r\n");
      out.write("\t\t$('#Btn_Movedown').attr(\"disabled\", true);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("</script>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<script>\r\n");
      out.write("$(document).ready(function(){\r\n");
      // Stores this window on the parent as Page_Data, which is how the parent page reaches the T_
      // functions below.
      out.write("\tparent.Page_Data = window;\r\n");
      out.write("\t\r\n");
      out.write("});\r\n");
      out.write("</script>\r\n");
      out.write("<script>\r\n");
      out.write("/***** 以下函数供外部页面调用 ***/\r\n");
      // Returns the bound data names in current grid order, index 0 being row 1, so moves made
      // with the up and down buttons change the order the caller sees.
      out.write("function T_GetDataNames(){\r\n");
      out.write("\tvar names = new Array();\r\n");
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      out.write("\tfor(var i=0; i<rowNumber; i++){\r\n");
      out.write("\t\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(i+1);\r\n");
      out.write("\t\tif(rowObj!=null)\r\n");
      out.write("\t\t\tnames[i] = rowObj.attr(\"Tx_DataName\");\r\n");
      out.write("\t}\r\n");
      out.write("\treturn names;\r\n");
      out.write("}\r\n");
      // An unknown name gives the empty string instead of null; the following parameter, default
      // value and tip text getters use the same rule.
      out.write("function T_GetDataType(dataname){\r\n");
      out.write("\tvar rowObj = getRowByName(dataname);\r\n");
      out.write("\tif(rowObj==null){\r\n");
      out.write("\t\treturn \"\";\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\treturn rowObj.attr(\"Tx_DataType\");\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("function T_GetDataParameter(dataname){\r\n");
      out.write("\tvar rowObj = getRowByName(dataname);\r\n");
      out.write("\tif(rowObj==null){\r\n");
      out.write("\t\treturn \"\";\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\treturn rowObj.attr(\"Tx_DataParameter\");\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("function T_GetDataDefaultValue(dataname){\r\n");
      out.write("\tvar rowObj = getRowByName(dataname);\r\n");
      out.write("\tif(rowObj==null){\r\n");
      out.write("\t\treturn \"\";\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\treturn rowObj.attr(\"Tx_DefaultValue\");\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      // Gives true only for a boolean true or the exact string true. For example, an attribute
      // holding TRUE returns false here even though the grid shows yes for it.
      out.write("function T_IsDataMustFill(dataname){\r\n");
      out.write("\tvar rowObj = getRowByName(dataname);\r\n");
      out.write("\tif(rowObj==null){\r\n");
      out.write("\t\treturn false;\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\tvar result = rowObj.attr(\"B_MustFill\");\r\n");
      out.write("\t\tif(result==true || result==\"true\")\r\n");
      out.write("\t\t\treturn true;\r\n");
      out.write("\t\telse\r\n");
      out.write("\t\t\treturn false;\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("function T_GetDataTipText(dataname){\r\n");
      out.write("\tvar rowObj = getRowByName(dataname);\r\n");
      out.write("\tif(rowObj==null){\r\n");
      out.write("\t\treturn \"\";\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\treturn rowObj.attr(\"Tx_TipText\");\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      // Reports the 1-based position of the named row in the current grid, not the showorder read
      // from the template; for example, the third row gives 3 and an unknown name gives -1.
      out.write("function T_GetDataShowOrder(dataname){\r\n");
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
      out.write("\tfor(var i=0; i<rowNumber; i++){\r\n");
      out.write("\t\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(i+1);\r\n");
      out.write("\t\tname = rowObj.attr(\"Tx_DataName\");\r\n");
      out.write("\t\tif(name==dataname){\r\n");
      out.write("\t\t\treturn i+1;\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}\r\n");
      out.write("\treturn -1;\r\n");
      out.write("}\r\n");
      out.write("</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other error discards output that has not
      // been flushed yet and is passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
