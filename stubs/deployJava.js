/*
 * STAND-IN for deployJava.js, the Java deployment toolkit script that tells which Java plug-in the browser has.
 * No browser here runs a Java plug-in (nor the pages' KassApplet.jar applets), so this stand-in reports none:
 * deployJava.versionCheck(version) is always false, and the pages that include it take their own
 * "plug-in not installed" path (/kass/_PLUGIN/page_plugs.jsp?Tx_PlugName=JRE).
 * The build copies it to /common_js/deployJava.js.
 */
var deployJava = {
	/** Whether a Java plug-in matching version ("1.6.0+", "1.5.0*") is installed: never, here. */
	versionCheck: function(version){
		return false;
	}
};
