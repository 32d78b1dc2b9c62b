/*
 * Renders an HTML page whose inline script builds a navigation panel of detail tabs for the file
 * or directory named by the Tx_Path request parameter. _jspService first queries KBus models for
 * the path's kind, the user's last chosen tab and per-tab item counts. It then writes script that
 * adds one Navigation entry per available model, appending a count to a title only when it is
 * positive. Directories get a basic tab plus optional category and linked-process tabs; files also
 * get version, attachment, linked-file and remark tabs. The script reopens the remembered tab and
 * stores each new choice, and escapeJs guards every path and tab id placed inside script string
 * literals.
 */
package org.apache.jsp.basic.file.details;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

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

public final class page_005fdetail_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static factory shared by every instance; it supplies the per-request page context and the
   * application context used in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Caches the expression factory from the JSP application context and the annotation processor
    // stored as a context attribute under its class name.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for output inside a double-quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // Null is returned unchanged rather than turned into an empty string.
    if (value == null) return null;
    // The input length is the starting capacity because escaping only ever adds characters.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '&': sb.append("\\u0026"); break;
        // Raw CR and LF would end a JavaScript string literal, so they are written as escape
        // sequences.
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
      // The content type with its charset is set before the page context creates the writer, so
      // output is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean no error page URL, a session is required, an 8192-byte buffer and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Tx_Path is the single key passed to every later model call and embedded in each tab URL.
	String Tx_Path 			= JspTools.getPara(request, "Tx_Path");
	
	// The isDir result chooses between the directory and file layouts and which personal parameter
	// holds the last tab.
	boolean Exist_Dir 		= (boolean)KBus.invoke("PublicFileModel","isDir",	new Object[]{Tx_Path});
	boolean Exist_SecretFile 	= false;
	// When SecretFileModel is present, the parent folder of the path is checked; a secret folder
	// switches the version tab to a different list page.
	if( KBus.hasModel("SecretFileModel") ){
		String secret_folder = KStringTools.getParentPath( Tx_Path );
		Exist_SecretFile = (boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{secret_folder} );
	}

	String LastNavigationId = "";
	// Directories and files keep separate keys, the same ones doSelectNav writes back, so each
	// kind remembers its own last tab.
	if( Exist_Dir ){
		LastNavigationId = (String)KBus.invoke("UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(),"File.DetailNavigationId_Dir"} );
	}else{
		LastNavigationId = (String)KBus.invoke("UserModel","getPersonalParameter", new Object[]{KBus.getThreadUserId(),"File.DetailNavigationId_File"} );
	}

	// The script falls back to the document height when this value is negative.
	int TotalHeight = KStringTools.toInt( JspTools.getPara(request,"I_TotalHeight" ));
	
	// ExtPropCount sums category properties, categories and metadata keys; for example 2
	// properties, 1 category and 3 metadata keys give 6, shown as "(6)". A null array adds
	// nothing.
	int ExtPropCount = 0;
	if( KBus.hasModel("CategoryModel") ){
		String[] properties = (String[])KBus.invoke( "CategoryModel", "getFileProperties", new Object[]{Tx_Path} );
		if( properties!=null ) 	ExtPropCount+=properties.length;
		String[] categories = (String[])KBus.invoke( "CategoryModel", "getFileCategories", new Object[]{Tx_Path} );
		if( categories!=null ) ExtPropCount+=categories.length;		
	}

	// Metadata keys are counted even without CategoryModel, so the file layout's metadata tab
	// still gets a count.
	String[] metaKeys 	= (String[])KBus.invoke("PublicFileModel","getMetaKeys", new Object[]{Tx_Path} );
	if( metaKeys != null ) ExtPropCount+=metaKeys.length;
	
	String version 		= (String)KBus.invoke( "PublicFileModel","getVersion",new Object[]{Tx_Path} );
	int VersionCount 	= 0;
	// Each number from 1 up to the current version is probed with isVersion and only existing ones
	// are counted; with version "3" where only 1 and 3 exist, VersionCount is 2. A value of zero
	// or less skips the loop and leaves 0.
	int int_version 	= KStringTools.toInt( version );
	for( int index =1 ; index<=int_version; index ++ ){
		if( (boolean)KBus.invoke( "PublicFileModel", "isVersion", new Object[]{ Tx_Path, String.valueOf(index) } ))
			VersionCount ++;
	}

	// This count and the ones after it stay 0 when the model is absent or returns null; each is
	// rendered only under the same hasModel check.
	int LinkFileCount = 0;
	if( KBus.hasModel("FileLinkModel") ){
		String ResultSet[] = (String[])KBus.invoke("FileLinkModel","getLinkFiles",new Object[]{Tx_Path} );
		if( ResultSet!= null )
			LinkFileCount = ResultSet.length;
	}
	
	int AttachmentCount = 0;
	if( KBus.hasModel("FileAttachmentModel") ){
		String ResultSet[] = (String[])KBus.invoke("FileAttachmentModel","getAttachments",new Object[]{Tx_Path} );
		if( ResultSet!= null )
			AttachmentCount = ResultSet.length;
	}
	
	int RemarkCount 	= 0;
	if( KBus.hasModel("FileRemarkModel") ){ 
		// Remarks come back as rows of fields, so the count is the number of rows.
		String[][] ResultSet = (String[][])KBus.invoke("FileRemarkModel","getFileRemark",new Object[]{Tx_Path} );
		if( ResultSet!= null )
			RemarkCount = ResultSet.length;
	}
	
	int LinkProcessCount = 0;
	if( KBus.hasModel("WorkflowModel") ){
		String ResultSet[] = (String[])KBus.invoke("WorkflowModel","getLinkProcessesOfFile",new Object[]{Tx_Path} );
		if( ResultSet!= null )
			LinkProcessCount = ResultSet.length;
	}
	
	
	
  // The script first resolves the height and initializes Navigation, and only after that adds the
  // tab entries.
  out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Navigation.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id='Navigation' class='KColor_BD_L1' style='width:100%;height:100%; border-style:solid; border-left-width:1px; border-top-width:1px;'></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** \u521d\u59cb\u5316\u5de6\u4fa7\u5bfc\u822a\u533a ***/\r\n$(document).ready(function(){\r\n\tvar TotalHeight = ");
      out.print( TotalHeight );
      out.write(";\r\n\tif(TotalHeight<0)\r\n\t\tTotalHeight = $(document).height();\t\r\n\t$('#Navigation').Navigation_Init(true, TotalHeight);\r\n\t");

		// Directory layout: the basic tab always, then category and linked-process tabs only when
		// their models exist.
		if( Exist_Dir ){
		
	
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/basic/file/details/property/page_basic_prop.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t$('#Navigation').Navigation_Add(\"NAV_Basic\", \"");
      out.print( KBus.getLang("v.basicprop") );
      out.write("\", url.toString(), \"doSelectNav('NAV_Basic')\");\r\n\t\t\r\n\t\t");

			if( KBus.hasModel("CategoryModel") ){
			
      out.write("\r\n\t\t\tvar url = new KUrl(\"/kass/basic/file/details/property/page_ext_prop.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\tvar prop_title = \"");
      out.print( KBus.getLang("v.extprop") );
      out.write("\";\r\n\t\t\t");

				// The count suffix is added only when positive, so zero leaves the plain title.
				if( ExtPropCount>0 ){
			
      out.write("\r\n\t\t\t\tprop_title+=\"(");
      out.print( ExtPropCount );
      out.write(")\";\r\n\t\t\t");

			 	}
			 
      out.write("\t\t\t\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_CategoryProp\", prop_title, url.toString(),  \"doSelectNav('NAV_CategoryProp')\");\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\t\t");

			if( KBus.hasModel("WorkflowModel") ){
			
      out.write("\r\n\t\t\tvar link_title = \"");
      out.print( KBus.getLang("v.link+v.process") );
      out.write("\";\r\n\t\t\t");

				if( LinkProcessCount>0 ){
			
      out.write("\r\n\t\t\t\tlink_title+=\"(");
      out.print( LinkProcessCount );
      out.write(")\";\r\n\t\t\t");

			 	}
			 
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/basic/file/details/property/page_link_process.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_LinkProcess\", link_title, url.toString(), \"doSelectNav('NAV_LinkProcess')\");\r\n\t\t");

			}
			
      out.write("\r\n\r\n\t");

 		}else{
 		
      // File layout: the basic tab, an always-present property tab and version tab, then optional
      // model tabs.
      out.write("\r\n\t\t\r\n\t\tvar url = new KUrl(\"/kass/basic/file/details/property/page_basic_prop.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t$('#Navigation').Navigation_Add(\"NAV_Basic\", \"");
      out.print( KBus.getLang("v.basicprop") );
      // The property tab URL is built unconditionally here because the tab is always added; only
      // its title depends on CategoryModel.
      out.write("\", url.toString(), \"doSelectNav('NAV_Basic')\");\r\n\t\t\r\n\t\tvar url = new KUrl(\"/kass/basic/file/details/property/page_ext_prop.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t");

			if( KBus.hasModel("CategoryModel") ){
			
      out.write("\r\n\t\t\tvar prop_title = \"");
      out.print( KBus.getLang("v.extprop") );
      out.write("\";\r\n\t\t\t");

				if( ExtPropCount>0 ){ 
			
      out.write("\r\n\t\t\t\tprop_title+=\"(");
      out.print( ExtPropCount );
      out.write(")\";\r\n\t\t\t");

			 	}
			 
      out.write("\r\n\t\t");

			}else{
			
      // Without CategoryModel the tab uses the metadata label and ExtPropCount holds only the
      // metadata key count.
      out.write("\r\n\t\t\tvar prop_title = \"");
      out.print( KBus.getLang("v.metaprop") );
      out.write("\";\r\n\t\t\t");

				if( ExtPropCount>0 ){ 
			
      out.write("\r\n\t\t\t\tprop_title+=\"(");
      out.print( ExtPropCount );
      out.write(")\";\r\n\t\t\t");

			 	}
			 
      out.write("\r\n\t\t");

			}
			
      // The property tab is added for every file, whichever title was chosen above.
      out.write("\r\n\t\t$('#Navigation').Navigation_Add(\"NAV_CategoryProp\", prop_title, url.toString(),  \"doSelectNav('NAV_CategoryProp')\");\r\n\t\t\r\n\t\t\r\n\t\tvar version_title = \"");
      out.print( KBus.getLang("v.version+v.list") );
      out.write("\";\r\n\t\t");

			if( VersionCount>0 ){
			
      out.write("\r\n\t\t\tversion_title+=\"(");
      out.print( VersionCount );
      out.write(")\";\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\t\t");

			// The secret-folder check from earlier picks which version list page the tab opens.
			if( Exist_SecretFile ){
			
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/units/secretfile/details/property/page_version_list.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t\r\n\t\t");

			}else{
			
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/basic/file/details/property/page_version_list.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t");

			}
			
      // The version tab is always added for files, with or without a count.
      out.write("\r\n\t\t$('#Navigation').Navigation_Add(\"NAV_Version\", version_title, url.toString(), \"doSelectNav('NAV_Version')\");\r\n\t\t\r\n\t\t");

			if( KBus.hasModel("FileAttachmentModel") ){
			
      out.write("\r\n\t\t\tvar attachment_title = \"");
      out.print( KBus.getLang("v.attachment") );
      out.write("\";\r\n\t\t\t");

				if( AttachmentCount > 0 ){
			
      out.write("\r\n\t\t\t\tattachment_title+=\"(");
      out.print( AttachmentCount );
      out.write(")\";\r\n\t\t\t");

				}
			
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/basic/file/details/property/page_attachment.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_Attachment\", attachment_title,url.toString(), \"doSelectNav('NAV_Attachment')\");\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\r\n\t\t");

			if( KBus.hasModel("FileLinkModel") ){
			
      out.write("\r\n\t\t\tvar link_title = \"");
      out.print( KBus.getLang("v.link+v.file") );
      out.write("\";\r\n\t\t\t");

				if( LinkFileCount > 0 ){
			
      out.write("\r\n\t\t\t\tlink_title+=\"(");
      out.print( LinkFileCount );
      out.write(")\";\r\n\t\t\t");

				}
			
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/basic/file/details/property/page_link_file.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_LinkFile\", link_title, url.toString(), \"doSelectNav('NAV_LinkFile')\");\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\t\t");

			if( KBus.hasModel("WorkflowModel") ){
			
      out.write("\r\n\t\t\tvar link_title = \"");
      out.print( KBus.getLang("v.link+v.process") );
      out.write("\";\r\n\t\t\t");

				if( LinkProcessCount>0 ){
			
      out.write("\r\n\t\t\t\tlink_title+=\"(");
      out.print( LinkProcessCount );
      out.write(")\";\r\n\t\t\t");

			 	}
			 
      out.write("\r\n\t\t\tvar url= new KUrl(\"/kass/basic/file/details/property/page_link_process.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_LinkProcess\", link_title, url.toString(), \"doSelectNav('NAV_LinkProcess')\");\r\n\t\t");

			}
			
      out.write("\r\n\t\t\t\t\r\n\t\t");

			if( KBus.hasModel("FileRemarkModel") ){
			
      out.write("\r\n\t\t\tvar remark_title = \"");
      out.print( KBus.getLang("v.remark") );
      out.write("\";\r\n\t\t\t");

				if( RemarkCount>0 ){
			
      out.write("\r\n\t\t\t\tremark_title+=\"(");
      out.print( RemarkCount );
      out.write(")\";\r\n\t\t\t");

				}
			
      out.write("\r\n\t\t\tvar url = new KUrl(\"/kass/basic/file/details/property/page_remark.jsp\");\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs( Tx_Path ) );
      out.write("\");\r\n\t\t\t$('#Navigation').Navigation_Add(\"NAV_Remark\", remark_title, url.toString(), \"doSelectNav('NAV_Remark')\");\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\t");

 		}
 		
      out.write("\r\n\t\r\n\t");
 // A stored id reopens that tab; a null or empty one falls back to NAV_Basic, which both layouts
 // always add.
 if( LastNavigationId!= null && LastNavigationId.length()>0 ){ 
      out.write("\r\n\t\t$('#Navigation').Navigation_Expand(\"");
      out.print( escapeJs( LastNavigationId ) );
      out.write("\");\r\n\t");
 }else{
      out.write("\r\n\t\t$('#Navigation').Navigation_Expand(\"NAV_Basic\");\t/** \u9ed8\u8ba4\u663e\u793a\u57fa\u672c\u5c5e\u6027\u9009\u9879\u5361 ***/\r\n\t");
 }
      // LastSelectNav starts at the stored id so that reselecting the same tab does not rewrite
      // the personal value.
      out.write("\r\n});\r\n\r\n/** \u8bb0\u4f4f\u6700\u540e\u4e00\u6b21\u9009\u62e9\u7684 NAV \u5bfc\u822a\u9875\u9762 ***/\r\nvar LastSelectNav = \"");
      out.print( escapeJs( LastNavigationId ) );
      out.write("\";\r\nfunction doSelectNav( NavId ){\r\n\tif(LastSelectNav!=NavId){\r\n\t\t");
 // The key written by the script is chosen on the server and matches the key read for this path's
 // kind.
 if( Exist_Dir ){ 
      out.write("\r\n\t\t\tKWin.setPersonalValue(\"File.DetailNavigationId_Dir\", NavId);\r\n\t\t");
 }else{ 
      out.write("\r\n\t\t\tKWin.setPersonalValue(\"File.DetailNavigationId_File\", NavId);\r\n\t\t");
 } 
      out.write("\r\n\t\tLastSelectNav = NavId;\r\n\t}\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other throwable clears unflushed buffered
      // output and is handed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released in every case, including after an exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
