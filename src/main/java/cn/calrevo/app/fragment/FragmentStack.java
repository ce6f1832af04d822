/*
 * Keeps one shared stack of fragments that callers add to with push and search by class with find.
 * The stack is static and is only created on the first push, so find returns null until something
 * has been pushed.
 */
package cn.calrevo.app.fragment;

import android.support.v4.app.Fragment;

import java.util.Iterator;
import java.util.Stack;

/**
 * FragmentManager缓存工具类
 */
public class FragmentStack {
    private static FragmentStack instance;
    private static Stack fragments;

    private FragmentStack() {
    }

    public static FragmentStack getInstance() {
        if (instance == null) {
            instance = new FragmentStack();
        }
        return instance;
    }
    
    public void push(Fragment fragment) {
        if (fragments == null) {
            fragments = new Stack<Fragment>();
        }
        fragments.add(fragment);
    }

    public Fragment find(Class fragment) {
        if (fragment != null && fragments != null) {
            Fragment currentFragment = null;
            Iterator iterator = fragments.iterator();
            while (iterator.hasNext()) {
                Fragment f = (Fragment) iterator.next();
                // The loop does not stop at the first hit, so if several fragments of the same
                // class were pushed, the last one pushed wins; a subclass never matches because
                // the classes must be equal.
                if (f.getClass().equals(fragment)) {
                    currentFragment = f;
                }
            }
            return currentFragment;
        } else {
            return null;
        }
        
    }
}
