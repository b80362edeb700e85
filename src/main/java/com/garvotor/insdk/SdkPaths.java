package com.garvotor.insdk;

/**
 * 
 * @description：SDK使用的路径；
 */
public final class SdkPaths {

    /** 优化后的dex输出目录，以分隔符结尾；由Matrix.init设置 */
    public static String dexOutputDir;
}
