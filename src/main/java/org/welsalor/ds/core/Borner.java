/*
 * Creates the activity helper, DAO, config and ads singletons in that fixed order.
 */
package org.welsalor.ds.core;

import org.welsalor.dsw.dao.DSBaseDao;

public class Borner {
    public static void bornAll() {
        AHBorner.born();
        DSBaseDao.born();
        DSConfig.born();
        ADBorner.born();
    }
}
