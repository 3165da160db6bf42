package com.telnono.quanmin.app.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of a bean or list, written with fastjson so that the same beans read back with
 * JSON.parseArray / parseObject.
 */
public class JsonMananger {

    public static String beanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
