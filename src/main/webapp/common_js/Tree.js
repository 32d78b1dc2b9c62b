/*
 * Tree.js - the folding tree of the KASS pages (jQuery plugin on the tree's element, needs Global.js first).
 * Tree_init, Tree_addNode(id, parentId, icon, inputHtml, text, isFold, openJs, closeJs, selectJs), Tree_openFold,
 * Tree_closeFold, Tree_selectFold, Tree_deleteChildren, Tree_deleteNode, Tree_getParentId.
 * Node ids are any strings; openJs/closeJs/selectJs are evaluated in the page's window on expand, collapse and
 * label click. A label is selected on click (class Tree_Text_Selected), not on mousedown.
 */
(function($){
	if(!$ || $.fn.Tree_init) return;

	(function(css){
		if(document.getElementById("Tree_Style")) return;
		var s = document.createElement("style");
		s.id = "Tree_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".Tree_Root{font-size:9pt;padding:2px;}" +
		".Tree_Row{white-space:nowrap;line-height:20px;}" +
		".Tree_Expander{display:inline-block;width:11px;height:11px;line-height:10px;margin:0 4px 0 1px;border:1px solid #8c97a5;" +
			"font-size:12px;font-family:monospace;text-align:center;vertical-align:middle;cursor:pointer;background:#fff;color:#333;}" +
		".Tree_Leaf{display:inline-block;width:13px;margin:0 4px 0 1px;}" +
		".Tree_Icon{width:16px;height:16px;vertical-align:middle;margin-right:3px;border:0;}" +
		".Tree_Row input{vertical-align:middle;margin:0 3px 0 0;}" +
		".Tree_Text,.Tree_Text_Selected{padding:1px 3px;cursor:pointer;vertical-align:middle;}" +
		".Tree_Text_Selected{background:#316ac5;color:#fff;}" +
		".Tree_Children{padding-left:16px;}"
	);

	var KEY = "Tree";

	function tree(el){
		var t = $.data(el, KEY);
		if(!t || t.root.parentNode!==el){
			t = build(el);
		}
		return t;
	}
	function build(el){
		$(el).empty();
		var root = $("<div class='Tree_Root'></div>").appendTo(el)[0];
		var t = {root: root, nodes: {}, win: pageWindow(el)};
		$.data(el, KEY, t);
		return t;
	}
	function pageWindow(el){
		var d = el.ownerDocument || document;
		return d.defaultView || d.parentWindow || window;
	}
	function str(v){
		return (v===null || v===undefined) ? "" : String(v);
	}
	function find(t, id){
		if(id===null || id===undefined) return null;
		var n = t.nodes["#"+id];
		return n ? n : null;
	}
	function run(t, js){
		js = str(js);
		if($.trim(js).length>0) t.win.eval(js);
	}
	function setOpen(n, open){
		n.open = open;
		if(n.isFold){
			$(n.expander).text(open ? "-" : "+");
		}
		n.children.style.display = open ? "" : "none";
	}
	function removeChildren(t, n){
		var list = [];
		for(var k in t.nodes){
			if(t.nodes.hasOwnProperty(k) && t.nodes[k].parentId===n.id) list.push(t.nodes[k]);
		}
		for(var i=0; i<list.length; i++) removeNode(t, list[i]);
	}
	function removeNode(t, n){
		removeChildren(t, n);
		delete t.nodes["#"+n.id];
		$(n.div).remove();
	}
	function openNode(t, n){
		run(t, n.openJs);
		setOpen(n, true);
	}
	function closeNode(t, n){
		setOpen(n, false);
		run(t, n.closeJs);
	}
	function selectNode(t, n){
		$(t.root).find(".Tree_Text_Selected").removeClass("Tree_Text_Selected").addClass("Tree_Text");
		$(n.label).removeClass("Tree_Text").addClass("Tree_Text_Selected");
		run(t, n.selectJs);
	}

	/** An empty tree in the element. */
	$.fn.Tree_init = function(){
		if(this[0]) build(this[0]);
		return this;
	};

	/** Adds (or replaces) a node; parentId null or "" means the root level. A new node starts collapsed. */
	$.fn.Tree_addNode = function(id, parentId, icon, inputHtml, text, isFold, openJs, closeJs, selectJs){
		if(!this[0]) return this;
		var t = tree(this[0]);
		id = str(id);
		var old = find(t, id);
		if(old) removeNode(t, old);
		var parent = find(t, str(parentId));
		var n = {
			id: id, parentId: parent ? parent.id : "", isFold: isFold===true || isFold=="true",
			openJs: openJs, closeJs: closeJs, selectJs: selectJs, open: false
		};
		var div = document.createElement("div");
		div.className = "Tree_Node";
		var row = $("<div class='Tree_Row'></div>").appendTo(div);
		n.expander = $(n.isFold ? "<span class='Tree_Expander'>+</span>" : "<span class='Tree_Leaf'></span>").appendTo(row)[0];
		if(str(icon).length>0){
			$("<img class='Tree_Icon' alt=''>").attr("src", str(icon)).appendTo(row);
		}
		if(str(inputHtml).length>0){
			row.append(str(inputHtml));
		}
		n.label = $("<span class='Tree_Text'></span>").html(str(text)).appendTo(row)[0];
		n.children = $("<div class='Tree_Children' style='display:none'></div>").appendTo(div)[0];
		n.div = div;
		(parent ? parent.children : t.root).appendChild(div);
		t.nodes["#"+id] = n;

		$(n.expander).click(function(){
			if(!n.isFold || find(t, n.id)!==n) return;
			if(n.open) closeNode(t, n); else openNode(t, n);
		});
		$(n.label).click(function(){
			if(find(t, n.id)===n) selectNode(t, n);
		});
		return this;
	};

	/** Evaluates the node's openJs, then shows its children. Unknown id: nothing. */
	$.fn.Tree_openFold = function(id){
		if(!this[0]) return this;
		var t = tree(this[0]);
		var n = find(t, str(id));
		if(n) openNode(t, n);
		return this;
	};

	/** Hides the node's children, then evaluates its closeJs. Unknown id: nothing. */
	$.fn.Tree_closeFold = function(id){
		if(!this[0]) return this;
		var t = tree(this[0]);
		var n = find(t, str(id));
		if(n) closeNode(t, n);
		return this;
	};

	/** Selects the node as a click on its label does. Unknown id: nothing. */
	$.fn.Tree_selectFold = function(id){
		if(!this[0]) return this;
		var t = tree(this[0]);
		var n = find(t, str(id));
		if(n) selectNode(t, n);
		return this;
	};

	/** Removes every descendant of the node; "" (or null) means every node. */
	$.fn.Tree_deleteChildren = function(id){
		if(!this[0]) return this;
		var t = tree(this[0]);
		id = str(id);
		if(id.length==0){
			build(this[0]);
			return this;
		}
		var n = find(t, id);
		if(n) removeChildren(t, n);
		return this;
	};

	/** Removes the node and its subtree. */
	$.fn.Tree_deleteNode = function(id){
		if(!this[0]) return this;
		var t = tree(this[0]);
		var n = find(t, str(id));
		if(n) removeNode(t, n);
		return this;
	};

	/** The parent's id, "" for a root node, null for an unknown id. */
	$.fn.Tree_getParentId = function(id){
		if(!this[0]) return null;
		var n = find(tree(this[0]), str(id));
		return n ? n.parentId : null;
	};
})(window.jQuery);
