package com.gallevia.cloudplatform.main.xyy;

import java.io.Serializable;

/**
 * 系统数据字典项
 */
public class SysDataDict implements Serializable {
}
