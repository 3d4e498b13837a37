/* Stand-in for the iFlytek speech SDK (Msc.jar + libmsc.so, vendor download), which no registry serves. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
