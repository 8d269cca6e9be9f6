package com.sylevio.security;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * History tab: a stack of screens, HistoryActivity first. push shows a screen on top, pop goes
 * back to the one below.
 */
public class HistoryActivityGroup extends ActivityGroup {

    private final List<String> stack = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        push("HistoryActivity", new Intent(this, HistoryActivity.class));
    }

    public void push(String id, Intent intent) {
        Window window = getLocalActivityManager().startActivity(id, intent);
        stack.add(id);
        setContentView(window.getDecorView());
    }

    /**
     * Runs after the current call returns, so a screen may pop itself while it is being created.
     */
    public void pop() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stack.size() < 2) {
                    return;
                }
                LocalActivityManager manager = getLocalActivityManager();
                manager.destroyActivity(stack.remove(stack.size() - 1), true);
                String below = stack.get(stack.size() - 1);
                Window window = manager.startActivity(below, manager.getActivity(below).getIntent());
                setContentView(window.getDecorView());
            }
        });
    }

    /** Back, or finish, on a pushed screen returns to the one below. */
    @Override
    public void finishFromChild(Activity child) {
        if (stack.size() > 1) {
            pop();
        } else {
            super.finishFromChild(child);
        }
    }
}
