/*
 * Hosts the purchase flow in a FrameLayout built in code. The activity registers for events in
 * onCreate; a sticky PurchaseUnionBean, delivered on the main thread, supplies the
 * PurchaseNextCallback exposed by the getter and becomes the first PurchaseUnionFragment.
 * addFragment swaps each fragment into the container and pushes it onto the back stack.
 * onActivityResult passes results to the last fragment only when it is one of the two web-view
 * fragments.
 */
package com.dalvevo.tw.pay.union;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvevo.common.base.BaseActivity;
import com.dalvevo.common.pay.contract.PurchaseNextCallback;
import com.dalvevo.tw.pay.union.bean.PurchaseUnionBean;
import com.dalvevo.tw.pay.union.fragment.PointsWebViewFragment;
import com.dalvevo.tw.pay.union.fragment.PurchaseUnionFragment;
import com.dalvevo.tw.pay.union.fragment.WebViewFragment;
import com.dalvevo.util.EventBusUtil;
import com.mover.twrxjhw.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseUnionActivity extends BaseActivity {
    private FrameLayout contentLayout;
    private PurchaseNextCallback purchaseNextCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        // Fragment transactions target their container by id, so the code-built layout needs one,
        // and a fixed one: fragments restored after the activity is recreated look it up again.
        contentLayout.setId(R.id.container);
        setContentView(contentLayout);
        EventBusUtil.register(this);
    }

    public PurchaseNextCallback getPurchaseNextCallback() {
        return purchaseNextCallback;
    }

    /**
     * Because the subscription is sticky, a bean posted before this activity registered is still
     * delivered once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPurchase(PurchaseUnionBean bean) {
        purchaseNextCallback = bean.getPurchaseNextCallback();

        PurchaseUnionFragment fragment = new PurchaseUnionFragment();
        fragment.setPurchaseUnionBean(bean);
        addFragment(fragment, "PurchaseUnionFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each swap goes on the back stack under its tag, so Back returns to the previous fragment
        // before it closes the activity.
        transaction.addToBackStack(tag);
        transaction.replace(contentLayout.getId(), fragment, tag);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // for example when an event arrives while it is paused. The cost is that such a change can
        // be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment manager's list is copied, and its last entry is treated as the newest
        // fragment. Results are dropped when that fragment is of any other type.
        List<Fragment> fragments = new ArrayList<>(getSupportFragmentManager().getFragments());
        if (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).activityResult(requestCode, resultCode, data);
            } else if (fragment instanceof PointsWebViewFragment) {
                ((PointsWebViewFragment) fragment).activityResult(requestCode, resultCode, data);
            }
        }
    }
}
