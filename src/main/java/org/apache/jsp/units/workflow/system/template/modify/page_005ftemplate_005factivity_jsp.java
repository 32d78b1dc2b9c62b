/*
 * Serves the activity-diagram editor page for one workflow template: it writes the HTML for a
 * canvas and a button bar, then JavaScript that keeps the template's activities in a client-side
 * ActivityArray and draws them with the Workflow_* canvas functions. When the Tx_TemplateName
 * request parameter is non-empty, _jspService fetches the template XML through KBus.invoke and
 * reads each activity, its operations and its auto handles with path queries. For each activity it
 * writes one JavaScript object, then writes canvas calls for the rectangles and lines. _jspInit
 * runs once before any request; each request gets its own PageContext, which the finally block
 * releases. The emitted script sets this window as parent.Page_Activity so the enclosing page can
 * read the model through the T_ functions, and it exposes S_ functions that dialog pages call to
 * write changes back.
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

/**
 * A servlet on the HttpJspBase runtime; all request work happens in _jspService, which writes the
 * page as a single stream of HTML and script text.
 */
public final class page_005ftemplate_005factivity_jsp
        extends HttpJspBase
        implements JspSourceDependent {

    /**
     * Shared by every request: it hands out the per-request PageContext in _jspService and takes
     * it back in the finally block, so the two calls must stay paired.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
    /**
     * Nothing in this class assigns it, so getDependants returns whatever the static holds; no
     * code here puts anything into it.
     */
    private static List _jspx_dependants;
    /**
     * Set once in _jspInit from the application's JspApplicationContext; _jspService never reads
     * it.
     */
    private ExpressionFactory _el_expressionfactory;
    /**
     * Set once in _jspInit from a servlet-context attribute keyed by the class name; it stays null
     * if no such attribute exists, and _jspService never reads it.
     */
    private AnnotationProcessor _jsp_annotationprocessor;

    /**
     * Part of the JspSourceDependent contract; it returns the static list with no copying or
     * filtering.
     */
    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Runs before any _jspService call, so both instance fields are in place before the first
     * request and are shared by all later requests.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        // The cast is applied to whatever the attribute lookup returns; a missing attribute yields
        // null, which the cast accepts without error.
        _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
    }

    /**
     * Nothing needs closing here, because the only per-request resource, the PageContext, is
     * already released at the end of every _jspService call.
     */
    public void _jspDestroy() {
    }

    /**
     * Builds the whole response in one pass: the fixed markup, a server-side loop that writes the
     * template data as JavaScript when a template name was given, and then the fixed client
     * functions. Any failure is routed through the PageContext's exception handling.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        final PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        JspWriter out = null;
        final java.lang.Object page = this;
        // Declared outside the try block so the catch and finally blocks can reach them; both stay
        // null if getPageContext itself throws.
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;


        try {
            // Set before the PageContext and its writer are obtained, so the UTF-8 charset is
            // fixed before any text, including the Chinese comments and localized labels, is
            // encoded.
            response.setContentType("text/html; charset=utf-8");
            // Arguments: no error page URL, a session is required, an 8192-character buffer, and
            // auto-flush on. The buffered writer is what lets the catch block discard partial
            // output before error handling.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // Because the page was opened with a session required, this returns the session,
            // creating one when the request has none.
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\r\n");
            out.write("\r\n");

// JspTools.getPara is called twice, once to test for null and once to read the value; a missing
// parameter becomes "", so later code never has to null-check the name.
String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName")==null? "": JspTools.getPara(request, "Tx_TemplateName");
// Only a non-empty name turns on the server-side loading block below; for "" the page renders an
// empty canvas and only the client-side functions.
boolean isExist = Tx_TemplateName.length()>0;

            out.write("\r\n");
            out.write("\r\n");
            // These script tags come before every inline script, so the $(...) calls and the
            // Workflow_* canvas functions used below resolve when the inline scripts run.
            out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
            out.write("<script src=\"/kass/units/workflow/js/jsDraw2D.js\"></script>\r\n");
            out.write("<script src=\"/kass/units/workflow/js/WorkflowDraw.js\"></script>\r\n");
            out.write("<html>\r\n");
            out.write("<body style='overflow:hidden'>\r\n");
            out.write("\r\n");
            out.write("<!-- 活动图画布 -->\r\n");
            // Every canvas call in the emitted script targets this element by the id
            // WorkflowCanvas, so renaming the id means changing each $('#WorkflowCanvas') string
            // as well.
            out.write("<div id=\"WorkflowCanvas\" style=\"overflow:auto;position:relative;width:100%;height:80%;border:2px inset;background-color:#fff\"></div>\r\n");
            out.write("\r\n");
            out.write("<div class=\"Div_Button_Container\">\r\n");
            out.write("\t<div style='float:left'>\r\n");
            // Each button's onclick names a JavaScript function defined further down in the page;
            // the label text comes from KBus.getLang with the given key, printed without escaping.
            out.write("\t\t<button onclick=\"doAddLine();\">");
            out.print( KBus.getLang("v.add+v.line"));
            out.write("</button>\r\n");
            out.write("\t\t<button onclick=\"doClearLines();\">");
            out.print( KBus.getLang("v.delete+v.line"));
            out.write("</button>\r\n");
            out.write("\t\t&nbsp;&nbsp;\r\n");
            out.write("\t\t<button onclick=\"doMoveup();\">");
            out.print( KBus.getLang("v.moveup"));
            out.write("</button>\r\n");
            out.write("\t\t<button onclick=\"doMovedown();\">");
            out.print( KBus.getLang("v.movedown"));
            out.write("</button>\r\n");
            out.write("\t\t<button onclick=\"doMoveleft();\">");
            out.print( KBus.getLang("v.moveleft"));
            out.write("</button>\r\n");
            out.write("\t\t<button onclick=\"doMoveright();\">");
            out.print( KBus.getLang("v.moveright"));
            out.write("</button>\r\n");
            out.write("\t\t<button onclick=\"doLocationAdjust();\">");
            out.print( KBus.getLang("v.autoalign"));
            out.write("</button>\r\n");
            out.write("\t</div>\r\n");
            out.write("\t<div style='float:right'>\r\n");
            out.write("\t\t<button onclick=\"doAddActivity();\">");
            out.print( KBus.getLang("v.add+v.activity"));
            out.write("</button>\r\n");
            // Both buttons start disabled; JS_doAfterSelectActivity enables them once the canvas
            // reports a selected activity and disables them again when the selection is empty.
            out.write("\t\t<button id='Btn_Edit' onclick=\"doEditActivity();\" disabled=true>");
            out.print( KBus.getLang("v.modify+v.activity"));
            out.write("</button>\r\n");
            out.write("\t\t<button id='Btn_Delete' onclick=\"doDeleteActivity();\" disabled=true>");
            out.print( KBus.getLang("v.delete+v.activity"));
            out.write("</button>\r\n");
            out.write("\t</div>\r\n");
            out.write("</div>\r\n");
            out.write("\r\n");
            out.write("</body>\r\n");
            out.write("</html>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("/** 定义全局变量, 所有 Activity对象 列表\r\n");
            out.write("\t规定Activity对象具有以下属性: \r\n");
            out.write("\tTx_ActivityName, Tx_ActivityDesc, Tx_ActivityExecutor, \r\n");
            out.write("\tTx_CheckFinishedActivity, Tx_CancelActivity, Tx_ExpireActivity\r\n");
            out.write("\tTx_RunAction, Tx_ProcessStatus, Tx_ForbidModifyDatas\r\n");
            out.write("\tOperationArray (处理方式数组, 每个数组元素具备以下属性: Tx_OperationName Tx_OperationDesc Tx_OperationAction \r\n");
            out.write("\t\t\t\t\tTx_OperationNextActivity Tx_OperationProcessStatus B_OperationIsProcessOver B_OperationIsDefault I_OperationShowOrder)\r\n");
            out.write(" ***/\r\n");
            // The client-side model: one object per activity, keyed by Tx_ActivityName. The canvas
            // keeps its own shapes under the same names, so every add, delete or rename must
            // change both.
            out.write("var ActivityArray = new Array();\r\n");
            out.write("\r\n");
            out.write("/** 初始化流程图画布 ***/\r\n");
            out.write("$(document).ready(function(){\r\n");
            // The second argument is the name of the callback the canvas runs after a mouse
            // selection; it must match the JS_doAfterSelectActivity function defined below.
            out.write("\t$('#WorkflowCanvas').Workflow_Init(false, \"JS_doAfterSelectActivity()\");\r\n");
            out.write("});\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            // jQuery runs ready handlers in the order they were registered, so this handler, whose
            // body the Java loop fills in, runs after the Workflow_Init handler above and can add
            // shapes to an initialized canvas.
            out.write("$(document).ready(function(){\r\n");


	// All server-side template reading happens inside this block; when no name was given, the
	// ready handler is written with an empty body.
	if(isExist){	
		//获得模板的 XML 内容
		String templateXML = (String)KBus.invoke("WorkflowModel", "getTemplateXML", new Object[]{Tx_TemplateName});
		
		//获得模板的 所有活动名称
		String[] activityNames = KXmlTools.getXMLArray(templateXML, "/workflow/template/activitylist/activity/name", null);
		// getXMLArray returns null when the template has no activity names, in which case neither
		// the model loop nor the drawing loop below writes anything.
		if(activityNames!=null){
			// Each pass writes one Activity object and appends it to ActivityArray, so the client
			// array keeps the order in which the XML lists activity names.
			for(int i=0; i<activityNames.length; i++){
				String Tx_Name = activityNames[i];
				// The "?" in each path is paired with the String array argument, so every field
				// query selects the activity whose name element equals Tx_Name. Each field is a
				// separate query over the whole XML string.
				String Tx_ActivityType = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/type", new String[]{Tx_Name});
				String Tx_Desc = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/desc", new String[]{Tx_Name});
				String Tx_Executor = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/executor", new String[]{Tx_Name});
				String Tx_ForbidModifyDatas = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/forbidmodifydatas", new String[]{Tx_Name});
				String Tx_CheckFinishedActivity = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/checkfinishedtasks", new String[]{Tx_Name});
				// Cancel, expire, run-action and process-status values are read from the
				// activity's triggered sub-element, while the fields above come straight from the
				// activity element.
				String Tx_CancelActivity = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/triggered/canceltasks", new String[]{Tx_Name});
				String Tx_ExpireActivity = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/triggered/expiretasks", new String[]{Tx_Name});
				String Tx_RunAction = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/triggered/runactions", new String[]{Tx_Name});
				String Tx_ProcessStatus = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/triggered/processstatus", new String[]{Tx_Name});
				
				
            // The JavaScript from here is written inside the ready handler, once per activity;
            // every value is escaped with JspTools.jsESC before it is placed between double
            // quotes.
            out.write("\r\n");
            out.write("\t\t\t/** 构建 Activity 对象 ***/\r\n");
            out.write("\t\t\tvar Activity = new Object();\r\n");
            out.write("\t\t\tActivity.Tx_ActivityName = \"");
            // The name is escaped the same way wherever it is written, so the same XML name
            // produces the same JavaScript string in the model object, the rectangle call and the
            // line calls.
            out.print(JspTools.jsESC(Tx_Name));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ActivityDesc = \"");
            out.print(JspTools.jsESC(Tx_Desc));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ActivityType = \"");
            out.print(JspTools.jsESC(Tx_ActivityType));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ActivityExecutor = \"");
            out.print(JspTools.jsESC(Tx_Executor));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_CheckFinishedActivity = \"");
            out.print(JspTools.jsESC(Tx_CheckFinishedActivity));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_CancelActivity = \"");
            out.print(JspTools.jsESC(Tx_CancelActivity));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ExpireActivity = \"");
            out.print(JspTools.jsESC(Tx_ExpireActivity));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_RunAction = \"");
            out.print(JspTools.jsESC(Tx_RunAction));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ProcessStatus = \"");
            out.print(JspTools.jsESC(Tx_ProcessStatus));
            out.write("\";\r\n");
            out.write("\t\t\tActivity.Tx_ForbidModifyDatas = \"");
            out.print(JspTools.jsESC(Tx_ForbidModifyDatas));
            out.write("\";\r\n");
            out.write("\t\t\t\r\n");
            // Written empty and then filled by index in the loop below, so an activity with no
            // operations still has an array and the array loops in the client functions run zero
            // times.
            out.write("\t\t\tActivity.OperationArray = new Array();\r\n");

					//构建 OperationArray 属性
					String[] operationNames = KXmlTools.getXMLArray(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation/name", new String[]{Tx_Name});
					
					//排序
					if(operationNames!=null && operationNames.length>1){
						// Built parallel to operationNames, so showOrders[k] holds the parsed
						// showorder of operationNames[k]; for names [A, B] with showorder texts
						// "2" and "1" it becomes [2, 1].
						int[] showOrders = new int[operationNames.length];
						for(int k=0; k<operationNames.length; k++){
							// Each showorder is queried with both the activity name and the
							// operation name, so an operation name only has to be unique within
							// its own activity.
							showOrders[k] = KStringTools.toInt( KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/showorder", new String[]{Tx_Name, operationNames[k]}) );
						}
						// operationNames is replaced by the sortByIndex result, and the loop below
						// writes operations in that order. The sort runs only with two or more
						// names, because a single name needs no ordering.
						operationNames = KStringTools.sortByIndex(operationNames, showOrders);
					}
					
					// This null check stays separate from the sort condition, because the sort
					// block is skipped both for null and for a single-element array.
					if(operationNames!=null)
						for(int j=0; j<operationNames.length; j++){
							// j is the position after sorting, and it becomes the JavaScript array
							// index, so OperationArray order on the client matches the sorted
							// order.
							String Tx_OperationName = operationNames[j];
							String[] nameArray = new String[]{Tx_Name, Tx_OperationName};
							String Tx_OperationDesc = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/desc", nameArray);
							String Tx_OperationAction = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/runactions", nameArray);
							String Tx_OperationNextActivity = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/triggeractivities", nameArray);
							String Tx_OperationProcessStatus = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/processstatus", nameArray);
							String Tx_OperationIsProcessOver = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/isprocessover", nameArray);
							String Tx_OperationIsDefault = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/isdefaultoperation", nameArray);
							// The show order is read again as text and written as a quoted string,
							// so on the client I_OperationShowOrder is a string even though the
							// sort above used its integer value.
							String I_OperationShowOrder = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/showorder", nameArray);
							
            out.write("\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            // out.print of an int writes its decimal digits unquoted, which makes a numeric array
            // index in the emitted JavaScript.
            out.print(j);
            out.write("] = new Object();\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].Tx_OperationName = \"");
            out.print(JspTools.jsESC(Tx_OperationName));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].Tx_OperationDesc = \"");
            out.print(JspTools.jsESC(Tx_OperationDesc));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].Tx_OperationAction = \"");
            out.print(JspTools.jsESC(Tx_OperationAction));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].Tx_OperationNextActivity = \"");
            out.print(JspTools.jsESC(Tx_OperationNextActivity));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].Tx_OperationProcessStatus = \"");
            out.print(JspTools.jsESC(Tx_OperationProcessStatus));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            // The XML text is written inside quotes, so B_OperationIsProcessOver and
            // B_OperationIsDefault reach the client as strings, not booleans; client code has to
            // compare them as text.
            out.write("].B_OperationIsProcessOver = \"");
            out.print(JspTools.jsESC(Tx_OperationIsProcessOver));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].B_OperationIsDefault = \"");
            out.print(JspTools.jsESC(Tx_OperationIsDefault));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.OperationArray[");
            out.print(j);
            out.write("].I_OperationShowOrder = \"");
            out.print(JspTools.jsESC(I_OperationShowOrder));
            out.write("\";\r\n");

						}

            out.write("\t\t\t\r\n");
            // Written empty before its loop for the same reason as OperationArray: an activity
            // without auto handles still gets an array that the getAutoHandleObject loop can walk.
            out.write("\t\t\tActivity.AutoHandleArray = new Array();\r\n");

					//构建 AutoHandleArray 属性
					String[] handleNames = KXmlTools.getXMLArray(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle/name", new String[]{Tx_Name});
					//排序
					if(handleNames!=null && handleNames.length>1){
						// Same parallel-array sort as for operations, keyed by each handle's
						// showorder and run only when there are at least two handle names.
						int[] showOrders = new int[handleNames.length];
						for(int k=0; k<handleNames.length; k++){
							showOrders[k] = KStringTools.toInt( KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/showorder", new String[]{Tx_Name, handleNames[k]}) );
						}
						handleNames = KStringTools.sortByIndex(handleNames, showOrders);
					}
					// The handle index j becomes the AutoHandleArray index, so the client order
					// follows the sorted handle names.
					if(handleNames!=null)
						for(int j=0; j<handleNames.length; j++){
							String Tx_HandleName = handleNames[j];
							// Queries pair the activity name with the handle name, so handle names
							// only need to be unique within one activity.
							String[] nameArray = new String[]{Tx_Name, Tx_HandleName};
							String Tx_DataSource = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/datasource", nameArray);
							String Tx_DataName = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/datanams", nameArray);
							String Tx_MatchModel = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/matchmodel", nameArray);
							String Tx_Value = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/matchvalue", nameArray);
							// The handle's operation element is written as Tx_OperationName, the
							// same property name that OperationArray entries use for their own
							// names.
							String Tx_OperationName = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/operation", nameArray);
							String I_ShowOrder = KXmlTools.getXML(templateXML, "/workflow/template/activitylist/activity[name=\"?\"]/autohandlelist/handle[name=\"?\"]/showorder", nameArray);
							
            // Each handle becomes one indexed object with seven string properties; the emitted
            // Tx_AutoHandleName is the key that getAutoHandleObject matches on.
            out.write("\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("] = new Object();\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_AutoHandleName = \"");
            out.print(JspTools.jsESC(Tx_HandleName));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_DataSource = \"");
            out.print(JspTools.jsESC(Tx_DataSource));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_DataName = \"");
            out.print(JspTools.jsESC(Tx_DataName));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_MatchModel = \"");
            out.print(JspTools.jsESC(Tx_MatchModel));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_Value = \"");
            out.print(JspTools.jsESC(Tx_Value));
            // The tab characters after the semicolon sit inside the emitted script text and do not
            // change its behavior.
            out.write("\";\t\t\t\t\t\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].Tx_OperationName = \"");
            out.print(JspTools.jsESC(Tx_OperationName));
            out.write("\";\r\n");
            out.write("\t\t\t\t\tActivity.AutoHandleArray[");
            out.print(j);
            out.write("].I_ShowOrder = \"");
            out.print(JspTools.jsESC(I_ShowOrder));
            out.write("\";\r\n");

						}

            out.write("\r\n");
            // Appending happens only after the object's operations and handles are filled in. Each
            // pass re-runs new Object() into the same var, so every array entry is a separate
            // object.
            out.write("\t\t\tActivityArray[ActivityArray.length] = Activity;\r\n");

			}	
		}

		//将图中所有活动元素画在画布中
		if(activityNames!=null)
			for(int i=0; i<activityNames.length; i++){
				String Tx_Name = activityNames[i];
				String[] nameArray = new String[]{Tx_Name};
				// Geometry comes from the chart section, looked up by activityname; the four
				// values are passed as quoted strings, exactly as they appear in the XML.
				String Number_Left = KXmlTools.getXML(templateXML, "/workflow/template/chart/rectangelist/rectange[activityname=\"?\"]/left", nameArray);
				String Number_Top = KXmlTools.getXML(templateXML, "/workflow/template/chart/rectangelist/rectange[activityname=\"?\"]/top", nameArray);
				String Number_Width = KXmlTools.getXML(templateXML, "/workflow/template/chart/rectangelist/rectange[activityname=\"?\"]/width", nameArray);
				String Number_Height = KXmlTools.getXML(templateXML, "/workflow/template/chart/rectangelist/rectange[activityname=\"?\"]/height", nameArray);
				
            out.write("\t\t\t\t\r\n");
            out.write("\t\t\t$('#WorkflowCanvas').Workflow_AddActivity(\"");
            out.print(JspTools.jsESC(Tx_Name));
            out.write("\", \"");
            out.print(JspTools.jsESC(Number_Left));
            out.write("\", \"");
            out.print(JspTools.jsESC(Number_Top));
            out.write("\", \"");
            out.print(JspTools.jsESC(Number_Width));
            out.write("\", \"");
            out.print(JspTools.jsESC(Number_Height));
            // These fill and border colors are the same pair S_SaveActivity uses for new
            // activities, so loaded and added rectangles look alike.
            out.write("\", \"#d4d0c8\", \"#959FC8\");\r\n");

			}

		//将图中所有线条元素添加到画布中
		String[] fromToArray = KXmlTools.getXMLArray(templateXML, "/workflow/template/chart/linelist/line/fromto", null);
		// getXMLArray yields null when the chart has no lines; in that case no Workflow_AddLine
		// calls are written.
		if(fromToArray!=null)
			for(int i=0; i<fromToArray.length; i++){
				String fromto = fromToArray[i];
				// Entries that are empty or contain no colon are skipped. For "A:B", index 0 gives
				// start "A" and index 1 gives stop "B"; for "A:B:C" the stop is still "B".
				if(fromto!=null && fromto.length()!=0 && fromto.indexOf(":")>=0){
					String Tx_Start = fromto.split(":")[0];
					String Tx_Stop = fromto.split(":")[1];
					// The label is found by matching the whole fromto text, so two lines with the
					// same fromto value get the same text.
					String Tx_Text = KXmlTools.getXML(templateXML, "/workflow/template/chart/linelist/line[fromto=\"?\"]/text", new String[]{fromto});
					
            out.write("\r\n");
            out.write("\t\t\t$('#WorkflowCanvas').Workflow_AddLine(\"");
            out.print(JspTools.jsESC(Tx_Start));
            out.write("\", \"");
            out.print(JspTools.jsESC(Tx_Stop));
            out.write("\", \"");
            out.print(JspTools.jsESC(Tx_Text));
            out.write("\");\r\n");

				}
			}
		
            // One redraw after all activities and lines have been added, written only when a
            // template was loaded; later edits each trigger their own redraw.
            out.write("\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");


	}
	
            out.write("\r\n");
            // Closes the ready handler opened before the Java block, whether or not the template
            // was loaded, so the emitted script stays balanced in both cases.
            out.write("});\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("/** 根据活动名称获得活动对象 ***/\r\n");
            // Linear scan that returns the first activity whose name matches, or null;
            // S_SaveActivity refuses duplicate names on add, so for added activities the first
            // match is the only one.
            out.write("function getActivityObject(activityName){\r\n");
            out.write("\tfor(var i=0; i<ActivityArray.length; i++){\r\n");
            out.write("\t\tif(ActivityArray[i].Tx_ActivityName==activityName)\r\n");
            out.write("\t\t\treturn ActivityArray[i];\r\n");
            out.write("\t}\r\n");
            out.write("\treturn null;\t\r\n");
            out.write("}\r\n");
            out.write("/** 根据活动名称和处理方式名称获得处理方式对象 ***/\r\n");
            // Calls getActivityObject twice, once to check for null and once to read
            // OperationArray, then scans the operations by name and returns null when none
            // matches.
            out.write("function getOperationObject(activityName, operationName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn null;\r\n");
            out.write("\tvar array = getActivityObject(activityName).OperationArray;\r\n");
            out.write("\tfor(var i=0; i<array.length; i++){\r\n");
            out.write("\t\tif(array[i].Tx_OperationName==operationName){\r\n");
            out.write("\t\t\treturn array[i];\r\n");
            out.write("\t\t}\r\n");
            out.write("\t}\r\n");
            out.write("\treturn null;\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("/** 添加活动 ***/\r\n");
            // Opens the activity dialog without a Tx_ActivityName URL parameter, unlike
            // doEditActivity; the selected activity it reads is not passed on.
            out.write("function doAddActivity(){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\t\r\n");
            out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_activity_main.jsp\");\r\n");
            out.write("\tKWin.Dialog_Open(window, \"");
            out.print(KBus.getLang("v.add+v.activity"));
            out.write("\", url, 650, 450);\r\n");
            out.write("}\r\n");
            out.write("/** 修改活动 ***/\r\n");
            // Needs a selected activity: a null or empty selection returns before any dialog
            // opens, and otherwise the name is put on the URL as Tx_ActivityName.
            out.write("function doEditActivity(){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\r\n");
            out.write("\tif(selectedActivity==null || selectedActivity.length==0)\r\n");
            out.write("\t\treturn;\r\n");
            out.write("\t\t\r\n");
            out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_activity_main.jsp\");\r\n");
            out.write("\turl.put(\"Tx_ActivityName\", selectedActivity);\r\n");
            out.write("\tKWin.Dialog_Open(window, \"");
            out.print(KBus.getLang("v.modify+v.activity"));
            out.write("\", url, 650, 450);\r\n");
            out.write("}\r\n");
            out.write("/** 删除活动 ***/\r\n");
            // Removes the model entry first, then the canvas shape, then redraws; the splice runs
            // at most once because of the break, and with no selection nothing changes.
            out.write("function doDeleteActivity(){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\r\n");
            out.write("\tif(selectedActivity==null || selectedActivity.length==0)\r\n");
            out.write("\t\treturn;\r\n");
            out.write("\t\r\n");
            out.write("\t/** 删除数据 ***/\r\n");
            out.write("\tfor(var i=0; i<ActivityArray.length; i++){\r\n");
            out.write("\t\tif(ActivityArray[i].Tx_ActivityName==selectedActivity){\r\n");
            out.write("\t\t\tActivityArray.splice(i, 1);\r\n");
            out.write("\t\t\tbreak;\r\n");
            out.write("\t\t}\r\n");
            out.write("\t}\r\n");
            out.write("\t\r\n");
            out.write("\t/** 删除画布元素 **/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_RemoveActivity(selectedActivity);\r\n");
            out.write("\t\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("/** 鼠标点击选中某个活动后，执行该函数 ***/\r\n");
            // Invoked by the canvas after a mouse selection, as set up in Workflow_Init; it keeps
            // the enabled state of Btn_Edit and Btn_Delete in step with whether a selection
            // exists.
            out.write("function JS_doAfterSelectActivity(){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\r\n");
            out.write("\tif(selectedActivity==null || selectedActivity.length==0){\r\n");
            out.write("\t\t$('#Btn_Edit').attr(\"disabled\", true);\r\n");
            out.write("\t\t$('#Btn_Delete').attr(\"disabled\", true);\r\n");
            out.write("\t}else{\r\n");
            out.write("\t\t$('#Btn_Edit').attr(\"disabled\", false);\r\n");
            out.write("\t\t$('#Btn_Delete').attr(\"disabled\", false);\r\n");
            out.write("\t}\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("/** 清空连线 ***/\r\n");
            // Opens the line-deletion dialog. The removal itself goes through S_DeleteLine or
            // S_DeleteLines, which change the canvas and redraw.
            out.write("function doClearLines(){\r\n");
            out.write("\t/** 删除连线 ***/\r\n");
            out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_delete_line.jsp\");\r\n");
            out.write("\tKWin.Dialog_Open(window, \"");
            out.print(KBus.getLang("v.delete+v.line"));
            out.write("\", url, 400, 300);\r\n");
            out.write("}\r\n");
            out.write("/** 添加连线 **/\r\n");
            // Passes the selected activity name on the URL; with no selection it passes whatever
            // Workflow_GetSelectedActivity returned.
            out.write("function doAddLine(){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\r\n");
            out.write("\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_add_line.jsp\");\r\n");
            out.write("\turl.put(\"Tx_ActivityName\", selectedActivity);\r\n");
            out.write("\tKWin.Dialog_Open(window, \"");
            out.print(KBus.getLang("v.add+v.line"));
            out.write("\", url, 400, 180);\r\n");
            out.write("}\r\n");
            // A line whose start and stop are the same activity is ignored, so S_SaveLine never
            // adds a self-loop; any other pair is added and the canvas redrawn.
            out.write("function S_SaveLine(Tx_StartActivity, Tx_StopActivity, Tx_LineText){\r\n");
            out.write("\tif(Tx_StartActivity==Tx_StopActivity)\r\n");
            out.write("\t\treturn;\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_AddLine(Tx_StartActivity, Tx_StopActivity, Tx_LineText);\t\r\n");
            out.write("\t\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("/** 删除指定的某行连线 ***/\r\n");
            // index selects a row of Workflow_GetLines; only columns 0 and 1, the start and stop
            // names, identify the line to remove, so the text column plays no part.
            out.write("function S_DeleteLine(index){\r\n");
            out.write("\tvar lines = $('#WorkflowCanvas').Workflow_GetLines();\r\n");
            out.write("\tvar startActivityName = lines[index][0];\r\n");
            out.write("\tvar stopActivityName = lines[index][1];\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_RemoveLine(startActivityName, stopActivityName);\t\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            // Removes every line at once through Workflow_ClearLines, then redraws; activities and
            // ActivityArray are untouched.
            out.write("function S_DeleteLines(){\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_ClearLines();\t\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("function S_GetLines(){\r\n");
            out.write("\treturn $('#WorkflowCanvas').Workflow_GetLines();\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("<script>\r\n");
            out.write("/** 移动图中的活动 ***/\r\n");
            // One button press moves the selected rectangle by this many units along one axis; the
            // sign is set by the four direction functions below.
            out.write("var MoveStepSize = 20;\r\n");
            out.write("function doMoveup(){\r\n");
            out.write("\tdoMove(0, -MoveStepSize);\r\n");
            out.write("}\r\n");
            out.write("function doMovedown(){\r\n");
            out.write("\tdoMove(0, MoveStepSize);\r\n");
            out.write("}\r\n");
            out.write("function doMoveleft(){\r\n");
            out.write("\tdoMove(-MoveStepSize, 0);\r\n");
            out.write("}\r\n");
            out.write("function doMoveright(){\r\n");
            out.write("\tdoMove(MoveStepSize, 0);\r\n");
            out.write("}\r\n");
            // Adds the offset to the current rectangle position: with Left 100 and Top 60,
            // doMoveup calls doMove(0, -20) and sets (100, 40). No selection returns early, and a
            // null rectangle skips the move but still redraws.
            out.write("function doMove(x, y){\r\n");
            out.write("\tvar selectedActivity = $('#WorkflowCanvas').Workflow_GetSelectedActivity();\r\n");
            out.write("\tif(selectedActivity==null || selectedActivity.length==0)\r\n");
            out.write("\t\treturn;\r\n");
            out.write("\t\t\r\n");
            out.write("\tvar rect = $('#WorkflowCanvas').Workflow_GetActivityRectange(selectedActivity);\r\n");
            out.write("\tif(rect!=null){\r\n");
            out.write("\t\t$('#WorkflowCanvas').Workflow_SetActivityPosition(selectedActivity, rect.Left+x, rect.Top+y);\r\n");
            out.write("\t}\r\n");
            out.write("\t\t\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("/** 将活动摆放位置对齐 (Left/Top调整为 20 的整数倍) ***/\r\n");
            // parseInt of the quotient truncates toward zero, so Left 57 becomes parseInt(2.85)*20
            // = 40, and Top -13 becomes 0. Only activities present in ActivityArray are adjusted,
            // followed by one redraw.
            out.write("function doLocationAdjust(){\r\n");
            out.write("\tfor(var i=0; i<ActivityArray.length; i++){\r\n");
            out.write("\t\tvar name = ActivityArray[i].Tx_ActivityName;\r\n");
            out.write("\t\tvar rect = $('#WorkflowCanvas').Workflow_GetActivityRectange(name);\r\n");
            out.write("\t\tif(rect!=null){\r\n");
            out.write("\t\t\tvar left = rect.Left;\r\n");
            out.write("\t\t\tvar top = rect.Top;\r\n");
            out.write("\t\t\tleft = parseInt(left/20)*20;\r\n");
            out.write("\t\t\ttop = parseInt(top/20)*20;\r\n");
            out.write("\t\t\t$('#WorkflowCanvas').Workflow_SetActivityPosition(name, left, top);\r\n");
            out.write("\t\t}\r\n");
            out.write("\t}\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("/** 该函数供子页面调用，用于保存新建或修改的活动信息 ***/\r\n");
            // An empty or null oldActivityName selects the add branch, anything else the modify
            // branch. Both branches end in a single redraw, except when the add is refused for a
            // duplicate name.
            out.write("function S_SaveActivity(activityObject, oldActivityName){\r\n");
            out.write("\tif(oldActivityName==null || oldActivityName.length==0){\r\n");
            out.write("\t\t/** 这是新建操作 ***/\r\n");
            out.write("\t\tif( getActivityObject(activityObject.Tx_ActivityName)!=null ){\r\n");
            out.write("\t\t\t/** 该活动已经存在 ***/\r\n");
            out.write("\t\t\tKWin.Alert(\"");
            // The message is the localized text for the given language key followed by ": " and
            // the rejected name, and the function returns before anything is added.
            out.print( KBus.getLang("m.000694"));
            out.write(": \"+activityObject.Tx_ActivityName);\t/*** m.000694=活动名称已存在 ***/\r\n");
            out.write("\t\t\treturn;\r\n");
            out.write("\t\t}\r\n");
            out.write("\t\tActivityArray[ActivityArray.length] = activityObject; \r\n");
            out.write("\t\r\n");
            out.write("\t\t/** 增加一个节点到画布 ***/\r\n");
            // New rectangles start with zero position and size; the rest is left to the canvas
            // functions, and the user can then move them with the direction buttons.
            out.write("\t\t$('#WorkflowCanvas').Workflow_AddActivity(activityObject.Tx_ActivityName, 0, 0, 0, 0, \"#d4d0c8\", \"#959FC8\");\t\t\r\n");
            out.write("\t}else{\r\n");
            out.write("\t\t/** 这是修改操作 ***/\r\n");
            // Replacing in place keeps the activity's position in ActivityArray, so
            // T_GetActivityNames keeps its order after an edit.
            out.write("\t\tfor(var i=0; i<ActivityArray.length; i++){\r\n");
            out.write("\t\t\tif(ActivityArray[i].Tx_ActivityName==oldActivityName){\r\n");
            out.write("\t\t\t\tActivityArray[i] = activityObject;\r\n");
            out.write("\t\t\t\tbreak;\r\n");
            out.write("\t\t\t}\r\n");
            out.write("\t\t}\r\n");
            out.write("\t\t\r\n");
            out.write("\t\t/** 如果修改过名称, 则需要调整 画布中的名称属性 ***/\r\n");
            out.write("\t\tvar newActivityName = activityObject.Tx_ActivityName;\r\n");
            // The canvas is keyed by name, so a rename must also rename the shape; otherwise later
            // lookups by the new name would miss the rectangle.
            out.write("\t\tif(newActivityName!=oldActivityName){\r\n");
            out.write("\t\t\t$('#WorkflowCanvas').Workflow_RenameActivity(oldActivityName, newActivityName);\t\t\t\t\t\r\n");
            out.write("\t\t}\t\t\r\n");
            out.write("\t}\t\r\n");
            out.write("\t\r\n");
            out.write("\t/** 重画画布 ***/\r\n");
            out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n");
            out.write("}\r\n");
            out.write("/** 该函数供子页面调用，根据活动名称获得活动对象 ***/\r\n");
            // Returns the live model object, not a copy, so any change the caller makes to it
            // changes ActivityArray directly.
            out.write("function S_GetActivityObject(activityName){\r\n");
            out.write("\treturn getActivityObject(activityName);\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("/** 该函数供子页面调用，根据活动名称获得活动对象 ***/\r\n");
            // Returns the activity's AutoHandleArray itself, the same array that
            // getAutoHandleObject searches, rather than a single handle object.
            out.write("function S_GetAutoHandleObject(activityName){\t\r\n");
            out.write("\treturn getActivityObject(activityName).AutoHandleArray;\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("<script>\r\n");
            out.write("$(document).ready(function(){\r\n");
            // Sets this window on the parent as Page_Activity once the document is ready, so the
            // parent can call the T_ functions below through parent.Page_Activity.
            out.write("\tparent.Page_Activity = window;\t\r\n");
            out.write("});\r\n");
            out.write("</script>\r\n");
            out.write("<script>\r\n");
            out.write("/********************* 以下函数供父页面调用 **************/\r\n");
            out.write("/** 获取活动名称列表 **/\r\n");
            // Names come back in ActivityArray order: loaded activities first in XML order, then
            // added ones in the order they were saved, with deleted ones removed by splice.
            out.write("function T_GetActivityNames(){\r\n");
            out.write("\tvar names = new Array();\r\n");
            out.write("\tfor(var i=0; i<ActivityArray.length; i++){\r\n");
            out.write("\t\tnames[i] = ActivityArray[i].Tx_ActivityName;\r\n");
            out.write("\t}\r\n");
            out.write("\treturn names;\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            // Each single-field getter returns "" for an unknown activity name, so callers get a
            // string back without checking for null.
            out.write("function T_GetActivity_Type(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ActivityType;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Desc(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ActivityDesc;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Executor(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ActivityExecutor;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_CheckFinishedActivity(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_CheckFinishedActivity;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_CancelActivity(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_CancelActivity;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_ExpireActivity(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ExpireActivity;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_RunAction(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_RunAction;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_ProcessStatus(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ProcessStatus;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_ForbidModifyDatas(activityName){\r\n");
            out.write("\tif(getActivityObject(activityName)==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn getActivityObject(activityName).Tx_ForbidModifyDatas;\r\n");
            out.write("}\r\n");
            out.write("/** 获取某个活动的处理方式名称列表 **/\r\n");
            // Returns operation names in OperationArray order, which for loaded activities is the
            // order the server-side sort produced.
            out.write("function T_GetActivity_OperationNames(activityName){\r\n");
            out.write("\tvar operations = new Array();\r\n");
            out.write("\tvar array = getActivityObject(activityName).OperationArray;\r\n");
            out.write("\tfor(var i=0; i<array.length; i++){\r\n");
            out.write("\t\toperations.push(array[i].Tx_OperationName);\r\n");
            out.write("\t}\r\n");
            out.write("\treturn operations;\r\n");
            out.write("}\r\n");
            // Operation getters return "" when either the activity or the operation name is not
            // found, because getOperationObject yields null in both cases.
            out.write("function T_GetActivity_Operation_Desc(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.Tx_OperationDesc;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Operation_Action(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.Tx_OperationAction;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Operation_NextActivity(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.Tx_OperationNextActivity;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Operation_ProcessStatus(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.Tx_OperationProcessStatus;\r\n");
            out.write("}\r\n");
            // Returns the stored string, not a boolean, since the value was written in quotes from
            // the XML text.
            out.write("function T_GetActivity_Operation_IsProcessOver(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.B_OperationIsProcessOver;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Operation_IsDefaultOperation(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.B_OperationIsDefault;\r\n");
            out.write("}\r\n");
            out.write("function T_GetActivity_Operation_ShowOrder(activityName, operationName){\r\n");
            out.write("\tvar operationObject = getOperationObject(activityName, operationName);\r\n");
            out.write("\tif(operationObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn operationObject.I_OperationShowOrder;\r\n");
            out.write("}\r\n");
            out.write("/** 获取某个活动的显示位置及尺寸(Left,Top,Width,Height)  该函数返回的结果是一个对象 rect.Letf ..**/\r\n");
            // Passes the canvas rectangle object straight through; doMove and doLocationAdjust
            // read its Left and Top properties.
            out.write("function T_GetActivity_Rectange(activityName){\r\n");
            out.write("\treturn $('#WorkflowCanvas').Workflow_GetActivityRectange(activityName);\r\n");
            out.write("}\r\n");
            out.write("/** 获取活动图中的所有线条数组(二维数组) [StartActivity, StopActivity, LineText] **/\r\n");
            // Returns the canvas line rows directly; S_DeleteLine indexes the same array, so a row
            // number taken from this result is valid there until the lines change.
            out.write("function T_GetActivityLines(){\r\n");
            out.write("\treturn $('#WorkflowCanvas').Workflow_GetLines();\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("/*** 获取活动某个自动处理方式对象 ***/\r\n");
            // Scans the activity's AutoHandleArray by Tx_AutoHandleName and returns the first
            // match, or null when no handle has that name.
            out.write("function getAutoHandleObject(activityname,autohandlename){\r\n");
            out.write("\t\r\n");
            out.write("\tvar autoHandles = getActivityObject(activityname).AutoHandleArray;\t\r\n");
            out.write("\tfor(var i=0; i<autoHandles.length; i++){\t\t\r\n");
            out.write("\t\tif( autoHandles[i].Tx_AutoHandleName==autohandlename){\t\t\t\t\t\r\n");
            out.write("\t\t\treturn autoHandles[i];\r\n");
            out.write("\t\t}\r\n");
            out.write("\t}\r\n");
            out.write("\treturn null;\r\n");
            out.write("\t\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("/** 获取活动的所有处理方式列表 **/\r\n");
            // Collects handle names in AutoHandleArray order, which for loaded activities follows
            // the showorder sort done on the server.
            out.write("function T_GetActivity_AutoHandleNames(activityname){\r\n");
            out.write("\tvar handlenames = new Array();\r\n");
            out.write("\tvar array = getActivityObject(activityname).AutoHandleArray;\r\n");
            out.write("\tfor(var i=0; i<array.length; i++){\r\n");
            out.write("\t\thandlenames.push(array[i].Tx_AutoHandleName);\r\n");
            out.write("\t}\r\n");
            out.write("\treturn handlenames;\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("/*** 获取自动处理的数据来源 ***/\r\n");
            // Like the other auto-handle getters, it returns "" when getAutoHandleObject finds no
            // handle of that name in the activity.
            out.write("function T_GetActivity_AutoHandle_DataSource(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\t\t\r\n");
            out.write("\treturn autohandleObject.Tx_DataSource;\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("/*** 获取自动处理的数据名称 ***/\r\n");
            out.write("function T_GetActivity_AutoHandle_DataName(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn autohandleObject.Tx_DataName;\r\n");
            out.write("}\r\n");
            out.write("/*** 获取自动处理的匹配方式 ***/\r\n");
            out.write("function T_GetActivity_AutoHandle_MathcModel(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn autohandleObject.Tx_MatchModel;\r\n");
            out.write("}\r\n");
            out.write("/*** 获取自动处理的匹配值***/\r\n");
            out.write("function T_GetActivity_AutoHandle_MathcValue(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn autohandleObject.Tx_Value;\r\n");
            out.write("}\r\n");
            out.write("/*** 获取自动处理的操作**/\r\n");
            out.write("function T_GetActivity_AutoHandle_OperationName(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn autohandleObject.Tx_OperationName;\r\n");
            out.write("}\r\n");
            out.write("\r\n");
            out.write("/*** 获取自动处理的序号**/\r\n");
            out.write("function T_GetActivity_AutoHandle_ShowOrder(activityname, autohandlename){\r\n");
            out.write("\tvar autohandleObject = getAutoHandleObject(activityname, autohandlename);\r\n");
            out.write("\tif(autohandleObject==null)\r\n");
            out.write("\t\treturn \"\";\r\n");
            out.write("\treturn autohandleObject.I_ShowOrder;\r\n");
            out.write("}\r\n");
            out.write("</script>\r\n");
            out.write("\r\n");
            out.write("\r\n");
        } catch (Throwable t) {
            // A SkipPageException ends the page without error handling; any other Throwable
            // discards buffered output and goes to the PageContext's exception handling.
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // A buffer size of 0 means the writer is unbuffered and there is nothing to clear;
                // an IOException from clearing is ignored so handlePageException still runs.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        out.clearBuffer();
                    } catch (IOException e) {
                    }
                // The page context is only set once getPageContext has succeeded, so a failure
                // before that point is not passed to handlePageException.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on every path, normal, skipped or failed, and hands the per-request PageContext
            // back to the factory it came from.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
