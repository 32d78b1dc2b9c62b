-- KASS database schema, run at every start; each model adds its tables here.

-- UserModel: users, groups and roles (trees), their members, personal parameters
CREATE TABLE IF NOT EXISTS kass_user (
  user_id VARCHAR(100) PRIMARY KEY,
  password VARCHAR(100) NOT NULL,
  nick_name VARCHAR(200) DEFAULT '' NOT NULL,
  email VARCHAR(200) DEFAULT '' NOT NULL,
  phone VARCHAR(100) DEFAULT '' NOT NULL,
  active BOOLEAN DEFAULT TRUE NOT NULL,
  can_modify_password BOOLEAN DEFAULT TRUE NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_group (
  group_id VARCHAR(100) PRIMARY KEY,
  parent_id VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS kass_role (
  role_id VARCHAR(100) PRIMARY KEY,
  parent_id VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS kass_group_user (
  group_id VARCHAR(100) NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  PRIMARY KEY (group_id, user_id)
);
CREATE TABLE IF NOT EXISTS kass_role_user (
  role_id VARCHAR(100) NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  PRIMARY KEY (role_id, user_id)
);
CREATE TABLE IF NOT EXISTS kass_user_param (
  user_id VARCHAR(100) NOT NULL,
  param_key VARCHAR(200) NOT NULL,
  param_value VARCHAR(4000),
  PRIMARY KEY (user_id, param_key)
);

-- TopmenuModel: the top menus and the per-user configuration items (ordered by priority)
CREATE TABLE IF NOT EXISTS kass_topmenu (
  menu_id VARCHAR(100) PRIMARY KEY,
  menu_name VARCHAR(200) NOT NULL,
  content_page VARCHAR(500) DEFAULT '' NOT NULL,
  navigate_page VARCHAR(500) DEFAULT '' NOT NULL,
  depend_model VARCHAR(100) DEFAULT '' NOT NULL,
  show_order INT NOT NULL
);
MERGE INTO kass_topmenu KEY (menu_id) VALUES
  ('Desktop', 'v.mydesktop', '/kass/basic/desktop/page_desktop.jsp', '/kass/basic/desktop/page_navigate.jsp', '', 1),
  ('File', 'v.file', '/kass/basic/file/kcontext.jsp', '', 'PublicFileModel', 2),
  ('MyDocument', 'v.mydocument', '/kass/units/mydocument/page_list.jsp', '', 'PersonalFileModel', 3),
  ('Workflow', 'v.workflow', '/kass/units/workflow/page_process_list.jsp', '/kass/units/workflow/navigation/page_navigation.jsp', 'WorkflowModel', 4),
  ('Category', 'v.category', '/kass/units/category/navigation/page_category_nav.jsp', '', 'CategoryModel', 5);
CREATE TABLE IF NOT EXISTS kass_topmenu_config (
  item_id VARCHAR(100) PRIMARY KEY,
  user_ids VARCHAR(4000) NOT NULL,
  menu_ids VARCHAR(4000),
  control_ids VARCHAR(4000),
  priority INT NOT NULL
);

-- AuthLogModel: logins and logouts
CREATE TABLE IF NOT EXISTS kass_authlog (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) NOT NULL,
  ip VARCHAR(100),
  log_time VARCHAR(19) NOT NULL,
  log_type INT NOT NULL
);

-- InfoPublishModel: the categories of the information portal
CREATE TABLE IF NOT EXISTS kass_info_category (
  category_name VARCHAR(200) PRIMARY KEY,
  show_order INT DEFAULT 0 NOT NULL
);

-- UserLogModel: account changes (users, groups, roles) with their operator
CREATE TABLE IF NOT EXISTS kass_userlog (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  target_id VARCHAR(100) NOT NULL,
  log_type INT NOT NULL,
  log_time VARCHAR(19) NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  operator_id VARCHAR(100) DEFAULT '' NOT NULL
);

-- WorkflowModel: template categories, templates (the whole template XML document) and the template permission rules
CREATE TABLE IF NOT EXISTS kass_wf_category (
  category_name VARCHAR(200) PRIMARY KEY,
  show_order INT DEFAULT 0 NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_wf_template (
  template_name VARCHAR(200) PRIMARY KEY,
  category_name VARCHAR(200) NOT NULL,
  show_order INT DEFAULT 0 NOT NULL,
  template_xml CLOB NOT NULL,
  create_user VARCHAR(100) DEFAULT '' NOT NULL,
  modify_time VARCHAR(19) DEFAULT '' NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_wf_permission (
  rule_id VARCHAR(64) PRIMARY KEY,
  template_name VARCHAR(200) NOT NULL,
  user_list VARCHAR(4000) DEFAULT '' NOT NULL,
  permission_types VARCHAR(100) DEFAULT '' NOT NULL,
  priority INT DEFAULT 0 NOT NULL
);
-- PublicFileModel: the public tree. Live entries have recycle_id 0 and their path; a deleted entry (with its
-- subtree) gets the id of its kass_pub_recycle row and the recycle-bin path /<recycle_id>/<name>/...
-- Times are stored time strings; version is the current version number of a file (0 for a folder).
CREATE TABLE IF NOT EXISTS kass_pub_entry (
  entry_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  parent_id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  path VARCHAR(4000) NOT NULL,
  is_dir BOOLEAN NOT NULL,
  version INT DEFAULT 0 NOT NULL,
  file_size BIGINT DEFAULT 0 NOT NULL,
  create_user VARCHAR(100) NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  modify_user VARCHAR(100) NOT NULL,
  modify_time VARCHAR(19) NOT NULL,
  secret BOOLEAN DEFAULT FALSE NOT NULL,
  recycle_id BIGINT DEFAULT 0 NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS kass_pub_entry_path ON kass_pub_entry (recycle_id, path);
CREATE INDEX IF NOT EXISTS kass_pub_entry_parent ON kass_pub_entry (parent_id);
-- PublicFileModel: one row per delete into the recycle bin (the deleted entry's path before the delete)
CREATE TABLE IF NOT EXISTS kass_pub_recycle (
  recycle_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  orig_path VARCHAR(4000) NOT NULL,
  is_dir BOOLEAN NOT NULL,
  recycle_user VARCHAR(100) NOT NULL,
  recycle_time VARCHAR(19) NOT NULL
);
-- PublicFileModel: the versions of a file; the content of a version is the file <data>/store/public/<entry_id>/<version>
CREATE TABLE IF NOT EXISTS kass_pub_version (
  entry_id BIGINT NOT NULL,
  version INT NOT NULL,
  file_size BIGINT NOT NULL,
  create_user VARCHAR(100) NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  version_desc VARCHAR(4000) DEFAULT '' NOT NULL,
  file_no VARCHAR(40) NOT NULL,
  PRIMARY KEY (entry_id, version)
);
-- PublicFileModel: meta values of an entry (getMeta, getMetaKeys)
CREATE TABLE IF NOT EXISTS kass_pub_meta (
  entry_id BIGINT NOT NULL,
  meta_key VARCHAR(200) NOT NULL,
  meta_value VARCHAR(4000) DEFAULT '' NOT NULL,
  PRIMARY KEY (entry_id, meta_key)
);

-- LockModel: check-out locks of files
CREATE TABLE IF NOT EXISTS kass_pub_lock (
  entry_id BIGINT PRIMARY KEY,
  user_id VARCHAR(100) NOT NULL,
  lock_time VARCHAR(19) NOT NULL
);

-- FileStatusModel: the status flag set on an entry
CREATE TABLE IF NOT EXISTS kass_file_status (
  entry_id BIGINT PRIMARY KEY,
  status_name VARCHAR(200) NOT NULL,
  status_user VARCHAR(100) NOT NULL,
  status_time VARCHAR(19) NOT NULL
);

-- FileHistoryModel: history of an entry. kind 'version' (op = code 1 create file, 2 create version, 3 modify version,
-- 4 rollback version, 5 delete history version), 'status' (op = text), 'release' (description, receivers, ref_id = release id)
CREATE TABLE IF NOT EXISTS kass_file_history (
  history_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  kind VARCHAR(10) NOT NULL,
  version VARCHAR(20) DEFAULT '' NOT NULL,
  file_no VARCHAR(40) DEFAULT '' NOT NULL,
  op VARCHAR(1000) DEFAULT '' NOT NULL,
  user_id VARCHAR(100) DEFAULT '' NOT NULL,
  op_time VARCHAR(19) NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  receivers VARCHAR(4000) DEFAULT '' NOT NULL,
  ref_id VARCHAR(100) DEFAULT '' NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_file_history_entry ON kass_file_history (entry_id, kind);

-- FileLogModel: the repository operation log (log_type = the operation codes of FileLogModel)
CREATE TABLE IF NOT EXISTS kass_file_log (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) DEFAULT '' NOT NULL,
  path VARCHAR(4000) NOT NULL,
  log_time VARCHAR(19) NOT NULL,
  log_type INT NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_file_log_user ON kass_file_log (user_id, log_time);

-- PermissionModel: rules defined on an entry, in priority order per entry. user_ids = comma list of user/group/role ids,
-- limit_scope 0 self file, 1 self folder, 2 all, 3 self + child folders, 4 self + child files, 5 all children,
-- 6 child folders, 7 child files; bits = comma list of single permission bits; advance_xml = parameter XML or ''.
CREATE TABLE IF NOT EXISTS kass_perm_rule (
  rule_id VARCHAR(100) PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  priority INT NOT NULL,
  user_ids VARCHAR(4000) NOT NULL,
  limit_scope INT NOT NULL,
  advance_xml VARCHAR(8000) DEFAULT '' NOT NULL,
  bits VARCHAR(200) NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_perm_rule_entry ON kass_perm_rule (entry_id, priority);
-- PermissionModel: per-entry inheritance settings (no row = inherits from its parent)
CREATE TABLE IF NOT EXISTS kass_perm_inherit (
  entry_id BIGINT PRIMARY KEY,
  inherit BOOLEAN DEFAULT TRUE NOT NULL,
  modify_inherit_prior BOOLEAN DEFAULT FALSE NOT NULL
);

-- ViewModel: the columns of the views File, Search and Category (prop_key is also the header's language key)
CREATE TABLE IF NOT EXISTS kass_view_prop (
  view_name VARCHAR(100) NOT NULL,
  prop_key VARCHAR(200) NOT NULL,
  prop_type VARCHAR(40) NOT NULL,
  prop_param VARCHAR(200) DEFAULT '' NOT NULL,
  width INT DEFAULT 100 NOT NULL,
  show_order INT NOT NULL,
  PRIMARY KEY (view_name, prop_key)
);
INSERT INTO kass_view_prop SELECT * FROM (VALUES
  ('File', 'v.name', 'Tx_Name', '', 250, 1), ('File', 'v.size', 'Do_Size', '', 80, 2),
  ('File', 'v.version', 'Tx_Version', '', 50, 3), ('File', 'v.modifyuser', 'Pk_ModifyUser', '', 100, 4),
  ('File', 'v.modifytime', 'Dt_ModifyTime', '', 140, 5),
  ('Search', 'v.name', 'Tx_Name', '', 250, 1), ('Search', 'v.location', 'Tx_Location', '', 200, 2),
  ('Search', 'v.size', 'Do_Size', '', 80, 3), ('Search', 'v.modifyuser', 'Pk_ModifyUser', '', 100, 4),
  ('Search', 'v.modifytime', 'Dt_ModifyTime', '', 140, 5),
  ('Category', 'v.name', 'Tx_Name', '', 250, 1), ('Category', 'v.location', 'Tx_Location', '', 200, 2),
  ('Category', 'v.size', 'Do_Size', '', 80, 3), ('Category', 'v.modifytime', 'Dt_ModifyTime', '', 140, 4)
) AS v WHERE NOT EXISTS (SELECT 1 FROM kass_view_prop p WHERE p.view_name = v.C1);
-- ViewModel: explicit display order of a folder's children (entry_id = the child; lower priority comes first)
CREATE TABLE IF NOT EXISTS kass_view_order (
  entry_id BIGINT PRIMARY KEY,
  priority INT NOT NULL
);

-- PermissionModel: where an own rule sits among the inherited ones when the entry allows inherited priorities to be
-- adjusted (the number of inherited rules that precede it)
ALTER TABLE kass_perm_rule ADD COLUMN IF NOT EXISTS inherit_before INT DEFAULT 0 NOT NULL;

-- InfoPublishModel: display order of the contents (HTML files of /InfoPublishModel/<category>/ in the system store)
CREATE TABLE IF NOT EXISTS kass_info_content (
  category_name VARCHAR(200) NOT NULL,
  content_name VARCHAR(200) NOT NULL,
  show_order INT DEFAULT 0 NOT NULL,
  PRIMARY KEY (category_name, content_name)
);

-- ActionModel: rules that run actions on the file events of a folder (entry_id = the folder; event_type = EventType_*)
CREATE TABLE IF NOT EXISTS kass_action_rule (
  rule_id VARCHAR(64) PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  title VARCHAR(400) NOT NULL,
  event_type VARCHAR(60) NOT NULL,
  create_user VARCHAR(100) DEFAULT '' NOT NULL,
  create_time VARCHAR(19) NOT NULL
);
-- ActionModel: the conditions (kind 'condition', ConditionType_*) and actions (kind 'action', ActionType_*) of a rule,
-- in order; item_xml = the parameter XML
CREATE TABLE IF NOT EXISTS kass_action_item (
  rule_id VARCHAR(64) NOT NULL,
  kind VARCHAR(10) NOT NULL,
  item_order INT NOT NULL,
  item_type VARCHAR(100) NOT NULL,
  item_xml VARCHAR(20000) DEFAULT '' NOT NULL,
  PRIMARY KEY (rule_id, kind, item_order)
);
-- ActionModel: one row per action run (rule_id '' = run by hand on a file list)
CREATE TABLE IF NOT EXISTS kass_action_log (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) DEFAULT '' NOT NULL,
  rule_id VARCHAR(64) DEFAULT '' NOT NULL,
  path VARCHAR(4000) DEFAULT '' NOT NULL,
  action_type VARCHAR(100) NOT NULL,
  action_xml VARCHAR(20000) DEFAULT '' NOT NULL,
  result BOOLEAN NOT NULL,
  message VARCHAR(4000) DEFAULT '' NOT NULL,
  log_time VARCHAR(19) NOT NULL
);

-- FoldStrategyModel: the policies of folders (entry_id = the folder; strategy_type and strategy_value as the
-- policy page writes them)
CREATE TABLE IF NOT EXISTS kass_fold_strategy (
  strategy_id VARCHAR(64) PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  strategy_type VARCHAR(40) NOT NULL,
  strategy_value VARCHAR(4000) DEFAULT '' NOT NULL,
  create_user VARCHAR(100) DEFAULT '' NOT NULL,
  create_time VARCHAR(19) NOT NULL
);

-- GuestAccessModel: guest links of entries (link_type 'upload' for folders, 'download'; auth_mode 'anonymous',
-- 'kass' or 'password'; expiration = stored time string or '' for never)
CREATE TABLE IF NOT EXISTS kass_guest_link (
  entry_id BIGINT NOT NULL,
  link_type VARCHAR(10) NOT NULL,
  auth_mode VARCHAR(20) DEFAULT 'anonymous' NOT NULL,
  expiration VARCHAR(19) DEFAULT '' NOT NULL,
  PRIMARY KEY (entry_id, link_type)
);

-- FileStatusModel: the defined statuses, in display order
CREATE TABLE IF NOT EXISTS kass_file_status_def (
  status_name VARCHAR(200) PRIMARY KEY,
  status_desc VARCHAR(2000) DEFAULT '' NOT NULL,
  changeable BOOLEAN DEFAULT TRUE NOT NULL,
  is_dir BOOLEAN DEFAULT FALSE NOT NULL,
  show_order INT DEFAULT 0 NOT NULL
);
