package com.kass.commons.utils;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers. Paths are absolute element paths; a step may carry one predicate
 * {@code name[child="value"]} whose value {@code ?} is replaced by the next argument.
 */
public class KXmlTools {

    private static final Map<String, Object[]> FILES = new HashMap<String, Object[]>();

    public static String getXML(String xml, String path, String[] args) {
        List<Element> found = select(parse(xml), path, args);
        return found.isEmpty() ? "" : text(found.get(0));
    }

    public static String[] getXMLArray(String xml, String path, String[] args) {
        List<Element> found = select(parse(xml), path, args);
        if (found.isEmpty()) return null;
        String[] r = new String[found.size()];
        for (int i = 0; i < r.length; i++) r[i] = text(found.get(i));
        return r;
    }

    public static String getFileElement(String file, String path) throws Exception {
        synchronized (FILES) {
            List<Element> found = select(load(file), path, null);
            return found.isEmpty() ? "" : text(found.get(0));
        }
    }

    public static String[] getFileElementChildren(String file, String path) throws Exception {
        synchronized (FILES) {
            List<Element> found = select(load(file), path, null);
            if (found.isEmpty()) return null;
            List<String> r = new ArrayList<String>();
            for (Node n = found.get(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) r.add(path + "/" + n.getNodeName());
            }
            return r.isEmpty() ? null : r.toArray(new String[0]);
        }
    }

    public static void setFileElement(String file, String path, String value) throws Exception {
        synchronized (FILES) {
            File f = new File(file);
            List<String[]> steps = steps(path, null);
            Document doc = f.isFile() ? builder().parse(f) : builder().newDocument();
            Element cur = doc.getDocumentElement();
            if (cur == null) {
                cur = doc.createElement(steps.get(0)[0]);
                doc.appendChild(cur);
            }
            for (int i = 1; i < steps.size(); i++) {
                Element next = null;
                for (Node n = cur.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
                    if (n instanceof Element && n.getNodeName().equals(steps.get(i)[0])) next = (Element) n;
                }
                if (next == null) {
                    next = doc.createElement(steps.get(i)[0]);
                    cur.appendChild(next);
                }
                cur = next;
            }
            cur.setTextContent(value == null ? "" : value);
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            File tmp = new File(f.getPath() + ".tmp");
            t.transform(new DOMSource(doc), new StreamResult(tmp));
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            FILES.remove(f.getAbsolutePath());
        }
    }

    private static DocumentBuilder builder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    private static Document parse(String xml) {
        if (xml == null || xml.trim().length() == 0) return null;
        try {
            return builder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    private static Document load(String file) throws Exception {
        File f = new File(file);
        if (!f.isFile()) return null;
        synchronized (FILES) {
            Object[] c = FILES.get(f.getAbsolutePath());
            if (c != null && (Long) c[0] == f.lastModified()) return (Document) c[1];
            Document d = builder().parse(f);
            FILES.put(f.getAbsolutePath(), new Object[] {f.lastModified(), d});
            return d;
        }
    }

    /** Steps of a path: {name, predicate child or null, predicate value}. */
    private static List<String[]> steps(String path, String[] args) {
        List<String[]> r = new ArrayList<String[]>();
        int argi = 0, depth = 0;
        StringBuilder cur = new StringBuilder();
        List<String> raw = new ArrayList<String>();
        for (char c : path.toCharArray()) {
            if (c == '[') depth++;
            if (c == ']') depth--;
            if (c == '/' && depth == 0) {
                if (cur.length() > 0) raw.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) raw.add(cur.toString());
        for (String s : raw) {
            int b = s.indexOf('[');
            if (b < 0) {
                r.add(new String[] {s, null, null});
                continue;
            }
            String pred = s.substring(b + 1, s.lastIndexOf(']'));
            int eq = pred.indexOf('=');
            String value = pred.substring(eq + 1).trim();
            if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))) value = value.substring(1, value.length() - 1);
            if (value.equals("?")) value = args != null && argi < args.length ? args[argi++] : "";
            r.add(new String[] {s.substring(0, b), pred.substring(0, eq).trim(), value});
        }
        return r;
    }

    private static List<Element> select(Document doc, String path, String[] args) {
        List<Element> cur = new ArrayList<Element>();
        if (doc == null || path == null) return cur;
        List<String[]> steps = steps(path, args);
        if (steps.isEmpty()) return cur;
        Element root = doc.getDocumentElement();
        if (root != null && matches(root, steps.get(0))) cur.add(root);
        for (int i = 1; i < steps.size(); i++) {
            List<Element> next = new ArrayList<Element>();
            for (Element e : cur) {
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && matches((Element) n, steps.get(i))) next.add((Element) n);
                }
            }
            cur = next;
        }
        return cur;
    }

    private static boolean matches(Element e, String[] step) {
        if (!e.getNodeName().equals(step[0])) return false;
        if (step[1] == null) return true;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(step[1]) && n.getTextContent().equals(step[2])) return true;
        }
        return false;
    }

    /** The text of an element, or the XML of its children when it has child elements. */
    private static String text(Element e) {
        boolean hasChildren = false;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) hasChildren = true;
        }
        if (!hasChildren) return e.getTextContent();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) t.transform(new DOMSource(n), new StreamResult(w));
            }
            return w.toString();
        } catch (Exception ex) {
            return e.getTextContent();
        }
    }
}
