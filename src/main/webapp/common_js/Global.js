/*
 * KASS front-end library, the first script of every page.
 * - jQuery 1.7.2 (from the org.webjars:jquery package, /kass/common_js/jquery/) with a small compatibility layer for the
 *   jQuery 1.2 forms the pages use: [@attr] selectors, live [checked]/[selected], unquoted attribute values, and
 *   attr('checked'|'selected'|'disabled') read and written as boolean properties, :hidden/:visible by the element's own
 *   display.
 * - Ajax (synchronous), KUrl, HashMap, the String/Number helpers.
 * - KWin, the shell API: tabs of the main window, dialogs, messages, pickers and their results, server-backed values.
 *   The state lives in one core object in the shell window (top, else opener.top, else this window); every window gets
 *   its own KWin object that hands its calls, with the calling window, to that core.
 * A page may include this file twice: the second load does nothing.
 */
if (!window.KASS_GlobalLoaded) {
window.KASS_GlobalLoaded = true;
(function (window, document) {

	var hasOwn = Object.prototype.hasOwnProperty;

	function str(v) {
		return v == null ? "" : String(v);
	}

	/* ------------------------------------------------------------------ jQuery and the 1.2 compatibility layer */

	/** Rewrites a jQuery 1.2 selector: [@a=b] -> [a="b"], [checked]/[selected] -> :checked/:selected. */
	function fixSelector(s) {
		if (typeof s !== "string" || s.indexOf("[") < 0) return s;
		return s.replace(/\[\s*@?\s*([\w\-:.]+)\s*(?:([~|^$*!]?=)\s*("[^"]*"|'[^']*'|[^\]]*?)\s*)?\]/g,
			function (m, name, op, val) {
				if (!op) {
					var n = name.toLowerCase();
					if (n === "checked" || n === "selected") return ":" + n;
					return "[" + name + "]";
				}
				var q = val.charAt(0);
				if (q !== '"' && q !== "'") val = '"' + val.replace(/\\/g, "\\\\").replace(/"/g, '\\"') + '"';
				return "[" + name + op + val + "]";
			});
	}

	window.KASS_jQueryCompat = function ($) {
		if (!$ || $.KASS_Compat) return;
		$.KASS_Compat = true;
		$.browser.msie = !!$.browser.msie;

		/* Selectors: every selector string reaches Sizzle through jQuery.find, .matches or .matchesSelector. A selector
		   that jQuery 1.2 accepted but Sizzle rejects gives an empty set instead of an exception. */
		var sizzle = $.find, matches = sizzle.matches, matchesSelector = sizzle.matchesSelector;
		var find = function (selector, context, results, seed) {
			try {
				return sizzle(fixSelector(selector), context, results, seed);
			} catch (e) {
				return results || [];
			}
		};
		for (var k in sizzle) if (hasOwn.call(sizzle, k)) find[k] = sizzle[k];
		find.matches = function (expr, set) {
			try {
				return matches(fixSelector(expr), set);
			} catch (e) {
				return [];
			}
		};
		find.matchesSelector = function (node, expr) {
			try {
				return matchesSelector(node, fixSelector(expr));
			} catch (e) {
				return false;
			}
		};
		$.find = find;

		/* attr('checked'|'selected'|'disabled'): the boolean DOM property, written as the truthiness of the value
		   (so attr('disabled', '') enables, as in jQuery 1.2). */
		var props = { checked: "checked", selected: "selected", disabled: "disabled" };
		var attr = $.fn.attr;
		$.fn.attr = function (name, value) {
			if (typeof name === "string" && hasOwn.call(props, name.toLowerCase())) {
				var prop = props[name.toLowerCase()];
				if (arguments.length < 2) return this.length ? !!this[0][prop] : undefined;
				var on = !!value;
				return this.each(function () {
					if (this.nodeType === 1) this[prop] = on;
				});
			}
			return attr.apply(this, arguments);
		};

		/* :hidden and :visible (so also is(":hidden") and toggle()) look at the element's own display and visibility,
		   not at hidden ancestors, as in jQuery 1.2. */
		$.expr.filters.hidden = function (elem) {
			return elem.type === "hidden" || $.css(elem, "display") === "none" || $.css(elem, "visibility") === "hidden";
		};
		$.expr.filters.visible = function (elem) {
			return !$.expr.filters.hidden(elem);
		};
	};

	/* ------------------------------------------------------------------ String and Number helpers */

	function addMethod(proto, name, fn) {
		if (proto[name]) return;
		try {
			Object.defineProperty(proto, name, { value: fn, writable: true, configurable: true, enumerable: false });
		} catch (e) {
			proto[name] = fn;
		}
	}

	function htmlESC(s) {
		return str(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;")
			.replace(/'/g, "&#39;").replace(/ /g, "&#32;").replace(/\\/g, "&#92;");
	}

	addMethod(String.prototype, "endWith", function (suffix) {
		var s = String(this), x = str(suffix);
		return s.length >= x.length && s.substring(s.length - x.length) === x;
	});
	addMethod(String.prototype, "htmlESC", function () {
		return htmlESC(String(this));
	});
	addMethod(String.prototype, "isNumber", function () {
		return /^\s*[-+]?(\d+(\.\d*)?|\.\d+)\s*$/.test(String(this));
	});
	addMethod(Number.prototype, "isNumber", function () {
		return isFinite(this);
	});
	addMethod(String.prototype, "trim", function () {
		return String(this).replace(/^\s+|\s+$/g, "");
	});

	/* ------------------------------------------------------------------ HashMap */

	/** A map with keys in insertion order; keys are compared as strings. */
	function HashMap() {
		this._keys = [];
		this._values = {};
	}
	HashMap.prototype.put = function (k, v) {
		k = String(k);
		if (!hasOwn.call(this._values, "#" + k)) this._keys.push(k);
		this._values["#" + k] = v;
	};
	HashMap.prototype.get = function (k) {
		k = "#" + String(k);
		return hasOwn.call(this._values, k) ? this._values[k] : null;
	};
	HashMap.prototype.remove = function (k) {
		k = String(k);
		if (!hasOwn.call(this._values, "#" + k)) return;
		delete this._values["#" + k];
		for (var i = 0; i < this._keys.length; i++) {
			if (this._keys[i] === k) {
				this._keys.splice(i, 1);
				break;
			}
		}
	};
	HashMap.prototype.containsKey = function (k) {
		return hasOwn.call(this._values, "#" + String(k));
	};
	HashMap.prototype.keys = function () {
		return this._keys.slice(0);
	};
	HashMap.prototype.size = function () {
		return this._keys.length;
	};

	/* ------------------------------------------------------------------ KUrl */

	function encodeValue(v) {
		return encodeURIComponent(v).replace(/'/g, "%27");
	}

	function decodeValue(v) {
		try {
			return decodeURIComponent(v.replace(/\+/g, " "));
		} catch (e) {
			return v;
		}
	}

	/** A URL whose query parameters are set one by one; toString() gives the encoded URL. */
	function KUrl(url) {
		url = str(url);
		var hash = url.indexOf("#");
		this._hash = hash >= 0 ? url.substring(hash) : "";
		if (hash >= 0) url = url.substring(0, hash);
		var q = url.indexOf("?");
		this._base = q >= 0 ? url.substring(0, q) : url;
		this._keys = [];
		this._values = {};
		if (q >= 0) {
			var pairs = url.substring(q + 1).split("&");
			for (var i = 0; i < pairs.length; i++) {
				if (pairs[i].length == 0) continue;
				var eq = pairs[i].indexOf("=");
				this.put(decodeValue(eq >= 0 ? pairs[i].substring(0, eq) : pairs[i]),
					eq >= 0 ? decodeValue(pairs[i].substring(eq + 1)) : "");
			}
		}
	}
	KUrl.prototype.put = function (key, value) {
		key = String(key);
		if (!hasOwn.call(this._values, "#" + key)) this._keys.push(key);
		this._values["#" + key] = str(value);
	};
	KUrl.prototype.toString = function () {
		var s = [];
		for (var i = 0; i < this._keys.length; i++) {
			s.push(encodeValue(this._keys[i]) + "=" + encodeValue(this._values["#" + this._keys[i]]));
		}
		return this._base + (s.length ? "?" + s.join("&") : "") + this._hash;
	};

	/* ------------------------------------------------------------------ Ajax */

	/** Decodes an endpoint's reply: "AjaxObject:{...}" -> HashMap, "AjaxArray:[...]" -> Array, else the trimmed text. */
	function decodeReply(text) {
		var t = str(text).replace(/^[\s\uFEFF]+|\s+$/g, "");
		try {
			if (t.indexOf("AjaxObject:") === 0) {
				var o = JSON.parse(t.substring(11)), map = new HashMap();
				for (var k in o) if (hasOwn.call(o, k)) map.put(k, o[k] == null ? null : String(o[k]));
				return map;
			}
			if (t.indexOf("AjaxArray:") === 0) {
				var a = JSON.parse(t.substring(10)), list = [];
				for (var i = 0; i < a.length; i++) list.push(a[i] == null ? null : String(a[i]));
				return list;
			}
		} catch (e) {
			return t;
		}
		return t;
	}

	/** Synchronous POST of params (a plain object) to url; the decoded reply, or "" on an HTTP or network error. */
	function Ajax(url, params) {
		var body = [];
		if (params) {
			for (var k in params) {
				if (!hasOwn.call(params, k) || typeof params[k] === "function") continue;
				body.push(encodeURIComponent(k) + "=" + encodeURIComponent(str(params[k])));
			}
		}
		var xhr = new XMLHttpRequest();
		try {
			xhr.open("POST", str(url), false);
			xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			xhr.send(body.join("&"));
		} catch (e) {
			return "";
		}
		if (xhr.status < 200 || xhr.status >= 300) return "";
		return decodeReply(xhr.responseText);
	}

	/* ------------------------------------------------------------------ KWin core (one per shell) */

	var AJAX = "/kass/basic/main/ajax/";
	var LABELS = ["v.ok", "v.cancel", "v.prompt", "v.confirm", "v.close", "v.select+v.fold", "v.select+v.file",
		"v.select+v.user", "v.select+v.group", "v.select+v.role", "v.select+v.permission", "v.file",
		"v.pvisible", "v.pcreatefold", "v.pcreatefile", "v.ppreviewfile", "v.pprintfile", "v.pdownloadfile",
		"v.pmodifyfile", "v.pdeletefile", "v.pmodifypermission", "v.pfullcontrol"];
	var PERMISSIONS = { "1": "v.pvisible", "2": "v.pcreatefold", "4": "v.pcreatefile", "8": "v.ppreviewfile",
		"16": "v.pprintfile", "32": "v.pdownloadfile", "64": "v.pmodifyfile", "128": "v.pdeletefile",
		"256": "v.pmodifypermission", "512": "v.pfullcontrol" };

	function KWinCore(home) {
		this.home = home;
		this.doc = home.document;
		this.dialogs = [];
		this.tabs = null;
		this.z = 10000;
		this.resultOne = "";
		this.resultMulti = [];
		this.labels = null;
		this.filePicker = false;	// the open picker is the file picker
	}

	/** The label of a language key (the library's own texts, fetched once). */
	KWinCore.prototype.label = function (key) {
		if (!this.labels) {
			this.labels = {};
			var texts = Ajax(AJAX + "ajax_get_lang.jsp", { Tx_Keys: LABELS.join(",") });
			for (var i = 0; i < LABELS.length; i++) {
				this.labels[LABELS[i]] = texts && typeof texts === "object" && texts[i] != null ? texts[i] : LABELS[i];
			}
		}
		return hasOwn.call(this.labels, key) ? this.labels[key] : key;
	};

	/** Runs fn once the home document has a body. */
	KWinCore.prototype.whenBody = function (fn) {
		var doc = this.doc;
		if (doc.body) fn();
		else doc.addEventListener("DOMContentLoaded", fn, false);
	};

	KWinCore.prototype.el = function (tag, cls, css) {
		var e = this.doc.createElement(tag);
		if (cls) e.className = cls;
		if (css) e.style.cssText = css;
		return e;
	};

	/** A modal layer (mask plus box) on top of everything open in the home document. */
	KWinCore.prototype.layer = function (cls) {
		this.z += 2;
		var mask = this.el("div", "KWin_Mask", "position:fixed;left:0;top:0;right:0;bottom:0;z-index:" + this.z + ";");
		var box = this.el("div", cls, "position:fixed;z-index:" + (this.z + 1) + ";");
		return { mask: mask, box: box };
	};

	KWinCore.prototype.place = function (box, w, h) {
		var vw = this.home.innerWidth || this.doc.documentElement.clientWidth;
		var vh = this.home.innerHeight || this.doc.documentElement.clientHeight;
		w = Math.min(w, vw);	// never larger than the window: the page scrolls inside
		h = Math.min(h, vh);
		box.style.width = w + "px";
		box.style.height = h + "px";
		box.style.left = Math.max(0, Math.round((vw - w) / 2)) + "px";
		box.style.top = Math.max(0, Math.round((vh - h) / 2)) + "px";
	};

	function toWindow(win) {
		if (win && win.contentWindow) return win.contentWindow;	// an iframe element
		return win;
	}

	/** The entry of list whose frame holds win or one of its ancestors, or null. */
	function findFramed(list, win) {
		var w = toWindow(win);
		for (var guard = 0; w && guard < 30; guard++) {
			for (var i = 0; i < list.length; i++) {
				if (list[i].frame.contentWindow === w) return list[i];
			}
			var p = null;
			try {
				p = w.parent;
			} catch (e) {
				p = null;
			}
			if (!p || p === w) break;
			w = p;
		}
		return null;
	}

	/* Tabs (the shell's TabPage.js registers them with setTabs) */

	KWinCore.prototype.setTabs = function (tabs) {
		this.tabs = tabs;
	};
	KWinCore.prototype.Page_Open = function (caller, title, url) {
		if (this.tabs) this.tabs.open(str(title), url);
		else (caller || this.home).open(url);
	};
	KWinCore.prototype.Page_Close = function (caller, win) {
		if (!this.tabs) return;
		var tab = this.tabs.find(win);
		if (tab) this.tabs.close(tab);
	};
	KWinCore.prototype.Page_IsExist = function (caller, win) {
		return !!(this.tabs && this.tabs.find(win));
	};
	KWinCore.prototype.Page_SetTitle = function (caller, win, title) {
		var tab = this.tabs ? this.tabs.find(win) : null;
		if (tab) this.tabs.setTitle(tab, str(title));
	};

	function lastName(path) {
		var p = str(path).replace(/\/+$/, "");
		return p.substring(p.lastIndexOf("/") + 1);
	}

	KWinCore.prototype.Page_FileDetail = function (caller, path) {
		var url = new KUrl("/kass/basic/file/operation_properties/page_properties.jsp");
		url.put("Tx_Path", path);
		this.Page_Open(caller, lastName(path) || str(path), url.toString());
	};
	KWinCore.prototype.Page_DirBrowser = function (caller, path) {
		var url = new KUrl("/kass/basic/file/kcontext.jsp");
		url.put("Tx_Path", path);
		this.Page_Open(caller, lastName(path) || this.label("v.file"), url.toString());
	};

	/* Dialogs: an iframe in the home document that remembers its owner window */

	KWinCore.prototype.Dialog_Open = function (caller, owner, title, url, w, h) {
		var self = this;
		this.filePicker = false;
		w = parseInt(w, 10);
		h = parseInt(h, 10);
		if (isNaN(w) || w <= 0) w = 400;
		if (isNaN(h) || h <= 0) h = 300;
		var d = { owner: owner, width: w, height: h };
		var l = this.layer("KWin_Dialog");
		d.mask = l.mask;
		d.box = l.box;
		var bar = this.el("div", "KWin_DialogTitle");
		d.title = this.el("span", "KWin_DialogTitleText");
		d.title.appendChild(this.doc.createTextNode(str(title)));
		var x = this.el("span", "KWin_DialogClose");
		x.appendChild(this.doc.createTextNode("\u00d7"));
		x.onclick = function () {
			self.closeDialog(d);
		};
		bar.appendChild(x);
		bar.appendChild(d.title);
		d.frame = this.el("iframe", "KWin_DialogFrame", "display:block;border:0;width:100%;");
		d.frame.setAttribute("frameBorder", "0");
		d.box.appendChild(bar);
		d.box.appendChild(d.frame);
		this.dialogs.push(d);
		this.whenBody(function () {
			self.doc.body.appendChild(d.mask);
			self.doc.body.appendChild(d.box);
			self.sizeDialog(d);
			d.frame.src = url;
		});
	};
	/* w x h is the page's own area, as a dialog window's client area; the title bar and the border come on top of it */
	KWinCore.prototype.sizeDialog = function (d) {
		var edge = d.box.offsetWidth - d.box.clientWidth, bar = d.box.firstChild.offsetHeight;
		this.place(d.box, d.width + edge, d.height + bar + edge);
		d.frame.style.height = (d.box.clientHeight - bar) + "px";
	};
	KWinCore.prototype.closeDialog = function (d) {
		for (var i = 0; i < this.dialogs.length; i++) {
			if (this.dialogs[i] === d) this.dialogs.splice(i, 1);
		}
		d.box.style.display = "none";
		d.mask.style.display = "none";
		// removed on the next turn: the dialog's own script may still be running
		this.home.setTimeout(function () {
			if (d.box.parentNode) d.box.parentNode.removeChild(d.box);
			if (d.mask.parentNode) d.mask.parentNode.removeChild(d.mask);
		}, 0);
	};
	KWinCore.prototype.Dialog_Close = function (caller, win) {
		var d = findFramed(this.dialogs, win);
		if (d) this.closeDialog(d);
	};
	KWinCore.prototype.Dialog_GetParent = function (caller, win) {
		var d = findFramed(this.dialogs, win);
		return d ? d.owner : null;
	};
	KWinCore.prototype.Dialog_IsExist = function (caller, win) {
		return findFramed(this.dialogs, win) != null;
	};
	KWinCore.prototype.Dialog_SetSize = function (caller, win, w, h) {
		var d = findFramed(this.dialogs, win);
		if (!d) return;
		w = parseInt(w, 10);
		h = parseInt(h, 10);
		if (!isNaN(w) && w > 0) d.width = w;
		if (!isNaN(h) && h > 0) d.height = h;
		this.sizeDialog(d);
	};
	KWinCore.prototype.Dialog_GetSize = function (caller, win) {
		var d = findFramed(this.dialogs, win);
		return d ? { width: d.frame.offsetWidth, height: d.frame.offsetHeight } : { width: 0, height: 0 };
	};
	KWinCore.prototype.Dialog_SetTitle = function (caller, win, title) {
		var d = findFramed(this.dialogs, win);
		if (!d) return;
		d.title.innerHTML = "";
		d.title.appendChild(this.doc.createTextNode(str(title)));
	};
	KWinCore.prototype.GetKWindow = function () {
		return this.home;
	};

	/* Messages: non-blocking modal boxes with HTML text */

	KWinCore.prototype.message = function (html, titleKey, buttons) {
		var self = this, l = this.layer("KWin_Message");
		var bar = this.el("div", "KWin_DialogTitle");
		bar.appendChild(this.doc.createTextNode(this.label(titleKey)));
		var text = this.el("div", "KWin_MessageText");
		text.innerHTML = str(html);
		var row = this.el("div", "KWin_MessageButtons");
		var close = function () {
			if (l.box.parentNode) l.box.parentNode.removeChild(l.box);
			if (l.mask.parentNode) l.mask.parentNode.removeChild(l.mask);
		};
		var first = null;
		for (var i = 0; i < buttons.length; i++) {
			(function (b) {
				var e = self.el("button");
				e.appendChild(self.doc.createTextNode(self.label(b.key)));
				e.onclick = function () {
					close();
					if (b.fn) b.fn();
				};
				row.appendChild(e);
				if (!first) first = e;
			})(buttons[i]);
		}
		l.box.appendChild(bar);
		l.box.appendChild(text);
		l.box.appendChild(row);
		this.whenBody(function () {
			self.doc.body.appendChild(l.mask);
			self.doc.body.appendChild(l.box);
			var vw = self.home.innerWidth, vh = self.home.innerHeight;
			l.box.style.left = Math.max(0, Math.round((vw - l.box.offsetWidth) / 2)) + "px";
			l.box.style.top = Math.max(0, Math.round((vh - l.box.offsetHeight) / 3)) + "px";
			try {
				first.focus();
			} catch (e) {
			}
		});
	};
	KWinCore.prototype.Alert = function (caller, html) {
		this.message(html, "v.prompt", [{ key: "v.ok" }]);
	};
	KWinCore.prototype.Confirm = function (caller, html, fnOk) {
		this.message(html, "v.confirm", [{ key: "v.ok", fn: fnOk }, { key: "v.cancel" }]);
	};

	/* Pickers: the picker page sets the result, evaluates Tx_SelectJs in its owner and closes itself */

	KWinCore.prototype.picker = function (caller, win, titleKey, url, params, w, h) {
		var u = new KUrl(url);
		for (var i = 0; i + 1 < params.length; i += 2) u.put(params[i], params[i + 1]);
		this.resultOne = "";
		this.resultMulti = [];
		this.Dialog_Open(caller, win, this.label(titleKey), u.toString(), w, h);
		this.filePicker = url === FILES;
	};
	var FILES = "/kass/common_dialog/page_select_files.jsp", USERS = "/kass/common_dialog/page_select_users.jsp";
	KWinCore.prototype.OpenSelectOneFold = function (c, win, js) {
		this.picker(c, win, "v.select+v.fold", FILES, ["Tx_SelectType", "OneFold", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneFile = function (c, win, js) {
		this.picker(c, win, "v.select+v.file", FILES, ["Tx_SelectType", "OneFile", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneFileFold = function (c, win, js) {
		this.picker(c, win, "v.select+v.file", FILES, ["Tx_SelectType", "OneFoldOrFile", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectMultiFold = function (c, win, js) {
		this.picker(c, win, "v.select+v.fold", FILES, ["Tx_SelectType", "MultiFold", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectMultiFile = function (c, win, js) {
		this.picker(c, win, "v.select+v.file", FILES, ["Tx_SelectType", "MultiFile", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectMultiFileFold = function (c, win, js) {
		this.picker(c, win, "v.select+v.file", FILES, ["Tx_SelectType", "MultiFoldOrFile", "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneUser = function (c, win, js, cur) {
		this.picker(c, win, "v.select+v.user", USERS, ["IsSelectOneUser", "true", "Tx_DefaultValue", cur, "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneGroup = function (c, win, js, cur) {
		this.picker(c, win, "v.select+v.group", USERS, ["IsSelectOneGroup", "true", "Tx_DefaultValue", cur, "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneRole = function (c, win, js, cur) {
		this.picker(c, win, "v.select+v.role", USERS, ["IsSelectOneRole", "true", "Tx_DefaultValue", cur, "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectOneUserGroupRole = function (c, win, js, cur) {
		this.picker(c, win, "v.select+v.user", USERS, ["IsSelectOneUser", "true", "IsSelectOneGroup", "true",
			"IsSelectOneRole", "true", "Tx_DefaultValue", cur, "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectMultiUserGroupRole = function (c, win, js, cur) {
		this.picker(c, win, "v.select+v.user", USERS, ["IsSelectMultiUser", "true", "IsSelectMultiGroup", "true",
			"IsSelectMultiRole", "true", "Tx_DefaultValue", cur, "Tx_SelectJs", js], 650, 450);
	};
	KWinCore.prototype.OpenSelectPermission = function (c, win, js, isDir) {
		this.picker(c, win, "v.select+v.permission", "/kass/common_dialog/page_select_permission.jsp",
			["I_IsSelectDirPermission", isDir == null ? "true" : isDir, "Tx_SelectJs", js], 450, 350);
	};

	/** Remembers the paths picked in the file picker for its "last selected" list (cd/ajax/ajax_set_selected.jsp). */
	KWinCore.prototype.rememberSelected = function (values) {
		if (!this.filePicker) return;
		for (var i = 0; i < values.length; i++) {
			if (values[i].charAt(0) !== "/") return;
		}
		if (values.length == 0) return;
		try {
			var xhr = new this.home.XMLHttpRequest();
			xhr.open("POST", "/kass/common_dialog/ajax/ajax_set_selected.jsp", true);
			xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			xhr.send("Tx_Selected=" + encodeURIComponent(values.join("#@#")));
		} catch (e) {
		}
	};
	KWinCore.prototype.SetResultOfSelectOne = function (caller, v) {
		this.resultOne = str(v);
		this.rememberSelected([this.resultOne]);
	};
	KWinCore.prototype.GetResultOfSelectOne = function () {
		return this.resultOne;
	};
	KWinCore.prototype.SetResultOfSelectMulti = function (caller, values) {
		var a = [];
		if (values != null && typeof values === "object" && typeof values.length === "number") {
			for (var i = 0; i < values.length; i++) a.push(str(values[i]));
		} else if (values != null && str(values).length > 0) {
			a.push(str(values));
		}
		this.resultMulti = a;
		this.rememberSelected(a);
	};
	KWinCore.prototype.GetResultOfSelectMulti = function () {
		return this.resultMulti;
	};

	/* Server-backed values (basic/main/ajax/*), synchronous */

	KWinCore.prototype.text = function (page, params) {
		var r = Ajax(AJAX + page, params);
		return typeof r === "string" ? r : "";
	};
	KWinCore.prototype.setCacheValue = function (c, key, value) {
		this.text("ajax_set_cache_value.jsp", { Tx_Key: key, Tx_Value: value });
	};
	KWinCore.prototype.getCacheValue = function (c, key) {
		return this.text("ajax_get_cache_value.jsp", { Tx_Key: key });
	};
	KWinCore.prototype.setPersonalValue = function (c, key, value) {
		this.text("ajax_set_personal_value.jsp", { Tx_Key: key, Tx_Value: value });
	};
	KWinCore.prototype.getPersonalValue = function (c, key) {
		return this.text("ajax_get_personal_value.jsp", { Tx_Key: key });
	};
	KWinCore.prototype.isDir = function (c, path) {
		return this.text("ajax_is_dir.jsp", { Tx_Path: path }) === "true";
	};
	KWinCore.prototype.isFile = function (c, path) {
		return this.text("ajax_is_file.jsp", { Tx_Path: path }) === "true";
	};
	KWinCore.prototype.hasPermission = function (c, path, bit) {
		return this.text("ajax_has_permission.jsp", { Tx_Path: path, I_PermissionType: bit }) === "true";
	};
	KWinCore.prototype.isUser = function (c, id) {
		return this.text("ajax_is_user.jsp", { Pk_UserId: id }) === "true";
	};
	KWinCore.prototype.isNameString = function (c, name) {
		name = str(name);
		return name.length > 0 && !/[\\\/:*?"<>|]/.test(name);
	};
	/** "512,32,1" -> the permission labels joined by ","; the value itself when it names no permission. */
	KWinCore.prototype.ParsePermissionString = function (c, csv) {
		var parts = str(csv).split(","), out = [];
		for (var i = 0; i < parts.length; i++) {
			var bit = String(parseInt(parts[i], 10));
			if (hasOwn.call(PERMISSIONS, bit)) out.push(this.label(PERMISSIONS[bit]));
		}
		return out.length ? out.join(",") : str(csv);
	};

	var MEMBERS = ["Page_Open", "Page_Close", "Page_IsExist", "Page_SetTitle", "Page_FileDetail", "Page_DirBrowser",
		"Dialog_Open", "Dialog_Close", "Dialog_GetParent", "Dialog_IsExist", "Dialog_SetSize", "Dialog_GetSize",
		"Dialog_SetTitle", "GetKWindow", "Alert", "Confirm",
		"OpenSelectOneFold", "OpenSelectOneFile", "OpenSelectOneFileFold", "OpenSelectMultiFold", "OpenSelectMultiFile",
		"OpenSelectMultiFileFold", "OpenSelectOneUser", "OpenSelectOneGroup", "OpenSelectOneRole",
		"OpenSelectOneUserGroupRole", "OpenSelectMultiUserGroupRole", "OpenSelectPermission",
		"SetResultOfSelectOne", "GetResultOfSelectOne", "SetResultOfSelectMulti", "GetResultOfSelectMulti",
		"setCacheValue", "getCacheValue", "setPersonalValue", "getPersonalValue", "isDir", "isFile", "hasPermission",
		"isUser", "isNameString", "ParsePermissionString"];

	/* ------------------------------------------------------------------ KWin of this window */

	function findCore() {
		var places = [];
		try {
			places.push(window.top);
		} catch (e) {
		}
		try {
			if (window.opener) places.push(window.opener.top);
		} catch (e) {
		}
		for (var i = 0; i < places.length; i++) {
			try {
				if (places[i] && places[i] !== window && places[i].KASS_KWinCore) return places[i].KASS_KWinCore;
			} catch (e) {
			}
		}
		return null;
	}

	/** Absolute form of a URL (a string or a KUrl) given by a page of this window. */
	function absolute(url) {
		var a = document.createElement("a");
		a.href = str(url);
		return a.href;
	}

	function makeKWin(core) {
		var kwin = {};
		for (var i = 0; i < MEMBERS.length; i++) {
			(function (name) {
				kwin[name] = function () {
					var args = [window];
					for (var j = 0; j < arguments.length; j++) args.push(arguments[j]);
					return core[name].apply(core, args);
				};
			})(MEMBERS[i]);
		}
		kwin.Page_Open = function (title, url) {
			core.Page_Open(window, title, absolute(url));
		};
		kwin.Dialog_Open = function (owner, title, url, w, h) {
			core.Dialog_Open(window, owner, title, absolute(url), w, h);
		};
		kwin.GetResultOfSelectMulti = function () {
			var r = core.GetResultOfSelectMulti(), a = [];
			for (var j = 0; j < r.length; j++) a.push(r[j]);
			return a;
		};
		return kwin;
	}

	var core = findCore();
	if (!core) core = window.KASS_KWinCore = new KWinCore(window);

	window.HashMap = HashMap;
	window.KUrl = KUrl;
	window.Ajax = Ajax;
	window.KWin = makeKWin(core);

	/* ------------------------------------------------------------------ jQuery and the default stylesheet */

	if (!window.jQuery) {
		document.write('<script type="text/javascript" src="/kass/common_js/jquery/jquery.min.js"><\/script>' +
			'<script type="text/javascript">KASS_jQueryCompat(window.jQuery);<\/script>');
	} else {
		window.KASS_jQueryCompat(window.jQuery);
	}
	document.write('<link rel="stylesheet" type="text/css" href="/kass/common_css/default/global.css" />');

})(window, document);
}
