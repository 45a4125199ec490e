package com.gallevia.cloudplatform.order.orderenum;

/**
 * 订单状态：code 为服务器的 orderStatus
 */
public enum OrderStatusEnum {
    WAITPAYMENT(0),  //待付款
    WAITDELIVER(1),  //待发货
    WAITRECEIVED(2), //待收货
    FINISHED(3),     //已完成
    CANCELED(4),     //已取消
    WAITTAKE(5),     //等待接单
    WAITOFFER(6),    //未划价
    OFFERED(7);      //已划价

    private final int code;

    OrderStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
