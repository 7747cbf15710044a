package com.obdevo.tv;

public class Flags {
    /** Result of a refused login. */
    public static final Integer disabledFlag = ResultCode.FAILURE;
}
