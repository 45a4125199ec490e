/*
 * Serializable name-and-price pair for one option. BigDecimal keeps the fee exact, so 0.1 plus 0.2
 * gives exactly 0.3.
 */
package com.gallevia.cloudplatform.order.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 字典项：中药订单的加工/配送方式及其费用
 */
public class Dic implements Serializable {
    private String name;
    private BigDecimal price;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
}
