package com.telnono.quanmin.app.ui.base;

import java.io.Serializable;

/**
 * 可序列化的基类
 */
public class Basebean implements Serializable {
}
