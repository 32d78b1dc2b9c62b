/*
 * Turns request parameters and stored text into markup and script for the pages, and writes the
 * message box shown after an action. getCallbackPara keeps only a single function call. htmlESC,
 * jsESC and Enter2BR prepare text for HTML, JS string literals and line breaks, and htmlDESC turns
 * named and numeric entities back into characters. getFileIconUrl picks an icon by file extension
 * when its image exists under the application path, and getKUrl appends URL-encoded parameters.
 * warn, error and both message overloads all write through box, which emits the scripts, the
 * message div and the buttons.
 */
package com.kass.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;

/** Helpers of the pages: parameters, escaping, icons, URLs and the message boxes. */
public class JspTools {

    /**
     * Gives the raw value, or null when the parameter is absent; the pages map null to ""
     * themselves.
     */
    public static String getPara(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }

    /**
     * A script that a dialog runs in its opener when it is done (Tx_SelectJs and the like). Its callers
     * send a call of one of their functions with at most one literal argument, as "f()", "f(true)" or
     * "f('x');", and only such a call is kept: any other text gives "". A missing parameter stays null.
     */
    public static String getCallbackPara(HttpServletRequest request, String name) {
        // String.matches needs the whole text to match, so "f('a b');" is kept but "f('a'); g()"
        // gives "". The literal's character class excludes both quote and backslash, so the
        // argument cannot end the literal early.
        String js = request.getParameter(name);
        return js == null || js.matches("\\s*[A-Za-z_$][\\w$]*\\(\\s*(true|false|\\d+|'[^'\\\\]*')?\\s*\\)\\s*;?\\s*") ? js : "";
    }

    /**
     * Spaces and line breaks are escaped too, so the result stays on one line and fits unquoted
     * attributes: "a b" becomes "a&#32;b". Null gives "".
     */
    public static String htmlESC(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case ' ': sb.append("&#32;"); break;
                case '\\': sb.append("&#92;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\n': sb.append("&#10;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Decodes only the five named entities, nbsp (as a plain space) and decimal or hex character
     * references; anything else is copied as it stands, so "&lt;b&gt;&foo;" gives "<b>&foo;".
     */
    public static String htmlDESC(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            // The ';' must come within 10 characters of the '&', so a long run such as "&this is
            // text; ..." is never taken as an entity.
            if (end > i && end - i <= 10) {
                String e = s.substring(i + 1, end);
                String r = null;
                if (e.equals("amp")) r = "&";
                else if (e.equals("lt")) r = "<";
                else if (e.equals("gt")) r = ">";
                else if (e.equals("quot")) r = "\"";
                else if (e.equals("apos")) r = "'";
                else if (e.equals("nbsp")) r = " ";
                else if (e.matches("#\\d+")) r = String.valueOf((char) Integer.parseInt(e.substring(1)));
                else if (e.matches("#[xX][0-9a-fA-F]+")) r = String.valueOf((char) Integer.parseInt(e.substring(2), 16));
                // With no match, only the '&' itself is copied and scanning resumes at the next
                // character, so the rest of an unknown entity is kept literally.
                if (r != null) {
                    sb.append(r);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Output is meant for a JS string literal in either quote style. U+2028 and U+2029 are escaped
     * because they end a line in JavaScript source.
     */
    public static String jsESC(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                // Only a '/' right after '<' is escaped, so "a</script>" gives "a<\/script>" and
                // cannot close the surrounding script element.
                case '/': sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The entity forms written by htmlESC for CR and LF are first turned back into line breaks.
     * Each CRLF then becomes a single <br>, because "\r\n" is replaced before "\n" and "\r".
     * Example: "a&#13;&#10;b" gives "a\nb", then "a<br>b".
     */
    public static String Enter2BR(String s) {
        if (s == null) return "";
        return s.replace("&#13;&#10;", "\n").replace("&#10;", "\n").replace("&#13;", "\n")
            .replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
    }

    /** The user's display name as HTML, without any quote, so that it fits in JS literals too. */
    public static String getUserHtml(String userId) {
        if (userId == null || userId.length() == 0) return "";
        String name = null;
        try {
            // Any failure of the lookup, like an empty nick name, falls back to showing the user
            // id.
            name = (String) KBus.invoke("UserModel", "getUserNickName", new Object[] {userId});
        } catch (Exception e) {
            name = null;
        }
        if (name == null || name.length() == 0) name = userId;
        // The title attribute is unquoted, so each character outside letters, digits and _ . @ -
        // becomes '_': "a b'c" gives "a_b_c".
        String title = userId.replaceAll("[^A-Za-z0-9_.@-]", "_");
        return "<span class=KUser title=" + title + ">" + htmlESC(name) + "</span>";
    }

    public static String getFileIconUrl(String path) {
        return icon(path, "icon");
    }

    public static String getFileIconUrl_Big(String path) {
        return icon(path, "icon_big");
    }

    /**
     * An empty path or "/" gives the folder icon. The extension is lowercased and stripped to
     * [a-z0-9_], so "x.PDF" looks for pdf.gif on disk and falls back to file.gif when that image
     * is missing.
     */
    private static String icon(String path, String folder) {
        String base = "/kass/basic/file/image/" + folder + "/";
        if (path == null || path.length() == 0 || path.equals("/")) return base + "fold.gif";
        String ext = KStringTools.getFileExt(path).toLowerCase().replaceAll("[^a-z0-9_]", "");
        if (ext.length() > 0 && new File(KBus.getAppPath() + "/basic/file/image/" + folder + "/" + ext + ".gif").isFile()) {
            return base + ext + ".gif";
        }
        return base + "file.gif";
    }

    /**
     * The first separator is '?' unless the URL already has one. A row with only a key gives
     * "key=", and null params add nothing. Example: "/a.jsp?x=1" with {{"n","a b"}} gives
     * "/a.jsp?x=1&n=a+b".
     */
    public static String getKUrl(String url, String[][] params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        for (int i = 0; params != null && i < params.length; i++) {
            sb.append(sep).append(encode(params[i][0])).append('=').append(encode(params[i].length > 1 ? params[i][1] : null));
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * The JVM must support UTF-8, so the checked exception is rethrown unchecked.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * URLEncoder writes a space as '+', which becomes "%20" here. A literal '+' in the name is
     * already "%2B" and stays as it is.
     */
    public static String getDownloadFileName(String name) {
        return encode(name).replace("+", "%20");
    }

    /**
     * msg goes into the box as HTML unchanged, so the caller escapes any plain text.
     */
    public static void warn(JspWriter out, String msg) throws IOException {
        box(out, "KWarn", msg, false, "", "");
    }

    /**
     * The throwable is logged with its context. Its message, or its class name when the message is
     * null, is escaped before it is shown.
     */
    public static void error(JspWriter out, Throwable e, Object... context) throws IOException {
        KLog.error(e, context);
        String msg = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
        box(out, "KError", htmlESC(msg), false, "", "");
    }

    public static void message(JspWriter out, String msg, boolean refreshOpener) throws IOException {
        box(out, "KMessage", msg, refreshOpener, "", "");
    }

    public static void message(JspWriter out, String msg, boolean refreshOpener, String buttonsHtml, String js) throws IOException {
        box(out, "KMessage", msg, refreshOpener, buttonsHtml, js);
    }

    /**
     * Global.js comes first because the written script uses KWin. The caller's js follows
     * doCloseMessage, so it can call or replace that function.
     */
    private static void box(JspWriter out, String cls, String msg, boolean refresh, String buttons, String js) throws IOException {
        out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
        out.write("<script>\r\n");
        // refresh: the opener reloads whenever this dialog is closed, also by buttons of the page that close it themselves
        if (refresh) out.write("(function(){ var close = KWin.Dialog_Close; KWin.Dialog_Close = function(w){\r\n"
            + "\tif(w===window){ try{ KWin.Dialog_GetParent(window).location.reload(); }catch(e){} }\r\n\tclose(w);\r\n}; })();\r\n");
        // outside a dialog: back to the form its own frame came from; a page its tab (or frame's page) opened closes its tab
        out.write("function doCloseMessage(){\r\n\tif(KWin.Dialog_IsExist(window)) KWin.Dialog_Close(window);\r\n"
            + "\telse if(parent===window || (document.referrer.length>0 && document.referrer!=parent.location.href.split('#')[0])) history.back();\r\n"
            + "\telse KWin.Page_Close(window);\r\n}\r\n");
        if (js != null) out.write(js);
        out.write("\r\n</script>\r\n");
        // A null msg gives an empty div.
        out.write("<div class='" + cls + "' style='padding:10px;'>" + (msg == null ? "" : msg) + "</div>\r\n");
        out.write("<div style='text-align:right;padding:5px;'>");
        // A non-empty buttons string replaces the default close button completely.
        if (buttons != null && buttons.length() > 0) out.write(buttons);
        else out.write("<button id='Bt_Close' onclick='doCloseMessage()'>" + KBus.getLang("v.close") + "</button>");
        out.write("</div>\r\n");
    }
}
