/*
 * Converts a TitleBean to JSON text with fastjson for storage and parses it back when read,
 * passing null through unchanged in both directions.
 */
package com.telnono.quanmin.app.db;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.server.bean.TitleBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores Collect's article as one JSON text column and reads it back.
 */
public class TitleBeanConverter implements PropertyConverter<TitleBean, String> {

    @Override
    public TitleBean convertToEntityProperty(String databaseValue) {
        // A NULL column reads back as a null TitleBean, matching the null written by
        // convertToDatabaseValue.
        if (databaseValue == null) {
            return null;
        }
        return JSON.parseObject(databaseValue, TitleBean.class);
    }

    @Override
    public String convertToDatabaseValue(TitleBean entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JSON.toJSONString(entityProperty);
    }
}
