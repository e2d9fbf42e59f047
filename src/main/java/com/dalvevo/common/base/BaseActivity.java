package com.dalvevo.common.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's fragment-hosting activities.
 */
public class BaseActivity extends FragmentActivity {
}
