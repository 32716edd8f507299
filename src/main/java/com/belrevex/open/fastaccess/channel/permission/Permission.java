/*
 * Holds permission values in one process-wide static map; setPermissions adds an entry or replaces
 * the one already under that key.
 */
package com.belrevex.open.fastaccess.channel.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Android 6.0 权限设置，保存在当前进程中
 */
public class Permission {
	public static final Map<String, String> PERMISSIONS = new HashMap<String, String>();

	public static void setPermissions(String permissionKey, String permissionValue) {
		PERMISSIONS.put(permissionKey, permissionValue);
	}
}
