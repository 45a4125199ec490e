/*
 * Declares the two events the add-medicine dialog raises: a finished medicine on confirm, and a
 * request to pick a unit.
 */
package com.gallevia.cloudplatform.main.xyy;

public abstract class AddMedicineCallback {
    public abstract void AddMedicineSuccess(Medicine medicine);
    public abstract void OnSelUnit();
}
