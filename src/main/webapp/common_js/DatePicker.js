/*
 * DatePicker.js - popup calendar for the date fields of the KASS pages (jQuery plugin, needs Global.js first).
 * $(inputs).DatePicker_init(false) writes yyyy-MM-dd, DatePicker_init(true) writes yyyy-MM-dd HH:mm:ss,
 * $(inputs).DatePicker_init_time() writes HH:mm:ss. The popup opens on focus or click of the field; typing by hand
 * still works. It closes on a document mousedown outside it (bound through jQuery, so $(document).mousedown() closes it).
 */
(function($){
	if(!$ || $.fn.DatePicker_init) return;

	(function(css){
		if(document.getElementById("DatePicker_Style")) return;
		var s = document.createElement("style");
		s.id = "DatePicker_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".DatePicker{position:absolute;z-index:10000;background:#fff;border:1px solid #7f9db9;padding:3px;font-size:9pt;" +
			"box-shadow:2px 2px 4px rgba(0,0,0,.25);text-align:center;font-family:Arial,sans-serif;}" +
		".DatePicker table{border-collapse:collapse;margin:2px auto;font-size:9pt;}" +
		".DatePicker th{font-weight:normal;color:#666;padding:2px 4px;}" +
		".DatePicker td{padding:2px 4px;cursor:pointer;text-align:right;}" +
		".DatePicker td:hover{background:#dde7f7;}" +
		".DatePicker .DatePicker_Other{color:#aaa;}" +
		".DatePicker .DatePicker_Today{font-weight:bold;}" +
		".DatePicker .DatePicker_Selected{background:#316ac5;color:#fff;}" +
		".DatePicker_Head{white-space:nowrap;padding:2px 0;}" +
		".DatePicker_Head span{display:inline-block;padding:0 5px;}" +
		".DatePicker_Nav{cursor:pointer;color:#2a55a5;font-weight:bold;}" +
		".DatePicker_Title{min-width:60px;}" +
		".DatePicker_Time{padding:3px 0;white-space:nowrap;}" +
		".DatePicker_Time select{font-size:8pt;}" +
		".DatePicker_Foot{padding-top:3px;white-space:nowrap;}" +
		".DatePicker_Foot button{font-size:8pt;margin:0 2px;}"
	);

	var MODE_DATE = 0, MODE_DATETIME = 1, MODE_TIME = 2;
	var DAYS = ["Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"];
	var popup = null;		/* the open popup: {div, input, mode, year, month, sel, time} */

	function pad(n){
		return n<10 ? "0"+n : String(n);
	}
	function dateString(y, m, d){
		return y+"-"+pad(m+1)+"-"+pad(d);
	}
	/* {y, m (0-based), d, h, mi, s} from the field's text, or null */
	function parse(text){
		var r = /^\s*(\d{4})-(\d{1,2})-(\d{1,2})(?:[\sT]+(\d{1,2}):(\d{1,2})(?::(\d{1,2}))?)?/.exec(text || "");
		if(r){
			var v = {y: +r[1], m: +r[2]-1, d: +r[3], h: +(r[4]||0), mi: +(r[5]||0), s: +(r[6]||0)};
			if(v.m>=0 && v.m<12 && v.d>=1 && v.d<=31) return v;
		}
		return null;
	}
	function parseTime(text){
		var r = /(\d{1,2}):(\d{1,2})(?::(\d{1,2}))?\s*$/.exec(text || "");
		return r ? {h: +r[1], mi: +r[2], s: +(r[3]||0)} : {h: 0, mi: 0, s: 0};
	}
	function numberSelect(max, value){
		var html = "<select>";
		for(var i=0; i<=max; i++){
			html += "<option value='"+i+"'"+(i==value ? " selected" : "")+">"+pad(i)+"</option>";
		}
		return html+"</select>";
	}

	function hide(){
		if(popup){
			$(popup.div).remove();
			popup = null;
		}
	}
	function write(text){
		var input = popup.input;
		hide();
		$(input).val(text).trigger("change");
	}
	function timeText(){
		var sel = $(popup.div).find(".DatePicker_Time select");
		return pad(+sel.eq(0).val())+":"+pad(+sel.eq(1).val())+":"+pad(+sel.eq(2).val());
	}
	function pick(y, m, d){
		write(popup.mode==MODE_DATETIME ? dateString(y, m, d)+" "+timeText() : dateString(y, m, d));
	}

	function render(){
		var p = popup;
		var html = "";
		if(p.mode!=MODE_TIME){
			html += "<div class='DatePicker_Head'><span class='DatePicker_Nav' step='-12'>&laquo;</span>" +
				"<span class='DatePicker_Nav' step='-1'>&lsaquo;</span><span class='DatePicker_Title'>" + p.year+"-"+pad(p.month+1) +
				"</span><span class='DatePicker_Nav' step='1'>&rsaquo;</span><span class='DatePicker_Nav' step='12'>&raquo;</span></div>";
			html += "<table><tr>";
			for(var i=0; i<7; i++) html += "<th>"+DAYS[i]+"</th>";
			html += "</tr>";
			var first = new Date(p.year, p.month, 1);
			var start = new Date(p.year, p.month, 1-first.getDay());
			var now = new Date();
			for(var w=0; w<6; w++){
				html += "<tr>";
				for(var k=0; k<7; k++){
					var day = new Date(start.getFullYear(), start.getMonth(), start.getDate()+w*7+k);
					var cls = [];
					if(day.getMonth()!=p.month) cls.push("DatePicker_Other");
					if(day.toDateString()==now.toDateString()) cls.push("DatePicker_Today");
					if(p.sel && day.getFullYear()==p.sel.y && day.getMonth()==p.sel.m && day.getDate()==p.sel.d) cls.push("DatePicker_Selected");
					html += "<td class='"+cls.join(" ")+"' date='"+dateString(day.getFullYear(), day.getMonth(), day.getDate())+"'>" +
						day.getDate()+"</td>";
				}
				html += "</tr>";
			}
			html += "</table>";
		}
		if(p.mode!=MODE_DATE){
			html += "<div class='DatePicker_Time'>"+numberSelect(23, p.time.h)+" : "+numberSelect(59, p.time.mi)+" : " +
				numberSelect(59, p.time.s)+"</div>";
		}
		html += "<div class='DatePicker_Foot'>";
		if(p.mode!=MODE_TIME) html += "<button type='button' act='today'>Today</button>";
		if(p.mode!=MODE_DATE) html += "<button type='button' act='ok'>OK</button>";
		html += "<button type='button' act='clear'>Clear</button></div>";
		$(p.div).html(html);
	}

	function place(){
		var input = $(popup.input);
		var div = $(popup.div);
		var win = $(window);
		var off = input.offset();
		var top = off.top + input.outerHeight();
		var left = off.left;
		var h = div.outerHeight(), w = div.outerWidth();
		if(top+h > win.scrollTop()+win.height() && off.top-h >= win.scrollTop()){
			top = off.top - h;
		}
		if(left+w > win.scrollLeft()+win.width()){
			left = Math.max(win.scrollLeft(), win.scrollLeft()+win.width()-w);
		}
		div.css({top: top+"px", left: left+"px"});
	}

	function show(input, mode){
		if(popup && popup.input===input) return;
		hide();
		var v = parse($(input).val());
		var now = new Date();
		var t = mode==MODE_TIME ? parseTime($(input).val()) : (v ? v : {h: 0, mi: 0, s: 0});
		popup = {
			input: input, mode: mode,
			year: v ? v.y : now.getFullYear(), month: v ? v.m : now.getMonth(),
			sel: v, time: {h: t.h, mi: t.mi, s: t.s}
		};
		var div = $("<div class='DatePicker'></div>").appendTo(document.body);
		popup.div = div[0];
		render();
		div.click(function(e){
			var target = $(e.target);
			var step = target.attr("step");
			if(step){
				var d = new Date(popup.year, popup.month+parseInt(step, 10), 1);
				popup.year = d.getFullYear();
				popup.month = d.getMonth();
				var sel = $(popup.div).find(".DatePicker_Time select");
				if(sel.length==3) popup.time = {h: +sel.eq(0).val(), mi: +sel.eq(1).val(), s: +sel.eq(2).val()};
				render();
				return;
			}
			var date = target.attr("date");
			if(date){
				var p = parse(date);
				pick(p.y, p.m, p.d);
				return;
			}
			var act = target.attr("act");
			if(act=="today"){
				var n = new Date();
				if(popup.mode==MODE_DATETIME){
					write(dateString(n.getFullYear(), n.getMonth(), n.getDate())+" "+pad(n.getHours())+":"+pad(n.getMinutes())+":"+pad(n.getSeconds()));
				}else{
					pick(n.getFullYear(), n.getMonth(), n.getDate());
				}
			}else if(act=="ok"){
				if(popup.mode==MODE_TIME){
					write(timeText());
				}else{
					var s = popup.sel || parse(dateString(now.getFullYear(), now.getMonth(), now.getDate()));
					pick(s.y, s.m, s.d);
				}
			}else if(act=="clear"){
				write("");
			}
		});
		place();
	}

	$(document).bind("mousedown", function(e){
		if(!popup) return;
		var t = e.target;
		if(t===popup.input) return;
		if(t && t.nodeType==1 && $(t).closest(".DatePicker").length>0) return;
		hide();
	});

	function attach(inputs, mode){
		return inputs.each(function(){
			var input = this;
			$.data(input, "DatePicker_Mode", mode);
			if($.data(input, "DatePicker_Bound")) return;
			$.data(input, "DatePicker_Bound", true);
			$(input).attr("autocomplete", "off");
			$(input).bind("focus click", function(){
				if(!input.disabled) show(input, $.data(input, "DatePicker_Mode"));
			});
			$(input).bind("keydown", function(e){
				if(e.which==9 || e.which==13 || e.which==27){
					if(popup && popup.input===input) hide();
				}
			});
			$(input).bind("keyup", function(){		/* a date typed by hand moves the calendar to it */
				if(!popup || popup.input!==input || popup.mode==MODE_TIME) return;
				var v = parse($(input).val());
				if(v){
					popup.year = v.y;
					popup.month = v.m;
					popup.sel = v;
					render();
				}
			});
		});
	}

	/** A popup calendar on each matched field: withTime false writes yyyy-MM-dd, true yyyy-MM-dd HH:mm:ss. */
	$.fn.DatePicker_init = function(withTime){
		return attach(this, (withTime===true || withTime=="true") ? MODE_DATETIME : MODE_DATE);
	};

	/** A time-of-day picker on each matched field, writing HH:mm:ss. */
	$.fn.DatePicker_init_time = function(){
		return attach(this, MODE_TIME);
	};
})(window.jQuery);
