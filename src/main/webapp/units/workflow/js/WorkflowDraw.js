/*
 * WorkflowDraw.js: the activity diagram of a workflow template, boxes joined by labelled arrows,
 * drawn with Raphael (loaded by jsDraw2D.js) into a <div style="position:relative;overflow:auto">.
 * Used by units/workflow/system/template/modify/page_template_activity.jsp. Changes to the model
 * appear after Workflow_DrawChart(); a click selects a box (or clears the selection on empty canvas)
 * and then evaluates the page's select script.
 */
(function($){
	var DEFAULT_WIDTH = 100, DEFAULT_HEIGHT = 40, GAP_X = 60, GAP_Y = 50, MARGIN = 20;

	function state(jq){
		return jq.data("Workflow");
	}
	function num(v){
		var n = parseFloat(v);
		return isNaN(n) ? 0 : n;
	}
	function findActivity(s, name){
		for (var i = 0; i < s.activities.length; i++) {
			if (s.activities[i].name == name) return s.activities[i];
		}
		return null;
	}
	function findLine(s, start, stop){
		for (var i = 0; i < s.lines.length; i++) {
			if (s.lines[i].start == start && s.lines[i].stop == stop) return i;
		}
		return -1;
	}
	function overlaps(s, left, top, width, height){
		for (var i = 0; i < s.activities.length; i++) {
			var a = s.activities[i];
			if (left < a.left + a.width + GAP_X / 2 && a.left < left + width + GAP_X / 2
				&& top < a.top + a.height + GAP_Y / 2 && a.top < top + height + GAP_Y / 2) return true;
		}
		return false;
	}
	/** The first free place of a grid as wide as the canvas. */
	function freePlace(s){
		var columns = Math.max(1, Math.floor((s.element.clientWidth - MARGIN) / (DEFAULT_WIDTH + GAP_X)));
		for (var k = 0; ; k++) {
			var left = MARGIN + (k % columns) * (DEFAULT_WIDTH + GAP_X);
			var top = MARGIN + Math.floor(k / columns) * (DEFAULT_HEIGHT + GAP_Y);
			if (!overlaps(s, left, top, DEFAULT_WIDTH, DEFAULT_HEIGHT)) return { left: left, top: top };
		}
	}
	function select(s, name){
		s.selected = name;
		draw(s);
		if (s.selectJs) window.eval(s.selectJs);
	}
	/** The point where the line from the centre of a towards (x, y) leaves the box a. */
	function borderPoint(a, x, y){
		var cx = a.left + a.width / 2, cy = a.top + a.height / 2;
		var dx = x - cx, dy = y - cy;
		if (dx == 0 && dy == 0) return { x: cx, y: cy };
		var scale = Math.min(dx == 0 ? Infinity : (a.width / 2) / Math.abs(dx), dy == 0 ? Infinity : (a.height / 2) / Math.abs(dy));
		return { x: cx + dx * scale, y: cy + dy * scale };
	}
	function draw(s){
		var width = s.element.clientWidth, height = s.element.clientHeight;
		for (var i = 0; i < s.activities.length; i++) {
			var a = s.activities[i];
			width = Math.max(width, a.left + a.width + MARGIN);
			height = Math.max(height, a.top + a.height + MARGIN);
		}
		if (s.paper == null) s.paper = Raphael(s.element, width, height);
		else { s.paper.clear(); s.paper.setSize(width, height); }
		var paper = s.paper;

		for (var i = 0; i < s.lines.length; i++) {
			var line = s.lines[i], a = findActivity(s, line.start), b = findActivity(s, line.stop);
			if (a == null || b == null) continue;
			var ax = a.left + a.width / 2, ay = a.top + a.height / 2, bx = b.left + b.width / 2, by = b.top + b.height / 2;
			if (findLine(s, line.stop, line.start) >= 0) {
				/** lines both ways: each is moved aside so that both show **/
				var len = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay)) || 1;
				var ox = -(by - ay) / len * 6, oy = (bx - ax) / len * 6;
				ax += ox; bx += ox; ay += oy; by += oy;
			}
			var p1 = borderPoint(a, bx, by), p2 = borderPoint(b, ax, ay);
			paper.path("M" + p1.x + "," + p1.y + "L" + p2.x + "," + p2.y)
				.attr({ stroke: "#333333", "stroke-width": 1.5, "arrow-end": "classic-wide-long" });
			if (line.text != null && String(line.text).length > 0) {
				/** the label stands beside the middle of its line, on the left of its direction **/
				var dx = p2.x - p1.x, dy = p2.y - p1.y, d = Math.sqrt(dx * dx + dy * dy) || 1;
				paper.text((p1.x + p2.x) / 2 + dy / d * 10, (p1.y + p2.y) / 2 - dx / d * 10, String(line.text))
					.attr({ "font-size": 12, fill: "#000080" });
			}
		}
		for (var i = 0; i < s.activities.length; i++) {
			var a = s.activities[i], selected = a.name == s.selected;
			var box = paper.rect(a.left, a.top, a.width, a.height, 4).attr({ fill: a.fill || "#d4d0c8",
				stroke: selected ? "#ff6600" : (a.border || "#959FC8"), "stroke-width": selected ? 3 : 1.5, cursor: "pointer" });
			var label = paper.text(a.left + a.width / 2, a.top + a.height / 2, a.name).attr({ "font-size": 12, cursor: "pointer" });
			if (!s.readonly) {
				(function(name){
					var click = function(){ s.boxClicked = true; select(s, name); };
					box.click(click);
					label.click(click);
				})(a.name);
			}
		}
	}

	/** Prepares the canvas; selectJs is evaluated after each change of the selection. */
	$.fn.Workflow_Init = function(readonly, selectJs){
		var s = { element: this[0], readonly: readonly == true || readonly == "true", selectJs: selectJs,
			activities: [], lines: [], selected: "", paper: null, boxClicked: false };
		this.data("Workflow", s);
		this.bind("click", function(){
			if (s.boxClicked) { s.boxClicked = false; return; }
			if (!s.readonly && s.selected.length > 0) select(s, "");
		});
		return this;
	};

	/** Adds a box; (name, 0, 0, 0, 0) puts a box of the default size at a free place. */
	$.fn.Workflow_AddActivity = function(name, left, top, width, height, fillColor, borderColor){
		var s = state(this);
		left = num(left); top = num(top); width = num(width); height = num(height);
		if (width <= 0 || height <= 0) {
			if (left == 0 && top == 0) {
				var place = freePlace(s);
				left = place.left; top = place.top;
			}
			width = DEFAULT_WIDTH; height = DEFAULT_HEIGHT;
		}
		var a = findActivity(s, name);
		if (a == null) { a = { name: name }; s.activities.push(a); }
		a.left = left; a.top = top; a.width = width; a.height = height; a.fill = fillColor; a.border = borderColor;
		return this;
	};

	/** Adds an arrow from one box to another (a second one between the same boxes takes the new text). */
	$.fn.Workflow_AddLine = function(start, stop, text){
		var s = state(this), i = findLine(s, start, stop);
		if (i >= 0) s.lines[i].text = text;
		else s.lines.push({ start: start, stop: stop, text: text });
		return this;
	};

	$.fn.Workflow_DrawChart = function(){
		draw(state(this));
		return this;
	};

	$.fn.Workflow_GetSelectedActivity = function(){
		return state(this).selected;
	};

	/** Removes a box with its lines; a selected box leaves nothing selected. */
	$.fn.Workflow_RemoveActivity = function(name){
		var s = state(this);
		for (var i = s.activities.length - 1; i >= 0; i--) {
			if (s.activities[i].name == name) s.activities.splice(i, 1);
		}
		for (var i = s.lines.length - 1; i >= 0; i--) {
			if (s.lines[i].start == name || s.lines[i].stop == name) s.lines.splice(i, 1);
		}
		if (s.selected == name) {
			s.selected = "";
			if (s.selectJs) window.eval(s.selectJs);
		}
		return this;
	};

	$.fn.Workflow_RenameActivity = function(oldName, newName){
		var s = state(this), a = findActivity(s, oldName);
		if (a != null) a.name = newName;
		for (var i = 0; i < s.lines.length; i++) {
			if (s.lines[i].start == oldName) s.lines[i].start = newName;
			if (s.lines[i].stop == oldName) s.lines[i].stop = newName;
		}
		if (s.selected == oldName) s.selected = newName;
		return this;
	};

	/** [[start, stop, text], …] in the order the lines were added. */
	$.fn.Workflow_GetLines = function(){
		var s = state(this), result = [];
		for (var i = 0; i < s.lines.length; i++) result.push([s.lines[i].start, s.lines[i].stop, s.lines[i].text]);
		return result;
	};

	$.fn.Workflow_RemoveLine = function(start, stop){
		var s = state(this), i = findLine(s, start, stop);
		if (i >= 0) s.lines.splice(i, 1);
		return this;
	};

	$.fn.Workflow_ClearLines = function(){
		state(this).lines = [];
		return this;
	};

	/** {Left, Top, Width, Height} of a box as numbers, or null. */
	$.fn.Workflow_GetActivityRectange = function(name){
		var a = findActivity(state(this), name);
		return a == null ? null : { Left: a.left, Top: a.top, Width: a.width, Height: a.height };
	};

	$.fn.Workflow_SetActivityPosition = function(name, left, top){
		var a = findActivity(state(this), name);
		if (a != null) { a.left = Math.max(0, num(left)); a.top = Math.max(0, num(top)); }
		return this;
	};
})(jQuery);
