package com.telnono.quanmin.app.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open BaseActivity screens, oldest first. BaseActivity pushes itself in onCreate and
 * pops itself in finish and onDestroy.
 */
public class ActivityManagers {

    private static ActivityManagers instance;
    private final List<BaseActivity> stack = new ArrayList<>();

    private ActivityManagers() {
    }

    public static synchronized ActivityManagers getInstance() {
        if (instance == null) {
            instance = new ActivityManagers();
        }
        return instance;
    }

    public void pushStack(BaseActivity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /**
     * Removing an activity that is not on the stack does nothing, so a second pop is harmless.
     */
    public void popStack(BaseActivity activity) {
        stack.remove(activity);
    }

    /**
     * Finishes every activity on the stack except the newest one, the caller that has just pushed
     * itself, which is left as the only entry.
     */
    public void clean() {
        if (stack.isEmpty()) {
            return;
        }
        BaseActivity top = stack.get(stack.size() - 1);
        List<BaseActivity> others = new ArrayList<>(stack.subList(0, stack.size() - 1));
        stack.clear();
        stack.add(top);
        for (BaseActivity activity : others) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public void finishAll() {
        List<BaseActivity> all = new ArrayList<>(stack);
        stack.clear();
        for (BaseActivity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
