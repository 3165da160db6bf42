// Stand-in for com.alibaba.wireless.security.jaq.JAQException of Alibaba's JAQ security SDK (not
// served by any registry): a failed security operation (checked).
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {

    public JAQException(String message) {
        super(message);
    }
}
