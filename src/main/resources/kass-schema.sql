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
  ('Desktop', 'v.mydesktop', '/kass/basic/file/desktop/page_user_operation_file.jsp', '/kass/basic/desktop/page_navigate.jsp', '', 1),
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
