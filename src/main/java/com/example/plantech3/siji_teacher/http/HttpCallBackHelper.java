/*
 * Generic callback that receives either a result of type T or a failure message.
 */
package com.example.plantech3.siji_teacher.http;

public interface HttpCallBackHelper<T> {
    void onSuccess(T t);
    void onFaile(String msg);
}
