/*
 * Datagrid.js - the list grid of the KASS pages (jQuery plugin, needs Global.js first).
 * $(el).Datagrid_init / _SetHeader / _AddRow / _GetSize / _GetRow / _GetRowNum / _GetData / _SetData /
 * _GetObj / _DeleteRow / _ScrollBottom act on the first matched element; $(el).Datagrid_PageBar draws a
 * paging bar in its own element. Rows and columns are 1-based. Each cell's HTML goes straight into its <td>.
 */
(function($){
	if(!$ || $.fn.Datagrid_init) return;

	(function(css){
		if(document.getElementById("Datagrid_Style")) return;
		var s = document.createElement("style");
		s.id = "Datagrid_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".Datagrid{width:100%;height:100%;overflow:auto;background:#fff;border:1px solid #a5acb5;box-sizing:border-box;}" +
		".Datagrid_Table{width:100%;border-collapse:collapse;font-size:9pt;}" +
		".Datagrid_Table th{position:sticky;top:0;z-index:1;background:#e8edf5;border-bottom:1px solid #a5acb5;border-right:1px solid #d0d5dc;" +
			"padding:3px 4px;font-weight:normal;text-align:left;white-space:nowrap;overflow:hidden;}" +
		".Datagrid_Table td{padding:2px 4px;border-bottom:1px solid #eef0f3;vertical-align:middle;word-wrap:break-word;}" +
		".Datagrid_Table tbody tr:hover{background:#f0f5ff;}" +
		".Datagrid_PageBar{font-size:9pt;white-space:nowrap;}" +
		".Datagrid_PageBar input{font-size:8pt;height:17px;padding:0 2px;text-align:center;}" +
		".Datagrid_Page_InputPageNumber{width:26px;}" +
		".Datagrid_Page_InputItemNumber{width:30px;}" +
		".Datagrid_Page_Previous{display:inline-block;width:16px;font-size:14px;line-height:14px;text-align:center;cursor:pointer;color:#2a55a5;font-weight:bold;}" +
		".Datagrid_Page_Unavailable{cursor:default;color:#b8bcc2;}"
	);

	var KEY = "Datagrid";

	/* The grid of an element, built on first use. */
	function grid(el){
		var g = $.data(el, KEY);
		if(!g || !g.box.parentNode || g.box.parentNode!==el){
			g = build(el);
		}
		return g;
	}
	function build(el){
		$(el).empty();
		var box = $("<div class='Datagrid'><table class='Datagrid_Table' cellspacing=0 cellpadding=0>" +
			"<thead><tr class='Datagrid_Header'></tr></thead><tbody></tbody></table></div>").appendTo(el)[0];
		var g = {box: box, head: $(box).find("tr")[0], body: $(box).find("tbody")[0]};
		$.data(el, KEY, g);
		return g;
	}
	function toInt(v){
		var n = parseInt(v, 10);
		return isNaN(n) ? 0 : n;
	}
	function cellText(v){
		return (v===null || v===undefined) ? "" : String(v);
	}
	function rowAt(g, i){
		var n = toInt(i);
		if(n<1 || n>g.body.rows.length) return null;
		return g.body.rows[n-1];
	}
	function cellAt(g, row, col){
		var tr = rowAt(g, row);
		var c = toInt(col);
		if(tr==null || c<1) return null;
		while(tr.cells.length<c){
			ensureHeader(g, tr.cells.length+1);
			tr.appendChild(document.createElement("td"));
		}
		return tr.cells[c-1];
	}
	function setCell(td, v){
		$.data(td, "Datagrid_Value", v);
		$(td).html(cellText(v));
	}
	/* Keeps the header as wide as the widest row: a column without a title gets an empty header cell. */
	function ensureHeader(g, count){
		while(g.head.cells.length<count){
			$("<th></th>").appendTo(g.head);
		}
	}
	function pageWindow(el){
		var d = el.ownerDocument || document;
		return d.defaultView || d.parentWindow || window;
	}

	/** Builds an empty grid in the element; again, clears headers and rows. */
	$.fn.Datagrid_init = function(){
		if(this[0]) build(this[0]);
		return this;
	};

	/** Sets the title (HTML), width ("15%", "30" px or "") and alignment of column col. */
	$.fn.Datagrid_SetHeader = function(col, title, width, align){
		if(!this[0]) return this;
		var g = grid(this[0]);
		var c = toInt(col);
		if(c<1) return this;
		ensureHeader(g, c);
		var th = $(g.head.cells[c-1]);
		th.html(cellText(title));
		var w = $.trim(cellText(width));
		if(w.length>0){
			th.css("width", /^\d+(\.\d+)?$/.test(w) ? w+"px" : w);
		}
		if(align) th.css("text-align", align);
		return this;
	};

	/** Appends a row of the given cells (HTML or numbers); returns the new <tr> as jQuery. */
	$.fn.Datagrid_AddRow = function(){
		if(!this[0]) return $([]);
		var g = grid(this[0]);
		var tr = document.createElement("tr");
		g.body.appendChild(tr);
		ensureHeader(g, arguments.length);
		for(var i=0; i<arguments.length; i++){
			var td = document.createElement("td");
			tr.appendChild(td);
			var align = g.head.cells[i] ? g.head.cells[i].style.textAlign : "";
			if(align) td.style.textAlign = align;
			setCell(td, arguments[i]);
		}
		return $(tr);
	};

	/** The number of rows. */
	$.fn.Datagrid_GetSize = function(){
		if(!this[0]) return 0;
		return grid(this[0]).body.rows.length;
	};

	/** Row i as a jQuery <tr>, or null when there is no such row. */
	$.fn.Datagrid_GetRow = function(i){
		if(!this[0]) return null;
		var tr = rowAt(grid(this[0]), i);
		return tr==null ? null : $(tr);
	};

	/** The 1-based number of the row holding the element (a <tr>, an element in it, or a jQuery); -1 when none. */
	$.fn.Datagrid_GetRowNum = function(obj){
		if(!this[0] || obj==null) return -1;
		var g = grid(this[0]);
		var node = obj.jquery ? obj[0] : obj;
		while(node && node!==g.body){
			if(node.parentNode===g.body){
				for(var i=0; i<g.body.rows.length; i++){
					if(g.body.rows[i]===node) return i+1;
				}
				return -1;
			}
			node = node.parentNode;
		}
		return -1;
	};

	/** The value last given to AddRow or SetData for the cell ("" when none). */
	$.fn.Datagrid_GetData = function(row, col){
		if(!this[0]) return "";
		var g = grid(this[0]);
		var tr = rowAt(g, row);
		var c = toInt(col);
		if(tr==null || c<1 || c>tr.cells.length) return "";
		var v = $.data(tr.cells[c-1], "Datagrid_Value");
		return v===undefined ? "" : v;
	};

	/** Replaces the content of one cell. */
	$.fn.Datagrid_SetData = function(row, col, html){
		if(!this[0]) return this;
		var td = cellAt(grid(this[0]), row, col);
		if(td!=null) setCell(td, html);
		return this;
	};

	/** The cell as a jQuery <td> (empty when there is no such cell). */
	$.fn.Datagrid_GetObj = function(row, col){
		if(!this[0]) return $([]);
		var g = grid(this[0]);
		var tr = rowAt(g, row);
		var c = toInt(col);
		if(tr==null || c<1 || c>tr.cells.length) return $([]);
		return $(tr.cells[c-1]);
	};

	/** Removes row i; later rows move up. */
	$.fn.Datagrid_DeleteRow = function(i){
		if(!this[0]) return this;
		var tr = rowAt(grid(this[0]), i);
		if(tr!=null) $(tr).remove();
		return this;
	};

	/** Scrolls the grid to its last row. */
	$.fn.Datagrid_ScrollBottom = function(){
		if(!this[0]) return this;
		var box = grid(this[0]).box;
		box.scrollTop = box.scrollHeight;
		return this;
	};

	/**
	 * Draws a paging bar in the element: "pageLabel: < [index] /pages >   recordLabel: [limit]".
	 * Going to another page calls window[idxFn](page) (1-based); Enter in the size box calls window[limitFn](limit).
	 */
	$.fn.Datagrid_PageBar = function(pageLabel, recordLabel, total, limit, index, idxFn, limitFn){
		var el = this[0];
		if(!el) return this;
		var win = pageWindow(el);
		var nTotal = Math.max(0, toInt(total));
		var nLimit = toInt(limit);
		if(nLimit<1) nLimit = 20;
		var pages = Math.max(1, Math.ceil(nTotal/nLimit));
		var nIndex = Math.min(Math.max(1, toInt(index)), pages);

		function call(name, v){
			var f = win[name];
			if(typeof f=="function") f.call(win, v);
		}
		function arrow(text, target, enabled){
			var s = $("<span class='Datagrid_Page_Previous'></span>").text(text);
			if(enabled){
				s.click(function(){ call(idxFn, target); });
			}else{
				s.addClass("Datagrid_Page_Unavailable");
			}
			return s;
		}

		var bar = $("<span class='Datagrid_PageBar'></span>");
		bar.append(document.createTextNode(cellText(pageLabel)+":\u00a0"));
		bar.append(arrow("\u2039", nIndex-1, nIndex>1));
		var pageInput = $("<input type='text' class='Datagrid_Page_InputPageNumber'>").val(String(nIndex));
		pageInput.bind("keydown", function(evt){
			if(evt.which==13){
				var n = toInt($(this).val());
				if(n>=1 && n<=pages && n!=nIndex){
					call(idxFn, n);
				}else{
					$(this).val(String(nIndex));
				}
				return false;
			}
		});
		bar.append(pageInput);
		bar.append(document.createTextNode("\u00a0/\u00a0"+pages));
		bar.append(arrow("\u203a", nIndex+1, nIndex<pages));
		bar.append(document.createTextNode("\u00a0\u00a0\u00a0\u00a0"+cellText(recordLabel)+":\u00a0"));
		var limitInput = $("<input type='text' class='Datagrid_Page_InputItemNumber'>").val(String(nLimit));
		limitInput.bind("keydown", function(evt){
			if(evt.which==13){
				var n = toInt($(this).val());
				if(n>0){
					call(limitFn, n);
				}else{
					$(this).val(String(nLimit));
				}
				return false;
			}
		});
		bar.append(limitInput);
		$(el).html("").append(bar);
		return this;
	};
})(window.jQuery);
