package com.kass.model;

/**
 * Present so that the rule editor (basic/system/permission) offers the advanced conditions of a permission rule
 * (KBus.hasModel("AdvancePermissionModel")). The pages call no method of it: PermissionModel stores the conditions and
 * evaluates them.
 */
public class AdvancePermissionModel {
}
