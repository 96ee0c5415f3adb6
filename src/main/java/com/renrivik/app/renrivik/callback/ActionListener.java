/*
 * Two callbacks, one signalling an action's start and one its end.
 */
package com.renrivik.app.renrivik.callback;

public interface ActionListener {

    void onBegin();

    void onEnd();

}
