/*
 * Shows the union purchase's channels as a plain white list and turns a click into a web page
 * pushed over it. The bean must be set with setPurchaseUnionBean before the fragment is created,
 * since the back handler and onCreateView both read it. The points channel gets
 * PointsWebViewFragment and every other type gets WebViewFragment. Each page is given the channel
 * url and a close-button flag, then shown through the activity's addFragment, tagged with its
 * class's simple name.
 */
package com.dalvevo.tw.pay.union.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevo.tw.pay.union.PurchaseUnionActivity;
import com.dalvevo.tw.pay.union.adapter.PurchaseChannelAdapter;
import com.dalvevo.tw.pay.union.bean.ChannelItemBean;
import com.dalvevo.tw.pay.union.bean.PurchaseUnionBean;

/**
 * Lists the channels of a union purchase. A click opens the channel's page over the list; back on
 * the list gives the purchase up (onFail) and closes the activity.
 */
public class PurchaseUnionFragment extends Fragment {
    private PurchaseUnionBean mPurchaseUnionBean;

    public void setPurchaseUnionBean(PurchaseUnionBean purchaseUnionBean) {
        mPurchaseUnionBean = purchaseUnionBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Only active while the list is shown: over it, the page fragment handles back.
            activity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // A purchase without a callback still closes the activity, just without
                    // reporting onFail.
                    if (mPurchaseUnionBean.getPurchaseNextCallback() != null) {
                        mPurchaseUnionBean.getPurchaseNextCallback().onFail();
                    }
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PurchaseChannelAdapter(getActivity(), mPurchaseUnionBean.getChannelList(),
                new PurchaseChannelAdapter.ItemClickCallback() {
                    @Override
                    public void onClick(int position) {
                        // The position indexes the same list that was handed to the adapter, so
                        // the clicked row and the channel match.
                        openChannel(mPurchaseUnionBean.getChannelList().get(position));
                    }
                }));
        return recyclerView;
    }

    private void openChannel(ChannelItemBean channel) {
        Bundle args = new Bundle();
        args.putString("url", channel.getUrl());
        args.putBoolean("needCloseButton", true);
        // The constant comes first in the check, so a null type picks WebViewFragment instead of
        // throwing.
        Fragment fragment = ChannelItemBean.TYPE_POINTS.equals(channel.getType())
                ? new PointsWebViewFragment() : new WebViewFragment();
        fragment.setArguments(args);
        ((PurchaseUnionActivity) getActivity()).addFragment(fragment, fragment.getClass().getSimpleName());
    }
}
