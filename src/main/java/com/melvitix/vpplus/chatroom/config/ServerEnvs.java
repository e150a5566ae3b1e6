package com.melvitix.vpplus.chatroom.config;

/**
 * Demo Server 环境
 */
final class ServerEnvs {

    /**
     * 设置处于哪个服务器环境
     */
    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;

}
