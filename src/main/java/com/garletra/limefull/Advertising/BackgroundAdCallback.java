package com.garletra.limefull.Advertising;

public interface BackgroundAdCallback {

    /**
     * adSdkType is the type string of the loader that succeeded, for example "ima" or
     * "ima-device".
     */
    void adLoaded(String adSdkType);    //Реклама загружена успешно, сказано какая

    void adNotLoaded();    //Реклама не загружена
}
