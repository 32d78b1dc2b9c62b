/*
 * Renders the main desktop frame for the logged-in user: a header with logo, greeting and links, a
 * collapsible left navigation pane, a tabbed content area, and inline scripts that build the top
 * menu bar. _jspService gathers the user id, request parameters, global parameters and personal
 * settings through KBus, KGlobalParam and JspTools, then writes HTML with those values spliced in.
 * Top menu entries are emitted server-side as calls to AddTopMenu and Navigation_Add inside a
 * document-ready handler, which then opens either the default menu or a requested priority page.
 * escapeJs is applied only to the two priority-page request parameters.
 */
package org.apache.jsp.basic.main;

import com.kass.bus.KBus;
import com.kass.bus.KGlobalParam;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * Jasper runtime servlet: the container calls _jspInit once, then _jspService for each request,
 * and _jspDestroy when the page is unloaded.
 */
public final class kwin_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out and reclaims the PageContext used for each request in
   * _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor stored as a servlet-context
   * attribute under its class name; both are kept per servlet instance.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /*** 转义后可安全放入JS字符串 ***/
  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        // Raw CR and LF are not allowed inside a JavaScript string literal, so they become the
        // two-character escapes \r and \n.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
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
      // Set before any output is written, so the utf-8 charset applies to the whole page.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-character buffer and auto-flush;
      // the returned context supplies the session, application and writer below.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");




/***** 当前的登录用户 ****/
String UserId = KBus.getThreadUserId();

/*** 默认打开的页面 ***/
String priorityPageUrl = JspTools.getPara(request, "Tx_PriorityPageUrl");
// Missing parameters become "", so later checks only test length and escapeJs never receives null.
priorityPageUrl = priorityPageUrl==null?"":priorityPageUrl;
String priorityPageTitle = JspTools.getPara(request, "Tx_PriorityPageTitle");
priorityPageTitle = priorityPageTitle==null?"":priorityPageTitle;

/*** 获取LOGO图片的地址与URL ***/
String imgLocation = KGlobalParam.KBus_GetParameter("/KASS/GlobalParameters/MainLogoImgLocation");
String imgUrl = KGlobalParam.KBus_GetParameter("/KASS/GlobalParameters/MainLogoImgURL");
// Folding null into "" lets the header pick the unlinked logo variant for both a null and an empty
// URL.
if( imgUrl==null || imgUrl.length()==0 ){
	imgUrl = "";
}

/**** 获取LOGO图片的尺寸 ****/
int imgWidth = 0;
int imgHeight = 0;
// The image file is looked up one directory above KBus.getAppPath(), joined with the configured
// location and passed through KStringTools.parsePath.
String imgPath = KStringTools.parsePath( KBus.getAppPath() + "/../" + imgLocation ) ;
// Any failure is logged and leaves both sizes at 0, which the clamps below raise to 50;
// ImageIO.read returns null for an unrecognised format, so getWidth then throws and lands in the
// same catch. The stream is closed in every case.
try( FileInputStream imgStream = new FileInputStream(imgPath) ){
	BufferedImage bis = ImageIO.read(imgStream);
	imgWidth = bis.getWidth();
	imgHeight = bis.getHeight();
}catch(Exception e){
	KLog.error(e);
}
// Clamps the logo cell to 50..223 pixels wide and 50..80 high; a 300x20 image gives a 223x50 cell.
// The height also becomes the header row height.
if( imgWidth < 50 )			imgWidth = 50;
else if( imgWidth > 223 )	imgWidth = 223;
if( imgHeight < 50 )		imgHeight = 50;
else if( imgHeight > 80 )	imgHeight = 80;

/*** 获取系统名称 - 只需要窗口的标题，不需要获取到框架里面显示  ***/
String SystemName = KGlobalParam.KBus_GetParameter("/KASS/GlobalParameters/SystemName");

/*** 根据用户的配置情况，决定是否显示左侧的导航栏 ***/
String HideNav = (String) KBus.invoke("UserModel", "getPersonalParameter", new Object[]{ UserId, "Desktop.HasNavigation" });
// When the personal setting is absent the default is "true", meaning the navigation pane is shown.
if( HideNav==null || HideNav.length()==0 )	HideNav = "true";
// Inverts the flag: a stored "true" gives HideNav "false"; any other value, including "false",
// gives "true", which later emits a doShowHideKSlider() call that collapses the left pane.
HideNav = HideNav.equals("true")?"false":"true";


/*** 判断当前用户是否是超级管理员 ****/
boolean isAdmin = UserId.equals((String) KBus.invoke("UserModel", "getAdminUser", new Object[0]));

/*** 获取默认的主菜单和全部菜单编号 ****/
String DefaultMenu = (String) KBus.invoke("TopmenuModel", "getDefaultMenuId", new Object[0]);
String[] MenuId = (String[]) KBus.invoke("TopmenuModel", "getMenuList", new Object[0]);

      out.write("\r\n\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Navigation.js\"></script>\r\n<script type=\"text/javascript\" src=\"js/TabPage.js\"></script>\r\n<link rel='stylesheet' type='text/css' href='/kass/common_css/default/kwin/kwin.css' />\r\n<html>\r\n<title>");
      out.print(SystemName);
      out.write("</title>\r\n<body class='KWin_Body' style=\"margin-top:0; margin-left:0; margin-right:0; margin-bottom:0; overflow:hidden \"> \r\n<table width=100% height=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t<tr id='KWin_HeaderTr' height='");
      out.print(imgHeight);
      out.write("' ><td>\r\n\t\t<table width=100% height=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t\t\t<tr>\r\n\t\t\t\t");
 // imgUrl is never null here, so the linked logo, opening imgUrl in a new window, is chosen only
 // when the URL is non-empty.
 if( imgUrl!=null && imgUrl.length()>0 ){ 
      out.write("\r\n\t\t\t\t<td width='");
      out.print(imgWidth);
      out.write("' height='");
      out.print(imgHeight);
      out.write("'><a href='");
      out.print(imgUrl);
      out.write("' target=\"_blank\"><img src='");
      out.print(imgLocation);
      out.write("'></a></td>\t<!-- LOGO !-->\r\n\t\t\t\t");
 } else{ 
      out.write("\r\n\t\t\t\t<td width='");
      out.print(imgWidth);
      out.write("' height='");
      out.print(imgHeight);
      out.write("'><img src='");
      out.print(imgLocation);
      out.write("' style=\"cursor:hand;\"></td>\t<!-- LOGO !-->\r\n\t\t\t\t");
 } 
      out.write("\r\n\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<table width=100% height=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t\t\t\t\t\t<tr height=25 valign=top align=right><td><div style='padding-top:3px'>\t\t\t\t\r\n\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<span>");
      // Greeting row: the user html, localized hello, and links bound to the JavaScript functions
      // defined in the second script block.
      out.print(JspTools.getUserHtml(UserId));
      out.write(",&nbsp;");
      out.print(KBus.getLang("v.hello"));
      out.write("&nbsp;&nbsp;\r\n\t\t\t\t\t\t\t<a href='#' onclick='OpenPersonalConfig()'><img src='image/setting.gif' style='margin-bottom: -3px; width: 16px; height:16px;'></img> ");
      out.print(KBus.getLang("v.personalsetting"));
      out.write("</a></span>&nbsp;&nbsp;<span><a href='#' onclick='DoOpenProgram()'><img src='image/program.gif' style='margin-bottom: -3px; width: 16px; height:16px;'></img> ");
      out.print(KBus.getLang("v.program+v.download"));
      out.write("</a></span>\r\n\t\t\t\t\t\t\t<span><a href='#' onclick='OpenLanguage()'><img src='image/language.gif' style='margin-bottom: -3px; width: 16px; height:16px;'></img> ");
      out.print(KBus.getLang("v.language"));
      out.write("</a></span>&nbsp;&nbsp;\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t<span><a href='#' onclick='DoLogout()'><img src='image/logout.gif' style='margin-bottom: -3px; width: 16px; height:16px;'></img> ");
      out.print(KBus.getLang("v.logout"));
      // Writes the KWinMenu container that AddTopMenu fills on the client, then the body:
      // KSlider_Td holding the Navigation div and two split cells, only one visible at a time,
      // which doShowHideKSlider toggles together with the pane.
      out.write("</a></span>&nbsp;&nbsp;\r\n\t\t\t\t\t\t</div></td></tr>\r\n\t\t\t\t\t\t<tr valign=bottom><td>\r\n\t\t\t\t\t\t\t<div id='KWinMenu' class=\"KWin_MenuDiv\"></div>\r\n\t\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t</table>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t</td></tr>\r\n\r\n\t<tr id='KWin_SplitTr' height=2><td><div class='Menu_SplitLine'></div></td></tr>\r\n\t<tr id='KWin_SplitTr' height=2><td><div></div></td></tr>\r\n\r\n\r\n\t<tr id='KWin_ContextTr' valign=top><td>\t<!-- 内容区域 !-->\r\n\t\t<table id='Tb_Context' width=100% height=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'><tr>\r\n\t\t\t<td width=3px></td>\r\n\t\t\t\r\n\t\t\t<td id='KSlider_Td' style='width:220px; ' class='KWin_SliderTd'><!-- 左侧 KSlider 区域 !-->\r\n\t\t\t\t<div id='KSlider_Div' style='width:100%;height:100%;'>\r\n\t\t\t\t\t<div id='Navigation' style='width:100%;height:100%;'></div>\r\n\t\t\t\t</div>\r\n\t\t\t</td>\r\n\r\n\t\t\t<!-- 中间的分隔条, 可以用于控制左侧的内容显示与隐藏 !-->\r\n\t\t\t<td id='KSlider_Split_Hide' style='width:4px; '><img style='cursor:hand' onclick=\"doShowHideKSlider()\"; src='image/split-left.gif'></td>\r\n\t\t\t<td id='KSlider_Split_Show' style='display:none; width:4px;'><img style='cursor:hand' onclick=\"doShowHideKSlider()\"; src='image/split-right.gif'></td>\r\n");
      // TabPage_Body and TabPage_Control are the targets of TabPage_Init; the first ready handler,
      // outside Internet Explorer, sizes the content to document height minus header height minus
      // 10.
      out.write("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\r\n\t\t\t<td id='Body_Right'><!-- 右侧 KContext 区域 !-->\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0  width='100%' height='100%' style='table-layout:fixed'>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td id='Td_TabPage' class='KWin_ContextTd'>\r\n\t\t\t\t\t\t\t<div id=\"TabPage_Body\" style='width:100%; height: 100%;'></div>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr height=3><td><div></div></td></tr>\r\n\t\t\t\t\t<tr height=\"27px\" valign=bottom>\r\n\t\t\t\t\t\t<td height=\"27px\" width=\"100%\">\r\n\t\t\t\t\t\t\t<div id='TabPage_Control'>\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t</div>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t\t<td width=3px></td>\r\n\t\t</tr></table>\r\n\t</td></tr>\r\n</table>\r\n\r\n<!--\t这里放置其他的DIV内容 !-->\r\n<Div style=\"width:0;height:0;display:none;\" id='KWinOthers'>\r\n</Div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 调整页面各个区域的高度 ****/\r\n$(document).ready(function(){\r\n\tif( !$.browser.msie ){\r\n\t\t/** 对于FF，需要调整一下高度 ****/\r\n\t\tvar allHeight = $(document).height();\r\n\t\tvar headHeight = $(\"#KWin_HeaderTr\").height();\r\n\t\tvar contentHeight = parseInt(allHeight) - parseInt(headHeight) - 10;\r\n");
      // The tab body is made 27 pixels shorter than the content to leave room for the 27-pixel tab
      // bar row.
      out.write("\t\t$(\"#Tb_Context\").css(\"height\" , contentHeight);\r\n\t\t$(\"#KSlider_Td\").css(\"height\" , contentHeight);\r\n\t\t$(\"#Body_Right\").css(\"height\" , contentHeight);\r\n\t\t$(\"#Td_TabPage\").css(\"height\" , contentHeight-27);\t\t\r\n\t}\t\r\n});\r\n\r\n\r\n/** 加载底部的任务栏 ***/\r\n$(document).ready(function(){\r\n\t$(document).TabPage_Init(\"TabPage_Control\", \"TabPage_Body\", \"");
      out.print(KBus.getLang("v.close"));
      out.write("\", \"");
      out.print(KBus.getLang("v.close+v.all"));
      out.write("\");\t\r\n})\r\n\r\n/** 初始化左侧导航区 ***/\r\n$(document).ready(function(){\r\n\t$('#Navigation').Navigation_Init(true);\r\n})\r\n\r\n/*** 添加顶部菜单 ****/\r\n$(document).ready(function(){\r\n\t");
// Each menu id is resolved to its title, content page, navigation script and dependency model,
// plus whether this user may visit it.
if( MenuId != null ){for( int i=0; i<MenuId.length; i++ ){ 
String Id = MenuId[i];
String Title = (String)KBus.invoke("TopmenuModel", "getMenuName", new Object[]{ Id });
String Url = (String)KBus.invoke("TopmenuModel", "getMenuContentPage", new Object[]{ Id });
String JS = (String)KBus.invoke("TopmenuModel", "getMenuNavigatePage", new Object[]{ Id });
String Depend = (String)KBus.invoke("TopmenuModel", "getMenuDependModel", new Object[]{ Id });
boolean canVisit = (Boolean)KBus.invoke("TopmenuModel", "canVisitTopMenu", new Object[]{ UserId, Id });
// A menu is emitted only when it has no dependency model or that model is present, and the user
// may visit it or is the admin.
if( (Depend==null || Depend.length()<=0 || KBus.hasModel(Depend)) && (canVisit||isAdmin)){if( JS!=null && JS.length()>0 ){ 
      // With a navigation script, clicking the top menu expands its NAV_ section in the left pane
      // instead of opening a page.
      out.write("AddTopMenu('"+Id+"', '"+Title+"', \"$('#Navigation').Navigation_Expand('NAV_"+Id+"')\" ); \r\n");
 }else{ 
      // Without a navigation script, clicking opens the menu's content page in a tab titled with
      // the menu name.
      out.write("AddTopMenu('"+Id+"', '"+Title+"', \"KWin.Page_Open('"+Title+"', '"+Url+"')\"); \r\n");
}if( JS!=null && JS.length()>0 ){ 
      // The navigation section id is NAV_ plus the menu id, matching the Navigation_Expand call
      // emitted for the same menu above.
      out.write("$('#Navigation').Navigation_Add(\"NAV_"+Id+"\", \""+Title+"\", \""+JS+"\", \"KWin.Page_Open('"+Title+"', '"+Url+"')\"); \r\n");
}}}} 
      out.write("\r\n\r\n\t");
// The control panel entry is added after the configured menus, for users allowed by
// canVisitControlPanel or the admin.
if( (Boolean)KBus.invoke("TopmenuModel", "canVisitControlPanel", new Object[]{ UserId }) || isAdmin ){ 
      out.write("\r\n\t\t/*** 添加控制面板菜单 ****/\r\n\t\tAddTopMenu(\"Page_ControlPanel\", \"");
      out.print(KBus.getLang("v.controlpanel"));
      out.write("\", \"KWin.Page_Open( '");
      out.print(KBus.getLang("v.controlpanel"));
      out.write("', '/kass/basic/system/page_controlpanel.jsp')\", \"\");\r\n\t");
}
      out.write("\r\n\t\r\n\t/**** 打开默认页面或菜单 *******/\r\n\t");
 // These calls run in the same ready handler after every AddTopMenu call, so the Menu_ elements
 // OpenDefaultMenu searches already exist. A requested priority page takes precedence over the
 // default menu.
 if( priorityPageUrl==null || priorityPageUrl.length()==0 ){ 
      out.write("\r\n\t\t\tOpenDefaultMenu(\"");
      out.print(DefaultMenu);
      out.write("\");\r\n\t");
 }else{ 
      out.write("\r\n\t\t\tKWin.Page_Open(\"");
      // Both values come straight from the request and sit inside double-quoted JavaScript
      // strings, hence escapeJs.
      out.print(escapeJs(priorityPageTitle));
      out.write("\", \"");
      out.print(escapeJs(priorityPageUrl));
      out.write("\", \"\");\r\n\t");
}
      out.write("\r\n\t\r\n\t/** 设置是否隐藏左侧的 KSlider ***/\r\n\t");
 // Collapses the left pane at load; doShowHideKSlider also stores Desktop.HasNavigation as
 // "false", because the pane is visible at that moment.
 if( HideNav.equals("true") ){ 
      out.write("\r\n\t\tdoShowHideKSlider();\r\n\t");
 } 
      // AddTopMenu creates a one-row table on its first call and afterwards appends to that row a
      // cell with id Menu_ plus the menu id; these are function declarations in the same script
      // element, so they exist before the ready handlers run.
      out.write("\t\t\r\n});\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n/********* 添加菜单相关处理js isTopMenus参数作用：是否是从自定义顶级菜单而来******/\r\nfunction AddTopMenu(id, title, js){\t\r\n\t/*** 获取存放菜单DIV的对象 ****/\r\n\tvar MenuObj = $(\"#KWinMenu\");\r\n\t/*** 判断是否已经初始化初始化过菜单了 ******/\r\n\tvar MenuHtml = MenuObj.html();\r\n\t/*** 如果还没有初始化的则需要先添加一个table ****/\r\n\tvar Tr_Obj = \"\";\t\r\n\tif(MenuHtml==null || MenuHtml.length==0){\t\r\n\t\tvar ObjHtml = \"\";\r\n\t\tObjHtml += \"<table height=100% border=0 cellspacing=0 cellpadding=0>\";\r\n\t\tObjHtml += \"<tr>\";\r\n\t\tObjHtml += \"</tr>\";\r\n\t\tObjHtml += \"</table>\";\r\n\t\tTr_Obj = $(ObjHtml).appendTo(MenuObj).find(\"tr\").eq(\"0\");\t\t\r\n\t}else{\t\t\r\n\t\tTr_Obj=MenuObj.find(\"table\").eq(\"0\").find(\"tr\").eq(\"0\");\r\n\t}\t\r\n\t/**** 添加一个菜单项目 ****/\r\n\tvar MenuHtml = \"\";\t\r\n\tMenuHtml+= \"<td class='KWin_MenuDiv_Normal' id='Menu_\"+id+\"'>\";\t\r\n\tMenuHtml+= \t\"<table height=100% border=0 cellspacing=0 cellpadding=0>\";\r\n\tMenuHtml+= \t\t\"<tr>\";\r\n\tMenuHtml+= \t\t\t\"<td class='MenuLeft'></td> \";\r\n\tMenuHtml+= \t\t\t\"<td class='MenuCenter'>\"+title+\"</td>\";\r\n\tMenuHtml+= \t\t\t\"<td class='MenuRight'></td>\";\r\n\tMenuHtml+= \t\t\t\"<td></td>\";\r\n");
      // Mouseover records whether the item was already selected so mouseout keeps a clicked item
      // highlighted; click clears the previous selection and runs the menu's js string through
      // window.eval.
      out.write("\tMenuHtml+= \t\t\"</tr>\";\r\n\tMenuHtml+= \t\"</table>\";\r\n\tMenuHtml+= \"</td>\";\r\n\t\r\n\tvar td_Obj = $(MenuHtml).appendTo(Tr_Obj);\r\n\t\r\n\t/*** 以下是效果及事件处理 ****/\r\n\tvar mouseoverFn = function(){\r\n\t\tif( $(this).hasClass(\"KWin_MenuDiv_Selected\") ){\r\n\t\t\t$(this).attr(\"isSelectMenu\", 'true');\r\n\t\t}else{\r\n\t\t\t$(this).attr(\"isSelectMenu\", 'false');\r\n\t\t\t$(this).addClass(\"KWin_MenuDiv_Selected\").removeClass(\"KWin_MenuDiv_Normal\");\r\n\t\t}\r\n\t};\r\n\tvar mouseoutFn = function(){\r\n\t\tif( $(this).attr(\"isSelectMenu\")=='true' ){\r\n\t\t}else{\r\n\t\t\t$(this).addClass(\"KWin_MenuDiv_Normal\").removeClass(\"KWin_MenuDiv_Selected\");\r\n\t\t}\r\n\t};\r\n\t\r\n\tvar clickFn = function(){\r\n\t\tvar lastSelectMenu = MenuObj.find(\".KWin_MenuDiv_Selected\");\r\n\t\tlastSelectMenu.addClass(\"KWin_MenuDiv_Normal\").removeClass(\"KWin_MenuDiv_Selected\");\r\n\r\n\t\t$(this).attr(\"isSelectMenu\", 'true');\r\n\t\t//单击选中时，高亮显示样式\r\n\t\t//$(this).addClass(\"KWin_MenuDiv_Selected\").removeClass(\"KWin_MenuDiv_Normal\");\r\n\t\t\r\n\t\tif(js!=null && js.length>0){\t\t\t\r\n\t\t\twindow.eval( js );\r\n\t\t}\r\n\t};\r\n\t\r\n\ttd_Obj.bind(\"mouseover\", mouseoverFn);\r\n");
      // OpenDefaultMenu clicks Menu_ plus the given id, or the first menu when that id is absent
      // or empty; doShowHideKSlider saves the new visibility before toggling the pane and both
      // split cells.
      out.write("\ttd_Obj.bind(\"mouseout\", mouseoutFn);\r\n\ttd_Obj.bind(\"click\", clickFn);\t\t\r\n\r\n}\r\n\r\n/*** 设置某项为激活状态 ***/\r\nfunction OpenDefaultMenu(id){\r\n\tvar MenuObj = $(\"#KWinMenu\");\t\t\r\n\t/*** 设置该ID为选中状态 ****/\r\n\tvar MenuId= \"#Menu_\"+id;\r\n\tvar Obj = MenuObj.find(MenuId);\t\r\n\t/*** 执行该元素的click事件 ****/\t\r\n\tif(Obj.length>0){\t\t\r\n\t\tObj.trigger(\"click\");\r\n\t}else{\t\r\n\t\tif(MenuObj.find(\"[id^='Menu_']\").length>0){\t\t\r\n\t\t\tMenuObj.find(\"[id^='Menu_']\").eq(0).trigger(\"click\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 点击中间的分隔条时，动态显示或隐藏左侧的 KSlider ***/\r\nfunction doShowHideKSlider(){\r\n\tif($(\"#KSlider_Td\").is(\":hidden\")){\r\n\t\tKWin.setPersonalValue(\"Desktop.HasNavigation\", \"true\");\r\n\t}else{\r\n\t\tKWin.setPersonalValue(\"Desktop.HasNavigation\", \"false\");\r\n\t}\r\n\t$(\"#KSlider_Td\").toggle();\r\n\t$(\"#KSlider_Split_Show\").toggle();\r\n\t$(\"#KSlider_Split_Hide\").toggle();\r\n}\r\n</script>\r\n\r\n<script>\r\n/************** 顶部菜单栏中所对应的函数 *****************/\r\nfunction DoOpenProgram(){\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.program+v.download"));
      out.write("\", \"/kass/_PLUGIN/page_list_plugs.jsp\");\r\n}\r\nfunction OpenPersonalConfig(){\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.personalsetting"));
      out.write("\", \"/kass/basic/personal/personalconfig/page_personal_config.jsp\");\r\n}\r\nfunction OpenLanguage(){\r\n\tvar url = new KUrl(\"/kass/basic/personal/selectlanguage/page_select_language.jsp\");\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.language+v.select"));
      out.write("',url.toString(),280,210);\r\n}\r\nfunction DoLogout(){\r\n\twindow.location = \"/kass/basic/login/action_logout.jsp\";\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*** 加载其他的内容 -- 弹出消息 ***/\r\n");
 // When MessageModel is present, a hidden iframe loading the desktop message notice page is
 // appended to KWinOthers after the document is ready.
 if( KBus.hasModel("MessageModel") ){ 
      out.write("\r\n$(document).ready(function(){\t\t\r\n\t$(\"#KWinOthers\").append(\"<iframe src='/kass/units/message/desktop/page_desktop_message_notice.jsp' style='width:0;height:0;display:none;'></iframe>\");\r\n});\r\n");
 } 
      out.write("\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error discards buffered output where
      // possible and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory whether the request succeeded or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
