/*
 * Turns search-form request parameters into a list of [type, field, value] conditions. It stores
 * that list in CacheModel under the user ID plus "__SearchLimit", the key
 * action_005freport_005fsearch_005fresult_jsp reads back. The static Format helpers escape query
 * syntax characters and build wildcard patterns or bracketed "[low TO high]" ranges for each field
 * type. A saved search view chosen by Tx_SearchViewValue can replace the form conditions. When
 * B_isSearchResult is "true", the previously cached conditions are read and joined with the new
 * ones; otherwise the cache entry is removed first. The page writes only blank lines to the
 * response; its result is the cache entry.
 */
package org.apache.jsp.basic.file.search;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

import java.io.IOException;
import java.util.ArrayList;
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

public final class ajax_005fput_005fsearch_005flimit_jsp extends HttpJspBase implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	/**
	 * Collects a category's descendants depth-first: each child ID is appended, followed by
	 * everything the recursive call returns for that child. Returns null for a null ID, for a
	 * category without children, or when a CategoryModel call throws, which is logged.
	 */
	public static String[] getAllSubCategories(String CategoryID) {
		if (CategoryID == null)
			return null;
		try {
			String[] subCategories = null;
			String[] childrenCategories = (String[]) (String[]) KBus.invoke("CategoryModel", "getSubCategories",
					new Object[] { CategoryID });
			if (childrenCategories != null) {
				for (int i = 0; i < childrenCategories.length; i++) {
					String[] arrayForm = { childrenCategories[i] };
					subCategories = KStringTools.stringsAdd(subCategories, arrayForm);
					subCategories = KStringTools.stringsAdd(subCategories, getAllSubCategories(childrenCategories[i]));
				}
			}
			return subCategories;
		} catch (Exception ex) {
			KLog.error(ex);
			return null;
		}
	}

	public static String FormatPath(String strValue) {
		String strReturn = FormatReplaceString(strValue);
		if (strReturn.length() == 0)
			strReturn = "/";
		if (strReturn.substring(strReturn.length() - 1).equals("/"))
			strReturn = strReturn + "*";
		else
			strReturn = strReturn + "/*";
		return strReturn;
	}

	/**
	 * Escapes the value and wraps it in "*" on both sides unless it already holds a "*", which is
	 * not in the escape list. So "report" gives "*report*", while "rep*" keeps the user's own
	 * pattern.
	 */
	public static String FormatString(String strValue) {
		String strReturn = FormatReplaceString(strValue);
		boolean bAllString = false;
		for (int i = 0; i < strReturn.length(); i++) {
			if (strReturn.substring(i, i + 1).equals("*")) {
				bAllString = true;
				break;
			}
		}
		if (!bAllString)
			strReturn = "*" + strReturn + "*";
		return strReturn;
	}

	// Builds a range whose bounds are zero-padded to ten digits
	public static String FormatInt(String left, String right) {
		// An empty lower bound becomes 0 and an empty upper bound 9999999999, and a negative upper
		// bound is raised to 0. A negative lower bound keeps its minus sign in front of the
		// padding. Left "42" with right "" gives "[0000000042 TO 9999999999]", and left "-5" gives
		// a lower bound of "-0000000005". Numbers already longer than ten digits are neither
		// padded nor cut.
		if (left == null || left.length() == 0)
			left = "0";
		if (right == null || right.length() == 0)
			right = "9999999999";
		if (KStringTools.toLong(right) < 0L)
			right = "0";
		String _left = "";
		if (KStringTools.toLong(left) < 0L) {
			String strNum = String.valueOf(-KStringTools.toLong(left));
			int nPad = 10 - strNum.length();
			for (int i = 0; i < nPad; i++)
				strNum = "0" + strNum;
			_left = "-" + strNum;
		} else {
			String strNum = String.valueOf(KStringTools.toLong(left));
			int nPad = 10 - strNum.length();
			for (int i = 0; i < nPad; i++)
				strNum = "0" + strNum;
			_left = strNum;
		}
		String _right = "";
		if (KStringTools.toLong(right) < 0L) {
			String strNum = String.valueOf(-KStringTools.toLong(right));
			int nPad = 10 - strNum.length();
			for (int i = 0; i < nPad; i++)
				strNum = "0" + strNum;
			_right = "-" + strNum;
		} else {
			String strNum = String.valueOf(KStringTools.toLong(right));
			int nPad = 10 - strNum.length();
			for (int i = 0; i < nPad; i++)
				strNum = "0" + strNum;
			_right = strNum;
		}
		return "[" + _left + " TO " + _right + "]";
	}

	/**
	 * Turns yyyy-MM-dd dates into a range of KTimeTools.String2Long values divided by 1000. An
	 * empty right bound is replaced by 2100-12-31 and an empty left bound by 1970-01-01; when both
	 * are given, both are parsed. The form callers default missing parameters to "" before
	 * calling.
	 */
	public static String FormatDateTime(String left, String right) {
		String _strTime = "";
		String _strTimeFormat = "yyyy-MM-dd";
		long _nTimeDiv = 1000L;
		if (right.length() == 0)
			_strTime = "[" + String.valueOf(KTimeTools.String2Long(left, _strTimeFormat) / _nTimeDiv) + " TO "
					+ String.valueOf(KTimeTools.String2Long("2100-12-31", _strTimeFormat) / _nTimeDiv) + "]";
		if (left.length() == 0)
			_strTime = "[" + String.valueOf(KTimeTools.String2Long("1970-01-01", _strTimeFormat) / _nTimeDiv) + " TO "
					+ String.valueOf(KTimeTools.String2Long(right, _strTimeFormat) / _nTimeDiv) + "]";
		if (left.length() > 0 && right.length() > 0)
			_strTime = "[" + String.valueOf(KTimeTools.String2Long(left, _strTimeFormat) / _nTimeDiv) + " TO "
					+ String.valueOf(KTimeTools.String2Long(right, _strTimeFormat) / _nTimeDiv) + "]";
		return _strTime;
	}

	// Prefixes query syntax characters with a backslash
	public static String FormatReplaceString(String strValue) {
		// Each single character of the value is compared against this list and, on a match,
		// written with a backslash before it. So "a:b" becomes "a\:b" and a backslash becomes two.
		// "*" and "/" are not in the list and pass through unchanged.
		String[] strReplaceString = { " ", "+", "-", "&", "|", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~", "?",
				":", "\\" };
		String strNewString = "";
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < strValue.length(); i++) {
			boolean bReplace = false;
			String strTemp = strValue.substring(i, i + 1);
			for (int k = 0; k < strReplaceString.length; k++) {
				if (strTemp.equals(strReplaceString[k])) {
					strBuffer.append("\\" + strTemp);
					bReplace = true;
					break;
				}
			}
			if (!bReplace)
				strBuffer.append(strTemp);
		}
		strValue = strBuffer.toString();
		return strValue;
	}

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
				.getAttribute(AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		javax.servlet.http.HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		JspWriter out = null;
		final Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html; charset=utf-8");
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n\r\n");
			out.write("\r\n\r\n\r\n\r\n");

			String UserID = KBus.getThreadUserId();
			// A case-insensitive "true" means the conditions come from a saved view; any other or
			// missing value means the form conditions are used.
			String IsFromSearchView = request.getParameter("IsFromSearchView") == null ? ""
					: request.getParameter("IsFromSearchView");
			if (IsFromSearchView == null || IsFromSearchView.length() == 0)
				IsFromSearchView = "false";
			boolean bIsFromSearchView = IsFromSearchView.equalsIgnoreCase("true");
			String SearchViewValue = "";
			String Tx_SearchViewValue = request.getParameter("Tx_SearchViewValue") == null ? ""
					: request.getParameter("Tx_SearchViewValue");
			// Looks up the named saved view in the user's view list, matching column 0
			// case-insensitively and taking column 1 as its encoded conditions; with no match
			// SearchViewValue stays empty.
			if (Tx_SearchViewValue != null && Tx_SearchViewValue.length() > 0) {
				String[][] theSearchView = (String[][]) null;
				theSearchView = (String[][]) (String[][]) KBus.invoke("SearchModel", "getUserViewList",
						new Object[] { UserID });
				if (theSearchView != null && theSearchView.length > 0) {
					for (int i = 0; i < theSearchView.length; i++) {
						if (theSearchView[i][0].equalsIgnoreCase(Tx_SearchViewValue)) {
							SearchViewValue = theSearchView[i][1];
							break;
						}
					}
				}
			}
			String B_isSearchResult = request.getParameter("B_isSearchResult");
			if (B_isSearchResult == null || B_isSearchResult.length() == 0)
				B_isSearchResult = "false";
			// Only the exact lower-case "true" marks a search within previous results, which
			// decides below whether the cached conditions are kept or removed.
			boolean bIsSearchResult = B_isSearchResult.equals("true");
			// Each entry is a triple of field type, field name and formatted value, the same row
			// shape that saved views and the cache hold.
			ArrayList<String[]> SearchCondition = new ArrayList<String[]>();
			try {
				if (request.getParameter("Tx_Name") != null && request.getParameter("Tx_Name").length() > 0)
					SearchCondition.add(new String[] { "char", "Tx_Name",
							FormatString(request.getParameter("Tx_Name")) });
				// Full-text conditions are added only when a FullSearchModel exists. The content
				// is split on single spaces and each non-blank word becomes its own unescaped
				// fulltext condition, so "alpha beta" yields two.
				if (KBus.hasModel("FullSearchModel"))
					if (request.getParameter("Tx_Content") != null && request.getParameter("Tx_Content").length() > 0) {
						String[] fulltexts = request.getParameter("Tx_Content").split(" ");
						if (fulltexts != null)
							for (int i = 0; i < fulltexts.length; i++) {
								if (fulltexts[i] != null && fulltexts[i].trim().length() != 0)
									SearchCondition.add(new String[] { "fulltext", "Tx_Content", fulltexts[i] });
							}
					}
				// A path that KStringTools.parsePath reduces to "/" adds no path condition.
				if (request.getParameter("Tx_Path") != null && request.getParameter("Tx_Path").length() > 0)
					if (!KStringTools.parsePath(request.getParameter("Tx_Path")).equals("/"))
						SearchCondition.add(new String[] { "char", "Tx_Path",
								FormatPath(request.getParameter("Tx_Path")) });
				String Do_Size_left = request.getParameter("Do_Size_From") == null ? ""
						: request.getParameter("Do_Size_From");
				String Do_Size_right = request.getParameter("Do_Size_To") == null ? ""
						: request.getParameter("Do_Size_To");
				// A size range is added when either bound is given; the missing side takes
				// FormatInt's default.
				if (Do_Size_left.length() > 0 || Do_Size_right.length() > 0)
					SearchCondition
							.add(new String[] { "int", "Do_Size", FormatInt(Do_Size_left, Do_Size_right) });
				// Creator and modifier IDs are matched as given, without escaping or wildcards.
				if (request.getParameter("Pk_CreateUser") != null && request.getParameter("Pk_CreateUser").length() > 0)
					SearchCondition.add(new String[] { "char", "Pk_CreateUser", request.getParameter("Pk_CreateUser") });
				if (request.getParameter("Pk_ModifyUser") != null && request.getParameter("Pk_ModifyUser").length() > 0)
					SearchCondition.add(new String[] { "char", "Pk_ModifyUser", request.getParameter("Pk_ModifyUser") });
				String Dt_CreateTime_left = request.getParameter("Dt_CreateTime_From") == null ? ""
						: request.getParameter("Dt_CreateTime_From");
				String Dt_CreateTime_right = request.getParameter("Dt_CreateTime_To") == null ? ""
						: request.getParameter("Dt_CreateTime_To");
				if (Dt_CreateTime_left.length() > 0 || Dt_CreateTime_right.length() > 0)
					SearchCondition.add(new String[] { "datetime", "Dt_CreateTime",
							FormatDateTime(Dt_CreateTime_left, Dt_CreateTime_right) });
				String Dt_ModifyTime_left = request.getParameter("Dt_ModifyTime_From") == null ? ""
						: request.getParameter("Dt_ModifyTime_From");
				String Dt_ModifyTime_right = request.getParameter("Dt_ModifyTime_To") == null ? ""
						: request.getParameter("Dt_ModifyTime_To");
				if (Dt_ModifyTime_left.length() > 0 || Dt_ModifyTime_right.length() > 0)
					SearchCondition.add(new String[] { "datetime", "Dt_ModifyTime",
							FormatDateTime(Dt_ModifyTime_left, Dt_ModifyTime_right) });
				String Tx_Version_left = request.getParameter("Tx_Version_From") == null ? ""
						: request.getParameter("Tx_Version_From");
				String Tx_Version_right = request.getParameter("Tx_Version_To") == null ? ""
						: request.getParameter("Tx_Version_To");
				if (Tx_Version_left.length() > 0 || Tx_Version_right.length() > 0)
					SearchCondition.add(new String[] { "int", "Tx_Version",
							FormatInt(Tx_Version_left, Tx_Version_right) });
				// The category condition is added only when a CategoryModel exists; the ID is
				// escaped and wrapped in wildcards like a name.
				if (KBus.hasModel("CategoryModel")) {
					if (request.getParameter("Tx_Category") != null && request.getParameter("Tx_Category").length() > 0) {
						String CategoryID = request.getParameter("Tx_Category");
						SearchCondition.add(new String[] { "char", "Tx_Category", FormatString(CategoryID) });
					}
				}
				String PropertyCollection = request.getParameter("Tx_PropertyCollection") == null ? ""
						: request.getParameter("Tx_PropertyCollection");
				// Entries are separated by "##@@##" and their fields by "#@#", giving type, name,
				// first value and an optional second value; entries with fewer than three fields
				// are skipped. For example "int#@#Pages#@#10#@#20" becomes ["int", "Pages",
				// "[0000000010 TO 0000000020]"]. A datetime type uses FormatDateTime, and any
				// other type uses FormatString on the first value.
				if (PropertyCollection.length() > 0) {
					String[] strPropertyCollection = PropertyCollection.split("##@@##");
					if (strPropertyCollection != null && strPropertyCollection.length > 0) {
						for (int i = 0; i < strPropertyCollection.length; i++) {
							if (strPropertyCollection[i] != null && strPropertyCollection[i].length() != 0) {
								String[] strTemp = strPropertyCollection[i].split("#@#");
								if (strTemp != null && strTemp.length >= 3) {
									String typeTemp = strTemp[0];
									String nameTemp = strTemp[1];
									String valueTemp = strTemp[2];
									String value1 = strTemp[2];
									String value2 = "";
									if (strTemp.length > 3)
										value2 = strTemp[3];
									String valueResult = "";
									if (typeTemp.equalsIgnoreCase("datetime"))
										valueResult = FormatDateTime(value1, value2);
									else if (typeTemp.equalsIgnoreCase("int")) {
										valueResult = FormatInt(value1, value2);
									} else {
										valueResult = FormatString(valueTemp);
									}
									if (typeTemp != null && typeTemp.length() != 0 && nameTemp != null
											&& nameTemp.length() != 0 && valueResult != null && valueResult.length() != 0)
										SearchCondition.add(new String[] { typeTemp, nameTemp, valueResult });
								}
							}
						}
					}
				}
				String CustomerAttrCollection = request.getParameter("Tx_CustomerAttrCollection") == null ? ""
						: request.getParameter("Tx_CustomerAttrCollection");
				// Same encoding as the property list, but the value is always formatted as a
				// string pattern and any fourth field is ignored.
				if (CustomerAttrCollection.length() > 0) {
					String[] strCustomerAttrCollection = CustomerAttrCollection.split("##@@##");
					if (strCustomerAttrCollection != null && strCustomerAttrCollection.length > 0) {
						for (int i = 0; i < strCustomerAttrCollection.length; i++) {
							if (strCustomerAttrCollection[i] != null && strCustomerAttrCollection[i].length() != 0) {
								String[] strTemp = strCustomerAttrCollection[i].split("#@#");
								if (strTemp != null && strTemp.length >= 3) {
									String typeTemp = strTemp[0];
									String nameTemp = strTemp[1];
									String valueTemp = FormatString(strTemp[2]);
									if (typeTemp != null && typeTemp.length() != 0 && nameTemp != null
											&& nameTemp.length() != 0 && valueTemp != null && valueTemp.length() != 0)
										SearchCondition.add(new String[] { typeTemp, nameTemp, valueTemp });
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				// A failure is only logged: conditions added before it are kept and the cache is
				// still updated below.
				KLog.error(ex);
			}
			String CacheID = UserID + "__SearchLimit";
			String[][] OrgSearch = (String[][]) null;
			// A fresh search clears the previous conditions; a search within results reads them so
			// they can be joined with the new ones.
			if (!bIsSearchResult)
				KBus.invoke("CacheModel", "remove", new Object[] { null, CacheID });
			else
				OrgSearch = (String[][]) (String[][]) KBus.invoke("CacheModel", "get", new Object[] { null, CacheID });
			String[][] TempSearch = (String[][]) null;
			TempSearch = (String[][]) (String[][]) null;
			// The saved view's encoded string is decoded into rows that take the place of the form
			// conditions; a part with fewer than three fields leaves its row null.
			if (bIsFromSearchView) {
				String[] strArrTemp = SearchViewValue.split("##@@##");
				TempSearch = new String[strArrTemp.length][];
				for (int i = 0; i < strArrTemp.length; i++) {
					String[] strValues = strArrTemp[i].split("#@#");
					if (strValues != null && strValues.length >= 3) {
						TempSearch[i] = strValues;
					}
				}
			} else if (SearchCondition != null && SearchCondition.size() > 0) {
				// Otherwise the collected form conditions are copied into an array; with none,
				// TempSearch stays null.
				TempSearch = new String[SearchCondition.size()][];
				for (int i = 0; i < TempSearch.length; i++) {
					TempSearch[i] = (String[]) (String[]) SearchCondition.get(i);
				}
			}
			// For a search within results, KStringTools.stringsAdd joins the new conditions with
			// the cached ones.
			if (bIsSearchResult && OrgSearch != null)
				TempSearch = KStringTools.stringsAdd(TempSearch, OrgSearch);
			// The stored array, possibly null, is what the CSV export reads back under the same
			// key.
			KBus.invoke("CacheModel", "put", new Object[] { null, CacheID, TempSearch });

		} catch (Throwable t) {
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Hands the page context back to the factory whether or not the request failed.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
