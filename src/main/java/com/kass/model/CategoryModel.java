/*
 * Keeps a tree of document categories, their properties and numbering, the public files filed in
 * them, folder bindings, category permission rules and tag categories, all in database tables.
 * Every method first turns a category path into an id through norm() and id(), with the root as id
 * 0 and never a row of its own. Changing methods check rights (holdsControl, checkManage,
 * checkCategoryBit) before writing, and changes spanning several rows run in inTransaction. Files
 * are referred to by the entry id that PublicFileModel.find returns. Other models (permissions,
 * users, menus, actions, subscriptions) are reached through KBus.invoke.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.ParameterTools;

/**
 * Document categories: a tree of categories addressed by paths "/A/B" (root "" or "/", table kass_cat_category),
 * the extended properties (kass_cat_property) attached to categories (kass_cat_category_prop), public files and
 * folders in categories with their category values and numbers (kass_cat_file, kass_cat_value), a file's own
 * property values (kass_file_prop), folder bindings (kass_cat_bind), category permission rules (kass_cat_rule) and
 * tag categories with their tags (kass_tag_category, kass_tag).
 * <p>
 * Category rights (bits 1 browse, 2 add files, 4 remove files, 8 manage sub-categories): the rules of the category in
 * priority order, then those of its parent and so on up to the root; the first rule naming the user decides. The
 * administrator and system threads hold every right. The category tree, its rules and its properties are managed by
 * the holders of the control-panel function "Category" (and, below a category, by holders of its bit 8); tag
 * categories by the holders of "Tag".
 */
public class CategoryModel {

    /**
     * The control-panel function ids handed to TopmenuModel.canVisitControlMenu by holdsControl
     * and canAddTag.
     */
    static final String CONTROL_CATEGORY = "Category";
    static final String CONTROL_TAG = "Tag";
    /**
     * Matches {NUMBER} or {NUMBER:n}; group 1, when present, is the zero-padding width, one or two
     * digits.
     */
    private static final Pattern NUMBER = Pattern.compile("\\{NUMBER(?::(\\d{1,2}))?\\}");
    /**
     * Opening text of a choice placeholder {SELECT:a,b}, which renumber reads as a list of allowed
     * texts.
     */
    private static final String SELECT = "{SELECT:";
    /**
     * Lock that makes the increment and the read-back of a number counter one step within this
     * JVM, so two callers do not get the same number.
     */
    private static final Object COUNTER = new Object();

    // ------------------------------------------------------------------ helpers

    /** The category path: "" for the root (null, "" or "/"), else the normalised "/A/B". */
    static String norm(String category) {
        if (category == null) return "";
        String c = category.trim();
        if (c.length() == 0 || c.equals("/")) return "";
        // parsePath may itself produce "/", which is mapped back to "" so the root has one
        // spelling in every lookup.
        c = KStringTools.parsePath(c);
        return c.equals("/") ? "" : c;
    }

    /** The category's id: 0 for the root, -1 when it does not exist. */
    static long id(String category) throws Exception {
        // The root has no row; its id 0 is also the parent_id of top-level categories and the
        // cat_id of root rules and root properties.
        String c = norm(category);
        if (c.length() == 0) return 0;
        String v = KDb.value("SELECT cat_id FROM kass_cat_category WHERE path=?", c);
        return v == null ? -1 : Long.parseLong(v);
    }

    private static long existing(String category) throws Exception {
        long id = id(category);
        if (id < 0) throw new Exception(KBus.getLang("v.category+v.notexist") + ": " + category);
        return id;
    }

    private static PublicFileModel.Entry entry(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        return e;
    }

    private static String user() {
        return PublicFileModel.user();
    }

    private static boolean holdsControl(String controlId) throws Exception {
        String uid = KBus.getThreadUserId();
        // System threads and the administrator hold every control function without a lookup;
        // anyone else needs a thread user.
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(uid)) return true;
        return uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, controlId});
    }

    /** Refuses unless the thread user may manage the sub-categories of the category (tree administration or bit 8). */
    private static void checkManage(String parent) throws Exception {
        // Holders of the tree administration pass whatever the category rules say; anyone else
        // needs bit 8, which hasCategoryPermission may find on a rule of the parent or of any
        // ancestor.
        if (holdsControl(CONTROL_CATEGORY)) return;
        if (!new CategoryModel().hasCategoryPermission(KBus.getThreadUserId(), parent, 8)) {
            throw new Exception(KBus.getLang("m.000037") + ": " + (norm(parent).length() == 0 ? "/" : norm(parent)));
        }
    }

    private static void checkCategoryBit(String category, int bit) throws Exception {
        // Only system threads skip the rules here; the administrator passes inside
        // hasCategoryPermission.
        if (KBus.isThreadOfSystem()) return;
        if (!new CategoryModel().hasCategoryPermission(KBus.getThreadUserId(), category, bit)) {
            throw new Exception(KBus.getLang("m.000037") + ": " + category);
        }
    }

    /** A category or tag-category name: not empty, no path characters and no comma (names travel in comma lists). */
    private static void checkName(String name) throws Exception {
        // The excluded texts are the separators used elsewhere: "," in lists, "#@#" between
        // records and paths, "=" between a property and its value.
        if (name == null || name.trim().length() == 0 || !KStringTools.isNameString(name) || name.indexOf(',') >= 0
                || name.contains("#@#") || name.indexOf('=') >= 0) {
            throw new Exception(KBus.getLang("m.000009") + ": " + name);
        }
    }

    /** The items of a comma list, trimmed, without blanks, repeats and the text "null". */
    private static List<String> items(String list) {
        // A LinkedHashSet drops repeats but keeps first-seen order, e.g. " a,b,,a,null" gives [a,
        // b].
        Set<String> r = new LinkedHashSet<String>();
        if (list != null) {
            for (String s : list.split(",")) {
                String t = s.trim();
                if (t.length() > 0 && !t.equals("null")) r.add(t);
            }
        }
        return new ArrayList<String>(r);
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        // Items are joined with bare commas, so a list stored through join reads back the same
        // through items.
        for (String s : items) sb.append(sb.length() == 0 ? "" : ",").append(s);
        return sb.toString();
    }

    private static String[] array(List<String> l) {
        return l == null || l.isEmpty() ? null : l.toArray(new String[0]);
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /** The category bits of a comma list: 1, 2, 4 and 8 only, ascending. */
    private static String bits(String list) {
        // Only the four category bits survive, sorted and without repeats, e.g. "8,2,x,2,3" gives
        // "2,8".
        TreeSet<Integer> set = new TreeSet<Integer>();
        for (String s : items(list)) {
            int b = KStringTools.toInt(s);
            if (b == 1 || b == 2 || b == 4 || b == 8) set.add(b);
        }
        StringBuilder sb = new StringBuilder();
        for (int b : set) sb.append(sb.length() == 0 ? "" : ",").append(b);
        return sb.toString();
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void inTransaction(Work w) throws Exception {
        // The flag from begin goes to end with true after the work and with false when the work
        // throws; the exception is then rethrown unchanged.
        boolean own = PublicFileModel.begin();
        try {
            w.run();
            PublicFileModel.end(own, true);
        } catch (Exception e) {
            PublicFileModel.end(own, false);
            throw e;
        }
    }

    // ------------------------------------------------------------------ the category tree

    /** Child names of the category in display order; null when none. */
    public String[] getSubCategories(String category) throws Exception {
        // Root children come out as well, since top-level categories have parent_id 0.
        long id = id(category);
        if (id < 0) return null;
        return KDb.column("SELECT name FROM kass_cat_category WHERE parent_id=? ORDER BY show_order, name", id);
    }

    /** {description, number rule, rule status ("1" = files are numbered)}; null for the root or a missing category. */
    public String[] getCategoryDetail(String category) throws Exception {
        String c = norm(category);
        // The root has no row, so it has no description or numbering.
        if (c.length() == 0) return null;
        List<String[]> r = KDb.list("SELECT description, number_rule, rule_status FROM kass_cat_category WHERE path=?", c);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Creates the category (path = parent + "/" + name); false when it exists already. */
    public Boolean createCategory(String category, String desc, String numberRule, int ruleStatus) throws Exception {
        final String c = norm(category);
        // The root itself cannot be created.
        if (c.length() == 0) throw new Exception(KBus.getLang("m.000009") + ": " + category);
        final String name = KStringTools.getName(c);
        checkName(name);
        final String parent = KStringTools.getParentPath(c);
        final long parentId = existing(parent);
        // Rights are checked on the parent, and only after the parent is known to exist, so a
        // missing parent fails as missing, not as refused.
        checkManage(parent);
        if (id(c) >= 0) return false;
        // The new category goes after its siblings: one more than their highest show_order.
        String max = KDb.value("SELECT MAX(show_order) FROM kass_cat_category WHERE parent_id=?", parentId);
        KDb.update("INSERT INTO kass_cat_category (parent_id, name, path, description, number_rule, rule_status, show_order) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?)", parentId, name, c, nn(desc), nn(numberRule), ruleStatus == 1 ? 1 : 0,
            KStringTools.toInt(max) + 1);
        return true;
    }

    /** Renames the category within its parent (newName = bare name) and sets its description and numbering. */
    public Boolean modifyCategory(String category, final String newName, final String desc, final String numberRule,
            final int ruleStatus) throws Exception {
        final String c = norm(category);
        if (c.length() == 0) return false;
        final long id = existing(c);
        checkManage(KStringTools.getParentPath(c));
        checkName(newName);
        // The target stays under the same parent, so a rename never moves a category to another
        // branch.
        final String target = KStringTools.parsePath(KStringTools.getParentPath(c) + "/" + newName.trim());
        if (!target.equals(c) && id(target) >= 0) throw new Exception(KBus.getLang("v.category+v.exist") + ": " + target);
        inTransaction(new Work() {
            public void run() throws Exception {
                KDb.update("UPDATE kass_cat_category SET name=?, path=?, description=?, number_rule=?, rule_status=? WHERE cat_id=?",
                    KStringTools.getName(target), target, nn(desc), nn(numberRule), ruleStatus == 1 ? 1 : 0, id);
                if (target.equals(c)) return;
                // Rewrites every descendant path. E.g. renaming "/A/B" (length 4) to "/A/C" picks
                // paths starting "/A/B/" (LEFT 5) and turns "/A/B/D" into "/A/C/" + SUBSTRING from
                // position 6 = "/A/C/D". The trailing slash keeps a sibling like "/A/BX" out.
                KDb.update("UPDATE kass_cat_category SET path=CONCAT(?, SUBSTRING(path, ?)) WHERE LEFT(path, ?)=?",
                    target + "/", c.length() + 2, c.length() + 1, c + "/");
                // Folder bindings keep category paths as text, so each one naming the renamed
                // category or a descendant is rewritten in the same transaction, matching whole
                // path steps as above.
                for (String[] b : KDb.list("SELECT entry_id, bind_param FROM kass_cat_bind WHERE bind_param<>''")) {
                    List<String> out = new ArrayList<String>();
                    for (String p : items(b[1])) {
                        out.add(p.equals(c) ? target : p.startsWith(c + "/") ? target + p.substring(c.length()) : p);
                    }
                    KDb.update("UPDATE kass_cat_bind SET bind_param=? WHERE entry_id=?", join(out), Long.parseLong(b[0]));
                }
            }
        });
        return true;
    }

    /** Deletes the category with its sub-categories, their files' memberships, values, rules and properties. */
    public Boolean deleteCategory(String category) throws Exception {
        final String c = norm(category);
        if (c.length() == 0) return false;
        long id = id(c);
        if (id < 0) return false;
        // Deleting needs the manage right on the parent, like creating and renaming.
        checkManage(KStringTools.getParentPath(c));
        final List<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(id));
        // Descendants are found by path prefix before the transaction starts; the slash keeps a
        // sibling such as "/A/BX" out when "/A/B" is deleted.
        String[] subs = KDb.column("SELECT cat_id FROM kass_cat_category WHERE LEFT(path, ?)=?", c.length() + 1, c + "/");
        if (subs != null) ids.addAll(Arrays.asList(subs));
        inTransaction(new Work() {
            public void run() throws Exception {
                for (String x : ids) {
                    long i = Long.parseLong(x);
                    for (String t : new String[] {"kass_cat_category_prop", "kass_cat_file", "kass_cat_value", "kass_cat_rule", "kass_cat_category"}) {
                        // The category row goes last for each id, after its properties,
                        // memberships, values and rules.
                        KDb.update("DELETE FROM " + t + " WHERE cat_id=?", i);
                    }
                }
            }
        });
        return true;
    }

    /** Moves the category to the 1-based position among its siblings (clamped). */
    public Boolean setCategoryOrder(String category, int position) throws Exception {
        String c = norm(category);
        long id = id(c);
        // The root and missing categories cannot be moved.
        if (c.length() == 0 || id < 0) return false;
        checkManage(KStringTools.getParentPath(c));
        String parentId = KDb.value("SELECT parent_id FROM kass_cat_category WHERE cat_id=?", id);
        List<String> ids = new ArrayList<String>(Arrays.asList(KDb.column(
            "SELECT cat_id FROM kass_cat_category WHERE parent_id=? ORDER BY show_order, name", Long.parseLong(parentId))));
        ids.remove(String.valueOf(id));
        // The position is clamped, so 0 or less puts the category first and anything past the end
        // puts it last. E.g. siblings [x, y, z] with z moved to 1 become [z, x, y].
        ids.add(Math.max(0, Math.min(ids.size(), position - 1)), String.valueOf(id));
        for (int i = 0; i < ids.size(); i++) {
            // Every sibling is renumbered 1..n, which also removes ties left by earlier inserts.
            KDb.update("UPDATE kass_cat_category SET show_order=? WHERE cat_id=?", i + 1, Long.parseLong(ids.get(i)));
        }
        return true;
    }

    // ------------------------------------------------------------------ properties

    /** All property names in display order (a fresh array); null when none. */
    public String[] getPropertyList() throws Exception {
        return KDb.column("SELECT prop_name FROM kass_cat_property ORDER BY show_order, prop_name");
    }

    private static String propValue(String column, String prop) throws Exception {
        // Returns null for an unknown property, which callers use as the existence test before
        // they write.
        return KDb.value("SELECT " + column + " FROM kass_cat_property WHERE prop_name=?", prop);
    }

    /** string|number|date|datetime|radio|select|checkbox|tag|autoincrement; "" for an unknown property. */
    public String getPropertyType(String prop) throws Exception {
        return nn(propValue("prop_type", prop));
    }

    /** Options (radio/select/checkbox), tag category (tag) or number template (autoincrement); "" if none. */
    public String getPropertyParamter(String prop) throws Exception {
        return nn(propValue("prop_param", prop));
    }

    /** The default value (checkbox: comma list); "" if none. */
    public String getPropertyDefaultValue(String prop) throws Exception {
        return nn(propValue("default_value", prop));
    }

    /** 1 = file property (folder bindings), 2 = category property; 0 for an unknown property. */
    public Integer getPropertyBindType(String prop) throws Exception {
        return KStringTools.toInt(propValue("bind_type", prop));
    }

    public Boolean isPropertyRequiredOnCreateFile(String prop) throws Exception {
        // Boolean.parseBoolean gives false for null, so an unknown property is never required.
        return Boolean.parseBoolean(propValue("required_on_create", prop));
    }

    /** The properties of the category (root: ""), in display order, as a fresh array; null when none. */
    public String[] getCategoryProperties(String category) throws Exception {
        long id = id(category);
        if (id < 0) return null;
        return KDb.column("SELECT prop_name FROM kass_cat_category_prop WHERE cat_id=? ORDER BY show_order, prop_name", id);
    }

    /** Attaches an existing property to the category (after its other properties). */
    public void addPropertyToCategory(String prop, String category) throws Exception {
        long id = existing(category);
        // The root's properties need the manage right on the root; a category's need it on its
        // parent, the same right as renaming the category.
        if (id == 0) checkManage("");
        else checkManage(KStringTools.getParentPath(norm(category)));
        if (propValue("prop_name", prop) == null) throw new Exception(KBus.getLang("v.prop+v.notexist") + ": " + prop);
        // Attaching a property twice is silently ignored.
        if (KDb.value("SELECT prop_name FROM kass_cat_category_prop WHERE cat_id=? AND prop_name=?", id, prop) != null) return;
        String max = KDb.value("SELECT MAX(show_order) FROM kass_cat_category_prop WHERE cat_id=?", id);
        KDb.update("INSERT INTO kass_cat_category_prop (cat_id, prop_name, show_order) VALUES (?, ?, ?)", id, prop, KStringTools.toInt(max) + 1);
    }

    // ------------------------------------------------------------------ numbers

    /** The number as text, zero-padded to width digits. */
    private static String pad(long n, int width) {
        String s = String.valueOf(n);
        while (s.length() < width) s = "0" + s;
        return s;
    }

    /** The template with every {NUMBER} / {NUMBER:n} replaced by the number; without a placeholder it is appended. */
    static String formatNumber(String template, long n) {
        String t = nn(template);
        Matcher m = NUMBER.matcher(t);
        // Without a placeholder the number is appended, e.g. "INV" and 12 give "INV12";
        // "DOC-{NUMBER:4}" and 12 give "DOC-0012".
        if (!m.find()) return t + n;
        // The first find above consumed a match, so the matcher is reset before the replacing
        // loop.
        m.reset();
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(pad(n, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)))));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A value made from the template (its {SELECT:a,b} choices taken and its number filled in) with the number
     * replaced by n; null for a value that was not made from the template.
     */
    static String renumber(String template, String value, long n) {
        // Builds a regular expression with one group per literal run, choice or number
        // placeholder, and a parallel list saying whether the group is kept or replaced. E.g.
        // template "A-{SELECT:X,Y}-{NUMBER:3}", value "A-Y-007" and n 12 give "A-Y-012".
        String t = nn(template);
        StringBuilder re = new StringBuilder();
        List<Integer> widths = new ArrayList<Integer>();   // per group: -1 = kept, else the number's width
        boolean hasNumber = false;
        int i = 0;
        while (i < t.length()) {
            int s = t.indexOf(SELECT, i);
            Matcher m = NUMBER.matcher(t);
            int nm = m.find(i) ? m.start() : -1;
            // A "{SELECT:" with no closing brace is not a placeholder; its text stays in the
            // literal run and must appear as written.
            int e = s >= 0 && t.indexOf('}', s + SELECT.length()) < 0 ? -1 : s;
            // The next placeholder is whichever of a choice and a number comes first; with
            // neither, the rest of the template is one literal.
            int next = e < 0 ? nm : nm < 0 ? e : Math.min(e, nm);
            if (next < 0) next = t.length();
            if (next > i) {
                // Literal text is quoted, so regex characters in the template match themselves.
                re.append('(').append(Pattern.quote(t.substring(i, next))).append(')');
                widths.add(-1);
            }
            if (next == t.length()) break;
            if (next == nm) {
                re.append("(\\d+)");
                widths.add(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                hasNumber = true;
                i = m.end();
            } else {
                int close = t.indexOf('}', e + SELECT.length());
                StringBuilder alt = new StringBuilder();
                // Each non-empty option becomes a quoted alternative; a value must hold one of
                // them at that place.
                for (String o : t.substring(e + SELECT.length(), close).split(",")) {
                    if (o.length() > 0) alt.append(alt.length() == 0 ? "" : "|").append(Pattern.quote(o));
                }
                re.append('(').append(alt).append(')');
                widths.add(-1);
                i = close + 1;
            }
        }
        if (!hasNumber) {
            // A template without a placeholder matches a value with digits at the end, the form
            // formatNumber produces by appending.
            re.append("(\\d+)");
            widths.add(0);
        }
        Matcher v = Pattern.compile(re.toString()).matcher(nn(value));
        // The whole value must match; any extra or missing text returns null.
        if (!v.matches()) return null;
        StringBuilder out = new StringBuilder();
        // Kept groups copy the value's own text, so the chosen option survives; number groups get
        // n padded to their width.
        for (int g = 0; g < widths.size(); g++) out.append(widths.get(g) < 0 ? v.group(g + 1) : pad(n, widths.get(g)));
        return out.toString();
    }

    /** The template of an auto-increment property with the next number filled in ({SELECT:..} choices stay). */
    public String parseAutoIncrementValue(String template) throws Exception {
        // Shows the number the counter of an auto-increment property with exactly this template
        // would give next, without advancing any counter, so it may differ from the number
        // valueToStore later assigns.
        String last = KDb.value("SELECT MAX(number_counter) FROM kass_cat_property WHERE prop_type='autoincrement' AND prop_param=?", nn(template));
        return formatNumber(template, KStringTools.toLong(last) + 1);
    }

    private static long nextNumber(String table, String key, Object id) throws Exception {
        synchronized (COUNTER) {
            // Increments in the database and reads the new value back under the lock; the returned
            // value is the one after the increment.
            KDb.update("UPDATE " + table + " SET number_counter=number_counter+1 WHERE " + key + "=?", id);
            return KStringTools.toLong(KDb.value("SELECT number_counter FROM " + table + " WHERE " + key + "=?", id));
        }
    }

    /** The value to store: an auto-increment property keeps a value it has, else the submitted value gets its own number. */
    private static String valueToStore(String prop, String type, String old, String value) throws Exception {
        // Only non-empty values of auto-increment properties are numbered; any other value, and ""
        // which clears, is stored as given.
        if (!"autoincrement".equals(type) || nn(value).length() == 0) return nn(value);
        // A value already stored is kept, so a number is assigned once and is not changed by later
        // edits.
        if (old != null && old.length() > 0) return old;
        String template = propValue("prop_param", prop);
        // renumber with 0 is only a shape test: a value not made from the template is stored as
        // typed and uses no number.
        if (renumber(template, value, 0) == null) return value;
        // Otherwise the property's counter advances and replaces the number, e.g. submitted
        // "A-X-000" with the counter moving to 5 becomes "A-X-005".
        return renumber(template, value, nextNumber("kass_cat_property", "prop_name", prop));
    }

    // ------------------------------------------------------------------ files in categories

    /** Category paths of the file or folder, by path; null when it is in none. */
    public String[] getFileCategories(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return null;
        return KDb.column("SELECT c.path FROM kass_cat_file f JOIN kass_cat_category c ON c.cat_id=f.cat_id WHERE f.entry_id=? ORDER BY c.path", e.id);
    }

    /**
     * Puts the file or folder into the category, or each of a comma list as the create dialog's category frame joins
     * them (needs bit 2 there and sight of the file); numbers it if so ruled.
     */
    public Boolean addFileToCategory(String path, String category) throws Exception {
        if (category != null && category.indexOf(',') >= 0) {
            // Each item of a comma list is filed by a recursive call, so each gets its own checks
            // and number; a failure stops at that item and keeps the earlier ones.
            for (String c : items(category)) addFileToCategory(path, c);
            return true;
        }
        PublicFileModel.Entry e = entry(path);
        String c = norm(category);
        long id = existing(c);
        // The root cannot hold files.
        if (id == 0) throw new Exception(KBus.getLang("m.000475"));
        checkCategoryBit(c, 2);
        // Besides bit 2 on the category, the thread user must be able to see the entry itself (bit
        // 1 of PermissionModel).
        if (!KBus.isThreadOfSystem() && !(Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {KBus.getThreadUserId(), e.path, 1})) {
            throw new Exception(KBus.getLang("m.000037") + ": " + e.path);
        }
        // Filing an entry again returns true without a new number or row.
        if (inCategory(id, e.id)) return true;
        String fileNo = "";
        List<String[]> d = KDb.list("SELECT number_rule, rule_status FROM kass_cat_category WHERE cat_id=?", id);
        // A number is drawn from the category's own counter only when rule_status is 1; otherwise
        // the file number stays "".
        if (KStringTools.toInt(d.get(0)[1]) == 1) fileNo = formatNumber(d.get(0)[0], nextNumber("kass_cat_category", "cat_id", id));
        KDb.update("INSERT INTO kass_cat_file (cat_id, entry_id, file_no, add_user, add_time) VALUES (?, ?, ?, ?, ?)",
            id, e.id, fileNo, user(), KTimeTools.getTimeString());
        return true;
    }

    /** Takes the file or folder out of the category with its values there (needs bit 4). */
    public Boolean removeFileFromCategory(String path, String category) throws Exception {
        PublicFileModel.Entry e = entry(path);
        String c = norm(category);
        long id = existing(c);
        checkCategoryBit(c, 4);
        // Values are removed before the membership; the result tells whether the entry was in the
        // category at all.
        KDb.update("DELETE FROM kass_cat_value WHERE cat_id=? AND entry_id=?", id, e.id);
        return KDb.update("DELETE FROM kass_cat_file WHERE cat_id=? AND entry_id=?", id, e.id) > 0;
    }

    /** The file's number in the category; "" when it has none. */
    public String getCategoryFileId(String path, String category) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        long id = id(category);
        // The root and missing categories never hold numbers.
        if (e == null || id <= 0) return "";
        return nn(KDb.value("SELECT file_no FROM kass_cat_file WHERE cat_id=? AND entry_id=?", id, e.id));
    }

    private static boolean inCategory(long catId, long entryId) throws Exception {
        return KDb.value("SELECT cat_id FROM kass_cat_file WHERE cat_id=? AND entry_id=?", catId, entryId) != null;
    }

    private static String categoryValue(long catId, long entryId, String prop) throws Exception {
        return KDb.value("SELECT prop_value FROM kass_cat_value WHERE cat_id=? AND entry_id=? AND prop_name=?", catId, entryId, prop);
    }

    /**
     * The file's value of the property in the category (the property's default for a file not in it yet); for a "#@#"
     * list of paths the common value; "" if none.
     */
    public String getFileCategoryProperty(String path, String category, String prop) throws Exception {
        long id = id(category);
        if (id < 0 || path == null) return "";
        String common = null;
        for (String p : path.split("#@#")) {
            if (p.trim().length() == 0) continue;
            PublicFileModel.Entry e = PublicFileModel.find(p);
            // A missing path counts as "", an entry not yet in the category as the property's
            // default. E.g. "/a#@#/b" with values "X" and "X" gives "X", with "X" and "Y" gives
            // "".
            String v = e == null ? "" : !inCategory(id, e.id) ? getPropertyDefaultValue(prop) : nn(categoryValue(id, e.id, prop));
            if (common == null) common = v;
            else if (!common.equals(v)) return "";
        }
        return nn(common);
    }

    /** Sets the file's value of a property in a category the file is in (needs bit 2 there). */
    public Boolean setFileCategoryProperty(String path, String category, String prop, String value) throws Exception {
        PublicFileModel.Entry e = entry(path);
        String c = norm(category);
        long id = existing(c);
        checkCategoryBit(c, 2);
        // Values can be set only for memberships, so addFileToCategory must come first.
        if (!inCategory(id, e.id)) {
            throw new Exception(KBus.getLang("v.category+v.notexist") + ": " + e.path + " " + c);
        }
        String type = propValue("prop_type", prop);
        if (type == null) throw new Exception(KBus.getLang("v.prop+v.notexist") + ": " + prop);
        // The old value is read before the delete, so an auto-increment value already set is kept.
        String v = valueToStore(prop, type, categoryValue(id, e.id, prop), value);
        KDb.update("DELETE FROM kass_cat_value WHERE cat_id=? AND entry_id=? AND prop_name=?", id, e.id, prop);
        // An empty result clears the value; no row is stored for it.
        if (v.length() > 0) {
            KDb.update("INSERT INTO kass_cat_value (cat_id, entry_id, prop_name, prop_value) VALUES (?, ?, ?, ?)", id, e.id, prop, v);
        }
        // The events run even when the value was cleared; the value is already stored before they
        // run.
        propertyModified(e.path, prop);
        return true;
    }

    /**
     * Puts the file into each category of the list (category#@#prop=value#@#...##@@##category2..., as the create
     * dialog's category frame and the categorize dialog give it) with those values; empty and root records are passed over.
     */
    public Boolean setFileCategoryProperties(String path, String list) throws Exception {
        // E.g. "/A#@#p=1#@#q=x##@@##/B" files the entry in /A with p=1 and q=x, then in /B with no
        // values.
        for (String record : nn(list).split("##@@##")) {
            String[] fields = record.split("#@#");
            String category = norm(fields[0]);
            if (category.length() == 0) continue;
            addFileToCategory(path, category);
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                // Fields without "=" or starting with it are skipped; the value is cut at the
                // first "=", so it may itself contain "=".
                if (eq > 0) setFileCategoryProperty(path, category, fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
        }
        return true;
    }

    /** A property of the file changed: the action rules and subscriptions of that event run. */
    private static void propertyModified(String path, String prop) throws Exception {
        // Return values are ignored; an exception from either call reaches the caller after the
        // value is already stored.
        KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterModifyProp", path});
        KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {path, "Tx_AfterModifyCategoryProp", prop});
    }

    // ------------------------------------------------------------------ a file's own properties

    /** Names of the properties the file has a value of; null when none. */
    public String[] getFileProperties(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return null;
        // The LEFT JOIN keeps values of properties that are no longer defined; order follows the
        // property list's show_order.
        return KDb.column("SELECT f.prop_name FROM kass_file_prop f LEFT JOIN kass_cat_property p ON p.prop_name=f.prop_name "
            + "WHERE f.entry_id=? ORDER BY p.show_order, f.prop_name", e.id);
    }

    public String getFileProperty(String path, String prop) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return "";
        return nn(KDb.value("SELECT prop_value FROM kass_file_prop WHERE entry_id=? AND prop_name=?", e.id, prop));
    }

    /** Sets (or, with "", clears) the file's own value of the property; needs bit 64 on the file. */
    public Boolean setFileProperty(String path, String prop, String value) throws Exception {
        PublicFileModel.Entry e = entry(path);
        String type = propValue("prop_type", prop);
        if (type == null) throw new Exception(KBus.getLang("v.prop+v.notexist") + ": " + prop);
        // Existence of the property is checked before rights; a missing right makes
        // checkPermission throw.
        PublicFileModel.checkPermission(e.path, 64);
        String old = KDb.value("SELECT prop_value FROM kass_file_prop WHERE entry_id=? AND prop_name=?", e.id, prop);
        String v = valueToStore(prop, type, old, value);
        KDb.update("DELETE FROM kass_file_prop WHERE entry_id=? AND prop_name=?", e.id, prop);
        if (v.length() > 0) KDb.update("INSERT INTO kass_file_prop (entry_id, prop_name, prop_value) VALUES (?, ?, ?)", e.id, prop, v);
        propertyModified(e.path, prop);
        return true;
    }

    // ------------------------------------------------------------------ browsing and filters

    /**
     * Rows {category path, file or folder path} of the category and all its sub-categories (the root: all categories),
     * categories in tree order and their entries folders first, by name; only categories the thread user may browse
     * and entries he may see; only entries whose values pass the filter (parameter XML property -> value; number, date
     * and datetime as "from=to"). null when none.
     */
    public String[][] doFilterFile(String category, String filterXml) throws Exception {
        long start = id(category);
        if (start < 0) return null;
        Map<String, List<String[]>> children = new HashMap<String, List<String[]>>();
        // Every category is read once and grouped by parent_id in display order, so the tree can
        // be walked without more queries.
        for (String[] r : KDb.list("SELECT cat_id, parent_id, path FROM kass_cat_category ORDER BY show_order, name")) {
            List<String[]> l = children.get(r[1]);
            if (l == null) children.put(r[1], l = new ArrayList<String[]>());
            l.add(r);
        }
        List<String[]> cats = new ArrayList<String[]>();
        // The root has no row and cannot hold files, so it is not added; a real start category
        // comes before its descendants.
        if (start > 0) cats.add(new String[] {String.valueOf(start), "", norm(category)});
        // Depth-first from the start id gives tree order: each category is followed by its whole
        // subtree.
        collect(children, String.valueOf(start), cats);

        Map<String, String> filter = ParameterTools.ParameterXml2Map(filterXml);
        String uid = KBus.getThreadUserId();
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] c : cats) {
            // Categories the thread user may not browse are skipped, but their sub-categories are
            // still checked on their own.
            if (!hasCategoryPermission(uid, c[2], 1)) continue;
            long catId = Long.parseLong(c[0]);
            for (String[] f : KDb.list("SELECT e.entry_id, e.path FROM kass_cat_file f JOIN kass_pub_entry e ON e.entry_id=f.entry_id "
                    + "WHERE f.cat_id=? AND e.recycle_id=0 ORDER BY e.is_dir DESC, e.name", catId)) {
                // Each entry is also checked for the thread user's bit 1 through PermissionModel.
                if (!(Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {uid, f[1], 1})) continue;
                if (passes(filter, catId, Long.parseLong(f[0]))) rows.add(new String[] {c[2], f[1]});
            }
        }
        return rows.isEmpty() ? null : rows.toArray(new String[0][]);
    }

    private static void collect(Map<String, List<String[]>> children, String id, List<String[]> out) {
        List<String[]> l = children.get(id);
        if (l == null) return;
        for (String[] c : l) {
            out.add(c);
            // Recursion goes as deep as the category tree.
            collect(children, c[0], out);
        }
    }

    private static boolean passes(Map<String, String> filter, long catId, long entryId) throws Exception {
        for (Map.Entry<String, String> f : filter.entrySet()) {
            String want = nn(f.getValue());
            // Filter terms with an empty value place no condition.
            if (want.length() == 0) continue;
            String v = categoryValue(catId, entryId, f.getKey());
            // A value in the category comes first; when it is empty the entry's own property value
            // is used.
            if (v == null || v.length() == 0) v = KDb.value("SELECT prop_value FROM kass_file_prop WHERE entry_id=? AND prop_name=?", entryId, f.getKey());
            // The type is looked up per term; a term naming an unknown property gets type "" and
            // so the substring test.
            if (!matches(nn(propValue("prop_type", f.getKey())), nn(v), want)) return false;
        }
        return true;
    }

    /** Whether a stored value passes one filter term of the property type. */
    static boolean matches(String type, String value, String want) {
        if (type.equals("number") || type.equals("date") || type.equals("datetime")) {
            int eq = want.indexOf('=');
            // "from=to" gives a range, an open side being empty; without "=" both bounds are the
            // term, which asks for an exact value.
            String from = eq < 0 ? want : want.substring(0, eq).trim();
            String to = eq < 0 ? want : want.substring(eq + 1).trim();
            if (value.length() == 0) return false;
            if (type.equals("number")) {
                try {
                    double d = Double.parseDouble(value.trim());
                    // E.g. "10=20" passes 15, "=20" passes anything up to 20; a value or bound
                    // that is not a number fails.
                    return (from.length() == 0 || d >= Double.parseDouble(from)) && (to.length() == 0 || d <= Double.parseDouble(to));
                } catch (NumberFormatException ex) {
                    return false;
                }
            }
            String v = value.trim();
            return (from.length() == 0 || v.compareTo(from) >= 0)
                && (to.length() == 0 || v.substring(0, Math.min(v.length(), to.length())).compareTo(to) <= 0);
        }
        if (type.equals("select") || type.equals("radio")) return value.equals(want);
        if (type.equals("checkbox") || type.equals("tag")) {
            List<String> have = items(value);
            // Checkbox and tag values pass when they hold every wanted item, in any order.
            for (String w : items(want)) if (!have.contains(w)) return false;
            return true;
        }
        // Any other type passes when it contains the term, ignoring letter case.
        return value.toLowerCase().contains(want.toLowerCase());
    }

    // ------------------------------------------------------------------ category permission rules

    /** Whether the user holds the category bit (1 browse, 2 add files, 4 remove files, 8 manage sub-categories). */
    public Boolean hasCategoryPermission(String userId, String category, int bit) throws Exception {
        String c = norm(category);
        long id = id(c);
        // An unknown category grants nothing, not even to the administrator.
        if (id < 0) return false;
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null || userId.length() == 0) return false;
        while (true) {
            for (String[] r : KDb.list("SELECT user_ids, bits FROM kass_cat_rule WHERE cat_id=? ORDER BY priority, rule_id", id)) {
                // Rules are read in priority order, then rule id; the first one whose user list
                // includes the user decides, even when it lacks the bit.
                if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[0]})) {
                    // E.g. a rule on /A granting "1,2" to a group decides bit 8 on /A/B for a
                    // member as false when /A/B has no rule naming him; the root is then not
                    // consulted.
                    return items(r[1]).contains(String.valueOf(bit));
                }
            }
            // When no rule up to the root names the user, the answer is false.
            if (id == 0) return false;
            id = KStringTools.toLong(KDb.value("SELECT parent_id FROM kass_cat_category WHERE cat_id=?", id));
        }
    }

    /** Rule ids of the category (root: "") in priority order; null when none. */
    public String[] getCategoryRules(String category) throws Exception {
        long id = id(category);
        if (id < 0) return null;
        return KDb.column("SELECT rule_id FROM kass_cat_rule WHERE cat_id=? ORDER BY priority, rule_id", id);
    }

    public String getCategoryRuleUserIds(String ruleId) throws Exception {
        return nn(KDb.value("SELECT user_ids FROM kass_cat_rule WHERE rule_id=?", ruleId));
    }

    /** The single bits of the rule; null when it has none. */
    public int[] getCategoryRulePermissionTypes(String ruleId) throws Exception {
        // Repeats and blanks are dropped; an absent rule yields null just like a rule without
        // bits.
        List<String> b = items(KDb.value("SELECT bits FROM kass_cat_rule WHERE rule_id=?", ruleId));
        if (b.isEmpty()) return null;
        int[] r = new int[b.size()];
        for (int i = 0; i < r.length; i++) r[i] = KStringTools.toInt(b.get(i));
        return r;
    }

    /** Adds a rule after the category's other rules: the users (comma list of user/group/role ids) and bits "1,2". */
    public Boolean addCategoryRule(String category, String ruleId, String userIds, String bitList) throws Exception {
        long id = existing(category);
        // The category's existence is checked before rights, so a missing category fails as
        // missing.
        if (!holdsControl(CONTROL_CATEGORY)) throw new Exception(KBus.getLang("m.000037"));
        String users = join(items(userIds));
        if (users.length() == 0) throw new Exception(KBus.getLang("m.000022"));
        // A blank or already used rule id is replaced by a random one.
        if (ruleId == null || ruleId.trim().length() == 0 || KDb.value("SELECT rule_id FROM kass_cat_rule WHERE rule_id=?", ruleId) != null) {
            ruleId = KStringTools.getRandomId();
        }
        String max = KDb.value("SELECT MAX(priority) FROM kass_cat_rule WHERE cat_id=?", id);
        KDb.update("INSERT INTO kass_cat_rule (rule_id, cat_id, priority, user_ids, bits) VALUES (?, ?, ?, ?, ?)",
            ruleId, id, KStringTools.toInt(max) + 1, users, bits(bitList));
        return true;
    }

    public Boolean modifyCategoryRule(String ruleId, String userIds, String bitList) throws Exception {
        if (!holdsControl(CONTROL_CATEGORY)) throw new Exception(KBus.getLang("m.000037"));
        String users = join(items(userIds));
        if (users.length() == 0) throw new Exception(KBus.getLang("m.000022"));
        // Users and bits are replaced; the rule's category and priority stay.
        if (KDb.update("UPDATE kass_cat_rule SET user_ids=?, bits=? WHERE rule_id=?", users, bits(bitList), ruleId) == 0) {
            throw new Exception(KBus.getLang("v.rule+v.notexist") + ": " + ruleId);
        }
        return true;
    }

    // ------------------------------------------------------------------ folder bindings

    /** Live folders that carry a binding, by path; null when none. */
    public String[] getBindDirs() throws Exception {
        return KDb.column("SELECT e.path FROM kass_cat_bind b JOIN kass_pub_entry e ON e.entry_id=b.entry_id WHERE e.recycle_id=0 ORDER BY e.path");
    }

    private static String bindValue(String column, String folder) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(folder);
        if (e == null) return "";
        // A missing folder or a folder without binding both give "".
        return nn(KDb.value("SELECT " + column + " FROM kass_cat_bind WHERE entry_id=?", e.id));
    }

    public String getBindBrowseProps(String folder) throws Exception {
        return bindValue("browse_props", folder);
    }

    public String getBindRequiredProps(String folder) throws Exception {
        return bindValue("required_props", folder);
    }

    public String getBindOptionalProps(String folder) throws Exception {
        return bindValue("optional_props", folder);
    }

    /** Fixed, Scope, Any or "" (no category choice). */
    public String getBindCategoryType(String folder) throws Exception {
        return bindValue("bind_type", folder);
    }

    public String getBindCategoryParameter(String folder) throws Exception {
        return bindValue("bind_param", folder);
    }

    /**
     * Sets the folder's binding: bind type Fixed/Scope (one category), Any (a comma list of categories, maybe empty) or
     * anything else (none), and comma lists of property names. An empty binding is removed. Needs the tree
     * administration or full control of the folder.
     */
    public Boolean saveBind(String folder, String bindType, String bindParameter, String requiredProps, String optionalProps,
            String browseProps) throws Exception {
        PublicFileModel.Entry e = entry(folder);
        if (!e.dir) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + folder);
        // Holders of the tree administration need no right on the folder; anyone else needs bit
        // 512 there, or checkPermission throws.
        if (!holdsControl(CONTROL_CATEGORY)) PublicFileModel.checkPermission(e.path, 512);
        String type = "";
        // The type is matched ignoring case and stored in its canonical spelling; anything else
        // means no category choice.
        for (String t : new String[] {"Fixed", "Scope", "Any"}) if (t.equalsIgnoreCase(nn(bindType).trim())) type = t;
        List<String> cats = new ArrayList<String>();
        for (String c : items(bindParameter)) {
            // Every named category must exist and cannot be the root; they are checked even when
            // the type is then cleared below.
            if (id(c) <= 0) throw new Exception(KBus.getLang("v.category+v.notexist") + ": " + c);
            cats.add(norm(c));
        }
        if (type.length() == 0) cats.clear();
        // Fixed and Scope take exactly one category; Any takes any number, none included.
        if ((type.equals("Fixed") || type.equals("Scope")) && cats.size() != 1) throw new Exception(KBus.getLang("m.000475"));
        String req = join(items(requiredProps)), opt = join(items(optionalProps)), browse = join(items(browseProps));
        // The old binding is replaced as a whole; when every part is empty no new row is written,
        // so the binding is gone.
        KDb.update("DELETE FROM kass_cat_bind WHERE entry_id=?", e.id);
        if (type.length() > 0 || req.length() > 0 || opt.length() > 0 || browse.length() > 0) {
            KDb.update("INSERT INTO kass_cat_bind (entry_id, browse_props, required_props, optional_props, bind_type, bind_param) "
                + "VALUES (?, ?, ?, ?, ?, ?)", e.id, browse, req, opt, type, join(cats));
        }
        return true;
    }

    // ------------------------------------------------------------------ tags

    /** All tag category names in display order; null when none. */
    public String[] getTagCategorys() throws Exception {
        return KDb.column("SELECT tag_category FROM kass_tag_category ORDER BY show_order, tag_category");
    }

    /** The tags of the tag category in display order; null when none. */
    public String[] getSubTagNames(String tagCategory) throws Exception {
        return KDb.column("SELECT tag_name FROM kass_tag WHERE tag_category=? ORDER BY show_order, tag_name", nn(tagCategory));
    }

    public String getTagCategoryUserIds(String tagCategory) throws Exception {
        return nn(KDb.value("SELECT user_ids FROM kass_tag_category WHERE tag_category=?", nn(tagCategory)));
    }

    /** Whether the user may add tags to the tag category: a named user or a manager of the tags. */
    public Boolean canAddTag(String tagCategory, String userId) throws Exception {
        String users = KDb.value("SELECT user_ids FROM kass_tag_category WHERE tag_category=?", nn(tagCategory));
        // An unknown tag category refuses everyone, the administrator too.
        if (users == null || userId == null) return false;
        if (UserModel.ADMIN.equals(userId) || (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {userId, CONTROL_TAG})) {
            return true;
        }
        // An empty user list leaves adding to the administrator and the holders of the tag
        // function.
        return users.length() > 0 && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, users});
    }

    /** Adds a tag category with the users who may add tags to it; false when it exists. */
    public Boolean addTagCategory(String tagCategory, String userIds) throws Exception {
        if (!holdsControl(CONTROL_TAG)) throw new Exception(KBus.getLang("m.000037"));
        checkName(tagCategory);
        String name = tagCategory.trim();
        // Names are trimmed before the duplicate check, so " x" and "x" are the same tag category.
        if (KDb.value("SELECT tag_category FROM kass_tag_category WHERE tag_category=?", name) != null) return false;
        String max = KDb.value("SELECT MAX(show_order) FROM kass_tag_category");
        // The new tag category goes last: one more than the highest show_order.
        KDb.update("INSERT INTO kass_tag_category (tag_category, user_ids, show_order) VALUES (?, ?, ?)",
            name, join(items(userIds)), KStringTools.toInt(max) + 1);
        return true;
    }

    /** Renames a tag category (its tags and the tag properties naming it follow) and sets its users. */
    public Boolean modifyTagCategory(final String oldTagCategory, String tagCategory, final String userIds) throws Exception {
        if (!holdsControl(CONTROL_TAG)) throw new Exception(KBus.getLang("m.000037"));
        checkName(tagCategory);
        final String name = tagCategory.trim();
        if (KDb.value("SELECT tag_category FROM kass_tag_category WHERE tag_category=?", nn(oldTagCategory)) == null) {
            throw new Exception(KBus.getLang("v.tag+v.category+v.notexist") + ": " + oldTagCategory);
        }
        // Keeping the same name only updates the users; a name taken by another tag category
        // returns false.
        if (!name.equals(oldTagCategory) && KDb.value("SELECT tag_category FROM kass_tag_category WHERE tag_category=?", name) != null) {
            return false;
        }
        inTransaction(new Work() {
            public void run() throws Exception {
                // The category row, its tags and the tag properties naming it are renamed in one
                // transaction, so none of them is left on the old name.
                KDb.update("UPDATE kass_tag_category SET tag_category=?, user_ids=? WHERE tag_category=?", name, join(items(userIds)), oldTagCategory);
                KDb.update("UPDATE kass_tag SET tag_category=? WHERE tag_category=?", name, oldTagCategory);
                KDb.update("UPDATE kass_cat_property SET prop_param=? WHERE prop_type='tag' AND prop_param=?", name, oldTagCategory);
            }
        });
        return true;
    }
}
