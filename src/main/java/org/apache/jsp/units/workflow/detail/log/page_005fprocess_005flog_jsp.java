/*
 * Builds the read-only change and action history page for one workflow process. It reads
 * Pk_ProcessId, fetches that process's XML through KBus and orders the task ids by each task's
 * trigger order. From that XML it fills two string-matrix logs: data changes per task and executed
 * actions per task. It then writes an HTML skeleton with localized headers and a jQuery ready
 * script that appends one table row per log entry on the client. Data rows hold two iframes that
 * load a type-specific read-only editor page for the old and new value. Those child pages call
 * P_AdjustDataIframeHeight to grow their row.
 */
package org.apache.jsp.units.workflow.detail.log;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fprocess_005flog_jsp extends org.apache.jasper.runtime.HttpJspBase
                  implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance; _jspService gets and releases its page context from it
   * on each request.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request and caches the EL expression factory and the AnnotationProcessor
   * found as a servlet-context attribute under that class's name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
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
      response.setContentType("text/html; charset=utf-8");
      // Requests a session, an 8192-character buffer and autoflush, with no error page URL.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//参数
	String pk_processid = JspTools.getPara(request, "Pk_ProcessId") == null ? "" : JspTools.getPara(request, "Pk_ProcessId");
	// A missing Pk_ProcessId becomes "", and the XML for the process comes back as one string that
	// every later XPath lookup reads.
	String xml = (String) KBus.invoke("WorkflowModel", "getProcessXML", new Object[]{ pk_processid });

	String[][] datalogs = null;
	// Null when the process has no tasks, and every later block checks for that before looping.
	String[] taskids = KXmlTools.getXMLArray(xml, "/workflow/process/tasklist/task/id", null);
	
	/*** 按触发序号排序 ***/
	if(taskids!=null){
		// Parallel to taskids: slot i holds task i's triggerorder text converted by
		// KStringTools.toInt, and the task id fills the ? in the path.
		int[] triggerorders = new int[ taskids.length ];
		for(int i=0; i<taskids.length; i++){
			triggerorders[i] = KStringTools.toInt(
					KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/triggerorder", new String[]{ taskids[i] }) );
		}
		// Both log loops below walk this reordered array, so rows in both tables come out in task
		// trigger order.
		taskids = KStringTools.sortByIndex(taskids, triggerorders);
	}
	
	// A process with a single task therefore leaves datalogs null, and the page shows the no-info
	// message for data changes even if that task logged some.
	if(taskids!=null && taskids.length>1){						//多于一个任务时才显示								
		for(int ti=0; ti<taskids.length; ti++){
			String taskid = taskids[ti];
				
			String activityName = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{taskid});
			String executor = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/executor", new String[]{taskid});
			String overtime = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/overtime", new String[]{taskid});

			// Each name found in the task's datalog list gives one row; old and new values are
			// looked up by task id and name together.
			String[] datanames = KXmlTools.getXMLArray(xml, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog/name", new String[]{taskid});
			if(datanames != null){
				for(int di=0; di<datanames.length; di++){
					String dataname = datanames[di];
					String oldvalue = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog[name=\"?\"]/oldvalue", new String[]{taskid,dataname});
					String newvalue = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog[name=\"?\"]/newvalue", new String[]{taskid,dataname});
					
					// Row layout: 0 task id, 1 activity name, 2 executor, 3 formatted overtime, 4
					// data name, 5 old value, 6 new value, 7 data type, 8 data parameter. The
					// ready script reads these indexes, so the two must stay in step.
					String[][] datalog = new String[1][9];
					datalog[0][0] = taskid;
					datalog[0][1] = activityName;
					datalog[0][2] = executor;
					// The task's overtime, formatted by KTimeTools.parseTime, fills the
					// modify-time column.
					datalog[0][3] = KTimeTools.parseTime(overtime);
					datalog[0][4] = dataname;
					datalog[0][5] = oldvalue;
					datalog[0][6] = newvalue;
					// Type and parameter come from the template's data list, keyed only by data
					// name, so every task's row for the same name gets the same type and
					// parameter.
					datalog[0][7] = KXmlTools.getXML(xml, "/workflow/template/datalist/data[name=\"?\"]/type", new String[]{dataname} );
					datalog[0][8] = KXmlTools.getXML(xml, "/workflow/template/datalist/data[name=\"?\"]/parameter", new String[]{dataname} );										
										
					// stringsAdd starts from null on the first row and returns the matrix with
					// this one-row matrix appended.
					datalogs = KStringTools.stringsAdd(datalogs, datalog);	// <--记录数据					
				}
			}			
		}
	}
	
	
	// Unlike data logs, action logs are collected even when the process has only one task.
	String[][] actionlogs = null;

	if(taskids!=null){
		for(int ti=0; ti<taskids.length; ti++){
			String taskid = taskids[ti];
				
			String activityName = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{taskid});
			String executor = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/executor", new String[]{taskid});

			// Action orders act as row keys. KStringTools.sortName decides the sequence of this
			// task's action rows, and each order value then selects one actionlog's fields.
			String[] actionorders = KXmlTools.getXMLArray(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog/actionorder", new String[]{taskid});
			actionorders = KStringTools.sortName(actionorders);
			if(actionorders != null){
				for(int ai=0; ai<actionorders.length; ai++){
					String actionname = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actionname", new String[]{taskid,actionorders[ai]});
					String actiontype = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actiontype", new String[]{taskid,actionorders[ai]});
					String parameters = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actionparameters", new String[]{taskid,actionorders[ai]});
					String runresult = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/runresult", new String[]{taskid,actionorders[ai]});
					String runtime = KXmlTools.getXML(xml, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/runtime", new String[]{taskid,actionorders[ai]});
															
					// Row layout: 0 task id, 1 activity name, 2 executor, 3 action name, 4 action
					// type, 5 parameters, 6 run result, 7 run time. The second ready block unpacks
					// it by these indexes.
					String[][] actionlog = new String[1][8];
					actionlog[0][0] = taskid;
					actionlog[0][1] = activityName;
					actionlog[0][2] = executor;
					actionlog[0][3] = actionname;
					actionlog[0][4] = actiontype;
					actionlog[0][5] = parameters;
					actionlog[0][6] = runresult;
					actionlog[0][7] = runtime;
					actionlogs = KStringTools.stringsAdd(actionlogs, actionlog);		// <---记录数据					
				}
			}
		}
	}

      // The link's onclick calls showProcessData, defined at the end of the page, to collapse or
      // expand Div_ProcessData.
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div style='text-align:left'><a id='href_Datas' onclick='showProcessData(this)'><img style='margin-bottom: -3px;' src='/kass/units/workflow/image/collapse.gif'></a>&nbsp;");
      out.print(KBus.getLang("m.000662"));
      out.write("</div><!-- m.000662=流程数据变更历史 -->\r\n<div id='Div_ProcessData'>\r\n");

	// Only the header row is written here; data rows are appended on the client to the element
	// with id table_data.
	if(datalogs != null){

      out.write("\r\n	<table id='table_data' cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='border-collapse:separate;' >\r\n		<tr height=25 class='KColor_BG'>\r\n			<td width='15%'>\r\n				");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\r\n			</td>		\r\n			\r\n			<td width='25%'>\r\n				");
      out.print(KBus.getLang("m.000663"));
      out.write("<!-- m.000663=修改前的数据值 -->\r\n			</td>	\r\n			<td width='25%'>\r\n				");
      out.print(KBus.getLang("m.000664"));
      out.write("<!-- m.000664=修改后的数据值 -->\r\n			</td>	\r\n			<td width='20%'>\r\n				");
      out.print(KBus.getLang("v.modifytime"));
      out.write("\r\n			</td>	\r\n			<td width='15%'>\r\n				");
      out.print(KBus.getLang("v.relativetask"));
      out.write("\r\n			</td>		\r\n		</tr>\r\n		\r\n	</table>\r\n");

	}else{
		
      out.write("\r\n	<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
	}

      out.write("\r\n</div>\r\n<br>\r\n\r\n\r\n<div style='text-align:left'><a id='href_Actions' onclick='showProcessAction(this)'><img style='margin-bottom: -3px;' src='/kass/units/workflow/image/collapse.gif'></a>&nbsp;");
      out.print(KBus.getLang("v.process+v.runactionlogs"));
      out.write("</div>\r\n<div id='Div_ProcessAction'>\r\n");

	// As with data logs, only the header is written, and rows go into TBODY_ActionList from the
	// script.
	if(actionlogs != null){

      out.write("\r\n	<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='border-collapse:separate;' >\r\n	<tbody id='TBODY_ActionList'>\r\n	<tr height=25 class='KColor_BG'>\r\n		<td width='15%'>\r\n			");
      out.print(KBus.getLang("v.action+v.name"));
      out.write("\r\n		</td>					\r\n		<td width='15%'>\r\n			");
      out.print(KBus.getLang("v.action+v.type"));
      out.write("\r\n		</td>			\r\n		<td width='25%'>\r\n			");
      out.print(KBus.getLang("v.action+v.paravalue"));
      out.write("\r\n		</td>	\r\n		<td width='15%'>\r\n			");
      out.print(KBus.getLang("v.runresult"));
      out.write("\r\n		</td>\r\n		<td width='15%'>\r\n			");
      out.print(KBus.getLang("v.runtime"));
      out.write("	\r\n		</td>\r\n		<td width='15%'>\r\n			");
      out.print(KBus.getLang("v.relativetask"));
      out.write("\r\n		</td>	\r\n	</tr>\r\n	\r\n	</tbody>\r\n	</table>\r\n");

	}else{
		
      out.write("\r\n	<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
      	}

      // Opens the first ready handler, which repeats one JavaScript block per datalogs row.
      out.write("\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n	");

		if(datalogs != null){
			// Each pass emits script that builds a row. Text shown as HTML is passed through
			// htmlESC and then jsString, so it is escaped for the markup and then for the JS
			// literal holding that markup.
			for(int a=0; a<datalogs.length; a++){

      out.write("		\r\n						\r\n			var html = \"\";\r\n			html += \"<tr class='KColor_BG' style='height:25;' Tr_DataName='");
      out.print(jsString(JspTools.htmlESC(datalogs[a][4])));
      out.write("'>\";\r\n			html += \"<td valign='top'>");
      out.print(jsString(JspTools.htmlESC(datalogs[a][4])));
      out.write("</td>\";\r\n			html += \"<td valign='middle'><iframe frameborder='no' scrolling='no' Td_OldDataName='");
      // Iframe markers join name and row index, so "amount" at row 3 gives amount_3, and the same
      // data name logged by two tasks still gets two distinct iframe pairs.
      out.print(jsString(JspTools.htmlESC(datalogs[a][4]+"_"+a)));
      out.write("' style='width:100%; height:100%;'></iframe></td>\";\r\n			html += \"<td valign='middle'><iframe frameborder='no' scrolling='no' Td_NewDataName='");
      out.print(jsString(JspTools.htmlESC(datalogs[a][4]+"_"+a)));
      out.write("' style='width:100%; height:100%;'></iframe></td>\";\r\n			html += \"<td>");
      out.print(jsString(JspTools.htmlESC(datalogs[a][3])));
      out.write("</td>\";\r\n			html += \"<td><a href='#' onclick=doViewTaskDetail('");
      out.print(jsString(datalogs[a][0]));
      out.write("')>");
      out.print(jsString(JspTools.htmlESC(datalogs[a][1])));
      out.write("</a></td>\";\r\n			html += \"</tr>\";\r\n			$('#table_data').append(html);\r\n						\r\n			var url = null;\r\n			var dataType = \"");
      // The template type is emitted as a JS string and compared on the client against the fixed
      // names below to choose which editor page the iframes load.
      out.print(jsString(datalogs[a][7]));
      out.write("\";\r\n			if(dataType==\"");
      out.print("text");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_text.jsp\");\r\n			}else if(dataType==\"");
      out.print("textarea");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_textarea.jsp\");\r\n			}else if(dataType==\"");
      out.print("combox");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_combox.jsp\");\r\n			}else if(dataType==\"");
      out.print("radio");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_radio.jsp\");\r\n			}else if(dataType==\"");
      out.print("checkbox");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_checkbox.jsp\");\r\n			}else if(dataType==\"");
      out.print("tag");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_tag.jsp\");\r\n			}else if(dataType==\"");
      out.print("number");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_number.jsp\");\r\n			}else if(dataType==\"");
      out.print("date");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_date.jsp\");\r\n			}else if(dataType==\"");
      out.print("time");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_time.jsp\");\r\n			}else if(dataType==\"");
      out.print("user");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_userscope.jsp\");\r\n			}else if(dataType==\"");
      out.print("permission");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_permission.jsp\");\r\n			}else if(dataType==\"");
      out.print("category");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_category.jsp\");\r\n			}else if(dataType==\"");
      out.print("systemfile");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfile.jsp\");\r\n			}else if(dataType==\"");
      out.print("systemfilelist");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfilelist.jsp\");\r\n			}else if(dataType==\"");
      out.print("systemdir");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemdir.jsp\");\r\n			}else if(dataType==\"");
      out.print("attachment");
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachment.jsp\");\r\n			}else if(dataType==\"");
      out.print("attachmentlist");
      // One KUrl serves both iframes. It first carries the old value and is applied to the old
      // iframe, then Tx_DataValue is overwritten with the new value before the second toString.
      // Swapping these steps would show the new value in both.
      out.write("\"){\r\n				url = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachmentlist.jsp\");\r\n			}\r\n					\r\n			url.put(\"Tx_DataName\", \"");
      out.print(jsString(datalogs[a][4]));
      out.write("\");					\r\n			url.put(\"Tx_DataValue\", \"");
      out.print(jsString(JspTools.htmlESC(datalogs[a][5])));
      out.write("\");\r\n			url.put(\"Tx_DataParameter\", \"");
      out.print(jsString(JspTools.htmlESC(datalogs[a][8])));
      // Both iframes open in read-only, non-edit mode, so this page only displays values.
      out.write("\");			\r\n			url.put(\"B_IsEditModel\", \"false\");\r\n			url.put(\"B_IsReadonly\", \"true\");			\r\n			$(\"[@Td_OldDataName='");
      out.print(jsString(datalogs[a][4]+"_"+a));
      out.write("']\").attr(\"src\", url.toString() );\r\n					\r\n			url.put(\"Tx_DataValue\", \"");
      out.print(jsString(JspTools.htmlESC(datalogs[a][6])));
      out.write("\");\r\n			$(\"[@Td_NewDataName='");
      out.print(jsString(datalogs[a][4]+"_"+a));
      out.write("']\").attr(\"src\", url.toString() );			\r\n	");

			}
		}

      out.write("\r\n});\r\n\r\n\r\n\r\n/** 加载动作历史 ***/\r\n$(document).ready(function(){\r\n\r\n	");

		if(actionlogs != null){
			// Opens the action loop, emitting one script block per actionlogs row.
			for(int a=0; a<actionlogs.length; a++){

				String taskid = actionlogs[a][0];
				String activityName = actionlogs[a][1];
				String executor = actionlogs[a][2];
				String actionName = actionlogs[a][3];
				String actionType = actionlogs[a][4];
				String parmaValues = actionlogs[a][5];
				String res = actionlogs[a][6];
				String runTime = actionlogs[a][7];					

      // Type and parameter values are turned into cell content on the client by parseActionType
      // and parseActionHtml, and their results are concatenated into the row as is; the other
      // cells are escaped here.
      out.write("\r\n			var parsedActionType = $(document).parseActionType(\"");
      out.print(jsString(actionType));
      out.write("\");			\r\n			var parseActionHtml = $(document).parseActionHtml(\"");
      out.print(jsString(JspTools.htmlESC(parmaValues)));
      out.write("\");			\r\n			var html = \"\";\r\n			html += \"<tr class='KColor_BG'>\";\r\n			html += \"<td>");
      out.print(jsString(JspTools.htmlESC(actionName)));
      out.write("</td>\";\r\n			html += \"<td>\"+parsedActionType+\"</td>\";\r\n			html += \"<td>\"+parseActionHtml+\"</td>\";\r\n			html += \"<td>");
      out.print(jsString(JspTools.htmlESC(res)));
      out.write("</td>\";\r\n			html += \"<td>");
      out.print(jsString(JspTools.htmlESC(runTime)));
      // The task id goes inside escaped double quotes, so the onclick attribute reads
      // doViewTaskDetail("id").
      out.write("</td>\";\r\n			html += \"<td><a href='#' onclick=doViewTaskDetail(\\\"");
      out.print(jsString(taskid));
      out.write("\\\")>");
      out.print(jsString(JspTools.htmlESC(activityName)));
      out.write("</a></td>\";\r\n			html += \"</tr>\";\r\n			\r\n			$('#TBODY_ActionList').append(html);\r\n	");
	
			}
		}

      // The height helper only grows a row: iframe height plus 8 (cellpadding 4 top and bottom)
      // replaces the row height when larger. A 40-pixel iframe in a 25-pixel row sets it to 48,
      // while a 60-pixel row stays. Children must pass the name as it appears in Tr_DataName,
      // which is the escaped form.
      out.write("\r\n});\r\n\r\n/** 该函数供子页面调用。用于调整子页面的高度 ***/\r\nfunction P_AdjustDataIframeHeight(dataName, iframeHeight){\r\n	var height = $(\"[@Tr_DataName='\"+dataName+\"']\").height();\r\n	var newheight = iframeHeight+8;		/** 由于该TABLE设置了cellpadding=4, 因此这里要调整高度, 增加8 ***/\r\n	if(newheight>height){\r\n		$(\"[@Tr_DataName='\"+dataName+\"']\").height(newheight);\r\n	}\r\n}\r\n</script>\r\n<script>\r\nfunction doViewTaskDetail(taskid){\r\n	var url = new KUrl(\"/kass/units/workflow/detail/tasklist/page_task_detail.jsp\");\r\n	url.put(\"Pk_ProcessId\",\"");
      // The process id is baked into the page so every task link opens details within this same
      // process.
      out.print( jsString(pk_processid) );
      out.write("\");\r\n	url.put(\"Pk_TaskId\", taskid);\r\n	KWin.Page_Open(\"");
      out.print(KBus.getLang("v.task+v.detail"));
      // Each toggle flips its div and then sets the icon from the div's new visibility: expand.gif
      // when hidden, collapse.gif when shown.
      out.write("\", url.toString());\r\n}\r\n\r\n\r\n\r\n\r\n/*** 显示流程表单 ***/\r\nfunction showProcessData(obj){\r\n	$('#Div_ProcessData').toggle();\r\n	if( $('#Div_ProcessData').is(\":hidden\") ){\r\n		$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n	}else{\r\n		$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n	}\r\n}\r\nfunction showProcessAction(obj){\r\n	$('#Div_ProcessAction').toggle();\r\n	if( $('#Div_ProcessAction').is(\":hidden\") ){\r\n		$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n	}else{\r\n		$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n	}\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling. Any other failure discards
      // buffered output, ignoring an IOException from the clear, before the page context handles
      // it, so no half-built page is sent ahead of the error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
