// Stand-in for the Alipay app SDK's EnvUtils: records the chosen environment. The PayTask
// stand-in reaches no Alipay server in either environment.
package com.alipay.sdk.app;

public class EnvUtils {
    private static EnvEnum env;

    public static void setEnv(EnvEnum envEnum) {
        env = envEnum;
    }

    public enum EnvEnum {
        SANDBOX
    }
}
