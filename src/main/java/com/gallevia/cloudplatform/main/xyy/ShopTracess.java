package com.gallevia.cloudplatform.main.xyy;

import com.gallevia.cloudplatform.order.bean.TracesInfo;

/**
 * 物流轨迹中的一条：站点、时间，head 为最新一条；与 TracesInfo 相同，保留此名供商城物流页使用
 */
public class ShopTracess extends TracesInfo {
}
