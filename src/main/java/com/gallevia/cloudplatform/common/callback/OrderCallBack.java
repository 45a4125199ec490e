/*
 * A subclass must implement all nine methods. payOrder through connectOrder, six in all, take an
 * OrderInfo, while confirmOrder, cancelOrder and delOrder take a MallOrder. A handler that cares
 * about only one type still has to stub the rest.
 */
package com.gallevia.cloudplatform.common.callback;

import com.gallevia.cloudplatform.main.xyy.MallOrder;
import com.gallevia.cloudplatform.order.bean.OrderInfo;

/**
 * 各种订单的回调接口
 */

public abstract class OrderCallBack {

    public abstract void payOrder(OrderInfo bean);

    public abstract void logisticsOrder(OrderInfo bean);

    public abstract void addjudgeOrder(OrderInfo bean);

    public abstract void queueOrder(OrderInfo bean);

    public abstract void judgeOrder(OrderInfo bean);

    public abstract void connectOrder(OrderInfo bean);

    public abstract void confirmOrder(MallOrder mallOrder);

    public abstract void cancelOrder(MallOrder mallOrder);

    public abstract void delOrder(MallOrder mallOrder);
}
