/*
 * Names the local table t_config and its sync table common_config for the inherited BaseDao
 * queries, served from one lazily created instance.
 */
package org.welsalor.base.dao;

/**
 * DAO for t_config, the synced name/value table.
 */
public class ConfigDao extends BaseDao {
	private static ConfigDao me;

	public static ConfigDao me() {
		if (me == null) {
			me = new ConfigDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_config";
	}

	@Override
	protected String getSyncTableName() {
		return "common_config";
	}
}
