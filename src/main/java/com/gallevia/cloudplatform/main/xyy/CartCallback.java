/*
 * Receives cart events: the formatted total of the selection with the number of selected items,
 * and the id, price and count of a newly added cart item.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.math.BigDecimal;

public abstract class CartCallback {

    public abstract void onItemSelected(String totalPrice, int orderNum);

    public abstract void AddCartSuccess(String cartId, BigDecimal price, int count);

}
