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
  ('MyDocument', 'v.mydocument', '/kass/units/mydocument/page_list.jsp', '/kass/units/mydocument/navigate/page_navigate.jsp', 'PersonalFileModel', 3),
  ('Workflow', 'v.workflow', '/kass/units/workflow/page_process_list.jsp?Tx_ListType=ListOfMyProcess', '/kass/units/workflow/navigation/page_navigation.jsp', 'WorkflowModel', 4),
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

-- FileSyncModel: the log of the desktop sync client (an outside program; nothing in this program writes it).
-- log_time = epoch ms; op_name CreateFile|CreateVersion|WriteFile|DownloadFile|DeleteLocal; success 1 ok / 0 failed.
CREATE TABLE IF NOT EXISTS kass_file_sync_log (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) DEFAULT '' NOT NULL,
  client_ip VARCHAR(100) DEFAULT '' NOT NULL,
  path VARCHAR(4000) DEFAULT '' NOT NULL,
  log_time BIGINT NOT NULL,
  op_name VARCHAR(40) NOT NULL,
  success INT DEFAULT 1 NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL
);
-- WorkflowModel: processes (the whole process document beside the columns the lists query), their tasks (mirror of the
-- document's task list) and the files and processes linked to a process
CREATE TABLE IF NOT EXISTS kass_wf_process (
  process_id VARCHAR(40) PRIMARY KEY,
  process_no BIGINT NOT NULL,
  template_name VARCHAR(200) NOT NULL,
  launcher VARCHAR(100) NOT NULL,
  launch_desc CLOB NOT NULL,
  launch_time VARCHAR(19) NOT NULL,
  over_time VARCHAR(19) DEFAULT '' NOT NULL,
  process_status VARCHAR(4000) DEFAULT '' NOT NULL,
  process_xml CLOB NOT NULL
);
CREATE SEQUENCE IF NOT EXISTS kass_wf_process_seq START WITH 1001;
CREATE TABLE IF NOT EXISTS kass_wf_task (
  process_id VARCHAR(40) NOT NULL,
  task_id VARCHAR(40) NOT NULL,
  trigger_order INT NOT NULL,
  activity_name VARCHAR(200) NOT NULL,
  executor VARCHAR(100) DEFAULT '' NOT NULL,
  status_type VARCHAR(20) NOT NULL,
  PRIMARY KEY (process_id, task_id)
);
CREATE INDEX IF NOT EXISTS kass_wf_task_executor ON kass_wf_task (executor, status_type);
CREATE TABLE IF NOT EXISTS kass_wf_link (
  process_id VARCHAR(40) NOT NULL,
  link_type VARCHAR(20) NOT NULL,
  target VARCHAR(4000) NOT NULL
);
-- PersonalFileModel: the personal trees /<owner_id>/... (a user's root folder /<owner_id> is made on first use).
-- Times are stored time strings; version is the current version number of a file (0 for a folder).
CREATE TABLE IF NOT EXISTS kass_my_entry (
  entry_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  parent_id BIGINT NOT NULL,
  owner_id VARCHAR(100) NOT NULL,
  name VARCHAR(255) NOT NULL,
  path VARCHAR(4000) NOT NULL,
  is_dir BOOLEAN NOT NULL,
  version INT DEFAULT 0 NOT NULL,
  file_size BIGINT DEFAULT 0 NOT NULL,
  create_user VARCHAR(100) NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  modify_user VARCHAR(100) NOT NULL,
  modify_time VARCHAR(19) NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS kass_my_entry_path ON kass_my_entry (path);
CREATE INDEX IF NOT EXISTS kass_my_entry_parent ON kass_my_entry (parent_id);
-- PersonalFileModel: the versions of a personal file; the content of a version is <data>/store/personal/<entry_id>/<version>
CREATE TABLE IF NOT EXISTS kass_my_version (
  entry_id BIGINT NOT NULL,
  version INT NOT NULL,
  file_size BIGINT NOT NULL,
  create_user VARCHAR(100) NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  version_desc VARCHAR(4000) DEFAULT '' NOT NULL,
  PRIMARY KEY (entry_id, version)
);
-- MyDocumentModel: share rules of personal entries, in priority order per entry. receivers = comma list of
-- user/group/role ids; bits = sum of the share bits (1 preview, 2 download, 4 modify, 8 upload, 16 create folder);
-- expiry_date yyyy-MM-dd or '' (no expiry)
CREATE TABLE IF NOT EXISTS kass_my_share (
  rule_id VARCHAR(64) PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  sharer_id VARCHAR(100) NOT NULL,
  receivers VARCHAR(4000) NOT NULL,
  bits INT NOT NULL,
  expiry_date VARCHAR(10) DEFAULT '' NOT NULL,
  need_sign BOOLEAN DEFAULT FALSE NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  priority INT NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_my_share_entry ON kass_my_share (entry_id, priority);
-- MyDocumentModel: the receivers who signed a share rule
CREATE TABLE IF NOT EXISTS kass_my_share_sign (
  rule_id VARCHAR(64) NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  sign_time VARCHAR(19) NOT NULL,
  PRIMARY KEY (rule_id, user_id)
);
-- MyDocumentModel: the personal operation log (log_type = the codes of MyDocumentModel)
CREATE TABLE IF NOT EXISTS kass_my_log (
  log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) DEFAULT '' NOT NULL,
  path VARCHAR(4000) NOT NULL,
  log_time VARCHAR(19) NOT NULL,
  log_type INT NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL
);
-- MyDocumentModel: personal space limits (MB) of users, groups and roles
CREATE TABLE IF NOT EXISTS kass_my_limit (
  user_id VARCHAR(100) PRIMARY KEY,
  size_mb BIGINT NOT NULL
);
-- CategoryModel: the category tree (path '/A/B', parent_id 0 = below the root, show_order among siblings).
-- number_rule is the template of the numbers files get in the category while rule_status = 1 ({NUMBER} or
-- {NUMBER:n} = the next value of number_counter, zero-padded to n digits; without it the number is appended).
CREATE TABLE IF NOT EXISTS kass_cat_category (
  cat_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  parent_id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  path VARCHAR(4000) NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  number_rule VARCHAR(1000) DEFAULT '' NOT NULL,
  rule_status INT DEFAULT 0 NOT NULL,
  number_counter BIGINT DEFAULT 0 NOT NULL,
  show_order INT NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS kass_cat_category_path ON kass_cat_category (path);
-- CategoryModel: the extended properties. prop_type string|number|date|datetime|radio|select|checkbox|tag|autoincrement;
-- prop_param = option list (radio/select/checkbox), tag category (tag) or number template (autoincrement: {SELECT:a,b}
-- choices and {NUMBER}/{NUMBER:n} from number_counter); bind_type 1 = file property (folder bindings), 2 = category property
CREATE TABLE IF NOT EXISTS kass_cat_property (
  prop_name VARCHAR(255) PRIMARY KEY,
  prop_type VARCHAR(20) NOT NULL,
  prop_param VARCHAR(4000) DEFAULT '' NOT NULL,
  default_value VARCHAR(4000) DEFAULT '' NOT NULL,
  bind_type INT NOT NULL,
  required_on_create BOOLEAN DEFAULT FALSE NOT NULL,
  number_counter BIGINT DEFAULT 0 NOT NULL,
  show_order INT NOT NULL
);
-- No page defines properties: the first start puts in this set.
INSERT INTO kass_cat_property SELECT * FROM (VALUES
  ('Author', 'string', '', '', 1, FALSE, 0, 1), ('Keywords', 'tag', 'Keywords', '', 1, FALSE, 0, 2),
  ('Document Date', 'date', '', '', 1, FALSE, 0, 3),
  ('Security Level', 'select', 'Public,Internal,Confidential', 'Internal', 2, FALSE, 0, 4),
  ('Pages', 'number', '', '', 2, FALSE, 0, 5), ('Document No', 'autoincrement', 'DOC-{SELECT:A,B}-{NUMBER:4}', '', 2, FALSE, 0, 6),
  ('Formats', 'checkbox', 'Paper,Electronic', 'Electronic', 2, FALSE, 0, 7), ('Topics', 'tag', 'Topics', '', 2, FALSE, 0, 8)
) AS v WHERE NOT EXISTS (SELECT 1 FROM kass_cat_property);
-- CategoryModel: the properties of each category in display order (cat_id 0 = the root: a new top-level category
-- takes the root's properties, a new sub-category its parent's)
CREATE TABLE IF NOT EXISTS kass_cat_category_prop (
  cat_id BIGINT NOT NULL,
  prop_name VARCHAR(255) NOT NULL,
  show_order INT NOT NULL,
  PRIMARY KEY (cat_id, prop_name)
);
INSERT INTO kass_cat_category_prop SELECT 0, prop_name, show_order FROM kass_cat_property
  WHERE bind_type = 2 AND NOT EXISTS (SELECT 1 FROM kass_cat_category_prop);
-- CategoryModel: public files and folders (entry ids, so they follow rename and move) in categories; file_no = the
-- file's number in a numbered category
CREATE TABLE IF NOT EXISTS kass_cat_file (
  cat_id BIGINT NOT NULL,
  entry_id BIGINT NOT NULL,
  file_no VARCHAR(1000) DEFAULT '' NOT NULL,
  add_user VARCHAR(100) DEFAULT '' NOT NULL,
  add_time VARCHAR(19) NOT NULL,
  PRIMARY KEY (cat_id, entry_id)
);
CREATE INDEX IF NOT EXISTS kass_cat_file_entry ON kass_cat_file (entry_id);
-- CategoryModel: category property values of a file in a category
CREATE TABLE IF NOT EXISTS kass_cat_value (
  cat_id BIGINT NOT NULL,
  entry_id BIGINT NOT NULL,
  prop_name VARCHAR(255) NOT NULL,
  prop_value VARCHAR(4000) DEFAULT '' NOT NULL,
  PRIMARY KEY (cat_id, entry_id, prop_name)
);
-- CategoryModel: a file's own (category-independent) property values
CREATE TABLE IF NOT EXISTS kass_file_prop (
  entry_id BIGINT NOT NULL,
  prop_name VARCHAR(255) NOT NULL,
  prop_value VARCHAR(4000) DEFAULT '' NOT NULL,
  PRIMARY KEY (entry_id, prop_name)
);
-- CategoryModel: folder bindings (comma lists of property names; bind_type Fixed|Scope|Any or '' with bind_param =
-- the category (Fixed, Scope) or a comma list of categories (Any))
CREATE TABLE IF NOT EXISTS kass_cat_bind (
  entry_id BIGINT PRIMARY KEY,
  browse_props VARCHAR(4000) DEFAULT '' NOT NULL,
  required_props VARCHAR(4000) DEFAULT '' NOT NULL,
  optional_props VARCHAR(4000) DEFAULT '' NOT NULL,
  bind_type VARCHAR(10) DEFAULT '' NOT NULL,
  bind_param VARCHAR(4000) DEFAULT '' NOT NULL
);
-- CategoryModel: category permission rules in priority order per category (cat_id 0 = the root); bits = comma list of
-- 1 browse, 2 add files, 4 remove files, 8 manage sub-categories
CREATE TABLE IF NOT EXISTS kass_cat_rule (
  rule_id VARCHAR(100) PRIMARY KEY,
  cat_id BIGINT NOT NULL,
  priority INT NOT NULL,
  user_ids VARCHAR(4000) NOT NULL,
  bits VARCHAR(100) DEFAULT '' NOT NULL
);
-- CategoryModel: tag categories (user_ids = who may add tags) and their tags
CREATE TABLE IF NOT EXISTS kass_tag_category (
  tag_category VARCHAR(255) PRIMARY KEY,
  user_ids VARCHAR(4000) DEFAULT '' NOT NULL,
  show_order INT NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_tag (
  tag_category VARCHAR(255) NOT NULL,
  tag_name VARCHAR(255) NOT NULL,
  show_order INT NOT NULL,
  PRIMARY KEY (tag_category, tag_name)
);
-- No page adds tags: the first start puts in the tag categories of the tag properties above.
INSERT INTO kass_tag SELECT * FROM (VALUES
  ('Keywords', 'Contract', 1), ('Keywords', 'Report', 2), ('Keywords', 'Drawing', 3), ('Keywords', 'Manual', 4),
  ('Topics', 'Finance', 1), ('Topics', 'Quality', 2), ('Topics', 'Engineering', 3)
) AS v WHERE NOT EXISTS (SELECT 1 FROM kass_tag_category);
INSERT INTO kass_tag_category SELECT * FROM (VALUES ('Keywords', '', 1), ('Topics', '', 2)) AS v
  WHERE NOT EXISTS (SELECT 1 FROM kass_tag_category);
-- MessageModel: received messages, one row per receiving user; msg_type = a MessageConstants value; parameter =
-- parameter XML (keys Pk_Id, Tx_Path) or ''; read_status 1 unread, 2 read
CREATE TABLE IF NOT EXISTS kass_message (
  message_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  receiver VARCHAR(100) NOT NULL,
  sender VARCHAR(100) DEFAULT '' NOT NULL,
  msg_type VARCHAR(40) NOT NULL,
  title VARCHAR(1000) DEFAULT '' NOT NULL,
  content VARCHAR(8000) DEFAULT '' NOT NULL,
  parameter VARCHAR(8000) DEFAULT '' NOT NULL,
  send_time VARCHAR(19) NOT NULL,
  read_status INT DEFAULT 1 NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_message_receiver ON kass_message (receiver, send_time);

-- FileReleaseModel: releases of a public entry; path = its path at release time; receivers = comma list of
-- user/group/role ids; bits = granted permission bits (comma list); expired_day 0 = no expiry; rule_id = the
-- permission rule that grants the bits ('' while none)
CREATE TABLE IF NOT EXISTS kass_release (
  release_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  path VARCHAR(4000) NOT NULL,
  releaser VARCHAR(100) NOT NULL,
  content VARCHAR(4000) DEFAULT '' NOT NULL,
  receivers VARCHAR(4000) NOT NULL,
  need_sign BOOLEAN DEFAULT FALSE NOT NULL,
  expired_day INT DEFAULT 0 NOT NULL,
  bits VARCHAR(200) DEFAULT '' NOT NULL,
  rule_id VARCHAR(100) DEFAULT '' NOT NULL,
  release_time VARCHAR(19) NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_release_entry ON kass_release (entry_id);
-- FileReleaseModel: acknowledgements of releases by receiving users
CREATE TABLE IF NOT EXISTS kass_release_sign (
  release_id BIGINT NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  sign_time VARCHAR(19) NOT NULL,
  PRIMARY KEY (release_id, user_id)
);

-- FileRecommendModel: recommendations of a public entry; path = its path at the time; receivers = comma list of
-- user/group/role ids
CREATE TABLE IF NOT EXISTS kass_recommend (
  recommend_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  path VARCHAR(4000) NOT NULL,
  recommender VARCHAR(100) NOT NULL,
  receivers VARCHAR(4000) NOT NULL,
  content VARCHAR(4000) DEFAULT '' NOT NULL,
  recommend_time VARCHAR(19) NOT NULL
);

-- FileSubscribeModel: a receiving user's subscription to a public entry; types = comma list of the event codes
-- (Tx_AfterCreateFile, Tx_AfterModifyFile, Tx_AfterModifyCategoryProp, Tx_AfterRenameFile, Tx_AfterDeleteFile,
-- Tx_FixedTimeAlert)
CREATE TABLE IF NOT EXISTS kass_subscribe (
  entry_id BIGINT NOT NULL,
  receiver VARCHAR(100) NOT NULL,
  subscriber VARCHAR(100) NOT NULL,
  types VARCHAR(400) NOT NULL,
  subscribe_time VARCHAR(19) NOT NULL,
  PRIMARY KEY (entry_id, receiver)
);
-- FileAttachmentModel: named attachments of a repository file (entry_id); the content is <data>/store/attachment/<attach_id>
CREATE TABLE IF NOT EXISTS kass_file_attachment (
  attach_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  file_size BIGINT DEFAULT 0 NOT NULL,
  create_user VARCHAR(100) NOT NULL,
  create_time VARCHAR(19) NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS kass_file_attachment_name ON kass_file_attachment (entry_id, name);
-- FileLinkModel: files linked to a file (entry_id -> link_entry_id); confirm_time = the linked file's modify time
-- when its change was last confirmed ("read") for the file
CREATE TABLE IF NOT EXISTS kass_file_link (
  entry_id BIGINT NOT NULL,
  link_entry_id BIGINT NOT NULL,
  confirm_time VARCHAR(19) DEFAULT '' NOT NULL,
  PRIMARY KEY (entry_id, link_entry_id)
);
-- FileRemarkModel: remarks written on a file or folder
CREATE TABLE IF NOT EXISTS kass_file_remark (
  remark_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  entry_id BIGINT NOT NULL,
  user_id VARCHAR(100) NOT NULL,
  content VARCHAR(4000) DEFAULT '' NOT NULL,
  remark_time VARCHAR(19) NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_file_remark_entry ON kass_file_remark (entry_id);
-- FavoriteModel: a user's favourite categories (names; parent_category '' = top level) and the entries filed in them
CREATE TABLE IF NOT EXISTS kass_favorite_category (
  user_id VARCHAR(100) NOT NULL,
  category VARCHAR(255) NOT NULL,
  parent_category VARCHAR(255) DEFAULT '' NOT NULL,
  PRIMARY KEY (user_id, category)
);
CREATE TABLE IF NOT EXISTS kass_favorite_file (
  user_id VARCHAR(100) NOT NULL,
  category VARCHAR(255) DEFAULT '' NOT NULL,
  entry_id BIGINT NOT NULL,
  PRIMARY KEY (user_id, category, entry_id)
);
-- PublicFavoriteModel: shared favourite categories (path-like keys /A/B; parent_category '' = top level; view_users =
-- comma list of user/group/role ids that may see it, '' = everybody) and the entries filed in them
CREATE TABLE IF NOT EXISTS kass_pubfav_category (
  category VARCHAR(1000) PRIMARY KEY,
  parent_category VARCHAR(1000) DEFAULT '' NOT NULL,
  view_users VARCHAR(4000) DEFAULT '' NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_pubfav_file (
  category VARCHAR(1000) DEFAULT '' NOT NULL,
  entry_id BIGINT NOT NULL,
  PRIMARY KEY (category, entry_id)
);

-- FileCenterModel: the public folders and files each user picked lately (seq orders the picks, latest highest)
CREATE TABLE IF NOT EXISTS kass_last_select (
  seq BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100) NOT NULL,
  entry_id BIGINT NOT NULL,
  is_dir BOOLEAN NOT NULL
);
CREATE INDEX IF NOT EXISTS kass_last_select_user ON kass_last_select (user_id, is_dir);
-- SearchModel: the users' saved search views (conditions = rows "type#@#field#@#value[#@#...]" joined by "##@@##")
CREATE TABLE IF NOT EXISTS kass_search_view (
  user_id VARCHAR(100) NOT NULL,
  view_name VARCHAR(200) NOT NULL,
  conditions CLOB NOT NULL,
  create_time VARCHAR(19) NOT NULL,
  PRIMARY KEY (user_id, view_name)
);

-- BreakPointUploadModel: resumable upload tasks (target folder and file name, declared size; the part received so far
-- is the file <data>/store/breakpoint/<task_id>)
CREATE TABLE IF NOT EXISTS kass_bp_task (
  task_id VARCHAR(100) PRIMARY KEY,
  user_id VARCHAR(100) NOT NULL,
  parent_path VARCHAR(4000) NOT NULL,
  file_name VARCHAR(255) NOT NULL,
  total_size BIGINT NOT NULL,
  create_time VARCHAR(19) NOT NULL
);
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

-- FileTemplateModel: form templates (kind 'form': documents edited in the Office control when a file is made from them)
-- and sample templates (kind 'sample': documents copied as they are); path = the document in the system store.
CREATE TABLE IF NOT EXISTS kass_tpl_doc (
  kind VARCHAR(10) NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(4000) DEFAULT '' NOT NULL,
  path VARCHAR(4000) NOT NULL,
  show_order INT NOT NULL,
  PRIMARY KEY (kind, name)
);
-- No page adds form or sample templates: the first start puts in these (FileTemplateModel writes their documents into
-- the system store, with the folder templates below /FileTemplateModel/FoldTemplate).
INSERT INTO kass_tpl_doc SELECT * FROM (VALUES
  ('form', 'Leave Request', 'Application for leave, filled in and signed by the employee', '/FileTemplateModel/Form/Leave Request.rtf', 1),
  ('form', 'Purchase Order', 'Order of goods or services with items, quantities and prices', '/FileTemplateModel/Form/Purchase Order.rtf', 2),
  ('sample', 'Meeting Minutes', 'Minutes of a meeting: attendees, agenda, decisions, actions', '/FileTemplateModel/Sample/Meeting Minutes.rtf', 1),
  ('sample', 'Project Report', 'Status report of a project: progress, risks, next steps', '/FileTemplateModel/Sample/Project Report.rtf', 2)
) AS v WHERE NOT EXISTS (SELECT 1 FROM kass_tpl_doc);
-- FileTemplateModel: permission rules of the entries of folder templates (rel_path = path inside the template,
-- '/Documents'), in priority order per entry; bits = comma list of single public permission bits
CREATE TABLE IF NOT EXISTS kass_tpl_fold_rule (
  rule_id VARCHAR(100) PRIMARY KEY,
  template VARCHAR(255) NOT NULL,
  rel_path VARCHAR(4000) NOT NULL,
  priority INT NOT NULL,
  user_ids VARCHAR(4000) DEFAULT '' NOT NULL,
  bits VARCHAR(100) DEFAULT '' NOT NULL
);
-- FileTemplateModel: category properties asked when a project folder is made from a folder template
CREATE TABLE IF NOT EXISTS kass_tpl_fold_prop (
  template VARCHAR(255) NOT NULL,
  prop_name VARCHAR(255) NOT NULL,
  PRIMARY KEY (template, prop_name)
);
-- FileTemplateModel: permission templates and their rules in priority order (bits as in kass_tpl_fold_rule)
CREATE TABLE IF NOT EXISTS kass_tpl_perm (
  name VARCHAR(255) PRIMARY KEY,
  show_order INT NOT NULL
);
CREATE TABLE IF NOT EXISTS kass_tpl_perm_rule (
  rule_id VARCHAR(100) PRIMARY KEY,
  template VARCHAR(255) NOT NULL,
  priority INT NOT NULL,
  user_ids VARCHAR(4000) DEFAULT '' NOT NULL,
  bits VARCHAR(100) DEFAULT '' NOT NULL
);
-- SecretFileModel: no page makes a folder secret (kass_pub_entry.secret; folders below a secret folder are secret too):
-- while the tree holds no secret folder, the start puts in the secret folder /Confidential (with the root if missing).
INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, create_user, create_time, modify_user, modify_time)
  SELECT 0, '', '/', TRUE, 'admin', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'admin',
  FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss') FROM (VALUES (1)) AS v
  WHERE NOT EXISTS (SELECT 1 FROM kass_pub_entry WHERE recycle_id = 0 AND path = '/');
INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, create_user, create_time, modify_user, modify_time, secret)
  SELECT entry_id, 'Confidential', '/Confidential', TRUE, 'admin', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'admin',
  FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), TRUE FROM kass_pub_entry
  WHERE recycle_id = 0 AND path = '/' AND NOT EXISTS (SELECT 1 FROM kass_pub_entry WHERE secret)
  AND NOT EXISTS (SELECT 1 FROM kass_pub_entry WHERE recycle_id = 0 AND path = '/Confidential');
