/*
 * Serializable entry for one hand-entered medicine. The medicine name is stored in goodsId, and
 * quantity and unit are kept as strings.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.io.Serializable;

/**
 * 手工录入的一味药：药名（作 goodsId）、数量、单位
 */
public class Medicine implements Serializable {
    private String goodsId;
    /**
     * A String, so any numeric check on the quantity is left to callers.
     */
    private String quantity;
    private String spec;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getSpec() { return spec; }
    public void setSpec(String spec) { this.spec = spec; }
}
