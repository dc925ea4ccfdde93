/*
 * Envelope for server replies with a Status code, a Message, a payload obj of type T and a Temp
 * string. isOk treats only Status 1 as success, and the Retrofit1 code uses it to decide between
 * returning obj and raising an APIException.
 */
package com.almeto.base;

public class BaseResponse1<T> {

    private int Status;
    private String Message;
    private T obj;
    private String Temp;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public String getTemp() {
        return Temp;
    }

    public void setTemp(String temp) {
        Temp = temp;
    }

    public boolean isOk() {
        return Status == 1;
    }
}
