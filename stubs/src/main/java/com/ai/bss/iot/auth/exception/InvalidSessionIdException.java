// Stand-in for the platform's iot auth module: thrown when a request's session cannot be verified.
package com.ai.bss.iot.auth.exception;

import com.ai.abc.exception.BaseException;

public class InvalidSessionIdException extends BaseException {

    private static final long serialVersionUID = 1L;

    public InvalidSessionIdException(String code, String message) {
        super(code, message);
    }
}
