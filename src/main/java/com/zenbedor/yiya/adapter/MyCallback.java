/*
 * Callback type that hands a result string to its implementer.
 */
package com.zenbedor.yiya.adapter;

public interface MyCallback {
    //自定义"接口"后必然要有一个回调函数方法 
    void parseDate(String result);
}
