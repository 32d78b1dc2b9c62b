/*
 * STAND-IN for SWFUpload 2.2 (the Flash multi-file upload control). No browser here runs Flash, so this file keeps
 * the SWFUpload constructor, settings and callbacks the KASS multi-file upload pages use, and does the work with an
 * HTML5 file input and XMLHttpRequest instead of swfupload.swf (flash_url is not loaded).
 * The build copies stubs/swfupload/ to /common_js/swfupload/.
 *
 * - new SWFUpload(settings): puts a transparent <input type=file multiple> (class "swfupload", button_width x
 *   button_height) in place of the element button_placeholder_id.
 * - Choosing files calls file_queued_handler(file) for each file, then file_dialog_complete_handler(selected, queued, total).
 * - startUpload([fileId]) posts one queued file as multipart/form-data to upload_url, with post_params, the field
 *   "Filename" and the file in the field file_post_name ("Filedata"); the session cookie goes with it.
 *   Calls upload_start_handler(file) first (false stops it), then upload_success_handler(file, text, true) or
 *   upload_error_handler(file, code, message), then upload_complete_handler(file).
 * - cancelUpload(fileId[, triggerErrorEvent]) takes the file out of the queue (an upload in progress is aborted).
 * A file object has id, index, name, size, type, creationdate, modificationdate, filestatus.
 */
var SWFUpload;
if(SWFUpload==undefined){
	SWFUpload = function(settings){
		this.initSWFUpload(settings);
	};
}

SWFUpload.version = "2.2.0 (HTML5 stand-in)";
SWFUpload.movieCount = 0;
SWFUpload.instances = {};
SWFUpload.UPLOAD_ERROR = {HTTP_ERROR: -200, IO_ERROR: -220, SPECIFIED_FILE_ID_NOT_FOUND: -260, FILE_VALIDATION_FAILED: -270, FILE_CANCELLED: -280};
SWFUpload.FILE_STATUS = {QUEUED: -1, IN_PROGRESS: -2, ERROR: -3, COMPLETE: -4, CANCELLED: -5};
SWFUpload.CURSOR = {ARROW: -1, HAND: -2};
SWFUpload.WINDOW_MODE = {WINDOW: "window", TRANSPARENT: "transparent", OPAQUE: "opaque"};

SWFUpload.prototype.initSWFUpload = function(settings){
	this.settings = settings || {};
	this.movieName = "SWFUpload_"+SWFUpload.movieCount++;
	this.fileCount = 0;
	this.queue = [];		/* [{file, blob, xhr}] in the order chosen */
	SWFUpload.instances[this.movieName] = this;
	this.createButton();
};

SWFUpload.prototype.createButton = function(){
	var self = this;
	var s = this.settings;
	var placeholder = document.getElementById(s.button_placeholder_id);
	if(placeholder==null) return;
	var w = parseInt(s.button_width, 10) || 100;
	var h = parseInt(s.button_height, 10) || 25;
	var box = document.createElement("span");
	box.id = this.movieName;
	box.className = "swfupload";
	box.style.display = "inline-block";
	box.style.width = w+"px";
	box.style.height = h+"px";
	box.style.overflow = "hidden";
	box.style.cursor = s.button_cursor==SWFUpload.CURSOR.HAND ? "pointer" : "default";
	var input = document.createElement("input");
	input.type = "file";
	input.multiple = true;
	input.title = "";
	input.style.opacity = "0";
	input.style.width = w+"px";
	input.style.height = h+"px";
	input.style.margin = "0";
	input.style.padding = "0";
	input.style.fontSize = h+"px";
	input.style.cursor = box.style.cursor;
	box.appendChild(input);
	placeholder.parentNode.replaceChild(box, placeholder);
	input.onchange = function(){
		var files = input.files;
		var queued = 0;
		for(var i=0; i<files.length; i++){
			var blob = files[i];
			var file = {
				id: self.movieName+"_"+self.fileCount, index: self.fileCount, name: blob.name, size: blob.size,
				type: blob.type, creationdate: new Date(blob.lastModified), modificationdate: new Date(blob.lastModified),
				filestatus: SWFUpload.FILE_STATUS.QUEUED
			};
			self.fileCount++;
			self.queue.push({file: file, blob: blob, xhr: null});
			queued++;
			self.callHandler("file_queued_handler", [file]);
		}
		input.value = "";
		self.callHandler("file_dialog_complete_handler", [files.length, queued, self.queue.length]);
	};
};

SWFUpload.prototype.callHandler = function(name, args){
	var f = this.settings[name];
	if(typeof f=="function") return f.apply(this, args);
	return undefined;
};

SWFUpload.prototype.findEntry = function(fileId){
	for(var i=0; i<this.queue.length; i++){
		if(fileId==undefined || fileId==null ? this.queue[i].file.filestatus==SWFUpload.FILE_STATUS.QUEUED : this.queue[i].file.id==fileId){
			return this.queue[i];
		}
	}
	return null;
};

SWFUpload.prototype.dropEntry = function(entry){
	for(var i=0; i<this.queue.length; i++){
		if(this.queue[i]===entry){
			this.queue.splice(i, 1);
			return;
		}
	}
};

/** Uploads the queued file fileId (the first queued file when omitted). */
SWFUpload.prototype.startUpload = function(fileId){
	var self = this;
	var s = this.settings;
	var entry = this.findEntry(fileId);
	if(entry==null || entry.file.filestatus!=SWFUpload.FILE_STATUS.QUEUED) return;
	var file = entry.file;
	file.filestatus = SWFUpload.FILE_STATUS.IN_PROGRESS;
	if(this.callHandler("upload_start_handler", [file])===false){
		this.finish(entry, SWFUpload.FILE_STATUS.ERROR, SWFUpload.UPLOAD_ERROR.FILE_VALIDATION_FAILED, "File Validation Failed");
		return;
	}
	var form = new FormData();
	form.append("Filename", file.name);
	var params = s.post_params || {};
	for(var k in params){
		if(params.hasOwnProperty(k)) form.append(k, params[k]);
	}
	form.append(s.file_post_name || "Filedata", entry.blob, file.name);
	form.append("Upload", "Submit Query");
	var xhr = new XMLHttpRequest();
	entry.xhr = xhr;
	xhr.open("POST", s.upload_url, true);
	if(xhr.upload){
		xhr.upload.onprogress = function(e){
			self.callHandler("upload_progress_handler", [file, e.loaded, e.total]);
		};
	}
	xhr.onload = function(){
		if(xhr.status>=200 && xhr.status<300){
			file.filestatus = SWFUpload.FILE_STATUS.COMPLETE;
			self.dropEntry(entry);
			self.callHandler("upload_success_handler", [file, xhr.responseText, true]);
			self.callHandler("upload_complete_handler", [file]);
		}else{
			self.finish(entry, SWFUpload.FILE_STATUS.ERROR, SWFUpload.UPLOAD_ERROR.HTTP_ERROR, String(xhr.status));
		}
	};
	xhr.onerror = function(){
		self.finish(entry, SWFUpload.FILE_STATUS.ERROR, SWFUpload.UPLOAD_ERROR.IO_ERROR, "IO Error");
	};
	xhr.onabort = function(){
		self.finish(entry, SWFUpload.FILE_STATUS.CANCELLED, SWFUpload.UPLOAD_ERROR.FILE_CANCELLED, "File Cancelled");
	};
	xhr.send(form);
};

SWFUpload.prototype.finish = function(entry, status, code, message){
	entry.file.filestatus = status;
	this.dropEntry(entry);
	this.callHandler("upload_error_handler", [entry.file, code, message]);
	this.callHandler("upload_complete_handler", [entry.file]);
};

/** Takes the file fileId (the first queued file when omitted) out of the queue; aborts it when it is uploading. */
SWFUpload.prototype.cancelUpload = function(fileId, triggerErrorEvent){
	var entry = this.findEntry(fileId);
	if(entry==null) return;
	if(entry.file.filestatus==SWFUpload.FILE_STATUS.IN_PROGRESS && entry.xhr){
		entry.xhr.abort();
		return;
	}
	entry.file.filestatus = SWFUpload.FILE_STATUS.CANCELLED;
	this.dropEntry(entry);
	if(triggerErrorEvent!==false){
		this.callHandler("upload_error_handler", [entry.file, SWFUpload.UPLOAD_ERROR.FILE_CANCELLED, "File Cancelled"]);
	}
};
