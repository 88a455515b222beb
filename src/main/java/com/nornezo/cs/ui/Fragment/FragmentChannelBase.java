/*
 * Base fragment for channel pages. It requires the hosting activity to implement
 * BackHandlerInterface, keeps the inflater from onCreateView, and offers one Handler whose pending
 * messages are cleared on destroy. Subclasses supply onBackPressed and call addToBackPressed to
 * register as the fragment that receives back presses.
 */
package com.nornezo.cs.ui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentChannelBase extends Fragment {
    protected FragmentChannelBase.BackHandlerInterface backHandlerInterface;
    LayoutInflater inflater;
    Handler handler = new Handler();

    public interface BackHandlerInterface {
        void setSelectedFragment(FragmentChannelBase backHandledFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Any failure of the cast is rethrown as a ClassCastException, so attaching to a host
            // that does not implement the interface fails at once.
            backHandlerInterface = (BackHandlerInterface) activity;

        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so addToBackPressed becomes a no-op after detaching.
        backHandlerInterface = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        // Returns the base class result; subclasses build and return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract boolean onBackPressed();

    public void addToBackPressed() {
        if (null == backHandlerInterface) {
            return;
        }

        backHandlerInterface.setSelectedFragment(this);
    }

    /**
     * Needs the fragment to be attached, because it goes through getResources().
     */
    public int getDimenPixel(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != inflater) {
            inflater = null;
        }

        if (null != handler) {
            // Passing null removes every pending callback and message posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
