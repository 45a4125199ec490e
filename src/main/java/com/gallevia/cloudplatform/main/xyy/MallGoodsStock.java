/*
 * Holds one specification option of a product: its name, price and stock.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.math.BigDecimal;

/**
 * 商品的一个规格：规格名、价格、库存
 */
public class MallGoodsStock {

    private String spec;
    private BigDecimal price;
    /**
     * A boxed Integer, so a missing stock stays null, and unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer stock;

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

}
