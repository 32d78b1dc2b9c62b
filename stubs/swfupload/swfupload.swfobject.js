/*
 * STAND-IN for the SWFObject plugin of SWFUpload 2.2 (it embedded swfupload.swf through SWFObject).
 * The HTML5 stand-in swfupload.js needs no Flash embedding, and the KASS pages use none of this plugin's
 * settings, so this file defines nothing; it exists because the multi-file upload pages include it.
 * The build copies stubs/swfupload/ to /common_js/swfupload/.
 */
