// Stand-in for Xiaomi MiPush, whose service can't run here: registration succeeds on Xiaomi devices.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
