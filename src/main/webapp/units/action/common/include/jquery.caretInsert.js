/* jquery.caretInsert.js: included by units/workflow/system/template/modify/page_action_parameter_config.jsp, which calls nothing of it. */
