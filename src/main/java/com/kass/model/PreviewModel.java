/*
 * Turns a file into a preview by copying it, or for print redrawing a png, into a fresh folder
 * under the web application, and returns a viewer page URL that carries the folder or file
 * location as Tx_URI. Repository files go through publicUrl, which checks the version and rights,
 * logs the view and reuses earlier output through the DONE cache. System and personal files are
 * read over the bus and converted on every call through streamUrl, which works on a temp copy.
 * kind decides both whether a path can be handled and which viewer serves it.
 */
package com.kass.model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * Preview: converts what the server renders by itself, without an outside program. Images (gif, jpg, jpeg, png,
 * bmp) are shown by the image viewer, HTML and text files as HTML by the HTML viewer; other types cannot be
 * previewed. The converted output is written to a folder of the web application, {@code <app>/_PREVIEW/<random id>},
 * which the viewers reach both as the URL path Tx_URI = /<app folder name>/_PREVIEW/<id> and on disk under the
 * parent of the application folder: images as 1.&lt;ext&gt;, an HTML file as html.txt, a text file as text.txt (the
 * HTML viewer decodes them in the chosen encoding; the .txt names keep the web server from serving them as pages).
 */
public class PreviewModel {

    /**
     * Each list is wrapped in commas so contains only matches whole extensions: ",js," does not
     * match inside ",json,".
     */
    static final String IMAGE = ",gif,jpg,jpeg,png,bmp,";
    static final String HTML = ",html,htm,";
    static final String TEXT = ",txt,text,log,csv,xml,json,ini,properties,md,sql,java,js,css,";
    static final String FOLDER = "_PREVIEW";

    /** Output of a repository file version already converted: source key -> Tx_URI. */
    private static final Map<String, String> DONE = new ConcurrentHashMap<String, String>();

    /** "image", "html", "text" or null by the extension of the path. */
    static String kind(String path) {
        // The extension is lower-cased, so "a.TXT" becomes ",txt," and is text; a path without an
        // extension gives ",," and null.
        String ext = "," + KStringTools.getFileExt(path == null ? "" : path).toLowerCase() + ",";
        if (ext.equals(",,")) return null;
        if (IMAGE.contains(ext)) return "image";
        if (HTML.contains(ext)) return "html";
        if (TEXT.contains(ext)) return "text";
        return null;
    }

    public Boolean canPreview(String path) throws Exception {
        return kind(path) != null;
    }

    /** The viewer URL of a version ("" = current) of a repository file; needs bit 8. */
    public String buildPreviewUrlOfPublicFile(String path, String version) throws Exception {
        return publicUrl(path, version, 8, false);
    }

    /** The viewer URL of a file of the system store. */
    public String buildPreviewUrlOfSystemFile(String systemPath) throws Exception {
        // Any rights check and logging for system and personal files happen in their own readFile;
        // the personal one needs download or modify.
        return streamUrl(systemPath, (InputStream) KBus.invoke("SystemFileModel", "readFile", new Object[] {systemPath}), false);
    }

    /** The viewer URL of a personal document (its current content). */
    public String buildPreviewUrlOfPersonalFile(String path, String version) throws Exception {
        return streamUrl(path, (InputStream) KBus.invoke("PersonalFileModel", "readFile", new Object[] {path}), false);
    }

    /**
     * Converts a version of a repository file for preview (bit 8, log type 26) or print (bit 16, log type 27) and
     * returns the viewer URL. Refuses a missing file or version, a type that cannot be converted and a user
     * without the bit.
     */
    static String publicUrl(String path, String version, int bit, boolean print) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null || e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        // A null or blank version means the file's current version.
        String v = version == null || version.trim().length() == 0 ? String.valueOf(e.version) : version.trim();
        if (PublicFileModel.versionRow(e.path, v) == null) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + e.path + " " + KBus.getLang("v.version") + " " + v);
        }
        // Rights are checked only after the file and version are known to exist, and the type only
        // after that.
        PublicFileModel.checkPermission(e.path, bit);
        String kind = kind(e.path);
        if (kind == null) throw new Exception(refusal(print));
        File src = PublicFileModel.contentFile(e.id, KStringTools.toInt(v));
        if (!src.isFile()) throw new Exception(KBus.getLang("e.100510") + ": " + e.path);
        // The key holds the content's length and modification time, so rewriting a version's
        // content gives a new key; preview and print are kept apart because print may redraw a
        // png.
        String key = e.id + "/" + v + "/" + print + "/" + src.length() + "/" + src.lastModified();
        String uri = DONE.get(key);
        // Converts again when the cached output has been deleted from disk.
        if (uri == null || !onDisk(uri).exists()) {
            uri = convert(src, KStringTools.getFileExt(e.path).toLowerCase(), kind, print);
            DONE.put(key, uri);
        }
        // Logged on every call, including one served from the cache.
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, print ? 27 : 26, KBus.getLang("v.version") + " " + v});
        return viewerUrl(uri, kind, print);
    }

    /** Converts the content of a stream named by path and returns the viewer URL. */
    static String streamUrl(String path, InputStream in, boolean print) throws Exception {
        String kind = kind(path);
        if (kind == null) {
            // The stream is closed before refusing an unsupported type.
            if (in != null) in.close();
            throw new Exception(refusal(print));
        }
        if (in == null) throw new Exception(KBus.getLang("e.100510") + ": " + path);
        File dir = new File(KDb.dataDir(), "store/tmp");
        dir.mkdirs();
        File tmp = File.createTempFile("preview", ".tmp", dir);
        try {
            try {
                // The stream is always closed, and the temp copy is always deleted after the
                // conversion, which writes its own copy.
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return viewerUrl(convert(tmp, KStringTools.getFileExt(path).toLowerCase(), kind, print), kind, print);
        } finally {
            tmp.delete();
        }
    }

    static String refusal(boolean print) {
        return print ? KBus.getLang("v.printfile+v.fail") : KBus.getLang("e.100617");
    }

    /** The disk file or folder of a Tx_URI: the parent of the application folder + the URI. */
    static File onDisk(String uri) {
        // With the application at <root>/kass, the URI "/kass/_PREVIEW/x" resolves to
        // <root>/kass/_PREVIEW/x, inside the application folder.
        return new File(new File(KBus.getAppPath()).getParentFile(), uri);
    }

    /**
     * Writes the output of a source file into a new folder _PREVIEW/<id> of the application and returns its Tx_URI:
     * the folder for images (the print viewer lists gif, jpg, jpeg and bmp only, so a png is drawn into a jpg for
     * print), the file html.txt or text.txt otherwise.
     */
    static String convert(File src, String ext, String kind, boolean print) throws Exception {
        File app = new File(KBus.getAppPath());
        String id = KStringTools.getRandomId();
        File dir = new File(app, FOLDER + "/" + id);
        // mkdirs also returns false if the folder already exists, so a repeated random id is
        // refused rather than shared.
        if (!dir.mkdirs()) throw new Exception(KBus.getLang("e.100511") + ": " + FOLDER + "/" + id);
        String uri = "/" + app.getName() + "/" + FOLDER + "/" + id;
        if (kind.equals("image")) {
            // The png is drawn onto a white background, so transparent pixels print as white in
            // the jpg.
            if (print && ext.equals("png")) {
                BufferedImage img = ImageIO.read(src);
                // ImageIO.read returns null for data it cannot decode, which is refused as a print
                // failure.
                if (img == null) throw new Exception(refusal(true));
                BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = rgb.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.drawImage(img, 0, 0, null);
                g.dispose();
                try (OutputStream o = new FileOutputStream(new File(dir, "1.jpg"))) {
                    ImageIO.write(rgb, "jpg", o);
                }
            } else {
                // The copy keeps the source extension in the name 1.<ext>.
                Files.copy(src.toPath(), new File(dir, "1." + ext).toPath());
            }
            return uri;
        }
        String name = kind.equals("html") ? "html.txt" : "text.txt";
        Files.copy(src.toPath(), new File(dir, name).toPath());
        return uri + "/" + name;
    }

    static String viewerUrl(String uri, String kind, boolean print) throws Exception {
        // The URI is encoded so its slashes travel as one query value.
        String u = URLEncoder.encode(uri, "UTF-8");
        if (kind.equals("image")) {
            return (print ? "/kass/units/print/viewer/page_images.jsp" : "/kass/units/preview/viewer/page_images.jsp") + "?Tx_URI=" + u;
        }
        return print ? "/kass/units/preview/viewer/page_html2.jsp?B_IsPrint=true&Tx_URI=" + u
            : "/kass/units/preview/viewer/page_html.jsp?Tx_URI=" + u;
    }
}
