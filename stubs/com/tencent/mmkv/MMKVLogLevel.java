// Stand-in for MMKVLogLevel of MMKV (com.tencent.mmkv): the log levels.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
