package com.dalvevo.tw.pf.view;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalvevo.common.pf.contract.BaseView;

/**
 * Fragment base of the platform pages that act as a presenter's view. Pages show their own
 * loading state (the video list uses its swipe refresh), so the loading calls change nothing here.
 */
public class BaseFragment extends Fragment implements BaseView {

    @Override
    public void showLoading() {
    }

    @Override
    public boolean hideLoading() {
        return false;
    }

    @Override
    public void toast(CharSequence message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context context() {
        return getContext();
    }
}
