// Stand-in for NewGG reporting's listener type (the reporting SDK is not available here).
package com.vxy.newgg;

public interface NewGGInitListener {
    void onGetOaid(String oaid);
}
