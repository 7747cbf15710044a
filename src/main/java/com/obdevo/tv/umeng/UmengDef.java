/*
 * Defines the Umeng statistics IDs for the main package: the category ID, the Enter and Enter2
 * enums, and key strings that match each enum's simple name.
 */
package com.obdevo.tv.umeng;

/**
 * 此类定义主体包相关的统计点定义
 */
public class UmengDef {
    public static final String ID = "common";
    // 通过Umeng键值对记录
    public static enum Enter {
        WUKongHome,         // 进入悟空子类
        ClearRelateHome,    // 进入清理相关子类
        EssentialHome,      // 进入必备应用子类
        Setting             // 进入设置
    }

    public static enum Enter2 {

    }

    public static final String ENTER_ID = "Enter";
    public static final String ENTER2_ID = "Enter2";
}
