/*
 * Holds the module's DSWConfig singleton, created once and registered in the inherited wrapper and
 * super fields.
 */
package org.welsalor.ds.core;

import org.welsalor.dsw.core.DSWConfig;

public class DSConfig extends DSWConfig {
    private static DSConfig instance;
    public static DSConfig me() {
        return instance;
    }

    public static void born() {
        // The null check makes repeated born calls keep the first instance.
        if (instance == null) {
            instance = new DSConfig();
            instanceWrapper = instance;
            instanceSuper = instance;
        }
    }

    @Override
    protected void internalInit() {

    }
}
