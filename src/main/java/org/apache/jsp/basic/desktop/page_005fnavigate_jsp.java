/*
 * Serves an HTML page whose embedded script builds a navigation tree inside a div and defines the
 * handler functions its nodes call. While _jspService runs, each KBus.hasModel check decides
 * whether a branch or leaf is written, and each label comes from KBus.getLang at request time. The
 * tree sent to the browser therefore depends on which models exist and on the language. Branches
 * are root nodes list_1, list_2, list_3 and list_5, plus a root infopublish leaf, and every child
 * names its parent's id. The second half writes the select functions: most open a page through
 * KWin.Page_Open, while selectInfoPublish opens a URL built from the request.
 */
package org.apache.jsp.basic.desktop;

import com.kass.bus.KBus;
import com.kass.bus.KGlobalParam;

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

/**
 * Servlet run by the Jasper runtime: HttpJspBase calls _jspInit once, _jspService for each request
 * and _jspDestroy on shutdown.
 */
public final class page_005fnavigate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out and later takes back the per-request PageContext, and that
   * supplies the application's EL context in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so it stays null and getDependants always returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are filled once in _jspInit, and _jspService reads neither.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Relies on getServletConfig, so it can only work after the servlet has been initialised with
    // its config.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Gets null if the servlet context holds no attribute under this class name.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Writes the whole page for one request. It sets the content type, acquires a page context and
   * streams static markup mixed with model checks and localized labels. The context is released in
   * finally whatever happens.
   */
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
      // Set before anything is written, so the utf-8 charset governs every character written
      // through out.
      response.setContentType("text/html; charset=utf-8");
      // Requests a session (true), an 8192-character buffer and autoflush (true), and passes no
      // error page (null).
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // Starts the document: it loads three script files, declares TreeDiv and opens a jQuery
      // ready handler. That handler calls Tree_init ahead of every Tree_addNode call written
      // below.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<script src=\"/kass/common_js/ParameterTools.js\"></script>\r\n\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n\t<div id=\"TreeDiv\" style='width:100%; height:100%;'></div>\r\n</body>\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function() {\r\n\t$(\"#TreeDiv\").Tree_init();\r\n\t//Tree_addNode(id, parentid, icon, input, name, isFold, OpenJs, CloseJs, SelectJs)\r\n\t\r\n\t");
 // The list_1 branch is written if either favorite model exists. Each of its two leaves has its
 // own check, so the branch can hold one leaf or both.
 if(KBus.hasModel("FavoriteModel") || KBus.hasModel("PublicFavoriteModel")){ 
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_addNode('list_1', null, '/kass/basic/desktop/image/common.gif', null, '");
      out.print( KBus.getLang("v.favorite"));
      out.write("', true, '', '', '');\r\n\t\t/** 我的收藏夹 ***/\r\n\t\t");
 if(KBus.hasModel("FavoriteModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myfavorite', 'list_1', '/kass/units/favorite/image/myfavorite.gif', null, '");
      out.print( KBus.getLang("v.myfavorite"));
      out.write("', false, '', '', \"selectMyFavorite()\");\t\t\r\n\t\t");
 } 
      out.write("\r\n\t\t/** 公共收藏夹 ***/\r\n\t\t");
 if(KBus.hasModel("PublicFavoriteModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('publicfavorite', 'list_1', '/kass/units/publicfavorite/image/publicfavorite.gif', null, '");
      out.print( KBus.getLang("v.publicfavorite"));
      out.write("', false, '', '', \"selectPublicFavorite()\");\r\n\t\t");
 } 
      // The fold is opened after the leaves are added and inside the outer check, so this call is
      // only written when list_1 exists.
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_openFold('list_1');\r\n\t");
 } 
      out.write("\r\n\r\n\t\r\n\t");
 // Everything down to the matching close brace, including the list_2 branch itself, is written
 // only when FileCenterModel exists.
 if(KBus.hasModel("FileCenterModel")){ 
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_addNode('list_2', null, '/kass/basic/desktop/image/common.gif', null, '");
      out.print( KBus.getLang("v.relativefile"));
      out.write("', true, '', '', '');\r\n\t\r\n\t\t/** 我最近操作的文件 ***/\r\n\t\t");
 // Repeats the enclosing condition, so it is always true at this point.
 if(KBus.hasModel("FileCenterModel")){ 
      out.write("\r\n\t\t\t");
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles', 'list_2', '/kass/basic/file/desktop/image/myoperationfiles_small.gif', null, '");
      out.print( KBus.getLang("v.myoperationfiles"));
      // The three fixed sub-leaves pass 1, 5 and 6 as I_Type. For example, myoperationfiles_2
      // emits selectMyOperationFiles('5'). The parent node itself passes an empty string.
      out.write("', true, '', '', \"selectMyOperationFiles('')\");\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles_1', 'myoperationfiles', '/kass/basic/file/image/create_file.gif', null, '");
      out.print( KBus.getLang("m.000543"));
      out.write("', false, '', '', \"selectMyOperationFiles('");
      out.print( 1);
      out.write("')\");\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles_2', 'myoperationfiles', '/kass/basic/file/image/modif.gif', null, '");
      out.print( KBus.getLang("m.000544"));
      out.write("', false, '', '', \"selectMyOperationFiles('");
      out.print( 5);
      out.write("')\");\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles_3', 'myoperationfiles', '/kass/basic/file/image/download.gif', null, '");
      out.print( KBus.getLang("m.000545"));
      out.write("', false, '', '', \"selectMyOperationFiles('");
      out.print( 6);
      out.write("')\");\r\n\t\t\t");
 // These sub-leaves pass 26 and 27 and appear only with their models, so ids myoperationfiles_4
 // and _5 may be absent while _1 to _3 are always present.
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles_4', 'myoperationfiles', '/kass/basic/file/image/ppreview.gif', null, '");
      out.print( KBus.getLang("m.000546"));
      out.write("', false, '', '', \"selectMyOperationFiles('");
      out.print( 26);
      out.write("')\");\r\n\t\t\t");
 } 
      out.write("\r\n\t\t\t");
 if(KBus.hasModel("PrintModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('myoperationfiles_5', 'myoperationfiles', '/kass/basic/file/image/pprint.gif', null, '");
      out.print( KBus.getLang("m.000547"));
      out.write("', false, '', '', \"selectMyOperationFiles('");
      out.print( 27);
      out.write("')\");\r\n\t\t\t");
 } 
      out.write("\r\n\t\t");

		}
		
      // Has no model check of its own, so every list_2 branch contains the checkout leaf.
      out.write("\r\n\t\t/** 我签出的文件 ***/\r\n\t\t$(\"#TreeDiv\").Tree_addNode('mycheckoutfiles', 'list_2', '/kass/basic/file/desktop/image/mycheckoutfiles_small.gif', null, '");
      out.print( KBus.getLang("v.mycheckoutfiles"));
      out.write("', false, '', '', \"selectMyCheckoutFiles()\");\t\r\n\t\t//我推荐的文档 / 推荐给我的文档\r\n\t\t");
 // Each of these checks adds its two sibling leaves under list_2 together, or neither of them.
 if(KBus.hasModel("FileRecommendModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('recommendtome', 'list_2', '/kass/units/filerecommend/image/commendtome.gif', null, '");
      out.print( KBus.getLang("v.recommendtome"));
      out.write("', false, \"\", \"\", \"selectRecommendToMe()\");\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('merecommend', 'list_2', '/kass/units/filerecommend/image/recommendtome.gif', null, '");
      out.print( KBus.getLang("v.merecommend"));
      out.write("', false, \"\", \"\", \"selectMeRecommend()\");\r\n\t\t");
 } 
      out.write("\t\r\n\t\t//我发布的文档 / 发布给我的文档  \r\n\t\t");
 if(KBus.hasModel("FileReleaseModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('publishtome', 'list_2', '/kass/units/filerelease/image/publishtome.gif', null, '");
      out.print( KBus.getLang("v.publishtome"));
      out.write("', false, \"\", \"\", \"selectPublishToMe()\");\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('mepublish', 'list_2', '/kass/units/filerelease/image/mepublish.gif', null, '");
      out.print( KBus.getLang("v.mepublish"));
      out.write("', false, \"\", \"\", \"selectMePublish()\");\r\n\t\t");
 } 
      out.write("\r\n\t\t//我订阅的文件\r\n\t\t");
 // Single-leaf entries. Their handler functions are written further down whether or not the leaf
 // is.
 if(KBus.hasModel("FileSubscribeModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('mysubscribefile', 'list_2', '/kass/units/filesubscribe/image/subscribe.gif', null, '");
      out.print( KBus.getLang("v.mysubscribefile"));
      out.write("', false, \"\", \"\", \"selectMySubscribeFile()\");\r\n\t\t");
 } 
      out.write("\r\n\t\t\r\n\t\t\r\n\t\t");
 if(KBus.hasModel("BreakPointUploadModel")){ 
      out.write("\r\n\t\t\t$(\"#TreeDiv\").Tree_addNode('breakpointupload', 'list_2', '/kass/basic/file/applet_breakpointupload/image/upload.gif', null, '");
      out.print( KBus.getLang("v.mybreakpointuploadtask"));
      out.write("', false, \"\", \"\", \"selectMyBreakPointUploadFiles()\");\r\n\t\t");
 } 
      // Opens list_2 only after all of its children have been written.
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_openFold('list_2');\r\n\t\t\r\n\t");
 } 
      out.write("\t\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\t/** 工作流 ***/\r\n\t");
 // list_3 and list_5 get their leaves, but no Tree_openFold runs for them because those calls sit
 // in script comments. Both branches stay in whatever state Tree_addNode leaves them.
 if(KBus.hasModel("WorkflowModel")){ 
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_addNode('list_3', null, '/kass/basic/desktop/image/common.gif', null, '");
      out.print( KBus.getLang("v.workflow"));
      out.write("', true, '', '', '');\r\n\t\t$(\"#TreeDiv\").Tree_addNode('mycreateprocess',  'list_3', '/kass/units/workflow/image/process.gif', null, '");
      out.print( KBus.getLang("v.mylaunchedprocess"));
      out.write("', false, '', '', \"selectMyCreateWorkflow()\");\r\n\t\t$(\"#TreeDiv\").Tree_addNode('myworkflowtask',  'list_3', '/kass/units/workflow/image/process.gif', null, '");
      out.print( KBus.getLang("v.mytodoprocess"));
      out.write("', false, '', '', \"selectMyWorkflowTask()\");\r\n\t\t//$(\"#TreeDiv\").Tree_openFold('list_3');\r\n\t");
 } 
      out.write("\r\n\t\r\n\t/** 系统公告板/我接收的消息 ***/\r\n\t");
 if(KBus.hasModel("MessageModel")){ 
      out.write("\r\n\t\t$(\"#TreeDiv\").Tree_addNode('list_5', null, '/kass/basic/desktop/image/common.gif', null, '");
      out.print( KBus.getLang("v.message"));
      out.write("', true, '', '', '');\r\n\t\t$(\"#TreeDiv\").Tree_addNode('myreceivedmessage', 'list_5', '/kass/units/message/received/image/myreceivedmessage.gif', null, '");
      out.print( KBus.getLang("v.myreceivedmessage"));
      out.write("', false, '', '', \"selectMyReceivedMessage()\");\r\n\t\t$(\"#TreeDiv\").Tree_addNode('systemnotices', 'list_5', '/kass/units/message/notice/image/notice_small.gif', null, '");
      out.print( KBus.getLang("v.systemnotices"));
      out.write("', false, '', '', \"selectSystemNotices()\");\t\t\r\n\t\t//$(\"#TreeDiv\").Tree_openFold('list_5');\r\n\t");
 } 
      out.write("\r\n\t\r\n\r\n\r\n\r\n\r\n\r\n\r\n\t/** 信息发布页 ***/\r\n\t");
 // infopublish is added at root level (parent null) rather than under a branch.
 if(KBus.hasModel("InfoPublishModel")){ 
      out.write("\r\n\t\t//m.000375=信息发布页\r\n\t\t$(\"#TreeDiv\").Tree_addNode('infopublish', null, '/kass/units/infopublish/system/image/infopublish_small.gif', null, '");
      out.print( KBus.getLang("m.000375"));
      out.write("', false, '', '', \"selectInfoPublish()\");\r\n\t");
 } 
      // Closes the ready handler and starts the handler functions. These are written on every
      // request whatever nodes were added, and each embeds its localized title as a double-quoted
      // script string.
      out.write("\r\n\r\n});\r\n\r\nfunction selectMyFavorite(){\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.myfavorite"));
      out.write("\", \"/kass/units/favorite/navigate/page_navigate.jsp\");\r\n}\r\nfunction selectPublicFavorite(){\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.publicfavorite"));
      out.write("\", \"/kass/units/publicfavorite/navigate/page_public_favorite.jsp\");\r\n}\r\nfunction selectMyOperationFiles(I_Type){\r\n\tvar url = new KUrl(\"/kass/basic/file/desktop/page_user_operation_file.jsp\");\r\n\turl.put(\"I_Type\",I_Type);\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.myoperationfiles"));
      out.write("\", url);\r\n}\r\nfunction selectMyCheckoutFiles(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.mycheckoutfiles"));
      out.write("\", \"/kass/basic/file/desktop/page_user_checkout_file.jsp\");\r\n}\r\nfunction selectSystemNotices(){\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.systemnotices"));
      out.write("\", \"/kass/units/message/notice/page_notice.jsp\");\r\n}\r\nfunction selectMyReceivedMessage(){\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.myreceivedmessage"));
      out.write("\", \"/kass/units/message/received/page_received.jsp\");\r\n}\r\nfunction selectMyWorkflowTask(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      // The current thread's user id is fixed into the script at render time. Map2ParameterXml
      // then serialises it into Tx_ListParameterXml. The two workflow handlers differ only in
      // Tx_ListType.
      out.print( KBus.getThreadUserId());
      out.write("\");\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyTodoProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\t\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\nfunction selectMyCreateWorkflow(){\r\n\tvar map = new HashMap();\r\n\tmap.put(\"Pk_UserId\", \"");
      out.print( KBus.getThreadUserId());
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"ListOfMyLaunchedProcess\");\r\n\turl.put(\"Tx_ListParameterXml\", Map2ParameterXml(map));\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.processlist"));
      out.write("\", url);\r\n}\r\n\r\nfunction selectMeRecommend(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.merecommend"));
      out.write("\", \"/kass/units/filerecommend/page_merecommend.jsp\");\r\n}\r\nfunction selectRecommendToMe(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.recommendtome"));
      out.write("\", \"/kass/units/filerecommend/page_recommendtome.jsp\");\r\n}\r\nfunction selectMePublish(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.mepublish"));
      out.write("\", \"/kass/units/filerelease/page_merelease.jsp\");\r\n}\r\nfunction selectPublishToMe(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.publishtome"));
      out.write("\", \"/kass/units/filerelease/page_releasetome.jsp\");\r\n}\r\nfunction selectMySubscribeFile(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.mysubscribefile"));
      out.write("\", \"/kass/units/filesubscribe/desktop/page_mysubscribe.jsp\");\r\n}\r\nfunction selectMyBreakPointUploadFiles(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.mybreakpointuploadtask"));
      out.write("\", \"/kass/basic/file/applet_breakpointupload/desktop/page_mybreakpointupload.jsp\");\r\n}\r\nfunction selectMyDocumentShareToMe(){\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.sharetome"));
      // The Java below runs on the server while the body of selectInfoPublish is being written, so
      // the function ends up holding one fixed URL string.
      out.write("\", \"/kass/units/mydocument/share/sharetome/page_share_tome_file.jsp\");\r\n}\r\nfunction selectInfoPublish(){\r\n");
 /** 信息发布页地址 */
		String OEMContextPath = "";
		// The configured context path is consulted only for an OEM product; otherwise the path
		// stays empty.
		if(KGlobalParam.OEM_IsOEMProduct()){
			OEMContextPath = KGlobalParam.OEM_GetContextPath();
		}
		// Covers both the non-OEM case and an OEM path that is null or empty, falling back to
		// /kass.
		if (OEMContextPath == null || OEMContextPath.length() == 0) {
	        OEMContextPath = "/kass";
	    }
		String InfoPath = request.getScheme()+"://"+
	                request.getServerName()+":"+
	                String.valueOf(request.getServerPort())+
	                OEMContextPath+
	                "/units/infopublish/desktop/page_info_desktop.jsp";    // 信息发布页地址
      out.write("\r\n\twindow.open(\"");
      out.print( InfoPath);
      out.write("\");\r\n}\r\n</SCRIPT>");
    } catch (Throwable t) {
      // A SkipPageException means the page stopped on purpose, so it is swallowed. Any other
      // throwable discards the buffered output and goes to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing is skipped for an unbuffered writer, and an IOException from clearBuffer is
        // ignored so the original throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The context is null when getPageContext itself failed, and in that case the throwable is
        // dropped.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
