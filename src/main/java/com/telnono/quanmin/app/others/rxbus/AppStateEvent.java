package com.telnono.quanmin.app.others.rxbus;

/**
 * An app package change seen by AppStateReceiver: the kind of change and the package name.
 */
public class AppStateEvent {

    private final String state;
    private final String packageName;

    public AppStateEvent(String state, String packageName) {
        this.state = state;
        this.packageName = packageName;
    }

    public String getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }
}
