/*
 * Read-only serializable store record with name, address and phone. It has no setters, so its
 * fields stay null unless filled from outside the class, for example by deserialization.
 */
package com.gallevia.cloudplatform.main.xyy;

import java.io.Serializable;

/**
 * 中药门店（选择结果以 "addressBean" 传回）
 */
public class MallStore implements Serializable {
    private String storeName;
    private String adress;
    private String phone;

    public String getStoreName() { return storeName; }
    public String getAdress() { return adress; }
    public String getPhone() { return phone; }
}
