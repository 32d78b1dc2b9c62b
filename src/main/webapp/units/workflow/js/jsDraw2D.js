/*
 * jsDraw2D.js: the drawing helper of WorkflowDraw.js. It loads the Raphael vector library
 * (package org.webjars:raphaeljs, unpacked by the build into units/workflow/js/raphael/),
 * so that Raphael is there before WorkflowDraw.js runs.
 */
if (typeof(Raphael) == "undefined") {
	document.write('<script src="/kass/units/workflow/js/raphael/raphael-min.js"></scr' + 'ipt>');
}
