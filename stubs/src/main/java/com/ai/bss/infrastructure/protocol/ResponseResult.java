// Stand-in for the platform's infrastructure module: the JSON response envelope (success, message, total, data).
package com.ai.bss.infrastructure.protocol;

public class ResponseResult {

    private boolean success;

    private String message;

    private Long total;

    private Object data;

    private ResponseResult() {
    }

    private static ResponseResult of(boolean success, String message, Long total, Object data) {
        ResponseResult result = new ResponseResult();
        result.success = success;
        result.message = message;
        result.total = total;
        result.data = data;
        return result;
    }

    public static ResponseResult sucess() {
        return of(true, null, null, null);
    }

    public static ResponseResult sucess(Object data) {
        return of(true, null, null, data);
    }

    public static ResponseResult sucess(long total, Object data) {
        return of(true, null, total, data);
    }

    public static ResponseResult error(String message) {
        return of(false, message, null, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Long getTotal() {
        return total;
    }

    public Object getData() {
        return data;
    }
}
