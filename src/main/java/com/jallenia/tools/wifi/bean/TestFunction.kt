/*
 * Lists fifteen diagnosis and test actions, each carrying a Chinese label that
 * NetworkDiagnosisConfig passes into WifiMenuItem with the constant.
 */
package com.jallenia.tools.wifi.bean

enum class TestFunction(val label: String){
    function1("异常诊断"),
    function2("上不了网"),
    function3("上网慢"),
    function4("下载慢"),
    function5("打不开网页"),
    function6("玩游戏卡"),
    function7("看视频卡"),
    function8("看直播卡"),
    function9("网络优化"),
    /**
     * function10 to function15 fill NetworkDiagnosisConfig's diagnosticItems; function1 to
     * function9 fill its functions list.
     */
    function10("手机归属地"),
    function11("视频测速"),
    function12("游戏测速"),
    function13("直播测速"),
    function14("WiFi分析"),
    function15("蹭网检测"),
}
