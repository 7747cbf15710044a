package com.xiaobai.protocol;

public interface NotConfusedField {
}
