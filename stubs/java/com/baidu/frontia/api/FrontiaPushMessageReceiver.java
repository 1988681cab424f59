// Stand-in for Baidu Frontia push: the receiver of push events, with the same callbacks and the same
// broadcasts as Baidu push's receiver.
package com.baidu.frontia.api;

public abstract class FrontiaPushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
}
