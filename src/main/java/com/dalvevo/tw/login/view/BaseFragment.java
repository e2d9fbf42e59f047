/*
 * Gives each login screen a shared lifecycle and small helpers: a subclass supplies its layout,
 * its view setup, its listeners and a flag, and gets toasts and string lookup by resource name
 * through ResUtil.
 */
package com.dalvevo.tw.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvevo.tw.login.helper.ResUtil;

/** Base of the login screens: inflates getLayoutId into mLayout, then initViews and initListener. */
public abstract class BaseFragment extends Fragment {
    protected View mLayout;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    public abstract String getFlag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment manager adds the returned view
        // to container itself; mLayout must be set before initViews so subclasses can find their
        // views in it.
        mLayout = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initListener();
        return mLayout;
    }

    public Context context() {
        return getContext();
    }

    public void toast(CharSequence message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** The string resource of that name. */
    public String getString(String name) {
        // Overloads Fragment.getString(int) with a lookup by name, so screens can build resource
        // names at run time.
        return ResUtil.getString(getContext(), name);
    }
}
