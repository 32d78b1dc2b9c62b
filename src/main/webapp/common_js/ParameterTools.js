/*
 * ParameterTools.js - the parameter-XML of the KASS pages, the same form as com.kass.util.ParameterTools:
 * <Parameters><Parameter><Key>k</Key><Value>v</Value></Parameter>...</Parameters>
 * Keys and values are XML-escaped, and " ' \ CR LF are written as entities, so the text can sit in a "..." JS literal.
 * Needs Global.js first (HashMap).
 */

/** Serialises a HashMap (keys in insertion order, values as String) to parameter-XML. */
function Map2ParameterXml(map){
	var xml = "<Parameters>";
	if(map!=null){
		var keys = map.keys();
		for(var i=0; i<keys.length; i++){
			xml += "<Parameter><Key>"+ParameterTools_escape(keys[i])+"</Key><Value>" +
				ParameterTools_escape(map.get(keys[i]))+"</Value></Parameter>";
		}
	}
	return xml+"</Parameters>";
}

/** Reads parameter-XML into a new HashMap; "" or text that holds no parameter gives an empty map.
    Text that does not start with "<" is read as k=v#@#k=v, as the server side does. */
function ParameterXml2Map(xml){
	var map = new HashMap();
	var s = (xml===null || xml===undefined) ? "" : String(xml).replace(/^\s+|\s+$/g, "");
	if(s.length==0) return map;
	if(s.charAt(0)!="<"){
		var items = s.split("#@#");
		for(var j=0; j<items.length; j++){
			var eq = items[j].indexOf("=");
			if(eq>0) map.put(items[j].substring(0, eq), items[j].substring(eq+1));
		}
		return map;
	}
	var re = /<Parameter>([\s\S]*?)<\/Parameter>/g, m;
	while((m = re.exec(s))!=null){
		var k = /<Key>([\s\S]*?)<\/Key>/.exec(m[1]);
		var v = /<Value>([\s\S]*?)<\/Value>/.exec(m[1]);
		if(k) map.put(ParameterTools_unescape(k[1]), v ? ParameterTools_unescape(v[1]) : "");
	}
	return map;
}

function ParameterTools_escape(v){
	if(v===null || v===undefined) return "";
	return String(v).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;")
		.replace(/'/g, "&#39;").replace(/\\/g, "&#92;").replace(/\r/g, "&#13;").replace(/\n/g, "&#10;");
}

function ParameterTools_unescape(s){
	return s.replace(/&(#[xX][0-9a-fA-F]+|#\d+|amp|lt|gt|quot|apos);/g, function(all, e){
		switch(e){
			case "amp": return "&";
			case "lt": return "<";
			case "gt": return ">";
			case "quot": return "\"";
			case "apos": return "'";
		}
		var code = e.charAt(1)=="x" || e.charAt(1)=="X" ? parseInt(e.substring(2), 16) : parseInt(e.substring(1), 10);
		return String.fromCharCode(code);
	});
}
