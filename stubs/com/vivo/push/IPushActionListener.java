// Stand-in for vivo Push, whose service can't run here: registration succeeds on vivo devices.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
