/*
 * Subclasses implement delete, confirm and cancel actions, each receiving the Doctor bean
 * involved.
 */
package com.gallevia.cloudplatform.common.callback;

import com.gallevia.cloudplatform.doctor.bean.Doctor;

/**
 * 医生订单的回调接口，三种回调
 */

public abstract class DoctorOrderCallBack {
    public abstract void delOrder(Doctor doctor);

    public abstract void confirmOrder(Doctor doctor);

    public abstract void cancelOrder(Doctor doctor);
}
