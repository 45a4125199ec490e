/*
 * Abstract hook; GenderPopupWindow passes "1" or "3" to selGenderSuccess.
 */
package com.gallevia.cloudplatform.main.xyy;

public abstract class GenderCallback {
    public abstract void selGenderSuccess(String sex);
}
