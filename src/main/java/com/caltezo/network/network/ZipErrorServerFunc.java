package com.caltezo.network.network;

/**
 * 功能描述：处理应答：过滤掉那些服务器不能识别的命令
 */
public class ZipErrorServerFunc<T extends HttpReslut> {
    public boolean zipServerFunc(T reslut) {
        // The success codes "0", "000000" and "0.0" return true. Every other code returns false.
        if ("0".equals(reslut.getCode()) || "000000".equals(reslut.getCode()) || "0.0".equals(reslut.getCode())) {
            return true;
        }
        //需要继续处理
        return false;
    }
}
