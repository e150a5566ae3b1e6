/*
 * Defines the server environments, each with a one-letter tag, and reports whether the constant
 * ServerEnvs.SERVER selects TEST; PRE_REL and REL both count as non-test.
 */
package com.melvitix.vpplus.chatroom.config;

final class ServerConfig {

    public enum ServerEnv {
        TEST("t"),
        PRE_REL("p"),
        REL("r");    // 线上环境

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }

    /**
     * 切换服务器需修改 ServerEnvs.SERVER 变量
     */
    public static boolean testServer() {
        boolean test = ServerEnvs.SERVER == ServerEnv.TEST;

        return test;
    }
}
