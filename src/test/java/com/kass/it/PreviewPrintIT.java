/*
 * Integration tests for previewing and printing files, driven as the browser would through
 * KassClient sessions for the administrator and a plain user without rights. Files are uploaded
 * through FileAttachmentIT.upload; each test then follows the chain from the row-menu detail to
 * the preview host page, the content frame's redirect (read by viewer), and the viewer page. The
 * converted output that a viewer names in Tx_URI is read back without login through fetch and uri
 * and compared with the upload, byte for byte for images or by size for print JPEGs. open maps the
 * /kass URLs found in pages onto KassClient paths, so URLs scraped by find can be requested
 * directly.
 */
package com.kass.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J121-J123: preview a file from its row menu (host page, toolbar frame, content frame redirected to the converted
 * output), the image and HTML viewers, and the print page. Files enter the tree through the upload dialog.
 */
public class PreviewPrintIT {

    private static KassClient admin;
    private static KassClient plain;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        String id = "pp" + System.nanoTime();
        // Creates the plain user through the create-user action with every form field posted; the
        // Organization group alone gives no preview or print right.
        open(admin, "/basic/system/user/operation_create_user/action_create_user.jsp", "Pk_UserId", id, "Tx_Password", "pw",
            "Tx_AddGroup", "Organization", "Tx_AddRole", "", "Tx_UserName", "Plain", "Tx_Email", "", "Tx_Phone", "",
            "B_IsActive", "true", "B_CanModifyPasswd", "true");
        plain = KassClient.login(id, "pw");
    }

    private static byte[] png(int w, int h, int rgb) throws Exception {
        // Every pixel gets the same ARGB colour; tests compare the encoded bytes with what the
        // server serves back.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** The bytes the web server sends for a path under the host (no login needed for converted output). */
    private static byte[] fetch(String hostPath) throws Exception {
        // hostPath starts with "/", so resolving it against BASE replaces BASE's path and keeps
        // its scheme, host and port.
        URL base = new URL(KassClient.BASE);
        try (InputStream in = new URL(base, hostPath).openStream()) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
            return o.toByteArray();
        }
    }

    /** A page named by a URL that starts with /kass, as the browser requests it; escaped spaces read as spaces. */
    private static String open(KassClient c, String kassUrl, String... params) throws Exception {
        // "/kass/units/x" loses its first five characters to become "/units/x", the form
        // KassClient.get takes; other paths pass unchanged.
        return c.get(kassUrl.startsWith("/kass/") ? kassUrl.substring(5) : kassUrl, params).replace("&#32;", " ");
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // A failed match fails the test with the whole page as message; otherwise the first group
        // is returned.
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The viewer URL that the content frame of the preview redirects to. */
    private static String viewer(KassClient c, String path, String... version) throws Exception {
        // An empty Tx_Version asks for the current version; passing "1" asks for the first one.
        String content = c.get("/units/preview/page_content.jsp", "Tx_Path", path, "Tx_Version", version.length > 0 ? version[0] : "");
        assertTrue(content, content.contains("window.parent.showContent();"));
        return find(content, "window.location=\"(/kass/units/preview/viewer/[^\"]+)\"");
    }

    private static String uri(String viewerUrl) throws Exception {
        // The Tx_URI value ends at &, an apostrophe or a quote and is URL-decoded; it names the
        // folder of converted output to which page files such as 1.png are appended.
        return URLDecoder.decode(find(viewerUrl, "Tx_URI=([^&'\"]+)"), "UTF-8");
    }

    @Test
    public void previewAnImageFromTheRowMenuAndEachVersion() throws Exception {
        byte[] red = png(30, 20, 0xffff0000), blue = png(30, 20, 0xff0000ff);
        String path = FileAttachmentIT.upload(admin, "pic.png", red);
        String menu = open(admin, "/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", path);
        // The row menu's file detail must report both the right to preview and support for the
        // type.
        assertTrue(menu, menu.contains("\"canPreviewFile\":\"true\",\"isSupportPreview\":\"true\""));
        String tab = open(admin, "/units/preview/page_main.jsp", "Tx_Path", path);
        // The tab page embeds the frame variant of the same page (B_IsFrame=true); &amp; is turned
        // back into & before the URL is requested.
        String inner = find(tab, "src='(/kass/units/preview/page_main.jsp\\?[^']+B_IsFrame=true)'").replace("&amp;", "&");
        String host = open(admin, inner);
        assertTrue(host, host.contains("id='IFrame_viewer_config' src='/kass/units/preview/iframe_viewer_config.jsp?Tx_Path=")
            && host.contains("B_IsPublicFile=true") && host.contains("src='/kass/units/preview/page_content.jsp?Tx_Path="));
        assertTrue(host.contains("function showContent()") && host.contains("function adjustHieght()") && host.contains("function showToolbar(combine)"));

        String url = viewer(admin, path);
        assertTrue(url, url.startsWith("/kass/units/preview/viewer/page_images.jsp?Tx_URI="));
        String images = open(admin, url);
        assertTrue(images, images.contains("imageMap.put( \"1\",\"1.png\")") && images.contains("if(!isNaN(pageIndex)){"));
        assertTrue(images.contains("onclick='doZoomin()' title='Zoom Out'") && images.contains("onclick='doZoomout()' title='Zoom In'"));
        // The first image page of the converted output is the uploaded PNG, byte for byte.
        assertArrayEquals(red, fetch(uri(url) + "/1.png"));

        open(admin, "/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        // Posting the same name into "/" after reopening the dialog adds version 2 with blue
        // pixels.
        admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", path.substring(1), blue);
        // Without a version the viewer shows the newest upload (blue); with "1" it still shows the
        // first (red).
        assertArrayEquals(blue, fetch(uri(viewer(admin, path)) + "/1.png"));
        assertArrayEquals(red, fetch(uri(viewer(admin, path, "1")) + "/1.png"));
        // The file appears in the administrator's operation list filtered by I_Type 26, with a
        // page limit large enough for one page.
        String log = open(admin, "/basic/file/desktop/page_user_operation_file.jsp", "I_Type", "26", "I_PageLimit", "100000");
        assertTrue(log.contains(path.substring(1)));
    }

    @Test
    public void previewIsRefusedForOtherTypesMissingVersionsAndWithoutTheRight() throws Exception {
        String doc = FileAttachmentIT.upload(admin, "w.doc", new byte[] {1});
        String text = FileAttachmentIT.upload(admin, "t.txt", new byte[] {1});
        // A .doc file is refused, version 7 of a one-version file does not exist, and the plain
        // user lacks the right.
        assertTrue(open(admin, "/units/preview/page_content.jsp", "Tx_Path", doc).contains("Unable to preview this file"));
        assertTrue(open(admin, "/units/preview/page_content.jsp", "Tx_Path", text, "Tx_Version", "7").contains("The path does not exist"));
        assertTrue(open(plain, "/units/preview/page_content.jsp", "Tx_Path", text).contains("You do not have sufficient permission"));
        assertTrue(open(admin, "/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", doc).contains("\"isSupportPreview\":\"false\""));
        // The check goes by extension regardless of case: .JPEG passes, .pdf fails, and a name
        // without a dot fails.
        assertEquals("true", open(admin, "/units/preview/ajax/ajax_check_canpreview.jsp", "Tx_Path", "/a/B.JPEG"));
        assertEquals("false", open(admin, "/units/preview/ajax/ajax_check_canpreview.jsp", "Tx_Path", "/a/b.pdf"));
        assertEquals("false", open(admin, "/units/preview/ajax/ajax_check_canpreview.jsp", "Tx_Path", "/a/txt"));
    }

    @Test
    public void textAndHtmlShowAsHtmlInTheChosenEncoding() throws Exception {
        // The text holds <, > and & so escaping can be checked; é takes two bytes in UTF-8.
        String text = FileAttachmentIT.upload(admin, "n.txt", "caf\u00e9 <b>&".getBytes(StandardCharsets.UTF_8));
        String url = viewer(admin, text);
        assertTrue(url, url.startsWith("/kass/units/preview/viewer/page_html.jsp?Tx_URI="));
        String page = open(admin, url, "Tx_Encode", "UTF-8");
        assertTrue(page, page.contains("new KUrl(\"/kass/units/preview/viewer/page_html2.jsp\")"));
        String utf8 = open(admin, "/units/preview/viewer/page_html2.jsp", "Tx_URI", uri(url), "Tx_Encode", "UTF-8");
        assertTrue(utf8, utf8.contains("caf\u00e9 &lt;b&gt;&amp;</pre>") && utf8.contains("body{\r\n\t\tdisplay:none"));
        // The two UTF-8 bytes of é read as ISO-8859-1 become Ã and ©.
        assertTrue(open(admin, "/units/preview/viewer/page_html2.jsp", "Tx_URI", uri(url), "Tx_Encode", "ISO-8859-1").contains("caf\u00c3\u00a9"));
        // A request with Tx_Encode stores the encoding for the user, so the next page_html2 call
        // without Tx_Encode uses ISO-8859-1.
        open(admin, url, "Tx_Encode", "ISO-8859-1");   // the viewer keeps the choice as the user's own
        assertTrue(open(admin, "/units/preview/viewer/page_html2.jsp", "Tx_URI", uri(url)).contains("caf\u00c3\u00a9"));
        // Restores UTF-8 as the stored choice so it does not carry into the administrator's later
        // requests.
        open(admin, url, "Tx_Encode", "UTF-8");

        String html = FileAttachmentIT.upload(admin, "h.html",
            "<html><body><h1>Head</h1><script>alert(1)</script><p onclick=\"x()\">para</p></body></html>".getBytes(StandardCharsets.UTF_8));
        String shown = open(admin, "/units/preview/viewer/page_html2.jsp", "Tx_URI", uri(viewer(admin, html)), "Tx_Encode", "UTF-8");
        assertTrue(shown, shown.contains("<h1>Head</h1>") && shown.contains("<p>para</p>"));
        // The HTML viewer keeps markup such as h1 and p but strips script elements and event
        // attributes.
        assertFalse(shown.contains("alert(1)") || shown.contains("onclick"));
        // A Tx_URI outside the converted output is answered as a missing path.
        assertTrue(open(admin, "/units/preview/viewer/page_html2.jsp", "Tx_URI", "/kass/WEB-INF/web.xml").contains("The path does not exist"));
    }

    @Test
    public void printImagesAndTextFromTheRowMenu() throws Exception {
        String path = FileAttachmentIT.upload(admin, "p.png", png(12, 8, 0x80ff0000));
        assertTrue(open(admin, "/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", path).contains("\"canPrintFile\":\"true\",\"isSupportPrint\":\"true\""));
        String page = open(admin, "/units/print/page_preview.jsp", "Tx_Path", path);
        String url = find(page, "src='(/kass/units/print/viewer/page_images.jsp\\?Tx_URI=[^']+)'");
        String pager = open(admin, url);
        // The print pager maps page 1 to a JPEG and retries printing while images load.
        assertTrue(pager, pager.contains("imageMap.put( \"1\",\"1.jpg\")") && pager.contains("waitLoadTimes++;\r\n\t\t\t\twaitPrint(html);"));
        BufferedImage jpg = ImageIO.read(new ByteArrayInputStream(fetch(uri(url) + "/1.jpg")));
        // The 12 by 8 PNG comes back as a JPEG with the same width and height.
        assertEquals(12, jpg.getWidth());
        assertEquals(8, jpg.getHeight());

        String text = FileAttachmentIT.upload(admin, "q.txt", "print me".getBytes(StandardCharsets.UTF_8));
        // For text the print page frames a printable copy; &amp; is unescaped before the request.
        String framed = find(open(admin, "/units/print/page_preview.jsp", "Tx_Path", text), "src='([^']+)'").replace("&amp;", "&");
        String printable = open(admin, framed);
        // The printable page calls window.print() and lacks the hidden-body style the HTML viewer
        // uses.
        assertTrue(printable, printable.contains("print me") && printable.contains("window.print();") && !printable.contains("body{\r\n\t\tdisplay:none"));
        assertTrue(open(plain, "/units/print/page_preview.jsp", "Tx_Path", text).contains("You do not have sufficient permission"));
        // A .zip upload cannot be printed; the type check below again ignores case (.Txt passes)
        // and rejects .xls.
        assertTrue(open(admin, "/units/print/page_preview.jsp", "Tx_Path", FileAttachmentIT.upload(admin, "z.zip", new byte[] {1}))
            .contains("Print File Failed"));
        assertEquals("true", open(admin, "/units/print/ajax/ajax_check_canprint.jsp", "Tx_Path", "/x.Txt"));
        assertEquals("false", open(admin, "/units/print/ajax/ajax_check_canprint.jsp", "Tx_Path", "/x.xls"));
    }
}
