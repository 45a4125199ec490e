/*
 * GoodsAdapter calls buyGoods with a row's goods when tv_buy is tapped.
 */
package com.gallevia.cloudplatform.main.xyy;

import com.gallevia.cloudplatform.pay.bean.MallGoods;

public abstract class GoodsCallback {
    public abstract void buyGoods(MallGoods bean);
}
