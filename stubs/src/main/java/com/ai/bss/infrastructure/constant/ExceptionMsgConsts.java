// Stand-in for the platform's infrastructure module: builders for the common error messages.
package com.ai.bss.infrastructure.constant;

public final class ExceptionMsgConsts {

    private ExceptionMsgConsts() {
    }

    public static String paramNotNull(String name) {
        return name + "不能为空";
    }

    public static String paramNotExist(String name) {
        return name + "不存在";
    }

    public static String paramNotPermissions(String name) {
        return "没有" + name + "的权限";
    }

    public static String duplicateParam(String name) {
        return name + "重复";
    }

    public static String requiredLength(String name, String range) {
        return name + "长度必须为" + range + "位";
    }
}
