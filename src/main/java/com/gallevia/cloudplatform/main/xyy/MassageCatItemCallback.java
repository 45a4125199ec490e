/*
 * Receives the MallCategory object of a tapped category item.
 */
package com.gallevia.cloudplatform.main.xyy;

public abstract class MassageCatItemCallback {
    public abstract void OnCatItemClick(MallCategory bean);
}
