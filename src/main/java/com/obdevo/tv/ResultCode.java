package com.obdevo.tv;

public class ResultCode {
    public static final Integer SUCCESS = 0;
    public static final Integer FAILURE = -1;
}
