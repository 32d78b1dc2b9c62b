package com.kass.publics;

/** The functions of the control panel. */
public class TopMenuConstants {

    /** {function id, language keys of its title, page URL, icon, comma list of the models it needs}. */
    public static final String[][] ControlPanelList = {
        {"User_Group", "v.group+v.user", "/kass/basic/system/user/browse/group/page_browse_group.jsp", "", "UserModel"},
        {"User_Role", "v.role+v.user", "/kass/basic/system/user/browse/role/page_browse_role.jsp", "", "UserModel"},
        {"User_Search", "v.search+v.user", "/kass/basic/system/user/browse/search/page_browse_search.jsp", "", "UserModel"},
        {"User_Create", "v.create+v.user", "/kass/basic/system/user/operation_create_user/page_create_user.jsp", "", "UserModel"},
        {"TopMenu", "m.000552", "/kass/basic/system/topmenu/page_main.jsp", "", "TopmenuModel"},
        {"Log_File", "v.log+v.report", "/kass/basic/system/logs/filereport/page_main.jsp", "", "FileLogModel"},
        {"Log_Auth", "v.authlog", "/kass/basic/system/logs/userlog/authlog/page_authlog.jsp", "", "AuthLogModel"},
        {"Log_UserCenter", "v.usercenter+v.log", "/kass/basic/system/logs/userlog/usercenterlog/page_userlog.jsp", "", "UserLogModel"},
        {"Log_Online", "v.online+v.user", "/kass/basic/system/logs/userlog/onlineuserlist/page_list.jsp", "", "SessionModel"},
        {"CustomizeReport", "v.customer+v.report", "/kass/basic/system/customizereport/page_report_list.jsp", "", "CustomizeReportModel"},
        {"Version", "v.historyversion", "/kass/basic/system/version/page_list.jsp", "", "PublicFileModel"},
        {"FileRestoration", "v.recyclebin", "/kass/basic/system/filerestoration/page_main.jsp", "", "PublicFileModel"},
        {"View", "v.view", "/kass/basic/system/view/other/page_other.jsp", "", "ViewModel"},
        {"Category", "v.category", "/kass/units/category/system/category/page_category_main.jsp", "", "CategoryModel"},
        {"Tag", "v.tag", "/kass/units/category/system/tag/page_tag_manage.jsp", "", "CategoryModel"},
        {"MyDocument_Limit", "v.userspacesize", "/kass/units/mydocument/system/page_mydocument_advance.jsp", "", "MyDocumentModel"},
        {"FoldTemplate", "v.fold+v.template", "/kass/units/filetemplate/system/foldtemplate/page_fold_template.jsp", "", "FileTemplateModel"},
        {"PermissionTemplate", "v.permissiontemplate", "/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate.jsp", "", "FileTemplateModel"},
        {"SampleTemplate", "v.sampletemplate", "/kass/units/filetemplate/system/sampletemplate/page_sample_template.jsp", "", "FileTemplateModel"},
        {"Workflow_Process", "v.searchprocess", "/kass/units/workflow/system/process/page_search.jsp", "", "WorkflowModel"},
        {"Workflow_Template", "v.workflow+v.template", "/kass/units/workflow/system/template/page_main.jsp", "", "WorkflowModel"},
        {"Action_Run", "v.action", "/kass/units/action/system/page_list_actionrule.jsp", "", "ActionModel"},
        {"Action_Log", "v.action+v.log", "/kass/units/action/system/page_log.jsp", "", "ActionModel"},
        {"FileRelease", "v.release", "/kass/units/filerelease/system/page_release_system.jsp", "", "FileReleaseModel"},
        {"FileSubscribe", "v.subscribe", "/kass/units/filesubscribe/system/page_subscribe_manage.jsp", "", "FileSubscribeModel"},
        {"FoldStrategy", "v.foldstrategy", "/kass/units/foldstrategy/system/page_manage.jsp", "", "FoldStrategyModel"},
        {"InfoPublish", "v.infopublish", "/kass/units/infopublish/system/page_infopublish.jsp", "", "InfoPublishModel"},
        {"LoginSecurity", "v.login+v.strategy", "/kass/units/loginsecurity/system/page_security_config.jsp", "", ""},
        {"GuestAccess", "v.guestaccesslink", "/kass/units/guestaccess/system/page_upload_list.jsp", "", "GuestAccessModel"},
        {"FileStatus", "v.filestatus", "/kass/units/filestatus/system/define/page_list.jsp", "", "FileStatusModel"},
        {"Permission", "v.permission", "/kass/basic/system/permission/page_permission_manager.jsp?Tx_Path=/&B_IsAdmin=true", "", "PermissionModel"},
        {"View_Model", "v.filesortandviewmodel", "/kass/basic/system/view/viewmodel/page_list.jsp", "", "ViewModel"},
    };
}
