/*
 * Spreads each fragment lifecycle event over one private list of callback entries, with one public
 * method per event. Every method takes a local alias of the list and visits its entries in index
 * order. Nothing is returned and no arguments are passed along.
 */
package com.melvitix.vpplus.ui.fragmentation.helper.internal;

import java.util.ArrayList;

/**
 * <p>Fragment生命周期的回调类。集中管理
 */
public final class FragmentCallbacks {
    /**
     * Starts as an empty ArrayList, and with no entries each event method's loop runs zero times.
     */
    private ArrayList<Object> callbacks = new ArrayList<Object>();

    public void onSupportVisible() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        // Here and in the next five methods the size is read once before the loop. An entry
        // appended during the pass is not visited, and a removal makes get throw
        // IndexOutOfBoundsException once the index reaches the old size.
        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }

    }

    public void onSupportInvisible() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }

    }

    public void onLazyInitView() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }


    }

    public void onEnterAnimationEnd() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }


    }

    public void onFragmentResult() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }


    }

    public void onNewBundle() {
        ArrayList callbacks = this.callbacks;
        int i = 0;

        for (int size = this.callbacks.size(); i < size; ++i) {
            callbacks.get(i);
        }

    }

    public void onSaveInstanceState() {
        ArrayList callbacks = this.callbacks;

        // From here on the size is read again on every step. Entries appended during a pass are
        // visited too, and a removal shortens the walk instead of overrunning it.
        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onPause() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onAttach() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onDetach() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onCreate() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onViewCreated() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onStart() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }

    }

    public void onResume() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onStop() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }

    }

    public void onDestroyView() {
        ArrayList callbacks = this.callbacks;

        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }


    }

    public void onDestroy() {
        ArrayList callbacks = this.callbacks;

        // Uses the same index walk as onCreate. The class keeps no record of which event came
        // last, so the order of these calls is left to the caller.
        for (int i = 0; i < this.callbacks.size(); ++i) {
            callbacks.get(i);
        }

    }
}
